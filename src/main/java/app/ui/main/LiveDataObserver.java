/*
 * Routes LiveData emissions to one of many screens, adapters, view models, bindings or menus
 * through a single Observer class. Each constructor overload pairs one target type with a fixed
 * kind number. onChanged switches on that number, casts the stored target and the emitted value to
 * the types its branch expects, and then updates views, adapters, navigation or other LiveData. A
 * value whose type does not match the branch chosen by the constructor fails with a
 * ClassCastException, so each instance must observe only the LiveData its target type belongs
 * with.
 */
package app.ui.main;

import logging.Logger2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapters.DatabindingDiffAdapter;

import app.ui.dialog3.StarAlertDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;

import app.databinding.CreateEditPostBinding;
import app.databinding.AssistRecoveryBinding;
import app.databinding.PostListItemBinding2;
import app.databinding.PostListItemBinding4;

import kotlin.collections.CollectionsKt;

import app.chat3.BillingClickListener;

import com.google.android.material.textfield.TextInputLayout;

import app.connections.ChatItemComparator;

import app.messaging.ConversationId;

import app.devices.DeviceListAdapter;

import alerts.ShouldPostNoLongerValidDialog;

import normebex.FileNameLabelMapper;
import normebex.FileItemNameMapper;

import events.UiEvent;
import events.EventLiveData;

import app.util3.ViewExtensionsKt;

import io.society.R;
import io.society.customviews.SocietyNavigationBar;
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle;
import io.society.ui.communities.communitylist.views.CommunityListFragment;
import io.society.ui.communities.post.views.CreateNestedReplyFragment;
import io.society.ui.communities.post.views.EditReplyFragment;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.conversation.VaultActivity;
import io.society.ui.conversation.normal.ChatFragment;
import io.society.ui.devicelist.views.AssistRecoveryDialogFragment;
import io.society.ui.devicelist.views.DeviceListFragment;
import io.society.ui.login.viewmodels.LoginViewModel;
import io.society.ui.normebex.views.NormeBexFragment;
import io.society.ui.normebex.views.tabs.NormeBexReceiveFragment;
import io.society.ui.normebex.views.tabs.NormeBexSendingFragment;
import io.society.ui.video.exo.SocietyExoPlayerFragment;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.chat.EditModeListener;

import lists.ItemListAdapter;

import app.content.PickerOptions;

import conversation.ConversationItem;

import app.postsummary.coroutines.ActionGoToAddMediaBottomSheet;
import app.postsummary.coroutines.MediaPlaceholderFilter;
import app.postsummary.coroutines.MediaSetDataMapper;
import app.postsummary.coroutines.OnBackNavigateAction;
import app.postsummary.coroutines.PostMediaAdapter2;
import app.postsummary.coroutines.ScrollToContentRating;
import app.postsummary.coroutines.ScrollToPostTitle;
import app.postsummary.coroutines.ScrollToPostTitleDelayed;
import app.postsummary.coroutines.UpdateTitleFromState;

import app.communities.post.PostAdapter;

import app.post.coroutines.CreateNestedReplyFragmentArgs;
import app.post.coroutines.EditReplyFragmentArgs;

import app.projection.SortOrder;

import app.ui.AndroidUtils;
import app.ui.ContextUtils;

import app.conversations.ChatListState;
import app.conversations.ConversationState;
import vault.VaultListAdapter;
import app.conversations.VaultListFragment;

