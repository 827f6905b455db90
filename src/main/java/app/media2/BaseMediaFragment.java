package app.media2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui2.BaseFragment;

public abstract class BaseMediaFragment extends BaseFragment {

    public BaseMediaFragment() {
        super();
    }


    public BaseMediaFragment(int layoutRes) {
        super(layoutRes);
    }


    public void initViews() {}

    public void onFirstShow() {}

    public void onEnter() {}

    public void refreshData() {}

    public void onLeave() {}

    /**
     * initViews runs once the view exists, so subclasses can look up views there.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initViews();
    }

    /**
     * First show runs onFirstShow before refreshData, so data loads after first-show setup. Every
     * hook sets k2 after its callback.
     */
    @Override
    public void t3() {
        onFirstShow();
        refreshData();
        k2 = true;
    }

    @Override
    public void u3() {
        onEnter();
        k2 = true;
    }

    @Override
    public void i3() {
        onLeave();
        k2 = true;
    }
}
