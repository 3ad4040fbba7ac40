/*
 * Generates an OpenPGP key ring from key specs collected in one shared list. Specs from addSubKey
 * are appended, while addCertificationKey inserts its spec at index 0; the inner step classes then
 * record the user ID and passphrase on the outer instance. At build time the first spec becomes
 * the primary key, each remaining spec becomes a subkey, and one generator returns the public and
 * secret rings together. generate wires this up for a P-256 ECDSA primary key with one ECDH
 * encryption subkey.
 */
package crypto.pgp2;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pgpainless.key.generation.type.ECDH;
import org.pgpainless.key.generation.type.ECDSA;
import org.pgpainless.key.generation.type.KeyType;
import org.pgpainless.key.collection.PGPKeyRing;
import org.pgpainless.provider.ProviderFactory;
import org.pgpainless.util.Passphrase;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.PGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.pgpainless.algorithm.HashAlgorithm;
import org.pgpainless.algorithm.KeyFlag;
import org.pgpainless.key.generation.type.curve.EllipticCurve;

public class KeyRingBuilderImpl implements KeyRingBuilder {

    public final Charset charset = Charset.forName("UTF-8");
    /**
     * Index 0 holds the primary key spec once addCertificationKey has run; build removes that
     * entry, so what remains are the subkeys in the order they were added.
     */
    public List<KeySpec> keySpecs = new ArrayList<>();
    /**
     * Set by withUserId and written into the primary key's certification by the ring generator.
     */
    public String userId;
    /**
     * Null after withoutPassphrase, which makes createKeyEncryptor return null; a non-null value
     * is cleared by createKeyEncryptor once the encryptor exists.
     */
    public Passphrase passphrase;


    @Override
    public UserIdStep addCertificationKey(KeySpec spec) {
        // The check runs before anything is stored, so a spec without CERTIFY_OTHER throws and
        // leaves keySpecs unchanged.
        checkCertificationKey(spec);
        // Inserting at the front makes this the primary key even when subkeys were added first, as
        // generate does.
        keySpecs.add(0, spec);
        return new UserIdStepImpl();
    }

    public final void checkCertificationKey(KeySpec spec) {
        if (isCertificationKey(spec))
            return;
        throw new IllegalArgumentException("Certification Key MUST have KeyFlag CERTIFY_OTHER");
    }

    /**
     * Reads the key flags bitmask from a freshly generated subpacket vector and tests the
     * CERTIFY_OTHER bit; the ECDSA spec in generate carries AUTHENTICATION, CERTIFY_OTHER and
     * SIGN_DATA and so passes.
     */
    public final boolean isCertificationKey(KeySpec spec) {
        PGPSignatureSubpacketVector subpackets = spec.generateSubpackets();
        int flags = subpackets.getKeyFlags();
        return KeyFlag.hasKeyFlag(flags, KeyFlag.CERTIFY_OTHER);
    }

    /**
     * Passphrase step: stores the choice on the outer builder and hands back a build step.
     */
    public class PassphraseStepImpl implements KeyRingBuilder.PassphraseStep {

        @Override
        public BuildStep withoutPassphrase() {
            KeyRingBuilderImpl.setPassphrase(KeyRingBuilderImpl.this, null);
            return new BuildStepImpl();
        }

        @Override
        public BuildStep withPassphrase(Passphrase passphrase) {
            KeyRingBuilderImpl.setPassphrase(KeyRingBuilderImpl.this, passphrase);
            return new BuildStepImpl();
        }

        /**
         * Final step; its two fields hold the digest calculator and encryptor prepared at the
         * start of build for use by createKeyRingGenerator.
         */
        public class BuildStepImpl implements KeyRingBuilder.BuildStep {

            public PGPDigestCalculator checksumCalculator;
            public PBESecretKeyEncryptor keyEncryptor;

