package com.zentenia.app_photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.lansatec.apps.funny.photo.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The slow-shutter camera: record frames, blend them into a JPEG or movie, save, share, play. */
@RunWith(RobolectricTestRunner.class)
public class SlowShutterTest {
    private static final int W = 16, H = 8;
    private final List<Runnable> jobs = new ArrayList<>(); // AsyncTask work, run by the tests

    @Before public void holdBackgroundWork() { ShadowPausedAsyncTask.overrideExecutor(jobs::add); }

    @After public void clearFrames() { CameraPreviewActivity.frameSaver = new FrameSaver(); }

    @Test
    public void recordBlendsFramesIntoJpegThenSaveShareAndMenu() throws Exception {
        GIFProcessingActivity a = record();
        View lock = a.findViewById(R.id.imgFullLockScreen);
        ProgressBar progress = a.findViewById(R.id.pbBitmapCreation);
        jobs.remove(0).run();
        int shown = 0;
        for (int i = 0; i < 50 && lock.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown = Math.max(shown, progress.getProgress());
        }
        assertEquals(100, shown);
        // the frames blend to their average, on screen and in the JPEG
        assertColor(0xA47484, ((BitmapDrawable) a.<ImageView>findViewById(R.id.gif_image).getDrawable()).getBitmap());
        File jpeg = written(".jpg");
        assertColor(0xA47484, BitmapFactory.decodeFile(jpeg.getPath()));

        a.findViewById(R.id.imgSaveHdr).performClick();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.imgShareHdr).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(jpeg.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        View menu = a.findViewById(R.id.shareMenu), select = a.findViewById(R.id.btnMenuSelect);
        select.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        select.performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        select.performClick();
        a.findViewById(R.id.btnBack).performClick(); // only closes the open menu
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void movieSettingSavesMp4OfAllFramesThenPlaysUntilBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("generate_movie", true).commit();
        GIFProcessingActivity a = record();
        SeekBar seekBar = a.findViewById(R.id.sbFrameDelay);
        seekBar.setProgress(seekBar.getMax());
        assertEquals(100, CameraPreviewActivity.frameSaver.getDelay());
        runJobs();
        a.findViewById(R.id.imgSaveHdr).performClick();
        runJobs();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        byte[] mp4 = Files.readAllBytes(written(".mp4").toPath());
        String boxes = new String(mp4, "ISO-8859-1");
        assertEquals(4, boxes.indexOf("ftyp"));
        assertEquals(20, ByteBuffer.wrap(mp4, boxes.indexOf("stsz") + 12, 4).getInt()); // sample count

        FrameDecoderView player = a.findViewById(R.id.gif_image);
        List<Integer> played = new ArrayList<>();
        player.setOnPlaying(played::add);
        // a busy screen takes several frames at once
        for (long end = System.currentTimeMillis() + 5000; played.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(played.size() >= 2);
        Bitmap frame = ((BitmapDrawable) player.getDrawable()).getBitmap();
        int blue = frame.getPixel(0, 0) & 0xff;
        assertTrue("a frame, not the blend", blue < 55 || blue > 210);

        a.findViewById(R.id.btnBack).performClick();
        assertFalse(player.isAnimating());
        assertEquals(0, CameraPreviewActivity.frameSaver.getSize());
        assertEquals(CameraPreviewActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void gifHoldsFramesAtDelayAndCancelledOrEmptyEncodingsFinishEmpty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String folder = app.getCacheDir().getPath();
        FrameSaver frames = new FrameSaver();
        for (int y : new int[] {60, 200, 60}) frames.addFrame(frame(y, 128), W, H);
        frames.setDelay(300);
        byte[] gif = Files.readAllBytes(new File(encode(new GIFEncoding(app, folder, "a.gif", frames), false)).toPath());
        String text = new String(gif, "ISO-8859-1");
        assertTrue(text.startsWith("GIF89a"));
        assertEquals(3, text.split("\u0021\u00f9\u0004", -1).length - 1); // one per frame
        assertEquals(30, gif[text.indexOf("\u0021\u00f9\u0004") + 4]); // in 1/100 s

        assertEquals("", encode(new GIFEncoding(app, folder, "b.gif", frames), true));
        assertEquals("", encode(new GIFEncoding(app, folder, "c.gif", new FrameSaver()), false));
    }

    /** Records on the home screen; a stale frame and one sent before Record don't count. */
    private GIFProcessingActivity record() {
        CameraPreviewActivity home = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        Camera.Parameters size = home.camera.getParameters();
        size.setPreviewSize(W, H);
        home.camera.setParameters(size);
        CameraPreviewActivity.frameSaver.addFrame(frame(0, 128), W, H);
        shadowOf(home.camera).invokePreviewCallback(frame(0, 128));
        assertEquals(1, CameraPreviewActivity.frameSaver.getSize()); // not recording yet
        home.findViewById(R.id.btnRecord).performClick();
        for (int i = 0; i < CameraPreviewActivity.FRAMES_TO_RECORD; i++)
            shadowOf(home.camera).invokePreviewCallback(i % 2 == 0 ? frame(60, 168) : frame(200, 128)); // RGB 115,18,51; 214 gray
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GIFProcessingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GIFProcessingActivity.class, next).setup().get();
    }

    private String encode(FrameEncoder encoder, boolean cancel) {
        String[] finished = new String[1];
        encoder.setOnEncoding(new OnEncoding() {
            public void onStart(String path) {}
            public void onAddFrame(int frame) {}
            public void onFinish(String path) { finished[0] = path; }
        });
        encoder.startEncoding();
        if (cancel) encoder.cancelEncoding(true);
        runJobs();
        return finished[0];
    }

    private void runJobs() {
        while (!jobs.isEmpty()) jobs.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] frame(int y, int v) { // NV21: Y plane, then V U pairs
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, W * H, (byte) y);
        for (int i = W * H; i < nv21.length; i += 2) nv21[i] = (byte) v;
        return nv21;
    }

    private static File written(String ext) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "FunnyPhoto")
                .listFiles((dir, name) -> name.endsWith(ext));
        assertEquals(1, files.length);
        return files[0];
    }

    private static void assertColor(int rgb, Bitmap bitmap) {
        int c = bitmap.getPixel(W - 1, H - 1);
        for (int shift = 0; shift <= 16; shift += 8) assertEquals((rgb >> shift) & 0xff, (c >> shift) & 0xff, 3);
    }
}
