/*
 * Four supporter kinds: Technical, Supervisor, Normal and NONE.
 */
package ir.melvono.baham.enums;

public enum mSupporterType {
    Technical,Supervisor,Normal,NONE
}
