/*
 * Describes one image: its MediaStore id, its file path and the time it was taken. It is
 * Serializable, so instances can be written to a Bundle or object stream.
 */
package me.dorvarel.fimageselectorlibrary.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;
    private int width;
    private int height;
    /**
     * Filled from MediaStore DATE_TAKEN, which counts milliseconds since the epoch.
     */
    private long dateTaken;

    public PhotoInfo() {

    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PhotoInfo)) {
            return false;
        }
        PhotoInfo info = (PhotoInfo) obj;
        if (info == null) {
            return false;
        }
        // Equality depends only on the path, so two infos with different ids or dates still match,
        // and List.contains and remove match by path. TextUtils.equals counts two null paths as
        // equal.
        return TextUtils.equals(info.getPhotoPath(), getPhotoPath());
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "photoId=" + photoId +
                ", photoPath='" + photoPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
