/*
 * Holds an immutable width and height pair with three shared presets: 848 by 480 landscape, the
 * swapped 480 by 848 portrait and 480 by 480 square; toString prints both for logs.
 */
package app.content;

public final class ContentSize {
    public static final ContentSize LANDSCAPE;
    public static final ContentSize PORTRAIT;
    public static final ContentSize SQUARE;
    public final int height;
    public final int width;

    static {
        ContentSize landscape = new ContentSize(848, 480);
        LANDSCAPE = landscape;
        ContentSize portrait = new ContentSize(480, 848);
        PORTRAIT = portrait;
        SQUARE = new ContentSize(480, 480);
    }

    public ContentSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Content Size: W: " + width + " H:" + height;
    }
}
