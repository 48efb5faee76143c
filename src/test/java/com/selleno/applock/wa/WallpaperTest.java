/*
 * Drives the wallpaper flow under Robolectric: WallpapeActivity's grid and gallery button, the
 * CropActivity that its gallery result starts, and the PIN and pattern lock views that show the
 * result. The choice travels only through the "MyPreferences" file, with "bg" holding a number and
 * "bgg" the Base64 JPEG of a crop. Each test therefore acts, asserts on those keys and then builds
 * a lock background to see what it reads. The crop window is read through Edge's static
 * coordinates, which dragging CropImageView moves.
 */
package com.selleno.applock.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.lo.patterLockView;
import com.selleno.applock.lo.pinlockvews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The colour of every pixel of the picked image; it is checked after a lossy JPEG round trip,
     * hence the tolerance of 8 per channel.
     */
    private static final int PICKED_COLOR = 0x2050C0;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file that the activities write. Reads use a default unlike the expected value, so a
     * missing key fails the assertion rather than passing by chance.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        StartFlow.start();
    }

    /** The background of the PIN (pin true) or pattern lock screen, built and laid out as an overlay is. */
    private ImageView lockBackground(boolean pin) {
        // The lock view constructors fill root, and the background is then found in it by
        // R.id.bg_layout.
        RelativeLayout root = new RelativeLayout(app);
        if (pin) {
            new pinlockvews(root, app.getPackageName(), app, null);
        } else {
            new patterLockView(root, app.getPackageName(), app, null);
        }
        // An exact 320x480 pass gives the background a nonzero size; at 0x0, Glide would keep
        // waiting and never load.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 480);
        ImageView background = root.findViewById(R.id.bg_layout);
        // What a window does before drawing: Glide waits for it to learn the view's size.
        background.getViewTreeObserver().dispatchOnPreDraw();
        return background;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are local to the view, since the event is dispatched to it directly
        // rather than through a window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void chosenGradientIsStoredAndShownByTheLockScreens() {
        WallpapeActivity wall = Robolectric.buildActivity(WallpapeActivity.class).setup().get();
        GridView grid = wall.findViewById(R.id.gridwall);
        // Grid positions count from 0 and "bg" from 1: position 2 stores 3, and position 0 stores
        // 1 in the ads test.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(3, prefs.getInt("bg", 1));
        for (boolean pin : new boolean[]{true, false}) {
            // Both lock screens must load the third gradient as a resource; getCreatedFromResId
            // gives the resource id that a drawable was inflated from.
            assertEquals(R.drawable.gradient_three, shadowOf(lockBackground(pin).getDrawable()).getCreatedFromResId());
        }
    }

    /** A picked 300x200 image of one colour, as a file uri. */
    private static Uri pickedImage() throws Exception {
        // A real PNG on disk, 300 wide and 200 tall, so the crop works on decoded landscape
        // pixels.
        File file = File.createTempFile("picked", ".png");
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, PICKED_COLOR);
            }
        }
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void pickedImageIsCroppedAtTheScreenRatioStoredAndShownByTheLockScreens() throws Exception {
        WallpapeActivity wall = Robolectric.buildActivity(WallpapeActivity.class).setup().get();
        wall.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Robolectric records the pick both in its for-result queue and in its plain
        // started-activity queue, and each read takes it from one of them; the next plain read
        // then returns the crop.
        assertEquals(pick, shadowOf(wall).getNextStartedActivity());
        // receiveResult matches the pick intent to its request code and calls onActivityResult
        // with the file uri.
        shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage()));
        Intent crop = shadowOf(wall).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());

        // Robolectric does not start activities itself, so the crop screen is built from the very
        // intent that the wallpaper screen sent.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        CropImageView view = activity.findViewById(R.id.CropImageView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The window opens at the screen's width over its full height, with both bars included.
        float screenRatio = (float) metrics.widthPixels
                / (metrics.heightPixels + activity.getStatusBarHeight() + activity.getNvaigationBarHeight());
        assertEquals(screenRatio, Edge.getWidth() / Edge.getHeight(), 0.001f);

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        // A touch away from the corners moves nothing.
        drag(view, (left + right) / 2, (top + bottom) / 2, 20, 20);
        assertEquals(left, Edge.LEFT.getCoordinate(), 0);
        assertEquals(top, Edge.TOP.getCoordinate(), 0);
        // Dragging near the top-left corner inwards moves that corner, at the same ratio.
        drag(view, left + 3, top + 3, 10, 40);
        // TOP follows the finger's 40 pixels exactly; LEFT is derived from the new height to keep
        // the ratio, so only its direction is checked.
        assertEquals(top + 40, Edge.TOP.getCoordinate(), 0.01f);
        assertTrue(Edge.LEFT.getCoordinate() > left);
        assertEquals(right, Edge.RIGHT.getCoordinate(), 0.01f);
        assertEquals(bottom, Edge.BOTTOM.getCoordinate(), 0.01f);
        assertEquals(screenRatio, Edge.getWidth() / Edge.getHeight(), 0.001f);
        // The crop, in the image's own pixels, is the smaller window at the same ratio.
        Bitmap cropped = view.getCroppedImage();
        // The untouched window spans the image's full 200-pixel height (see the rotate test), so
        // the shrunk one must be shorter.
        assertTrue(cropped.getHeight() < 200);
        assertEquals(screenRatio, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);

        shadowOf(activity).clickMenuItem(R.id.done);
        assertTrue(activity.isFinishing());
        // After a crop, "bg" is 0, outside the grid's numbers, which start at 1.
        assertEquals(0, prefs.getInt("bg", 1));
        byte[] jpeg = Base64.decode(prefs.getString("bgg", ""), Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(cropped.getWidth(), stored.getWidth());
        assertEquals(cropped.getHeight(), stored.getHeight());
        int pixel = stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
        assertEquals(Color.red(PICKED_COLOR), Color.red(pixel), 8);
        assertEquals(Color.green(PICKED_COLOR), Color.green(pixel), 8);
        assertEquals(Color.blue(PICKED_COLOR), Color.blue(pixel), 8);

        for (boolean pin : new boolean[]{true, false}) {
            ImageView background = lockBackground(pin);
            // Glide decodes off the main thread and posts the result to the main looper; each pass
            // runs what was posted, then sleeps to give the decoder time, for up to 10 seconds.
            long end = System.currentTimeMillis() + 10_000;
            while (background.getDrawable() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The decoded crop, loaded by Glide, rather than a background resource.
            assertTrue(background.getDrawable() instanceof BitmapDrawable);
            // -1 means the drawable came from no resource, so neither screen fell back to a
            // gradient.
            assertEquals(-1, shadowOf(background.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void rotateTurnsTheImageAndCancelBackAndHomeLeaveWithoutStoring() throws Exception {
        // Seeded so that the end of the test can show that cancelling, back and home leave it
        // unchanged.
        prefs.edit().putInt("bg", 5).commit();
        WallpapeActivity wall = Robolectric.buildActivity(WallpapeActivity.class).setup().get();
        wall.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivity();
        shadowOf(wall).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(wall).getNextStartedActivity());

        // Starts the crop screen directly, with the picked file's uri in the "imageUri" extra,
        // skipping the picker.
        Intent intent = new Intent(app, CropActivity.class).putExtra("imageUri", pickedImage().toString());
        CropActivity back = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = back.findViewById(R.id.CropImageView);
        // The landscape image gives a full-height window of its 200 pixels; upright it has 300.
        assertEquals(200, view.getCroppedImage().getHeight());
        shadowOf(back).clickMenuItem(R.id.rotate);
        // Rotating makes the image 300 tall, and the full-height window follows.
        assertEquals(300, view.getCroppedImage().getHeight());
        back.onBackPressed();
        assertTrue(back.isFinishing());

        // A second instance from the same intent, left by the action bar's up button, whose id is
        // android.R.id.home.
        CropActivity home = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
        assertEquals(5, prefs.getInt("bg", 1));
        assertFalse(prefs.contains("bgg"));
    }

    @Test
    public void withAdsOnTheChoicesAndTheBackStillGoThrough() throws Exception {
        StartFlow.startWithAds("2");
        WallpapeActivity wall = Robolectric.buildActivity(WallpapeActivity.class).setup().get();
        GridView grid = wall.findViewById(R.id.gridwall);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(1, prefs.getInt("bg", 5));
        wall.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivity();
        shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage()));
        assertEquals(CropActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        // Leaving the wallpaper screen also goes through an interstitial.
        wall.onBackPressed();
        assertTrue(wall.isFinishing());
        // the banner, then the choice's, the crop's and the back's interstitials, each AdMob first
        List<String> expected = new ArrayList<>(Arrays.asList("admob banner: No fill", "fb banner: No fill", "startapp banner: no fill"));
        for (int i = 0; i < 3; i++) {
            expected.addAll(Arrays.asList("admob interstitial: No fill", "fb interstitial: No fill"));
        }
        assertEquals(expected, StartFlow.log("AdsCall"));
    }
}
