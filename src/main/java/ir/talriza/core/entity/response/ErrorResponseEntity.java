/*
 * Represents a failed server reply with a status, an error code and a message, parsed from a JSON
 * body in which all three keys are required. The public String fromJson catches JSONException,
 * logs it and falls back to a generic entity rather than throwing it. Parcelling writes the
 * superclass status before code and message, and the Parcel constructor reads them in that order.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;

import com.anetwork.anlogger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponseEntity extends ResponseEntity {
    public static final Creator<ErrorResponseEntity> CREATOR = new Creator<ErrorResponseEntity>() {
        @Override
        public ErrorResponseEntity createFromParcel(Parcel parcel) {
            return new ErrorResponseEntity(parcel);
        }

        @Override
        public ErrorResponseEntity[] newArray(int i) {
            return new ErrorResponseEntity[i];
        }
    };
    private final int code;
    private final String message;

    public ErrorResponseEntity(int status, int code, String message) {
        super(status);
        this.code = code;
        this.message = message;
    }

    /**
     * Private and strict: a missing or mistyped status, code or message throws JSONException,
     * which the String overload catches.
     */
    private static ErrorResponseEntity fromJson(JSONObject jSONObject) throws JSONException {
        return new ErrorResponseEntity(jSONObject.getInt("status"), jSONObject.getInt("code"), jSONObject.getString("message"));
    }

    /**
     * The parsed entity is returned when parsing succeeds; parsing failures are logged and a
     * non-null body that cannot be parsed falls back to a generic error.
     */
    public static ErrorResponseEntity fromJson(String str) {
        // Starts as null so that a failed parse leaves it null and triggers the fallback. For
        // example, the body Bad Gateway is not JSON, so the method returns status 400, code 0 and
        // message Bad Gateway.
        ErrorResponseEntity errorResponseEntity = null;
        try {
            errorResponseEntity = fromJson(new JSONObject(str));
        } catch (JSONException e) {
            Logger.error("ADAD_SDK", "ErrorResponseEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        // A non-null body that fails to parse yields a generic 400 error carrying the raw body.
        return errorResponseEntity == null && str != null ? new ErrorResponseEntity(400, 0, str) : errorResponseEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The superclass writes status first, so the Parcel constructor must call super(parcel)
        // before reading code and message.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
    }

    protected ErrorResponseEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.message = parcel.readString();
    }
}
