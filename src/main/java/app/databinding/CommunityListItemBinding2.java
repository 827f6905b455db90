/*
 * Binds one community list row to a CommunityListItemViewModel. The title LiveData fills the
 * subtitle, a preview built from the community content fills the name, and isSubscribed and
 * isAccessible choose the badge icon and its tint. The row image comes from the community data's
 * image bytes. While that data is null, it comes instead from a generated pattern seeded by a hash
 * of the creator's conversation and domain keys. Observer callbacks and setVariable only set bits
 * in dirtyFlags and request a rebind; executeBindings later takes the bits, clears them and
 * updates only the views whose inputs changed.
 */
package app.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.society.R;
import io.society.customviews.ProfileImage;
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;

import app.endpoint.FederationID;
import app.drawing.PatternDrawable;
import app.util3.BitmapExtensionsKt;
import app.util3.MediaItemsKt;
import app.ui.AndroidUtils;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.intent.ViewBindings;
import logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public class CommunityListItemBinding2
    extends CommunityListItemBinding {

    /**
     * Gives two views without binding expressions fixed slots 5 and 6 in the array that
     * mapBindings returns, so the private constructor can hand them to the superclass.
     */
    public static final SparseIntArray indexByViewId =
        new SparseIntArray();
    static {
        indexByViewId.put(
            R.id.clCommunityImageAndTitleContainer,
            5
        );
        indexByViewId.put(R.id.btnCommunitySettings, 6);
    }

    /**
     * Pending-change bits: 1, 2, 4 and 8 mark the title, communityData, isSubscribed and
     * isAccessible LiveData, 16 a new view model and 32 a full invalidation. executeBindings ORs
     * 64 to 2048 only into its local copy, to record branch results. The starting value of -1
     * marks everything dirty until the constructor's invalidateAll replaces it with 32.
     */
    public long dirtyFlags = -1L;

    public CommunityListItemBinding2(
        final DataBindingComponent component,
        final View view
    ) {
        // Asks mapBindings for seven view slots, the count the private constructor reads from.
        this(
            component,
            view,
            ViewDataBinding.mapBindings(
                component,
                view,
                7,
                null,
                indexByViewId
            )
        );
    }

    private CommunityListItemBinding2(
        final DataBindingComponent component,
        final View view,
        final Object[] bindings
    ) {
        // The 4 tells the superclass how many observed fields this binding registers, matching
        // local ids 0 to 3 in onFieldChange.
        super(
            component,
            view,
            4,
            (ImageView) bindings[6],
            (ConstraintLayout) bindings[5],
            (AppCompatImageView) bindings[4],
            (ConstraintLayout) bindings[0],
            (ProfileImage) bindings[1],
            (TextView) bindings[3],
            (TextView) bindings[2]
        );
        // Clears the tags on the bound views, tags the root with this binding so it can be found
        // from the view, and then lets invalidateAll schedule the first full bind.
        this.badge.setTag(null);
        this.container.setTag(null);
        this.imageView.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * Called when a registered LiveData emits; localFieldId is the slot passed to
     * updateLiveDataRegistration, and fieldId 0 means the whole value changed. Each slot ORs its
     * own bit (1, 2, 4, 8) into dirtyFlags and returns true so a rebind follows. Any other fieldId
     * or slot returns false and marks nothing.
     */
    public boolean onFieldChange(
        final int localFieldId,
        final Object object,
        final int fieldId
    ) {
        boolean updateRegistered = false;
        switch (localFieldId) {
            case 0: {
                final LiveData title = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 1L; }
                    updateRegistered = true;
                }
                return updateRegistered;
            }
            case 1: {
                final MutableLiveData communityData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 2L; }
                    updateRegistered = true;
                }
                return updateRegistered;
            }
            case 2: {
                final LiveData isSubscribed = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 4L; }
                    updateRegistered = true;
                }
                return updateRegistered;
            }
            case 3: {
                final LiveData isAccessible = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) { this.dirtyFlags |= 8L; }
                    updateRegistered = true;
                }
                return updateRegistered;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Taking and clearing the bits under the lock means a change arriving during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final CommunityListItemViewModel viewModel = this.viewModel;
        Spanned subtitleTextTitle;
        String viewHolderNameText;
        int communitySpacesHostUserUniqueHash;
        Conversation communityListUserData;
        boolean bindingIsSubscribed;
        Drawable bindingBadgeDrawable;
        // 0x3f covers bits 1 to 32; when none are set, the final else branch gives every derived
        // value its default.
        if (    ((dirtyFlags & 0x3fL) != 0)  ) {
            // 0x31 means the title changed, the view model was replaced, or everything was
            // invalidated.
            if (((dirtyFlags & 0x31L) != 0)) {
                LiveData<Spanned> title = null;
                if (viewModel != null) {
                    title = viewModel.title;
                }
                // Re-registers slot 0 on the current title LiveData so its later changes reach
                // onFieldChange; passing null drops the observer.
                updateLiveDataRegistration(0, title);
                if (title != null) {
                    // read CommunityListItemViewModel.title.getValue()
                    subtitleTextTitle = title.getValue();
                } else {
                    subtitleTextTitle = null;
                }
            } else {
                subtitleTextTitle = null;
            }
            // The name depends only on the view model itself (bits 16 and 32), not on any
            // LiveData, so it is rebuilt only for a new model or an invalidation.
            if (
                ((dirtyFlags & 0x30L) != 0) &&
                ((viewModel) != null)
            ) {
                // The empty string is the fallback when building the preview throws, including
                // when contentRef is null and the Kotlin null check throws.
                viewHolderNameText = "";
                try {
                    final Message contentRef = viewModel.community.contentRef;
                    Intrinsics.checkNotNullExpressionValue(
                        contentRef,
                        "_community.hyperContent"
                    );
                    viewHolderNameText =
                        MediaItemsKt.getPreviewDefault(
                            contentRef,
                            0,
                            1
                        );
                } catch (final Exception error) {
                    // the name stays empty when no preview text can be built
                }
            } else {
                viewHolderNameText = null;
            }
            // 0x32 means communityData changed, a new model arrived, or everything was
            // invalidated. The seed hash and the community data are recomputed together because
            // the image is redrawn from both.
            if (((dirtyFlags & 0x32L) != 0)) {
                LiveData communityData;
                if (viewModel != null) {
                    // read CommunityListItemViewModel.communityData
                    communityData = viewModel.communityData;
                    final FederationID communityConversationId =
                        viewModel.community.creator.domain;
                    Intrinsics.checkNotNullExpressionValue(
                        communityConversationId,
                        "_community.conversationID.owner"
                    );
                    final ConversationId conversationId =
                        viewModel.community.creator;
                    Intrinsics.checkNotNullExpressionValue(
                        conversationId,
                        "_community.conversationID"
                    );
                    // The seed multiplies the creator key by the domain key and keeps the low 32
                    // bits. For example, keys 3 and 5 give 15, while keys 0x100000000 and 1 give 0
                    // because only upper bits were set.
                    final long communityConversationIdHash =
                        conversationId.numericKey();
                    final long communityConversationIdHashOwner =
                        communityConversationId.numericKey();
                    communitySpacesHostUserUniqueHash =
                        (int) ((communityConversationIdHash * communityConversationIdHashOwner) & 0xffffffffL);
                    // Logging is skipped at level 0. The hash is printed unsigned, so an int of -1
                    // shows as 4294967295.
                    if (
                        Logger2.getLevel() > 0
                    ) {
                        final String userHash =
                            String.valueOf(
                                communitySpacesHostUserUniqueHash & 0xffffffffL
                            );
                        Logger2.log(
                            null,
                            "Calculating Unique hash: "
                                + "\nConvoID = "
                                + conversationId
                                + " : Hash: "
                                + communityConversationIdHash
                                + "\nUserID = "
                                + communityConversationId
                                + " : Hash "
                                + communityConversationIdHashOwner
                                + "\nOver All hash = "
                                + userHash
                        );
                    }
                } else {
                    // Without a view model, the seed is 0 and no communityData is observed, so the
                    // pattern seeded with 0 is drawn.
                    communitySpacesHostUserUniqueHash = 0;
                    communityData = null;
                }
                // Slot 1 follows whichever communityData LiveData is current; passing null
                // unregisters the previous one.
                updateLiveDataRegistration(1, communityData);
                if (communityData != null) {
                    // read CommunityListItemViewModel.communityData.getValue()
                    communityListUserData = (Conversation) communityData.getValue();
                } else {
                    communityListUserData = null;
                }
            } else {
                communitySpacesHostUserUniqueHash = 0;
                communityListUserData = null;
            }
            // 0x3c means isSubscribed or isAccessible changed, a new model arrived, or everything
            // was invalidated. An accessibility change lands here too because the accessible
            // colour is read only after the subscription state is known.
            final long subscribedDirtyFlags = dirtyFlags & 0x3cL;
            if (subscribedDirtyFlags != 0) {
                LiveData<Boolean> isSubscribed = null;
                if (viewModel != null) {
                    // read CommunityListItemViewModel.isSubscribed
                    isSubscribed = viewModel.isSubscribed;
                }
                updateLiveDataRegistration(2, isSubscribed);
                // safeUnbox turns a null LiveData or a null value into false, so an unknown state
                // counts as not subscribed.
                bindingIsSubscribed =
                    ViewDataBinding.safeUnbox(
                        isSubscribed != null
                            ? isSubscribed.getValue()
                            : null
                    );

                // Adds bit 128 (subscribed) or 64 to the local copy only. Bit 128 is what later
                // enables reading isAccessible, so accessibility is looked up only for subscribed
                // rows.
                if (subscribedDirtyFlags != 0) {
                    if (bindingIsSubscribed) {
                        dirtyFlags |= 128L;
                    } else {
                        dirtyFlags |= 64L;
                    }
                }

                // 0x34 leaves out the isAccessible bit, so an accessibility change does not touch
                // the icon. Bits 2048 and 1024 record the same subscribed choice for the icon.
                if ((dirtyFlags & 0x34L) != 0) {
                    if ((bindingIsSubscribed)) {
                        dirtyFlags |= 2048L;
                    } else {
                        dirtyFlags |= 1024L;
                    }
                }

                // Subscribed rows get ic_followed and others get ic_not_followed, resolved through
                // AppCompatResources with the badge's own context.
                if ((dirtyFlags & 0x34L) != 0) {
                    final int bindingIsSubscribedResId =
                        (bindingIsSubscribed
                            ? R.drawable.ic_followed
                            : R.drawable.ic_not_followed);
                    bindingBadgeDrawable =
                        AppCompatResources.getDrawable(
                            this.badge.getContext(),
                            bindingIsSubscribedResId
                        );
                } else {
                    bindingBadgeDrawable = null;
                }
            } else {
                bindingIsSubscribed = false;
                bindingBadgeDrawable = null;
            }
        } else {
            bindingBadgeDrawable = null;
            communityListUserData = null;
            subtitleTextTitle = null;
            bindingIsSubscribed = false;
            communitySpacesHostUserUniqueHash = 0;
            viewHolderNameText = null;
        }
        // Bit 128 is set above only when this pass found the row subscribed, and only then is
        // isAccessible read and observed.
        final long accessibleDirtyFlags = dirtyFlags & 0x80L;
        int isAccessibleBadgeColor;
        if (accessibleDirtyFlags != 0) {
            LiveData<Boolean> isAccessible = null;
            if (viewModel != null) {
                isAccessible = viewModel.isAccessible;
            }

            updateLiveDataRegistration(3, isAccessible);
            final boolean bindingIsAccessible =
                ViewDataBinding.safeUnbox(
                    isAccessible != null
                        ? isAccessible.getValue()
                        : null
                );

            if (accessibleDirtyFlags != 0) {
                if (bindingIsAccessible) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }
            // Subscribed rows are tinted yellow when accessible and blue otherwise. For example, a
            // subscribed row whose isAccessible value is null unboxes to false and gets blue.
            isAccessibleBadgeColor =
                (bindingIsAccessible)
                    ? ViewDataBinding.getColorFromResource(
                    this.badge,
                    R.color.mivivia_yellow
                )
                    : ViewDataBinding.getColorFromResource(
                    this.badge,
                    R.color.mivivia_blue
                );
        } else {
            isAccessibleBadgeColor = 0;
        }

        // Uses the same mask as the subscription block. When it is clear, the colour falls back to
        // 0 and no tint is applied.
        final long badgeTintDirtyFlags = dirtyFlags & 0x3cL;
        if (badgeTintDirtyFlags != 0) {
            // unsubscribed communities always show a grey badge
            if (
                !bindingIsSubscribed
            ) {
                isAccessibleBadgeColor =
                    ViewDataBinding.getColorFromResource(
                        this.badge,
                        R.color.mivivia_grey
                    );
            }
        } else {
            isAccessibleBadgeColor = 0;
        }
        if (((dirtyFlags & 0x34L) != 0)) {
            this.badge.setImageDrawable(bindingBadgeDrawable);
        }

        if (badgeTintDirtyFlags != 0) {
            // setImageTintList exists only from API 21, so older devices keep the icon's own
            // colours.
            if (
                android.os.Build.VERSION.SDK_INT >= 21
            ) {
                this.badge.setImageTintList(
                    ColorStateList.valueOf(isAccessibleBadgeColor)
                );
            }
        }

        // Redraws the row image from the hash and community data computed under the same 0x32
        // mask.
        if (((dirtyFlags & 0x32L) != 0)) {
            final ProfileImage profileImageView = this.imageView;
            Intrinsics.checkNotNullParameter(profileImageView, "imageView");
            // Image loading needs a LifecycleOwner from the view tree; when the view has none,
            // nothing is loaded in this pass.
            final LifecycleOwner lifecycleOwner =
                androidx.lifecycle.ViewTreeLifecycleOwner.get(profileImageView);
            if (lifecycleOwner != null) {
                if (communityListUserData == null) {
                    // no community data yet: draw a pattern seeded by the unique hash
                    final PatternDrawable patternDrawable =
                        new PatternDrawable(100, 100, communitySpacesHostUserUniqueHash);
                    // Renders the 100 by 100 pattern to a bitmap of the same size and encodes it
                    // to bytes, so it goes through the same loadImageWithContactBytes path as real
                    // image data.
                    final Bitmap bitmap1 =
                        androidx.core.graphics.drawable.DrawableKt.toBitmap(
                            patternDrawable,
                            100,
                            100,
                            null
                        );
                    profileImageView.loadImageWithContactBytes(
                        BitmapExtensionsKt.toBytesWithDefault(
                            bitmap1,
                            0,
                            1
                        ),
                        lifecycleOwner
                    );
                } else {
                    final Context context = profileImageView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "imageView.context");
                    profileImageView.loadImageWithContactBytes(
                        AndroidUtils.getImageBytes(
                            communityListUserData,
                            context,
                            1
                        ),
                        lifecycleOwner
                    );
                }
            }
        }

        // The name uses the value built for bits 16 and 32; with no view model, the text is set to
        // null.
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, viewHolderNameText);
        }

        // On a full invalidation, the name view is passed false for visibility after its text was
        // set above.
        if ((dirtyFlags & 0x20L) != 0) {

            ViewBindings.setVisibleOrGone(this.nameText, false);
        }

        // The subtitle shows the title LiveData's Spanned value, or null when there is no view
        // model or no value.
        if (((dirtyFlags & 0x31L) != 0)) {

            TextViewBindingAdapter.setText(this.subtitleText, subtitleTextTitle);
        }
    }

    /**
     * Accepts only variable id 12. It stores the view model, sets bit 16 so everything that
     * depends on the model is recomputed, and schedules a rebind; other ids return false and
     * change nothing.
     */
    public boolean setVariable(
        final int variableId,
        final Object value
    ) {
        boolean variableSet = true;
        if (12 == variableId) {
            this.viewModel = (CommunityListItemViewModel) value;
            synchronized(this) { this.dirtyFlags |= 16L; }
            notifyPropertyChanged(12);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Assigns rather than ORs, because bit 32 alone is part of every mask built from the stored
     * bits and so forces each view to refresh.
     */
    public void invalidateAll() {
        synchronized(this) { this.dirtyFlags = 32L; }
        requestRebind();
    }

    /**
     * Reports pending while any bit remains, that is, until executeBindings has taken the flags.
     */
    public boolean hasPendingBindings() {
        synchronized(this) { if (this.dirtyFlags != 0) return true; return false; }
    }

}