            @Override
            public PGPKeyRing build() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException {
                // The digest calculator must exist first, because createKeyEncryptor passes it to
                // the AES-256 encryptor builder and createKeyRingGenerator reads both fields.
                checksumCalculator = createDigestCalculator();
                keyEncryptor = createKeyEncryptor();

                // Removing the primary spec here means addSubKeys sees only the subkeys; this call
                // changes the shared list.
                KeySpec primaryKeySpec = KeyRingBuilderImpl.getKeySpecs(KeyRingBuilderImpl.this).remove(0);
                PGPKeyPair keyPair = generateKeyPair(primaryKeySpec);

                PGPContentSignerBuilder signerBuilder = createSignerBuilder(keyPair);
                // The primary spec's subpackets become the hashed subpackets of the user ID
                // self-certification.
                PGPKeyRingGenerator ringGenerator = createKeyRingGenerator(keyPair, signerBuilder, primaryKeySpec.generateSubpackets());
                addSubKeys(ringGenerator);

                // Both rings come from the same generator, so the public ring carries the same
                // keys as the secret ring.
                PGPPublicKeyRing publicKeys = ringGenerator.generatePublicKeyRing();
                PGPSecretKeyRing secretKeys = ringGenerator.generateSecretKeyRing();

                return new PGPKeyRing(publicKeys, secretKeys);
            }

            /**
             * Key pairs are generated in list order. Specs flagged as subkeys are added without
             * extra subpackets; all others carry their own hashed subpackets, which is the path
             * KeySpecBuilder output takes because it always sets the flag to false.
             */
            public final void addSubKeys(PGPKeyRingGenerator ringGenerator) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException {
                for (KeySpec spec : KeyRingBuilderImpl.getKeySpecs(KeyRingBuilderImpl.this)) {
                    PGPKeyPair keyPair = generateKeyPair(spec);
                    if (spec.isSubKey()) {
                        ringGenerator.addSubKey(keyPair);
                    } else {
                        ringGenerator.addSubKey(keyPair, spec.generateSubpackets(), null);
                    }
                }
            }

            /**
             * The signer uses the primary key's own public-key algorithm with SHA-512, from the
             * same provider as the rest of the build.
             */
            public final PGPContentSignerBuilder createSignerBuilder(PGPKeyPair keyPair) {
                return new JcaPGPContentSignerBuilder(keyPair.getPublicKey().getAlgorithm(),
                        HashAlgorithm.SHA512.getAlgorithmId())
                        .setProvider(ProviderFactory.getProviderName());
            }

            /**
             * Positive certification binds the user ID to the primary key; unhashed subpackets are
             * null, and keyEncryptor is passed through even when it is null because no passphrase
             * was set.
             */
            public final PGPKeyRingGenerator createKeyRingGenerator(PGPKeyPair keyPair, PGPContentSignerBuilder signer,
                                                               PGPSignatureSubpacketVector hashedSubPackets) throws PGPException {
                return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                        keyPair,
                        KeyRingBuilderImpl.getUserId(KeyRingBuilderImpl.this),
                        checksumCalculator,
                        hashedSubPackets,
                        null,
                        signer,
                        keyEncryptor);
            }

            /**
             * Returns null when no passphrase is set; otherwise builds an AES-256 encryptor from
             * the passphrase characters using the SHA-1 checksum calculator.
             */
            public final PBESecretKeyEncryptor createKeyEncryptor() {
                PBESecretKeyEncryptor encryptor = KeyRingBuilderImpl.getPassphrase(KeyRingBuilderImpl.this) == null ? null :
                        new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, checksumCalculator)
                                .setProvider(ProviderFactory.getProviderName())
                                .build(KeyRingBuilderImpl.getPassphrase(KeyRingBuilderImpl.this).getChars());
                // The passphrase is cleared only after the encryptor has been built from its
                // characters.
                if (KeyRingBuilderImpl.getPassphrase(KeyRingBuilderImpl.this) != null)
                    KeyRingBuilderImpl.getPassphrase(KeyRingBuilderImpl.this).clear();
                return encryptor;
            }

