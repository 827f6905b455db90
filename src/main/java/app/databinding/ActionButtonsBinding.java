/*
 * Holds typed references to an action-buttons layout: an accept button, four numbered action
 * buttons, a progress bar, a container, an icon and four text views. It also holds the
 * NormeBexTransferItem that a concrete subclass binds to them. The base ViewDataBinding is
 * initialised first, and then each view reference is stored once for the binding's life;
 * actionViewModel is the only field that can change afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.model.NormeBexTransferItem;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    public static final int DEFAULT_STATE = 0;

    public final Button acceptButton;
    public final Button actionFirst;
    public final Button actionSecond;
    public final Button actionThird;
    public final Button actionFourth;
    public final ProgressBar buttonProgress;
    public final ConstraintLayout buttonsContainer;
    public final ImageView imageIcon;
    public final TextView imageTitle;
    public final TextView infoTextView;
    public final TextView kadio;
    public final TextView tvExchangeForwardRequestTimestamp;
    /**
     * Not final and starts as null; a subclass decides when a new value reaches the views.
     */
    public NormeBexTransferItem actionViewModel;

    /**
     * The binding component, the root view and the count of observed local fields go straight to
     * ViewDataBinding; the remaining arguments are views already found in the inflated layout.
     */
    public ActionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier,
            Button acceptButton, Button actionFirst, Button actionSecond, Button actionThird,
            Button actionFourth, ProgressBar buttonProgress,
            ConstraintLayout buttonsContainer, ImageView imageIcon, TextView imageTitle,
            TextView infoTextView, TextView kadio,
            TextView tvExchangeForwardRequestTimestamp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptButton = acceptButton;
        this.actionFirst = actionFirst;
        this.actionSecond = actionSecond;
        this.actionThird = actionThird;
        this.actionFourth = actionFourth;
        this.buttonProgress = buttonProgress;
        this.buttonsContainer = buttonsContainer;
        this.imageIcon = imageIcon;
        this.imageTitle = imageTitle;
        this.infoTextView = infoTextView;
        this.kadio = kadio;
        this.tvExchangeForwardRequestTimestamp = tvExchangeForwardRequestTimestamp;
    }
}
