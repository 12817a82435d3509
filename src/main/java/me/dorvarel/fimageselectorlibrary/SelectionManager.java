/*
 * Holds the photo selection shared across screens: a lazily created singleton with a mutable list
 * of chosen photos and a maximum count, which is 9 unless it is changed.
 */
package me.dorvarel.fimageselectorlibrary;

import java.util.ArrayList;
import java.util.List;

import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;

public class SelectionManager {

    public static SelectionManager instance;
    public static SelectionManager getInstance() {
        if (null == instance) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public void setMaxCount(int maxCount) {
        // Only the limit is stored; photos already selected beyond a smaller new limit stay in the
        // list.
        this.maxCount = maxCount;
    }

    private int maxCount = 9; // 默认9张

    private List<PhotoInfo> selectedPhotos = new ArrayList<>();

    public List<PhotoInfo> getSelectedPhotos() {
        // Returns the live list itself, so a caller that adds to or clears it changes the shared
        // selection directly.
        return selectedPhotos;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void clearSelected() {
        selectedPhotos.clear();
    }


}
