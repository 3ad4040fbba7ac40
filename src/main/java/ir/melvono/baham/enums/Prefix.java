/*
 * Four prefix choices, B_, tn_, PhpThumb and None, with no data.
 */
package ir.melvono.baham.enums;

public enum Prefix {
    B_,tn_,PhpThumb,None
}
