/*
 * Drives each device plugin the way a page would, through H5Page.call with a JSON argument, and
 * then stands in for the other party. It answers the started activity-for-result through the
 * shadow activity, writes the camera's file where the intent points, or serves rows through
 * RowsProvider. Each test then waits for the callback named in the argument with page.awaitCall
 * and checks the answer against files under FileUtils.getFile, by their base64 text and decoded
 * bitmap sizes. The static RowsProvider.rows and CameraWithPicture.picture are shared state and
 * must be set before the provider or the shutter is used. Photos are JPEG noise, so the plugins'
 * size caps really bite.
 */
package com.brinevik.mbank.app.android.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.common.zxing.CaptureActivityTest;
import com.brinevik.common.zxing.util.QrCodeEncoder;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.camera.ICCameraActivity;
import com.brinevik.mbank.app.android.activity.contacts.ContactsActivity;
import com.brinevik.testing.H5Page;
import com.brinevik.testing.RowsProvider;
import com.brinevik.testing.Waits;
import com.brinevik.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.dorvarel.fimageselectorlibrary.ui.PhotoSelectActivity;

/**
 * The device plugins played through the bridge as a page plays them. The test stands in for the
 * other app or the device only: the gallery's picked image, the camera's file or frame, the
 * contact rows and the media store's photo rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest {

    /** The camera hands the shutter a real JPEG (Robolectric's camera hands an empty one). */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * Static so the test can fill it before the activity under test creates its camera. It
         * must hold the JPEG before the shutter is pressed, because takePicture hands it over as
         * it is.
         */
        static byte[] picture;
        @RealObject
        private Camera self;

        /**
         * Only the jpeg callback runs, and it runs synchronously, so the activity's picture
         * handler finishes inside the click that took the shot.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, self);
        }
    }

    private H5Page page;

    @Before
    public void setUp() {
        // Every test opens its own page, so plugin calls and answers from one test never meet
        // another's.
        page = H5Page.open();
    }

    @Test
    public void galleryPhotoIsCompressedIntoTheNamedFileAndAnswered() throws Exception {
        // The bytes are read once, so the supplier below can hand out a new stream each time the
        // plugin opens the uri.
        byte[] picked = Files.readAllBytes(photo(cacheFile("picked.jpg"), 1600, 1200).toPath());
        // IdCard "0" is the plain path. The next test sends "1", the case that is held to the 500
        // KB cap.
        page.call("openMobileCameraPlugin", "{\"callback\":\"page.photo\",\"data\":{\"FILENAME\":\"a.jpg\",\"IdCard\":\"0\"}}");
        // The plugin shows a popup first, and this row sends it down the gallery branch.
        popupRow(R.id.rlayoutHeadPopFromGallery).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(17, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The plugin reads the picked image through its content resolver, and this makes that read
        // return the noise photo.
        shadowOf(page.activity.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(picked));
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        JSONObject answer = new JSONObject(page.awaitCall("page.photo"));
        assertEquals("a.jpg", answer.getString("imageName"));
        // "original" is the file saved under the FILENAME from the argument, not the bytes as
        // picked.
        assertEquals(base64(FileUtils.getFile("a.jpg")), answer.getString("original"));
        // Decoded with both sides bounded by 400 px: 1600x1200 sampled by 2.
        Bitmap preview = decode(answer.getString("image"));
        assertEquals(Arrays.asList(800, 600), Arrays.asList(preview.getWidth(), preview.getHeight()));
    }

    @Test
    public void idCardCameraPhotoIsCappedAt500KbAndAnswered() throws Exception {
        page.call("openMobileCameraPlugin", "{\"callback\":\"page.photo\",\"data\":{\"FILENAME\":\"card.jpg\",\"IdCard\":\"1\"}}");
        popupRow(R.id.rlayoutHeadPopTakePhoto).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(18, capture.requestCode);
        // Writes a 2000x1500 noise JPEG to the intent's EXTRA_OUTPUT. The next assertion proves it
        // starts above the cap, so the cap has work to do.
        File shot = cameraShoots(capture.intent, 2000, 1500);
        assertTrue(shot.length() > 500 * 1024);
        // The result carries no data, because the camera's output is the file it wrote.
        shadowOf(page.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        JSONObject answer = new JSONObject(page.awaitCall("page.photo"));
        assertEquals("card.jpg", answer.getString("imageName"));
        // The camera wrote straight into the named file, which shows the plugin pointed
        // EXTRA_OUTPUT there. The plugin then shrinks that same file in place below the cap.
        assertEquals(FileUtils.getFile("card.jpg"), shot);
        assertTrue(shot.length() <= 500 * 1024);
        assertEquals(base64(shot), answer.getString("original"));
        // The preview is 1000 px wide, half of the 2000 px shot.
        assertEquals(1000, decode(answer.getString("image")).getWidth());
    }

    @Test
    public void selectedPhotosAreCompressedAndAnsweredOnceTheWorkerIsDone() throws Exception {
        File p1 = photo(cacheFile("p1.jpg"), 1200, 900);
        File p2 = photo(cacheFile("p2.jpg"), 900, 1200);
        // RowsProvider serves the static rows, so they must be set before the provider is
        // registered under the media store's authority.
        RowsProvider.rows = mediaRows(p1, p2);
        Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
        page.call("multiPictureChoosePlugin", "{\"callback\":\"page.photos\",\"data\":{\"FILENAME\":\"m.jpg\",\"IdCard\":\"0\"}}");
        popupRow(R.id.rlayoutHeadPopFromGallery).performClick();

        ShadowActivity.IntentForResult select = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(22, select.requestCode);
        PhotoSelectActivity selector = Robolectric.buildActivity(PhotoSelectActivity.class, select.intent).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(me.dorvarel.fimageselectorlibrary.R.id.rv_photo);
        // The selector fills its grid after setup, so the test waits for both rows before
        // clicking.
        Waits.until(() -> grid.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Pending main-looper work is run so the holder at position i is bound.
            // findViewHolderForAdapterPosition returns null for an unbound one.
            ShadowLooper.idleMainLooper();
            grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(me.dorvarel.fimageselectorlibrary.R.id.iv_check_selected).performClick();
        }
        selector.findViewById(me.dorvarel.fimageselectorlibrary.R.id.btn_submit).performClick();
        // The selector's own result code is forwarded. The selection reaches the plugin by some
        // route other than the result data, which is null.
        shadowOf(page.activity).receiveResult(select.intent, shadowOf(selector).getResultCode(), null);

        // This answer arrives as a quoted JS string and not a bare object, so it is unquoted
        // before parsing.
        JSONArray images = new JSONObject(quoted(page.awaitCall("page.photos"))).getJSONArray("imagesList");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            // Compressed files keep the picked files' names (p1.jpg, p2.jpg), not the FILENAME
            // "m.jpg", and come back in row order.
            String name = "p" + (i + 1) + ".jpg";
            File compressed = FileUtils.getFile(name);
            assertEquals(name, images.getJSONObject(i).getString("imageName"));
            // Each photo in the multi-picker is held to 300 KB.
            assertTrue(compressed.length() <= 300 * 1024);
            assertEquals(base64(compressed), images.getJSONObject(i).getString("original"));
        }
        // The loading dialog shown while the worker compresses is gone with the answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraPhotoOfTheMultiPickerComesWithItsThumb() throws Exception {
        page.call("multiPictureChoosePlugin", "{\"callback\":\"page.photos\",\"data\":{\"FILENAME\":\"c.jpg\",\"IdCard\":\"0\"}}");
        popupRow(R.id.rlayoutHeadPopTakePhoto).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(page.activity).getNextStartedActivityForResult();
        // Taking a photo in the multi-picker uses its own request code, 23 against 22 for
        // selecting.
        assertEquals(23, capture.requestCode);
        cameraShoots(capture.intent, 640, 480);
        shadowOf(page.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        JSONObject image = new JSONObject(quoted(page.awaitCall("page.photos"))).getJSONArray("imagesList").getJSONObject(0);
        assertEquals("c.jpg", image.getString("imageName"));
        assertEquals(base64(FileUtils.getFile("c.jpg")), image.getString("original"));
        // The thumb keeps the shot's full 640 px width.
        assertEquals(640, decode(image.getString("thumb")).getWidth());
    }

    @Test
    @Config(shadows = CameraWithPicture.class)
    public void idCardFrameIsShotSavedAndAnswered() throws Exception {
        // The noise photo is re-encoded at quality 90 into the bytes the shadow camera will hand
        // over.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(photo(cacheFile("frame.jpg"), 640, 480).getPath())
                .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraWithPicture.picture = jpeg.toByteArray();
        // Unlike the other camera plugins, FILENAME and FRONT sit at the top level of the
        // argument. FRONT reaches the camera activity as its CardType extra.
        page.call("takeIDCardPhotoPlugin", "{\"callback\":\"page.card\",\"FILENAME\":\"back.jpg\",\"FRONT\":\"NO\"}");

        ShadowActivity.IntentForResult start = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(21, start.requestCode);
        assertEquals("NO", start.intent.getStringExtra("CardType"));
        ICCameraActivity camera = Robolectric.buildActivity(ICCameraActivity.class, start.intent).setup().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.csfv_ic_camera);
        // Surface creation is fired by hand on every holder callback, so the activity acts as it
        // would once a real surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The click reaches CameraWithPicture.takePicture. The activity saves the picture and
        // finishes with RESULT_OK before the click returns.
        camera.findViewById(R.id.iv_ic_picture).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera activity is not linked to the page activity, so its result is replayed to the
        // page by hand.
        shadowOf(page.activity).receiveResult(start.intent, Activity.RESULT_OK, null);

        JSONObject answer = new JSONObject(page.awaitCall("page.card"));
        assertEquals("back.jpg", answer.getString("imageName"));
        assertEquals(base64(FileUtils.getFile("back.jpg")), answer.getString("original"));
        assertEquals(640, decode(answer.getString("image")).getWidth());
    }

    @Test
    public void thumbsOfTheNamedFilesAreAnswered() throws Exception {
        // Files are written straight into the FileUtils directory, since this plugin only takes
        // names.
        photo(FileUtils.getFile("t1.jpg"), 320, 240);
        photo(FileUtils.getFile("t2.jpg"), 240, 320);
        page.call("getPhotoImageThumb", "{\"callback\":\"page.thumbs\",\"fileArr\":[\"t1.jpg\",\"t2.jpg\"]}");

        JSONArray thumbs = new JSONArray(page.awaitCall("page.thumbs"));
        assertEquals(2, thumbs.length());
        // The second entry is the portrait file. Its thumb keeps the file's 240 px width.
        assertEquals("t2.jpg", thumbs.getJSONObject(1).getString("fileName"));
        assertEquals(base64(FileUtils.getFile("t2.jpg")), thumbs.getJSONObject(1).getString("original"));
        assertEquals(240, decode(thumbs.getJSONObject(1).getString("thumb")).getWidth());
    }

    @Test
    public void namedFilesAreZippedAndAnswered() throws Exception {
        Files.write(FileUtils.getFile("z1.jpg").toPath(), "first photo".getBytes("UTF-8"));
        Files.write(FileUtils.getFile("z2.jpg").toPath(), "second photo".getBytes("UTF-8"));
        // fileArr holds a null and a name with no file behind it. The expected map shows that both
        // are skipped without failing the zip.
        page.call("uploadPhotoImageZipPlugin", "{\"callback\":\"page.zip\",\"imgName\":\"z1.jpg\",\"fileArr\":[\"z1.jpg\",null,\"missing.jpg\",\"z2.jpg\"]}");

        Map<String, String> entries = new HashMap<>();
        // The answer is the zip's bytes in base64, inside a quoted JS string.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(decodeBytes(quoted(page.awaitCall("page.zip")))))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), new String(readAll(zip), "UTF-8"));
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("z1.jpg", "first photo");
        expected.put("z2.jpg", "second photo");
        assertEquals(expected, entries);
        // The zip file used to build the answer is gone by the time the answer arrives.
        assertFalse(FileUtils.getFile("zip.zip").exists());
    }

    @Test
    public void namedPhotosAreDeleted() throws Exception {
        Files.write(FileUtils.getFile("d1.jpg").toPath(), new byte[]{1});
        Files.write(FileUtils.getFile("d2.jpg").toPath(), new byte[]{2});
        // The argument names no callback, so nothing is awaited; the check is on the files only.
        page.call("deleteMobilePhotoImagePlugin", "{\"fileArr\":[\"d1.jpg\"]}");

        assertFalse(FileUtils.getFile("d1.jpg").exists());
        assertTrue(FileUtils.getFile("d2.jpg").exists());
    }

    @Test
    public void pageImageIsSavedToAFileAndTheMediaStore() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The argument is a data URL with a PNG body.
        page.call("saveImage", "{\"callback\":\"page.saved\",\"base64Str\":\"data:image/png;base64,"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");

        // Success is answered as the quoted JS string '1'.
        assertEquals("'1'", page.awaitCall("page.saved"));
        // getFile("") is the FileUtils directory itself. Exactly one file there means saveImage
        // wrote one file, a .jpg even though the input was a PNG.
        File[] saved = FileUtils.getFile("").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        ShadowContentResolver.InsertStatement insert = shadowOf(page.activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved[0].getName(), insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // A string that is not a data URL gets '0' back and no exception.
        page.call("saveImage", "{\"callback\":\"page.failed\",\"base64Str\":\"not a data url\"}");
        assertEquals("'0'", page.awaitCall("page.failed"));
    }

    @Test
    public void scanWorksAgainAfterACancelledOneAndAnswersTheCode() throws Exception {
        page.call("sweepQRC", "{\"callback\":\"page.scanned\"}");
        Intent first = shadowOf(page.activity).getNextStartedActivity();
        // Backing out of the first scan must not block the second.
        Robolectric.buildActivity(CaptureActivity.class, first).setup().get().onBackPressed();

        page.call("sweepQRC", "{\"callback\":\"page.scanned\"}");
        Intent second = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), second.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, second).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(com.brinevik.common.zxing.R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The activity keeps its camera in a private field named "camera", read here by
        // reflection.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The preview frame carries a QR code encoded at the camera's own preview size.
        shadowOf(camera).invokePreviewCallback(CaptureActivityTest.frame(
                QrCodeEncoder.encodeQr("https://pay.example/q?id=7", 200, 200), camera.getParameters().getPreviewSize()));

        // The scanned text comes back under codeInfo, with its slashes escaped as org.json writes
        // them.
        assertEquals("{\"codeInfo\":\"https:\\/\\/pay.example\\/q?id=7\"}", page.awaitCall("page.scanned"));
    }

    @Test
    public void pickedContactIsAnsweredWithItsNameAndPlainNumber() throws Exception {
        RowsProvider.rows = new MatrixCursor(new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Two rows, so picking position 1 proves the answer comes from the clicked row and not the
        // first one.
        RowsProvider.rows.addRow(new Object[]{"李四", "139 0000 0002"});
        RowsProvider.rows.addRow(new Object[]{"张三", "138-0000-0001"});
        Robolectric.setupContentProvider(RowsProvider.class, ContactsContract.AUTHORITY);
        page.call("showAddressBook", "{\"callback\":\"page.contact\"}");

        Intent start = shadowOf(page.activity).getNextStartedActivity();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, start).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.lvContacts);
        // The plain number in the answer is the row's number with its dashes dropped.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertTrue(contacts.isFinishing());
        JSONObject answer = new JSONObject(page.awaitCall("page.contact"));
        assertEquals("张三", answer.getString("name"));
        assertEquals("13800000001", answer.getString("phoneNumber"));
    }

    /** The text of a quoted JS string argument. */
    private static String quoted(String argument) throws Exception {
        // Strips the outer single quotes and unescapes \' so JSONTokener can read the rest as a
        // JSON string. For example, 'a\'b' becomes "a'b", which reads as a'b.
        String body = argument.substring(1, argument.length() - 1).replace("\\'", "'");
        return (String) new JSONTokener("\"" + body + "\"").nextValue();
    }

    private android.view.View popupRow(int id) {
        // This must run after the plugin has shown its popup. It finds the popup as the
        // application's latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The camera app writes its photo where the intent asks. */
    private static File cameraShoots(Intent intent, int width, int height) throws IOException {
        // The plugin sets EXTRA_OUTPUT, and the uri's path is used as a plain file path.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return photo(new File(output.getPath()), width, height);
    }

    private static MatrixCursor mediaRows(File... photos) {
        MatrixCursor rows = new MatrixCursor(new String[]{
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION});
        for (int i = 0; i < photos.length; i++) {
            // Rows get ids 1, 2, …, one shared bucket and orientation 0. DATE_TAKEN drops by one
            // per row (100, 99), so p1 is the newer photo.
            rows.addRow(new Object[]{i + 1, 1, "Camera", photos[i].getPath(), 100L - i, 0});
        }
        return rows;
    }

    private static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private static String base64(File file) throws IOException {
        // NO_WRAP gives one line of base64 text, so it can be compared with the answers directly.
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }

    private static byte[] decodeBytes(String base64) {
        // DEFAULT decoding also accepts base64 that contains line breaks.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = decodeBytes(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] readAll(ZipInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the current entry is exhausted, then returns only that entry's bytes.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A camera-like photo: noise, which JPEG cannot shrink much. */
    private static File photo(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding with the width makes a photo of a given size come out the same on every run.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Opaque pixels with a random RGB each.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the noise large on disk. A 2000x1500 photo ends up above 500 KB,
            // as the id-card test checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
