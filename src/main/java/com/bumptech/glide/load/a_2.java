/*
 * Asks a list of image header parsers, in order, whether an image has a JPEG MPF section, what its
 * orientation is and what its type is, and returns the first definite answer. Each question has a
 * variant for a rewindable file descriptor, one for an InputStream and one for a ByteBuffer. Each
 * variant wraps the source in a one-parser callback (j_2, k_2 or l_2) and hands it to the matching
 * loop (l, d or h). The callbacks restore or release the source after every parser so the next
 * parser reads it again. A null stream or buffer returns the no-answer value without asking any
 * parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import pool.BytePool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import buffer.ByteBufferHelper;
import stream.PooledInputStream;

public abstract class a_2 {

  /**
   * Each parser gets a new pooled stream over the descriptor, opened after rewindAndGet. The
   * finally block releases that stream and calls rewindAndGet again, so one parser's reading does
   * not shift the descriptor for the next parser or the caller.
   */
  public static boolean i(
      List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder,
      final BytePool byteArrayPool) throws IOException {
    return l(parsers, new j_2() {
      @Override
      public boolean a(ImageHeaderParser parser) throws IOException {
        PooledInputStream is = null;
        try {
          is =
              new PooledInputStream(
                  new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.hasJpegMpf(is, byteArrayPool);
        } finally {
          if (is != null) {
            is.release();
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static boolean j(
      List<ImageHeaderParser> parsers, InputStream is, final BytePool byteArrayPool)
      throws IOException {
    if (is == null) {
      return false;
    }

    final InputStream markableStream;
    // A stream without mark support is wrapped in PooledInputStream, which the mark and reset
    // calls below rely on.
    if (is.markSupported()) {
      markableStream = is;
    } else {
      markableStream = new PooledInputStream(is, byteArrayPool);
    }
    // The read limit of 5,242,880 bytes (5 MiB) bounds how far a parser may read and still be
    // reset to this point, per the InputStream mark contract.
    markableStream.mark(5242880);


    return l(parsers, new j_2() {
      @Override
      public boolean a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.hasJpegMpf(markableStream, byteArrayPool);
        } finally {
          // Resets after every parser, even one that throws, so the next parser and the caller
          // start from the marked position.
          markableStream.reset();
        }
      }
    });
  }

  public static boolean k(List<ImageHeaderParser> parsers, final ByteBuffer buffer,
      final BytePool byteArrayPool) throws IOException {
    // A null buffer returns false without consulting any parser.
    if (buffer == null) {
      return false;
    }

    return l(
        parsers,
        new j_2() {
          @Override
          public boolean a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.hasJpegMpf(buffer, byteArrayPool);
            } finally {
              ByteBufferHelper.release(buffer);
            }
          }
        });
  }

  /**
   * The orientation variant of the descriptor case; -1 is the no-answer value that d skips past.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final BytePool byteArrayPool)
      throws IOException {
    return d(
        parsers,
        new k_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            PooledInputStream is = null;
            try {
              is =
                  new PooledInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static int b(
      List<ImageHeaderParser> parsers, InputStream is, final BytePool byteArrayPool)
      throws IOException {
    if (is == null) {
      // Returns -1 for a null stream, the same value d returns when no parser knows the
      // orientation.
      return -1;
    }

    final InputStream markableStream;
    if (is.markSupported()) {
      markableStream = is;
    } else {
      markableStream = new PooledInputStream(is, byteArrayPool);
    }

    markableStream.mark(5242880);

    return d(
        parsers,
        new k_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markableStream, byteArrayPool);
            } finally {
              markableStream.reset();
            }
          }
        });
  }

  public static int c(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer, final BytePool byteArrayPool)
      throws IOException {
    if (buffer == null) {
      return -1;
    }

    return d(
        parsers,
        new k_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(buffer, byteArrayPool);
            } finally {
              ByteBufferHelper.release(buffer);
            }
          }
        });
  }

  /**
   * Returns the first result that is not -1, so parser order decides the answer. Example: with
   * parsers returning -1, 6 and 3, the result is 6 and the third parser is never asked. An empty
   * list gives -1, and an IOException from any parser ends the search and propagates.
   */
  public static int d(List<ImageHeaderParser> parsers, k_2 callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.a(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  public static ImageHeaderParser.ImageType e(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final BytePool byteArrayPool)
      throws IOException {
    return h(
        parsers,
        new l_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            PooledInputStream is = null;
            try {
              is =
                  new PooledInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType f(
      List<ImageHeaderParser> parsers, InputStream is, final BytePool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markableStream;
    if (is.markSupported()) {
      markableStream = is;
    } else {
      markableStream = new PooledInputStream(is, byteArrayPool);
    }

    markableStream.mark(5242880);

    return h(
        parsers,
        new l_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markableStream);
            } finally {
              markableStream.reset();
            }
          }
        });
  }

  /**
   * Unlike the other variants, this one takes no byte pool because getType on a ByteBuffer is
   * called without one. The buffer still goes to ByteBufferHelper.release after each parser.
   */
  public static ImageHeaderParser.ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return h(
        parsers,
        new l_2() {
          @Override
          public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              ByteBufferHelper.release(buffer);
            }
          }
        });
  }

  /**
   * The same first-answer loop as d, with UNKNOWN as the value to skip; an empty list, or answers
   * that are all UNKNOWN, give UNKNOWN.
   */
  public static ImageHeaderParser.ImageType h(
      List<ImageHeaderParser> parsers, l_2 callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType result = callback.a(parser);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * The boolean form of the loop: it returns true as soon as any parser answers true, and false if
   * none does or the list is empty.
   */
  public static boolean l(List<ImageHeaderParser> parsers, j_2 callback)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      if (callback.a(parser)) {
        return true;
      }
    }
    return false;
  }

  /**
   * One orientation query against one parser, returning an orientation or -1; d calls it once per
   * parser until one answers.
   */
  public interface k_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * One yes-or-no query against one parser, used by l.
   */
  public interface j_2 {
    boolean a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * One type query against one parser, used by h.
   */
  public interface l_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
