/*
 * Source contract with an exposed Buffer and typed reads: bytes, integers, decimal and hexadecimal
 * numbers, strings in UTF-8 or a given Charset, byte strings and arrays, plus skip, select and an
 * InputStream view. Some reads declare EOFException, others declare no checked exception. It is
 * also a ReadableByteChannel.
 */
package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {

  Buffer buffer();

  boolean exhausted();

  void require(long byteCount);

  void readFully2(Buffer sink, long byteCount) throws EOFException;

  String readUtf8();
  String readString(Charset charset);

  String readUtf8(long byteCount);

  byte readByte();

  short readShort() throws EOFException;

  int readInt();

  long readLong() throws EOFException;

  long readDecimalLong() throws EOFException;

  long readHexadecimalUnsignedLong() throws EOFException;

  void skip(long byteCount);

  ByteString readByteString(long byteCount) throws EOFException;

  byte[] readByteArray(long byteCount);

  InputStream inputStream();

  void readFully(byte[] sink) throws EOFException;

  int select(Options options);
}
