/*
 * Runs every test once for each of the two player screens, each opened by Robolectric with the
 * extras of stubs/sample-intent.json against the local video-list server that Start runs. Setup
 * clears FileProvider's root cache, starts the server if needed, builds the screen through its
 * full setup and idles the main thread until the first page's loading dialog closes. The tests
 * then drive the screen through taps, clicks, scrolls, configuration and lifecycle steps, and read
 * its state back from views, the mVideoItems list and Robolectric's shadows.
 */
package com.gardetec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gardetec.Utility.CommanClass;
import com.gardetec.Utility.Constant;
import com.gardetec.model.SubCategoryList;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoView;

/** What each player screen does, run on both screens as Android opens them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VideoStatusDetailTest {

    /**
     * The name pattern labels each run with the screen class, so a failure shows which screen it
     * came from.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return List.of(new Object[]{VideoStatusDetail.class}, new Object[]{VideoStatusDetail2.class});
    }

    private final Class<? extends Activity> screen;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public VideoStatusDetailTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void open() throws Exception {
        // FileProvider keeps the roots it found in a static cache, which would outlive this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence setAccessible and a get on null.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // startServer does nothing while a server is running, so one server serves all tests.
        Start.startServer();
        controller = Robolectric.buildActivity(screen, Start.intent(screen, "stubs/sample-intent.json")).setup();
        activity = controller.get();
        // waitForServer gives up after 1000 rounds of 10 ms, about ten seconds, without failing,
        // so a dialog that never closes shows up only in later asserts.
        Start.waitForServer();
    }

    private VideoView player() {
        return activity.findViewById(R.id.giraffeplayer_video_view);
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.my_recycler_view);
    }

    /** The strip's shown items that are marked playing, by position. */
    private List<Integer> marked() {
        List<Integer> marked = new ArrayList<>();
        // Only rows that are currently attached are looked at, so a marked video scrolled out of
        // view is not counted.
        for (int i = 0; i < strip().getChildCount(); i++) {
            View item = strip().getChildAt(i);
            if (item.isSelected()) {
                marked.add(strip().getChildAdapterPosition(item));
            }
        }
        return marked;
    }

    @SuppressWarnings("unchecked")
    private List<SubCategoryList.HDVIDEOBean> videos() throws Exception {
        // No setAccessible is called, so this works only while mVideoItems is declared on the
        // screen class itself and is reachable from this package.
        return (List<SubCategoryList.HDVIDEOBean>) screen.getDeclaredField("mVideoItems").get(activity);
    }

    private void tap(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be tapped.
        View item = strip().findViewHolderForAdapterPosition(position).itemView;
        // getX and getY are relative to the strip, the same coordinates the strip's touch events
        // and findChildViewUnder use.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down after 50 ms at the same point, well inside the long-press timeout, so
        // the GestureDetector reads a single tap and RecyclerTouchListener calls onClick.
        strip().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    private void downloaded(String name) throws Exception {
        // Only the file's existence matters to the screens' checks; its content is arbitrary.
        Files.writeString(new File(CommanClass.getRootDirPath(activity), name).toPath(), "video");
    }

    @Test
    public void opensWithTheChosenVideoPlaying() {
        // The player's path has the space percent-encoded, while the download request in the
        // download test carries the same URL with a raw space.
        assertEquals("https://videos.example/status/14/friendship%202.mp4", player().getVideoInfo().getUri().toString());
        assertEquals("Friendship 2", player().getVideoInfo().getTitle());
        assertTrue(player().getPlayer().isPlaying());
        // Position 1, the second row, is the one the sample intent opens with.
        assertEquals(List.of(1), marked());
        assertEquals("Friendship 1", ((TextView) strip().getChildAt(0)).getText().toString());
    }

    @Test
    public void tapPlaysTheTappedVideoAndDownloadFollowsIt() {
        GiraffePlayer before = player().getPlayer();
        tap(2);
        // start() leaves a released GiraffePlayer stopped, so calling it on the old player tells a
        // released player from a merely paused one.
        before.start();
        assertFalse("the old stream is released", before.isPlaying());
        assertTrue(player().getPlayer().isPlaying());
        assertEquals("Friendship 3", player().getVideoInfo().getTitle());
        assertEquals("https://videos.example/status/14/friendship_3.mp4", player().getVideoInfo().getUri().toString());
        assertEquals(List.of(2), marked());

        activity.findViewById(R.id.videoDownload).performClick();
        // Request 0 is the first download of this test, so the download takes the URL of the
        // tapped video, not the one the screen opened with.
        assertEquals(Uri.parse("https://videos.example/status/14/friendship_3.mp4"), shadowOf(downloads().getRequest(0)).getUri());
    }

    @Test
    public void scrollingTheStripPagesInEveryVideoOnceInOrder() throws Exception {
        List<String> expected = new ArrayList<>();
        // The expected order comes from the first category in the data file, so this assumes the
        // sample intent names that category.
        for (JsonElement video : JsonParser.parseString(Files.readString(Path.of("stubs/videos.json")))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("videos")) {
            expected.add(video.getAsJsonObject().get("video_title").getAsString());
        }
        // At most five rounds, so a stalled paging ends the loop and the assert below shows what
        // was loaded.
        for (int i = 0; i < 5 && videos().size() < expected.size(); i++) {
            strip().scrollToPosition(videos().size() - 1);
            Start.waitForServer();
        }
        List<String> titles = new ArrayList<>();
        for (SubCategoryList.HDVIDEOBean video : videos()) {
            titles.add(video.getVideo_title());
        }
        assertEquals(expected, titles);
        Dialog lastLoading = ShadowDialog.getLatestDialog();
        assertFalse(lastLoading.isShowing());

        // Going back to the top first makes the later jump to the end move the strip again.
        strip().scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        strip().scrollToPosition(videos().size() - 1);
        Start.waitForServer();
        // The same dialog object as before means no new loading dialog, and so no new page
        // request, was started.
        assertSame("no request once Total_Video is loaded", lastLoading, ShadowDialog.getLatestDialog());
        assertEquals(expected.size(), videos().size());
    }

    @Test
    public void aFailedPageRequestShowsItsMessage() throws Exception {
        // With the server down the next page request cannot connect; the finally block restarts it
        // on the same port, since startServer reuses the port field, so the retry below and later
        // tests reach it.
        Start.stopServer();
        try {
            strip().scrollToPosition(videos().size() - 1);
            Start.waitForServer();
        } finally {
            Start.startServer();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        // The loading dialog is dismissed on failure too; otherwise waitForServer would run out
        // its full ten seconds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        strip().scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        strip().scrollToPosition(videos().size() - 1);
        Start.waitForServer();
        assertEquals("the failed page is asked for again", 12, videos().size());
        // Title 12 at index 11 shows that the retry asked for the page that failed, leaving no gap
        // or duplicate in the list.
        assertEquals("Friendship 12", videos().get(11).getVideo_title());
    }

    @Test
    public void downloadEnqueuesIntoTheAppsMusicFolderOnceThenSaysDownloaded() throws Exception {
        activity.findViewById(R.id.videoDownload).performClick();
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(Uri.parse("https://videos.example/status/14/friendship 2.mp4"), shadowOf(request).getUri());
        // The destination is the URL's last segment, kept as it is, inside getRootDirPath's
        // folder.
        assertEquals(new File(CommanClass.getRootDirPath(activity), "friendship 2.mp4").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());

        downloaded("friendship 2.mp4");
        // With the file already in place, the second click must enqueue nothing and only show the
        // toast.
        activity.findViewById(R.id.videoDownload).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertEquals("Your video is downloaded complete.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsADownloadedVideoToWhatsApp() throws Exception {
        downloaded("friendship 2.mp4");
        activity.findViewById(R.id.shareApp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        // The expected URI has the authority com.gardetec.provider and the space percent-encoded
        // as %20.
        assertEquals(Uri.parse("content://com.gardetec.provider/videos/Music/VideoStatus/friendship%202.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Sharing a file that is already downloaded must not start a download.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aVideoWhoseFileNameHasNoDotDownloadsAndShares() throws Exception {
        Intent intent = Start.intent(screen, "stubs/sample-intent.json");
        // Drops the extension from the video's file name in the Object JSON, so the URL's last
        // segment has no dot.
        intent.putExtra("Object", intent.getStringExtra("Object").replace("friendship 2.mp4", "friendship 2"));
        // A second screen is opened with the changed intent; controller still belongs to the first
        // one.
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        Start.waitForServer();
        activity.findViewById(R.id.videoDownload).performClick();
        assertEquals(new File(CommanClass.getRootDirPath(activity), "friendship 2").getPath(),
                shadowOf(downloads().getRequest(0)).getDestination().getPath());
        downloaded("friendship 2");
        activity.findViewById(R.id.shareApp).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        activity.findViewById(R.id.rateApplication).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.gardetec"), rate.getData());
    }

    @Test
    public void landscapeHidesTheStripAndButtonsAndPortraitShowsThem() {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // The same instance after the change shows the screen handles the orientation itself
        // instead of being recreated, so playback is not restarted.
        assertSame(activity, controller.get());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFullScreen).getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFullScreen).getVisibility());
    }

    @Test
    public void pauseBackAndDestroyStopThePlayer() {
        GiraffePlayer playing = player().getPlayer();
        controller.pause();
        assertFalse(playing.isPlaying());
        // resume followed by start() brings playback back, which shows that pause did not release
        // the player.
        controller.resume();
        playing.start();

        // Back must finish the screen and release the player, so start() after it leaves the
        // player stopped.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        playing.start();
        assertFalse("released on back", playing.isPlaying());
    }

    @Test
    public void destroyingTheScreenReleasesThePlayer() {
        GiraffePlayer playing = player().getPlayer();
        // Runs the lifecycle down to destroy without going back first, so release must also happen
        // in the teardown path.
        controller.pause().stop().destroy();
        playing.start();
        assertFalse(playing.isPlaying());
    }

    @Test
    public void aBannerIsPlacedInAdslayout() {
        assertTrue(((ViewGroup) activity.findViewById(R.id.adslayout)).getChildAt(0) instanceof AdView);
        // The interstitial flag is still false once the screen is open.
        assertFalse(Constant.AllowToOpenAdvertise);
    }
}
