/*
 * Holds the device detail layout's view references and a DeviceDetailViewModel slot that a
 * concrete subclass binds. The constructor receives every view in the layout but keeps nine in
 * fields: the primary button, the device image and seven text views. The other image views, the
 * unnamed text views, the layouts and the guideline are accepted and not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel;

public abstract class DeviceDetailBinding extends ViewDataBinding {
    /**
     * Public and mutable; nothing in this class assigns it.
     */
    public DeviceDetailViewModel viewModel;
    public final Button primaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView footerText;
    public final TextView lastSeenText;
    public final ImageView deviceImage;
    public final TextView batteryText;
    public final TextView secondaryText;

    /**
     * Parameters follow the layout. o is the binding component, and n goes to ViewDataBinding as
     * the number of observable local fields.
     */
    public DeviceDetailBinding(Object o, View view, int n, Button primaryButton, ImageView imageView, TextView textView,
            ConstraintLayout constraintLayout, TextView titleText, ImageView imageView2, TextView textView2,
            ConstraintLayout constraintLayout2, TextView subtitleText, ImageView imageView3, TextView textView3,
            ConstraintLayout constraintLayout3, TextView detailText, ImageView imageView4, TextView textView4,
            ConstraintLayout constraintLayout4, TextView footerText, TextView lastSeenText, ImageView deviceImage,
            ImageView imageView5, Guideline guideline, TextView batteryText, ImageView imageView6, TextView textView5,
            ConstraintLayout constraintLayout5, TextView secondaryText) {
        super(o, view, n);
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.lastSeenText = lastSeenText;
        this.deviceImage = deviceImage;
        this.batteryText = batteryText;
        this.secondaryText = secondaryText;
    }

    /**
     * Abstract; the concrete binding decides how the model reaches the views.
     */
    public abstract void setViewModel(DeviceDetailViewModel viewModel);
}
