package chooser;

/** Kinds of media the chooser offers, each with the MIME type it asks for. */
public enum MediaDataType {
    IMG_DATA("image/*");

    public final String mimeType;

    MediaDataType(String mimeType) {
        this.mimeType = mimeType;
    }
}
