/*
 * Concrete binding for a post summary card: it maps the card, its text views, profile picture and
 * two included layouts into slots, and pushes a PostSummaryListItemViewModel's LiveData into them.
 * Each observed LiveData and each include owns one bit of mDirtyFlags, set by its handler through
 * onFieldChange, with 0x400 for a new view model and 0x800 for invalidateAll. executeBindings
 * snapshots and clears the flags, reads only the values whose bits are set, re-registers their
 * observers, writes the matching views and then runs both includes. setLifecycleOwner and
 * invalidateAll are forwarded to the includes.
 */
package app.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.intent.ViewBindings;
import app.drawing.PatternDrawable;
import app.listener2.AppHelpersKt;
import io.society.R;
import io.society.customviews.ProfileImage;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import logging.Logger;
import app.endpoint.NodeSettings;

import java.util.List;

public class PostSummaryItemBinding extends PostSummaryListItemBinding {

    /**
     * Tells mapBindings which included layouts sit under which parent slot, so it can create their
     * child bindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Parent slot 1 holds post_image_gallery and view_post_bottom_bar, whose bindings go to
        // slots 9 and 10; the constructor casts them to ViewPagerBinding and PostStatsBinding.
        sIncludes.setIncludes(
            1,
            new String[] {"post_image_gallery", "view_post_bottom_bar"},
            new int[] {9, 10},
            new int[] {R.layout.post_image_gallery, R.layout.view_post_bottom_bar});
        // Views with ids but no expressions take slots 11 to 13; slots 0 to 8 are the root and the
        // tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.postSummaryTitleLayout, 11);
        sViewsWithIds.put(R.id.btnPostSummaryOptions, 12);
        sViewsWithIds.put(R.id.labelBarrier, 13);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x800; executeBindings
     * resets them to 0.
     */
    public long mDirtyFlags = -1L;

