/*
 * Base for contracts that hold one interactor and gate user actions on it. runIfAllowed runs the
 * action when the interactor reports ready. Otherwise it asks the interactor to show a subscribe
 * snackbar, and the snackbar's action is a BillingLauncher that opens the billing screen.
 * Coroutine scope, job and ON_DESTROY cancellation come from ScopedContract.
 */
package app.contracts2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.interactors2.MiviViaInteractor2;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class BaseViewModel2<T extends MiviViaInteractor2> extends ScopedContract {
    public final T view;
    /** The same interactor as view, under the name that most presenters read. */
    public final T interactor;

    public BaseViewModel2(T t) {
        // Mask 3 makes ScopedContract create both its own job and a main-dispatcher scope, so the
        // two null arguments are replaced.
        super(null, null, 3);
        this.view = t;
        this.interactor = t;
    }

    /**
     * The view anchors the snackbar and is kept by BillingLauncher. str is handed to the
     * interactor unchanged.
     */
    public final void runIfAllowed(View view, String str, Function0<Unit> function0) {
        if (this.view.isReady()) {
            function0.invoke();
        } else {
            this.view.showSubscribeSnackbar(view, str, new BillingLauncher(view));
        }
    }

    public static final class BillingLauncher extends Lambda<Unit> implements Function0<Unit> {
        public final View contentView;

        public BillingLauncher(View view) {
            super(0);
            this.contentView = view;
        }

        @Override
        public Unit invoke() {
            // The context is read from the view only when the launcher runs, so the launcher keeps
            // the view rather than a context.
            Context context = this.contentView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "contentView.context");
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, BillingActivity2.class);
            intent.setFlags(268435456);
            intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
            context.startActivity(intent);
            return Unit.INSTANCE;
        }
    }
}
