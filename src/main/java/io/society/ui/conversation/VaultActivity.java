/*
 * Shows a vault screen for the id in the "VAULT_ID" extra, with a view model built from that id
 * and bound to the activity lifecycle. On creation it asks for storage read and write permission
 * and wires the add-document button; the permission outcome is answered with a thanks or an error
 * message. An OK result under request code 1337 keeps read access to the returned URI and starts
 * DocumentImportActivity for a result under 8008, whose returned URI is then shown as a message.
 * Any result other than RESULT_OK shows the result and request codes instead.
 */
package io.society.ui.conversation;
import kotlin.jvm.functions.Function0;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.ContextUtils;
import app.ui.DispatchingClickListener;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.documents.DocumentImportActivity;
import io.society.ui.common.SocietyPermissionsActivity;
import io.society.viewmodels.vault.VaultViewModel;

import logging.Logger2;

import app.messaging.ConversationId;

import kotlin.jvm.internal.Lambda;

public final class VaultActivity extends SocietyPermissionsActivity {

    /**
     * Requested together in onCreate; the request code used there must match the case in
     * onRequestPermissionsResult.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public VaultViewModel vaultViewModel;
    public String vaultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vaultId = getIntent().getStringExtra("VAULT_ID");
        // A missing extra is replaced, so the parsing and the toolbar title never receive null.
        if(vaultId == null) vaultId = "";
        // The view model and its lifecycle observer are set up before super.onCreate runs.
        vaultViewModel = new ViewModelProvider(this,
                new VaultViewModel.VaultViewModelFactory(
                        ConversationId.fromJsonString(vaultId))).get(VaultViewModel.class);
        getLifecycle().addObserver(vaultViewModel.lifecycleObserver);
        super.onCreate(savedInstanceState);

        // 43770 is the request code matched in onRequestPermissionsResult; the result message is
        // shown only for that code.
        requestMissingPermissions(REQUIRED_PERMISSIONS,
                true,
                43770);

        ((FloatingActionButton)findViewById(R.id.fabAddDocument)).setOnClickListener(
                new DispatchingClickListener(this));

    }

    public VaultActivity() {
        super(R.layout.activity_vault);
    }

    @Override
    public void onContentCreated() {
        setToolbar(findViewById(R.id.toolbarVault));
        final class NavigateUpAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                // Up navigation goes through the back dispatcher, so it behaves like a back press.
                VaultActivity.this.getOnBackPressedDispatcher().onBackPressed();
                return Unit.INSTANCE;
            }

            public NavigateUpAction() {
                super(0);
            }
        }
        ((SocietyToolbar) findViewById(R.id.toolbarVault)).setUpNavigationListener(
                new NavigateUpAction()
        );
        ((SocietyToolbar) findViewById(R.id.toolbarVault)).setToolbarTitle(vaultId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //noinspection SwitchIntDef
        switch (requestCode) {
            case 43770: {
                final class ThanksMessage extends Lambda implements Function0 {
                    @Override
                    public Object invoke() {
                        return getString(R.string.thanks);
                    }

                    public ThanksMessage() {
                        super(0);
                    }
                }
                final class PermissionErrorMessage extends Lambda implements Function0 {
                    @Override
                    public Object invoke() {
                        return getString(R.string.error_with_arg,
                                getString(R.string.permission_is_needed,
                                        getString(R.string.storage)));
                    }

                    public PermissionErrorMessage() {
                        super(0);
                    }
                }
                // allGranted over grantResults picks the message: thanks when it reports true,
                // otherwise the storage permission error.
                ContextUtils.showMessage(VaultActivity.this,
                        allGranted(grantResults)
                                ? new ThanksMessage()
                                : new PermissionErrorMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results for any request code, including a cancelled picker or import, go to the
        // else branch.
        if (resultCode == Activity.RESULT_OK) {
            //noinspection SwitchIntDef
            switch (requestCode) {
                case 1337: {
                    // A missing intent or URI ends handling silently.
                    Uri uri = data == null?null:data.getData();
                    if(uri == null)
                    {
                        return;
                    }
                    if (Logger2.getLevel() > 0) {
                        Logger2.logDebug(null, "You got the file " + uri);
                    }
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;

                    // A persistable grant keeps read access to the URI beyond this activity's
                    // lifetime, so the import screen can still open it later.
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    Intent importIntent = new Intent(this, DocumentImportActivity.class);
                    // The URI goes to DocumentImportActivity as a Parcelable extra under this key.
                    importIntent.putExtra("theKeyThatIamUsingForThisDocUri", (Parcelable) uri);
                    // The import result comes back here under 8008 and is handled by the next
                    // case.
                    startActivityForResult(importIntent, 8008);
                    break;
                }
                case 8008: {
                    Uri uri = data == null?null:data.getData();
                    if(uri == null) {
                        return;
                    }
                    // Shown only when the import activity returns OK with a URI in its data.
                    ContextUtils.showMessage(VaultActivity.this,
                            new ImportUriMessage(uri));
                }
            }
        } else {
            // Example: a cancelled import returns RESULT_CANCELED, which is 0, so the message
            // reads "Result Code = 0 for 8008".
            ContextUtils.showMessage(VaultActivity.this,
                    new ResultCodeMessage(resultCode, requestCode));
        }
    }
}
