/*
 * Binds a post detail layout, including an image gallery layout bound by headerBinding, to a
 * CommunityListContract. Eight LiveData sources from the contract drive the title's relative time,
 * body text and visibility, subtitle, footer, detail visibility, content rating, gallery
 * visibility and whether the root is clickable and the body expandable. Changes only set bits in
 * dirtyFlags; executeBindings clears them under the lock, re-reads the sources whose bits are set,
 * updates the matching views and then runs the gallery's own bindings. expandCallback writes the
 * body's expandable state back into the contract's isEmpty LiveData, which the next rebind reads
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.community.CommunityListContract;
import app.content.ViewUtilsKt;
import app.intent.ViewBindings;
import app.message.BodyPartItem;
import app.message2.Rating;
import io.society.R;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

import java.util.List;

public class PostDetailBinding extends ExpandableTextBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * titleLayout has no binding expression and is located by id into slot 8.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Created the first time a rebind sees a non-null contract while bit 2, 9 or 10 is set, then
     * reused with its viewModel replaced.
     */
    @Nullable
    public PostClickHandler clickHandler;
    /**
     * Listener that ExpandableTextView calls when the body's expandable attribute changes; it is
     * attached only on a full invalidation.
     */
    @Nullable
    public InverseBindingListener expandCallback;
    /**
     * Bits 0 to 8 follow onFieldChange's cases (0 the header binding, 1 getCommunities, 2 isEmpty,
     * 3 getCells, 4 isRefreshing, 5 getDescription, 6 getHeader, 7 getSubtitle, 8 getLastUpdated),
     * bit 9 (512) marks a new contract and bit 10 (1024) a full invalidation.
     */
    public long dirtyFlags;

    public static class PostClickHandler implements View.OnClickListener {
        @Nullable
        public CommunityListContract viewModel;

        @Override
        public void onClick(View view) {
            // executeBindings assigns viewModel before it attaches this listener to rootLayout, so
            // the click goes to the contract of the last rebind.
            viewModel.onItemClick(view);
        }
    }

    static {
        // Nine slots in all; the gallery layout included under slot 0, the root, lands in slot 7,
        // which the constructor passes on as headerBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"post_image_gallery"}, new int[] {7}, new int[] {R.layout.post_image_gallery});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 8);
    }

    public PostDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One pass fills all nine slots, both plain views and the included gallery binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    // Receives the views located by mapBindings
    private PostDetailBinding(DataBindingComponent bindingComponent, View root, Object[] object) {
        // 9 is the local field count; slot 7 becomes headerBinding and slot 8 the titleLayout.
        super(bindingComponent, root, 9, (ViewPagerBinding) object[7], (ConstraintLayout) object[8], (TextView) object[5], (ExpandableTextView) object[6], (TextView) object[4], (TextView) object[3], (TextView) object[1], (TextView) object[2]);
        expandCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Stores whether the body is expandable into the contract's isEmpty LiveData; once
                // its observer reports that change (bit 4), the next rebind reads it back to set
                // rootLayout's clickability and the body's expandable state. With no contract or a
                // null LiveData the value is dropped.
                boolean isExpanded = ExpandableTextView.isExpandable(bodyTextView);
                CommunityListContract contract = viewModel;
                if ((contract != null ? 1 : 0) != 0) {
                    androidx.lifecycle.MutableLiveData<Boolean> isEmpty = contract.isEmpty();
                    if ((isEmpty == null ? 0 : 1) != 0) {
                        isEmpty.setValue(isExpanded);
                    }
                }
            }
        };
        dirtyFlags = -1;
        if (headerBinding != null)
            setContainedBinding(headerBinding);

        // Kept in a field because executeBindings sets its click listener and clickability.
        rootLayout = (ConstraintLayout) object[0];
        rootLayout.setTag(null);
        titleView.setTag(null);
        bodyTextView.setTag(null);
        subtitleView.setTag(null);
        footerView.setTag(null);
        detailView.setTag(null);
        actionView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the gallery binding also counts, since executeBindings runs it as its
        // last step.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x400L;
        }
        // The gallery binding is invalidated too, so a full rebind covers both layouts.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The gallery binding then observes its LiveData under the same lifecycle owner as this
        // one.
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int i, Object o, int n2) {
        // Returning true lets the base class schedule a rebind; unknown indexes break out and
        // return false.
        switch (i) {
            default: {
                break;
            }
            case 8: {
                return this.onChangeViewModelTimestamp((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 7: {
                return this.onChangeViewModelMetadata((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 6: {
                return this.onChangeViewModelBody((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 5: {
                return this.onChangeViewModelUsername((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 4: {
                return this.onChangeViewModelDetailVisible((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 3: {
                return this.onChangeViewModelBodyParts((LiveData)o, n2);
            }
            case 2: {
                return this.onChangeViewModelIsEmpty((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 1: {
                return this.onChangeViewModelContentRating((androidx.lifecycle.MutableLiveData)o, n2);
            }
            case 0: {
                return this.onChangeHeaderBinding((ViewPagerBinding)o, n2);
            }
        }
        return false;
    }

    private boolean onChangeHeaderBinding(ViewPagerBinding viewPagerBinding, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                // Only a report with id 0 sets the bit, as in the handlers below. Bit 0 lies
                // outside every mask in executeBindings, so a header-only change updates no view
                // here and only reaches executeBindingsOn(headerBinding).
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelContentRating(androidx.lifecycle.MutableLiveData<Rating> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelIsEmpty(androidx.lifecycle.MutableLiveData<Boolean> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelBodyParts(LiveData<List<BodyPartItem>> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelDetailVisible(androidx.lifecycle.MutableLiveData<Boolean> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelUsername(androidx.lifecycle.MutableLiveData<String> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 32L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelBody(androidx.lifecycle.MutableLiveData<String> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 64L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelMetadata(androidx.lifecycle.MutableLiveData<String> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 128L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelTimestamp(androidx.lifecycle.MutableLiveData<Long> liveData, int n2) {
        if (n2 == 0) {
            synchronized (this) {
                dirtyFlags |= 256L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CommunityListContract viewModelVar) {
        // Sets bit 9, which every view mask includes, so a new or null contract re-registers all
        // eight sources and refreshes all views; id 1 matches the one setVariable accepts.
        viewModel = viewModelVar;
        synchronized (this) {
            dirtyFlags |= 512L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        int n = 0;
        long l, l2 = 0;
        boolean isExpandableViewVisible = false;
        boolean isEmpty = false;
        PostClickHandler clickHandler = null;
        boolean bl2 = false;
        String body = null;
        Long lastUpdated = null;
        String username = null;
        String metadata = null;
        boolean hasData = false;
        Rating rating = null;
        synchronized (this) {
            l = dirtyFlags;
            // Bits are taken and cleared together under the lock, so changes reported during this
            // pass wait for the next one.
            dirtyFlags = 0;
        }
        CommunityListContract communityListContract = viewModel;
        // 2046 covers bits 1 to 10; with only bit 0 set, no source is read.
        if ((l & 2046) != 0) {
            if ((1538 & l) != 0) {
                LiveData<Rating> ratingData = communityListContract != null ? communityListContract.getCommunities() : null;
                updateLiveDataRegistration(1, ratingData);
                rating = ratingData != null ? ratingData.getValue() : null;
            }
            if ((1540 & l) != 0) {
                LiveData<Boolean> expandedData = communityListContract != null ? communityListContract.isEmpty() : null;
                // The click handler is prepared only inside this block, so rootLayout's listener
                // is refreshed on the same bits (2, 9, 10) as its clickability; with no contract
                // the listener becomes null.
                if (communityListContract == null) {
                    expandedData = null;
                } else {
                    clickHandler = this.clickHandler;
                    if (clickHandler == null) {
                        clickHandler = new PostClickHandler();
                        this.clickHandler = clickHandler;
                    }

                    clickHandler.viewModel = communityListContract;
                }
                updateLiveDataRegistration(2, expandedData);
                isExpandableViewVisible = safeUnbox(expandedData != null ? expandedData.getValue() : null);
            }
            if ((1544 & l) != 0) {
                LiveData<List<BodyPartItem>> partsData = communityListContract != null ? communityListContract.getCells() : null;
                updateLiveDataRegistration(3, partsData);
                List<BodyPartItem> list = partsData != null ? partsData.getValue() : null;
                // n holds the list size here only to compute bl2, which shows the gallery when
                // there is at least one part; when a contract is present the span count below
                // overwrites n before setMaxLines reads it.
                n = list != null ? list.size() : 0;
                bl2 = n > 0;
            }
            if ((1552 & l) != 0) {
                LiveData<Boolean> detailData = communityListContract != null ? communityListContract.isRefreshing() : null;
                updateLiveDataRegistration(4, detailData);
                isEmpty = safeUnbox(detailData != null ? detailData.getValue() : null);
            }
            if ((1568 & l) != 0) {
                LiveData<String> usernameData = communityListContract != null ? communityListContract.getDescription() : null;
                updateLiveDataRegistration(5, usernameData);
                String username_ = usernameData != null ? usernameData.getValue() : null;
                TextView textView = subtitleView;
                // The description value is inserted into the post_user_prefix string with
                // String.format, using subtitleView's resources; this also runs with no contract,
                // when the value is null.
                username = String.format(textView.getResources().getString(R.string.post_user_prefix), username_);
            }
            if ((1600 & l) != 0) {
                LiveData<String> bodyData = communityListContract != null ? communityListContract.getHeader() : null;
                updateLiveDataRegistration(6, bodyData);
                body = bodyData != null ? bodyData.getValue() : null;
                int n2 = body != null ? body.length() : 0;
                // A null or empty body gives hasData false, and bodyTextView's visibility follows
                // it.
                hasData = n2 > 0;
            }
            if ((1664 & l) != 0) {
                LiveData<String> metadataData = communityListContract != null ? communityListContract.getSubtitle() : null;
                updateLiveDataRegistration(7, metadataData);
                metadata = metadataData != null ? metadataData.getValue() : null;
            }
            if ((1536 & l) != 0 && communityListContract != null) {
                n = communityListContract.getSpanCount();
            }
            if ((1792 & l) != 0) {
                LiveData<Long> timestampData = communityListContract != null ? communityListContract.getLastUpdated() : null;
                updateLiveDataRegistration(8, timestampData);
                lastUpdated = timestampData != null ? timestampData.getValue() : null;
                // A null timestamp unboxes to 0 before it is passed to setRelativeTime.
                l2 = safeUnbox(lastUpdated);
            }
        }
        if ((l & 1544) != 0) {
            ViewBindings.setVisibleOrGone(headerBinding.pager, bl2);
        }
        if ((l & 1536) != 0) {
            // On a new contract or a full invalidation, the gallery binding receives the same
            // contract.
            headerBinding.setViewModel( communityListContract);
            int n3 = n;
            bodyTextView.setMaxLines(n3);
        }
        if ((l & 1540) != 0) {
            boolean bl3 = isExpandableViewVisible;
            ConstraintLayout constraintLayout = rootLayout;
            constraintLayout.setOnClickListener(clickHandler);
            constraintLayout.setClickable(bl3);
            ExpandableTextView.updateExpandable(bodyTextView, bl3);
        }
        if ((l & 1792) != 0) {
            ViewUtilsKt.setRelativeTime(titleView, l2);
        }
        if ((l & 1600) != 0) {
            String cc2 = body;
            TextViewBindingAdapter.setText(bodyTextView, cc2);
            ViewBindings.setVisibleOrGone(bodyTextView, hasData);
        }
        if ((l & 1024) != 0) {
            // Attached only when bit 10 is set, so data changes alone do not attach the
            // expandable-change listener again.
            ExpandableTextView.bindExpandableAttrChange(bodyTextView, expandCallback);
        }
        if ((l & 1568) != 0) {
            String cc2 = username;
            TextViewBindingAdapter.setText(subtitleView, cc2);
        }

        if ((l & 1664) != 0) {
            String cc2 = metadata;
            TextViewBindingAdapter.setText(footerView, cc2);
        }

        if ((l & 1552) != 0) {
            // The value from isRefreshing drives detailView through setVisibleOrInvisible.
            ViewBindings.setVisibleOrInvisible(detailView, isEmpty);
        }

        if ((l & 1538) != 0) {
            ViewUtilsKt.setContentRating(actionView, rating);
        }
        // Runs on every pass, after this layout's views, so a contract handed to the gallery above
        // is applied by it in this same pass.
        executeBindingsOn(headerBinding);
    }

    @Override
    public boolean setVariable(int n, @Nullable Object object) {
        // Only variable id 1 is accepted, and any other id returns false; a value of the wrong
        // type makes the cast throw ClassCastException.
        if (1 == n) {
            setViewModel((CommunityListContract) object);
        } else {
            return false;
        }
        return true;
    }
}
