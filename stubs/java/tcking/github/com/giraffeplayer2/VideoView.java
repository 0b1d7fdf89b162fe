// Stand-in for giraffeplayer2's VideoView (not served by Maven Central): a black view with the video's
// title in its top bar. It decodes and shows no frames; each path gets a fresh GiraffePlayer.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoView extends FrameLayout {
    final TextView topBar;
    private final VideoInfo videoInfo = new VideoInfo(this);
    private GiraffePlayer player = new GiraffePlayer();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        topBar = new TextView(context);
        topBar.setTextColor(Color.WHITE);
        topBar.setPadding(16, 16, 16, 16);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public VideoView setVideoPath(String path) {
        videoInfo.setUri(path);
        player = new GiraffePlayer();
        return this;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
