/*
 * Mutable holder for a selection flag and a list of strings. The flag starts false and the list
 * starts null until setItems is called.
 */
package app.instruction.model;

import java.util.List;

public class ItemSelection {
    /**
     * 是否选中
     */
    public boolean selected = false;

    public List<String> items = null;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
