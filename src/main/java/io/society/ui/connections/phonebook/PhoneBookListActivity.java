/*
 * Asks for the contacts permission and, once it is granted, shows a one-time information dialog
 * before the FindContactsFragment list. On a fresh start onCreate checks READ_CONTACTS. If it is
 * granted, onCreate calls showInformation; if a rationale is due, it builds a StarAlertDialog
 * wired to PhoneBookPermissionListener actions; otherwise it requests the permission with code
 * 1337. onRequestPermissionsResult turns a grant into showInformation and a denial into a settings
 * snackbar. showInformation keeps a flag in preferences under the request code, so only the first
 * pass shows the dialog. The dialog's positive click shows the list and its negative click
 * finishes.
 */
package io.society.ui.connections.phonebook;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import ui.signet.ConfirmAction2;
import ui.signet.LeaveAction;
import app.ui.dialog3.StarAlertDialog;
import app.contacts.find.FindContactsFragment;
import app.contacts.find.PhoneBookPermissionListener;
import app.contacts.find.PhoneBookSnackbarCallback;
import ui.dialog.DialogListener;
import app.listener2.AppHelpersKt;
import app.ui.AndroidUtils;
import logging.Logger2;
import options.AlertOptions;
import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;
import app.intent.SharedPrefs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class PhoneBookListActivity extends SocietyActivity implements DialogListener {

  public final static int INITIAL_STATE = 0;

  public PhoneBookListActivity() {
    super(R.layout.activity_phone_book_list);
  }

  @Override
  public void onBackPressed() {
    finishAffinity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts false and is changed only by the default-argument mask below.
    boolean cancelable = false;

    // A non-null bundle means the activity is being recreated, so the permission check and all
    // dialogs are skipped here.
    if (savedInstanceState != null) {
      if (Logger2.loggerCount() > 0)
        Logger2.log(null, "onCreate: savedInstanceState not null not checking");
    } else {
      if (
          ContextCompat.checkSelfPermission(this,
              Manifest.permission.READ_CONTACTS)
              != PackageManager.PERMISSION_GRANTED) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
          if (Logger2.loggerCount() > 0)
            Logger2.log(null, "onCreate: Show rationale!");
          // show rationale dialog
          new AlertOptions(null, null, 3);
          String title = getString(R.string.alert);
          String message = getString(R.string.permission_is_needed, getString(R.string.contacts));
          PhoneBookPermissionListener permissionListener = new PhoneBookPermissionListener(this);
          LeaveAction positiveAction = new LeaveAction(permissionListener);
          ConfirmAction2 negativeAction = new ConfirmAction2(permissionListener);
          // Default-argument mask of the alert helper
          if ((0x5c & 1) != 0) {
            title = null;
          }
          if ((0x5c & 2) != 0) {
            message = null;
          }
          if ((0x5c & 8) != 0) {
            cancelable = true;
          }
          if ((0x5c & 0x20) != 0) {
            positiveAction = null;
          }
          if ((0x5c & 0x80) != 0) {
            negativeAction = null;
          }
          StarAlertDialog alertDialog = new StarAlertDialog(this);
          if (title != null) {
            alertDialog.setTitleText(title);
          }
          if (message != null) {
            alertDialog.setMessageText(message);
          }
          alertDialog.getDialog().setCancelable(cancelable);
          alertDialog.setConfirmButton(R.string.yes_please, null, positiveAction);
          alertDialog.setCancelButton(R.string.no_thank_you, null, negativeAction);
          alertDialog.getDialog().show();
        } else {
          if (Logger2.loggerCount() > 0)
            Logger2.log(null, "onCreate: Check Permission!");
          // onRequestPermissionsResult matches on 1337; results with any other code are only
          // passed on to super.
          ActivityCompat.requestPermissions
              (this, new String[]{Manifest.permission.READ_CONTACTS}, 1337);
        }
      } else {
        if (Logger2.loggerCount() > 0)
          Logger2.log(null, "onCreate: Granted!");

        showInformation(TAG);
      }
    }
  }

  public final void showInformation(String requestCode) {
    try {
      SharedPrefs prefs = getPrefs();
      Boolean defaultValue = Boolean.FALSE;
      // Resolve the stored type of the preference before reading it
      KClass kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
      Class<Boolean> booleanType = boolean.class;
      Class prefType;
      // Boolean.class and boolean.class resolve to the same Kotlin class, so the first branch is
      // taken and the flag is read with getBoolean, defaulting to false.
      if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(booleanType))) {
        prefType = booleanType;
      } else if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(String.class))) {
        prefType = String.class;
      } else {
        prefType = int.class;
        if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
          prefType = float.class;
          if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
            prefType = long.class;
            if (!Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(prefType))) {
              throw new ClassCastException();
            }
          }
        }
      }
      Boolean viewed;
      if (Intrinsics.areEqual(prefType, booleanType)) {
        viewed = prefs.getBoolean(requestCode, false);
      } else {
        Object value;
        if (Intrinsics.areEqual(prefType, String.class)) {
          value = prefs.getString(requestCode, (String) (Object) defaultValue);
        } else if (Intrinsics.areEqual(prefType, int.class)) {
          value = IntPreferenceAccessor.get((Integer) (Object) defaultValue, prefs, requestCode);
        } else if (Intrinsics.areEqual(prefType, long.class)) {
          value = LongPreferenceAccessor.get((Long) (Object) defaultValue, prefs, requestCode);
        } else {
          if (!Intrinsics.areEqual(prefType, float.class)) {
            if (Intrinsics.areEqual(prefType, Set.class)) {
              throw new Exception("Use getSetPref for Set<String>");
            }
            throw new ClassCastException();
          }
          value = FloatPreferenceAccessor.get((Float) (Object) defaultValue, prefs, requestCode);
        }
        viewed = (Boolean) value;
      }
      // Example: the first call with TAG finds nothing stored, reads false, stores true and shows
      // the dialog; any later call with TAG reads true and shows the list directly.
      if (viewed) {
        if (Logger2.loggerCount() > 0) Logger2.log(null, "Information Dialog has been show already");
        showContactsFragment();
        return;
      }
      // Stored before the dialog is shown, so a later call reads true even if the activity is left
      // while the dialog is open.
      getPrefs().putValue(requestCode, Boolean.TRUE, false);
      InformationDialog informationDialog = InformationDialog.Factory.newInstance(
          InformationDialog.FACTORY,
          getString(R.string.information_phonebook_title),
          getString(R.string.information_phonebook_message),
          null, null, null, false, 60);
      // The dialog reports back through this activity's DialogListener methods, where a positive
      // click shows the list and a negative click finishes the activity.
      informationDialog.dismissListener = this;
      informationDialog.show(getSupportFragmentManager(), requestCode);
    } catch (Throwable throwable) {
      // This method declares no checked exceptions, so checked ones, such as the one raised for
      // Set types, are rethrown unchecked through sneakyThrow.
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    if (requestCode == 1337) {
      // An empty grantResults array, as when the request is cancelled, counts as a denial.
      if ((grantResults.length != 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        showInformation(TAG);
      } else {
        String text = getString(R.string.error_with_arg,
            getString(R.string.permission_is_needed, getString(R.string.contacts)));
        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.flFindContactContent);
        // The denial text goes into a snackbar on the fragment container, with
        // PhoneBookSnackbarCallback attached before it is shown.
        Snackbar snackbar = AndroidUtils.showSettingsSnackbar(text, layout);
        PhoneBookSnackbarCallback callback = new PhoneBookSnackbarCallback(this);
        snackbar.addCallback(callback);
        snackbar.show();
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Reached both from the already-viewed path and from a positive click; the list goes into
   * flFindContactContent under a fixed tag.
   */
  public final void showContactsFragment() {
    FindContactsFragment fragment = new FindContactsFragment();
    fragment.setArguments(new Bundle());
    AppHelpersKt.addFragmentToBackStack
        (getSupportFragmentManager(), R.id.flFindContactContent,
            fragment, "io.society.ui.activity.connections.find.FindContactsActivity_FRAG_TAG", false, null, 24);
  }

  @Override
  public void onContentCreated() {
    setSupportActionBar(findViewById(R.id.changePasswordToolbar));
    SocietyToolbar toolbar = findViewById(R.id.changePasswordToolbar);
    toolbar.setUpNavigationListener(() -> {
      finishAffinity();
      return Unit.INSTANCE;
    });
  }

  @Override
  public void onDismiss() {
    // Dismissal is delegated to the interface's default implementation; the list and finish paths
    // come from the two click callbacks.
    DialogListener.DefaultImpls.onDismiss(this);
  }

  @Override
  public void onPositiveClick() {
    showContactsFragment();
  }

  @Override
  public void onNegativeClick() {
    finish();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Passed as the request code to showInformation, so it is both the preference key of the viewed
   * flag and the information dialog's fragment tag.
   */
  private static final String TAG = "PhoneBookListActivity_Information";
}
