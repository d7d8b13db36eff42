// Stand-in for EasyPhotos (not served by any registry): one picked image file, handed back in the result Intent.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Built from a file, so type is guessed from the extension ("a.JPG" gives "image/jpeg", "b.png"
 * gives "image/png"), while EasyPhotos reads the MIME type from the media store.
 */
public class Photo implements Parcelable {
    public String name;
    public Uri uri;
    public String path;
    public long time;
    public long size;
    public String type;
    public boolean selectedOriginal;

    public Photo(File file) {
        name = file.getName();
        uri = Uri.fromFile(file);
        path = file.getAbsolutePath();
        time = file.lastModified();
        size = file.length();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        type = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    protected Photo(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        time = in.readLong();
        size = in.readLong();
        type = in.readString();
        selectedOriginal = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeInt(selectedOriginal ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public String toString() {
        return "Photo{name='" + name + "', path='" + path + "', type='" + type + "', size=" + size + "}";
    }
}
