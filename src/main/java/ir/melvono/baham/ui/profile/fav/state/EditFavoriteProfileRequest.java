/*
 * Carries a list of items to the favorite-profile screen as a Parcelable request; toBundle stores
 * the request itself under the key "data". writeToParcel writes a presence flag, the list size and
 * then each element, and the Creator reads them back in that same order. For this reason every
 * element must implement Parcelable. Equality and hash depend only on the list.
 */
package ir.melvono.baham.ui.profile.fav.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import ui.profile.favorite.FavoriteProfileFragment;

import ir.melvono.baham.ui.profile.fav.FavoriteProfileActivity;
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EditFavoriteProfileRequest extends BaseRequest<FavoriteProfileFragment, FavoriteProfileActivity> implements Parcelable {
    /**
     * Untyped list that may be null; a null list survives a parcel round trip through the presence
     * flag.
     */
    private final List items;

    public EditFavoriteProfileRequest(List items) {
        this.items = items;
    }

    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putParcelable  ("data", this);

        return data;
    }

    public final List getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EditFavoriteProfileRequest)) {
            return false;
        }
        final EditFavoriteProfileRequest that = (EditFavoriteProfileRequest) o;
        // Intrinsics.areEqual treats two null lists as equal and otherwise uses List.equals.
        if (!Intrinsics.areEqual(this.items, that.items)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return (this.items == null ? 0 : this.items.hashCode());
    }

    @Override
    public String toString() {
        return "EditFavoriteProfileRequest(data=" + this.items + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        List list = this.items;
        if (list == null) {
            // Flag 0 means a null list; otherwise flag 1 and the count come first, e.g. two items
            // are written as 1, 2, item, item.
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // An element that is not Parcelable throws ClassCastException here.
                out.writeParcelable((Parcelable) iterator.next(), flags);
            }
        }
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public EditFavoriteProfileRequest createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            List list = null;
            // Reads must follow writeToParcel's order: flag, then count, then elements.
            if (parcel.readInt() != 0) {
                int n = parcel.readInt();
                ArrayList arrayList = new ArrayList(n);
                int n1 = 0;
                // The loop returns once n1 reaches n, so a count of 0 gives an empty list, not
                // null.
                do {
                    if (n1 == n) {
                        return new EditFavoriteProfileRequest(arrayList);
                    }
                    // Uses this class's loader to resolve the element classes written by
                    // writeParcelable.
                    arrayList.add(parcel.readParcelable(EditFavoriteProfileRequest.class.getClassLoader()));
                    n1 += 1;
                } while (true);
            } else {
                list = null;
            }
            return new EditFavoriteProfileRequest(list);
        }

        @Override
        public EditFavoriteProfileRequest[] newArray(int n) {
            return new EditFavoriteProfileRequest[n];
        }
    }

    /**
     * Android's Parcel looks up this CREATOR field by name to rebuild the request.
     */
    public static final Parcelable.Creator<EditFavoriteProfileRequest> CREATOR = new Creator();
}
