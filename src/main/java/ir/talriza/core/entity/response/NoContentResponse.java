/*
 * Response type that carries only the status inherited from ResponseEntity and has no body fields
 * of its own. Its Parcel form is just that status, which the superclass writes and reads.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;

public class NoContentResponse extends ResponseEntity {
    public static final Creator<NoContentResponse> CREATOR = new Creator<NoContentResponse>() {
        @Override
        public NoContentResponse createFromParcel(Parcel parcel) {
            return new NoContentResponse(parcel);
        }

        @Override
        public NoContentResponse[] newArray(int i) {
            return new NoContentResponse[i];
        }
    };

    /**
     * The int is passed straight to ResponseEntity as the status.
     */
    public NoContentResponse(int i) {
        super(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    protected NoContentResponse(Parcel parcel) {
        super(parcel);
    }
}
