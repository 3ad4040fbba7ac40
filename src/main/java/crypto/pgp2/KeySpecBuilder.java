/*
 * Builds a KeySpec in two steps: withKeyFlags writes the flags bitmask into a subpacket generator,
 * and build on the returned KeySpecBuilderImpl adds the default algorithm preferences and the
 * modification detection feature to that same generator before wrapping it with the KeyType. The
 * inner class reaches the outer fields through static getters, so both steps share one generator.
 */
package crypto.pgp2;

import org.pgpainless.key.generation.type.KeyType;
import org.pgpainless.algorithm.AlgorithmSuite;

import org.bouncycastle.bcpg.sig.Features;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.pgpainless.algorithm.KeyFlag;

public class KeySpecBuilder {
    public KeyType parameters;
    public PGPSignatureSubpacketGenerator subpacketGenerator = new PGPSignatureSubpacketGenerator();

    public KeySpecBuilder(KeyType parameters) {
        this.parameters = parameters;
    }

    public static PGPSignatureSubpacketGenerator getSubpacketGenerator(KeySpecBuilder builder) {
        return builder.subpacketGenerator;
    }

    public static KeyType getParameters(KeySpecBuilder builder) {
        return builder.parameters;
    }

    public KeySpecFactory withKeyFlags(KeyFlag... flags) {
        // The flags are combined into one bitmask and marked non-critical; for example
        // ENCRYPT_STORAGE with ENCRYPT_COMMS sets both bits in one subpacket.
        this.subpacketGenerator.setKeyFlags(false, KeyFlag.toBitmask(flags));
        return new KeySpecBuilder.KeySpecBuilderImpl();
    }

    public class KeySpecBuilderImpl implements KeySpecFactory {

        @Override
        public KeySpec build() {
            // Compression, symmetric and hash preferences all come from the default algorithm
            // suite.
            AlgorithmSuite preferences = AlgorithmSuite.getDefaultAlgorithmSuite();
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredCompressionAlgorithms(false, preferences.getCompressionAlgorithmIds());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredSymmetricAlgorithms(false, preferences.getSymmetricKeyAlgorithmIds());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredHashAlgorithms(false, preferences.getHashAlgorithmIds());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setFeature(false, Features.FEATURE_MODIFICATION_DETECTION);
            // The KeySpec keeps this same generator object rather than a snapshot, and the subkey
            // flag is always false here.
            return new KeySpec(KeySpecBuilder.getParameters(KeySpecBuilder.this), KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this), false);
        }

    }
}
