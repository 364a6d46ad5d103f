package com.yalantis.ucrop.ratio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a label and two ratio values (uCrop's AspectRatio model).
 */
public class AspectRatio implements Parcelable {
    private final String aspectRatioTitle;
    private final float aspectRatioX, aspectRatioY;
    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    public AspectRatio(String label, float ratioX, float ratioY) {
        this.aspectRatioTitle = label;
        this.aspectRatioX = ratioX;
        this.aspectRatioY = ratioY;
    }

    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, float, float) must match the read order in the Parcel
        // constructor.
        dest.writeString(this.aspectRatioTitle);
        dest.writeFloat(this.aspectRatioX);
        dest.writeFloat(this.aspectRatioY);
    }

    protected AspectRatio(Parcel in) {
        this.aspectRatioTitle = in.readString();
        this.aspectRatioX = in.readFloat();
        this.aspectRatioY = in.readFloat();
    }
}
