/*
 * Returns the fragment it was built with. It serves as the owner producer for the store getter, so
 * the view model is scoped to that fragment.
 */
package io.society.ui.devicelist.views;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AssistRecoveryCodeOwnerGetter extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public AssistRecoveryCodeOwnerGetter(Fragment fragmentOwner) {
        super(0);
        this.fragment = fragmentOwner;
    }
}
