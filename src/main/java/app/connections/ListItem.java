package app.connections;

/**
 * Represents a viewHolder item in an [RecyclerView]
 */
public abstract class ListItem
{
    /**
     * -1 means no sort id has been set; PhoneBookAdapter returns this value as the item id.
     */
    public long sortId = -1L;

    public enum ItemType
    {
        HEADER,
        ITEM;
    }

    public abstract ItemType getType();
}
