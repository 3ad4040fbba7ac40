/*
 * Static entry points for creating sinks and sources, each forwarding directly to OkioCore or
 * JvmOkio. The stream, socket and file overloads go to JvmOkio, while blackhole and the two buffer
 * wrappers go to OkioCore; buffer turns a raw Sink or Source into its buffered counterpart. The
 * class holds no state, so calls can be made in any order.
 */
package io.buffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class Okio {
   public static final Sink blackhole() {
      return OkioCore.blackhole();
   }

   public static final Sink sink(OutputStream $this$sink) {
      return JvmOkio.sink($this$sink);
   }

   public static final Sink sink(Socket $this$sink) throws IOException {
      return JvmOkio.sink($this$sink);
   }

   public static final Sink sink(File $this$sink) throws FileNotFoundException {
      return JvmOkio.sink($this$sink);
   }

   public static final Source source(InputStream $this$source) {
      return JvmOkio.source($this$source);
   }

   public static final Source source(Socket $this$source) throws IOException {
      return JvmOkio.source($this$source);
   }

   public static final Source source(File $this$source) {
      return JvmOkio.source($this$source);
   }

   public static final BufferedSink buffer(Sink $this$buffer) {
      return OkioCore.buffer($this$buffer);
   }

   public static final BufferedSource buffer(Source $this$buffer) {
      return OkioCore.buffer($this$buffer);
   }

   /**
    * The result comes entirely from JvmOkio's check of the given AssertionError.
    */
   public static final boolean isAndroidGetsocketnameError(AssertionError $this$isAndroidGetsocketnameError) {
      return JvmOkio.isAndroidGetsocketnameError($this$isAndroidGetsocketnameError);
   }

   /**
    * Passes append, mask and marker through unchanged to the JvmOkio method of the same shape.
    */
   public static Sink sink$default(File $this$sink, boolean append, int mask, Object marker) throws FileNotFoundException {
      return JvmOkio.sink($this$sink, append, mask, marker);
   }

   public static final Sink sink(File $this$sink, boolean append) throws FileNotFoundException {
      return JvmOkio.sink($this$sink, append);
   }

}
