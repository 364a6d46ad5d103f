package com.yalantis.ucrop.k;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a label and two ratio values.
 */
public class a_2 implements Parcelable {
    private final String b;
    private final float d, e;
    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };

    public a_2(String label, float ratioX, float ratioY) {
        this.b = label;
        this.d = ratioX;
        this.e = ratioY;
    }

    public String a() {
        return b;
    }

    public float b() {
        return d;
    }

    public float c() {
        return e;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (string, float, float) must match the read order in the Parcel
        // constructor.
        dest.writeString(this.b);
        dest.writeFloat(this.d);
        dest.writeFloat(this.e);
    }

    protected a_2(Parcel in) {
        this.b = in.readString();
        this.d = in.readFloat();
        this.e = in.readFloat();
    }
}
