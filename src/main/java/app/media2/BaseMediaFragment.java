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
     * hook calls the superclass after its callback.
     */
    @Override
    public void onStart() {
        onFirstShow();
        refreshData();
        super.onStart();
    }

    @Override
    public void onStop() {
        onEnter();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        onLeave();
        super.onDestroyView();
    }
}