    public PostSummaryItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 14-slot array from the root's view tree using both tables, creating
        // the included bindings as it goes.
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        14,
                        sIncludes,
                        sViewsWithIds));
    }

    private PostSummaryItemBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Local field count 10 gives the LiveData and the includes slots 0 to 9, matching the
        // cases in onFieldChange.
        super(
                bindingComponent,
                root,
                10,
                (ImageView) bindings[12],
                (ViewPagerBinding) bindings[9],
                (ProfileImage) bindings[2],
                (Barrier) bindings[13],
                (CardView) bindings[0],
                (PostStatsBinding) bindings[10],
                (ConstraintLayout) bindings[11],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[5]
        );
        // Makes this binding the container of the include, so the include's rebind requests go
        // through this binding.
        setContainedBinding(this.authorSection);
        // The tags only marked views for mapBindings; clearing them frees the views' tags.
        this.profileImage.setTag(null);
        this.cardView.setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        setContainedBinding(this.statsSection);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.dateText.setTag(null);
        this.commentsText.setTag(null);
        this.likesText.setTag(null);
        this.authorText.setTag(null);
        // Registers this binding on the root under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        // Sets 0x800 and invalidates both includes so the first pass binds everything.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving during this pass sets fresh
            // bits and leads to another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PostSummaryListItemViewModel vm = this.viewModel;
        int avatarColor;
        NodeSettings avatar;
        long publicIconId;
        boolean hasImages;
        String body;
        boolean bodyVisible;
        String label;
        String userText;
        String title;
        boolean badgeVisible;
        String postMeta;
        // 0xf9f covers every bit except the two includes (0x20, 0x40), so a change inside an
        // include alone reads no LiveData here.
        if ((dirtyFlags & 0xf9fL) != 0L) {
            // Avatar, public icon id, new view model or invalidate; both LiveData are read
            // together because the picture choice below needs both.
            if ((dirtyFlags & 0xe01L) != 0L) {
                LiveData avatarData;
                LiveData iconIdData;
                if (vm != null) {
                    avatarData = vm.avatar;
                    avatarColor = vm.avatarColor;
                    iconIdData = vm.publicIconId;
                } else {
                    avatarColor = 0;
                    avatarData = null;
                    iconIdData = null;
                }
                // Points the observer in slot 0 at the current LiveData, or drops it when null, so
                // a replaced view model no longer drives this view.
                updateLiveDataRegistration(0, avatarData);
                updateLiveDataRegistration(9, iconIdData);
                if (avatarData != null) {
                    avatar = (NodeSettings) avatarData.getValue();
                } else {
                    avatar = null;
                }
                // safeUnbox turns a missing value into 0L, which below means no public icon.
                publicIconId = ViewDataBinding.safeUnbox(iconIdData != null ? (Long) iconIdData.getValue() : null);
            } else {
                publicIconId = 0L;
                avatarColor = 0;
                avatar = null;
            }
            if ((dirtyFlags & 0xc02L) != 0L) {
                LiveData postMetaData;
                if (vm != null) {
                    postMetaData = vm.postMeta;
                } else {
                    postMetaData = null;
                }
                updateLiveDataRegistration(1, postMetaData);
                if (postMetaData != null) {
                    postMeta = (String) postMetaData.getValue();
                } else {
                    postMeta = null;
                }
            } else {
                postMeta = null;
            }
            if ((dirtyFlags & 0xc04L) != 0L) {
                LiveData imagesData;
                if (vm != null) {
                    imagesData = vm.getContentItems();
                } else {
                    imagesData = null;
                }
                updateLiveDataRegistration(2, imagesData);
                List images;
                if (imagesData != null) {
                    images = (List) imagesData.getValue();
                } else {
                    images = null;
                }
                // Example: a null or empty list gives size 0, so hasImages is false and the
                // gallery include is hidden.
                if ((images != null ? images.size() : 0) > 0) {
                    hasImages = true;
                } else {
                    hasImages = false;
                }
            } else {
                hasImages = false;
            }
            if ((dirtyFlags & 0xc08L) != 0L) {
                LiveData bodyData;
                if (vm != null) {
                    bodyData = vm.getPreview();
                } else {
                    bodyData = null;
                }
                updateLiveDataRegistration(3, bodyData);
                if (bodyData != null) {
                    body = (String) bodyData.getValue();
                } else {
                    body = null;
                }
                // A null or empty body gives length 0, which hides dateText.
                if ((body != null ? body.length() : 0) > 0) {
                    bodyVisible = true;
                } else {
                    bodyVisible = false;
                }
            } else {
                body = null;
                bodyVisible = false;
            }
            if ((dirtyFlags & 0xc10L) != 0L) {
                LiveData labelData;
                if (vm != null) {
                    labelData = vm.label;
                } else {
                    labelData = null;
                }
                updateLiveDataRegistration(4, labelData);
                if (labelData != null) {
                    label = (String) labelData.getValue();
                } else {
                    label = null;
                }
            } else {
                label = null;
            }
            if ((dirtyFlags & 0xc80L) != 0L) {
                LiveData userNameData;
                if (vm != null) {
                    userNameData = vm.userName;
                } else {
                    userNameData = null;
                }
                updateLiveDataRegistration(7, userNameData);
                String userName = userNameData != null ? (String) userNameData.getValue() : null;
                // The prefix string comes from bodyText's resources; userName is passed to the
                // format as is, even when null.
                userText = String.format(this.bodyText.getResources().getString(R.string.post_user_prefix), userName);
            } else {
                userText = null;
            }
            if ((dirtyFlags & 0xd00L) != 0L) {
                LiveData titleData;
                if (vm != null) {
                    titleData = vm.getAuthorName();
                } else {
                    titleData = null;
                }
                updateLiveDataRegistration(8, titleData);
                if (titleData != null) {
                    title = (String) titleData.getValue();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            // isRequestCard is a plain call, not LiveData, so it is read only on a new view model
            // or invalidate; with no view model the value is false.
            if ((dirtyFlags & 0xc00L) != 0L && vm != null) {
                badgeVisible = vm.isRequestCard();
            } else {
                badgeVisible = false;
            }
        } else {
            // No bit of interest is set, so every value keeps its default and none of the guarded
            // writes below that use them run.
            publicIconId = 0L;
            userText = null;
            title = null;
            avatar = null;
            label = null;
            postMeta = null;
            hasImages = false;
            body = null;
            bodyVisible = false;
            avatarColor = 0;
            badgeVisible = false;
        }

        // Hands the same view model to both includes; they apply it in their own passes, run at
        // the end of this one.
        if ((dirtyFlags & 0xc00L) != 0L) {
            this.authorSection.setViewModel(vm);
            this.statsSection.setViewModel(vm);
            ViewBindings.setVisibleOrGone(this.likesText, badgeVisible);
        }
        if ((dirtyFlags & 0xc04L) != 0L) {
            // The gallery include's root shows only while the content list is non-empty.
            ViewBindings.setVisibleOrGone(this.authorSection.getRoot(), hasImages);
        }
        // Prefers the avatar, then a bundled public icon, then a generated placeholder
        avatarBinding: {
            // Runs on the avatar (0x1), icon id (0x200), view model or invalidate bits. Nothing
            // loads without a LifecycleOwner on the view tree, and since the flags are already
            // cleared the picture then waits for a later change.
            if ((dirtyFlags & 0xe01L) != 0L) {
                ProfileImage imageView = this.profileImage;
                LifecycleOwner owner = androidx.lifecycle.ViewTreeLifecycleOwner.get(imageView);
                if (owner != null) {
                    if (avatar == null) {
                        if (publicIconId != 0L) {
                            Resources resources = imageView.getResources();
                            // Example: publicIconId 7 looks up the drawable ic_public_icon_7 under
                            // a fixed package name; getIdentifier returns 0 when no such drawable
                            // exists.
                            String drawableFileName = "ic_public_icon_" + publicIconId;
                            Number drawableId;
                            try {
                                int identifier = resources.getIdentifier(drawableFileName, "drawable", "io.society");
                                if (identifier != 0) {
                                    drawableId = identifier;
                                } else {
                                    drawableId = null;
                                }
                            } catch (Exception e) {
                                // Logs only when a handler is registered; either way the lookup
                                // falls through to the placeholder.
                                if (Logger.handlerCount() > 0) {
                                    Logger.log(e, "Could not find file image for type.");
                                }
                                drawableId = null;
                            }
                            if (drawableId != null) {
                                imageView.loadResource(drawableId.intValue(), owner);
                                // Leaves the labeled block so the placeholder below does not
                                // replace the icon.
                                break avatarBinding;
                            }
                        }
                        // A 100 by 100 PatternDrawable in avatarColor, turned into a bitmap of the
                        // same size; with no view model the color is 0.
                        imageView.loadImage(
                                androidx.core.graphics.drawable.DrawableKt.toBitmap(new PatternDrawable(100, 100, avatarColor), 100, 100, null),
                                owner);
                    } else {
                        Context context = imageView.getContext();
                        // Thumbnail bytes come from AppHelpersKt.getThumbnailBytes using the
                        // view's context.
                        imageView.loadImageWithContactBytes(AppHelpersKt.getThumbnailBytes(avatar, context), owner);
                    }
                }
            }
        }
        if ((dirtyFlags & 0xd00L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0xc80L) != 0L) {
            TextViewBindingAdapter.setText(this.bodyText, userText);
        }
        if ((dirtyFlags & 0xc08L) != 0L) {
            ViewBindings.setVisibleOrGone(this.dateText, bodyVisible);
            // dateText shows the body as linkified text and is hidden when the body is empty.
            ViewBindings.setLinkifiedText(this.dateText, body);
        }
        if ((dirtyFlags & 0xc10L) != 0L) {
            TextViewBindingAdapter.setText(this.commentsText, label);
        }
        if ((dirtyFlags & 0xc02L) != 0L) {
            TextViewBindingAdapter.setText(this.authorText, postMeta);
        }

        // Runs the includes after this binding's own writes, so they see the view model just
        // handed to them.
        executeBindingsOn(this.authorSection);
        executeBindingsOn(this.statsSection);
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags under the lock, then each include, since their pending work runs
        // from this binding's pass.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (authorSection.hasPendingBindings()) {
            return true;
        }
        if (statsSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x800 alone reaches every group because each mask tested in
            // executeBindings contains it.
            mDirtyFlags = 0x800L;
        }
        authorSection.invalidateAll();
        statsSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId) {
        // Slots match the updateLiveDataRegistration indices, with the includes in 5 and 6; a true
        // return makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                {
                    return onChangeAvatar((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 1 :
                {
                    return onChangePostMeta((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 2 :
                {
                    return onChangeImages((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 3 :
                {
                    return onChangeBody((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 4 :
                {
                    return onChangeLabel((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 5 :
                {
                    return onChangeAuthorSection((ViewPagerBinding) object, fieldId);
                }
            case 6 :
                {
                    return onChangeStatsSection((PostStatsBinding) object, fieldId);
                }
            case 7 :
                {
                    return onChangeUserName((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 8 :
                {
                    return onChangeTitle((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
            case 9 :
                {
                    return onChangePublicIconId((androidx.lifecycle.MutableLiveData) object, fieldId);
                }
        }
        return false;
    }

    private boolean onChangeAvatar(androidx.lifecycle.MutableLiveData avatar, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                // Example: a new avatar value sets 0x1; the next pass matches 0xf9f and 0xe01
                // only, so only the picture is redone.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePostMeta(androidx.lifecycle.MutableLiveData postMeta, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImages(androidx.lifecycle.MutableLiveData images, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBody(androidx.lifecycle.MutableLiveData body, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabel(androidx.lifecycle.MutableLiveData label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Example: a label change sets 0x10; in executeBindings it matches 0xf9f and 0xc10
                // only, so commentsText alone is rewritten.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAuthorSection(ViewPagerBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bits 0x20 and 0x40 appear in no mask of executeBindings; the includes still run
                // through executeBindingsOn at the end of each pass.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatsSection(PostStatsBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserName(androidx.lifecycle.MutableLiveData userName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.lifecycle.MutableLiveData title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePublicIconId(androidx.lifecycle.MutableLiveData publicIconId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded to both includes so their LiveData observe the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.authorSection.setLifecycleOwner(lifecycleOwner);
        this.statsSection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variableValue) {
        boolean variableSet = true;
        // Only variable id 55 is accepted: the value is stored directly, 0x400 set and a rebind
        // requested; any other id returns false and changes nothing.
        if (55 == variableId) {
            this.viewModel = (PostSummaryListItemViewModel) variableValue;
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            notifyPropertyChanged(55);
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
