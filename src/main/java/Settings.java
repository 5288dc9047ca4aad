import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The sound setting and the game's sounds, kept by name.
 */
public final class Settings {
    public static Hashtable sounds = new Hashtable();
    private static boolean soundOn = true;

    /**
     * Makes a player from the resource named after "resource:" in locator, once for each name.
     * The priority argument is not read.
     */
    public static final void loadSound(String locator, String type, int loopCount, int priority, String name) throws IOException, MediaException {
        // A name already loaded keeps its first player.
        if(sounds.get(name) != null) {
            return;
        }

        // Everything after the first colon becomes the path, so "resource:lock.wav" gives
        // "/lock.wav". With no colon the whole locator is used.
        String path = "/" + locator.substring(locator.indexOf(':') + 1);
        Player player = Manager.createPlayer(Settings.class.getResourceAsStream(path), type);
        player.setLoopCount(loopCount);
        // Realized and prefetched at load, so start() need not wait.
        player.realize();
        player.prefetch();
        sounds.put(name, player);
    }

    /**
     * Plays the sound from its start when sound is on. The priority argument is not read.
     */
    public static final void playSound(String name, int priority) {
        Player player = (Player)sounds.get(name);
        if(!soundOn || player == null) {
            return;
        }

        try {
            // Stopped and rewound, so a sound still playing starts over.
            player.stop();
            player.setMediaTime(0L);
            player.start();
        } catch(Exception ignore) {
        }
    }

    public static final boolean soundAvailable() {
        return !sounds.isEmpty();
    }

    public static final boolean soundEnabled() {
        return soundOn;
    }

    public static final void setSoundEnabled(boolean on) {
        soundOn = on;
    }
}
