package app.contracts;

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

/**
 * Matches lookup results to contacts keyed by record key, adds their signets, and updates the
 * view.
 */
public class AddConnectionViaContactInfoContract extends BillingGate<LookupInteractor> implements ResultEventListener {
    public final HashMap<String, ContactItem> contacts;
    public final ContentView view3;

    public AddConnectionViaContactInfoContract(ContentView view3) {
        super(new LookupInteractor());
        this.view3 = view3;
        this.contacts = new HashMap<>();
    }

    @Override
    public void handleLookupResult(ProjectionBatch event) {
        // The full batch is logged only when logging is enabled, since rendering it as JSON costs
        // time.
        if (cj.a_2.f() > 0) {
            cj.a_2.b(null, j.f_2.a("handleLookupResult: RESULT \n ", event.toJson().toString(4)));
        }

        // Adds the looked-up signets to the known contacts and shows them.
        @hh.e_2(c = "io.society.contracts.AddConnectionViaContactInfoContract$handleLookupResult$2", f = "AddConnectionViaContactInfoContract.kt", l = {}, m = "invokeSuspend")
        final class HandleLookupResult extends hh.h_2 implements nh.p_2 {
            public HandleLookupResult(fh.d_2<? super HandleLookupResult> completion) {
                super(2, (fh.d_2) completion);
            }

            @Override
            public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> completion) {
                return (fh.d_2<bh.k_2>) (fh.d_2) new HandleLookupResult((fh.d_2) completion);
            }

            @Override
            public Object invoke(Object scope, Object continuation) {
                HandleLookupResult task = new HandleLookupResult((fh.d_2) continuation);
                task.invokeSuspend(bh.k_2.a);
                return bh.k_2.a;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Runs after the result has been posted. The view calls are made here, not in
                // handleLookupResult.
                e7.e_2.G(result);
                AddConnectionViaContactInfoContract contract = AddConnectionViaContactInfoContract.this;
                // Progress is hidden on every outcome: success, failure, or an unmatched tag.
                contract.view3.hideProgress();
                SyncStatus status = event.status;
                if (status == SyncStatus.success) {
                    // A successful batch with any other tag updates no contacts and shows nothing,
                    // but onLookupFinished still runs.
                    if (z4.h_2.a(event.tag,
                            "io.society.ui.activity.connections.AddConnectionViaContactInfoFragment_ADD_VIA_EMAIL_TAG")) {
                        for (ProjectionRecord record : event.lookupResults) {
                            // Records whose key is not already in contacts are ignored; lookups
                            // never add new contacts.
                            if (contract.contacts.containsKey(record.key)) {
                                // A failure here, such as a missing or mistyped signet list, skips
                                // the rest of this record only. Later records are still processed.
                                try {
                                    List<byte[]> values = (List<byte[]>) record.fieldValues.get(FieldType.signet);
                                    for (byte[] bytes : values) {
                                        // Empty byte arrays are skipped rather than parsed.
                                        if (bytes.length != 0) {
                                            Signet signet = Signet.fromBytes(bytes);
                                            ContactItem contact = contract.contacts.get(record.key);
                                            // A contact with no signet list gets nothing added,
                                            // and the loop moves to the next value.
                                            if (contact == null) {
                                                continue;
                                            }
                                            List<Signet> signets = contact.signets;
                                            if (signets == null) {
                                                continue;
                                            }
                                            signets.add(signet);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (cj.a_2.f() > 0) {
                                        cj.a_2.d(e,
                                                "handleLookupResult: Exception thrown society_messages_ding attempting to add signet to contact:");
                                    }
                                }
                            }
                        }
                        // Shows every known contact, including contacts whose record added no
                        // signets.
                        contract.view3.showContacts(ch.o_2.u0(contract.contacts.values()));
                    }
                } else {
                    contract.view3.showError(status.name());
                    if (cj.a_2.f() > 0) {
                        cj.a_2.b(null, "handleLookupResult: Lookup for " + event.tag + " Success: " + event.status);
                    }
                }
                // Called after both the success and the error branch.
                contract.view3.onLookupFinished();
                return bh.k_2.a;
            }
        }
        // Starts the task declared above in this contract's scope.
        we.a_2.z(this.scope, null, 0, new HandleLookupResult(null), 3, null);
    }
}
