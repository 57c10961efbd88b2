package core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps one MMAPI Player per instance. volume and musicEnabled are shared by all instances.
 */
public final class MusicPlayer implements PlayerListener
{
    private Player player;
    public static int volume = 60;
    public static boolean musicEnabled = true;
    private String path;

    /**
     * Only non-wav paths are recorded in GameScreen.musicPath, so sound effects never replace the
     * track that is restarted after a pause.
     */
    public MusicPlayer(final String path) {
        this.path = path;
        if (path.indexOf("wav") == -1) {
            GameScreen.musicPath = path;
        }
    }

    /**
     * A loopCount of -1 loops forever and 1 plays once. Wav files get 20 more volume,
     * which VolumeControl caps at 100. Wav files are also skipped when musicEnabled is false; midi
     * and mp3 ignore that flag.
     */
    public final void play(final int loopCount) {
        int level = MusicPlayer.volume;
        String s = null;
        final String substring = this.path.substring(this.path.indexOf(".") + 1, this.path.length());
        if (substring.endsWith("mid")) {
            s = "audio/midi";
        }
        else if (substring.endsWith("wav")) {
            s = "audio/x-wav";
            if (level != 0) {
                level += 20;
            }
            if (!MusicPlayer.musicEnabled) {
                return;
            }
        }
        else if (substring.endsWith("mp3")) {
            s = "audio/mpeg";
        }
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.path);
        try {
            if (resourceAsStream != null) {
                // Closes any earlier player first, so an instance holds at most one.
                this.release();
                (this.player = Manager.createPlayer(resourceAsStream, s)).realize();
                this.player.prefetch();
                this.player.setLoopCount(loopCount);
                // Only single plays register the listener, which closes the player at end of
                // media.
                if (loopCount == 1) {
                    this.player.addPlayerListener(this);
                }
                ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(level);
                resourceAsStream.close();
            }
            else {
                System.out.println("no find/music/" + this.path);
            }
        }
        catch (Exception e) {
            System.out.println(String.valueOf(this.path) + "error");
            try {
                resourceAsStream.close();
            }
            catch (Exception ex) {}
        }
    }

    public final void setVolume(final int n) {
        try {
            MusicPlayer.volume = n;
            // getControl is unavailable in the CLOSED and UNREALIZED states. The new level is then
            // only kept in volume for the next play.
            if (this.player != null && (this.player.getState() != Player.CLOSED && this.player.getState() != Player.UNREALIZED)) {
                ((VolumeControl)this.player.getControl("VolumeControl")).setLevel(MusicPlayer.volume);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        try {
            if (this.player != null) {
                this.player.start();
            }
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void release() {
        try {
            if (this.player != null) {
                // Only a running player needs stop before close.
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }
                this.player.close();
                this.player = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playerUpdate(final Player player, final String event, final Object o) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            player.close();
        }
    }
}
