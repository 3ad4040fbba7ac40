/*
 * Entry point of a chain that adds public key ring collections and then builds a secret-key-ring
 * provider.
 */
package crypto.pgp;

import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;

public interface PgpPublicKeyRingFilter {
    PgpPublicKeyRingFilterStep addKeyRings(PGPPublicKeyRingCollection... keyRings);

    PgpSecretKeyRingProvider build();
}
