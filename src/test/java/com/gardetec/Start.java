package com.gardetec;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import tcking.github.com.giraffeplayer2.VideoView;
import videolist.VideoListServer;

/**
 * The start: opens a screen under Robolectric, Android's host here, as Android would, with the intent
 * extras read from a JSON file, after starting the video-list server stand-in and pointing ApiClient at
 * it; then prints what the screen shows and draws it to a PNG. The README's start command runs it:
 * mvn -q test -Dtest=Start -Dscreen=VideoStatusDetail2 -Dintent=stubs/sample-intent.json -Dpng=screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static VideoListServer server;
    private static int port;

    /** Starts the server stand-in, on the port it had before if it was stopped, and points ApiClient at it. */
    static void startServer() throws IOException {
        if (server == null) {
            server = new VideoListServer(port, "stubs/videos.json");
            port = server.getPort();
            System.setProperty("videolist.url", "http://127.0.0.1:" + port + "/");
        }
    }

    static void stopServer() {
        server.stop();
        server = null;
    }

    /** The intent Android hands the screen, its extras from the file. */
    static <T extends Activity> Intent intent(Class<T> screen, String file) throws IOException {
        JsonObject extras = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Object", extras.get("Object").toString())
                .putExtra("index", extras.get("index").getAsInt())
                .putExtra("pagenumber", extras.get("pagenumber").getAsInt())
                .putExtra("totalItems", extras.get("totalItems").getAsInt())
                .putExtra("masterCat", extras.get("masterCat").getAsString());
    }

    /** Runs the main thread until the loading dialog of a page request has closed. */
    static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            if (loading == null || !loading.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void open() throws Exception {
        startServer();
        Class<? extends Activity> screen = Class.forName("com.gardetec." + System.getProperty("screen", "VideoStatusDetail"))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent(screen, System.getProperty("intent", "stubs/sample-intent.json")))
                .setup().get();
        waitForServer();
        VideoView player = activity.findViewById(R.id.giraffeplayer_video_view);
        System.out.println(screen.getSimpleName() + (player.getPlayer().isPlaying() ? " plays " : " stopped at ")
                + player.getVideoInfo().getTitle() + " from " + player.getVideoInfo().getUri());
        System.out.println("Strip:");
        RecyclerView strip = activity.findViewById(R.id.my_recycler_view);
        for (int position = 0; position < strip.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(holder, position);
            TextView title = (TextView) holder.itemView;
            System.out.println((title.isSelected() ? "  > " : "    ") + title.getText() + (title.isSelected() ? "  (playing)" : ""));
        }
        System.out.print("Buttons:");
        for (int id : new int[]{R.id.videoDownload, R.id.shareApp, R.id.rateApplication}) {
            System.out.print(" [" + activity.findViewById(id).getContentDescription() + "]");
        }
        System.out.println();
        View screenView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png);
    }
}
