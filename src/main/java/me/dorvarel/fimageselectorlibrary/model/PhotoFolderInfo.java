/*
 * Plain holder for one photo folder: an id, a display name, a cover photo and the photos in it.
 * PhotoFolderLoader fills it through setters.
 */
package me.dorvarel.fimageselectorlibrary.model;

import java.util.List;

public class PhotoFolderInfo {

    /**
     * The loader sets 0 for its root folder and the MediaStore bucket id for every other folder.
     */
    private int folderId;

    private String folderName;

    private PhotoInfo coverPhoto;

    /**
     * Null until setPhotoList is called. getPhotoList returns this same list, so the loader
     * appends photos through it.
     */
    private List<PhotoInfo> photoList;

    public PhotoFolderInfo() {

    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;

    }


    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public void setCoverPhoto(PhotoInfo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    @Override
    public String toString() {
        return "PhotoFolderInfo{" +
                "folderId=" + folderId +
                ", folderName='" + folderName + '\'' +
                ", coverPhoto=" + coverPhoto +
                ", photoList=" + photoList +
                '}';
    }

    public PhotoInfo getCoverPhoto() {
        return coverPhoto;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }
}
