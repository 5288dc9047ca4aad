import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class DemoInfoTest {
    @Test
    public void buyOpensTheBuyUriAndExitQuits() {
        Vector<String> messages = new Vector<>();
        // Every message text is collected, so the platform request can be seen through the message
        // it raises.
        Message.addListener((level, title, text, error) -> messages.add(text));
        Emulator.startToSplash();
        Emulator.press(Emulator.MENU);
        // Id 3 leads to TitleScreen2, as the next line checks.
        MenuTest.choose(((MainMenuScreen) bluelava.currentScreen).menu, 3);
        assertTrue(bluelava.currentScreen instanceof TitleScreen2);
        Emulator.paintTop();

        Emulator.press(Emulator.MENU);
        // The request is not seen by settle(), so this polls until a message arrives, for up to 10
        // s.
        Emulator.waitFor("the platform request", () -> !messages.isEmpty());
        assertTrue(messages.get(0), messages.get(0).endsWith("http://www.example.com/buy"));

        // The MIDlet is gone after this key, and its event thread with it.
        Emulator.display().keyPressed(Emulator.BACK);
        Emulator.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != bluelava.instance);
    }
}
