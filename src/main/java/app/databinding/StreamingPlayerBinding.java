/*
 * Abstract data-binding base for a streaming player screen that keeps the StyledPlayerView and its
 * ConstraintLayout container as final fields; the version text passed to the constructor gets no
 * field. The streaming view model is held in a protected field that this class never writes, so
 * the getter returns null until a subclass's setStreamingViewModel stores a value.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import io.society.viewmodels.SocietyExoStreamingViewModel;

public abstract class StreamingPlayerBinding extends ViewDataBinding  {

    public final StyledPlayerView playerView;
    public final ConstraintLayout playerContainer;
    protected SocietyExoStreamingViewModel streamingViewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public SocietyExoStreamingViewModel getStreamingViewModel() {
        return streamingViewModel;
    }

    public StreamingPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, StyledPlayerView playerView, ConstraintLayout playerContainer, TextView versionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerView = playerView;
        this.playerContainer = playerContainer;
    }

    public abstract void setStreamingViewModel(SocietyExoStreamingViewModel streamingViewModel);
}
