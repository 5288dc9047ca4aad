/*
 * Title screen drawn over a background image that layout loads. paint stacks the title, an
 * optional prompt and four text lines down from menuTop, then two softkey labels. The prompt shows
 * only when selectedItem is ITEM_CONTINUE, which the constructors choose. Key 23 quits, and key 24
 * opens the URL from the "Buy-URI" application property.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen2 extends Screen {
    private Image backgroundImage;
    private int titleX;
    private int menuY;
    private int menuTop = 50;
    public static int ITEM_NEW = 0;
    public static int ITEM_CONTINUE = 1;
    public int selectedItem = ITEM_CONTINUE;

    public TitleScreen2() {
    }

    /**
     * Any value other than ITEM_NEW selects ITEM_CONTINUE.
     */
    public TitleScreen2(int item) {
        if(item == ITEM_NEW) {
            this.selectedItem = ITEM_NEW;
        } else {
            this.selectedItem = ITEM_CONTINUE;
        }
    }

    public final void onEnter(Object payload) {
        super.ready = true;
    }

    public final void layout(Graphics g, int w, int h) {
        try {
            this.backgroundImage = Image.createImage("/voda.png");
        } catch(IOException ignore) {
            return;
        }

        this.titleX = bluelava.screenWidth() / 2;
    }

    public final void paint(Graphics g, boolean firstPaint) {
        // menuY is reset on each paint, so the rows land at y 50, 65, 81, 91, 101 and 111 every
        // time.
        this.menuY = this.menuTop;
        int centerX = bluelava.screenWidth() >> 1;
        g.drawImage(this.backgroundImage, 0, 0, 20);
        ImageUtil.fontLarge.drawString(g, "TETRIS", this.titleX, this.menuY, 1);
        this.menuY += 15;
        if(this.selectedItem == ITEM_CONTINUE) {
            ImageUtil.fontMenu.drawString(g, Strings.text[Strings.PROMPT], centerX, this.menuY, 1);
        }

        // The prompt's 16 pixels are kept even when it is hidden, so the lines below do not shift.
        this.menuY += 16;
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.TITLE_LINE_1], centerX, this.menuY, 1);
        this.menuY += 10;
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.TITLE_LINE_2], centerX, this.menuY, 1);
        this.menuY += 10;
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.TITLE_LINE_3], centerX, this.menuY, 1);
        this.menuY += 10;
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.TITLE_LINE_4], centerX, this.menuY, 1);
        this.menuY += 10;
        // The softkey labels use fixed coordinates that do not depend on the screen size.
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.SOFTKEY_BUY], 2, 148, 0);
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.SOFTKEY_EXIT], 126, 148, 2);
    }

    public final boolean keyPressed(int keyCode) {
        if(keyCode == 23) {
            bluelava.quit();
        } else if(keyCode == 24) {
            bluelava.openUrl(bluelava.instance.getAppProperty("Buy-URI"));
        }

        return true;
    }
}
