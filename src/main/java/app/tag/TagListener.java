package app.tag;

/**
 * Told of tag keys and values (EventConsumer kinds 13 and 14).
 */
public interface TagListener {
    void onKey(TagKey key);

    void onValue(TagValue value);
}
