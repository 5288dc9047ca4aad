import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It keeps the screens on a stack, paints the top one on a full-screen canvas, maps
 * the canvas key codes to the game codes the screens switch on, and ticks the top screen.
 * Keys, paints and ticks all run on the display's event thread, one at a time.
 */
public final class bluelava extends MIDlet {
    public static bluelava instance;
    public static Image background;
    public static Image backBuffer;
    // This build is the demo; no setting turns it off.
    public static boolean demo = true;
    public static boolean paused;
    /**
     * Copied from demo when the class loads, so later changes to demo do not reach it.
     */
    public static boolean showSplashPrompt = demo;
    public static Screen currentScreen;
    public static GameScreen gameScreen;

    private static MainCanvas canvas;
    private static Timer timer;
    private static final Hashtable screens = new Hashtable();
    static final Vector stack = new Vector();
    // layoutDue: the top screen has not been laid out since it became the top.
    private static boolean layoutDue;
    private static boolean fullPaint;

    protected void startApp() {
        // startApp runs again after every pauseApp. The screens and timer are made only the first
        // time.
        if(instance != null) {
            return;
        }

        instance = this;
        // Milliseconds for the fall at level 1 and for the full-row flash, set before the game
        // screen exists.
        GameScreen.dropDelay = 800;
        GameScreen.clearDelay = 400;
        gameScreen = new GameScreen();
        screens.put("title", new TitleScreen());
        screens.put("languageselect", new LanguageScreen());
        // Each name gets its own instance, even where two names share a class, so no two names
        // share state.
        screens.put("ttclegal", new AboutScreen());
        screens.put("about", new AboutScreen());
        screens.put("splash", new SplashScreen());
        screens.put("menudemo", new MainMenuScreen());
        screens.put("paused", new MainMenuScreen());
        screens.put("demosplash", new TitleScreen2());
        screens.put("help", new TextScreen());
        screens.put("visit", new WebsiteScreen());
        screens.put("game", gameScreen);
        screens.put("endgameconfirm", new ConfirmScreen());

        canvas = new MainCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        // The images take the canvas size, so the full-screen canvas is made and shown first.
        background = Image.createImage(screenWidth(), screenHeight());
        backBuffer = Image.createImage(screenWidth(), screenHeight());
        // The first screen is set before the first tick can run.
        setScreen("title", null);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
                // Ticks reach the event thread through callSerially, so they never run alongside a
                // key or a paint.
                Display.getDisplay(instance).callSerially(canvas);
            }
        }, 100L, 100L);
    }

    /**
     * A running game comes back paused.
     */
    protected void pauseApp() {
        gameScreen.pauseGame();
        gameScreen.checkPauseKey();
    }

    protected void destroyApp(boolean unconditional) {
        timer.cancel();
    }

    public static final int screenWidth() {
        return canvas.getWidth();
    }

    public static final int screenHeight() {
        return canvas.getHeight();
    }

    public static final void requestRepaint() {
        canvas.repaint();
    }

    /**
     * The next paint is a full one.
     */
    public static final void repaintAll() {
        fullPaint = true;
        canvas.repaint();
    }

    /**
     * Paints at once, so the splash stays drawn while the game loads.
     */
    public static final void loadingStep() {
        canvas.repaint();
        // serviceRepaints returns only once the pending paint is done.
        canvas.serviceRepaints();
    }

    /**
     * Every screen on the stack leaves; name is the only one.
     */
    public static final void setScreen(String name, Object data) {
        // Each leaving screen gets onExit and release, top first.
        while(!stack.isEmpty()) {
            leaveTop();
        }

        enter(name, data);
    }

    /**
     * name goes on top; the screen beneath stays entered.
     */
    public static final void pushScreen(String name, Object data) {
        if(name.equals("paused")) {
            // Only this screen name sets the paused flag; resumeGame clears it.
            paused = true;
        }

        enter(name, data);
    }

    public static final void replaceScreen(String name, Object data) {
        leaveTop();
        enter(name, data);
    }

    /**
     * The top leaves and the one beneath is refreshed; with none beneath, the top's goBack runs.
     */
    public static final void back() {
        // With only one screen left, the top's goBack decides what happens.
        if(stack.size() < 2) {
            currentScreen.goBack();
            return;
        }

        leaveTop();
        // currentScreen is now the one beneath.
        currentScreen.refresh();
        layoutDue = true;
        repaintAll();
    }

    private static void enter(String name, Object data) {
        Screen screen = (Screen)screens.get(name);
        // The screen is on the stack and current before onEnter runs, as Screen.onEnter states.
        stack.addElement(screen);
        currentScreen = screen;
        screen.onEnter(data);
        layoutDue = true;
        repaintAll();
    }

    private static void leaveTop() {
        Screen screen = (Screen)stack.lastElement();
        stack.removeElementAt(stack.size() - 1);
        // currentScreen already points below when onExit and release run.
        currentScreen = stack.isEmpty() ? null : (Screen)stack.lastElement();
        screen.onExit();
        screen.release();
    }

    /**
     * The game screen alone, with the splash over it, while the game loads.
     */
    public static final void newGame() {
        setScreen("game", null);
        // The splash covers the game screen, which stays beneath it.
        pushScreen("splash", null);
        gameScreen.startOrResume();
    }

    public static final void onCountdownFinished() {
        gameScreen.startThread();
    }

    public static final void onGameStarted() {
        Settings.playSound("gamestart", 0);
    }

    public static final void resumeGame() {
        paused = false;
        // Both the app's flag and the engine's request are cleared before the game resumes.
        GameEngine.pauseRequested = false;
        gameScreen.startOrResume();
    }

    public static final void titleFinished() {
        ImageUtil.fontSmall = new BitmapFont("/font.f1", -1);
        ImageUtil.fontMenu = new BitmapFont("/font.f1", 0xc0c0ff);
        ImageUtil.fontHeading = new BitmapFont("/font.f1", 0xe8e21e);
        ImageUtil.fontMedium = new BitmapFont("/fontgrid.png", 8, 10, 32, true, 16, -1);
        ImageUtil.fontLarge = new BitmapFont("/fontgrid.png", 8, 10, 32, true, 16, 0xe8e21e);
    }

    public static final void quit() {
        // notifyDestroyed does not call destroyApp, so it runs here to cancel the timer.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static final void openUrl(String url) {
        try {
            // A URL the device cannot handle is ignored.
            instance.platformRequest(url);
        } catch(ConnectionNotFoundException ignore) {
        }
    }

    /**
     * The full-screen canvas; run() is the tick, called serially on the event thread.
     */
    private static final class MainCanvas extends Canvas implements Runnable {
        MainCanvas() {
            this.setFullScreenMode(true);
        }

        protected final void paint(Graphics g) {
            Screen screen = currentScreen;
            if(screen == null) {
                return;
            }

            // Layout runs on the first paint after a screen becomes the top, and forces that paint
            // to be full.
            if(layoutDue) {
                layoutDue = false;
                fullPaint = true;
                screen.layout(g, this.getWidth(), this.getHeight());
            }

            // Read and cleared together, so one repaintAll gives one full paint.
            boolean full = fullPaint;
            fullPaint = false;
            screen.paint(g, full);
        }

        public final void run() {
            if(currentScreen != null) {
                currentScreen.tick();
            }
        }

        protected final void keyPressed(int keyCode) {
            int key = this.gameKey(keyCode);
            // Codes mapped to 0 never reach a screen.
            if(key != 0 && currentScreen != null) {
                currentScreen.keyPressed(key);
            }
        }

        protected final void keyReleased(int keyCode) {
            int key = this.gameKey(keyCode);
            if(key != 0 && currentScreen != null) {
                currentScreen.keyReleased(key);
            }
        }

        /**
         * Digits are 10..19, '*' 20, '#' 21, the right soft key 23 and the left 24; the game
         * actions up, down, left, right and fire are 1..5. Any other key is 0.
         */
        private int gameKey(int keyCode) {
            if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                // KEY_NUM0..KEY_NUM9 are consecutive, so '0' gives 10 and '9' gives 19.
                return 10 + keyCode - KEY_NUM0;
            }

            switch(keyCode) {
                case KEY_STAR:
                    return 20;
                case KEY_POUND:
                    return 21;
                // Soft keys have no Canvas constant and are matched before getGameAction.
                case -7:
                    return 23;
                case -6:
                    return 24;
            }

            int action;
            try {
                // getGameAction throws IllegalArgumentException for a code that is not a valid
                // key, and that key counts as 0.
                action = this.getGameAction(keyCode);
            } catch(IllegalArgumentException ignore) {
                return 0;
            }

            switch(action) {
                case UP:
                    return 1;
                case DOWN:
                    return 2;
                case LEFT:
                    return 3;
                case RIGHT:
                    return 4;
                case FIRE:
                    return 5;
            }

            return 0;
        }
    }
}
