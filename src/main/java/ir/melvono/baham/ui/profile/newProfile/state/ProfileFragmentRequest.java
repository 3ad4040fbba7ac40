/*
 * Carries the identity and display details a profile screen is opened with, and passes them
 * through Android's Parcel mechanism. userId, extraInfo and isFriend are fixed at construction,
 * while userName, displayName and location can later be refreshed from an edit model.
 * writeToParcel and CREATOR must write and read the fields in the same order.
 */
package ir.melvono.baham.ui.profile.newProfile.state;

import android.os.Parcel;
import android.os.Parcelable;

import ir.melvono.baham.ui.profileEdit.EditProfileUiModel;

public final class ProfileFragmentRequest implements Parcelable {
    private final String userId;
    /**
     * Mutable fields: updateFrom is the only method that changes them after construction.
     */
    private String userName;
    private String displayName;
    private String location;
    private final String extraInfo;
    private final Boolean isFriend;

    public ProfileFragmentRequest(String userId, String userName, String displayName, String location, String extraInfo, Boolean isFriend) {
        this.userId = userId;
        this.userName = userName;
        this.displayName = displayName;
        this.location = location;
        this.extraInfo = extraInfo;
        this.isFriend = isFriend;
    }

    public static final Creator<ProfileFragmentRequest> CREATOR = new Creator<ProfileFragmentRequest>() {
        @Override
        public ProfileFragmentRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five strings are read first. The
            // first readInt is the presence flag, and the value is read only when that flag is
            // nonzero. For example, a null isFriend is written as 0 and read back as null, while
            // true is written as 1, 1 and read back as Boolean.TRUE.
            return new ProfileFragmentRequest(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(),
                    in.readInt() == 0 ? null : Boolean.valueOf(in.readInt() != 0));
        }

        @Override
        public ProfileFragmentRequest[] newArray(int size) {
            return new ProfileFragmentRequest[size];
        }
    };

    public final Boolean getIsFriend() {
        return isFriend;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void updateFrom(EditProfileUiModel editProfileUiModel) {

        // userId, extraInfo and isFriend are left untouched, so the request still refers to the
        // same user.
        this.userName = editProfileUiModel.getDisplayUserName();
        this.displayName = editProfileUiModel.getDisplayName();
        // With no city selected, location is set to null, which replaces any earlier value.
        this.location = editProfileUiModel.getCity() != null ? editProfileUiModel.getCity().getCityName() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(location);
        dest.writeString(extraInfo);
        // Nullable boolean: a presence flag, followed by the value only when present
        if (isFriend == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(isFriend ? 1 : 0);
        }
    }
}
