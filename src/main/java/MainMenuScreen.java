/*
 * Builds the in-game pause menu each time the screen is entered and sends confirmed choices to the
 * game or to other screens. The optional sound item is a toggle whose value 0 means sound on. That
 * value is written to Settings on exit when sound is available, when continuing, and when the menu
 * handles key 3, 4, 5 or 22 on that item while its value is 1, which also plays a sound. release
 * drops the menu, so refresh, paint and keyPressed need onEnter to have run first.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Screen 
{
    public Menu menu; 
    
    public final void onEnter(Object data)
    {
        // Item ids are 0 continue, 1 sound, 2 end game, 3 demo info, 4 help, 5 about and 6 visit
        // website. Sound appears only when it is available, and demo info only in the demo.
        this.menu = new Menu ("basic", Strings.text[Strings.MAIN_MENU_TITLE], 1);
        MenuItem item = new MenuItem (0, Strings.text[Strings.MENU_CONTINUE]);
        this.menu.addItem(item);
        if (Settings.soundAvailable() == true)
        {
            item = new MenuItem (1, Strings.text[Strings.MENU_SOUND]);
            item.setType (3);
            item.value = (Settings.soundEnabled() == true ? 0 : 1);
            this.menu.addItem(item);
        }
        this.menu.addItem(new MenuItem (4, Strings.text[Strings.MENU_HELP]));
        this.menu.addItem(new MenuItem (5, Strings.text[Strings.MENU_ABOUT]));
        this.menu.addItem(new MenuItem (6, Strings.text[Strings.MENU_VISIT]));
        if (bluelava.demo == true)
        {
            item = new MenuItem (3, Strings.text[Strings.MENU_DEMO_INFO]);
            this.menu.addItem(item);
        }
        item = new MenuItem (2, Strings.text[Strings.MENU_END_GAME]);
        this.menu.addItem(item);
        this.menu.build();
        // Marks readiness through bluelava.currentScreen rather than this, so it relies on this
        // screen already being the current one.
        bluelava.currentScreen.ready = true;
        System.gc ();
    }
    
    public final void onExit ()
    {
        if (Settings.soundAvailable() == true) 
          Settings.setSoundEnabled(this.menu.getValue(1) == 0);
    }
    
    public final boolean tick()
    {
        return true;
    }
    
    public final void release()
    {
        this.menu = null;
    }
    
    public final void refresh()
    {
        this.menu.refresh();
    }
    
    public final void paint(Graphics g, boolean firstPaint)
    {
        this.menu.paint(g);
        // Every paint after the first also asks for a full repaint.
        if (firstPaint == false) bluelava.repaintAll();
    }

    public final boolean keyPressed(int keyCode)
    {
       
        // When the menu reports the key as handled, only the sound side effect and a repaint
        // follow; otherwise key 5 or 22 runs the selected item's action.
        if (this.menu.handleKey(keyCode) == true) 
        {
            if (this.menu.getSelectedId() == 1)
            {
                if (this.menu.getValue(1) == 1 
                    && (keyCode == 5 || keyCode == 22 
                        || keyCode == 3 || keyCode == 4 ))
                {
                  Settings.setSoundEnabled(this.menu.getValue(1) == 0);
                  Settings.playSound("clear", 0);
                }
            }
            bluelava.requestRepaint();
            return true;
        }
        if (keyCode == 5 || keyCode == 22)
        {
            switch (this.menu.getSelectedId())
            {
                case 0:
                    Settings.setSoundEnabled(this.menu.getValue(1) == 0);
                    bluelava.resumeGame();
                    bluelava.back();
                    break;
                case 2:
                    bluelava.pushScreen("endgameconfirm", null);
                    break;
                case 3:
                    // Demo info uses replaceScreen, while help, about, visit and end-game
                    // confirmation use pushScreen.
                    bluelava.replaceScreen("demosplash", null);
                    break;
                case 4:
                    bluelava.pushScreen("help", null);
                    break;
                case 5:
                    bluelava.pushScreen("about", null);
                    break;
                case 6:
                    bluelava.pushScreen("visit", null);
                    break;
                default:
            }
        }
        // Every key is reported as consumed and triggers a full repaint, whether or not anything
        // changed.
        bluelava.repaintAll();
        return true;
    }
}
