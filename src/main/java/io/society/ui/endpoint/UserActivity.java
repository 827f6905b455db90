/*
 * Hosts the screen for a single endpoint, identified by a FederationID string in the launching
 * intent. onCreate parses that id, builds the view model through its factory and, on first
 * creation only, pushes a UserFragment. onResume then re-syncs the view model's endpoint snapshot,
 * or aborts if the data store no longer knows the endpoint. Fragment callbacks drive the rest:
 * onResult toggles the outcast, revoke and quick-chat buttons, while onDelete and onLink raise
 * dialogs whose handlers revoke the federation through the view model's tracker and close the
 * activity.
 */
package io.society.ui.endpoint;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ui.dialog3.StarAlertDialog;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import app.events.AbortListener;

import app.listener2.AppHelpersKt;

import app.interactors2.MiviViaInteractor2;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyObservableActivity;
import io.society.viewmodels.endpoint.UserActivityViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.ui.listeners.ButtonClickListener;
import app.ui.listeners.ResultListener;
import app.ui.listeners.UserFragment;

import app.contracts2.UserContract;

import app.text.ReaderException;

import ui.signet.RevokeAction;
import ui.signet.SignetDialogs;

import app.ui.ContextUtils;

import app.util3.ViewExtensionsKt;

public final class UserActivity extends SocietyObservableActivity implements AbortListener, ResultListener
{
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Set in onCreate once the id parses; later callbacks and dialog handlers read it directly, so
     * they rely on onCreate having got that far.
     */
    public UserActivityViewModel viewModel;
    /**
     * Mode taken from the intent, or GUEST when none was sent; handed to the UserFragment when it
     * is created.
     */
    public UserContract.Mode state;

    public UserActivity()
    {
        super(R.layout.activity_endpoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Any ReaderException from this block lands in the catch below, which finishes the
            // activity without a view model or fragment.
            String fedString = getIntent().getStringExtra("io.society.activities.UserActivity_EndPointKey");
            FederationID fid = FederationID.parse(fedString);
            UserContract.Mode mode = (UserContract.Mode) getIntent().getSerializableExtra(
                    "io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey");
            state = mode != null ? mode : UserContract.Mode.GUEST;
            UserActivityViewModel vm = new ViewModelProvider(this,
                    new UserActivityViewModel.UserActivityViewModelFactory(fid, this)).get(
                    UserActivityViewModel.class);
            viewModel = vm;
            // Registering the view model's observer ties its work to this activity's lifecycle
            // events.
            getLifecycle().addObserver(vm.lifecycleObserver);
            // On recreation the FragmentManager restores the existing fragment, so adding only
            // when there is no saved state avoids stacking a second UserFragment.
            if (savedInstanceState == null)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                AppHelpersKt.addFragmentToBackStack(fragmentManager, R.id.endpointContent,
                        UserFragment.Companion.newInstance(fid.toString(), state),
                        "io.society.activities.UserActivity_EndPointKey", false, null,
                        0x18);
            }
        } catch (ReaderException e)
        {
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UserActivityViewModel model = viewModel;
        // Refreshing first makes the known-check and lookup below see current data. If the
        // endpoint is no longer known, the view model's delete listener, when set, is told to
        // abort; otherwise a non-null endpoint replaces the cached currentEndpoint and endpointID,
        // and a null one leaves them as they were.
        model.endpointTracker.refresh();
        if (!EndpointManager.isKnown(model.dataStore))
        {
            AbortListener listener = model.deleteListener;
            if (listener != null)
                listener.onAbort();
        } else
        {
            NodeSettings endpoint = model.endpointTracker.getEndpoint(model.dataStore);
            if (endpoint != null)
            {
                model.currentEndpoint = endpoint;
                model.endpointID = endpoint.identity.endpointId;
            }
        }
    }

