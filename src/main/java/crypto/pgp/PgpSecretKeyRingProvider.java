/*
 * Extends the factory with a no-argument create() that returns a key builder.
 */
package crypto.pgp;

public interface PgpSecretKeyRingProvider extends PgpSecretKeyRingFactory {

    PgpKeyBuilder create();

}
