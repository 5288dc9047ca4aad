import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the screens rest on: strings, menus, fonts, palettes and the screen stack. */
public class RulesTest {
    @BeforeClass
    public static void startGame() {
        Emulator.startToSplash();
    }

    @Test
    public void everyLanguageHasOneStringForEachIndex() {
        for (String lang : new String[] {"en", "fr", "it", "de", "es"}) {
            // One slot more than the indexes: it must stay null, which shows the file holds no
            // extra strings.
            String[] text = new String[Strings.text.length + 1];
            Strings.loadStrings(lang, "txt.txt", text);
            String[] legal = new String[Strings.legal.length + 1];
            Strings.loadStrings(lang, "legal.txt", legal);
            for (int i = 0; i < Strings.text.length; i++) {
                assertTrue(lang + " " + i, text[i].length() > 0);
            }
            for (int i = 0; i < Strings.legal.length; i++) {
                assertTrue(lang + " legal " + i, legal[i].length() > 0);
            }
            assertNull(lang, text[Strings.text.length]);
            assertNull(lang, legal[Strings.legal.length]);
            assertNotNull(lang, Strings.class.getResourceAsStream("/" + lang + "_help.txt"));
        }
    }

    @Test
    public void menuSelectionStopsAtBothEndsAndOnlySwitchesFlip() {
        Menu menu = new Menu("test", "TEST");
        menu.addItem(new MenuItem(7, "PLAIN"));
        MenuItem sound = new MenuItem(8, "SWITCH");
        // Type 3 makes the item a switch, the only kind whose value FIRE flips.
        sound.setType(3);
        menu.addItem(sound);
        Emulator.onEventThread(menu::build);

        // handleKey returns whether the key changed anything: moving past an end or firing a plain
        // item returns false.
        assertFalse(menu.handleKey(1));
        assertEquals(7, menu.getSelectedId());
        assertFalse(menu.handleKey(5));
        assertEquals(0, menu.getValue(7));
        assertTrue(menu.handleKey(2));
        assertFalse(menu.handleKey(2));
        assertEquals(8, menu.getSelectedId());
        assertTrue(menu.handleKey(5));
        assertEquals(1, menu.getValue(8));
        assertTrue(menu.handleKey(3));
        assertEquals(0, menu.getValue(8));
        // An id with no item gives -1.
        assertEquals(-1, menu.getValue(9));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, leaving only the colour.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void bothFontFormatsLoadRecolouredAndDrawOneCell() {
        BitmapFont f1 = new BitmapFont("/font.f1", 0x123456);
        assertEquals(6, f1.charAdvance);
        assertEquals(9, f1.rowStride);
        // The colour is applied when the font loads.
        assertEquals(0x123456, pixel(f1.glyphImage, 0, 0));

        BitmapFont grid = new BitmapFont("/fontgrid.png", 8, 10, 32, true, 16, 0x654321);
        assertEquals(0x654321, pixel(grid.glyphImage, 0, 0));
        // A new mutable image is white, so any pixel the glyph does not touch stays 0xffffff.
        Image image = Image.createImage(20, 12);
        Emulator.onEventThread(() -> grid.drawString(image.getGraphics(), "Q", 0, 0, 0));
        // The glyph draws inside its own 8 by 10 cell, and not at column 8 or row 10.
        assertEquals(0x654321, pixel(image, 7, 9));
        assertEquals(0xffffff, pixel(image, 8, 0));
        assertEquals(0xffffff, pixel(image, 0, 10));
    }

    @Test
    public void remappedPaletteKeepsItsCrcAndDecodes() throws Exception {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/tlogo.png"));
        // This relies on available() giving the whole length of the resource.
        byte[] png = new byte[in.available()];
        in.readFully(png);

        // With false, a palette colour is replaced only when it equals the first colour (the first
        // and second calls); with true, only when it differs (the third and fourth).
        ImageUtil.remapPngPalette(png, 0x000000, 0x00ff00, 0, false);
        assertEquals(0x2e0276, pixel(Image.createImage(png, 0, png.length), 0, 0));
        ImageUtil.remapPngPalette(png, 0x2e0276, 0x00ff00, 0, false);
        assertEquals(0x00ff00, pixel(Image.createImage(png, 0, png.length), 0, 0));
        ImageUtil.remapPngPalette(png, 0x00ff00, 0xff0000, 0, true);
        assertEquals(0x00ff00, pixel(Image.createImage(png, 0, png.length), 0, 0));
        ImageUtil.remapPngPalette(png, 0x000000, 0xff0000, 0, true);
        assertEquals(0xff0000, pixel(Image.createImage(png, 0, png.length), 0, 0));

        // PLTE follows the 8-byte signature and the 25-byte IHDR chunk.
        int length = ImageUtil.readInt32(png, 33);
        CRC32 crc = new CRC32();
        crc.update(png, 37, length + 4);
        assertEquals(crc.getValue(), ImageUtil.readUInt32(png, 41 + length));
    }

    @Test
    public void pushKeepsTheScreenBeneathAndBackWithNothingBeneathStartsAGame() {
        Emulator.onEventThread(() -> bluelava.setScreen("menudemo", null));
        MainMenuScreen menu = (MainMenuScreen) bluelava.currentScreen;
        Menu items = menu.menu;
        // A pushed screen leaves the one beneath, and its menu, as they were.
        Emulator.onEventThread(() -> bluelava.pushScreen("about", null));
        assertSame(items, menu.menu);
        Emulator.onEventThread(bluelava::back);
        assertSame(menu, bluelava.currentScreen);
        assertSame(items, menu.menu);

        // With only the game screen beneath, back starts a game on the splash and the old menu
        // screen drops its menu.
        Emulator.onEventThread(bluelava::back);
        assertTrue(bluelava.currentScreen instanceof SplashScreen);
        assertSame(bluelava.gameScreen, bluelava.stack.elementAt(0));
        assertNull(menu.menu);
    }
}
