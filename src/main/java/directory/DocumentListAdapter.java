package directory;

/**
 * The browsed folder's document list as its rows' long-click listener reaches it
 * (app.ui.listeners2.ViewLongClickListener, kind 1): a long press on a document's row is reported
 * to the list's listener.
 */
public class DocumentListAdapter {
    public final OnItemActionListener listener;

    public DocumentListAdapter(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** Told of the document whose row was long-pressed. */
    public interface OnItemActionListener {
        void onItemLongClick(DocumentItem item);
    }
}
