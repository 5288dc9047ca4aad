/*
 * Draws a static about page over the shared gradient background: title with a demo marker, the
 * version read from the MIDlet-Version application property, fixed credit and support lines, ten
 * localized legal lines and a footer. layout must run before paint, because it renders the
 * gradient into bluelava.background, which paint then copies to the screen. Any key returns to the
 * previous screen.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen
{
    public final void onEnter(Object data)
    {
        this.ready = true;
    }

    public final void layout(Graphics g, int w, int h)
    {
        ImageUtil.drawGradientToImage(bluelava.background, -1);
    }

    public void paint(Graphics g, boolean firstPaint)
    {
        // Anchor 20 is Graphics.TOP|Graphics.LEFT, so the background is placed at the top-left
        // corner.
        g.drawImage(bluelava.background, 0, 0, 20);

        int w = bluelava.screenWidth();
        String ver = bluelava.instance.getAppProperty("MIDlet-Version");
        // Falls back to "1.0" when the application descriptor lacks the property, so the version
        // line is never built from null.
        if (ver == null) ver = "1.0";

        int y = 10;
        // Every line uses align 1, which centres the text on this horizontal midpoint.
        int x = w >> 1;

        String game = bluelava.demo ? "DEMO TETRIS" : "TETRIS";

        ImageUtil.fontSmall.drawString(g, game, x, y, 1);
        y += 10;

        ImageUtil.fontSmall.drawString(g, "V " + ver, x, y, 1);
        y += 10;

        ImageUtil.fontSmall.drawString(g, "FAIRWAY STUDIOS LTD.", x, y, 1);
        y += 10;

        // English gets two fixed small-font lines and other languages get one localized menu-font
        // line, so the header is one line taller in English.
        if (Strings.language.compareTo("en") == 0)
        {
            ImageUtil.fontSmall.drawString(g, "FOR SUPPORT,", x, y, 1);
            y += 10;

            ImageUtil.fontSmall.drawString(g, "CONTACT:", x, y, 1);
            y += 10;
        }
        else
        {
            ImageUtil.fontMenu.drawString(g, Strings.text[Strings.SUPPORT_CONTACT], x, y, 1);
            y += 10;
        }

        ImageUtil.fontSmall.drawString(g, "SUPPORT@FAIRWAY.EXAMPLE", x, y, 1);

        // The legal block always starts at y 68, whatever the header height, and steps 8 pixels
        // per line.
        y = 68;
        int lineSpacing = 8;
        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_1], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_2], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_3], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_4], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_5], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_6], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_7], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_8], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_9], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.legal[Strings.ABOUT_LINE_10], x, y, 1);
        y += lineSpacing;

        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.ABOUT_FOOTER], bluelava.screenWidth() / 2, bluelava.screenHeight() - 11, 1);
    }

    public final boolean keyPressed(int key)
    {
        // Every key leaves the screen, and returning true reports the key as consumed.
        bluelava.back();
        return true;
    }
}
