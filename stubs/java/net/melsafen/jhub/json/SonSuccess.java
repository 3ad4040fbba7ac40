package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's API answer (not the SDK): error code 0 means success. */
public class SonSuccess {
    private int errorCode;
    private String errorDetail;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void setError(int errorCode, String errorDetail) {
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
}
