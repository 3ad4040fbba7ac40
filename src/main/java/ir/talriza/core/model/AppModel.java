/*
 * Holds an application's display name and package name as an immutable value that can pass through
 * an Android Parcel. Instances come either from AppModelBuilder or from CREATOR when unparcelling.
 * writeToParcel and the Parcel constructor must agree on field order: app name first, then package
 * name. If only one side changes, the two strings swap on reading.
 */
package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.EntityBuilder;

public class AppModel implements Parcelable {
    private final String packageName;
    private final String appName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
    }

    /**
     * Private, so code outside this class creates instances through AppModelBuilder or CREATOR
     * only.
     */
    private AppModel(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    protected AppModel(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields never set are passed to the model as null. Each build call creates a new AppModel
     * from the builder's current values.
     */
    public static class AppModelBuilder implements EntityBuilder<AppModel> {
        private String packageName;
        private String appName;

        public AppModelBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AppModelBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppModel build() {
            return new AppModel(this.appName, this.packageName);
        }
    }

    /**
     * Android reads this static field to recreate AppModel instances and arrays from a Parcel.
     * TargetModel's nested read relies on it.
     */
    public static final Parcelable.Creator<AppModel> CREATOR = new Parcelable.Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel source) {
            return new AppModel(source);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
