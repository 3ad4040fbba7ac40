/*
 * Abstract base for response types, holding one immutable status code that subclasses pass up
 * through their constructors. ErrorResponseEntity and NoContentResponse call super.writeToParcel
 * first, so the status comes before their own fields in the Parcel.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ResponseEntity implements Parcelable {
    private final int status;

    public ResponseEntity(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.status);
    }

    protected ResponseEntity(Parcel parcel) {
        this.status = parcel.readInt();
    }
}
