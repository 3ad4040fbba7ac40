/*
 * Holder of one key's generation inputs: the KeyType, a subpacket generator and a subkey flag. The
 * key-ring builder reads the KeyType to create the key pair, checks the subkey flag, and turns the
 * generator into signature subpackets carrying key flags and preferences.
 */
package crypto.pgp2;

import org.pgpainless.key.generation.type.KeyType;

import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;

public class KeySpec {

    public final KeyType parameters;
    public final PGPSignatureSubpacketGenerator subpacketGenerator;
    public final boolean subKey;

    public KeySpec(KeyType parameters,
                   PGPSignatureSubpacketGenerator subpacketGenerator,
                   boolean subKey) {
        this.parameters = parameters;
        this.subpacketGenerator = subpacketGenerator;
        this.subKey = subKey;
    }

    public KeyType getParameters() {
        return parameters;
    }

    public static KeySpecBuilder builder(KeyType parameters) {
        return new KeySpecBuilder(parameters);
    }

    /**
     * Each call asks the generator for a new vector reflecting its current settings; a null
     * generator gives null.
     */
    public PGPSignatureSubpacketVector generateSubpackets() {
        return subpacketGenerator != null
                ? subpacketGenerator.generate()
                : null;
    }

    public boolean isSubKey() {
        return subKey;
    }
}
