/*
 * Holds one emoji entry as three public strings, all set together by the only constructor.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class Emoji implements Serializable {
    public String sr_sid,sr_spid,sr_emoji;

    public Emoji(String sr_sid, String sr_spid, String sr_emoji) {
        this.sr_sid = sr_sid;
        this.sr_spid = sr_spid;
        this.sr_emoji = sr_emoji;
    }
}
