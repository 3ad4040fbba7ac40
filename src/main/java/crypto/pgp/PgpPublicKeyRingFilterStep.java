/*
 * Chain step that adds one more public key ring collection, or ends the chain by building a
 * provider.
 */
package crypto.pgp;

import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;

public interface PgpPublicKeyRingFilterStep {

    PgpPublicKeyRingFilterStep addKeyRing(PGPPublicKeyRingCollection keyring);

    PgpSecretKeyRingProvider build();
}
