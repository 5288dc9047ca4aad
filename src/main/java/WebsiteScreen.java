/*
 * Shows the "BLW-VisitWebsiteURL" application property as a menu. The text is uppercased, its
 * first character is dropped, and the rest is cut into items of charsPerLine characters. Any key
 * goes back.
 */
import javax.microedition.lcdui.Graphics;

public final class WebsiteScreen extends Screen {
    public Menu menu;
    public int charsPerLine = 16;

    public final void onEnter(Object payload) {
        int idx = 0;
        String url = bluelava.instance.getAppProperty("BLW-VisitWebsiteURL").toUpperCase();
        // Math.min keeps an empty value from throwing. For example, 35 remaining characters become
        // items 0, 1 and 2 with 16, 16 and 3 characters.
        String str = url.substring(Math.min(1, url.length()));
        this.menu = new Menu("visit", Strings.text[Strings.VISIT_TITLE]);

        while(str.length() > 0) {
            if(str.length() >= this.charsPerLine) {
                this.menu.addItem(new MenuItem(idx, str.substring(0, this.charsPerLine)));
                str = str.substring(this.charsPerLine);
            } else {
                this.menu.addItem(new MenuItem(idx, str));
                str = "";
            }

            ++idx;
        }

        this.menu.build();
        // Set after build; -1 matches no item index, so no row is marked selected.
        this.menu.selectedIndex = -1;
    }

    public final void onExit() {
        this.menu = null;
    }

    public final void paint(Graphics g, boolean firstPaint) {
        this.menu.paint(g);
    }

    public final boolean keyPressed(int keyCode) {
        bluelava.back();
        return true;
    }
}
