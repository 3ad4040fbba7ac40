/*
 * Final step of KeySpecBuilder: build returns the finished KeySpec.
 */
package crypto.pgp2;

public interface KeySpecFactory {

    KeySpec build();

}
