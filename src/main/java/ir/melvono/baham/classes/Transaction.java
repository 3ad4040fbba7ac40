/*
 * Read-only record of one coin transaction: action id, coin amount, remaining balance, time as a
 * long, and its TransactionType.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.TransactionType;

public class Transaction {

    private String ActionID;
    private int Coin;
    private int Remaining;
    private long mTime;
    private TransactionType Type;

    public String getActionID() {
        return ActionID;
    }

    public int getCoin() {
        return Coin;
    }

    public int getRemaning() {
        // Spelled getRemaning, but returns the Remaining field.
        return Remaining;
    }

    public long getTime() {
        return mTime;
    }

    public TransactionType getType() {
        return Type;
    }
}
