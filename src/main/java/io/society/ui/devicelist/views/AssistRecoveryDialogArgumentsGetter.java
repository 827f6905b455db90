/*
 * Supplies a fragment's arguments Bundle to NavArgsLazy in AssistRecoveryDialogFragment, so the
 * dialog's navigation args are parsed from it on first access.
 */
package io.society.ui.devicelist.views;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AssistRecoveryDialogArgumentsGetter extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public final Bundle invoke() {
        Bundle arguments = this.fragment.getArguments();
        // Missing arguments fail fast with an IllegalStateException that names the fragment.
        if (arguments == null) {
            String msg = "Fragment " + fragment + " has null arguments";
            throw new IllegalStateException(msg);
        } else {
            return arguments;
        }
    }

    public AssistRecoveryDialogArgumentsGetter(Fragment fragmentOwner) {
        super(0);
        this.fragment = fragmentOwner;
    }
}
