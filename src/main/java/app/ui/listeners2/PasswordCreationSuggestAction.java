/*
 * Confirm action of the create-password dialog. If the password view has a listener, it tells that
 * listener the password was cleared, then returns Unit.
 */
package app.ui.listeners2;

import io.society.customviews.PasswordCreationView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordCreationSuggestAction extends Lambda implements Function0 {
    public final PasswordCreationView view;
    
    public PasswordCreationSuggestAction(PasswordCreationView view) {
        super(0);
        this.view = view;
    }
    
    @Override
    public Object invoke() {
        PasswordCreationView.PasswordChangedListener listener = this.view.passwordChangedListener;
        if(listener != null) {
            listener.onPasswordCleared();
        }
        return Unit.INSTANCE;
    }
}
