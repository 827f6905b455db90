/*
 * Builds a switch row with an icon, a title, a description and a SwitchCompat from a layout,
 * reading both texts' on/off variants, the icon and the initial checked state from styled
 * attributes. The constructor sets the icon and the switch, sends clicks on the whole row to a
 * DispatchingClickListener, and shows the texts for the initial state. applyState picks each text:
 * an explicit title or description wins, otherwise the variant for the given state is shown, and
 * an empty string if none is set.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.DispatchingClickListener;

import io.society.R;

import ui.signet.AttributeIds;

public final class LargeSwitch extends ConstraintLayout {

    public static final int DEFAULT_FLAG = 0;
    public final SwitchCompat toggleSwitch;
    public final TextView titleView;
    public final TextView descriptionView;
    /**
     * Also the fallback the constructor passes when the icon attribute is absent.
     */
    public int iconResId = R.drawable.ic_nothing;
    public String description;
    public String descriptionOn;
    public String descriptionOff;
    public String title;
    public String titleOff;
    public String titleOn;
    public boolean checked;

    public LargeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.large_switch, this, true);
        View foundTitle = view.findViewById(R.id.tvLargeSwitchTitle);
        titleView = (TextView) foundTitle;
        View foundDescription = view.findViewById(R.id.tvLargeSwitchDescription);
        descriptionView = (TextView) foundDescription;
        View foundImage = view.findViewById(R.id.ivLargeSwitchImage);
        ImageView ivLargeSwitchImage = (ImageView) foundImage;
        View foundToggle = view.findViewById(R.id.toggleLargeSwitch);
        SwitchCompat toggleLargeSwitch = (SwitchCompat) foundToggle;
        toggleSwitch = toggleLargeSwitch;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.textAttrs, 0, 0);
        // Each index is a position in the AttributeIds.textAttrs array, not an attribute id.
        titleOn = typedArray.getString(6);
        titleOff = typedArray.getString(4);
        descriptionOn = typedArray.getString(5);
        descriptionOff = typedArray.getString(3);
        title = typedArray.getString(8);
        description = typedArray.getString(2);
        iconResId = typedArray.getResourceId(1, R.drawable.ic_nothing);
        checked = typedArray.getBoolean(0, false);
        typedArray.recycle();
        ivLargeSwitchImage.setImageResource(iconResId);
        toggleLargeSwitch.setChecked(checked);
        setOnClickListener(new DispatchingClickListener(this));
        // The texts follow the checked attribute read here, not a later state read back from
        // toggleSwitch.
        applyState(checked);
    }

    public final void applyState(boolean checked) {
        applyText(titleView, checked, title, titleOn, titleOff);
        applyText(descriptionView, checked, description, descriptionOn, descriptionOff);
    }

    // An explicit text wins; otherwise the on/off variant for the current state is shown
    public final void applyText(TextView view, boolean checked, String text, String onText, String offText) {
        // Worked case: with title null, checked true and titleOn "On", the title shows "On"; with
        // checked false it shows titleOff instead.
        if (text == null && checked) {
            text = onText;
        } else if (text == null) {
            text = offText;
        }
        if (text == null) {
            // When neither the explicit text nor the chosen variant is set, the view is cleared to
            // an empty string.
            text = "";
        }
        view.setText(text);
        view.invalidate();
    }

    /**
     * Only stores the value and redraws; the visible description changes on the next applyState
     * call.
     */
    public final void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * Like setDescription, the new title reaches the TextView only when applyState runs again.
     */
    public final void setTitle(String title) {
        this.title = title;
        invalidate();
    }


}
