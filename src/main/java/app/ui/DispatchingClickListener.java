/*
 * Routes one View.OnClickListener type to many screens and widgets. Each constructor stores its
 * receiver in target and tags it with a kind number, and onClick switches on that number, casts
 * target back and runs that receiver's click behavior. The behaviors toggle a GIF, forward to
 * optional listeners, open popup menus and dialogs, start an invite through a presenter, send
 * selected contact invites and drive video playback. Beyond its two final fields the listener
 * keeps no state of its own, so one instance can stay attached to a view across any number of
 * clicks.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;


import app.connections.ImagePagerAdapter;
import app.connections.PhoneBookAdapter;
import app.chat.coroutines.DismissClickListener;
import connections.ConnectionListFragment;
import app.contacts.find.FindContactsFragment;
import app.contracts.AddConnectionViaContactInfoContract;
import app.contracts.ConnectionListContract;
import app.contracts.InviteSender;
import app.contracts.SendInviteViaContactInfo;
import app.postsummary.coroutines.ClickHandler;
import app.listener2.AppHelpersKt;

import io.society.R;
import io.society.customviews.ChatToolbar;
import io.society.customviews.LargeSwitch;
import io.society.customviews.ProfileImage;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.connections.AddConnectionViaContactInfoFragment;
import io.society.ui.conversation.VaultActivity;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingProfilePictureFragment;
import io.society.ui.password.ChangePasswordActivity;
import io.society.ui.video.SocietyVideoPlayerActivity;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;
import io.ws_research.gifimagelib.oldLib.GifImageView;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;


import app.camera.capture.TargetDispatcher;
import app.message.ContactItem;

/**
 * Click listener shared by several screens; the constructor used decides which target handles the click.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors, one distinct value from 3 to 16 per target type. onClick casts
     * target by this value, so a new constructor needs its own kind and case. A kind with no case
     * does nothing.
     */
    public final int kind;
    /**
     * Declared as Object so one field can hold every receiver type. Its runtime class matches kind
     * only because each constructor sets both fields together; if they disagreed, the cast in
     * onClick would throw ClassCastException.
     */
    public final Object target;

    /**
     * No constructor assigns 7, so the kinds in use are 3 to 6 and 8 to 16, one per parameter
     * type.
     */
    public DispatchingClickListener(final ImagePagerAdapter.PagerViewHolder target) {
        kind = 3;
        this.target = target;
    }

    public DispatchingClickListener(final ChatToolbar target) {
        kind = 4;
        this.target = target;
    }

    public DispatchingClickListener(final LargeSwitch target) {
        kind = 5;
        this.target = target;
    }

    public DispatchingClickListener(final ProfileImage target) {
        kind = 6;
        this.target = target;
    }

    public DispatchingClickListener(final CommunityContentListFragment target) {
        kind = 8;
        this.target = target;
    }

    public DispatchingClickListener(final AddConnectionViaContactInfoFragment target) {
        kind = 9;
        this.target = target;
    }

    public DispatchingClickListener(final ConnectionListFragment target) {
        kind = 10;
        this.target = target;
    }

    public DispatchingClickListener(final FindContactsFragment target) {
        kind = 11;
        this.target = target;
    }

    public DispatchingClickListener(final VaultActivity target) {
        kind = 12;
        this.target = target;
    }

    public DispatchingClickListener(final OnboardingProfilePictureFragment target) {
        kind = 13;
        this.target = target;
    }

    public DispatchingClickListener(final ChangePasswordActivity target) {
        kind = 14;
        this.target = target;
    }

    public DispatchingClickListener(final SocietyVideoPlayerActivity target) {
        kind = 15;
        this.target = target;
    }

    public DispatchingClickListener(final SocietyUpLottieView target) {
        kind = 16;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Every case casts target, acts and breaks. The clicked view itself is read only by cases
        // 8 and 13, as the popup anchor and as the dialog context.
        switch (kind) {
            case 3: {
                ImagePagerAdapter.PagerViewHolder t = (ImagePagerAdapter.PagerViewHolder) target;

                // The GifImageView's animating flag picks the direction: a click while it is false
                // starts the GIF, and a click while it is true stops it. The view is looked up by
                // id on the holder's itemView each time rather than kept in a field.
                if (!((GifImageView) t.itemView.findViewById(R.id.gvImageInPager)).animating) {
                    // The message is logged only when Logger reports at least one active logger.
                    if (Logger.activeCount() > 0) {
                        Logger.log(null, "starting animation");
                    }
                    GifImageView gifImageView1 = (GifImageView) t.itemView.findViewById(R.id.gvImageInPager);
                    // The flag is set before startGif, so the next click on this holder takes the
                    // stopping branch.
                    gifImageView1.animating = true;
                    gifImageView1.startGif();
                }
                else {
                    if (Logger.activeCount() > 0) {
                        Logger.log(null, "stopping animation");
                    }
                    GifImageView gifImageView2 = (GifImageView) t.itemView.findViewById(R.id.gvImageInPager);
                    gifImageView2.stopGif();
                }
                break;
            }

            case 4: {
                ChatToolbar t = (ChatToolbar) target;

                // The listener is read into a local once and null-checked, so a toolbar with no
                // listener makes the click a no-op.
                ChatToolbar.ToolbarListener mListener = t.listener;
                if (mListener != null) {
                    mListener.onMenuClicked();
                }
                break;
            }

            case 5: {
                LargeSwitch t = (LargeSwitch) target;

                // performClick forwards the click to the inner toggle view so that its own click
                // handling runs. Any exception it throws is discarded and onClick returns
                // normally.
                try {
                    t.toggleSwitch.performClick();
                } catch (Exception unused) {}
                break;
            }

            case 6: {
                ProfileImage t = (ProfileImage) target;

                // Same pattern as the toolbar: a null clickListener means the tap is ignored.
                ProfileImage.ImageClickListener imageClickListener = t.clickListener;
                if (imageClickListener != null) {
                    imageClickListener.onImageClicked();
                }
                break;
            }

            case 8: {
                CommunityContentListFragment t = (CommunityContentListFragment) target;

                // A new PopupMenu is built on every click, anchored to the clicked view and filled
                // from R.menu.sort_menu. Item choices go to a TargetDispatcher that wraps the
                // fragment.
                androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(
                        view.getContext(), view);
                popupMenu.getMenuInflater().inflate(
                        R.menu.sort_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(
                        new TargetDispatcher(t));
                popupMenu.show();
                break;
            }

            case 9: {
                AddConnectionViaContactInfoFragment t = (AddConnectionViaContactInfoFragment) target;

                // The presenter field is dereferenced for its scope without a null check, so a
                // null presenter throws NullPointerException even when the fragment's view exists.
                AddConnectionViaContactInfoContract contract = t.contactInfoPresenter;
                View root = t.getView();
                View input;
                // When the view is null, editText is null and is still passed to
                // SendInviteViaContactInfo. The launch in contract.scope happens in both cases.
                if (root == null) {
                    input = null;
                } else {
                    input = root.findViewById(R.id.etAddContactInfoToInvite);
                }
                EditText editText = (EditText) input;
                AppHelpersKt.launch(contract.scope, null, 0,
                        new SendInviteViaContactInfo(editText, contract, null), 3, null);
                break;
            }

            case 10: {
                ConnectionListFragment t = (ConnectionListFragment) target;

                // The contract and its dialogs are used without null checks. The dialog is chosen
                // by the string key passed to showDialog.
                ConnectionListContract connectionListContract = t
                        .contract;
                connectionListContract.
                        dialogs.showDialog("ConnectionsListInformation");
                break;
            }

            case 11: {
                FindContactsFragment t = (FindContactsFragment) target;

                // Invites go out only when both getContext() and inviteSender are non-null. A missing
                // adapter or a null selection sends an empty list rather than skipping the send.
                Context context = t.getContext();
                if (context != null) {
                    InviteSender inviteSender = t.contactsHelper;
                    if (inviteSender != null) {
                        List<ContactItem> selectedContacts = null;
                        PhoneBookAdapter contactsAdapter = t.contactsAdapter;
                        if (contactsAdapter != null) {
                            selectedContacts = contactsAdapter.getSelectedItems();
                        }

                        if (selectedContacts == null) {
                            selectedContacts = new ArrayList<>();
                        }

                        inviteSender.sendInvites(context, selectedContacts);
                    }
                }
                // finishAffinity runs whether or not invites were sent, for example when the
                // context or inviteSender is null. It closes this activity and the ones below it
                // in the task that share its affinity.
                Activity activity = t.getActivity();
                if (activity != null) {
                    activity.finishAffinity();
                }
                break;
            }

            case 12: {
                VaultActivity t = (VaultActivity) target;

                // The dialog uses the activity itself as its context, and its custom layout is
                // inflated with no parent. OK hands off to a ClickHandler wrapping the activity,
                // while Cancel uses the shared DismissClickListener instance.
                new androidx.appcompat.app.AlertDialog.Builder(t)
                        .setView(LayoutInflater.from(t)
                                .inflate(R.layout.dialog_storage_access,
                                        null))
                        .setPositiveButton(R.string.ok,
                                new ClickHandler(t))
                        .setNegativeButton(R.string.cancel,
                                DismissClickListener.instance)
                        .show();
                break;
            }

            case 13: {
                OnboardingProfilePictureFragment t = (OnboardingProfilePictureFragment) target;
                // setItems reports the chosen row's index to the ClickHandler, so the order here
                // matters: index 0 is take picture and index 1 is select image.
                String[] profileOptions = {
                        view.getContext().getString(R.string.take_picture),
                        view.getContext().getString(R.string.select_image)};

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                ClickHandler clickHandler = new ClickHandler(t);
                builder.setItems(profileOptions, clickHandler);
                builder.show();
                break;
            }

            case 14: {
                ChangePasswordActivity t = (ChangePasswordActivity) target;

                InformationDialog.Factory factory = InformationDialog.FACTORY;
                // The title, message and URL strings are read from resources on every click.
                String title = t.getString(R.string.information_password_title);
                String string = t.getString(R.string.information_password_message);
                String string2 = t.getString(R.string.information_password_url);
                InformationDialog newInstance = InformationDialog.Factory.newInstance(factory, title, string, string2, null, null, false, 56);
                // The activity is set as the listener before show is called, using the tag
                // password-key.
                newInstance.dismissListener = t;
                // The dialog goes through the activity's support FragmentManager, so it belongs to
                // the activity rather than to a child fragment.
                newInstance.show(t.getSupportFragmentManager(), "password-key");
                break;
            }

            case 15: {
                SocietyVideoPlayerActivity t = (SocietyVideoPlayerActivity) target;

                // There are three states. With a pending start, playback is rewound to 0 and
                // started, but only when mediaPlayer is non-null; otherwise the click does
                // nothing. When paused, playback resumes from where it stopped. Otherwise the
                // video is playing, and it is paused.
                if (t.hasPendingStart) {
                    MediaPlayer mediaPlayer = t.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        t.startPlayback();
                        // After playback starts the pause status is shown, so the control now
                        // offers pausing.
                        t.showPauseStatus();
                    }
                }
                else if (t.paused) {
                    t.startPlayback();
                    t.showPauseStatus();
                }
                else {
                    // While playing, the click switches the indicator to the play status before
                    // pausing, so the control now offers resuming.
                    t.showPlayStatus();
                    t.pausePlayback();
                }
                break;
            }

            case 16: {
                SocietyUpLottieView t = (SocietyUpLottieView) target;

                // The time is stamped before the animation starts, so onAnimationEnd measures the
                // delay from this click.
                t.animationStartMillis = System.currentTimeMillis();
                // The message is logged only when at least one logger is active.
                if (Logger.activeCount() > 0) {
                    Logger.log(null, "Button Clicked ");
                }
                t.playAnimation();
                break;
            }
        }
    }
}
