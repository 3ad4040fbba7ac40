/*
 * Final builder step that produces an EncryptionStream, or fails with IOException or PGPException.
 */
package crypto.pgp;

import java.io.IOException;

import org.bouncycastle.openpgp.PGPException;
import org.pgpainless.encryption_signing.EncryptionStream;

public interface PgpKeyBuilder {
    EncryptionStream build() throws IOException, PGPException;
}
