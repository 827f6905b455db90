package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.conference.ConferenceCallHandler;
import io.society.BR;
import io.society.R;
import io.society.research.societycamera.conference.pedro.camera2Conference.openGl.OpenGlView;

/**
 * The binding of fragment_society_conference_pedro_camera (the conference screen): the controls by
 * their binding tags (1 camera, 2 microphone, 3 switch camera, 4 start, 5 status, 6 quality), the two
 * OpenGlViews, the stats text and the controls' frame by id. Its viewModel variable is held for the
 * screen; the layout binds no expressions to it.
 */
public class StreamControlsBinding extends StreamBindingBase {

    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.secondPersonPreviewView, 7);
        viewIndexMap.put(R.id.previewFinderPedro, 8);
        viewIndexMap.put(R.id.bottomView, 9);
        viewIndexMap.put(R.id.tvStatsDataStuff, 10);
    }

    private long dirtyFlags = -1L;

    public StreamControlsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexMap));
    }

    private StreamControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[9]
                , (FloatingActionButton) bindings[4]
                , (FloatingActionButton) bindings[2]
                , (FloatingActionButton) bindings[1]
                , (FloatingActionButton) bindings[3]
                , (Button) bindings[5]
                , (SeekBar) bindings[6]
                , (OpenGlView) bindings[8]
                , (OpenGlView) bindings[7]
                , (TextView) bindings[10]
                , null);
        this.startButton.setTag(null);
        this.micButton.setTag(null);
        this.cameraButton.setTag(null);
        this.switchCameraButton.setTag(null);
        this.statusButton.setTag(null);
        this.qualitySeekBar.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable ConferenceCallHandler viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((ConferenceCallHandler) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
