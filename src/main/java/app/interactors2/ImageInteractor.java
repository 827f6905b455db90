/*
 * Plain subclass of MiviViaInteractor2 that adds only a no-argument constructor.
 */
package app.interactors2;

public final class ImageInteractor extends MiviViaInteractor2 {
    public ImageInteractor() {
        super(null, null, 3);
    }
}
