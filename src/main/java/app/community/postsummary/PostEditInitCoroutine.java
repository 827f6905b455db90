/*
 * Fills the post editor's fields when the view model starts. It first sets the draft title to the
 * community title. If a post id is being edited, it calls sourceArgs.checkLoggedIn and loads that
 * conversation as the current post. When a current post exists, its title, a text snippet, media
 * items, content rating and reply setting are copied into the view model's observable values. With
 * no current post, only the draft title changes, and the whole body runs in one step without
 * suspending.
 */
package app.community.postsummary;

import app.ui.MessagePartsKt;
import app.message.BodyPartItem;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.ConversationManager;
import app.ui.AppUtils;
import app.ui.ContextUtils;
import app.util3.MediaItemsKt;
import app.wire.OSAdapter;

import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel$2", f = "CreateAndEditPostViewModel.kt", l = {}, m = "invokeSuspend")
public final class PostEditInitCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {

      public final CreateAndEditPostViewModel viewModel;
      public final OSAdapter sourceArgs;

      public PostEditInitCoroutine(
              final CreateAndEditPostViewModel viewModel,
              final OSAdapter sourceArgs,
              final Continuation<? super PostEditInitCoroutine> continuation) {
            super(2, (Continuation) continuation);
            this.viewModel = viewModel;
            this.sourceArgs = sourceArgs;
      }

      @Override
      public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation<?>) new PostEditInitCoroutine(viewModel, sourceArgs, (Continuation<? super PostEditInitCoroutine>) completion);
      }

      @Override
      public Object invoke(final CoroutineScope scope, Continuation<?> continuation) {
            return new PostEditInitCoroutine(viewModel, sourceArgs, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(final Object throwable) {
            AppUtils.throwIfFailure(throwable);

            // Set first and without condition, so a brand-new post also shows the community title.
            viewModel.getDraftTitle().setValue(viewModel.getCommunityTitle());
            if(viewModel.getEditedPostId() != null) {
                  // Runs before getConversation, so the lookup only happens once this call has
                  // returned.
                  sourceArgs.checkLoggedIn();
                  viewModel.setCurrentPost(ConversationManager.getConversation(viewModel.getEditedPostId()));
            }

            // Also true when no edited id is set but a current post was already placed on the view
            // model, so that post fills the fields too.
            if(viewModel.getCurrentPost() != null) {
                  viewModel.getTitleText().setValue(viewModel.getCurrentPost().title);

                  final Message contentRef = viewModel.getCurrentPost().contentRef;
                  final Collection<BodyPart> bodyParts = contentRef.getParts();
                  // The snippet is taken only when the message has parts and is applied only if
                  // not blank, so an empty or whitespace-only body leaves bodyText as it was.
                  if (!bodyParts.isEmpty()) {
                        // last argument is the default-parameter mask
                        final String longBody = MediaItemsKt.getSnippet(contentRef, 0, 1);
                        if(!StringsKt.isBlank(longBody)) {
                              viewModel.getBodyText().setValue(longBody);
                        }
                  }

                  final ArrayList<BodyPartItem> bodyParts2 = new ArrayList<BodyPartItem>();
                  final Message editPostHyperContent = viewModel.getCurrentPost().contentRef;
                  // Primary parts are tried first; media parts are added only when there are none,
                  // so the two kinds are never mixed in one list.
                  bodyParts2.addAll(MessagePartsKt.getPrimaryParts(editPostHyperContent));

                  if (bodyParts2.isEmpty()) {
                        bodyParts2.addAll(MessagePartsKt.getMediaParts(viewModel.getCurrentPost().contentRef, false));
                  }

                  if (bodyParts2.isEmpty() == false) {
                        // Items go to addMediaItem one by one in list order.
                        for (final BodyPartItem imageItem : bodyParts2) {
                              viewModel.addMediaItem(imageItem);
                        }
                  }

                  // The rating shown is the highest kind found in the post's content.
                  viewModel.getContentRating().setValue(viewModel.getCurrentPost().contentRef.getHighestKind());
                  viewModel.getAllowReplies().setValue(viewModel.getCurrentPost().isReplyAllowed());
            }

            return Unit.INSTANCE;
      }
}
