/*
 * Holds one gift pocket as plain public strings, with no behaviour of its own.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class GiftPocketModel implements Serializable {
    public String id, prcie, coin, receiverCount, attrs, message, ownerId, username;
}
