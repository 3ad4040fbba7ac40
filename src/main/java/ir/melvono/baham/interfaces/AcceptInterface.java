package ir.melvono.baham.interfaces;

import ir.melvono.baham.classes.Coin;

/**
 * The host of the purchase invoice dialog, told which coin package was accepted.
 */
public interface AcceptInterface {
    void Accepted(Coin coin);
}
