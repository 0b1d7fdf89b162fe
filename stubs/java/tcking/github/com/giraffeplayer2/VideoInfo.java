// Stand-in for giraffeplayer2's VideoInfo (not served by Maven Central): the path and title of what its
// VideoView plays, shown in that view; the options of a real decoder are taken and have no effect.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;
import android.view.View;

public class VideoInfo {
    private final VideoView view;
    private Uri uri;
    private String title;

    VideoInfo(VideoView view) {
        this.view = view;
    }

    void setUri(String path) {
        uri = Uri.parse(path);
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        view.topBar.setText(title);
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        view.topBar.setVisibility(showTopBar ? View.VISIBLE : View.GONE);
        return this;
    }

    public VideoInfo setBgColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public int getRetryInterval() {
        return 0;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        return this;
    }

    public VideoInfo setFullScreenAnimation(boolean fullScreenAnimation) {
        return this;
    }

    public VideoInfo addOption(Option option) {
        return this;
    }
}
