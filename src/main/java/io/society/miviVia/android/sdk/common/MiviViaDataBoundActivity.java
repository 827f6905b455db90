package io.society.miviVia.android.sdk.common;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.ui2.SecurityCheckActivity;

public class MiviViaDataBoundActivity<T extends ViewDataBinding> extends SecurityCheckActivity {
    public final int layoutId2;

    public MiviViaDataBoundActivity() {
        super(0);
        // layoutId2 is fixed at 0. This is the layout id set in onCreate when non-zero, after
        // super.onCreate has run.
        layoutId2 = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutId2 != 0) {
            DataBindingUtil.setContentView(this, layoutId2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
