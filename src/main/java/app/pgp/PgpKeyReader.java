package app.pgp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;

/**
 * Reads OpenPGP key rings from armored or binary input, which getDecoderStream detects and
 * unwraps.
 */
public class PgpKeyReader
{

    /**
     * Shared UTF-8 charset constant; no reader method here uses it.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * The whole stream is read as public key rings; malformed data raises IOException or
     * PGPException.
     */
    public static PGPPublicKeyRingCollection readPublicKeyRings(InputStream inputStream) throws IOException, PGPException
    {
        InputStream decodedInputStream = PGPUtil.getDecoderStream(inputStream);
        return new PGPPublicKeyRingCollection(decodedInputStream, new BcKeyFingerprintCalculator());
    }

    /**
     * Expects exactly one secret key ring; use readSecretKeyRings when the input may hold several.
     */
    public static PGPSecretKeyRing readSecretKeyRing(InputStream inputStream) throws IOException, PGPException
    {
        InputStream decodedInputStream = PGPUtil.getDecoderStream(inputStream);
        return new PGPSecretKeyRing(decodedInputStream, new BcKeyFingerprintCalculator());
    }

    /**
     * Reads multiple secret key rings from an input stream.
     */
    public static PGPSecretKeyRingCollection readSecretKeyRings(InputStream inputStream) throws IOException, PGPException
    {
        InputStream decodedInputStream = PGPUtil.getDecoderStream(inputStream);
        return new PGPSecretKeyRingCollection(decodedInputStream, new BcKeyFingerprintCalculator());
    }

    /**
     * Provided is an input stream containing the OpenPGP public key rings.
     * This method uses the {@link #readPublicKeyRings(InputStream)} to extract the public key rings.
     *
     * @param inputStream the public key ring blocks stream
     * @return public key rings
     */
    public PGPPublicKeyRingCollection readPublicKeyRingsFromStream(InputStream inputStream) throws IOException, PGPException
    {
        return readPublicKeyRings(inputStream);
    }

    /**
     * Provided is an input stream containing the OpenPGP secret key ring.
     * This method uses the {@link #readSecretKeyRing(InputStream)} to extract the secret key ring.
     *
     * @param inputStream the secret key block stream
     * @return secret key ring
     */
    public PGPSecretKeyRing readSecretKeyRingFromStream(InputStream inputStream) throws IOException, PGPException
    {
        return readSecretKeyRing(inputStream);
    }

    /**
     * @param inputStreamBytes an array of bytes of the input.
     * @return secret key ring
     * @see #readSecretKeyRingFromStream(InputStream)
     */
    public PGPSecretKeyRing readSecretKeyRingFromBytes(byte[] inputStreamBytes) throws IOException, PGPException
    {
        return readSecretKeyRingFromStream(new ByteArrayInputStream(inputStreamBytes));
    }

    /**
     * Provided is an input stream containing the OpenPGP secret key rings.
     * This method uses the {@link #readSecretKeyRings(InputStream)} to extract the secret key rings.
     *
     * @param inputStream the secret key ring blocks stream
     * @return secret key rings
     */
    public PGPSecretKeyRingCollection readSecretKeyRingsFromStream(InputStream inputStream) throws IOException, PGPException
    {
        return readSecretKeyRings(inputStream);
    }

}
