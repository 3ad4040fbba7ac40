/*
 * Sink contract with an exposed Buffer and overloads that write byte arrays, strings, integers,
 * numbers and byte strings, each returning the sink for chaining, plus emit, emitCompleteSegments
 * and flush; it is also a WritableByteChannel.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
  Buffer buffer();

  BufferedSink write(byte[] source);

  BufferedSink write(byte[] source, int offset, int byteCount);

  long writeAll(Source source);

  BufferedSink writeUtf8(String string);

  BufferedSink writeByte(int b);

  BufferedSink writeShort(int s);

  BufferedSink writeInt(int i);

  BufferedSink writeByteString(ByteString byteString);

  BufferedSink writeDecimalLong(long v);

  BufferedSink writeHexadecimalUnsignedLong(long v);

  BufferedSink emitCompleteSegments();

  BufferedSink emit();

  @Override void flush();
}
