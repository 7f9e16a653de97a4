/*
 * One sticker's image file name and emoji list. Gson maps them to "image_file" and "emojis", and
 * the Parcelable methods write and read imageFile, emojis and size in that same order.
 */
package com.draverio.ezanvakti.islamic.wastickerapps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Sticker implements Parcelable {
    @SerializedName("image_file")
    public String imageFile;

    @SerializedName("emojis")
    public List<String> emojis;

    /**
     * transient: Gson skips this field, but parcels carry it.
     */
    public transient long size;

    public Sticker(String imageFile, List<String> emojis) {
        this.imageFile = imageFile;
        // The list is kept as given, not copied, so stickers built from one list share it.
        this.emojis = emojis;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: string, string list, long.
     */
    public Sticker(Parcel in) {
        imageFile = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}
