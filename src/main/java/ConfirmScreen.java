import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to end the game: the left soft key (YES) starts a new game, the right (NO) goes
 * back to the menu.
 */
public final class ConfirmScreen extends Screen {
    public final void onEnter(Object payload) {
        super.ready = true;
    }

    public final void layout(Graphics g, int w, int h) {
        ImageUtil.drawGradientToImage(bluelava.background, -1);
    }

    public final void paint(Graphics g, boolean firstPaint) {
        g.drawImage(bluelava.background, 0, 0, 20);
        ImageUtil.fontLarge.drawString(g, Strings.text[Strings.CONFIRM_END_GAME], bluelava.screenWidth() / 2, bluelava.screenHeight() / 2 - 5, 1);
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.YES], 2, 148, 0);
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.NO], 126, 148, 2);
    }

    public final boolean keyPressed(int keyCode) {
        // 24 is the left soft key (YES) and 23 the right (NO), as bluelava's gameKey maps them.
        if(keyCode == 24) {
            bluelava.newGame();
        } else if(keyCode == 23) {
            bluelava.back();
        }

        // Every key is reported as used, including ones that do nothing here.
        return true;
    }
}
