/*
 * Staged contract for building an OpenPGP key ring: certification key spec, then user ID, then a
 * passphrase or none, then build. Each step returns the next step's type, so calls must follow
 * that order.
 */
package crypto.pgp2;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;

import org.pgpainless.key.collection.PGPKeyRing;
import org.pgpainless.util.Passphrase;

import org.bouncycastle.openpgp.PGPException;

public interface KeyRingBuilder {

    UserIdStep addCertificationKey(KeySpec spec);

    interface UserIdStep {
        PassphraseStep withUserId(String userId);
    }

    interface PassphraseStep {

        BuildStep withoutPassphrase();

        BuildStep withPassphrase(Passphrase passphrase);
    }

    interface BuildStep {

        PGPKeyRing build() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException;
    }

}
