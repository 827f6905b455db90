/*
 * Plain subclass that adds nothing to MiviViaInteractor2 but a no-argument constructor.
 */
package app.interactors2;

public final class DefaultInteractor extends MiviViaInteractor2 {
    public DefaultInteractor() {
        super(null, null, 3);
    }
}
