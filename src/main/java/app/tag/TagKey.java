package app.tag;

/**
 * The key of a tag, as tag listeners are told of it (EventConsumer kind 13).
 */
public final class TagKey {
    public final String name;

    public TagKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
