/*
 * Fragment for adding connections by contact info. Its accept button is routed through
 * DispatchingClickListener to this fragment as CommandListener, and as ContentView it exposes
 * showTags and showError to the presenter built with it. Contacts passed to showTags are turned
 * into a list and given to InviteSender, and errors are shown as a message through
 * ErrorMessageProvider. The host, cast to ContactInfoListener in onAttach, is told to show loading
 * in onStart, hide it in onStop and finish in onDone.
 */
package io.society.ui.connections;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.media2.BaseMediaFragment;
import app.events.CommandListener;
import app.ui.ContextUtils;
import app.ui.DispatchingClickListener;
import app.contracts.AddConnectionViaContactInfoContract;
import app.contracts.InviteSender;
import logging.Logger2;
import app.message.ContactItem;
import app.contract.ContentView;

import io.society.R;

import java.util.Set;

public final class AddConnectionViaContactInfoFragment extends BaseMediaFragment implements
    ContentView, CommandListener {

  public static final int INITIAL_STATE = 0;

  public final AddConnectionViaContactInfoContract contactInfoPresenter =
      new AddConnectionViaContactInfoContract(this);

  public final InviteSender contactsSender = new InviteSender(this);

  /**
   * Stays null when the host does not implement ContactInfoListener; every use is null-checked, so
   * the host callbacks are then skipped.
   */
  public ContactInfoListener listener;

  public AddConnectionViaContactInfoFragment() {
    super(R.layout.fragment_add_connection_via_email);
  }

  @Override
  public void onFirstShow() {
    // The presenter is registered here and unregistered in onLeave, so it receives lookup results only
    // between those two calls.
    contactInfoPresenter.interactor.addLookupServiceListener(contactInfoPresenter);
  }

  @Override
  public void onLeave() {
    contactInfoPresenter.interactor.removeLookupServiceListener(contactInfoPresenter);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    View requireView = this.getView();
    Button btnAccept = requireView == null ? null
        : requireView.findViewById(R.id.btnAddConnectionsViaContactInfoAccept);
    btnAccept.setOnClickListener(new DispatchingClickListener(this));
  }

  @Override
  public void onStart() {
    super.onStart();
    if (listener != null)
      listener.showLoading();
  }

  @Override
  public void showTags(Set<ContactItem> tags) {
    Context context = getContext();
    // getContext returns null while the fragment is not attached, in which case no invites are
    // sent.
    if (context != null)
      contactsSender.sendInvites(context, CollectionsKt.toList(tags));
  }

  @Override
  public void onStop() {
    super.onStop();
    if (listener != null)
      listener.hideLoading();
  }

  @Override
  public void showError(String message) {
    ContextUtils.showMessage(this, new ErrorMessageProvider(message));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // A host of another type makes this cast throw ClassCastException, which is caught and
      // logged, leaving listener null.
      listener = (ContactInfoListener) context;
    } catch (Exception e) {
      if (Logger2.loggerCount() > 0)
        Logger2.log(null, "onAttach: Activity or Fragment does not"
            + " Implement AddConnectionViaContactInfoListener.");
    }
  }

  @Override
  public void onDone() {
    if (listener != null)
      listener.finishFlow();
  }

  public interface ContactInfoListener {

    void finishFlow();

    void showLoading();

    void hideLoading();
  }
}
