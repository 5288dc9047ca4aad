/**
 * One row of a Menu. A type-3 item is a switch whose value is 0 for ON and 1 for OFF.
 */
public final class MenuItem {
    public int id;
    public String label;
    /**
     * Menu treats only type 3, a switch, differently from the rest.
     */
    public int type;
    public int value;

    public MenuItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
