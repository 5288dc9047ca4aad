import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void titleLeadsThroughFrenchAndLegalToTheSplash() {
        // Starts at the title, unlike the other tests, which skip it.
        Emulator.start();
        Emulator.paintTop();
        // With no key the title leaves by itself once its logo has built up.
        Emulator.waitFor("language list", () -> bluelava.currentScreen instanceof LanguageScreen);
        Emulator.paintTop();

        // DOWN picks the second language, French; FIRE then shows the legal text on the
        // AboutScreen.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(bluelava.currentScreen instanceof AboutScreen);
        assertEquals("fr", Strings.language);
        assertEquals("CONTINUER", Strings.text[Strings.MENU_CONTINUE]);
        assertEquals("TOUS DROITS RÉSERVÉS.", Strings.legal[Strings.ABOUT_LINE_3]);
        // The first ten legal strings must have loaded.
        for (int i = 0; i < 10; i++) {
            assertTrue(Strings.legal[i].length() > 0);
        }
        Emulator.paintTop();

        Emulator.press('1');
        assertTrue(bluelava.currentScreen instanceof SplashScreen);
        Emulator.paintTop();
        // The game screen sits right beneath the splash and already has its engine.
        assertSame(bluelava.gameScreen, beneath());
        assertTrue(bluelava.gameScreen.gameThread != null);
    }

    private static Object beneath() {
        return bluelava.stack.elementAt(bluelava.stack.size() - 2);
    }
}
