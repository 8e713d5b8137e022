/*
 * Carries one track's name, file, singer, path, album field, length and size between screens as a
 * Parcelable. writeToParcel writes the seven fields in a fixed order, and CREATOR rebuilds a Song
 * through the Parcel constructor, which must read them back in that same order.
 */
package com.daldanex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music track: filled by MediaScannerUtils, handed back by MusicLibraryActivity in the result
 * extra "data".
 */
public class Song implements Parcelable {
    public String songName;
    public String fileName;
    public String singer;
    public String path;
    /** Album art path (MediaStore) or album name (file metadata). */
    public String album_id;
    /** Length in milliseconds. */
    public int duration;
    /** File size in bytes. */
    public long size;

    public Song() {
    }

    /**
     * Reads five strings, then the int, then the long, matching writeToParcel field for field; a
     * field added to one side but not the other shifts every later read.
     */
    protected Song(Parcel in) {
        songName = in.readString();
        fileName = in.readString();
        singer = in.readString();
        path = in.readString();
        album_id = in.readString();
        duration = in.readInt();
        size = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songName);
        dest.writeString(fileName);
        dest.writeString(singer);
        dest.writeString(path);
        dest.writeString(album_id);
        dest.writeInt(duration);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
