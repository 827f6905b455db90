/*
 * Holds the views of a conference call layout for a data binding subclass that finds them and
 * binds them. The constructor keeps four floating action buttons, a status button and a quality
 * seek bar as final public fields. The layout root, both preview views and the stats text view are
 * accepted as arguments but not stored. The subclass reads the bindable viewModel each time it
 * rebinds.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.conference.ConferenceCallHandlerViewModel;

public abstract class ConferenceBindingBase extends ViewDataBinding {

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
     * Assigned by the subclass in setVariable and read at the start of each binding pass; it stays
     * null until set, and a null value leaves every control without a listener.
     */
    @Bindable
    public ConferenceCallHandlerViewModel viewModel;

    public ConferenceBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout constraintLayout, FloatingActionButton startButton, FloatingActionButton micButton
            , FloatingActionButton cameraButton, FloatingActionButton switchCameraButton
            , Button statusButton, SeekBar qualitySeekBar, PreviewView previewFinder
            , ImageView secondPersonPreviewView, TextView tvStatsDataStuff) {
        // The base class records the binding component, the root view and how many LiveData slots
        // this binding observes.
        super(_bindingComponent, _root, _localFieldCount);
        this.startButton = startButton;
        this.micButton = micButton;
        this.cameraButton = cameraButton;
        this.switchCameraButton = switchCameraButton;
        this.statusButton = statusButton;
        this.qualitySeekBar = qualitySeekBar;
    }


}
