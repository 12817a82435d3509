/*
 * Wraps the list of FileItem entries for one response. The setter keeps the list it is given and
 * the getter returns that same list, so changes made through it show in this object.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

import java.util.List;

public class FileListResponse extends SerializableBean {
    private List<FileItem> fileList;

    public List<FileItem> getFileList() {
        return this.fileList;
    }

    public void setFileList(List<FileItem> fileList) {
        this.fileList = fileList;
    }
}
