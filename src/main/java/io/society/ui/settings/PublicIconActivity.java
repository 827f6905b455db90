package io.society.ui.settings;

import base.BaseBindingActivity;

import app.databinding.FragmentContainerBinding;

import io.society.R;

/**
 * Activity for setting the public icon
 */
public final class PublicIconActivity extends BaseBindingActivity<FragmentContainerBinding> {
    /**
     * Creates the activity with its layout
     */
    public PublicIconActivity() {
        // The layout must inflate to a FragmentContainerBinding, the type argument fixed on the
        // superclass.
        super(R.layout.activity_public_icon);
    }
}
