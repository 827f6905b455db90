/*
 * Holds the views of a streaming layout for a binding subclass, with a ConferenceCallHandler as
 * the bound view model. The constructor keeps four floating action buttons, the status button and
 * the quality seek bar as final fields. The layout root, two OpenGlView surfaces and two stats
 * text views are accepted as arguments but not stored. The view model is protected and is read
 * through getViewModel, while assigning it is left to the subclass's setViewModel.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.conference.ConferenceCallHandler;
import io.society.research.societycamera.conference.pedro.camera2Conference.openGl.OpenGlView;

public abstract class StreamBindingBase extends ViewDataBinding {

    @NonNull
    public final FloatingActionButton startButton;
    @NonNull
    public final FloatingActionButton micButton;
    @NonNull
    public final FloatingActionButton cameraButton;
    @NonNull
    public final FloatingActionButton switchCameraButton;
    @NonNull
    public final Button statusButton;
    @NonNull
    public final SeekBar qualitySeekBar;

    /**
     * Protected, so that only a subclass writes it, from its setViewModel; it stays null until
     * that is called.
     */
    @Bindable
    protected ConferenceCallHandler viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public ConferenceCallHandler getViewModel() {
        return viewModel;
    }

    public StreamBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout constraintLayout, FloatingActionButton startButton, FloatingActionButton micButton
            , FloatingActionButton cameraButton, FloatingActionButton switchCameraButton
            , Button statusButton, SeekBar qualitySeekBar, OpenGlView primaryOpenGlView, OpenGlView secondaryOpenGlView
            , TextView primaryStatsText, TextView secondaryStatsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startButton = startButton;
        this.micButton = micButton;
        this.cameraButton = cameraButton;
        this.switchCameraButton = switchCameraButton;
        this.statusButton = statusButton;
        this.qualitySeekBar = qualitySeekBar;
    }


    /**
     * The parameter is Nullable, so every implementation must accept null.
     */
    public abstract void setViewModel(@Nullable ConferenceCallHandler viewModel);
}
