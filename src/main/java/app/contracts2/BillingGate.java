package app.contracts2;

import app.interactors2.MiviViaInteractor2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The base of the presenters whose actions sit behind the subscription check of BaseViewModel2
 * (runIfAllowed). mScope is the contract's own scope, under the name that these presenters read.
 */
public class BillingGate<T extends MiviViaInteractor2> extends BaseViewModel2<T> {
    public final CoroutineScope mScope;
    /** The engine behind the interactor, as the affiliate screens reach it. */
    public final core.CoreRepository repository;

    public BillingGate(T interactor) {
        super(interactor);
        this.mScope = contractScope;
        this.repository = new core.CoreRepository(interactor.miviVia);
    }
}
