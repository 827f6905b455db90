/*
 * Binds a CommunityListContract to the post detail views and the included image gallery. Each
 * observed LiveData of the model gets a local field id whose change sets one bit of mDirtyFlags
 * through onFieldChange(); setViewModel() sets 0x400 and invalidateAll() sets 0x800.
 * executeBindings() takes and clears those bits under the lock, reads only the model properties
 * whose mask matches, writes the affected views and then flushes the gallery binding. The body
 * text's expandable state also flows the other way, from expandListener into the model's isEmpty()
 * LiveData, which sets 0x80 and reruns the expand block.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import app.community.CommunityListContract;
import app.content.ViewUtilsKt;
import app.intent.ViewBindings;
import app.message2.Rating;
import io.society.R;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

public class PostDetailBindingImpl extends PostDetailBindingBase  {

    /**
     * The post_image_gallery include sits under the root view in slot 0 and its binding lands in
     * slot 8 of the nine slots; 9 here must match the slot count passed to mapBindings() in the
     * public constructor.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"post_image_gallery"},
                new int[]{8},
                new int[]{R.layout.post_image_gallery});
    }
    // views
    public final ConstraintLayout rootLayout;
    // variables
    public ViewModelClickListener clickHandler;
    // listeners
    public InverseBindingListener expandListener;
    /**
     * All bits start set. The constructor's final invalidateAll() call narrows this to 0x800.
     */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings() walks the inflated tree once and returns the nine views and include bindings
     * by slot, which the private constructor then casts.
     */
    public PostDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, null));
    }
    /**
     * invalidateAll() runs last because the pass it schedules touches every view field and the
     * gallery, which must all be assigned first.
     */
    private PostDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of local field ids, 0 through 9, that onFieldChange() dispatches. The casts follow
        // the base constructor's parameter order: for example, titleText is slot 6 and
        // commentsText is slot 1.
        super(bindingComponent, root, 10
            , (ViewPagerBinding) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (io.society.common.customviews.expandabletextview.ExpandableTextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        // Two-way path for the body text: when the view reports a change in its expandable state,
        // the new value is written into viewModel.isEmpty(). Nothing is written when the model or
        // that LiveData is null, so the change is dropped until a model is bound.
        this.expandListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean expanded = ExpandableTextView.isExpandable(bodyText);
                CommunityListContract bodyViewModel = PostDetailBindingImpl.this.viewModel;
                boolean variableSet = bodyViewModel != null;
                if (variableSet) {
                    // viewModel != null
                    MutableLiveData<Boolean> bodyViewModelIsEmptyAlias = bodyViewModel.isEmpty();
                    boolean bodyViewModelIsEmptyBoolean = bodyViewModelIsEmptyAlias != null;
                    if (bodyViewModelIsEmptyBoolean) {
                        // viewModel.isEmpty() != null
                        bodyViewModelIsEmptyAlias.setValue(expanded);
                    }
                }
            }
        };
        // Makes this binding the gallery's container, so a rebind the gallery requests is routed
        // up to this binding's pass.
        if (this.postImageGallery != null) {
            setContainedBinding(this.postImageGallery);
        }
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings() matched on; they are not needed once the views are
        // held in fields.
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        this.bodyText.setTag(null);
        this.usernameText.setTag(null);
        this.likesText.setTag(null);
        this.commentsText.setTag(null);
        this.dateText.setTag(null);
        // Stores this binding on the root view so the data-binding library can look the binding up
        // from that view later.
        root.setTag(R.id.dataBinding, this);
        // Sets 0x800, which belongs to every mask in executeBindings(), so the first pass binds every view and
        // attaches expandListener.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the same lock the setters use, so a change arriving
        // mid-pass sets a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // variables
        CommunityListContract viewModel = this.viewModel;
        // values
        String title;
        // The NotNull and NotEmpty booleans feed the derived bits 0x1000 through 0x8000, which are
        // only ever set in the local copy of the flags, never in mDirtyFlags.
        boolean titleNotNull;
        String description;
        boolean descriptionNotNull;
        String header;
        boolean headerNotEmpty;
        String message;
        ViewModelClickListener listener;
        boolean expandable;
        boolean loading;
        Rating communities;
        boolean refreshing;
        int maxLines;
        long lastUpdated;

        // 0xfdf covers every bit except 0x20 (the gallery). A pass with only 0x20 set skips
        // straight to the final executeBindingsOn(postImageGallery) call.
        if ((dirtyFlags & 0xfdfL) != 0) {
            // Each property mask is its own bit plus 0x400 and 0x800; for the title, 0xc01 is
            // 0x800 | 0x400 | 0x1, so it reruns when the title LiveData changes, the model changes
            // or everything is invalidated.
            long titleFlags = dirtyFlags & 0xc01L;
            if (titleFlags != 0) {
                LiveData titleData;
                if (viewModel != null) {
                    titleData = viewModel.getCommunityName();
                } else {
                    titleData = null;
                }
                // The local field id passed here matches the onFieldChange() case that sets this property's
                // bit. For example, id 0 sets 0x1 and id 7 sets 0x80.
                updateLiveDataRegistration(0, titleData);
                if (titleData != null) {
                    title = (String) titleData.getValue();
                } else {
                    title = null;
                }
                // Records the title's null state as derived bit 0x8000 for non-null or 0x4000 for
                // null, which the visibility step after the batch tests.
                titleNotNull = title != null;
                if (titleFlags != 0) {
                    if (titleNotNull) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
            } else {
                titleNotNull = false;
                title = null;
            }
            long descriptionFlags = dirtyFlags & 0xc02L;
            if (descriptionFlags != 0) {
                LiveData descriptionData;
                if (viewModel != null) {
                    descriptionData = viewModel.getDescription();
                } else {
                    descriptionData = null;
                }
                updateLiveDataRegistration(1, descriptionData);
                if (descriptionData != null) {
                    description = (String) descriptionData.getValue();
                } else {
                    description = null;
                }
                // Only a non-null description sets 0x2000, the one bit that makes the username
                // string get formatted after the batch.
                descriptionNotNull = description != null;
                if (descriptionFlags != 0) {
                    if (descriptionNotNull) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            } else {
                description = null;
                descriptionNotNull = false;
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                LiveData headerData;
                if (viewModel != null) {
                    headerData = viewModel.getHeader();
                } else {
                    headerData = null;
                }
                updateLiveDataRegistration(2, headerData);
                if (headerData != null) {
                    header = (String) headerData.getValue();
                } else {
                    header = null;
                }
                // A null or empty header gives false, which later hides bodyText; for example an
                // empty header has length 0, and 0 > 0 is false.
                headerNotEmpty = (header != null ? header.length() : 0) > 0;
            } else {
                header = null;
                headerNotEmpty = false;
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                LiveData messageData;
                if (viewModel != null) {
                    messageData = viewModel.getSubtitle();
                } else {
                    messageData = null;
                }
                updateLiveDataRegistration(3, messageData);
                if (messageData != null) {
                    message = (String) messageData.getValue();
                } else {
                    message = null;
                }
            } else {
                message = null;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                LiveData expandedData;
                if (viewModel != null) {
                    // The click listener is made once and kept in clickHandler; each pass only
                    // repoints its viewModel, so the root keeps the same listener object across
                    // passes.
                    listener = this.clickHandler;
                    if (listener == null) {
                        listener = new ViewModelClickListener();
                        this.clickHandler = listener;
                    }
                    listener.viewModel = viewModel;
                    // The expand state comes from isEmpty(), the same LiveData that expandListener
                    // writes to, so a change made on the view side returns here as bit 0x80.
                    expandedData = viewModel.isEmpty();
                } else {
                    // Without a model the listener is null, which removes the root's click
                    // listener when the views are written.
                    listener = null;
                    expandedData = null;
                }
                updateLiveDataRegistration(7, expandedData);
                // safeUnbox turns a null value, or a null LiveData, into false.
                expandable = ViewDataBinding.safeUnbox(expandedData != null ? (Boolean) expandedData.getValue() : null);
            } else {
                listener = null;
                expandable = false;
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                LiveData loadingData;
                if (viewModel != null) {
                    loadingData = viewModel.isLoading();
                } else {
                    loadingData = null;
                }
                updateLiveDataRegistration(4, loadingData);
                loading = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
            } else {
                loading = false;
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                LiveData communitiesData;
                if (viewModel != null) {
                    communitiesData = viewModel.getCommunities();
                } else {
                    communitiesData = null;
                }
                updateLiveDataRegistration(6, communitiesData);
                if (communitiesData != null) {
                    communities = (Rating) communitiesData.getValue();
                } else {
                    communities = null;
                }
            } else {
                communities = null;
            }
            if ((dirtyFlags & 0xd00L) != 0) {
                LiveData refreshingData;
                if (viewModel != null) {
                    refreshingData = viewModel.isRefreshing();
                } else {
                    refreshingData = null;
                }
                updateLiveDataRegistration(8, refreshingData);
                refreshing = ViewDataBinding.safeUnbox(refreshingData != null ? (Boolean) refreshingData.getValue() : null);
            } else {
                refreshing = false;
            }
            // maxLines depends only on the model object, not on a LiveData, so it is reread on
            // 0x400 or 0x800; with no model it is 0, which goes straight to setMaxLines().
            maxLines = (dirtyFlags & 0xc00L) != 0 && viewModel != null ? viewModel.getSpanCount() : 0;
            if ((dirtyFlags & 0xe00L) != 0) {
                LiveData lastUpdatedData;
                if (viewModel != null) {
                    lastUpdatedData = viewModel.getLastUpdated();
                } else {
                    lastUpdatedData = null;
                }
                updateLiveDataRegistration(9, lastUpdatedData);
                // A null or missing timestamp is unboxed to 0L before it reaches
                // setRelativeTime().
                lastUpdated = ViewDataBinding.safeUnbox(lastUpdatedData != null ? (Long) lastUpdatedData.getValue() : null);
            } else {
                lastUpdated = 0L;
            }
        } else {
            header = null;
            title = null;
            description = null;
            message = null;
            listener = null;
            communities = null;
            expandable = false;
            loading = false;
            titleNotNull = false;
            headerNotEmpty = false;
            lastUpdated = 0L;
            maxLines = 0;
            descriptionNotNull = false;
            refreshing = false;
        }
        String usernameFormatted;
        // Formats description into the post_user_prefix string only when 0x2000 says it is
        // non-null, so a null description never reaches String.format().
        if ((dirtyFlags & 0x2000L) != 0) {
            usernameFormatted = String.format(usernameText.getResources().getString(R.string.post_user_prefix), description);
        } else {
            usernameFormatted = null;
        }
        // timeText shows the title only when it is non-null and non-empty: a null title sets
        // 0x4000 and an empty one fails the isEmpty() test, so both give false and the view is
        // hidden.
        boolean titleVisible = (dirtyFlags & 0x8000L) != 0 ? !(title != null ? title.isEmpty() : false) : false;
        long descriptionFlags = dirtyFlags & 0xc02L;
        String username = descriptionFlags != 0 && descriptionNotNull ? usernameFormatted : null;
        long titleFlags = dirtyFlags & 0xc01L;
        // Also forces false when the title block did not run this pass; the view is then left
        // untouched anyway because titleFlags is 0.
        if (titleFlags == 0 || !titleNotNull) {
            titleVisible = false;
        }
        // batch finished
        if ((dirtyFlags & 0xc00L) != 0) {
            // The gallery receives the same model whenever the model changes or everything is
            // invalidated, before its own pass at the end.
            this.postImageGallery.setViewModel(viewModel);
            this.bodyText.setMaxLines(maxLines);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            // Passes the loading flag to setVisibleOrGone() for the gallery's pager; a null
            // isLoading value arrives as false.
            ViewBindings.setVisibleOrGone(this.postImageGallery.pager, loading);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // The listener is set before setClickable() because setOnClickListener() makes the
            // view clickable; the later call leaves the root clickable only when expandable is
            // true.
            this.rootLayout.setOnClickListener(listener);
            this.rootLayout.setClickable(expandable);
            ExpandableTextView.updateExpandable(this.bodyText, expandable);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // titleText receives the lastUpdated value through setRelativeTime(), not the title
            // string, which goes to timeText.
            ViewUtilsKt.setRelativeTime(this.titleText, lastUpdated);
        }
        if (titleFlags != 0) {
            ViewBindings.setVisibleOrGone(this.timeText, titleVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, title);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            ViewBindings.setVisibleOrGone(this.bodyText, headerNotEmpty);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, header);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // Runs only on invalidateAll(), so expandListener is attached once per full rebind
            // rather than on every model or property change.
            ExpandableTextView.bindExpandableAttrChange(this.bodyText, this.expandListener);
        }
        if (descriptionFlags != 0) {
            // usernameText gets the formatted string, or null when description is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameText, username);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // likesText shows the model's getSubtitle() value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likesText, message);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // commentsText visibility follows isRefreshing().
            ViewBindings.setVisibleOrGone(this.commentsText, refreshing);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            // dateText is filled from the Rating value of getCommunities() through
            // setContentRating().
            ViewUtilsKt.setContentRating(this.dateText, communities);
        }
        // Runs on every pass, so the gallery applies its own pending changes within this binding's
        // pass even when none of this binding's view blocks ran.
        executeBindingsOn(this.postImageGallery);

    }

    /**
     * 0x400 reruns every model-dependent block on the next pass. Id 1 matches the case handled in
     * setVariable().
     */
    @Override
    public void setViewModel(CommunityListContract viewModel) {
        // The field is written before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Reports variable 1 as changed to listeners of this binding, then requestRebind()
        // schedules the next executeBindings().
        notifyPropertyChanged(1);
        requestRebind();
    }

    /**
     * Reports pending work when any local bit is set or when the included gallery's hasPendingBindings() returns
     * true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the gallery counts as pending here even when every local bit is clear.
        if (postImageGallery.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x800 rather than OR-ing it in. 0x800 is part of every mask in executeBindings(), so the other
     * bits are not needed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x800L;
        }
        // The gallery is invalidated too, so the final executeBindingsOn() call rebinds all of its
        // views in the same pass.
        postImageGallery.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the gallery so its LiveData is observed under the same lifecycle as
        // this binding's.
        postImageGallery.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 belongs to this layout; any other id returns false without changing
        // state.
        switch(variableId) {
            case 1 :
                setViewModel((CommunityListContract) variable);
                return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each local field id to one dirty bit, where id n sets bit 1 << n; for example id 9
        // sets 0x200. Returning true lets ViewDataBinding schedule a rebind, and an unknown id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return bodyViewModelTitle((MutableLiveData<String>) object, fieldId);
            case 1 :
                return bodyViewModelDescription((MutableLiveData<String>) object, fieldId);
            case 2 :
                return bodyViewModelHeader((MutableLiveData<String>) object, fieldId);
            case 3 :
                return bodyViewModelMessage((MutableLiveData<String>) object, fieldId);
            case 4 :
                return bodyViewModelIsLoading((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return postImageGallery((ViewPagerBinding) object, fieldId);
            case 6 :
                return bodyViewModelCommunities((MutableLiveData<Rating>) object, fieldId);
            case 7 :
                return bodyViewModelIsEmpty((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return bodyViewModelIsRefreshing((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return bodyViewModelLastUpdated((MutableLiveData<Long>) object, fieldId);
        }
        return false;
    }
    private boolean bodyViewModelTitle(MutableLiveData<String> bodyViewModelTitle, int fieldId) {
        // fieldId 0 is the whole-object change that LiveData observers report; any other id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelDescription(MutableLiveData<String> bodyViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelHeader(MutableLiveData<String> bodyViewModelHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelMessage(MutableLiveData<String> bodyViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelIsLoading(MutableLiveData<Boolean> bodyViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean postImageGallery(ViewPagerBinding postImageGallery, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelCommunities(MutableLiveData<Rating> bodyViewModelCommunities, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelIsEmpty(MutableLiveData<Boolean> bodyViewModelIsEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelIsRefreshing(MutableLiveData<Boolean> bodyViewModelIsRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean bodyViewModelLastUpdated(MutableLiveData<Long> bodyViewModelLastUpdated, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * One instance per binding. executeBindings() repoints viewModel before attaching the listener to the root.
     */
    public static class ViewModelClickListener implements android.view.View.OnClickListener{
        public CommunityListContract viewModel;
        @Override
        public void onClick(android.view.View view) {
            // Delegates the click to onItemClick() of the model set by the last executeBindings()
            // pass that had a non-null model.
            this.viewModel.onItemClick(view);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.description
        flag 2 (0x4L): viewModel.header
        flag 3 (0x8L): viewModel.message
        flag 4 (0x10L): viewModel.isLoading
        flag 5 (0x20L): postImageGallery
        flag 6 (0x40L): viewModel.communities
        flag 7 (0x80L): viewModel.isEmpty
        flag 8 (0x100L): viewModel.isRefreshing
        flag 9 (0x200L): viewModel.lastUpdated
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): invalidateAll
        flag 12 (0x1000L): description == null
        flag 13 (0x2000L): description != null
        flag 14 (0x4000L): title == null
        flag 15 (0x8000L): title != null
    flag mapping end*/
}
