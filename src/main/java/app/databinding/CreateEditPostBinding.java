/*
 * Abstract base for the create-and-edit-post screen's binding: it keeps typed references to the
 * form's views and to the CreateAndEditPostViewModel that subclasses bind them to. The constructor
 * passes its first three arguments to ViewDataBinding and then stores the views it keeps. The
 * media RecyclerView is reachable under three names (tvNoNodesYet, recyclerView and getRvMedia),
 * and all of them return the same view. The view model is only written through the abstract
 * setViewModel, so each subclass controls how a new model reaches the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.customviews.LargeSwitch;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

public abstract class CreateEditPostBinding extends ViewDataBinding {
    public final LargeSwitch allowVoiceReplySwitch;
    public final Button btnSendOrInsert;
    public final CheckBox cbHideMedia;
    public final ConstraintLayout createPostContainer;
    public final LinearProgressIndicator progressBar;
    public final CoordinatorLayout rootLayout;
    public final NestedScrollView scrollView;
    public final TextInputEditText textInputIntro;
    public final TextInputEditText textInputPostInput;
    public final MiviViaEditText tilStarAddress;
    public final ExtendedFloatingActionButton tpbContainer;
    public final RecyclerView tvNoNodesYet;
    public final ProgressBar tvPostId;
    public final RadioGroup priorityGroup;
    public final TextView tvVisibilityHead;
    public final TextView tvVisibilityInfo;
    public final TextView tvVisibilitySubHead;
    /** The chunk progress line under the form; set by the subclass from its mapped views. */
    public TextView tvChunkProgress;
    /** The media list again, under the name ScrollAfterInsertObserver reads. */
    public final RecyclerView recyclerView;
    /**
     * Protected so that only subclasses can store it; it is null until assigned.
     */
    protected CreateAndEditPostViewModel viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public CreateAndEditPostViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Views are passed by position and picked up below by parameter name, so swapping two
     * same-typed parameters such as textInputIntro and textInputPostInput would still compile but
     * bind the wrong views.
     */
    public CreateEditPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LargeSwitch allowVoiceReplySwitch, Barrier actionGroup, Button btnSendOrInsert,
            Button btnTestAction, CheckBox cbHideMedia,
            ConstraintLayout createPostContainer, LinearProgressIndicator progressBar, CoordinatorLayout rootLayout,
            NestedScrollView scrollView,
            TextInputEditText textInputIntro, TextInputEditText textInputPostInput,
            MiviViaEditText tilStarAddress, ExtendedFloatingActionButton tpbContainer,
            RecyclerView tvNoNodesYet, LottieAnimationView loadingAnimation, ProgressBar tvPostId,
            RadioButton radioButtonPostInsertStar0, RadioButton shortMessageMedium,
            RadioButton shortMessageUltra, RadioButton shortMessageBulk,
            RadioButton shortMessageVeryHigh, RadioGroup priorityGroup,
            TextInputLayout tilActionTitle, TextInputLayout tilMessageInput,
            TextInputLayout tilReportMessageInput, TextView tvVisibilityHead,
            TextView tvVisibilityInfo, TextView tvCreatorHead, TextView tvVisibilitySubHead) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allowVoiceReplySwitch = allowVoiceReplySwitch;
        this.btnSendOrInsert = btnSendOrInsert;
        this.cbHideMedia = cbHideMedia;
        this.createPostContainer = createPostContainer;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.textInputIntro = textInputIntro;
        this.textInputPostInput = textInputPostInput;
        this.tilStarAddress = tilStarAddress;
        this.tpbContainer = tpbContainer;
        this.tvNoNodesYet = tvNoNodesYet;
        // Holds the same object as tvNoNodesYet; both fields are final, so the two names can never
        // point at different lists.
        this.recyclerView = tvNoNodesYet;
        this.tvPostId = tvPostId;
        this.priorityGroup = priorityGroup;
        this.tvVisibilityHead = tvVisibilityHead;
        this.tvVisibilityInfo = tvVisibilityInfo;
        this.tvVisibilitySubHead = tvVisibilitySubHead;
    }

    /** The media list (tvNoNodesYet), as the fragment and its observers name it. */
    public RecyclerView getRvMedia() {
        return tvNoNodesYet;
    }

    /**
     * Each subclass decides how the new view model reaches the views and whether assigning it
     * triggers a rebind.
     */
    public abstract void setViewModel(CreateAndEditPostViewModel viewModel);
}
