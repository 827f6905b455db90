/*
 * Applies observed values to screen state, chosen by variant. Variants 0 and 1 take a Boolean:
 * when it is true they disable the create or edit menu item and tint its icon light grey, and when
 * it is false they enable the item with a white icon. Variant 2, set only by the login
 * constructor, shows the String as the password field's error and hides the keyboard when that
 * error is non-empty.
 */
package app.postsummary.coroutines;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;

import io.society.R;
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment;
import io.society.ui.login.views.LoginFragment;
import app.databinding.LoginBinding;
import app.ui.AndroidUtils;
import app.ui.ContextUtils;
import androidx.core.content.ContextCompat;

public final class MenuStateObserver implements Observer {

  // 0: create action, 1: edit action, 2: login password error
  public final int variant;
  /**
   * target and value are typed Object so that one class serves both constructors; each branch
   * casts them back to the types its constructor stored.
   */
  public final Object target;
  public final Object value;

  /**
   * Stores the menu as target and the fragment as value, for variants 0 and 1.
   */
  public MenuStateObserver(Menu menu, CreateAndEditPostFragment createAndEditPostFragment, int i) {
    this.variant = i;
    this.target = menu;
    this.value = createAndEditPostFragment;
  }

  public MenuStateObserver(LoginFragment loginFragment, View view) {
    this.variant = 2;
    this.target = loginFragment;
    this.value = view;
  }

  @Override
  public final void onChanged(Object obj) {
    boolean z;
    switch (this.variant) {
      case 0:
        Menu menu = (Menu) this.target;
        CreateAndEditPostFragment createAndEditPostFragment = (CreateAndEditPostFragment) this.value;
        Boolean bool = (Boolean) obj;
        MenuItem moItem = menu.findItem(R.id.action_create);
        moItem.setEnabled(!bool);
        Context context = createAndEditPostFragment.requireContext();
        // The tint follows the enabled state: true gives a disabled item in mivivia_light_grey,
        // false an enabled white one.
        int i2 = !bool ? R.color.white : R.color.mivivia_light_grey;
        ContextUtils.setIconTint(moItem, ContextCompat.getColor(context, i2));
        return;
      case 1:
        Menu menu2 = (Menu) this.target;
        CreateAndEditPostFragment createAndEditPostFragment2 = (CreateAndEditPostFragment) this.value;
        Boolean bool2 = (Boolean) obj;
        MenuItem moItem2 = menu2.findItem(R.id.action_edit);
        moItem2.setEnabled(!bool2);
        Context context2 = createAndEditPostFragment2.requireContext();
        int i4 = !bool2 ? R.color.white : R.color.mivivia_light_grey;
        ContextUtils.setIconTint(moItem2, ContextCompat.getColor(context2, i4));
        return;
      default:
        LoginFragment loginFragment = (LoginFragment) this.target;
        View view = (View) this.value;
        String str = (String) obj;
        LoginBinding loginBinding = (LoginBinding) loginFragment.binding;
        loginBinding.passwordLayout.setError(str);
        // A null or empty message clears the error and leaves the keyboard as it is; only a real
        // error hides the keyboard.
        if (str == null || str.length() == 0) {
          z = true;
        } else {
          z = false;
        }
        if (z) {
          return;
        }
        AndroidUtils.hideKeyboard(view);
    }
  }
}
