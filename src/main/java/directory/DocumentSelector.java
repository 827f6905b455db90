package directory;

/**
 * The choice of a document of the browsed folder as its rows' click listener reaches it
 * (app.ui.MultiActionClickListener, kind 7): a click on a document's row selects that document
 * for the selector's listener.
 */
public class DocumentSelector {
    public final OnDocumentSelectedListener listener;

    public DocumentSelector(OnDocumentSelectedListener listener) {
        this.listener = listener;
    }

    /** Told of the document that was picked. */
    public interface OnDocumentSelectedListener {
        void onDocumentSelected(DocumentItem item);
    }
}
