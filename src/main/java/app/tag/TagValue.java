package app.tag;

/**
 * A tag's value; its text is the key under which counters are kept (EntryWriter kinds 21 and 22)
 * and what AttributeCollector kind 27 writes.
 */
public final class TagValue {
    public final String value;

    public TagValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
