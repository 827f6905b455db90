/*
 * Receives lookup results and merges the signets found for each contact into the contacts map,
 * then pushes the outcome to a ContentView. The constructor hands a fresh LookupInteractor to
 * BillingGate and starts with an empty map. Only entries already present under a record's label
 * receive signets; new keys are never inserted. handle logs the batch when a logger tree is
 * planted, then launches a coroutine on the inherited scope. That coroutine hides progress,
 * updates contacts or shows an error, and always ends with onLookupFinished.
 */
package app.contracts;

import logging.Logger2;

import app.contract.ContentView;
import app.contracts2.BillingGate;
import app.endpoint.Signet;
import app.interactors.LookupInteractor;
import app.message.ContactItem;
import app.projection.FieldType;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.projection.ResultEventListener;
import app.projection.SyncStatus;

import java.util.HashMap;
import java.util.List;

public class AddConnectionViaContactInfoContract extends BillingGate<LookupInteractor> implements ResultEventListener {
    /**
     * Keyed by the label that lookup records carry. Results only extend the signet lists of keys
     * already here.
     */
    public final HashMap<String, ContactItem> contacts;
    public final ContentView contentView;

    public AddConnectionViaContactInfoContract(ContentView contentView) {
        super(new LookupInteractor());
        this.contentView = contentView;
        this.contacts = new HashMap<>();
    }

    /**
     * Entry point for every lookup batch. The view work is deferred to the coroutine built below,
     * so nothing is shown from this method directly.
     */
    @Override
    public void handle(ProjectionBatch event) {
        // The treeCount guard avoids building the JSON dump, indented 4 spaces per level, when no
        // logger tree would receive it.
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, app.util.Strings.concat("handleLookupResult: RESULT \n ", event.toJson().toString(4)));
        }

        // Adds the looked-up signets to the known contacts and shows them.
        @kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.contracts.AddConnectionViaContactInfoContract$handleLookupResult$2", f = "AddConnectionViaContactInfoContract.kt", l = {}, m = "invokeSuspend")
        final class HandleLookupResult extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
            public HandleLookupResult(kotlin.coroutines.Continuation<? super HandleLookupResult> completion) {
                super(2, (kotlin.coroutines.Continuation) completion);
            }

            @Override
            public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
                // Makes a fresh instance whenever a new coroutine is needed. The value argument is
                // ignored because the body reads everything from the enclosing contract and event.
                return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new HandleLookupResult((kotlin.coroutines.Continuation) completion);
            }

            @Override
            public Object invoke(Object scope, Object continuation) {
                // Runs the body at once on a new instance and returns Unit. The scope argument is
                // not used.
                HandleLookupResult task = new HandleLookupResult((kotlin.coroutines.Continuation) continuation);
                task.invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure, before any view is
                // touched.
                kotlin.ResultKt.throwOnFailure(result);
                AddConnectionViaContactInfoContract contract = AddConnectionViaContactInfoContract.this;
                // Progress is hidden first, so it is cleared on the success and failure paths
                // alike.
                contract.contentView.hideProgress();
                SyncStatus status = event.status;
                if (status == SyncStatus.success) {
                    // Only batches tagged with this add-via-email key update contacts. A
                    // successful batch with any other key leaves the contact list as it is, but
                    // still reaches onLookupFinished.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(event.key,
                            "io.society.ui.activity.connections.AddConnectionViaContactInfoFragment_ADD_VIA_EMAIL_TAG")) {
                        for (ProjectionRecord record : event.items) {
                            // Records whose label is not already a contact key are skipped.
                            if (contract.contacts.containsKey(record.label)) {
                                // An exception while decoding or adding a value is logged and
                                // abandons the remaining values of that record only. Later records
                                // are still processed.
                                try {
                                    List<byte[]> values = record.fieldValues.get(FieldType.signet);
                                    for (byte[] bytes : values) {
                                        // Empty byte arrays are skipped before decoding.
                                        if (bytes.length != 0) {
                                            Signet signet = Signet.fromBytes(bytes);
                                            ContactItem contact = contract.contacts.get(record.label);
                                            // containsKey can be true while get returns null,
                                            // because HashMap allows null values.
                                            if (contact == null) {
                                                continue;
                                            }
                                            List<Signet> signets = contact.signets;
                                            // A contact whose signet list is null gets no signets.
                                            if (signets == null) {
                                                continue;
                                            }
                                            signets.add(signet);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (Logger2.treeCount() > 0) {
                                        Logger2.error(e,
                                                "handleLookupResult: Exception thrown society_messages_ding attempting to add signet to contact:");
                                    }
                                }
                            }
                        }
                        // Runs once per matching batch, after all records are processed. The view
                        // receives every contact, including those that gained no signets.
                        contract.contentView.showContacts(kotlin.collections.CollectionsKt.toList(contract.contacts.values()));
                    }
                } else {
                    // Any non-success status reaches the view only as its enum constant name.
                    contract.contentView.showError(status.name());
                    if (Logger2.treeCount() > 0) {
                        Logger2.debug(null, "handleLookupResult: Lookup for " + event.key + " Success: " + event.status);
                    }
                }
                // Called for every batch, whatever its status or key, after any contacts or error
                // have been shown.
                contract.contentView.onLookupFinished();
                return kotlin.Unit.INSTANCE;
            }
        }
        // Launches the body through asyncCoroutineWithDefaults on the scope inherited from
        // BillingGate.
        app.listener2.AppHelpersKt.asyncCoroutineWithDefaults(this.scope, null, 0, new HandleLookupResult(null), 3, null);
    }
}
