package crypto.pgp;

import java.io.IOException;

import org.bouncycastle.openpgp.PGPException;

public interface PgpKeyBuilder {
    /**
     * Produces the key result. It may fail with I/O or OpenPGP errors.
     */
    PgpBuildResult build() throws IOException, PGPException;
}
