/*
 * Binds one connection entry in a device list. executeBindings reads the ConnectionRequest in
 * viewModel and sets the action label, the device-name subtitle, the device-type icon and a
 * coloured indicator view. setVariable and invalidateAll only set bits in dirtyFlags and call
 * requestRebind. The next executeBindings takes those bits and clears them under the object lock,
 * so each change is applied at most once per pass. Bit 1 means a new view model and bit 2 means a
 * full refresh, and both go through the same mask 3.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.intent.ViewBindings;
import app.dispatch.ConnectionRole;
import app.devicedetail.flow.ConnectionRequest;
import media.effects.DeviceIconKt;
import io.society.R;
import app.tunnel.TunnelLabels;

public class DeviceItemBinding extends ItemHeaderBinding {

    /**
     * Pending-change bits, read and written only inside synchronized(this). The constructor's -1
     * is replaced by 2 when invalidateAll runs at its end.
     */
    public long dirtyFlags;
    /**
     * Indicator view at binding index 4. It takes the connection colour as its background and has
     * the same visibility as the action label.
     */
    public final View mboundView4;

    public DeviceItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five views are mapped from the layout into indices 0 to 4, with no id table, so every
        // view comes from a binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }

    // The views are looked up once and shared by the super call and the tag resets.
    private DeviceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2], (ImageView) bindings[1]);
        this.dirtyFlags = -1L;
        this.connectionItemActionLabel.setTag(null);
        this.connectionItemSubtitle.setTag(null);
        this.connectionItemTitleIcon.setTag(null);
        ((MaterialCardView) bindings[0]).setTag(null);
        View localView = (View) bindings[4];
        this.mboundView4 = localView;
        localView.setTag(null);
        // Registers this binding on the root view so the data binding library can find it again
        // from that view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ConnectionRequest viewModel = this.viewModel;
        // Non-zero when the view model was replaced (bit 1) or everything was invalidated (bit 2).
        // Zero skips every view update below.
        long bindingFlags = dirtyFlags & 3L;
        int deviceTypeRes;
        int iconColorId;
        int labelResId;
        boolean booleanisEnabled2;
        if (bindingFlags != 0L) {
            boolean booleanisEnabled;
            if (viewModel != null) {
                booleanisEnabled = viewModel.isEnabled;
                deviceTypeRes = DeviceIconKt.deviceIconRes(viewModel.deviceType);
                ConnectionRole connectionType = viewModel.deviceInfo;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionType, "<this>");
                // Colour of the connection indicator for each connection type
                int ordinal = connectionType.ordinal();
                // Ordinals 0 and 1 give connection_p2p, 2 and 3 give connection_thru_core, and 4
                // gives connection_offline, so ordinal 3 picks connection_thru_core. Any other
                // ordinal throws NoWhenBranchMatchedException, so a new ConnectionRole constant
                // needs its own branch here.
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal != 2 && ordinal != 3) {
                        if (ordinal != 4) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        iconColorId = R.color.connection_offline;
                    } else {
                        iconColorId = R.color.connection_thru_core;
                    }
                } else {
                    iconColorId = R.color.connection_p2p;
                }
                labelResId = TunnelLabels.labelResId(viewModel.deviceInfo);
            } else {
                booleanisEnabled = false;
                deviceTypeRes = 0;
                iconColorId = 0;
                labelResId = 0;
            }
            // The connectionItemActionLabel and the indicator are hidden for the enabled item and shown for all other
            // items.
            booleanisEnabled2 = !booleanisEnabled;
        } else {
            booleanisEnabled2 = false;
            deviceTypeRes = 0;
            iconColorId = 0;
            labelResId = 0;
        }
        if (bindingFlags != 0L) {
            ViewBindings.setTextResId(this.connectionItemActionLabel, labelResId);
            ViewBindings.setVisibleOrGone(this.connectionItemActionLabel, booleanisEnabled2);
            TextView connectionItemSubtitle = this.connectionItemSubtitle;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connectionItemSubtitle, "textView");
            if (viewModel != null) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "deviceDescriptionFromItem");
                // For the enabled item, deviceName is placed into the you_in_parentheses_prepend
                // format string; otherwise the plain deviceName is shown. A null view model leaves
                // the subtitle text unchanged.
                connectionItemSubtitle.setText(viewModel.isEnabled ? connectionItemSubtitle.getContext().getString(R.string.you_in_parentheses_prepend, viewModel.deviceName) : viewModel.deviceName);
            }
            ViewBindings.setImageResourceSafely(this.connectionItemTitleIcon, deviceTypeRes);
            View mboundView4 = this.mboundView4;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mboundView4, "view");
            // A 0 colour id only occurs without a view model, and then the existing background is
            // kept instead of resolving resource id 0.
            if (iconColorId != 0) {
                Context context = mboundView4.getContext();
                mboundView4.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, iconColorId));
            }
            ViewBindings.setVisibleOrGone(this.mboundView4, booleanisEnabled2);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Only binding variable 23 is accepted. Any other id returns false and changes nothing.
        if (23 != variableId) {
            return false;
        }
        this.viewModel = (ConnectionRequest) object;
        synchronized (this) {
            // Bit 1 marks the view model as new, and requestRebind then schedules executeBindings.
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(23);
        requestRebind();
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by the full-refresh bit 2,
            // which mask 3 still covers.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so there are no field changes to react to.
        return false;
    }
}
