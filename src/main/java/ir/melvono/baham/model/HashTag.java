/*
 * A hashtag record with id, title and a count kept as text. The fields are public, so the getters
 * and setters are only one of two ways in.
 */
package ir.melvono.baham.model;

public class HashTag {
    public String id;
    public String htitle;
    public String hmcount;

    public String getHmcount() {
        return hmcount;
    }

    public String getHtitle() {
        return htitle;
    }

    public void setHmcount(String hmcount) {
        this.hmcount = hmcount;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }
}
