/*
 * Read-only record of one Transaction: coin amount, remaining amount, title, TransactionType, a
 * long time value and an action id string.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.TransactionType;

public class Transaction {
    private int Coin;
    private int Remaining;
    private String Title;
    private TransactionType Type;
    private long mTime;
    private String ActionID;

    /**
     * Every field keeps its default (0 or null) until something outside this class writes it.
     */
    public Transaction() {

    }

    public String getActionID() {
        return ActionID;
    }

    public int getCoin() {
        return Coin;
    }

    public int getRemaning() {
        return Remaining;
    }

    public long getTime() {
        return mTime;
    }

    public String getTitle() {
        return Title;
    }

    public TransactionType getType() {
        return Type;
    }
}