            /**
             * Creates a JCA key pair from the spec's KeyType and wraps it as an OpenPGP key pair
             * stamped with the current time as its creation date.
             */
            public final PGPKeyPair generateKeyPair(KeySpec spec) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException {
                KeyType keyType = spec.getParameters();
                // The algorithm name and its parameters both come from the spec's KeyType. The
                // provider is the same one used for signing and digests.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType.getName(), ProviderFactory.getProvider());
                generator.initialize(keyType.getAlgorithmSpec());
                KeyPair keyPair = generator.generateKeyPair();
                // The OpenPGP algorithm ID is read from the same KeyType that chose the JCA
                // algorithm name.
                return new JcaPGPKeyPair(keyType.getAlgorithm().getAlgorithmId(), keyPair, new Date());
            }

            /**
             * SHA-1 calculator from the shared provider, used as the secret key checksum
             * calculator and by the AES-256 encryptor.
             */
            public final PGPDigestCalculator createDigestCalculator() throws PGPException {
                return new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(ProviderFactory.getProviderName())
                        .build()
                        .get(HashAlgorithm.SHA1.getAlgorithmId());
            }
        }
    }

    /**
     * First step after addCertificationKey: records the user ID on the outer builder and moves on
     * to the passphrase step.
     */
    public class UserIdStepImpl implements KeyRingBuilder.UserIdStep {

        @Override
        public PassphraseStep withUserId(String userId) {
            KeyRingBuilderImpl.setUserId(KeyRingBuilderImpl.this, userId);
            return new PassphraseStepImpl();
        }
    }

    /**
     * Produces the same key ring as the two-argument form, with no passphrase.
     */
    public PGPKeyRing generate(String userId)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException {
        return generate(userId, null);
    }

    /**
     * Trace: addSubKey appends the ECDH spec, giving [ECDH]; addCertificationKey inserts ECDSA at
     * index 0, giving [ECDSA, ECDH]; build then removes ECDSA as the primary key and adds ECDH as
     * its only subkey. Both keys use the P-256 curve.
     */
    public PGPKeyRing generate(String userId, String password)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, PGPException {

        EllipticCurve curve = EllipticCurve._P256;

        // addSubKey returns this builder as a KeyRingBuilder, which lets the certification key
        // call chain straight on.
        PassphraseStep passphraseStep = addSubKey(KeySpec.builder(ECDH.fromCurve(curve))
                .withKeyFlags(KeyFlag.ENCRYPT_STORAGE, KeyFlag.ENCRYPT_COMMS)
                .build())
                .addCertificationKey(KeySpec.builder(ECDSA.fromCurve(curve))
                        .withKeyFlags(KeyFlag.AUTHENTICATION, KeyFlag.CERTIFY_OTHER, KeyFlag.SIGN_DATA)
                        .build())
                .withUserId(userId);

        // A null password selects withoutPassphrase; any other string is wrapped in a Passphrase
        // and used to encrypt the secret keys.
        return password == null
                ? passphraseStep.withoutPassphrase().build()
                : passphraseStep.withPassphrase(new Passphrase(password.toCharArray())).build();
    }

    /**
     * Static accessors used by the inner step classes to reach the outer builder's fields.
     */
    public static List<KeySpec> getKeySpecs(KeyRingBuilderImpl builder) {
        return builder.keySpecs;
    }


    public static Passphrase getPassphrase(KeyRingBuilderImpl builder) {
        return builder.passphrase;
    }

    public static Passphrase setPassphrase(KeyRingBuilderImpl builder, Passphrase passphrase) {
        builder.passphrase = passphrase;
        return passphrase;
    }

    public static String getUserId(KeyRingBuilderImpl builder) {
        return builder.userId;
    }

    public static String setUserId(KeyRingBuilderImpl builder, String userId) {
        builder.userId = userId;
        return userId;
    }

    /**
     * Appends to the end of keySpecs; calling it before addCertificationKey is fine because the
     * certification key is inserted at the front.
     */
    public KeyRingBuilder addSubKey(KeySpec spec) {
        this.keySpecs.add(spec);
        return this;
    }
}
