/*
 * Splash screen. layout loads the logo, centres it and paints the gradient background into
 * bluelava.backBuffer. paint copies that buffer, draws the logo and, while
 * bluelava.showSplashPrompt is set, the prompt below it. Key 24 leads to the "menudemo" screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
    private Image logoImage;
    private int logoX;
    private int logoY;
    private int textY;

    public final void onEnter(Object payload) {
        super.ready = true;
    }

    public final void layout(Graphics g, int w, int h) {
        try {
            this.logoImage = Image.createImage("/tlogo.png");
        } catch (IOException ignore) {
            // If loading fails, the positions stay at 0 and the background is not redrawn.
            return;
        }

        this.logoX = bluelava.screenWidth() / 2;
        // Centres the logo vertically; the prompt goes 5 pixels below the logo.
        this.logoY = bluelava.screenHeight() / 2 - this.logoImage.getHeight() / 2;
        this.textY = this.logoY + this.logoImage.getHeight() + 5;
        ImageUtil.drawGradientToImage(bluelava.backBuffer, -1);
    }

    public final void paint(Graphics g, boolean firstPaint) {
        // Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER, so logoX is the logo's centre line.
        g.drawImage(bluelava.backBuffer, 0, 0, 20);
        g.drawImage(this.logoImage, this.logoX, this.logoY, 17);
        if (bluelava.showSplashPrompt) {
            ImageUtil.fontHeading.drawString(g, Strings.text[Strings.PROMPT], this.logoX, this.textY, 1);
        }

        ImageUtil.fontSmall.drawString(g, Strings.text[Strings.SOFTKEY_MENU], 2, 148, 0);
    }

    public final boolean keyPressed(int keyCode) {
        if (keyCode == 24) {
            bluelava.back();
            bluelava.pushScreen("menudemo", null);
        }

        return true;
    }
}
