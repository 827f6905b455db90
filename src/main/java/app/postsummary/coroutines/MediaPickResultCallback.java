/*
 * Receives the result of a media picker activity and, for a successful pick that carries a content
 * URI, starts an import coroutine in the post editor's view-model scope. Variant 0 launches
 * ImportVideoCoroutine; any other variant calls importAudioCoroutine. Both paths return without
 * doing anything when the fragment has no activity, the result code is not RESULT_OK, or the
 * intent or its URI is null.
 */
package app.postsummary.coroutines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.community.postsummary.ImportAudioCoroutineKt;
import app.community.postsummary.ImportVideoCoroutine;
import androidx.lifecycle.ViewModelKt;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MediaPickResultCallback implements ActivityResultCallback {

  // 0: picked video, any other value: picked audio
  public final int variant;
  public final CreateAndEditPostFragment $fragment;

  public MediaPickResultCallback(CreateAndEditPostFragment createAndEditPostFragment, int i) {
    this.variant = i;
    this.$fragment = createAndEditPostFragment;
  }

  @Override
  public final void onActivityResult(Object obj) {
    switch (this.variant) {
      case 0:
        CreateAndEditPostFragment createAndEditPostFragment = this.$fragment;
        ActivityResult activityResult = (ActivityResult) obj;
        // getActivity returns null if the fragment is detached by the time the result comes back,
        // so this returns instead of failing later.
        Activity requireActivity = createAndEditPostFragment.getActivity();
        if (requireActivity == null) {
          return;
        }
        // The import gets the application context, which outlives the activity that may be
        // recreated while the import runs.
        Context context2 = requireActivity.getApplicationContext();
        // -1 is Activity.RESULT_OK, so a cancelled pick (result code 0) ends here.
        if (context2 == null || activityResult.getResultCode() != -1) {
          return;
        }
        Intent intent = activityResult.getData();
        if (intent != null) {
          Uri data = intent.getData();
          if (data != null) {
            CreateAndEditPostViewModel viewModel = createAndEditPostFragment.getViewModel();
            // Launched in viewModelScope with default start, so the import begins at once and is
            // tied to the view model's lifetime rather than the fragment's.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImportVideoCoroutine(viewModel, context2, data, null));
            return;
          }
          return;
        }
        return;
      default:
        CreateAndEditPostFragment createAndEditPostFragment2 = this.$fragment;
        ActivityResult activityResult2 = (ActivityResult) obj;
        Activity requireActivity2 = createAndEditPostFragment2.getActivity();
        if (requireActivity2 == null) {
          return;
        }
        Context context3 = requireActivity2.getApplicationContext();
        if (context3 == null || activityResult2.getResultCode() != -1) {
          return;
        }
        Intent intent2 = activityResult2.getData();
        if (intent2 != null) {
          Uri data2 = intent2.getData();
          if (data2 != null) {
            CreateAndEditPostViewModel viewModel2 = createAndEditPostFragment2.getViewModel();

            // The audio import is a lambda that passes the view model, the scope, the URI, the
            // context and the continuation to importAudioCoroutine; unlike the video path, it
            // receives the coroutine scope itself.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ImportAudioCoroutineKt.importAudioCoroutine(viewModel2, scope, data2, context3, continuation));
            return;
          }
          return;
        }
        return;
    }
  }
}
