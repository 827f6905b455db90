/*
 * Returns the fragment it was built with. It serves as the owner producer for the dialog's store
 * getter, so its view model is scoped to that fragment.
 */
package io.society.ui.devicelist.views;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AssistRecoveryDialogOwnerGetter extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public AssistRecoveryDialogOwnerGetter(Fragment fragmentOwner) {
        super(0);
        this.fragment = fragmentOwner;
    }
}
