/*
 * Bare MiviViaInteractor2 subclass that passes null, null and 3 to its base.
 */
package app.interactors2;

public final class EmptyInteractorThree extends MiviViaInteractor2 {

    public EmptyInteractorThree() {
        super(null, null, 3);
    }
}