    @Override
    public void onContentCreated()
    {
        // Local Function0 so the toolbar's up arrow goes through the back-press dispatcher,
        // running registered back callbacks just as the system back button does.
        final class NavigateUpAction extends Lambda implements Function0
        {
            NavigateUpAction()
            {
                super(0);
            }

            @Override
            public Object invoke()
            {
                getOnBackPressedDispatcher().onBackPressed();
                return Unit.INSTANCE;
            }
        }
        ((SocietyToolbar) findViewById(R.id.endpointToolbar)).setUpNavigationListener(new NavigateUpAction());
        setSupportActionBar((SocietyToolbar) findViewById(R.id.endpointToolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAbort()
    {
        // Aborting from any source simply closes this screen.
        finish();
    }

    @Override
    public void onResult(UserContract.Mode endpointState)
    {
        // Switches on ordinal, so reordering the UserContract.Mode constants changes which buttons
        // show; ordinals above 3 leave every button untouched.
        switch (endpointState.ordinal())
        {
            // Ordinal 1 reveals outcast and revoke and wires them to ButtonClickListener with
            // indices 0 and 1; quick chat is left as it is.
            case 1:
                Button btnOutcast = findViewById(R.id.btnOutcast);
                ViewExtensionsKt.setVisible(btnOutcast);
                Button btnRevoke = findViewById(R.id.btnRevoke);
                ViewExtensionsKt.setVisible(btnRevoke);
                ((Button) findViewById(R.id.btnOutcast)).setOnClickListener(new ButtonClickListener(this,
                        0));
                ((Button) findViewById(R.id.btnRevoke)).setOnClickListener(new ButtonClickListener(this,
                        1));
                break;
            // Ordinals 0, 2 and 3 hide all three buttons.
            case 0:
            case 2:
            case 3:
                btnOutcast = findViewById(R.id.btnOutcast);
                ViewExtensionsKt.setGone(btnOutcast);
                btnRevoke = findViewById(R.id.btnRevoke);
                ViewExtensionsKt.setGone(btnRevoke);
                Button btnQuick = findViewById(R.id.btnQuickChat);
                ViewExtensionsKt.setGone(btnQuick);
                break;
        }
    }

    @Override
    public void onDelete(final NodeSettings endpoint)
    {
        new MiviViaInteractor2(null, null, 3);
        // Only onNegative acts: it revokes the federation passing true, shows the outcast notice
        // for this endpoint and finishes; onConfirm and onDismiss do nothing.
        SignetDialogs.DialogListener listener = new SignetDialogs.DialogListener()
        {
            @Override
            public void onConfirm()
            {
            }

            @Override
            public void onNegative()
            {
                UserActivityViewModel model = viewModel;
                model.endpointTracker.miviVia.revokeFederation(model.dataStore, true);
                UserActivity activity = UserActivity.this;
                // The notice text is built only when the provider is invoked; endpoint is this
                // method's argument, captured as final.
                ContextUtils.showMessage(activity, new OutcastMessageProvider(activity, endpoint));
                UserActivity.this.finish();
            }

            @Override
            public void onDismiss()
            {
            }
        };
        String title = getString(R.string.make_outcast_title);
        boolean cancelable = true;
        String message = getString(R.string.make_outcast_message, endpoint.getLabel());
        Integer color = R.color.mivivia_red;
        RevokeAction action = new RevokeAction(listener);
        // Each test masks 0xcc, binary 11001100: bits 1, 2, 0x10 and 0x20 are clear, so title,
        // message, color and action all stay set, and bit 8 is set, so cancelable stays true.
        if ((0xcc & 1) != 0)
            title = null;

        if ((0xcc & 2) != 0)
            message = null;

        if ((0xcc & 8) == 0)
            cancelable = false;

        if ((0xcc & 0x10) != 0)
            color = null;

        if ((0xcc & 0x20) != 0)
            action = null;

        // A null title or message is simply not applied; the confirm button carries the red color
        // and the RevokeAction, the cancel button neither.
        StarAlertDialog starDialog = new StarAlertDialog(this);
        if (title != null)
            starDialog.setTitleText(title);

        if (message != null)
            starDialog.setMessageText(message);

        starDialog.getDialog().setCancelable(cancelable);
        starDialog.setConfirmButton(R.string.yes_please, color, action);
        starDialog.setCancelButton(R.string.no_thank_you, null, null);

        starDialog.getDialog().show();
    }

    @Override
    public void onLink(final NodeSettings endpoint)
    {
        // As in onDelete, only onNegative acts, but it revokes passing false, shows no notice and
        // just finishes.
        SignetDialogs.DialogListener
                listener = new SignetDialogs.DialogListener()
        {
            @Override
            public void onConfirm()
            {
            }

            @Override
            public void onNegative()
            {
                UserActivityViewModel model = viewModel;
                model.endpointTracker.miviVia.revokeFederation(model.dataStore, false);
                finish();
            }

            @Override
            public void onDismiss()
            {
            }
        };
        // showRevokeDialog receives the endpoint and listener; the dialog's contents are left to
        // it.
        ui.signet.RevokeDialogKt.showRevokeDialog(new SignetDialogs(this), endpoint, listener);
    }
}
