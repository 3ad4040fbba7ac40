package crypto.pgp2;

import keytype.KeyType;
import preference.AlgorithmPreferences;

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

    /**
     * All flags are merged into one non-critical bitmask on this builder's generator.
     */
    public KeySpecFactory withKeyFlags(KeyFlag... flags) {
        this.subpacketGenerator.setKeyFlags(false, KeyFlag.toBitmask(flags));
        return new KeySpecBuilder.KeySpecBuilderImpl();
    }

    public class KeySpecBuilderImpl implements KeySpecFactory {

        @Override
        public KeySpec build() {
            // Adds the default compression, symmetric and hash preferences and the
            // modification-detection feature, all non-critical.
            AlgorithmPreferences preferences = AlgorithmPreferences.defaults();
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredCompressionAlgorithms(false, preferences.compressionAlgorithms());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredSymmetricAlgorithms(false, preferences.symmetricAlgorithms());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setPreferredHashAlgorithms(false, preferences.hashAlgorithms());
            KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this).setFeature(false, Features.FEATURE_MODIFICATION_DETECTION);
            // The builder's own generator is passed on rather than copied. subKey is false, so
            // addSubKeys attaches these specs together with their subpackets.
            return new KeySpec(KeySpecBuilder.getParameters(KeySpecBuilder.this), KeySpecBuilder.getSubpacketGenerator(KeySpecBuilder.this), false);
        }

    }
}
