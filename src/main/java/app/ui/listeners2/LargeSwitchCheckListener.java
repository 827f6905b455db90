/*
 * Forwards each check change to a LargeSwitch and then to a data-binding inverse listener. Two-way
 * binding is told of the change only after the switch has applied the new state.
 */
package app.ui.listeners2;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;
import io.society.customviews.LargeSwitch;
import kotlin.jvm.internal.Intrinsics;

public final class LargeSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InverseBindingListener listener;

    public final LargeSwitch switchView;

    public LargeSwitchCheckListener(LargeSwitch switchView, InverseBindingListener listener) {
        this.switchView = switchView;
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        LargeSwitch switchView = this.switchView;
        InverseBindingListener listener = this.listener;

        Intrinsics.checkNotNullParameter(switchView, "$switch");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        // The state must be applied before onChange, so the binding reads the updated value back.
        switchView.applyState(isChecked);
        listener.onChange();
    }
}
