/*
 * Builds an Observable that reads every external image from MediaStore, newest first, and groups
 * them by bucket into folders. It emits one list whose first entry is a root folder holding all
 * accepted photos, followed by the bucket folders in the order they were first seen. The query
 * runs on the io scheduler when subscribed, so results arrive off the main thread unless the
 * caller adds observeOn.
 */
package me.dorvarel.fimageselectorlibrary.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dorvarel.fimageselectorlibrary.model.PhotoFolderInfo;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 图片的目录加载类
 */
public final class PhotoFolderLoader {

    /**
     * 加载相册的文件夹
     */
    public static Observable<List<PhotoFolderInfo>> loadFolders(final Context context,final List<PhotoInfo> photos) {
        // Nothing runs when loadFolders is called; each subscription repeats the whole query.
        return Observable.create(new Observable.OnSubscribe<List<PhotoFolderInfo>>() {
            @Override
            public void call(Subscriber<? super List<PhotoFolderInfo>> subscriber) {
                List<PhotoFolderInfo> folders = new ArrayList<>();//返回文件夹
                // Entries 3 and 4 are looked up later by index as DATA and DATE_TAKEN, so
                // reordering this array changes which columns are read.
                final String[] QUERY_PHOTO_INFO_PROJECTION = {
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.Media.DATA
                };
                List<PhotoFolderInfo> tempFolders = new ArrayList<>();//临时文件夹对象
                // Maps each bucket id to its folder, so every photo finds its folder without
                // scanning tempFolders.
                HashMap<Integer, PhotoFolderInfo> folderMap = new HashMap<>();
                PhotoFolderInfo rootFolder = new PhotoFolderInfo();
                rootFolder.setFolderId(0);
                rootFolder.setFolderName("全部照片");
                rootFolder.setPhotoList(new ArrayList<PhotoInfo>());
                // Index 0 keeps the root ahead of all bucket folders in the emitted list.
                tempFolders.add(0, rootFolder);
                List<String> dupList = new ArrayList<>();//去除重复的图片
                List<String> selectedPaths = new ArrayList<>();//选择的图片
                Cursor cursor = null;
                try {
                    // Rows come newest first, so the first accepted photo of each folder is its
                    // newest. For example, photos taken at 300, 200 and 100 in one bucket give
                    // that folder the 300 photo as its cover and list order 300, 200, 100.
                    cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, QUERY_PHOTO_INFO_PROJECTION, "", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
                    if (cursor != null) {
                        int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        while (cursor.moveToNext()) {
                            int folderId = cursor.getInt(bucketIdIndex);
                            String folderName = cursor.getString(bucketDisplayNameIndex);

                            int dataIndex = cursor.getColumnIndex(QUERY_PHOTO_INFO_PROJECTION[3]);
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int dateTakenIndex = cursor.getColumnIndex(QUERY_PHOTO_INFO_PROJECTION[4]);
                            int photoId = cursor.getInt(idIndex);
                            String filePath = cursor.getString(dataIndex);
                            long dateTaken = cursor.getLong(dateTakenIndex);
                            // A null DATA value makes new File throw, which lands in the catch and
                            // fails the whole load.
                            File file = new File(filePath);
                            if (dupList != null) {//重复的图片
                                if (dupList.contains(filePath)) {
                                    continue;
                                }
                            }
                            // Rows whose file is gone or has zero length are dropped, so neither
                            // the root nor any bucket folder counts them.
                            if (!file.exists()) {
                                continue;
                            }
                            if (file.length() <= 0) {
                                continue;
                            }
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPhotoId(photoId);
                            photoInfo.setPhotoPath(filePath);
                            photoInfo.setDateTaken(dateTaken);
                            // Only the first accepted photo overall becomes the root cover, which
                            // is the newest one.
                            if (rootFolder.getCoverPhoto() == null) {
                                rootFolder.setCoverPhoto(photoInfo);
                            }
                            rootFolder.getPhotoList().add(photoInfo);
                            PhotoFolderInfo folder = folderMap.get(folderId);
                            if (folder == null) {
                                folder = new PhotoFolderInfo();
                                folder.setPhotoList(new ArrayList<PhotoInfo>());
                                folder.setFolderId(folderId);
                                folder.setFolderName(folderName);
                                folder.setCoverPhoto(photoInfo);//选择第一张图片作为封面
                                folderMap.put(folderId, folder);
                                tempFolders.add(folder);
                            }
                            // The same PhotoInfo object sits in both the root list and its
                            // bucket's list.
                            folder.getPhotoList().add(photoInfo);
                            if (selectedPaths != null && selectedPaths.size() > 0 && selectedPaths.contains(filePath)) {//已经选择的图片
                                photos.add(photoInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e.toString());
                    subscriber.onError(e);
                    // onError ends the stream: no partial list and no completion after it
                    return;
                } finally {
                    // Closes the cursor on success and on error, before the catch's return takes
                    // effect.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                folders.addAll(tempFolders);//初始化默认的文件夹目录
                if (selectedPaths != null) {
                    selectedPaths.clear();
                }
                // Emits exactly one list, then completes. A null cursor still yields a list
                // holding only the empty root folder.
                subscriber.onNext(folders);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());//在调度器中执行
    }

}
