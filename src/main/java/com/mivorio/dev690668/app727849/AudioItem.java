/*
 * A Parcelable with no fields: writing stores nothing and reading always builds a new, empty
 * AudioItem, so an item sent in a broadcast arrives as a different object from the one sent.
 */
package com.mivorio.dev690668.app727849;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item carried by the audio service's state broadcast.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            // Reads nothing from the parcel, matching writeToParcel, which writes nothing.
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
