/*
 * Read-side contract: read fills a Buffer and returns a long; close may throw IOException.
 */
package io.buffer;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}
