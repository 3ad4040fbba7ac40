package encoding;

import java.io.OutputStream;

/**
 * An OutputStream that discards everything written to it and only counts the bytes.
 */
public final class CountingOutputStream extends OutputStream {
  public long count = 0L;

  /** Returns the number of bytes written so far. */
  public long getCount() {
    return count;
  }

  @Override
  public void write(int b) {
    count += 1L;
  }

  @Override
  public void write(byte[] buff) {
    count += buff.length;
  }

  @Override
  public void write(byte[] buff, int offset, int length) {
    // Same bounds rules as OutputStream.write; the last test catches offset + length overflowing
    // int.
    if (offset < 0 || offset > buff.length || length < 0 || offset + length > buff.length || offset + length < 0) {
      throw new IndexOutOfBoundsException();
    } else {
      // Only the length is counted; the bytes themselves are never read.
      count += length;
    }
  }
}
