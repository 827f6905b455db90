/*
 * One click listener shared by many screens. Each constructor records a kind from 1 to 15 and two
 * objects, and onClick casts them back according to that kind and runs the matching action. The
 * actions pass a selected item to an adapter's or view holder's callback, show a snackbar or a
 * chooser dialog, toggle an animated switch, or start lifecycle-scoped coroutines. Others open
 * conversation creation through a subscription listener or submit a zeroization password from a
 * dialog. Most branches first check both stored objects with Intrinsics.checkNotNullParameter,
 * which throws if one is null.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;


import com.google.android.material.textfield.TextInputEditText;

import app.interactors.ConversationScopedInteractor;
import app.bottomsheet.BottomSheetListAdapter;
import app.bottomsheet.BottomSheetListItemContinuation;
import app.communities.post.PostAdapter;
import app.communities.post.ReplyMoreBindingContinuation;
import app.connections.NormeBexAdapter;
import app.contracts.ChatSettingsFragmentContract;
import app.contracts.ConversationClickListener;
import app.contracts.OpenBillingAction;
import app.databinding.ItemActionBinding;
import app.databinding.ReplyMoreListItemBinding;
import app.databinding.NormeBexItemBindingBase;
import app.feed.adapter.ItemViewHolder;
import app.icons.PublicIcon;
import app.message.BodyPartItem;
import app.model.NormeBexPayload;
import app.notifications.NotificationAdapter;
import app.notifications2.NotificationItem;
import app.ui.dialog2.PasswordErrorMessage;
import app.ui.dialog2.ZeroizationPasswordDialog;
import app.ui.dialog2.ZeroizeDialog;
import app.ui.dialog3.StarAlertDialog;
import app.ui.listeners2.ProfileImagePickerDialogListener;
import androidx.lifecycle.LifecycleOwnerKt;
import directory.DocumentItem;
import directory.DocumentSelector;

import io.society.R;
import io.society.contracts.ChatListViewModel;
import io.society.customviews.ProfileImage;
import io.society.customviews.lottie.SocietySwitchLottieView;
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel;
import io.society.ui.conversation.normal.ChatListFragment;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import app.listener2.AppHelpersKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import logging.Logger2;
import app.subscription.SubscriptionClickListener;
import text.StringUtils;

public final class MultiActionClickListener implements View.OnClickListener {



    /**
     * Each constructor fixes the kind that onClick uses to cast target and extra, so a constructor
     * and its case must name the same types.
     */
    public MultiActionClickListener(NormeBexItemBindingBase multiActionClickListener, NormeBexAdapter normeBexAdapter) {
        this.kind = 1;
        this.target = multiActionClickListener;
        this.extra = normeBexAdapter;
    }

    public MultiActionClickListener(ItemActionBinding multiActionClickListener, NormeBexAdapter normeBexListAdapter) {
        this.kind = 2;
        this.target = multiActionClickListener;
        this.extra = normeBexListAdapter;
    }

    public MultiActionClickListener(ItemViewHolder multiActionClickListener, BodyPartItem bodyPartItem) {
        this.kind = 3;
        this.target = multiActionClickListener;
        this.extra = bodyPartItem;
    }


    /**
     * Kind 4 keeps the content view that the snackbar is shown on.
     */
    public MultiActionClickListener(ChatSettingsFragmentContract multiActionClickListener, View view) {
        this.kind = 4;
        this.target = multiActionClickListener;
        this.extra = view;
    }
    public MultiActionClickListener(ProfileImage multiActionClickListener, Activity activity) {
        this.kind = 5;
        this.target = multiActionClickListener;
        this.extra = activity;
    }

 public MultiActionClickListener(SocietySwitchLottieView multiActionClickListener, Function2 listener) {
        this.kind = 6;
        this.target = multiActionClickListener;
        this.extra = listener;
    }

  public MultiActionClickListener(DocumentSelector multiActionClickListener, DocumentItem documentItem) {
        this.kind = 7;
        this.target = multiActionClickListener;
        this.extra = documentItem;
    }



    public MultiActionClickListener(BottomSheetListAdapter multiActionClickListener, BottomSheetListItemViewModel itemListModel) {
        this.kind = 8;
        this.target = multiActionClickListener;
        this.extra = itemListModel;
    }

 public MultiActionClickListener(PostAdapter multiActionClickListener, ReplyMoreListItemBinding binding) {
        this.kind = 9;
        this.target = multiActionClickListener;
        this.extra = binding;
    }

 /**
  * Kind 10 keeps the fragment and the view whose context is used to open conversation creation.
  */
 public MultiActionClickListener(ChatListFragment multiActionClickListener, View view) {
        this.kind = 10;
        this.target = multiActionClickListener;
        this.extra = view;
    }

 public MultiActionClickListener(NotificationAdapter multiActionClickListener, NotificationItem item) {
        this.kind = 11;
        this.target = multiActionClickListener;
        this.extra = item;
    }

      /**
       * Unlike the others, kind 12 stores a function as target rather than an owning object.
       */
      public MultiActionClickListener(Function1 action, PublicIcon item) {
        this.kind = 12;
        this.target = action;
         this.extra = item;
    }

    public MultiActionClickListener(StarAlertDialog multiActionClickListener, Function0 action) {
        this.kind = 13;
        this.target = multiActionClickListener;
        this.extra = action;
    }
    /**
     * Kinds 14 and 15 take the same dialog type and differ only in the listener class, which is
     * what selects the kind.
     */
    public MultiActionClickListener(androidx.appcompat.app.AlertDialog dialog, ZeroizationPasswordDialog listener) {
        this.kind = 14;
        this.target = dialog;
        this.extra = listener;
    }


    public MultiActionClickListener(androidx.appcompat.app.AlertDialog dialog, ZeroizeDialog listener) {
        this.kind = 15;
        this.target = dialog;
        this.extra = listener;
    }

    /**
     * Untyped holders for the two constructor arguments; onClick casts them by kind, so a
     * mismatched pair would throw ClassCastException.
     */
    public final Object target;
    public final Object extra;

    public final int kind;

    @Override
    public void onClick(final View v) {



        switch (kind) {




            // Nothing happens when the binding has no normeBex payload; otherwise the payload goes
            // to the adapter's removeClickListener.
            case 1: {

                NormeBexItemBindingBase binding = (NormeBexItemBindingBase) target;
                NormeBexAdapter adapter = (NormeBexAdapter) extra;
               // Throws if either stored object is null, before any field is read.
               Intrinsics.checkNotNullParameter(binding, "$binding");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                NormeBexPayload viewModel = binding.normeBex;
                if (viewModel != null) {
                    adapter.removeClickListener.onPayloadSelected(viewModel);
                }

            }
                break;
            // Same as kind 1, but the payload is read from the ItemActionBinding's viewModel
            // field.
            case 2: {

               ItemActionBinding binding = (ItemActionBinding) target;
                NormeBexAdapter adapter = (NormeBexAdapter) extra;
                Intrinsics.checkNotNullParameter(binding, "$binding");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                NormeBexPayload viewModel = binding.viewModel;
                if (viewModel != null) {
                    adapter.removeClickListener.onPayloadSelected(viewModel);
                }


                }
                break;



            // Passes the stored body part, not the clicked view, to the view holder's callback.
            case 3: {

                final ItemViewHolder multiActionClickListener = (ItemViewHolder) target;
                final BodyPartItem part = (BodyPartItem) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(part, "$part");
                multiActionClickListener.callback.onPartLongClick(part);

            }
            break;

            case 4: {

                final ChatSettingsFragmentContract multiActionClickListener = (ChatSettingsFragmentContract) target;
                final View v2 = (View) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(v2, "$contentView");
                // The snackbar is shown on the stored content view, not the clicked view, and its
                // action is an OpenBillingAction for that same view.
                multiActionClickListener.interactor.showSubscribeSnackbar(v2,
                        v2.getContext().getString(R.string.editing),
                        new OpenBillingAction(v2));


            }
            break;

            case 5: {

                final ProfileImage multiActionClickListener = (ProfileImage) target;
                final Activity activity = (Activity) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // Set before the dialog is shown, so it records when the chooser was requested
                // rather than when an option is picked.
                multiActionClickListener.imageTimestamp = System.currentTimeMillis();

                final String[] options = {
                        v.getContext().getString(R.string.take_picture),
                        v.getContext().getString(R.string.select_image)
                };

                // The dialog is built from the clicked view's context; the activity is only passed
                // on to ProfileImagePickerDialogListener, together with the profile image, to
                // handle the chosen item.
                final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(v.getContext());

                alert.setItems(options, new ProfileImagePickerDialogListener(activity, multiActionClickListener));

                alert.show();
            }
            break;
            case 6: {

                final SocietySwitchLottieView multiActionClickListener = (SocietySwitchLottieView) target;
                final Function2 listener = (Function2) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(listener, "$listener");
                // The switch animates to the opposite of its current checked state; the listener
                // then gets the view and whatever checked holds after animateChecked returns.
                multiActionClickListener.animateChecked(!multiActionClickListener.checked, true);
                listener.invoke(multiActionClickListener, multiActionClickListener.checked);
            }
            break;




            case 7: {

                final DocumentSelector multiActionClickListener = (DocumentSelector) target;
                final DocumentItem item = (DocumentItem) extra;

                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // The item fixed when this listener was built goes to the selector's listener,
                // whatever view was clicked.
                multiActionClickListener.listener.onDocumentSelected(item);

            }
            break;

            case 8: {

                final BottomSheetListAdapter multiActionClickListener = (BottomSheetListAdapter) target;
                BottomSheetListItemViewModel model = (BottomSheetListItemViewModel) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(model, "$item");

                // The work runs in a coroutine in the lifecycleScope of the adapter's
                // lifecycleOwner, so it is cancelled once that lifecycle is destroyed.
                AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(multiActionClickListener.lifecycleOwner), null, 0,
                        new BottomSheetListItemContinuation(multiActionClickListener, model, null), 3, null);


            }
            break;

            case 9: {

                final PostAdapter multiActionClickListener = (PostAdapter) target;
                final ReplyMoreListItemBinding binding = (ReplyMoreListItemBinding) extra;
                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(binding, "$replyMoreBinding");


                // Same launch pattern as kind 8, scoped to the PostAdapter's lifecycle owner, with
                // the reply-more binding passed into the continuation.
                AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(multiActionClickListener.getLifecycleOwner()), null, 0,
                        new ReplyMoreBindingContinuation(multiActionClickListener, binding , null), 3, null);


            }
            break;


            case 10: {

                final ChatListFragment multiActionClickListener = (ChatListFragment) target;
                final View view = (View) extra;

                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(view, "$view");
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null,"User wants to create a Conversation");
                }
                // getViewModel must return a non-null value; requireNonNull throws otherwise,
                // before the subscription check.
                ChatListViewModel viewModel = multiActionClickListener.getViewModel();
                Objects.requireNonNull(viewModel);
                // SubscriptionClickListener receives the interactor's readiness flag and a
                // ConversationClickListener built from the stored view's context, and it is
                // clicked with the stored view rather than v.
                new SubscriptionClickListener(viewModel.interactor.isReady(),
                        new ConversationClickListener(view.getContext())).onClick(view);
            }
            break;



            case 11: {

                final NotificationAdapter multiActionClickListener = (NotificationAdapter) target;
                final NotificationItem item = (NotificationItem) extra;

                Intrinsics.checkNotNullParameter(multiActionClickListener, "this$0");
                Intrinsics.checkNotNullParameter(item, "$itemAtPosition");
                // The listener is optional; when it is null, the click is ignored.
                NotificationAdapter.OnItemActionListener itemActionListener = multiActionClickListener.listener;
                if (null != itemActionListener)
                    itemActionListener.onItemLongClick(item);

            }
            break;

            case 12: {

             Function1 action = (Function1) target;
            final PublicIcon item = (PublicIcon) extra;

                Intrinsics.checkNotNullParameter(action, "$action");
                Intrinsics.checkNotNullParameter(item, "$item");
                // The function receives the stored icon, and its result is discarded.
                action.invoke(item);

            }
            break;

            case 13: {

             StarAlertDialog alert = (StarAlertDialog) target;
             Function0 action = (Function0) extra;

                // Only the dialog passes through checkNotNullParameter; the action is invoked
                // after the dialog is dismissed.
                Intrinsics.checkNotNullParameter(alert, "this$0");
                alert.getDialog().dismiss();
                action.invoke();
            }
            break;


            case 14: {



                   androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) target;
                  ZeroizationPasswordDialog listener = (ZeroizationPasswordDialog) extra;

                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                Intrinsics.checkNotNullParameter(listener, "this$0");
                // The password is read from the etZeroizationPassword field inside the stored
                // AlertDialog, not from the clicked view.
                final String password = String.valueOf(((TextInputEditText)
                        alertDialog.findViewById(R.id.etZeroizationPassword)).getText());
                // A blank entry, as judged by StringUtils.isBlank, keeps the dialog open and shows
                // a PasswordErrorMessage. Any other entry goes to the optional password listener,
                // and then the fragment's dialog is closed.
                if (!StringUtils.isBlank(password)) {
                    ZeroizationPasswordDialog.PasswordListener passwordListener = listener.getListener();
                    if (null != passwordListener)
                        passwordListener.onSubmit(password);
                    Dialog dialog = listener.getDialog();
                    // checkNotNull throws if getDialog returns null, before dismiss is reached.
                    Intrinsics.checkNotNull(dialog);
                    // The dialog is closed only after the listener has been given the password.
                    dialog.dismiss();

                } else {
                    ContextUtils.showError(listener, new PasswordErrorMessage(listener));
                }
            }
            break;

            case 15: {



                   androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) target;
                 ZeroizeDialog listener = (ZeroizeDialog) extra;

                Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                Intrinsics.checkNotNullParameter(listener, "this$0");
                // Same flow as kind 14, but the listener comes from the ZeroizeDialog's listener
                // field, and a blank entry shows a short Toast instead.
                final String password = String.valueOf(((TextInputEditText)
                        alertDialog.findViewById(R.id.etZeroizationPassword)).getText());
                if (!StringUtils.isBlank(password)) {
                    ZeroizeDialog.ZeroizeListener passwordListener = listener.listener;
                    if (null != passwordListener)
                        passwordListener.onSubmit(password);
                    Dialog dialog = listener.getDialog();
                    Intrinsics.checkNotNull(dialog);
                    dialog.dismiss();

                } else {
                    Toast.makeText(listener.requireContext(), R.string.enter_zeroiaztion_password, Toast.LENGTH_SHORT).show();
                }
            }
            break;


        }
    }
}
