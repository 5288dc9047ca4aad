/*
 * Plays a timed intro that fades four groups of filled rectangles from white to their colours,
 * then moves to language selection. onEnter centres the drawing origin and resets frame. Each
 * paint advances frame by 4, and tick requests a repaint and switches screens once frame reaches
 * 100, which a key press forces at once. Going back quits, and leaving the screen notifies
 * bluelava that the title is finished.
 */
import javax.microedition.lcdui.Graphics;

public final class TitleScreen extends Screen
{
    /**
     * Rects at index 0 to 70 of any table are placed from (x, y), and those from index 71 on are
     * placed from (xx, yy), which is 5 right and 30 down.
     */
    private int frame, width, height, x, y, xx, yy;

    /**
     * Static copies of the screen size, set in onEnter and used by drawBlocks to reset the clip.
     */
    public static int screenWidth;
    public static int screenHeight;

    public final void onEnter(Object data)
    {
        this.ready = true;
        screenWidth = bluelava.screenWidth();
        screenHeight = bluelava.screenHeight();
        frame = 0;
        height = screenHeight;
        width = screenWidth;

        // The origin is 58 pixels left of the horizontal centre and at the vertical centre; on a
        // 176 by 208 screen that is (30, 104).
        x = (width >> 1) - 58;
        y = height >> 1;
        xx = x + 5;
        yy = y + 30;
    }

    public final void goBack()
    {
        bluelava.quit();
    }

    public final void onExit()
    {
        bluelava.titleFinished();
    }

    public boolean keyPressed(int keyCode)
    {
        // Setting frame to 100 lets the next tick leave the intro and skip the remaining fades.
        frame = 100;
        return true;
    }

    public final boolean tick()
    {
        bluelava.requestRepaint();
        // Only paint and keyPressed advance frame, so without paints the intro ends only on a key
        // press.
        if (frame >= 100)
        {
            bluelava.setScreen("languageselect", null);
        }
        return true;
    }

