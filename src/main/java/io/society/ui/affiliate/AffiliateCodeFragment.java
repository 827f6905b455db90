/*
 * Lets the user enter an affiliate code, claims it through the affiliate contract's API and shows
 * the outcome on the code view. onAttach takes the host as a VoteListener and creates both
 * contracts. onStart registers the core and affiliate listeners, checks the connection and fills
 * in the stored code; onStop undoes this and cancels the code view's timers, and onDetach cancels
 * the affiliate contract. Connection replies come to onResponse, which enables the view and tells
 * the host; claim failures land in onJoinRequest and successes in onCommunityChange.
 * onJoinRequest, onCommunityChange and onResponse read rootView directly, so they need the view to
 * exist (between onViewCreated and onDestroyView).
 */
package io.society.ui.affiliate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.society.ui.affiliate.CodeViewResetRunnable;

import app.ui2.BaseFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.contracts2.AffiliateContract;
import app.contracts2.CoreContract;
import app.contracts2.ScopedContract;

import app.interactors2.CoreInteractor;
import core.CoreRepository;



import app.wire.ValidationException;

import app.util3.ViewExtensionsKt;

import app.fragments.StatusOrdinalMap;

import io.society.R;
import io.society.customviews.AffiliateCodeView;
import io.society.miviVia.android.sdk.customviews.MiviViaLoadingButton;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.events.JoinListener;
import app.events.ResultListener;
import app.events.VoteListener;

import logging.Logger;

import app.subscription3.Envelope;

import app.ui.listeners2.DescriptionStringProvider;

import io.society.ui.affiliate.StateChangeRunnable;

import app.intent.TimerScheduler;

import app.ui.ContextUtils;

