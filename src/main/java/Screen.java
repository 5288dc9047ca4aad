import javax.microedition.lcdui.Graphics;

/**
 * The base of every screen. bluelava keeps the screens on a stack and calls these hooks on them;
 * each does nothing here.
 */
public abstract class Screen {
    public boolean ready;

    /**
     * The screen is put on the stack; bluelava.currentScreen is already this screen.
     */
    public void onEnter(Object payload) {
    }

    /**
     * The screen is taken off the stack; release follows.
     */
    public void onExit() {
    }

    /**
     * Runs straight after onExit, whenever the screen leaves the stack.
     */
    public void release() {
    }

    /**
     * The screen is the top again after the screen above it left.
     */
    public void refresh() {
    }

    /**
     * Runs before the first paint each time the screen becomes the top.
     */
    public void layout(Graphics g, int w, int h) {
    }

    /**
     * firstPaint is true on the first paint after layout and after bluelava.repaintAll().
     */
    public void paint(Graphics g, boolean firstPaint) {
    }

    public boolean keyPressed(int keyCode) {
        // By default no key is used.
        return false;
    }

    public boolean keyReleased(int keyCode) {
        return false;
    }

    /**
     * Runs about every 100 ms while the screen is the top.
     */
    public boolean tick() {
        return false;
    }

    /**
     * bluelava.back() found no screen beneath this one: a new game starts.
     */
    public void goBack() {
        // By default, a screen alone on the stack starts a new game.
        bluelava.newGame();
    }
}
