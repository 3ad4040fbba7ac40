package crypto.pgp;

import crypto.keys.PgpKeyOptions;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpSecretKeyRingFactory {
    /**
     * Existing secret key rings are varargs and may be empty.
     */
    PgpKeyBuilder createBuilder(PgpKeyOptions options, PGPSecretKeyRing... existingKeys);
}