    /**
     * Rectangles as {x, y, width, height} in pixels, offset from the drawing origin chosen by
     * drawBlocks.
     */
    private final static byte[][] tileRects =
    {
        { 1, 13, 12, 2}, {11, 12, 1, 1}, {11, 0, 3, 14}, {16, 2, 3, 13}, {17, 1, 3, 2},
        {18, 0, 13, 2}, {29, 1, 3, 2}, {19, 7, 11, 2}, {30, 2, 3, 13}, {35, 1, 3, 14},
        {36, 0, 3, 1}, {38, 1, 2, 1}, {38, 2, 3, 3}, {39, 5, 3, 3}, {40, 8, 3, 2},
        {41, 10, 5, 3}, {42, 13, 3, 2}, {44, 8, 3, 2}, {45, 5, 3, 3}, {46, 2, 3, 3},
        {47, 1, 2, 1}, {48, 0, 3, 1}, {49, 1, 3, 14}, {54, 0, 3, 15}, {57, 0, 9, 2},
        {64, 1, 3, 2}, {65, 2, 3, 2}, {57, 13, 11, 2}, {65, 12, 1, 1}, {66, 3, 3, 11},
        {71, 2, 3, 13}, {72, 1, 3, 2}, {73, 0, 13, 2}, {84, 1, 3, 2}, {85, 2, 3, 13},
        {74, 7, 11, 2}, {90, 0, 17, 2}, {97, 2, 3, 13}, {108, 2, 1, 4}, {109, 1, 1, 1},
        {109, 6, 1, 1}, {110, 0, 3, 1}, {110, 2, 1, 4}, {110, 7, 3, 1}, {111, 2, 1, 1},
        {111, 4, 1, 1}, {112, 3, 1, 1}, {112, 5, 1, 1}, {113, 1, 1, 1}, {113, 6, 1, 1},
        {114, 2, 1, 4}, {70, 18, 5, 1}, {70, 19, 1, 2}, {72, 19, 1, 2}, {74, 19, 1, 2},
        {76, 19, 1, 1}, {77, 18, 4, 1}, {77, 20, 4, 1}, {81, 19, 1, 1}, {83, 16, 1, 5},
        {84, 18, 4, 1}, {84, 20, 4, 1}, {88, 19, 1, 1}, {90, 16, 1, 1}, {90, 18, 1, 3},
        {92, 16, 1, 5}, {93, 20, 1, 1}, {96, 18, 1, 2}, {97, 20, 3, 1}, {99, 18, 1, 1},
        {97, 17, 2, 3}, {0, 3, 1, 3}, {1, 2, 1, 1}, {2, 1, 1, 1}, {3, 0, 3, 1},
        {6, 1, 1, 1}, {7, 2, 1, 1}, {8, 3, 1, 3}, {7, 6, 1, 1}, {6, 7, 1, 1},
        {3, 8, 3, 1}, {2, 7, 1, 1}, {1, 6, 1, 1}, {3, 2, 3, 1}, {2, 3, 1, 3},
        {3, 6, 3, 1}, {10, 3, 1, 1}, {11, 2, 2, 1}, {13, 3, 1, 2}, {12, 5, 1, 1},
        {11, 6, 1, 1}, {10, 7, 4, 1}, {15, 3, 1, 4}, {16, 2, 2, 1}, {18, 3, 1, 4},
        {16, 7, 2, 1}, {20, 3, 1, 4}, {21, 2, 2, 1}, {23, 3, 1, 4}, {21, 7, 2, 1},
        {26, 2, 3, 1}, {25, 3, 1, 4}, {26, 4, 2, 1}, {28, 5, 1, 2}, {26, 7, 2, 1},
        {35, 2, 1, 5}, {33, 7, 2, 1}, {37, 3, 1, 5}, {38, 2, 2, 1}, {40, 3, 1, 5},
        {38, 5, 2, 1}, {42, 2, 1, 6}, {43, 4, 1, 1}, {44, 5, 1, 2}, {45, 4, 1, 1},
        {46, 2, 1, 6}, {48, 2, 1, 6}, {49, 2, 2, 1}, {51, 3, 1, 4}, {49, 7, 2, 1},
        {53, 3, 1, 5}, {54, 2, 2, 1}, {56, 3, 1, 5}, {54, 5, 2, 1}, {57, 2, 5, 1},
        {59, 3, 1, 5}, {65, 2, 1, 6}, {66, 4, 1, 1}, {67, 5, 1, 2}, {68, 4, 1, 1},
        {69, 2, 1, 6}, {71, 4, 1, 3}, {72, 3, 2, 1}, {74, 4, 1, 3}, {72, 7, 2, 1},
        {76, 1, 1, 7}, {77, 3, 2, 1}, {79, 4, 1, 3}, {77, 7, 2, 1}, {81, 1, 1, 1},
        {81, 3, 1, 5}, {83, 1, 1, 7}, {86, 7, 2, 1}, {85, 4, 1, 3}, {86, 3, 2, 1},
        {88, 4, 1, 2}, {86, 5, 2, 1}, {93, 2, 3, 1}, {94, 3, 1, 4}, {93, 7, 3, 1},
        {97, 3, 1, 5}, {98, 3, 2, 1}, {100, 4, 1, 4}, {103, 3, 2, 1}, {102, 4, 1, 3},
        {103, 7, 2, 1}, {106, 7, 1, 1}, {16, 12, 1, 5}, {17, 11, 2, 1}, {19, 12, 1, 5},
        {17, 14, 2, 1}, {21, 10, 1, 7}, {23, 10, 1, 7}, {28, 11, 1, 6}, {29, 11, 2, 1},
        {31, 12, 1, 2}, {29, 14, 2, 1}, {30, 15, 1, 1}, {31, 16, 1, 1}, {33, 10, 1, 1},
        {33, 12, 1, 5}, {36, 16, 2, 1}, {35, 13, 1, 3}, {36, 12, 3, 1}, {38, 13, 1, 5},
        {36, 18, 2, 1}, {40, 10, 1, 7}, {41, 12, 2, 1}, {43, 13, 1, 4}, {44, 12, 3, 1},
        {45, 11, 1, 5}, {46, 16, 1, 1}, {49, 12, 2, 1}, {48, 13, 1, 1}, {49, 14, 1, 1},
        {50, 15, 1, 1}, {48, 16, 2, 1}, {55, 11, 1, 6}, {56, 11, 2, 1}, {58, 12, 1, 2},
        {56, 14, 2, 1}, {57, 15, 1, 1}, {58, 16, 1, 1}, {61, 16, 2, 1}, {60, 13, 1, 3},
        {61, 12, 2, 1}, {63, 13, 1, 2}, {61, 14, 2, 1}, {66, 12, 2, 1}, {65, 13, 1, 1},
        {66, 14, 1, 1}, {67, 15, 1, 1}, {65, 16, 2, 1}, {70, 16, 2, 1}, {69, 13, 1, 3},
        {70, 12, 2, 1}, {72, 13, 1, 2}, {70, 14, 2, 1}, {74, 12, 1, 5}, {75, 12, 2, 1},
        {77, 12, 1, 1}, {78, 12, 1, 3}, {79, 15, 1, 2}, {80, 12, 1, 3}, {81, 12, 1, 1},
        {83, 16, 2, 1}, {82, 13, 1, 3}, {83, 12, 2, 1}, {85, 13, 1, 2}, {83, 14, 2, 1},
        {87, 13, 1, 3}, {88, 12, 2, 1}, {90, 10, 1, 7}, {88, 16, 2, 1}, {92, 16, 1, 1},
    };

