package app.media;

/**
 * The kinds of media data.
 */
public enum MediaType {
   /**
    * Each constant selects its own branch in ImagePicker2.pickMedia.
    */
   IMG_DATA,
   GIF_DATA;
}
