/*
 * Binds a device detail screen to a DeviceDetailViewModel: nine StateFlow properties of the view
 * model fill text views, an image, a button's visibility and the button's click handler. Each
 * observed change, setViewModel and invalidateAll only set a bit in dirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the instance lock. It then
 * re-reads only the flows whose bits are set, moves their observers to the current flows and
 * updates only the views tied to those bits. Clicking primaryButton launches a recovery navigation
 * coroutine in the view model's scope.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.devicedetail.flow.AssistRecoveryNavigateCoroutineKt;
import app.intent.ViewBindings;
import app.listener2.AppHelpersKt;
import kotlinx.coroutines.flow.StateFlow;
import io.society.R;
import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel;

import java.util.Objects;

public class DeviceDetailBinding2 extends DeviceDetailBinding {

    /**
     * Maps the ids of layout views that carry no binding expression to their slots, 10 to 26, in
     * the array that mapBindings fills; the lower slots hold the root and the views whose tags the
     * constructor clears.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Reused across rebinds: it is created the first time a rebind runs with a non-null view
     * model, and after that only its viewModel field is replaced.
     */
    @Nullable
    public DeviceClickHandler clickHandler;
    /**
     * Bits 0 to 8 mark the nine observed flows in the order of onFieldChange's cases (address,
     * battery, model, name, online, location, firmware, type, status), bit 9 (512) marks a new
     * view model and bit 10 (0x400) a full invalidation; every read and write is inside
     * synchronized (this).
     */
    public long dirtyFlags;

    /**
     * Click listener for primaryButton that holds the view model the last rebind saw.
     */
    public static class DeviceClickHandler implements View.OnClickListener {
        @Nullable
        public DeviceDetailViewModel viewModel;

        @Override
        public void onClick(View view) {
            // Copying the field to a local makes the lambda below capture the view model present
            // at click time; if none was set, requireNonNull throws NullPointerException and
            // nothing is launched.
            DeviceDetailViewModel viewModel = this.viewModel;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // The navigation coroutine runs in viewModelScope, so it is cancelled when the view
            // model is cleared instead of outliving it.
            AppHelpersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), null, 0, (scope, continuation) -> AssistRecoveryNavigateCoroutineKt.AssistRecoveryNavigateCoroutine(viewModel, (kotlin.coroutines.Continuation) continuation), 3, null);
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.deviceDetailUserImageBackground, 10);
        sViewsWithIds.put(R.id.deviceDetailUserImageGuideLine, 11);
        sViewsWithIds.put(R.id.deviceDetailDeviceNameLayout, 12);
        sViewsWithIds.put(R.id.deviceDetailDeviceNameIcon, 13);
        sViewsWithIds.put(R.id.deviceDetailDeviceNameLabel, 14);
        sViewsWithIds.put(R.id.deviceDetailConnectionTypeLayout, 15);
        sViewsWithIds.put(R.id.deviceDetailConnectionTypeIcon, 16);
        sViewsWithIds.put(R.id.deviceDetailConnectionTypeLabel, 17);
        sViewsWithIds.put(R.id.deviceDetailEndpointIDLayout, 18);
        sViewsWithIds.put(R.id.deviceDetailEndpointIDIcon, 19);
        sViewsWithIds.put(R.id.deviceDetailEndpointIDLabel, 20);
        sViewsWithIds.put(R.id.deviceDetailFederationIDLayout, 21);
        sViewsWithIds.put(R.id.deviceDetailFederationIDIcon, 22);
        sViewsWithIds.put(R.id.deviceDetailFederationIDLabel, 23);
        sViewsWithIds.put(R.id.deviceDetailMiviViaVersionLayout, 24);
        sViewsWithIds.put(R.id.deviceDetailMiviViaVersionIcon, 25);
        sViewsWithIds.put(R.id.deviceDetailMiviViaVersionLabel, 26);
    }

    public DeviceDetailBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds all 27 view slots in the inflated hierarchy in one pass; there are no included
        // layouts, hence the null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }

    // Receives the views located by mapBindings
    private DeviceDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] object) {
        // The 9 is the number of locally observed fields, matching the flow indexes 0 to 8 used by
        // updateStateFlowRegistration and onFieldChange.
        super(bindingComponent, root, 9, (Button) object[4], (ImageView) object[16], (TextView) object[17], (ConstraintLayout) object[15], (TextView) object[6], (ImageView) object[13], (TextView) object[14], (ConstraintLayout) object[12], (TextView) object[5], (ImageView) object[19], (TextView) object[20], (ConstraintLayout) object[18], (TextView) object[7], (ImageView) object[22], (TextView) object[23], (ConstraintLayout) object[21], (TextView) object[8], (TextView) object[3], (ImageView) object[1], (ImageView) object[10], (Guideline) object[11], (TextView) object[2], (ImageView) object[25], (TextView) object[26], (ConstraintLayout) object[24], (TextView) object[9]);
        dirtyFlags = -1;
        // mapBindings has already located the bound views, so the tags that marked them in the
        // layout are cleared.
        primaryButton.setTag(null);
        subtitleText.setTag(null);
        detailText.setTag(null);
        footerText.setTag(null);
        lastSeenText.setTag(null);
        titleText.setTag(null);
        deviceImage.setTag(null);
        batteryText.setTag(null);
        secondaryText.setTag(null);
        ((ConstraintLayout) object[0]).setTag(null);
        // Lets the data binding library find this binding again from its root view.
        root.setTag(R.id.dataBinding, this);
        // Schedules the first full bind; no view model data reaches the views until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 10; since every view mask in executeBindings
            // includes 0x400, the next pass re-reads all flows and updates all views.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object o, int n2) {
        // Field index i is the one given to updateStateFlowRegistration; returning true lets the
        // base class schedule a rebind, while false, also used for unknown indexes, ignores the
        // report.
        switch (i) {
            default: {
                return false;
            }
            case 8: {
                return this.onChangeViewModelStatusState((StateFlow<String>)o, n2);
            }
            case 7: {
                return this.onChangeViewModelTypeState((StateFlow<String>)o, n2);
            }
            case 6: {
                return this.onChangeViewModelFirmwareState((StateFlow<String>)o, n2);
            }
            case 5: {
                return this.onChangeViewModelLocationState((StateFlow<String>)o, n2);
            }
            case 4: {
                return this.onChangeViewModelIsOnlineState((StateFlow<Boolean>)o, n2);
            }
            case 3: {
                return this.onChangeViewModelNameState((StateFlow<Integer>)o, n2);
            }
            case 2: {
                return this.onChangeViewModelModelState((StateFlow<String>)o, n2);
            }
            case 1: {
                return this.onChangeViewModelBatteryState((StateFlow<Integer>)o, n2);
            }
            case 0: {
                return this.onChangeViewModelAddressState((StateFlow<String>)o, n2);
            }
        }
    }

    /**
     * Only a report with id 0 marks the address bit; any other id leaves dirtyFlags unchanged and
     * returns false. The eight handlers below follow the same rule, each with its own bit from 2
     * to 256.
     */
    private boolean onChangeViewModelAddressState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelBatteryState(StateFlow<Integer> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelModelState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelNameState(StateFlow<Integer> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelIsOnlineState(StateFlow<Boolean> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 16;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelLocationState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 32;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelFirmwareState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 64;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelTypeState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 128;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelStatusState(StateFlow<String> liveValue, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 256;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable DeviceDetailViewModel viewModelVar) {
        // Assigning a view model, even null or the same one, sets bit 9, which every flow mask
        // includes, so all flows are re-registered against the new object and all views refreshed;
        // notifyPropertyChanged uses 22, the same id setVariable accepts.
        viewModel = viewModelVar;
        synchronized (this) {
            dirtyFlags |= 512;
        }
        notifyPropertyChanged(22);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long l2;
        String string6;
        String string5;
        String string4;
        String string3;
        String string2;
        String string;
        DeviceClickHandler deviceClickHandler = null;
        int n2 = 0;
        boolean bl2 = false;
        int n3 = 0;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change reported while this
            // pass runs sets fresh bits for the next pass instead of being lost.
            l2 = dirtyFlags;
            dirtyFlags = 0;
        }
        // 2047 covers bits 0 to 10; if none is set no flow is read, and since every view mask
        // below uses only those bits, no view is touched either.
        long l3 = l2 & 2047;
        string6 = null;
        string5 = null;
        deviceClickHandler = null;
        string4 = null;
        string3 = null;
        string2 = null;
        string = null;
        n2 = 0;
        bl2 = false;
        n3 = 0;

        // Example: a battery change alone leaves l2 = 2, so only the 0x602 block runs and only
        // subtitleText is set; the other locals stay null, but their masks miss, so their views
        // keep what they show.
        if (l3 != 0) {
            long l4 = l2 & 0x601;
            if (l4 != 0) {
                StateFlow<String> string7 = viewModel != null ? viewModel.addressState : null;
                // Moves the observer at index 0 to the current view model's flow, or drops it when
                // the view model is null, so a replaced flow no longer triggers rebinds.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, string7);
                if (string7 != null) {
                    string5 = string7.getValue();
                }
            }

            if ((l2 & 0x602) != 0) {
                StateFlow<Integer> integer = viewModel != null ? viewModel.batteryState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, integer);
                Integer integer2 = integer != null ? integer.getValue() : null;
                // A null battery value becomes 0, which is then passed to setTextResId as the
                // resource id for subtitleText.
                n2 = ViewDataBinding.safeUnbox(integer2);
            }

            l4 = l2 & 0x604;
            if (l4 != 0) {
                StateFlow<String> string8 = viewModel != null ? viewModel.modelState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, string8);
                if (string8 != null) {
                    string4 = string8.getValue();
                }
            }

            if ((l2 & 0x608) != 0) {
                StateFlow<Integer> integer = viewModel != null ? viewModel.nameState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, integer);
                Integer integer2 = integer != null ? integer.getValue() : null;
                // Null becomes 0 before it is used as the image resource for deviceImage.
                n3 = ViewDataBinding.safeUnbox(integer2);
            }

            if ((l2 & 0x610) != 0) {
                StateFlow<Boolean> bool = viewModel != null ? viewModel.isOnlineState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, bool);
                Boolean bool2 = bool != null ? bool.getValue() : null;
                // A null online state unboxes to false before it sets primaryButton's visibility.
                bl2 = safeUnbox(bool2);
            }

            if ((l2 & 0x620) != 0) {
                StateFlow<String> string9 = viewModel != null ? viewModel.locationState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, string9);
                if (string9 != null) {
                    string3 = string9.getValue();
                }
            }

            if ((l2 & 0x640) != 0) {
                StateFlow<String> string10 = viewModel != null ? viewModel.firmwareState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 6, string10);
                if (string10 != null) {
                    string2 = string10.getValue();
                }
            }

            if ((l2 & 0x680) != 0) {
                StateFlow<String> string11 = viewModel != null ? viewModel.typeState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, string11);
                if (string11 != null) {
                    string = string11.getValue();
                }
            }

            if ((l2 & 0x700) != 0) {
                StateFlow<String> string12 = viewModel != null ? viewModel.statusState : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 8, string12);
                if (string12 != null) {
                    string6 = string12.getValue();
                }
            }

            // With no view model the handler local stays null, and the 0x600 step below then sets
            // a null listener on primaryButton.
            if ((l2 & 0x600) != 0 && viewModel != null) {
                deviceClickHandler = this.clickHandler;
                if (deviceClickHandler == null) {
                    deviceClickHandler = new DeviceClickHandler();
                    this.clickHandler = deviceClickHandler;
                }
                deviceClickHandler.viewModel = viewModel;
            }
        }


        // Each view follows one field bit: model fills lastSeenText, firmware
        // footerText, status detailText, address titleText, type batteryText and
        // location secondaryText.
        if ((0x604 & l2) != 0) {
            TextViewBindingAdapter.setText(lastSeenText, string4);
        }

        if ((0x640 & l2) != 0) {
            TextViewBindingAdapter.setText(footerText, string2);
        }

        if ((0x700 & l2) != 0) {
            TextViewBindingAdapter.setText(detailText, string6);
        }

        if ((0x600 & l2) != 0) {
            DeviceClickHandler cc = deviceClickHandler;
            primaryButton.setOnClickListener(cc);

        }
        if ((l2 & 0x610) != 0) {
            // The online flag decides primaryButton's visibility through setVisibleOrGone.
            ViewBindings.setVisibleOrGone(primaryButton, bl2);
        }

        if ((l2 & 0x602) != 0) {
            ViewBindings.setTextResId(subtitleText, n2);
        }

        if ((0x601 & l2) != 0) {
            TextViewBindingAdapter.setText(titleText, string5);
        }

        if ((0x608 & l2) != 0) {
            ViewBindings.setImageResourceSafely(deviceImage, n3);
        }

        if ((0x680 & l2) != 0) {
            TextViewBindingAdapter.setText(batteryText, string);
        }

        if ((0x620 & l2) != 0) {
            TextViewBindingAdapter.setText(secondaryText, string3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts as pending, including the full-invalidation bit set by invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int n2, @Nullable Object object) {
        boolean bl2 = true;
        // Only variable id 22 is accepted, and any other id returns false; a value of the wrong
        // type makes the cast throw ClassCastException.
        if (22 == n2) {
            setViewModel((DeviceDetailViewModel) object);
        } else
            bl2 = false;
        return bl2;
    }
}