    public final static int tileCount = tileRects.length;

    /**
     * The menu, right and bottom groups are drawn with shift 1, so each is offset 40 right and 35
     * up from (x, y); all of them have fewer than 71 entries, so none uses (xx, yy).
     */
    private byte menuBoxes[][] =
    {
        { 4, 28, 1, 2}, { 5, 26, 1, 6}, { 6, 25, 7,  8}, { 8, 24, 2, 1},
        {13, 26, 1, 6}, {14, 28, 1, 2}, { 7, 33, 5,  1}
    };

    private byte rightBoxes[][] =
    {
        { 1, 16, 1, 6}, { 2, 15, 1, 8}, { 3, 14, 9,  9},
        { 4, 13, 7, 1}, { 6, 12, 3, 1}, {12, 15, 1,  8}, {13, 16, 1, 6},
        { 3, 23, 4, 1}, { 4, 24, 1, 1}, {11, 23, 1,  1}
    };

    private byte bottomBoxes[][] =
    {
        { 5,  7, 1,  4}, { 6,  5, 1,  5}, { 7,  4,  1, 6}, { 8,  3,  1,  7},
        { 9,  2, 1,  9}, {10,  1, 1, 10}, {11,  1,  2, 11}, {13,  0,  1, 13},
        {14,  0, 1, 14}, {15,  0, 1, 16}, {16,  1,  2, 17}, {18,  2,  2, 15},
        {20,  3, 1, 13}, {21,  4, 1, 11}, {22,  6,  1,  7}
    };

    public void paint(Graphics g, boolean firstPaint)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int[] fades = new int[4];
        g.setColor(0xFFFFFF);
        // The clip area is cleared to white on every paint, so rectangles still fading start from
        // a white ground.
        g.fillRect(cx, cy, cw, ch);

        // each group fades in over 10 steps, starting at its own frame
        if (frame < 15) fades[0] = 0;
        else if (frame >= 15 && frame <= 25) fades[0] = frame - 15;
        else fades[0] = 10;
        // Since frame steps by 4 from 0, group 0 reaches fade 1, 5 and 9 at frames 16, 20 and 24
        // and stays at 10 from frame 28; groups 1 to 3 follow the same pattern from frames 45, 60
        // and 75.
        if (frame < 45) fades[1] = 0;
        else if (frame >= 45 && frame <= 55) fades[1] = frame - 45;
        else fades[1] = 10;
        if (frame < 60) fades[2] = 0;
        else if (frame >= 60 && frame <= 70) fades[2] = frame - 60;
        else fades[2] = 10;
        if (frame < 75) fades[3] = 0;
        else if (frame >= 75 && frame <= 85) fades[3] = frame - 75;
        else fades[3] = 10;

        // The grey tiles are skipped when the clip's left edge is x + 40, and the coloured groups
        // are skipped when it is x; otherwise both are drawn.
        if (cx != (x + 40))
        {
            drawBlocks(g, tileRects, tileCount, 0x80, 0x80, 0x80, fades[0], 0);
        }

        if (cx != x)
        {
            drawBlocks(g, menuBoxes, 7, 0x2e, 0x02, 0x76, fades[1], 1);
            drawBlocks(g, rightBoxes, 10, 0x75, 0x58, 0xa5, fades[2], 1);
            drawBlocks(g, bottomBoxes, 15, 0xc0, 0xb0, 0xe0, fades[3], 1);
        }
        // frame advances here rather than in tick, so the fade speed follows the actual paints.
        frame = frame + 4;
    }

    // blends the colour from white towards (red, green, blue) as fade goes 0..10
    private void drawBlocks(Graphics g, byte[][] rects, int count, int red, int green, int blue, int fade, int shift)
    {
        // For grey 0x80 (128) at fade 5, each channel is 5 * 127 / 10 + 128 = 191; fade 0 gives
        // 255 and fade 10 gives 128.
        g.setColor((10 - fade)*(255 - red)/10 + red, (10 - fade) * (255 - green)/10 + green, (10 - fade) * (255 - blue)/10 + blue);
        // The clip is reset to the whole screen and not restored afterwards, so it replaces the
        // caller's clip for the rest of this paint.
        g.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < count; i++)
          if (i < 71)
            g.fillRect(x + rects[i][0] + 40 * shift, y + rects[i][1] - 35 * shift, rects[i][2], rects[i][3]);
          else
            g.fillRect(xx + rects[i][0], yy + rects[i][1], rects[i][2], rects[i][3]);
    }
}
