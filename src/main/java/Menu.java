import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A titled list of items over a gradient background. colour is ImageUtil's 1-based gradient
 * scheme; the background is drawn into bluelava.background by build and again by refresh. The
 * name argument is not read.
 */
public final class Menu {
    public String title;
    public int colour;
    public Vector items = new Vector();
    // -1 means no row shows as selected.
    public int selectedIndex;

    public Menu(String name, String title) {
        this(name, title, 1);
    }

    public Menu(String name, String title, int colour) {
        this.title = title;
        this.colour = colour;
    }

    public final void addItem(MenuItem item) {
        this.items.addElement(item);
    }

    /**
     * Selects the first item and draws the background.
     */
    public final void build() {
        // The selection always resets to the first item here.
        this.selectedIndex = 0;
        this.refresh();
    }

    public final void refresh() {
        ImageUtil.drawGradientToImage(bluelava.background, this.colour);
    }

    /**
     * The title on top, then a row an item; the selected row is drawn larger.
     */
    public final void paint(Graphics g) {
        int x = bluelava.screenWidth() / 2;
        int y = 22;
        g.drawImage(bluelava.background, 0, 0, 20);
        ImageUtil.fontLarge.drawString(g, this.title, x, 4, 1);

        for(int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            String label = item.label;
            if(item.type == 3) {
                // For a switch, value 0 shows ON and 1 shows OFF.
                label = label + " " + Strings.text[item.value == 0 ? Strings.ON : Strings.OFF];
            }

            if(i == this.selectedIndex) {
                ImageUtil.fontLarge.drawString(g, label, x, y, 1);
            } else {
                // Other rows use the menu font, one pixel lower.
                ImageUtil.fontMenu.drawString(g, label, x, y + 1, 1);
            }

            // Each row takes 14 px, starting from y 22.
            y += 14;
        }
    }

    /**
     * Keys 1 and 2 move the selection, which stops at both ends. Keys 3, 4, 5 and 22 flip a
     * type-3 item. Returns true when the key was used.
     */
    public final boolean handleKey(int key) {
        switch(key) {
            case 1:
                // At either end the selection stays put and false is returned.
                if(this.selectedIndex > 0) {
                    --this.selectedIndex;
                    return true;
                }
                break;
            case 2:
                // With no items, size - 1 is -1, so the selection never moves.
                if(this.selectedIndex < this.items.size() - 1) {
                    ++this.selectedIndex;
                    return true;
                }
                break;
            case 3:
            case 4:
            case 5:
            // Keys left, right and fire, and code 22, flip a switch. Other item types ignore them.
            case 22:
                if(this.selectedIndex >= 0) {
                    MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
                    if(item.type == 3) {
                        // Flips between 0 and 1.
                        item.value = 1 - item.value;
                        return true;
                    }
                }
        }

        return false;
    }

    /**
     * The selected item's id, or -1 when none is selected.
     */
    public final int getSelectedId() {
        if(this.selectedIndex < 0) {
            return -1;
        }

        // selectedIndex must be within the items.
        return ((MenuItem)this.items.elementAt(this.selectedIndex)).id;
    }

    /**
     * The value of the item with this id, or -1 when there is none.
     */
    public final int getValue(int id) {
        for(int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            // With duplicate ids the first one wins.
            if(item.id == id) {
                return item.value;
            }
        }

        return -1;
    }
}
