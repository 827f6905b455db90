/*
 * Offers ways to add a connection and, on each resume, decides between a one-time information
 * dialog and the scanner screen. onCreate builds the presenter from this activity and its
 * preferences. It wires two buttons and an info icon to ConnectionOptionsClickListener instances
 * told apart by 0, 1 and 2. onResume registers the presenter's listeners, which onPause removes,
 * and reads a boolean flag stored under TAG. If the flag is set, the endpoint source gets
 * onReplyReceived; otherwise the flag is written and onReplyError(TAG) is sent. onReplyError shows
 * the information dialog with this activity as dismiss listener, and onDismiss opens the
 * ScanFragment tagged SCAN through onReplyReceived.
 */
package io.society.ui.connections;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import ui.dialog.DialogListener;
import app.events.ReplyListener;
import app.listener2.AppHelpersKt;
import connections.ConnectionOptionsClickListener;
import logging.Logger2;
import app.contracts2.EndpointChangeContract;
import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;
import app.intent.SharedPrefs;
import app.scanner.ScanFragment;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AddConnectionActivity extends SocietyActivity implements ReplyListener, DialogListener {

  public static final int INITIAL_STATE = 0;

  /**
   * Null until onCreate runs, which is why onResume and onPause check it before use.
   */
  public EndpointChangeContract presenter;

  /**
   * Serves as the preference key for the viewed flag, and it is also the request code passed to
   * onReplyError, where it becomes the information dialog's fragment tag.
   */
  private static final String TAG = "AddConnectionActivity_Information";

  public AddConnectionActivity() {
    super(R.layout.activity_add_connection);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new EndpointChangeContract(this, getPrefs());

    Button btnAddConnectionsViaPhoneNumber =
        findViewById(R.id.btnAddConnectionsViaPhoneNumber);
    btnAddConnectionsViaPhoneNumber.setOnClickListener(new ConnectionOptionsClickListener(this, 0));

    Button btnAddConnectionsViaPhoneBook =
        findViewById(R.id.btnAddConnectionsViaPhoneBook);
    btnAddConnectionsViaPhoneBook.setOnClickListener(new ConnectionOptionsClickListener(this, 1));

    ImageView ivPhoneBookInformation = findViewById(R.id.ivPhoneBookInformation);
    ivPhoneBookInformation.setOnClickListener(new ConnectionOptionsClickListener(this, 2));
  }

  @Override
  public void onResume() {
    try {
      super.onResume();
      // Registered on every resume and removed in onPause, so presenter callbacks arrive only
      // while the activity is resumed.
      if (presenter != null)
        presenter.addListeners();
      EndpointChangeContract currentPresenter = presenter;
      if (currentPresenter != null) {
        SharedPrefs prefs = currentPresenter.prefs;
        Boolean defaultValue = Boolean.FALSE;
        // Resolve the stored type of the preference before reading it
        KClass kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
        Class<Boolean> booleanType = boolean.class;
        Class prefType;
        // Boolean.class and boolean.class map to the same Kotlin class, so this first branch is
        // the one taken and the flag below comes from getBoolean with a default of false.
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
          viewed = prefs.getBoolean(TAG, false);
        } else {
          Object value;
          if (Intrinsics.areEqual(prefType, String.class)) {
            value = prefs.getString(TAG, (String) (Object) defaultValue);
          } else if (Intrinsics.areEqual(prefType, int.class)) {
            value = IntPreferenceAccessor.get((Integer) (Object) defaultValue, prefs, TAG);
          } else if (Intrinsics.areEqual(prefType, long.class)) {
            value = LongPreferenceAccessor.get((Long) (Object) defaultValue, prefs, TAG);
          } else {
            if (!Intrinsics.areEqual(prefType, float.class)) {
              if (Intrinsics.areEqual(prefType, Set.class)) {
                throw new Exception("Use getSetPref for Set<String>");
              }
              throw new ClassCastException();
            }
            value = FloatPreferenceAccessor.get((Float) (Object) defaultValue, prefs, TAG);
          }
          viewed = (Boolean) value;
        }
        // On the first visit nothing is stored, so the read gives false and the else branch stores
        // true before signalling; a later resume reads true and takes the onReplyReceived route.
        if (viewed) {
          if (Logger2.loggerCount() > 0) Logger2.log(null, "Information Dialog has been show already");
          currentPresenter.endpointSource.onReplyReceived();
        } else {
          // Written before the dialog is requested, so a later resume reads true even if the
          // dialog is never dismissed.
          SharedPrefs.putValueWithDefaults(currentPresenter.prefs, TAG, Boolean.TRUE, false, 4);
          currentPresenter.endpointSource.onReplyError(TAG);
        }
      }
      // TAG is among the tags handed over here, matching the fragment tag the information dialog
      // gets when onReplyError receives TAG.
      AppHelpersKt.setDialogListeners(getSupportFragmentManager(), AppHelpersKt.listOfOrEmpty(TAG, "AddingConnections"), this);
    } catch (Throwable throwable) {
      // An override of onResume cannot declare the checked Exception raised for Set types, so
      // every failure is rethrown unchecked through sneakyThrow.
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (presenter != null)
      presenter.removeListeners();
  }

  @Override
  public void onReplyReceived() {
    ScanFragment scanFragment = new ScanFragment();
    scanFragment.setArguments(new Bundle());
    AppHelpersKt.addFragmentToBackStack(
        getSupportFragmentManager(), R.id.add_connection_content,
        scanFragment, "SCAN", false, null, 24
    );
  }

  @Override
  public void onReplyError(String requestCode) {
    InformationDialog informationDialog = InformationDialog.Factory.newInstance(
        InformationDialog.FACTORY,
        getString(R.string.information_how_to_use_add_connection_title),
        getString(R.string.information_how_to_use_add_connection_message),
        null, null, null, false, 60);
    // Set before show, so dismissing the dialog calls back into onDismiss, which moves on to the
    // scanner.
    informationDialog.dismissListener = this;
    informationDialog.show(getSupportFragmentManager(), requestCode);
  }

  @Override
  public void onReplyTimeout() {
    finishAffinity();
  }

  @Override
  public void onContentCreated() {
    // The toolbar's up action finishes this activity and those below it with the same affinity
    // instead of stepping back one screen.
    setSupportActionBar(findViewById(R.id.toolbarAddConnection));

    ((SocietyToolbar) findViewById(R.id.toolbarAddConnection))
        .setUpNavigationListener(() -> {
          finishAffinity();
          return Unit.INSTANCE;
        });
  }

  @Override
  public void onDismiss() {
    // Looking up the SCAN tag keeps repeated dismissals from stacking a second scanner fragment.
    Fragment farg = getSupportFragmentManager().findFragmentByTag("SCAN");
    if (farg == null)
      onReplyReceived();
  }

  @Override
  public void onPositiveClick() {
    // Button presses go to DialogListener's default implementations; the move to the scanner is
    // driven by onDismiss.
    DialogListener.DefaultImpls.onPositiveClick(this);
  }

  @Override
  public void onNegativeClick() {
    DialogListener.DefaultImpls.onNegativeClick(this);
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so no throws clause is needed; the
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