import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.TerminalSeparatorType;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserver implements Observer {
	/**
	 * Set once by the constructor and read only by onChanged to pick a branch. Kinds 0 to 14 and
	 * 16 to 20 each have their own case, while 21, from the EditModeListener overload, falls to
	 * the default branch.
	 */
	public final int kind;
	/**
	 * The object the chosen branch acts on. It is stored as Object and cast back in onChanged to
	 * the exact type that its constructor accepted.
	 */
	public final Object target;

	/**
	 * Each overload sets a different kind for its parameter type, so the overload the compiler
	 * picks decides the branch. For example, passing a TextView gives kind 10, the sort-label
	 * branch.
	 */
	public LiveDataObserver(Menu argument) {
		this.kind = 17;
		this.target = argument;
	}

	public LiveDataObserver(TextView argument) {
		this.kind = 10;
		this.target = argument;
	}

	public LiveDataObserver(PostAdapter argument) {
		this.kind = 3;
		this.target = argument;
	}

	public LiveDataObserver(EditModeListener argument) {
		this.kind = 21;
		this.target = argument;
	}

	public LiveDataObserver(CommunityListFragment argument) {
		this.kind = 1;
		this.target = argument;
	}

	public LiveDataObserver(CreateNestedReplyFragment argument) {
		this.kind = 5;
		this.target = argument;
	}

	public LiveDataObserver(EditReplyFragment argument) {
		this.kind = 6;
		this.target = argument;
	}

	public LiveDataObserver(CreateAndEditPostFragment argument) {
		this.kind = 7;
		this.target = argument;
	}

	public LiveDataObserver(CreateAndEditPostViewModel argument) {
		this.kind = 8;
		this.target = argument;
	}

	public LiveDataObserver(CommunityContentListFragment argument) {
		this.kind = 9;
		this.target = argument;
	}

	public LiveDataObserver(ChatFragment argument) {
		this.kind = 11;
		this.target = argument;
	}

	public LiveDataObserver(AssistRecoveryDialogFragment argument) {
		this.kind = 13;
		this.target = argument;
	}

	public LiveDataObserver(DeviceListFragment argument) {
		this.kind = 14;
		this.target = argument;
	}

	public LiveDataObserver(LoginViewModel argument) {
		this.kind = 16;
		this.target = argument;
	}

	public LiveDataObserver(NormeBexReceiveFragment argument) {
		this.kind = 18;
		this.target = argument;
	}

	public LiveDataObserver(NormeBexSendingFragment argument) {
		this.kind = 19;
		this.target = argument;
	}

	public LiveDataObserver(SocietyExoPlayerFragment argument) {
		this.kind = 20;
		this.target = argument;
	}

	public LiveDataObserver(MainFragment argument) {
		this.kind = 0;
		this.target = argument;
	}

	public LiveDataObserver(PostListItemBinding2 argument) {
		this.kind = 2;
		this.target = argument;
	}

	public LiveDataObserver(PostListItemBinding4 argument) {
		this.kind = 4;
		this.target = argument;
	}

	public LiveDataObserver(VaultListFragment argument) {
		this.kind = 12;
		this.target = argument;
	}

	@Override
	public final void onChanged(Object obj) {
		// Most branches first pass their captured target to Intrinsics.checkNotNullParameter,
		// which throws a NullPointerException when it is null. Boolean and collection values are
		// checked the same way before they are unboxed or read.
		switch (this.kind) {
			case 0: {
				Fragment fragment = (MainFragment)this.target;
				Boolean visible = (Boolean)obj;
				int initialArea = MainFragment.INITIAL_AREA;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(visible, "it");
				// The bar is looked up again on every emission rather than cached.
				int visibility = View.VISIBLE;
				RelativeLayout navigationBar;
				// Both arms look up the same navigation bar. Only the visibility differs: true
				// keeps VISIBLE and false switches it to GONE.
				if (visible.booleanValue()) {
					View root = fragment.getView();
					navigationBar = (SocietyNavigationBar)(root != null ? root.findViewById(R.id.societyNavigationbar) : null);
				} else {
					View root = fragment.getView();
					navigationBar = (SocietyNavigationBar)(root != null ? root.findViewById(R.id.societyNavigationbar) : null);
					visibility = View.GONE;
				}
				navigationBar.setVisibility(visibility);
				return;
			}
			case 1: {
				CommunityListFragment fragment = (CommunityListFragment)this.target;
				Boolean swipeRefreshing = (Boolean)obj;
				int defaultIndex = CommunityListFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(swipeRefreshing, "swipeRefreshing");
				// Only a true emission refreshes the community list adapter. A false emission,
				// such as the end of a swipe, does nothing here.
				if (swipeRefreshing.booleanValue()) {
					fragment.communityListAdapter.refresh();
				}
				return;
			}
			case 2: {
				PostListItemBinding2 holderBinding = (PostListItemBinding2)this.target;
				String counterText = (String)obj;
				Intrinsics.checkNotNullParameter(holderBinding, "$holderBinding");
				// The counter text is set before the fade-in starts, so the animation shows the
				// new value and not the old one.
				holderBinding.activePostContent.carouselPostImage.tvMediaCounter.setText(counterText);
				TextView mediaCounter = holderBinding.activePostContent.carouselPostImage.tvMediaCounter;
				Intrinsics.checkNotNullExpressionValue(mediaCounter, "holderBinding.activePost\u2026lPostImage.tvMediaCounter");
				ViewExtensionsKt.fadeIn(mediaCounter, 0L, 0L, 3);
				return;
			}
			case 3: {
				PostAdapter adapter = (PostAdapter)this.target;
				// The value arrives as a UiEvent. Its getContent() payload is re-posted, not the
				// wrapper itself.
				UiEvent event = (UiEvent)obj;
				Intrinsics.checkNotNullParameter(adapter, "this$0");
				// A post row's load state goes on to the adapter's own, which the post screen observes.
				((EventLiveData)adapter.getActivePostState()).postEvent(event.getContent());
				return;
			}
			case 4: {
				PostListItemBinding4 holderBinding = (PostListItemBinding4)this.target;
				String counterText = (String)obj;
				Intrinsics.checkNotNullParameter(holderBinding, "$holderBinding");
				// Does the same as the kind 2 branch, but for the PostListItemBinding4 layout. The
				// counter gets the emitted text and then fades in.
				holderBinding.activePostContent.carouselPostImage.tvMediaCounter.setText(counterText);
				TextView mediaCounter = holderBinding.activePostContent.carouselPostImage.tvMediaCounter;
				Intrinsics.checkNotNullExpressionValue(mediaCounter, "holderBinding.activePost\u2026lPostImage.tvMediaCounter");
				ViewExtensionsKt.fadeIn(mediaCounter, 0L, 0L, 3);
				return;
			}
			case 5: {
				CreateNestedReplyFragment fragment = (CreateNestedReplyFragment)this.target;
				Boolean completed = (Boolean)obj;
				int defaultValue = CreateNestedReplyFragment.DEFAULT_VALUE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(completed, "completed");
				// A false emission leaves the reply screen open and sends no result.
				if (completed.booleanValue()) {
					fragment.closeScreen();
					Bundle result = new Bundle();
					result.putBoolean("REPLY_SUBMITTED_KEY", true);
					// The result is published under the request key taken from the fragment's
					// navigation args, and the Bundle holds true under REPLY_SUBMITTED_KEY.
					// Whoever listens on that key learns that a reply was submitted, even though
					// this screen has already been closed.
					FragmentKt.setFragmentResult(fragment, fragment.args.getValue().fragmentRequestKey, result);
				}
				return;
			}
			case 6: {
				EditReplyFragment fragment = (EditReplyFragment)this.target;
				Boolean completed = (Boolean)obj;
				int defaultValue = EditReplyFragment.DEFAULT_VALUE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(completed, "completed");
				// Follows the same pattern as kind 5. On true, the screen closes and true is
				// published under REPLY_EDITED_KEY with the request key from the args.
				if (completed.booleanValue()) {
					fragment.closeScreen();
					Bundle result = new Bundle();
					result.putBoolean("REPLY_EDITED_KEY", true);
					FragmentKt.setFragmentResult(fragment, fragment.args.getValue().fragmentRequestKey, result);
				}
				return;
			}
			case 7: {
				CreateAndEditPostFragment fragment = (CreateAndEditPostFragment)this.target;
				CreateAndEditPostViewModel.PostEvent event = (CreateAndEditPostViewModel.PostEvent)obj;
				int noId = CreateAndEditPostFragment.NO_ID;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				// The loading indicator is hidden first for every event, including null and events
				// with no case, so that no outcome leaves it spinning.
				fragment.hideLoading();
				String message;
				String actionText;
				kotlin.jvm.functions.Function0<Unit> goToIssue;
				// PostEvent's ordinals to the cases below: the two publishing failures (create exception, can't
				// update) 1 and 2, deleted elsewhere 3, ... PROCESSING_CREATE 8, UPDATE_MEDIA_LIST 9, FINISH 10;
				// ERROR_MAX_MEDIA and none have no case.
				switch (event != null ? new int[]{3, 1, 4, 5, 6, 7, 0, 9, 8, 10, 2, 0}[event.ordinal()] : -1) {
					// Both publishing failures share one blocking dialog.
					case 1:
					case 2: {
						// Only one publishing-issue dialog at a time
						Dialog previousDialog = fragment.alertDialog;
						// fragment.alertDialog keeps the last dialog shown. If a second failure
						// arrives while that dialog is still visible, this branch returns and no
						// copy is stacked on top.
						if (previousDialog != null && previousDialog.isShowing()) {
							return;
						}
						Context context = fragment.requireContext();
						StarAlertDialog alert = new StarAlertDialog(context);
						// The dialog cannot be cancelled and its cancel button is hidden, so the
						// only way out is the red confirm button, which runs UpdateTitleFromState
						// with the fragment.
						alert.getDialog().setCancelable(false);
						alert.setTitleText(fragment.getString(R.string.publishing_issue));
						alert.setMessageText(fragment.getString(R.string.publishing_post_issue_message));
						ViewExtensionsKt.setGone(alert.getCancelButton());
						alert.setConfirmButtonColor(R.color.mivivia_red, new UpdateTitleFromState(fragment));
						AlertDialog shownDialog = alert.getDialog();
						shownDialog.show();
						fragment.alertDialog = shownDialog;
						return;
					}
					case 3: {
						Context context = fragment.requireContext();
						// Confirming the no-longer-valid dialog runs OnBackNavigateAction with the
						// fragment. The dialog is built and shown but not stored on the fragment,
						// unlike the publishing-issue dialog.
						OnBackNavigateAction onConfirm = new OnBackNavigateAction(fragment);
						new ShouldPostNoLongerValidDialog(context, onConfirm).show();
						return;
					}
					case 4: {
						// Cases 4, 5 and 6 each mark the field in error, then set message,
						// actionText and goToIssue and break out to the shared prompt. Every other
						// case returns before that point, so those three locals are always
						// assigned when the prompt is built.
						ViewDataBinding binding = fragment.binding;
						Intrinsics.checkNotNull(binding);
						((CreateEditPostBinding)binding).tilStarAddress.setError(fragment.getString(R.string.title_required_title));
						message = fragment.getString(R.string.title_required_title);
						Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.title_required_title)");
						actionText = fragment.getString(R.string.go_to_issue);
						Intrinsics.checkNotNullExpressionValue(actionText, "getString(R.string.go_to_issue)");
						goToIssue = new ScrollToPostTitle(fragment);
						break;
					}
					case 5: {
						ViewDataBinding binding = fragment.binding;
						Intrinsics.checkNotNull(binding);
						((CreateEditPostBinding)binding).tilStarAddress.setError(fragment.getString(R.string.name_contain_illegal_chars));
						message = fragment.getString(R.string.name_contain_illegal_chars);
						Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.name_contain_illegal_chars)");
						actionText = fragment.getString(R.string.go_to_issue);
						Intrinsics.checkNotNullExpressionValue(actionText, "getString(R.string.go_to_issue)");
						// Unlike case 4, the go-to-issue action for the illegal-characters error
						// uses the delayed title scroll. The field error and the prompt text are
						// both the same illegal-characters string.
						goToIssue = new ScrollToPostTitleDelayed(fragment);
						break;
					}
					case 6: {
						// A missing content rating is flagged by swapping the rating group's
						// background to the highlight drawable rather than by setting a text
						// error.
						ViewDataBinding binding = fragment.binding;
						Intrinsics.checkNotNull(binding);
						((CreateEditPostBinding)binding).priorityGroup.setBackgroundResource(R.drawable.content_rating_highlight_background);
						message = fragment.getString(R.string.post_content_rating_required);
						Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.post_content_rating_required)");
						actionText = fragment.getString(R.string.go_to_issue);
						Intrinsics.checkNotNullExpressionValue(actionText, "getString(R.string.go_to_issue)");
						goToIssue = new ScrollToContentRating(fragment);
						break;
					}
					case 7: {
						// An observable adapter rejects an observer that is already registered by
						// throwing IllegalStateException. Swallowing it lets the add-media sheet
						// open on every later request, after the first has already registered
						// listObserver.
						try {
							RecyclerView.Adapter mediaAdapter = fragment.mediaAdapter;
							if (mediaAdapter == null) {
								Intrinsics.throwUninitializedPropertyAccessException("mediaAdapter");
								throw null;
							}
							RecyclerView.AdapterDataObserver listObserver = fragment.listObserver;
							if (listObserver == null) {
								Intrinsics.throwUninitializedPropertyAccessException("listObserver");
								throw null;
							}
							mediaAdapter.registerAdapterDataObserver(listObserver);
						}
						catch (IllegalStateException illegalStateException) {}
						// The view model is only checked for null here. The picker options come
						// from PickerOptions.buildPickerOptions().
						Objects.requireNonNull(fragment.getViewModel());
						List<Integer> pickerOptions = PickerOptions.INSTANCE.buildPickerOptions();
						BottomSheetOptionsBundle optionsBundle = new BottomSheetOptionsBundle(pickerOptions, null);
						// The bottom sheet is opened with ADD_MEDIA_KEY as its key and a bundle
						// holding the picker options, with null as the bundle's second value.
						fragment.navigate(new ActionGoToAddMediaBottomSheet("ADD_MEDIA_KEY", optionsBundle));
						return;
					}
					case 8: {
						// Processing a create only hides the soft keyboard. The loading indicator
						// was already hidden above.
						AndroidUtils.hideFragmentKeyboard(fragment);
						return;
					}
					case 9: {
						PostMediaAdapter2 mediaAdapter = fragment.mediaAdapter;
						if (mediaAdapter == null) {
							Intrinsics.throwUninitializedPropertyAccessException("mediaAdapter");
							throw null;
						}
						List mediaItems = fragment.getViewModel().mediaItems;
						CreateAndEditPostViewModel viewModel = fragment.getViewModel();
						// Worked out before submission: with 3 items and a maxMediaCount of 10,
						// canAddMore is true. At 10 of 10 it is false. The flag is handed to
						// MediaPlaceholderFilter along with the list.
						boolean canAddMore = viewModel.mediaItems.size() < viewModel.maxMediaCount;
						Intrinsics.checkNotNullParameter(mediaItems, "newList");
						// Submission is tied to the media adapter's own lifecycle owner, not the
						// fragment's.
						Lifecycle lifecycle = mediaAdapter.lifecycleOwner.getLifecycle();
						Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycleOwner.lifecycle");
						// Submit the media items as a single loaded page
						PagingData page = PagingData.Companion.from(mediaItems);
						// Executes each mapping and separator call on the calling thread, so the
						// single static page is transformed at once.
						Executor direct = Runnable::run;
						// Each media item is mapped through MediaSetDataMapper, and separators
						// between neighbours come from MediaPlaceholderFilter with the canAddMore
						// flag. FULLY_COMPLETE lets separators appear at the start and end because
						// the page built by PagingData.from is already fully loaded.
						mediaAdapter.submitData(lifecycle, PagingDataTransforms.insertSeparators(
								PagingDataTransforms.map(page, direct, item -> new MediaSetDataMapper(null).invoke(item, null)),
								TerminalSeparatorType.FULLY_COMPLETE, direct,
								(left, right) -> new MediaPlaceholderFilter(canAddMore, null).invoke(left, right, null)));
						return;
					}
					case 10: {
						// FINISH: the created post opens. String.valueOf turns a null id into the text
						// "null" rather than an empty string.
						fragment.navigateToPost(String.valueOf(fragment.getViewModel().getCreatedPostId().getValue()));
						return;
					}
					// Events with no case, and a null event, stop here after the loading indicator
					// was hidden. Only cases 4 to 6 reach the action prompt that follows the
					// switch, which is stored in fragment.snackbar and shown with the chosen
					// message, action text and go-to-issue action.
					default: {
						return;
					}
				}
				(fragment.snackbar = ContextUtils.createActionPrompt(fragment, message, actionText, 0, goToIssue, 4)).show();
				return;
			}
			case 8: {
				CreateAndEditPostViewModel viewModel = (CreateAndEditPostViewModel)this.target;
				ConversationId conversationId = (ConversationId)obj;
				Intrinsics.checkNotNullParameter(viewModel, "this$0");
				// A non-null ConversationId turns into a FINISH event on the view model's events,
				// which is the PostEvent type the kind 7 branch handles. A null id emits nothing.
				if (conversationId != null) {
					viewModel.getEvents().setValue(CreateAndEditPostViewModel.PostEvent.FINISH);
				}
				return;
			}
			case 9: {
				CommunityContentListFragment fragment = (CommunityContentListFragment)this.target;
				Boolean swipeRefreshing = (Boolean)obj;
				int defaultIndex = CommunityContentListFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(swipeRefreshing, "swipeRefreshing");
				// Mirrors kind 1, but reloads the content list through the fragment instead of
				// refreshing an adapter directly.
				if (swipeRefreshing.booleanValue()) {
					fragment.reloadContent();
				}
				return;
			}
			case 10: {
				TextView sortLabel = (TextView)this.target;
				SortOrder sortOrder = (SortOrder)obj;
				int labelRes;
				// The table maps SortOrder ordinals to the cases below. Ordinals 0 and 1 map to
				// new_sort, 2 and 3 to hot, and 4 and 5 to a_to_z. For example, ordinal 2 reads 5
				// from the table and shows hot. A null order gets -1 and reaches the default
				// branch.
				switch (sortOrder != null ? new int[]{1, 2, 5, 6, 3, 4}[sortOrder.ordinal()] : -1) {
					case 1:
					case 2:
						labelRes = R.string.new_sort;
						break;
					case 3:
					case 4:
						labelRes = R.string.a_to_z;
						break;
					case 5:
					case 6:
						labelRes = R.string.hot;
						break;
					// Both a null sort order and a table value outside 1 to 6 are rejected with
					// IllegalArgumentException instead of leaving the label unchanged.
					default:
						throw new IllegalArgumentException("Illegal sort order");
				}
				sortLabel.setText(labelRes);
				return;
			}
			case 11: {
				Fragment fragment = (ChatFragment)this.target;
				Boolean subscribed = (Boolean)obj;
				int defaultIndex = ChatFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				// The message is built and logged only when at least one logging tree is planted,
				// so no string concatenation happens otherwise.
				if (Logger2.treeCount() > 0) {
					Logger2.debug(null, "isSubbed called " + subscribed);
				}
				Intrinsics.checkNotNullExpressionValue(subscribed, "it");
				// When subscribed, the subscribe button is hidden and the upload progress and
				// input title are shown. Each view is looked up again on the current root, and a
				// missing view fails the not-null check.
				if (subscribed.booleanValue()) {
					View root = fragment.getView();
					View view = root == null ? null : root.findViewById(R.id.btnMessageContainerSubscribe);
					Intrinsics.checkNotNullExpressionValue(view, "btnMessageContainerSubscribe");
					ViewExtensionsKt.setGone(view);
					root = fragment.getView();
					view = root == null ? null : root.findViewById(R.id.messageContainerUploadProgressContainer);
					Intrinsics.checkNotNullExpressionValue(view, "messageContainerUploadProgressContainer");
					ViewExtensionsKt.setVisible(view);
					root = fragment.getView();
					view = root == null ? null : root.findViewById(R.id.tvInputMessageTitle);
					Intrinsics.checkNotNullExpressionValue(view, "tvInputMessageTitle");
					ViewExtensionsKt.setVisible(view);
					return;
				}
				// When not subscribed, the same three views are flipped the other way. The
				// subscribe button is shown last.
				View root = fragment.getView();
				View view = root == null ? null : root.findViewById(R.id.messageContainerUploadProgressContainer);
				Intrinsics.checkNotNullExpressionValue(view, "messageContainerUploadProgressContainer");
				ViewExtensionsKt.setGone(view);
				root = fragment.getView();
				view = root == null ? null : root.findViewById(R.id.tvInputMessageTitle);
				Intrinsics.checkNotNullExpressionValue(view, "tvInputMessageTitle");
				ViewExtensionsKt.setGone(view);
				root = fragment.getView();
				view = root == null ? null : root.findViewById(R.id.btnMessageContainerSubscribe);
				Intrinsics.checkNotNullExpressionValue(view, "btnMessageContainerSubscribe");
				ViewExtensionsKt.setVisible(view);
				// The subscribe button's click goes to the shared BillingClickListener instance.
				// This listener is set only in the not-subscribed path.
				root = fragment.getView();
				((Button)(root != null ? root.findViewById(R.id.btnMessageContainerSubscribe) : null)).setOnClickListener(BillingClickListener.INSTANCE);
				return;
			}
			case 12: {
				VaultListFragment fragment = (VaultListFragment)this.target;
				ChatListState screenState = (ChatListState)obj;
				Objects.requireNonNull(fragment);
				Intrinsics.checkNotNullParameter(screenState, "screenState");
				// In the Empty state both empty-list placeholders are hidden and the swipe spinner
				// is started. No list content changes here.
				if (Intrinsics.areEqual(screenState, ChatListState.Empty.INSTANCE)) {
					View root = fragment.getView();
					View view = root == null ? null : root.findViewById(R.id.ivVaultListEmpty);
					Intrinsics.checkNotNullExpressionValue(view, "ivVaultListEmpty");
					ViewExtensionsKt.setGone(view);
					root = fragment.getView();
					view = root == null ? null : root.findViewById(R.id.tvVaultListEmptyMessage);
					Intrinsics.checkNotNullExpressionValue(view, "tvVaultListEmptyMessage");
					ViewExtensionsKt.setGone(view);
					root = fragment.getView();
					((SwipeRefreshLayout)(root != null ? root.findViewById(R.id.srlVault) : null)).setRefreshing(true);
					return;
				}
				// Any state other than Empty or Content is ignored. Content carries a
				// ConversationState, which selects the sub-branch below.
				if (!(screenState instanceof ChatListState.Content)) return;
				// Every Content emission first hides the placeholders and stops the spinner,
				// whatever sub-state it carries.
				ConversationState state = (ConversationState)((ChatListState.Content)screenState).value;
				View root = fragment.getView();
				View view = root == null ? null : root.findViewById(R.id.ivVaultListEmpty);
				Intrinsics.checkNotNullExpressionValue(view, "ivVaultListEmpty");
				ViewExtensionsKt.setGone(view);
				root = fragment.getView();
				view = root == null ? null : root.findViewById(R.id.tvVaultListEmptyMessage);
				Intrinsics.checkNotNullExpressionValue(view, "tvVaultListEmptyMessage");
				ViewExtensionsKt.setGone(view);
				root = fragment.getView();
				((SwipeRefreshLayout)(root == null ? null : root.findViewById(R.id.srlVault))).setRefreshing(false);
				// A Loaded state always makes the list visible first. An empty item list then
				// switches to the placeholders and hides the list again.
				if (state instanceof ConversationState.Loaded) {
					List items = ((ConversationState.Loaded)state).items;
					if (Logger2.treeCount() > 0) {
						Logger2.debug(null, "Size: " + items.size());
					}
					root = fragment.getView();
					((SwipeRefreshLayout)(root == null ? null : root.findViewById(R.id.srlVault))).setRefreshing(false);
					root = fragment.getView();
					view = root == null ? null : root.findViewById(R.id.listVaults);
					Intrinsics.checkNotNullExpressionValue(view, "listVaults");
					ViewExtensionsKt.setVisible(view);
					// With zero items, the placeholder image and message are shown and the list is
					// hidden, so the adapter keeps its previous items.
					if (items.isEmpty()) {
						root = fragment.getView();
						((SwipeRefreshLayout)(root == null ? null : root.findViewById(R.id.srlVault))).setRefreshing(false);
						root = fragment.getView();
						view = root == null ? null : root.findViewById(R.id.ivVaultListEmpty);
						Intrinsics.checkNotNullExpressionValue(view, "ivVaultListEmpty");
						ViewExtensionsKt.setVisible(view);
						root = fragment.getView();
						view = root == null ? null : root.findViewById(R.id.tvVaultListEmptyMessage);
						Intrinsics.checkNotNullExpressionValue(view, "tvVaultListEmptyMessage");
						ViewExtensionsKt.setVisible(view);
						root = fragment.getView();
						view = root == null ? null : root.findViewById(R.id.listVaults);
						Intrinsics.checkNotNullExpressionValue(view, "listVaults");
						ViewExtensionsKt.setGone(view);
						return;
					}
					// The new items replace the adapter's list before it is sorted in place.
					fragment.vaultAdapter.setItems(items);
					VaultListAdapter vaultAdapter = fragment.vaultAdapter;
					List adapterItems = vaultAdapter.items;
					// The sort runs on the adapter's own list after setItems, so the displayed
					// order follows ChatItemComparator rather than the incoming order. A
					// list of 0 or 1 items is left as is.
					if (adapterItems.size() > 1) {
						CollectionsKt.sortWith(adapterItems, new ChatItemComparator<>());
					}
					int size = vaultAdapter.items.size();
					// Every position from 0 to the list size is reported as changed. For example,
					// 5 items give notifyItemRangeChanged(0, 5), so reordered rows rebind without
					// structural change events.
					vaultAdapter.notifyItemRangeChanged(0, size, null);
					return;
				}
				if (state instanceof ConversationState.Pending) {
					ItemListAdapter listAdapter = fragment.vaultAdapter;
					ConversationItem item = ((ConversationState.Pending)state).item;
					// The item's position is found with indexOf, which compares by equals, on the
					// adapter's current list. The item is then replaced at that index.
					listAdapter.updateItem(listAdapter.items.indexOf(item), item);
					return;
				}
				if (state instanceof ConversationState.Selected) {
					fragment.vaultAdapter.selectItem(((ConversationState.Selected)state).item);
					return;
				}
				if (state instanceof ConversationState.SearchResults) {
					ConversationState.SearchResults searchResults = (ConversationState.SearchResults)state;
					// Empty search results are passed as null rather than an empty list, together
					// with the query.
					boolean hasResults = !searchResults.results.isEmpty();
					ItemListAdapter listAdapter = fragment.vaultAdapter;
					if (hasResults) {
						listAdapter.showSearchResults(searchResults.query, searchResults.results);
						return;
					}
					listAdapter.showSearchResults(searchResults.query, null);
					return;
				}
				if (!(state instanceof ConversationState.Single)) return;
				Context context = fragment.getContext();
				// Returns without opening the vault when getContext() yields null. The id is passed as its
				// toString form under VAULT_ID.
				if (context == null) return;
				// A Single state opens VaultActivity for that conversation. The id is sent as the
				// VAULT_ID extra.
				ConversationId conversationId = ((ConversationState.Single)state).item.conversationId;
				Intrinsics.checkNotNullParameter(conversationId, "conversationID");
				Intent intent = new Intent(context, VaultActivity.class);
				intent.putExtra("VAULT_ID", conversationId.toString());
				context.startActivity(intent);
				return;
			}
			case 13: {
				AssistRecoveryDialogFragment fragment = (AssistRecoveryDialogFragment)this.target;
				Integer errorRes = (Integer)obj;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				ViewDataBinding binding = fragment.binding;
				Intrinsics.checkNotNull(binding);
				TextInputLayout codeLayout = ((AssistRecoveryBinding)binding).codeLayout;
				String error = null;
				// A null resource id leaves error as null, and setError(null) clears any error
				// shown on the code field. A non-null id is resolved with getString.
				if (errorRes != null) {
					error = fragment.getString(errorRes);
				}
				codeLayout.setError(error);
				return;
			}
			case 14: {
				DeviceListFragment fragment = (DeviceListFragment)this.target;
				List devices = (List)obj;
				int defaultFlags = DeviceListFragment.DEFAULT_FLAGS;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				// The device adapter is obtained through the adapter property's getValue() on each
				// emission. The emitted list replaces its items.
				DatabindingDiffAdapter deviceAdapter = (DeviceListAdapter)fragment.adapter.getValue();
				Intrinsics.checkNotNullExpressionValue(devices, "it");
				deviceAdapter.setItems(devices);
				return;
			}
			case 16: {
				LoginViewModel viewModel = (LoginViewModel)this.target;
				String username = (String)obj;
				Intrinsics.checkNotNullParameter(viewModel, "this$0");
				// The emitted username is not read. Any change clears usernameResult by setting it
				// to null.
				viewModel.usernameResult.setValue(null);
				return;
			}
			case 17: {
				Menu menu = (Menu)this.target;
				Collection selected = (Set)obj;
				int defaultIndex = NormeBexFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(menu, "$menu");
				// The menu item is found again on every emission from the menu captured at
				// construction.
				MenuItem normeBexItem = menu.findItem(R.id.action_normebex);
				Intrinsics.checkNotNullExpressionValue(selected, "it");
				// The normebex action is enabled only while at least one entry is selected.
				normeBexItem.setEnabled(!selected.isEmpty());
				return;
			}
			case 18: {
				NormeBexReceiveFragment fragment = (NormeBexReceiveFragment)this.target;
				List drops = (List)obj;
				int noSelection = NormeBexReceiveFragment.NO_SELECTION;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				if (Logger2.treeCount() > 0) {
					// joinToString is given a limit of -1, so no entries are truncated. Each drop
					// is labelled by FileNameLabelMapper.
					Logger2.debug(null,
							"observingStarDrops :Posting to list(" + drops.size() + ") "
							+ CollectionsKt.joinToString(drops, ", ", "[", "]", -1, "...", FileNameLabelMapper.INSTANCE));
				}
				// Receiving drops are submitted as emitted. The sending branch below passes them
				// through reversed first.
				DatabindingDiffAdapter listAdapter = fragment.getListAdapter();
				Intrinsics.checkNotNullExpressionValue(drops, "it");
				listAdapter.setItems(drops);
				return;
			}
			case 19: {
				NormeBexSendingFragment fragment = (NormeBexSendingFragment)this.target;
				List drops = (List)obj;
				int noSelection = NormeBexSendingFragment.NO_SELECTION;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				if (Logger2.treeCount() > 0) {
					Logger2.debug(null,
							"observingStarDrops  :Posting to list(" + drops.size() + ") "
							+ CollectionsKt.joinToString(drops, ", ", "[", "]", -1, "...", FileItemNameMapper.INSTANCE));
				}
				DatabindingDiffAdapter listAdapter = fragment.getListAdapter();
				Intrinsics.checkNotNullExpressionValue(drops, "it");
				// reversed builds a new list in the opposite order, so [a, b, c] is shown as [c,
				// b, a]. The emitted list itself is left in its original order.
				listAdapter.setItems(CollectionsKt.reversed(drops));
				return;
			}
			case 20: {
				SocietyExoPlayerFragment fragment = (SocietyExoPlayerFragment)this.target;
				Boolean deleted = (Boolean)obj;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullExpressionValue(deleted, "deleted");
				// Only a true deletion stops the player and then releases it, in that order. A
				// false emission leaves playback alone.
				if (deleted.booleanValue()) {
					fragment.getPlayer().stop();
					fragment.getPlayer().release();
				}
				return;
			}
			default: {
				EditModeListener listener = (EditModeListener)this.target;
				Boolean enabled = (Boolean)obj;
				Intrinsics.checkNotNullParameter(listener, "$listener");
				Intrinsics.checkNotNullExpressionValue(enabled, "it");
				// Each emission calls exactly one of the two callbacks: true calls onEnabled and
				// false calls onDisabled.
				if (enabled.booleanValue()) {
					listener.onEnabled();
				} else {
					listener.onDisabled();
				}
				return;
			}
		}
	}
}
