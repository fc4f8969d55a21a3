/*
 * Drives the photo editor through its screens with Robolectric: the home screen's gallery and
 * camera buttons, the warp editor, saving, and the processing chooser. Each test builds
 * activities, clicks their views, and follows each started intent into the next activity. The
 * helpers do the shared work: picture writes a left-to-right red gradient, open starts the editor,
 * shot renders the WarpView to pixels, red reads one pixel of the middle row, and drag feeds touch
 * events. Because a pixel's red value tells which picture column it shows, tests detect a warp's
 * direction by comparing red values before and after a drag.
 */
package com.zentenia.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.hardware.Camera;
import android.net.Uri;
import android.os.*;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.lansatec.apps.funny.photo.R;
import com.zentenia.app_photoeditor.*;
import com.zentenia.realtime.RealTimeCameraPreview;
import java.io.*;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** The warp editor as a user reaches and uses it. */
@RunWith(RobolectricTestRunner.class)
public class WarpEditorTest {
    /**
     * red indexes shot arrays with a fixed stride of 320, so Y and that stride hold only while the
     * view lays out at this size.
     */
    static final int Y = 134; // the WarpView's middle row (320x268)

    /**
     * The red channel rises linearly from 0 at the left column to 255 at the right, so red
     * identifies the source column; for w=160, column 80 gets 80*255/159=128. w must exceed 1, or
     * the division is by zero.
     */
    static File picture(int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.rgb(x * 255 / (w - 1), 0, 0));
        File f = File.createTempFile("pic", ".png");
        try (OutputStream os = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
        return f;
    }

    static Intent warpIntent(File f) {
        return new Intent().putExtra("uris", new Uri[] {Uri.fromFile(f)});
    }

    static WarpActivity open(Intent i) {
        return Robolectric.buildActivity(WarpActivity.class, i).setup().windowFocusChanged(true).get();
    }

