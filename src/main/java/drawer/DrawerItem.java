/*
 * Plain mutable holder whose public fields DrawerAdapter reads directly when it draws a row.
 */
package drawer;

/**
 * One row of the drawer: its icon, its label, and whether the row is enabled.
 */
public class DrawerItem {

    public int icon;
    public String name;
    public boolean enabled;

    public DrawerItem(int icon, String name, boolean enabled) {
        this.icon = icon;
        this.name = name;
        this.enabled = enabled;
    }
}