public final class AffiliateCodeFragment extends BaseFragment
        implements JoinListener, ResultListener {

    /**
     * Created in onAttach; every method here that reads it throws
     * UninitializedPropertyAccessException while it is null.
     */
    public CoreContract coreContract;
    /**
     * Created in onAttach; every method here that reads it throws
     * UninitializedPropertyAccessException while it is null.
     */
    public AffiliateContract affiliateContract;
    /**
     * The host context, cast in onAttach; it stays null if the host is not a VoteListener, and
     * each use checks for null.
     */
    public VoteListener listener;

    public static final int DEFAULT_VALUE = 0;

    /** The fragment's own view while it exists (set in onViewCreated, cleared in onDestroyView). */
    public View rootView;

    /** Set whenever the claim state may have changed (listeners attached or detached, a code sent). */
    public boolean needsRefresh;

    /**
     * Turns a claim error into text set as the error of the code's input field, after hiding the
     * view's status.
     */
    @Override
    public void onJoinRequest(Envelope error) {

        // A null envelope fails here at once.
        Intrinsics.checkNotNullParameter(error, "error");

        ((AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate)).hideStatus();

        // Once detached, getContext returns null; only the status is hidden and no error text is
        // set.
        Context context = this.getContext();
        if(context != null) {
            AffiliateCodeView textInputLayout =
                    (AffiliateCodeView)rootView.findViewById(R.id.acvAffiliate);
            String errorText = "";

            // Example: type 0 maps to -1 and gives the invalid-code text; type 4 reads
            // StatusOrdinalMap.ordinalMap[3], and if that holds 1 the communication-error text is
            // used.
            int type = error.type;
            // a type of 0 stands for no type; any other is the result's ordinal plus one
            switch (type == 0 ? -1 : StatusOrdinalMap.ordinalMap[type - 1]) {
                // These ordinals all use the invalid-code text, with the envelope's message, or an
                // empty string when it is null, as its argument.
                case -1:
                case 4:
                case 5:
                case 6:
                case 7:
                    Object[] args = new Object[1];
                    String detail = error.message;
                    if (detail == null) {
                        detail = "";
                    }

                    args[0] = detail;
                    String text = context.getString(R.string.affiliate_code_invalid, args);
                    if (text == null) {
                        text = errorText;
                    }

                    errorText = text;
                    break;
                case 1:
                     text = context.getString(R.string.affiliate_code_communication_error);
                    if (text == null) {
                        text = errorText;
                    }

                    errorText = text;
                    break;
                // Leaves errorText empty, so the field's error is set to the empty string.
                case 2:
                    break;
                case 3:
                     // The envelope's message fills the max-claimed text; unlike the invalid case,
                     // a null message is passed as it is.
                     text = context.getString(R.string.affiliate_code_max_claimed, error.message);
                    if (text == null) {
                        text = errorText;
                    }

                    errorText = text;
                    break;
                // An ordinal outside 1 to 7 throws, as does any type whose table entry is
                // unlisted.
                default:
                    throw new NoWhenBranchMatchedException();
            }

            if (Logger.getLevel() > 0) {
                Logger.log(null, errorText);
            }
            ((TextInputEditText)textInputLayout.findViewById(R.id.etBillingAffiliateCode)).setError(errorText);
        }
    }


    /**
     * true labels the button with R.string.accept and false with R.string.close; onViewCreated
     * starts it at close.
     */
    public final void updateAcceptButton(boolean textAcceptance) {
        MiviViaLoadingButton btnAccept;

        if (Logger.getLevel() > 0) {
            Logger.log(null, "text acceptance is " + textAcceptance);
        }
        String label;
        if (textAcceptance) {
            btnAccept = (MiviViaLoadingButton)rootView.findViewById(R.id.btnAffiliateCode);
            label = getString(R.string.accept);
            Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.accept)");
            btnAccept.setMiviViaLoadingButtonText(label);
        } else {
            btnAccept = (MiviViaLoadingButton)rootView.findViewById(R.id.btnAffiliateCode);
            label = getString(R.string.close);
            Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.close)");
            btnAccept.setMiviViaLoadingButtonText(label);

        }
    }

    /**
     * The communityStatus argument is not read. The accepted text is set and made visible on the
     * code view, and it is also handed to ContextUtils.announce.
     */
    @Override
    public void onCommunityChange(String communityStatus) {

        ((AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate)).hideStatus();

        AffiliateCodeView af =
                (AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate);
        // The view's context is used for the text, so this does not depend on the fragment still
        // being attached.
        String str = af.getContext().getString(R.string.affiliate_code_accepted);

        Intrinsics.checkNotNullExpressionValue(str, "context.getString(R.stri\u2026.affiliate_code_accepted)");

        Context context = af.getContext();
        if(context != null) {
            ContextUtils.announce(context, new DescriptionStringProvider(str));
        }
        ((TextView)af.findViewById(R.id.tvBillingAffiliateAccepted)).setText((CharSequence)str);
        TextView acceptedView = (TextView)af.findViewById(R.id.tvBillingAffiliateAccepted);
        Intrinsics.checkNotNullExpressionValue(acceptedView, "tvBillingAffiliateAccepted");
        ViewExtensionsKt
                .setVisible(
                        acceptedView);

    }

    /**
     * Only CORE_CONNECTED counts as connected. The host gets the result first (hiding its loading
     * overlay), then the code view is enabled or disabled to match.
     */
    @Override
    public void onResponse(CoreInteractor.ConnectionState coreConnectionType) {

        Intrinsics.checkNotNullParameter(coreConnectionType, "coreConnectionType");
        boolean coreConnected = coreConnectionType == CoreInteractor.ConnectionState.CORE_CONNECTED;
        VoteListener voteListener = this.listener;
        if(voteListener != null) {
            voteListener.onVoteResult(coreConnected);
        }

        ((AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate)).setEnabled(coreConnected);
    }

    /**
     * Requires onAttach to have created affiliateContract; otherwise throws
     * UninitializedPropertyAccessException. Called as the fragment detaches (onDetach): the
     * contract's coroutines are cancelled.
     */
    public void onCodeSubmitted() {

        AffiliateContract affiliateContract = this.affiliateContract;
        if(affiliateContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("affiliateContract");
            throw null;
        }
        ScopedContract.cancelWithMessage(affiliateContract, null, 1, null);
        // Marks the claim state as stale after the contract is cancelled.
        needsRefresh = true;
    }

    @Override
    public void onPending() {
        // No work beyond the parameter check.
        Intrinsics.checkNotNullParameter(this, "this");
    }

    /**
     * Posting runs the reset on the view's thread after the current callback returns. It is
     * skipped when the view is gone.
     */
    @Override
    public void onNotify() {
        View rootView = this.rootView;
        if(rootView != null) {
            rootView.post((Runnable)(new CodeViewResetRunnable(this)));
        }
    }

    @Override
    public void onFailure() {
        // No work beyond the parameter check.
        Intrinsics.checkNotNullParameter(this, "this");
    }

    /**
     * Posted like onNotify, carrying endpointsValid to StateChangeRunnable; nothing is queued
     * while there is no view.
     */
    @Override
    public void onStateChange(boolean endpointsValid) {
        View rootView = this.rootView;
        if(rootView != null) {
            rootView.post((Runnable)(new StateChangeRunnable(this, endpointsValid)));
        }
    }

    /**
     * Both contracts come from onAttach, so this throws if called before it. The core listener and
     * the API listener are attached before the connection check and before the field is filled
     * with the stored code. A ValidationException from addListener is ignored so the remaining
     * steps still run. Called as the fragment starts (onStart).
     */
    public void registerListeners() {
        // Set before any step that can throw.
        needsRefresh=true;
        CoreContract coreContract = this.coreContract;
        if(coreContract != null) {
            // The core listener is set before checkCoreConnection below, so a reply to that check
            // has a receiver.
            coreContract.setCoreListener(this);
            AffiliateContract affiliateContract = this.affiliateContract;
            if(affiliateContract != null) {
                CoreRepository repository = affiliateContract.repository;
                try {
                    repository.api.addAffiliateListener(affiliateContract);
                } catch (ValidationException ignored) {
                    // ignored
                }
                // The field is read again before checkCoreConnection and throws if it became null.
                coreContract = this.coreContract;
                if(coreContract != null) {
                    coreContract.checkCoreConnection();
                    AffiliateCodeView codeView = (AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate);
                    affiliateContract = this.affiliateContract;
                    if(affiliateContract != null) {
                        // Fills the input with the code currently held by the contract, replacing
                        // whatever the view showed.
                        codeView.setAffiliateCodeField(affiliateContract.getAffiliateCode());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("affiliateContract");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("coreContract");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("affiliateContract");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("coreContract");
            throw null;
        }
    }

    /**
     * Counterpart of registerListeners: detaches both listeners, cancels every pending timer of
     * the code view and marks a refresh as needed. Called as the fragment stops (onStop).
     */
    public void unregisterListeners() {
        // Reverses registerListeners in the same order: the core listener first, then the API
        // listener.
        CoreContract coreContract = this.coreContract;
        if(coreContract != null) {
            coreContract.setCoreListener(null);
            AffiliateContract affiliateContract = this.affiliateContract;
            if(affiliateContract != null) {
                CoreRepository repository = affiliateContract.repository;
                try {
                    repository.api.removeAffiliateListener(affiliateContract);
                } catch (ValidationException ignored) {
                    // ignored
                }
                // onStop runs before onDestroyView, so rootView is normally still set here.
                View view = this.rootView;
                if(view != null) {
                    view = view.findViewById(R.id.acvAffiliate);
                } else {
                    view = null;
                }

                TimerScheduler timerScheduler = ((AffiliateCodeView)view).validator;
                Set keySet = timerScheduler.dedoopMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keySet, "dedoopMap.keys");
                // Iterates over a copied list of keys, so changes to dedoopMap made during
                // cancelTimer do not affect the loop.
                Iterator iterator = CollectionsKt.toList(keySet).iterator();

                while(iterator.hasNext()) {
                    String it = (String)iterator.next();
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    timerScheduler.cancelTimer(it);
                }

                needsRefresh = true;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("affiliateContract");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("coreContract");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        Intrinsics.checkNotNullParameter(view, "view");
        // Kept so callbacks can reach the view; onDestroyView clears it.
        this.rootView = view;

        ((AffiliateCodeView)this.rootView.findViewById(R.id.acvAffiliate))
                .setAffiliateCodeController((AffiliateCodeView.AffiliateCodeListener)(new AffiliateCodeView.AffiliateCodeListener() {
            // Any whitespace anywhere rejects the code: "AB C" gets a toast, while "ABC" is
            // claimed. An empty string contains no whitespace and is sent. The store is notified
            // before claimAffiliate is called.
            @Override
            public void onCodeEntered(String affiliateCode) {
                final AffiliateCodeFragment fragment = AffiliateCodeFragment.this;
                // codes with whitespace are rejected
                if(!Pattern.compile("\\s").matcher(affiliateCode).find()) {
                    AffiliateContract contract = AffiliateCodeFragment.this.affiliateContract;
                    if(contract != null) {
                        contract.affiliateStore.onNotify();
                        CoreRepository repository = contract.repository;
                        repository.api.claimAffiliate(affiliateCode, null);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("affiliateContract");
                        throw null;
                    }
                } else {
                    final Context context;
                    context = AffiliateCodeFragment.this.getContext();
                    if(context != null) {
                        // The toast text is built only when invoked, inserting the no_spaces
                        // string into error_with_arg.
                        ContextUtils.showToast(fragment, new Function0<String>() {
                            @Override
                            public String invoke() {
                                Object[] args = new Object[1];
                                Context fragmentContext = fragment.getContext();
                                // The fragment's context is checked again when the text is built,
                                // because the toast may ask for it after the check above.
                                Intrinsics.checkNotNull(fragmentContext);
                                args[0] = fragmentContext.getString(R.string.no_spaces);
                                return context.getString(R.string.error_with_arg, args);
                            }
                        });
                    }
                }
            }

            // Uses the same posted reset as onNotify, and is likewise skipped when the view is
            // gone.
            @Override
            public void onCodeCleared() {
                AffiliateCodeFragment fragment = AffiliateCodeFragment.this;
                View rootView = fragment.rootView;
                if(rootView != null) {
                    rootView.post((Runnable)(new CodeViewResetRunnable(fragment)));
                }
            }

            // Intentionally empty; a reset needs no action here.
            @Override
            public void onReset() {
            }
        }));

        // The button's click action calls onVoteClosed on the host, which either goes back or
        // opens MainActivity.
        final class LoadingClickAction extends Lambda<Unit> implements Function0<Unit> {
            LoadingClickAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                if(Logger.getLevel() > 0) {
                    Logger.log(null, "button clicked");
                }
                VoteListener listener = AffiliateCodeFragment.this.listener;
                if(listener != null) {
                    listener.onVoteClosed();
                }
                return Unit.INSTANCE;
            }
        }

        ((MiviViaLoadingButton)this.rootView.findViewById(R.id.btnAffiliateCode)).
                setLoadingClickListener(new LoadingClickAction());

        // Starts with the close label.
        updateAcceptButton(false);

    }

    public AffiliateCodeFragment() {

        super(R.layout.fragment_affiliate_code);

    }


    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context,"context");
        super.onAttach(context);

        // A host that is not a VoteListener throws ClassCastException; it is logged and listener
        // stays null, so the votes simply go unreported.
        try {
            this.listener = (VoteListener)context;

        } catch (Exception e) {
            if (Logger.getLevel() > 0) {
                Logger.logError(e, "AffiliateCodeActivityView listener not there");
            }
        }
        // New contracts are created on every attach, replacing any from an earlier attach.
        affiliateContract = new AffiliateContract(this, null, 2);
        coreContract = new CoreContract(null, 1);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so rootView is set when the code field is filled.
        registerListeners();
    }

    @Override
    public void onStop() {
        // Listeners are removed before the base class stops, while the view still exists.
        unregisterListeners();
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Cancels the affiliate contract before the base detach; this throws if onAttach never
        // created it.
        onCodeSubmitted();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that posted work and later callbacks see that the view is gone.
        this.rootView = null;
    }
}
