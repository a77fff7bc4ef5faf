/*
 * Plays MIDI resources named "/<id>.mid" through one MMAPI Player at a time, releasing the
 * previous player before creating the next. The requested id and loop count are recorded even when
 * nothing plays, so resume can restart a track after muting. Volume is applied through the
 * player's VolumeControl, and the shared instance is registered as listener, although playerUpdate
 * ignores all events.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private static final String[] MIME_TYPES = {
            "audio/midi", "audio/midi", "audio/midi",
            "audio/midi", "audio/midi", "audio/midi", "audio/midi"
    };
    /**
     * Set by the constructor and registered as the listener on every player created.
     */
    private static SoundPlayer instance;
    private Player player = null;
    public int volume = 0;
    private VolumeControl volumeControl = null;
    public int currentId;
    public int loopCount;
    private boolean muted;

    public SoundPlayer() {
        instance = this;
        this.volume = 100;
        this.currentId = -1;
        this.loopCount = -1;
        this.muted = false;
    }

    // Closes the current player and frees all resources
    public final void release() {
        try {
            if (this.player != null) {
                // Stopping a started player returns it to PREFETCHED, so the next check then
                // deallocates it before close.
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }
                if (this.player.getState() == Player.PREFETCHED) {
                    this.player.deallocate();
                }
                this.player.close();
                this.player = null;
                this.volumeControl = null;
            }
        } catch (Exception ignored) {
        }
    }

    // Resets volume to maximum
    public final void resetVolume() {
        this.volume = 100;
        if (this.volumeControl != null) {
            this.volumeControl.setLevel(this.volume);
        }
    }

    // Plays the specified MIDI with the given loop count
    public final void play(int id, int loops) {
        // Recorded before the -1 and mute checks, so a muted request is still remembered for
        // resume.
        this.currentId = id;
        this.loopCount = loops;
        if (id == -1) {
            return;
        }
        if (this.muted) {
            return;
        }
        this.release();
        try {
            // The file name comes from the id, for example id 3 loads "/3.mid".
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + id + ".mid"), MIME_TYPES[0]);
            // Realize and prefetch run before start, so the player reaches PREFETCHED before
            // playback begins.
            if (this.player.getState() == Player.UNREALIZED) {
                this.player.realize();
            }
            if (this.player.getState() == Player.REALIZED) {
                this.player.prefetch();
            }
            this.player.addPlayerListener(instance);
            this.player.setLoopCount(loops);
            this.volumeControl = null;
            this.volumeControl = (VolumeControl) ((Controllable) this.player).getControl("VolumeControl");
            this.volumeControl.setLevel(this.volume);
            this.player.start();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("sound:").append(e.toString()).toString());
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
        // Unmuting does not restart playback; a later play or resume call is needed for that.
        if (this.muted) this.release();
    }

    public final boolean isMuted() {
        return this.muted;
    }

    // Stops and releases audio playback entirely
    public final void stop() {
        // After stop, resume calls play(-1, -1), which returns at once.
        this.currentId = -1;
        this.loopCount = -1;
        this.release();
    }

    // Restarts the current track if it loops indefinitely
    public final void resume() {
        // Only a loop count of -1, which makes an MMAPI player loop indefinitely, is restarted.
        // One-shot tracks are not.
        if (this.loopCount == -1) {
            this.play(this.currentId, this.loopCount);
        }
    }
}