    static WarpView view(Activity a) { return a.findViewById(R.id.warpView); }
    /**
     * Renders the view at its laid-out size and returns its pixels row by row, so the pixel at (x,
     * y) sits at index y*width+x.
     */
    static int[] shot(WarpView v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /**
     * For example, x=160 reads px[134*320+160], which is px[43040].
     */
    static int red(int[] px, int x) { return Color.red(px[Y * 320 + x]); }

    /**
     * Sends a down at from, then steps evenly spaced moves ending at to, then an up, all on row Y;
     * with from equal to to, the finger holds still for steps moves.
     */
    static void drag(WarpView v, float from, float to, int steps) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, Y, 0));
        for (int s = 1; s <= steps; s++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, from + (to - from) * s / steps, Y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, Y, 0));
    }

    /**
     * Pops the next started activity, checks its class, and returns its intent for further checks;
     * if nothing was started, i is null and getComponent throws.
     */
    static Intent started(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void galleryPictureShowsInEditorAndBackGoesHome() throws Exception {
        CameraPreviewActivity home = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        home.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Concatenating action and type checks both in one assertion.
        assertEquals(Intent.ACTION_GET_CONTENT + "image/*", pick.getAction() + pick.getType());
        // Delivering a 640x480 picture as the pick result must start the editor.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(640, 480))));
        Intent edit = started(home, WarpActivity.class);

        WarpActivity warp = open(edit);
        int[] px = shot(view(warp));
        // The picture spans the view's 320 columns, so column x should show red x*255/319, for
        // example 127 at x=160; the tolerance of 2 absorbs scaling.
        for (int x = 0; x < 320; x += 40) assertEquals(x * 255 / 319, red(px, x), 2);
        warp.findViewById(R.id.activity_document_touch_back).performClick();
        started(warp, CameraPreviewActivity.class);

        // The same intent opens a fresh editor, to check that hardware back also leads home.
        warp = open(edit);
        warp.onBackPressed();
        started(warp, CameraPreviewActivity.class);
        // without uris the editor reopens the last picture
        assertArrayEquals(px, shot(view(open(new Intent()))));
    }

    /** A phone with no back camera (open gives null), or whose camera another app holds (open throws). */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        static boolean held;

        @Implementation
        protected static Camera open() {
            if (held) throw new RuntimeException("Fail to connect to camera service");
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void homeWithoutAFreeCameraStillOpensTheGallery() {
        // Runs once with open returning null and once with it throwing; pause and resume repeat
        // the lifecycle, and the gallery button must still start a pick.
        for (boolean held : new boolean[] {false, true}) {
            ShadowBusyCamera.held = held;
            CameraPreviewActivity home = Robolectric.buildActivity(CameraPreviewActivity.class).setup().pause().resume().get();
            home.findViewById(R.id.btnGallery).performClick();
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void dragsWarpAsTheirModesName() throws Exception {
        // a 160x120 picture shows twice its size: the finger at 160 is its middle, the brush reaches 60 either side
        WarpActivity warp = open(warpIntent(picture(160, 120)));
        WarpView v = view(warp);
        int[] flat = shot(v);
        // Each row holds a tool id and the expected sign of the red change at x=185, right of the
        // finger, and at x=135, left of it; +1 means that column now shows picture from further
        // right.
        int[][] modes = {{R.id.toolPull, 1, -1}, {R.id.toolPush, -1, 1}, {R.id.toolMove, -1, -1}};
        for (int[] m : modes) {
            warp.findViewById(m[0]).performClick();
            // Move drags 40 columns rightward in 8 steps; pull and push hold still at the centre
            // for 20 moves.
            if (m[0] == R.id.toolMove) drag(v, 120, 160, 8); else drag(v, 160, 160, 20);
            int[] px = shot(v);
            assertEquals(m[1], Integer.signum(red(px, 185) - red(flat, 185)));
            assertEquals(m[2], Integer.signum(red(px, 135) - red(flat, 135)));
            // Column 226 is 66 from the finger, beyond the 60-column reach.
            assertEquals(red(flat, 226), red(px, 226)); // out of the brush
            // Restoring after each mode lets the next one start from the flat picture.
            warp.findViewById(R.id.restore).performClick();
        }
        warp.findViewById(R.id.toolPull).performClick();
        drag(v, 160, 160, 20);
        warp.findViewById(R.id.toolEraser).performClick();
        // After a pull, the eraser sweeps 100 to 220, so its reach covers every checked column
        // from 90 to 230, which must return to flat within 1.
        drag(v, 100, 220, 24);
        int[] px = shot(v);
        for (int x = 90; x <= 230; x += 10) assertEquals(red(flat, x), red(px, x), 1);
    }

    @Test
    public void gridTogglesAndRestoreFlattens() throws Exception {
        WarpActivity warp = open(warpIntent(picture(160, 120)));
        WarpView v = view(warp);
        int[] flat = shot(v);
        warp.findViewById(R.id.grid).performClick();
        int[] grid = shot(v);
        int white = 0;
        // Counts pixels turned white only by the grid; more than 2000 of the 85,760 in the view.
        for (int i = 0; i < grid.length; i++) if (grid[i] != flat[i] && grid[i] == Color.WHITE) white++;
        assertTrue(white > 2000);
        warp.findViewById(R.id.grid).performClick();
        assertArrayEquals(flat, shot(v));

        // A drag with the tool active on opening must change the picture, and restore must give
        // back identical pixels.
        drag(v, 160, 160, 20);
        assertFalse(Arrays.equals(flat, shot(v)));
        warp.findViewById(R.id.restore).performClick();
        assertArrayEquals(flat, shot(v));
    }

    @Test
    public void saveWritesTheWarpedFullSizePictureAndItCanBeWarpedAgain() throws Exception {
        File original = picture(640, 480);
        WarpActivity warp = open(warpIntent(original));
        drag(view(warp), 160, 160, 20);
        warp.findViewById(R.id.activity_document_touch_next).performClick();
        // Saving may finish off the main thread, so the loop idles the main looper until an
        // activity starts or 20 seconds pass.
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(warp).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent chosen = started(warp, ChooseProcessingActivity.class);
        Parcelable[] uris = chosen.getParcelableArrayExtra("uris");
        File saved = new File(((Uri) uris[0]).getPath());
        assertEquals(warp.getString(R.string.photoFolder), saved.getParentFile().getName());
        Bitmap a = BitmapFactory.decodeFile(original.getPath()), b = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(640, b.getWidth());
        assertEquals(480, b.getHeight());
        // A 640-wide picture spans 320 view columns, so picture column 370 is view column 185
        // (inside the brush) and column 20 is view column 10 (outside it).
        assertNotEquals(a.getPixel(370, 240), b.getPixel(370, 240));
        assertEquals(a.getPixel(20, 240), b.getPixel(20, 240));

        Activity choose = Robolectric.buildActivity(ChooseProcessingActivity.class, chosen).setup().get();
        assertNotNull(((ImageView) choose.findViewById(R.id.imgPicture)).getDrawable());
        choose.findViewById(R.id.btnWarp).performClick();
        Intent again = started(choose, WarpActivity.class);
        assertArrayEquals(uris, again.getParcelableArrayExtra("uris"));
        // The default of true makes a missing extra fail, as well as a true one.
        assertFalse(again.getBooleanExtra("start_from_camera", true));
    }

    @Test
    public void shutterSavesAJpegToWarpAndBackReturnsToTheCamera() throws Exception {
        CameraPreviewActivity home = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        home.findViewById(R.id.btnCamera).performClick();
        Activity rt = Robolectric.buildActivity(RealTimeCameraPreview.class, started(home, RealTimeCameraPreview.class)).setup().get();
        // The field is declared on CameraPreviewActivity but read from the RealTimeCameraPreview
        // instance, so that activity must inherit it.
        Field f = CameraPreviewActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(rt);
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(8, 6);
        camera.setParameters(p);
        // NV21 takes w*h*3/2 bytes, 72 for 8x6; filling them with 128 gives a uniform grey frame.
        byte[] nv21 = new byte[8 * 6 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
        assertNull(shadowOf(rt).getNextStartedActivity()); // no shot before the shutter
        rt.findViewById(R.id.btnShutter).performClick();
        shadowOf(camera).invokePreviewCallback(nv21);

        Intent edit = started(rt, WarpActivity.class);
        assertTrue(edit.getBooleanExtra("start_from_camera", false));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((Uri) edit.getParcelableArrayExtra("uris")[0]).getPath(), o);
        // inJustDecodeBounds reads only the header, giving the type and size without decoding
        // pixels.
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(8, o.outWidth);
        assertEquals(6, o.outHeight);

        WarpActivity warp = open(edit);
        // An editor opened from the camera returns to the camera preview on back, not to the home
        // screen.
        warp.onBackPressed();
        started(warp, RealTimeCameraPreview.class);
    }
}
