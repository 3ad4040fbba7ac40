/*
 * Write-side contract: write2 takes bytes from a Buffer, plus flush, timeout and close.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
  void write2(Buffer source, long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
