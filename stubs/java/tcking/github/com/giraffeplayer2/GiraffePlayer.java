// Stand-in for giraffeplayer2's player (not served by Maven Central): it keeps the play state only.
// A released player starts no more.
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {
    private boolean playing;
    private boolean released;

    public void start() {
        playing = !released;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public void setDisplayModel(int displayModel) {
    }
}
