import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** The main menu over a new game, and the screens it leads to. */
public class MenuTest {
    @BeforeClass
    public static void startGame() {
        Emulator.startToSplash();
    }

    /** A new game under the splash, then MENU. */
    private static Menu openMenu() {
        // A new game each time, so every test starts from a fresh menu.
        Emulator.onEventThread(bluelava::newGame);
        Emulator.press(Emulator.MENU);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
        Emulator.paintTop();
        return ((MainMenuScreen) bluelava.currentScreen).menu;
    }

    /** Moves the selection to the item with this id and presses FIRE. */
    static void choose(Menu menu, int id) {
        // Selection stops at both ends, so one pass up and one pass down reach any id; the assert
        // fails if the id is missing.
        for (int i = 0; i < menu.items.size() && menu.getSelectedId() != id; i++) {
            Emulator.press(Emulator.UP);
        }
        for (int i = 0; i < menu.items.size() && menu.getSelectedId() != id; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertEquals(id, menu.getSelectedId());
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void menuListsItsSevenItems() {
        Menu menu = openMenu();
        String[] labels = {"CONTINUE", "SOUND", "HELP", "ABOUT", "VISIT WEBSITE", "DEMO INFO", "END GAME"};
        assertEquals(labels.length, menu.items.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((MenuItem) menu.items.elementAt(i)).label);
        }
    }

    @Test
    public void soundChoiceHoldsWhenTheMenuIsLeft() {
        Menu menu = openMenu();
        choose(menu, 1);
        // The SOUND switch reads 1 when sound is off.
        assertEquals(1, menu.getValue(1));
        assertFalse(Settings.soundEnabled());
        Emulator.press(Emulator.FIRE);
        assertEquals(0, menu.getValue(1));

        // CONTINUE leaves the menu and starts the game; MENU pauses it into the same menu.
        choose(menu, 1);
        choose(menu, 0);
        assertTrue(bluelava.currentScreen instanceof GameScreen);
        assertFalse(Settings.soundEnabled());
        Emulator.waitFor("the game to start", () -> GameScreen.running);
        Emulator.press(Emulator.MENU);
        assertTrue(bluelava.paused);
        assertEquals(1, ((MainMenuScreen) bluelava.currentScreen).menu.getValue(1));
        // Settings is static and shared with later tests.
        Settings.setSoundEnabled(true);
    }

    @Test
    public void helpTurnsItsPagesAndGoesBack() {
        Menu menu = openMenu();
        choose(menu, 4);
        TextScreen help = (TextScreen) bluelava.currentScreen;
        assertTrue(help.pageCount >= 2);
        // The last page holds what is left over, fewer lines than a full page.
        int last = help.lineCount - (help.pageCount - 1) * help.linesPerPage;
        assertTrue(last > 0 && last < help.linesPerPage);
        Emulator.paintTop();
        // One press more than needed shows the last page holds.
        for (int i = 0; i < help.pageCount + 1; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertEquals(help.pageCount - 1, help.currentPage);
        Emulator.paintTop();
        Emulator.press(Emulator.UP);
        assertEquals(help.pageCount - 2, help.currentPage);
        Emulator.press(Emulator.BACK);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
        assertSame(menu, ((MainMenuScreen) bluelava.currentScreen).menu);
    }

    @Test
    public void helpKeepsTheLastWordOfTextWithNoFinalNewline() {
        Menu menu = openMenu();
        String path = Strings.helpPath;
        // The path is read when the help screen opens and is restored in finally, so a failure
        // does not carry it into other tests.
        Strings.helpPath = "/unended_help.txt";
        try {
            choose(menu, 4);
        } finally {
            Strings.helpPath = path;
        }
        // Twenty-one characters fit a line, so the last word starts a line of its own.
        assertEquals("FIVE", ((TextScreen) bluelava.currentScreen).lines.lastElement());
        Emulator.press(Emulator.BACK);
    }

    @Test
    public void aboutShowsTheVersionAndAnyKeyReturns() {
        Menu menu = openMenu();
        choose(menu, 5);
        assertTrue(bluelava.currentScreen instanceof AboutScreen);
        // The version comes from the descriptor the emulator was started with.
        assertEquals("1.0.2", bluelava.instance.getAppProperty("MIDlet-Version"));
        Emulator.paintTop();
        // Any key returns; '7' stands for one with no other use here.
        Emulator.press('7');
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void visitShowsTheAddressInRowsOfSixteen() {
        Menu menu = openMenu();
        choose(menu, 6);
        Menu rows = ((WebsiteScreen) bluelava.currentScreen).menu;
        // The address is shown in capitals, 16 characters a row, with the remainder in the last
        // row.
        assertEquals(3, rows.items.size());
        assertEquals("HTTP://WWW.EXAMP", ((MenuItem) rows.items.elementAt(0)).label);
        assertEquals("LE.COM/FAIRWAY/G", ((MenuItem) rows.items.elementAt(1)).label);
        assertEquals("AMES", ((MenuItem) rows.items.elementAt(2)).label);
        Emulator.paintTop();
        Emulator.press(Emulator.FIRE);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void visitWithAnEmptyAddressShowsNoRows() throws Exception {
        // The emulator keeps the descriptor in a private field; reflection lets this test change
        // one attribute at run time.
        Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        Attributes descriptor = ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
        // putValue returns the old value, which finally puts back.
        String address = descriptor.putValue("BLW-VisitWebsiteURL", "");
        try {
            choose(openMenu(), 6);
        } finally {
            descriptor.putValue("BLW-VisitWebsiteURL", address);
        }
        assertEquals(0, ((WebsiteScreen) bluelava.currentScreen).menu.items.size());
        Emulator.paintTop();
        Emulator.press(Emulator.FIRE);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void endGameAsksFirst() {
        Menu menu = openMenu();
        GameEngine before = bluelava.gameScreen.gameThread;
        choose(menu, 2);
        assertTrue(bluelava.currentScreen instanceof ConfirmScreen);
        Emulator.paintTop();
        // BACK cancels, and the running game keeps its engine.
        Emulator.press(Emulator.BACK);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
        assertSame(before, bluelava.gameScreen.gameThread);

        // FIRE opens the confirmation again, and MENU accepts it: the splash sits over a new game
        // screen, two screens in all.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.MENU);
        assertTrue(bluelava.currentScreen instanceof SplashScreen);
        assertEquals(2, bluelava.stack.size());
        assertNotSame(before, bluelava.gameScreen.gameThread);
    }
}
