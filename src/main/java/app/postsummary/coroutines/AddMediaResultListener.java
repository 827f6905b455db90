/*
 * Handles a fragment result as a two-argument Kotlin function. It casts the arguments to a request
 * key and a Bundle. When the key check for ADD_MEDIA_KEY passes, it hands the bundle's
 * OPTION_SELECTED_KEY int to the post editor's media-option handler.
 */
package app.postsummary.coroutines;

import android.os.Bundle;

import app.communities.refresh.ArgumentsComparator;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AddMediaResultListener extends Lambda<Unit> implements Function2<Object, Object, Unit> {

  public final CreateAndEditPostFragment fragment;

  public AddMediaResultListener(CreateAndEditPostFragment createAndEditPostFragment) {
    // Arity 2 matches the two parameters that invoke takes.
    super(2);
    this.fragment = createAndEditPostFragment;
  }

  @Override
  public Unit invoke(Object obj, Object obj2) {
    String str = (String) obj;
    Bundle bundle = (Bundle) obj2;
    if (ArgumentsComparator.argsEqual(str, "requestKey", bundle, "bundle", str, "ADD_MEDIA_KEY")) {
      CreateAndEditPostFragment.onMediaOptionSelected(this.fragment, bundle.getInt("OPTION_SELECTED_KEY"));
    }
    return Unit.INSTANCE;
  }
}
