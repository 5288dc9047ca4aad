import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in the test's JVM and drives it with key codes, as a player
 * would. Keys, paints and ticks all run on the display's event thread; settle() waits for it.
 */
final class Emulator {
    /**
     * Negative codes for the arrows, FIRE and the soft keys; the tests pass number keys, '*' and
     * '#' as their characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;

    interface Check {
        boolean ok();
    }

    static void start() {
        // With the system class loader the MIDlet's classes are the test's own, so the tests read
        // the same static fields, such as bluelava.currentScreen.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "160",
            "bluelava", "--propertiesjad", "src/main/resources/bluelava.jad"});
        waitFor("title", () -> bluelava.currentScreen instanceof TitleScreen);
    }

    /** From the start to the splash over a new game, in English. */
    static void startToSplash() {
        start();
        // '5' skips the title, FIRE picks the first language in the list, and the last '5' leaves
        // the legal screen.
        press('5');
        waitFor("language list", () -> bluelava.currentScreen instanceof LanguageScreen);
        press(FIRE);
        press('5');
        waitFor("splash", () -> bluelava.currentScreen instanceof SplashScreen);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(bluelava.instance).getDisplayAccess();
    }

    static void press(int keyCode) {
        down(keyCode);
        up(keyCode);
    }

    static void down(int keyCode) {
        // Each half settles, so the key has been handled before the test reads any state.
        display().keyPressed(keyCode);
        settle();
    }

    static void up(int keyCode) {
        display().keyReleased(keyCode);
        settle();
    }

    /** Runs r on the event thread, after every event before it. */
    static void onEventThread(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs r after the events already queued, so every earlier key and repaint is
        // done when the latch opens.
        Display.getDisplay(bluelava.instance).callSerially(() -> {
            try {
                r.run();
            } finally {
                // Counted down even if r throws, so the test does not wait out the full 10 s.
                done.countDown();
            }
        });
        try {
            // A stuck or dead event thread fails the test instead of hanging it.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void settle() {
        onEventThread(() -> { });
    }

    /** Paints the top screen into a new image, as the canvas would after it became the top. */
    static Image paintTop() {
        // The same 128 by 160 size the device is started with.
        Image image = Image.createImage(128, 160);
        // Carries a RuntimeException out of the event thread to be thrown here; an Error is not
        // caught.
        RuntimeException[] failure = new RuntimeException[1];
        onEventThread(() -> {
            try {
                bluelava.currentScreen.layout(image.getGraphics(), 128, 160);
                bluelava.currentScreen.paint(image.getGraphics(), true);
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return image;
    }

    static void waitFor(String what, Check check) {
        // The check runs on the test thread every 20 ms, up to 10 s, and may see state that the
        // event thread is still changing.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
