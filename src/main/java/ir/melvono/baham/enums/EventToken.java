/*
 * Five events, each bound to a fixed six-character token string that getType() returns unchanged.
 */
package ir.melvono.baham.enums;

public enum EventToken {
    Register("zr68e6"),
    Login("73l2ex"),
    Login_Failed("vgbif6"),
    Success_Payment("6rr3nt"),
    Action_To_Pay("v8n5om")
    ;
    private final String mType;
    EventToken(String cmd){
        mType = cmd;
    }
    public String getType() {
        return mType;
    }
}
