/*
 * Holds a subject's id and name as a Parcelable, so it can be written to a Parcel and rebuilt
 * through CREATOR.
 */
package com.norvador.ksx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject under a major (MajorSelectionBean.childrens): one question-bank tab.
 */
public class MajorSelectChildBean implements Parcelable {

    public String id;
    public String name;

    public MajorSelectChildBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (id, then name) must match the read order in the Parcel constructor;
        // reordering either side swaps the two values.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected MajorSelectChildBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<MajorSelectChildBean> CREATOR = new Parcelable.Creator<MajorSelectChildBean>() {
        @Override
        public MajorSelectChildBean createFromParcel(Parcel source) {
            return new MajorSelectChildBean(source);
        }

        @Override
        public MajorSelectChildBean[] newArray(int size) {
            return new MajorSelectChildBean[size];
        }
    };
}
