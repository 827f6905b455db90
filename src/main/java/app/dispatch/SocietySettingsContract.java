package app.dispatch;

/**
 * Signed settings as FieldDispatcher kind 0 reads them back field by field: when they were last
 * updated, their payload and its signature, whether they are enabled, and a count.
 */
public final class SocietySettingsContract {
    public long updatedAt;
    public byte[] payload;
    public byte[] signature;
    public boolean enabled;
    public int count;
}
