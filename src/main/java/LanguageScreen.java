/*
 * Shows five language rows, each a flag beside its native name, and lets the player move a
 * highlight between them. On confirmation it loads that language's string tables and moves to the
 * legal screen. onEnter loads the flags, and layout renders the gradient background and fixes the
 * text column. paint redraws every row from the selected index, and keyPressed is the only place
 * that changes selected or the global language state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguageScreen extends Screen
{
    public int cursorX;
    /**
     * Row index 0 to 4, in the order English, French, Italian, German, Spanish; it starts at 0,
     * and keyPressed keeps it within that range.
     */
    public int selected;
    public int align;
    public Image flagEn;
    public Image flagFr;
    public Image flagIt;
    public Image flagDe;
    public Image flagEs;
    public String language;

    public final void onEnter(Object data)
    {
        this.ready = true;
        try
        {
            // All five flags load inside one try block, so a failure on one flag leaves that flag
            // and every later one unset.
            flagEn = Image.createImage("/" + "en" + ".png");
            flagFr = Image.createImage("/" + "fr" + ".png");
            flagIt = Image.createImage("/" + "it" + ".png");
            flagDe = Image.createImage("/" + "de" + ".png");
            flagEs = Image.createImage("/" + "es" + ".png");
        }
        catch (Exception e) {}
    }

    public final void layout(Graphics g, int w, int h)
    {
        ImageUtil.drawGradientToImage(bluelava.background, -1);
        // Names are drawn left-aligned (align 0), starting 12 pixels left of the horizontal
        // centre.
        cursorX = ((w / 2) - 12);
        align = 0;
    }

    public final void paint(Graphics g, boolean firstPaint)
    {
        g.drawImage(bluelava.background, 0, 0, Graphics.TOP|Graphics.LEFT);

        // Rows are 30 pixels apart; the selected row uses the large font and a rectangle framing
        // its flag, and the other rows use the medium font.
        if (selected == 0)
        {
            ImageUtil.fontLarge.drawString(g, "ENGLISH", cursorX, 12, align);
            g.setColor(0xe8e21e);
            g.drawRect(8, 5, 40, 27);
        }
        else 
        {
            ImageUtil.fontMedium.drawString(g, "ENGLISH", cursorX, 12, align);
        }
        g.drawImage(flagEn, 10, 7, Graphics.TOP|Graphics.LEFT);

        if (selected == 1)
        {
            ImageUtil.fontLarge.drawString(g, "FRANÇAIS", cursorX, 42, align);
            g.setColor(0xe8e21e);
            g.drawRect(8, 35, 40, 27);
        }
        else
        {
            ImageUtil.fontMedium.drawString(g, "FRANÇAIS", cursorX, 42, align);
        }
        g.drawImage(flagFr, 10, 37, Graphics.TOP|Graphics.LEFT);

        if (selected == 2)
        {
            ImageUtil.fontLarge.drawString(g, "ITALIANO", cursorX, 72, align);
            g.setColor(0xe8e21e);
            g.drawRect(8, 65, 40, 27);
        }
        else
        {
            ImageUtil.fontMedium.drawString(g, "ITALIANO", cursorX, 72, align);
        }
        g.drawImage(flagIt, 10, 67, Graphics.TOP|Graphics.LEFT);

        if (selected == 3)
        {
            ImageUtil.fontLarge.drawString(g, "DEUTSCH", cursorX, 102, align);
            g.setColor(0xe8e21e);
            g.drawRect(8, 95, 40, 27);
        }
        else
        {
            ImageUtil.fontMedium.drawString(g, "DEUTSCH", cursorX, 102, align);
        }
        g.drawImage(flagDe, 10, 97, Graphics.TOP|Graphics.LEFT);

        if (selected == 4)
        {
            ImageUtil.fontLarge.drawString(g, "ESPAÑOL", cursorX, 132, align);
            g.setColor(0xe8e21e);
            g.drawRect(8, 125, 40, 27);
        }
        else
        {
            ImageUtil.fontMedium.drawString(g, "ESPAÑOL", cursorX, 132, align);
        }
        g.drawImage(flagEs, 10, 127, Graphics.TOP|Graphics.LEFT);

    }

    public boolean keyPressed(int key)
    {
        switch (key)
        {
            case 1:
                // Key 1 moves the highlight up and key 2 moves it down, clamped to 0..4, and a
                // repaint is requested only when the index actually changes.
                if (selected > 0)
                {
                    selected -= 1;
                    bluelava.requestRepaint();
                }
                break;
            case 2:
                if (selected < 4)
                {
                    selected += 1;
                    bluelava.requestRepaint();
                }
                break;
            case 5:
            case 22:
            {
                switch (selected)
                {
                  case 0: language = "en"; break;
                  case 1: language = "fr"; break;
                  case 2: language = "it"; break;
                  case 3: language = "de"; break;
                  case 4: language = "es"; break;
                }
                // The help path and both string tables come from the chosen code; for example,
                // "fr" gives /fr_help.txt.
                Strings.helpPath = "/" + language + "_help.txt";
                Strings.loadStrings (language, "txt.txt", Strings.text);
                Strings.loadStrings (language, "legal.txt", Strings.legal);
                // Strings.language is set only after both tables have loaded; other screens
                // compare against it, such as the about screen checking for "en".
                Strings.language = language;
                bluelava.setScreen("ttclegal", null);
                break;
            }
        }
        return true;
    }

}
