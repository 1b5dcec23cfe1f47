/*
 * Exercises the full-screen media viewers. Each test uploads a file for a new logged-in user
 * through the app's own Retrofit service, starts the app on the dashboard, opens the own profile
 * from the drawer header and taps the first grid item. The image test checks the loaded drawable's
 * shape and that a synthetic pinch enlarges the zoom. The video test checks the player's source,
 * the buffering spinner and both directions of the full-screen toggle across orientation changes.
 * The private helpers build these steps: the upload, the tap, the image-matrix scale and
 * two-finger touch events.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.utils.MultipartHelper;
import com.vellavia.talent.support.utils.TouchImageView;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.imageView.ImageFullActivity;
import com.vellavia.talent.view.video_preview.VideoPreviewActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MediaViewTest extends AppTest {

    /** An image tapped in the own profile's grid opens full screen, loaded by Glide and zoomable. */
    @Test
    public void imageOpensFullScreenAndZooms() throws Exception {
        // A 40x30 image is written so its 4:3 shape can be told apart from the square placeholder.
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = upload(png);
        ImageFullActivity full = follow(tapFirstMedia(), ImageFullActivity.class);

        assertEquals(url, full.getIntent().getStringExtra("imageUrl"));
        TouchImageView image = full.findViewById(R.id.image);
        // The placeholder is square; the uploaded image is 4:3.
        waitUntil("the uploaded image shown", () -> image.getDrawable() != null && Math.abs(image.getDrawable().getIntrinsicWidth() * 3
                - image.getDrawable().getIntrinsicHeight() * 4) < 4);
        // The scale after the image is fitted to the view, taken before the pinch as the baseline.
        float fitted = scale(image);
        // Spreading the fingers from 200 to 600 pixels triples the span; the check asks only for
        // more than double, leaving slack.
        pinch(image, 200, 600);
        assertTrue(scale(image) > fitted * 2);
    }

    /** An .mp4 tapped in the grid plays in the preview; spinner while buffering; full screen both ways. */
    @Test
    public void videoPlaysWithSpinnerAndTogglesFullScreen() throws Exception {
        File mp4 = File.createTempFile("clip", ".mp4");
        mp4.deleteOnExit();
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        String url = upload(mp4);
        DashBoardActivity dash = tapFirstMedia();
        // A one-slot array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil("the video preview", () -> (next[0] = shadowOf(dash).getNextStartedActivity()) != null);
        // Robolectric records the started intent without launching it, so the preview is built
        // from that intent; the controller is kept for the configuration changes below.
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, next[0]).setup();
        VideoPreviewActivity video = controller.get();

        PlayerView playerView = video.findViewById(R.id.player_container);
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        // The player must be preparing exactly the uploaded url.
        assertEquals(Uri.parse(url), ((ExtractorMediaSource) player.getMediaSource()).getUri());
        View spinner = video.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Advancing the main looper by the player's BUFFERING_MS lets buffering end, after which
        // the spinner must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SimpleExoPlayer.BUFFERING_MS));
        assertEquals(View.INVISIBLE, spinner.getVisibility());

        View fullScreen = video.findViewById(R.id.exo_full_screen);
        // The first click enters full screen: landscape requested, toolbar gone, fullscreen window
        // flag set.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.GONE, video.getToolbar().getVisibility());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A requested orientation does not rotate the test device, so the landscape qualifier and
        // a configuration change are applied by hand to run the landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the player fills the screen height.
        assertEquals(video.getResources().getDisplayMetrics().heightPixels, playerView.getLayoutParams().height);
        assertEquals(View.GONE, video.findViewById(R.id.message_container).getVisibility());

        // The second click must undo each of those changes.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, video.getToolbar().getVisibility());
        assertEquals(0, video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Portrait height is width times 9/16; a 320-pixel width gives 180, with integer division
        // dropping any remainder.
        assertEquals(video.getResources().getDisplayMetrics().widthPixels * 9 / 16, playerView.getLayoutParams().height);
        assertEquals(View.VISIBLE, video.findViewById(R.id.message_container).getVisibility());
    }

    /** Uploads the file for a new logged-in user through the app's API; answers its url. */
    private String upload(File file) {
        // A fresh user, so the uploaded file is what sits first in the grid tapped later.
        LoginResponse user = logInNewUser("mv@example.com", "Mia Vance", "2");
        WebserviceBuilder service = RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
        // blockingFirst waits for the response; the data is read as a map because only its url
        // entry is needed.
        Object data = service.uploadMedia(MultipartHelper.INSTANCE.createTextPart(String.valueOf(user.getUserId())),
                MultipartHelper.INSTANCE.createFilePart("file", file)).blockingFirst().getData();
        return (String) ((Map<?, ?>) data).get("url");
    }

    /** From the start: dashboard, drawer header to the own profile, a tap on the first media. */
    private DashBoardActivity tapFirstMedia() {
        // startApp lands on the dashboard here because upload has already logged a user in.
        DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
        dash.findViewById(R.id.ll_profile).performClick();
        // Not the progress footer, which shows while the first page loads.
        waitUntil("the profile grid", () -> firstMedia(dash) != null && firstMedia(dash).itemView.findViewById(R.id.img_profile_list) != null);
        // The click goes to the image inside the row, which the wait above has found present.
        firstMedia(dash).itemView.findViewById(R.id.img_profile_list).performClick();
        return dash;
    }

    private static RecyclerView.ViewHolder firstMedia(DashBoardActivity dash) {
        RecyclerView grid = dash.findViewById(R.id.rv_profile_image);
        // Null while the grid is not in the layout yet or position 0 has no bound holder, which
        // the wait treats as not ready.
        return grid == null ? null : grid.findViewHolderForAdapterPosition(0);
    }

    /**
     * Reads MSCALE_X from the view's image matrix, the horizontal scale factor.
     */
    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers placed apart by from pixels and spread to to pixels. */
    private static void pinch(TouchImageView image, int from, int to) {
        // All events share one start time, with later events stamped 10 ms apart, so the gesture
        // reads as one continuous touch.
        long t = SystemClock.uptimeMillis();
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx, cy, from, 1));
        // The pointer index sits in the action's upper bits, so 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT marks the second finger as the one going down.
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from, 2));
        // Ten moves spread the span evenly: from 200 to 600 it goes 240, 280 and on to 600, in
        // integer steps of 40.
        for (int i = 1; i <= 10; i++) {
            image.dispatchTouchEvent(event(t + 10 * i, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 10, 2));
        }
        // The second finger lifts first, then ACTION_UP with one pointer ends the gesture.
        image.dispatchTouchEvent(event(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to, 2));
        image.dispatchTouchEvent(event(t + 130, MotionEvent.ACTION_UP, cx, cy, to, 1));
    }

    /**
     * Places the fingers on the horizontal line through the centre, span apart: finger 0 at cx -
     * span/2 and finger 1 at cx + span/2, so a single finger sits left of centre.
     */
    private static MotionEvent event(long time, int action, float cx, float cy, int span, int fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2f : span / 2f);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Uses time as both down time and event time; precision is 1 on both axes, and meta state,
        // buttons, device, edge flags, source and flags are zero.
        return MotionEvent.obtain(time, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
