/*
 * Robolectric tests of the photo selector. setUp writes three small image files to the app's cache
 * directory and serves four MediaStore rows through RowsProvider, one of which names a file that
 * does not exist. It also resets the SelectionManager singleton, which keeps its state between
 * tests. Each test opens PhotoSelectActivity, waits for the asynchronously loaded grid, and clicks
 * folders, check marks, the preview and submit. It then checks the result code and the order of
 * paths in SelectionManager's selection. One test calls PhotoFolderLoader directly to check how
 * folders are grouped and ordered.
 */
package me.dorvarel.fimageselectorlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinevik.testing.RowsProvider;
import com.brinevik.testing.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dorvarel.fimageselectorlibrary.R;
import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.model.PhotoFolderInfo;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;
import me.dorvarel.fimageselectorlibrary.utils.PhotoFolderLoader;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    /**
     * Paths of the files written in setUp: a1 and a2 sit in bucket 11 (Camera), b1 in bucket 22
     * (Screenshots).
     */
    private String a1;
    private String b1;
    private String a2;

    @Before
    public void setUp() throws IOException {
        // Only three real files are written, so the loader's output can be checked against rows
        // whose files exist.
        a1 = photo("a1.jpg");
        b1 = photo("b1.jpg");
        a2 = photo("a2.jpg");
        RowsProvider.rows = new MatrixCursor(new String[]{
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION});
        // DATE_TAKEN falls from 400 to 100, so newest-first order is a1, b1, then a2 once the
        // missing file's row is dropped. Camera's newest photo (400) is newer than Screenshots'
        // (300), so Camera comes first among the buckets.
        RowsProvider.rows.addRow(new Object[]{1, 11, "Camera", a1, 400L, 0});
        RowsProvider.rows.addRow(new Object[]{2, 22, "Screenshots", b1, 300L, 0});
        // This row's file is never created; every test expects three photos, so the loader leaves
        // it out.
        RowsProvider.rows.addRow(new Object[]{3, 11, "Camera", "/gone/deleted.jpg", 200L, 0});
        RowsProvider.rows.addRow(new Object[]{4, 11, "Camera", a2, 100L, 0});
        // Registers RowsProvider under MediaStore's authority, so the app's image queries are
        // answered from the rows set above.
        Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
        // As ImageHelper.startPhotoSelector does before each start.
        SelectionManager.getInstance().setMaxCount(9);
        // SelectionManager is a singleton that keeps its selection between tests, so each test
        // starts with nothing selected and a limit of 9.
        SelectionManager.getInstance().clearSelected();
    }

    @Test
    public void picksPhotosOfAFolderAndSubmitsThem() {
        PhotoSelectActivity activity = open();
        // Clicking the folder title opens the folder list. Item 0 is the all-photos root, so item
        // 1 is Camera.
        activity.findViewById(R.id.tv_photofloder).performClick();
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.rv_folder);
        item(folders, 1).performClick();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photo);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_photofloder)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        item(grid, 0).findViewById(R.id.iv_check_selected).performClick();
        item(grid, 1).findViewById(R.id.iv_check_selected).performClick();
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Selected paths come back in click order, a1 then a2, both from the Camera folder.
        assertEquals(List.of(a1, a2), selectedPaths());
    }

    @Test
    public void previewSelectsThePhotoShownAndSubmits() {
        PhotoSelectActivity activity = open();
        // Position 1 of the all-photos grid is b1. Tapping the tile itself, not its check mark,
        // starts PhotoPagerActivity, whose title shows position 1 + 1 out of 3 photos, that is
        // "2/3".
        item((RecyclerView) activity.findViewById(R.id.rv_photo), 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();

        ActivityController<PhotoPagerActivity> controller = Robolectric.buildActivity(PhotoPagerActivity.class, started).setup();
        PhotoPagerActivity pager = controller.get();
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
        pager.findViewById(R.id.iv_select).performClick();
        pager.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        // Robolectric does not pass the pager's result back on its own, so it is handed to the
        // selector here; the selector then finishes with RESULT_OK too.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(List.of(b1), selectedPaths());
    }

    @Test
    public void foldersAreAllPhotosThenOnePerBucketInOrderOfTheirNewest() {
        // Called with an empty list as its second argument. toBlocking().single() waits for the
        // one emitted folder list and fails if there is not exactly one.
        List<PhotoFolderInfo> folders = PhotoFolderLoader.loadFolders(RuntimeEnvironment.getApplication(),
                new ArrayList<PhotoInfo>()).toBlocking().single();

        assertEquals(3, folders.size());
        assertEquals("全部照片", folders.get(0).getFolderName());
        // The root folder holds every existing photo, newest first; the Camera folder's cover is
        // its newest photo, a1.
        assertEquals(List.of(a1, b1, a2), paths(folders.get(0).getPhotoList()));
        assertEquals("Camera", folders.get(1).getFolderName());
        assertEquals(List.of(a1, a2), paths(folders.get(1).getPhotoList()));
        assertEquals(a1, folders.get(1).getCoverPhoto().getPhotoPath());
        assertEquals(List.of(b1), paths(folders.get(2).getPhotoList()));
    }

    @Test
    public void selectionStopsAtTheLimit() {
        // With a limit of 2, the third check in the loop below must be refused.
        SelectionManager.getInstance().setMaxCount(2);
        PhotoSelectActivity activity = open();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photo);
        for (int i = 0; i < 3; i++) {
            item(grid, i).findViewById(R.id.iv_check_selected).performClick();
        }

        assertEquals(List.of(a1, b1), selectedPaths());
        // The submit button shows the number selected over the limit.
        assertEquals("完成(2/2)", ((TextView) activity.findViewById(R.id.btn_submit)).getText().toString());
        assertTrue(item(grid, 1).findViewById(R.id.iv_check_selected).isSelected());
        assertTrue(!item(grid, 2).findViewById(R.id.iv_check_selected).isSelected());
        // Unchecking one frees a place.
        item(grid, 0).findViewById(R.id.iv_check_selected).performClick();
        item(grid, 2).findViewById(R.id.iv_check_selected).performClick();
        // Unchecking a1 removes it, and a2 is added after b1, so the list keeps the order in which
        // photos were checked.
        assertEquals(List.of(b1, a2), selectedPaths());
    }

    @Test
    public void withoutPhotosTheFolderListShowsTheEmptyRoot() {
        // With no rows to serve, the tests expect only the empty all-photos root in the folder
        // list.
        RowsProvider.rows = null;
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.rv_folder);
        // open() cannot be used here because the grid never reaches three items; this waits for
        // the folder adapter instead.
        Waits.until(() -> folders.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.tv_photofloder).performClick();

        assertEquals("0张", ((TextView) item(folders, 0).findViewById(R.id.tv_num)).getText().toString());
    }

    private PhotoSelectActivity open() {
        PhotoSelectActivity activity = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photo);
        // Photos load asynchronously, so tests must not touch the grid until all three have
        // arrived.
        Waits.until(() -> grid.getAdapter().getItemCount() == 3);
        return activity;
    }

    private static android.view.View item(RecyclerView list, int position) {
        // Runs pending main-thread work so the list has laid out and bound its view holders.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the call would then throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String photo(String name) throws IOException {
        // Writes three arbitrary bytes to the cache directory and returns the path used in the
        // MediaStore rows.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    private static List<String> selectedPaths() {
        return paths(SelectionManager.getInstance().getSelectedPhotos());
    }

    /**
     * Maps photos to their paths so that whole lists can be compared with a single assertEquals.
     */
    private static List<String> paths(List<PhotoInfo> photos) {
        List<String> paths = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            paths.add(photo.getPhotoPath());
        }
        return paths;
    }
}
