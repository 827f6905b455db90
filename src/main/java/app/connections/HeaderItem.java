/*
 * A list entry that holds a heading's text and sets its item type to HEADER when it is
 * constructed.
 */
package app.connections;

final public class HeaderItem extends ListItem {

    public String text;
    public ItemType type;

    public HeaderItem(String text) {
        this.text = text;
        this.type = ItemType.HEADER;
    }

    @Override
    public ItemType getType() {
        return type;
    }
}
