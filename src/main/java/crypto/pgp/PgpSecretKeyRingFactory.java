/*
 * Makes a key builder from a secret key ring protector and any number of existing secret key
 * rings.
 */
package crypto.pgp;

import org.pgpainless.key.protection.SecretKeyRingProtector;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpSecretKeyRingFactory {
    PgpKeyBuilder createBuilder(SecretKeyRingProtector options, PGPSecretKeyRing... existingKeys);
}
