/*
 * Hosts the add-by-contact-info screen and is the ContactInfoListener that its fragment picks up
 * in onAttach, so the fragment's finishFlow and loading calls land here. The toolbar's up action,
 * the back key and finishFlow all end the flow with finishAffinity, closing this activity together
 * with those beneath it of the same affinity.
 */
package io.society.ui.connections;

import kotlin.Unit;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.customviews.FullScreenLoading;

public final class AddConnectionViaContactInfoActivity extends SocietyActivity implements
    AddConnectionViaContactInfoFragment.ContactInfoListener {

  public AddConnectionViaContactInfoActivity() {
    super(R.layout.activity_add_connection_via_contact_info);
  }

  @Override
  public void finishFlow() {
    finishAffinity();
  }

  @Override
  public void hideLoading() {
    FullScreenLoading progressBar = findViewById(R.id.fslAddViaContactInfo);
    progressBar.show();
  }

  @Override
  public void showLoading() {
    FullScreenLoading progressBar = findViewById(R.id.fslAddViaContactInfo);
    progressBar.hide();
  }

  @Override
  public void onContentCreated() {
    setSupportActionBar(findViewById(R.id.toolbarAddConnectionPhoneNumber));
    SocietyToolbar toolbar = findViewById(R.id.toolbarAddConnectionPhoneNumber);
    toolbar.setUpNavigationListener(() -> {
      finishAffinity();
      return Unit.INSTANCE;
    });
  }

  @Override
  public void onBackPressed() {
    finishAffinity();
  }
}
