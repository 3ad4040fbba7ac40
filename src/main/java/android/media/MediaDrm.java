/*
 * Declares a DRM session API: construct with a scheme UUID, open and close sessions, exchange key
 * and provisioning request and response bytes, query key status and read or write string and
 * byte-array properties. Apart from the empty constructor, every member is native with no Java
 * body. The static initializer throws during class initialization, so no member is reachable
 * through this class.
 */
package android.media;

import android.annotation.NonNull;
import android.annotation.Nullable;

import java.util.HashMap;
import java.util.UUID;

public final class MediaDrm implements AutoCloseable {
  // Stub class: loading it always fails outside the platform.
  static {
    // The `if (true)` wrapper is needed because Java rejects a static initializer that cannot
    // complete normally, so a bare throw would not compile.
    if (true) {
      throw new NoClassDefFoundError();
    }
  }
  
  /**
   * The body is empty, so it never throws the declared exception itself.
   */
  public MediaDrm(@NonNull UUID uuid) throws UnsupportedSchemeException {
  }
  
  public static native boolean isCryptoSchemeSupported(@NonNull UUID uuid);
  
  @Override
  public native void close();
  
  public native void closeSession(@NonNull byte[] sessionId);
  
  @NonNull
  public native MediaDrm$KeyRequest getKeyRequest(@NonNull byte[] scope, @Nullable byte[] init, @Nullable String mimeType, int keyType, @Nullable HashMap<String, String> optionalParameters) throws NotProvisionedException;
  
  @NonNull
  public native byte[] getPropertyByteArray(String propertyName);
  
  @NonNull
  public native String getPropertyString(@NonNull String propertyName);
  
  @NonNull
  public native MediaDrm$ProvisionRequest getProvisionRequest();
  
  @NonNull
  public native byte[] openSession() throws NotProvisionedException, ResourceBusyException;
  
  @Nullable
  public native byte[] provideKeyResponse(@NonNull byte[] scope, @NonNull byte[] response) throws DeniedByServerException, NotProvisionedException;
  
  public native void provideProvisionResponse(@NonNull byte[] response) throws DeniedByServerException;
  
  @NonNull
  public native HashMap<String, String> queryKeyStatus(@NonNull byte[] sessionId);
  
  /**
   * It is declared separately from `close()`, with nothing here linking the two.
   */
  @Deprecated
  public native void release();
  
  public native void restoreKeys(@NonNull byte[] sessionId, @NonNull byte[] keySetId);
  
  public native void setOnEventListener(@Nullable MediaDrm$OnEventListener listener);
  
  public native void setPropertyByteArray(@NonNull String propertyName, @NonNull byte[] value);
  
  public native void setPropertyString(@NonNull String propertyName, @NonNull String value);
}
