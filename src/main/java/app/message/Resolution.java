/*
 * Named video resolutions by pixel height; UNBOUND holds -1.
 */
package app.message;

public enum Resolution {

    UNBOUND(-1),
    K_4(2160),
    P_1080(1080),
    P_480(480);

    public final int height;

    Resolution(int size) {
        this.height = size;
    }
}
