/*
 * Holds one float constant: a default radius of 20, computed as 100 divided by 5.
 */
package app.listener;

public final class Dimens {

    public static final Dimens INSTANCE = new Dimens();

    public static final float DEFAULT_RADIUS = (float) 100 / 5;
}
