package app.interactors;

import app.interactors2.MiviViaInteractor2;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import logging.Logger2;
import app.message.ContactItem;
import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.projection.ResultEventListener;
import app.format.FormatUtils;
import app.ui.ContextUtils;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;

public final class LookupInteractor extends MiviViaInteractor2 {
    /**
     * Unlike removal, a failed login check is not caught here, so the caller receives it.
     */
    public final void addLookupServiceListener(ResultEventListener listener) {
        OSAdapter os = miviVia;
        os.checkLoggedIn();
        LookupService.listeners.addIfAbsent(listener);
        os.networkListeners.addIfAbsent(listener);
    }

    public LookupInteractor() {
        super(null, null, 3);
    }

    /**
     * When not logged in, the failure is logged and both listener lists stay as they were.
     */
    public final void removeLookupServiceListener(ResultEventListener listener) {
        try {
            OSAdapter os = miviVia;
            os.checkLoggedIn();
            LookupService.listeners.remove(listener);
            os.networkListeners.remove(listener);
        } catch (ValidationException e) {
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "Trying to removeLookupServiceListener but cant because not logged in.");
            }
        }
    }

    /**
     * Builds one criteria per signet. Each criteria carries the whole signets list as
     * federation-ID values and requests the signet field. For example, two signets give two
     * criteria, each with both values. An empty list still sends a request with no searches.
     */
    public final void sendLookupRequest(String name, List<String> signets) {
        Projection lookupRequest;
        Intrinsics.checkNotNullParameter(miviVia, "ws");
        FieldType FED = FieldType.federationID;
        FieldType SIG = FieldType.signet;
        lookupRequest = new Projection(name);
        for (String value : signets) {
            LookupCriteria criteria = new LookupCriteria(value);
            criteria.addValues(FED, signets);
            criteria.requestedFields.add(SIG);
            lookupRequest.searches.add(criteria);
        }
        miviVia.handleRequest(lookupRequest);
    }

    /**
     * Runs the projection on the IO dispatcher. It returns COROUTINE_SUSPENDED while suspended,
     * and Unit otherwise.
     */
    public final Object startInitialContactsProjection(String str, HashMap<String, ContactItem> hashMap, Continuation<? super Unit> continuation) {
        Object withContext = kotlinx.coroutines.BuildersKt.withContext(
                Dispatchers.getIO(),
                new InitialContactsProjection(str, hashMap, this, null),
                continuation);
        if (withContext == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return withContext;
        }
        return Unit.INSTANCE;
    }

    @DebugMetadata(c = "io.society.interactors.LookupInteractor$startInitialContactsProjection$2", f = "LookupInteractor.kt", l = {}, m = "invokeSuspend")
    public final class InitialContactsProjection extends SuspendLambda implements Function2<Object, Object, Object> {
        public final /* synthetic */ HashMap<String, ContactItem> data;
        public final /* synthetic */ String name;
        public final /* synthetic */ LookupInteractor interactor;

        public InitialContactsProjection(String name, HashMap<String, ContactItem> data, LookupInteractor lookupInteractor, Continuation continuation) {
            super(2, continuation);
            this.name = name;
            this.data = data;
            interactor = lookupInteractor;
        }

        public final Continuation create(Object value, Continuation continuation) {
            return new InitialContactsProjection(name, data, interactor, continuation);
        }

        @Override
        public Object invoke(Object object, Object continuation) {
            return ((InitialContactsProjection) create(object, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }

        // One criteria is built per map key that has a non-null contact, and each asks for the
        // signet field.
        @Override
        public final Object invokeSuspend(Object result) {
            kotlin.ResultKt.throwOnFailure(result);
            FieldType email = FieldType.email;
            FieldType signet = FieldType.signet;
            Projection lookupRequest = new Projection(name);
            for (String str : data.keySet()) {
                ContactItem get = data.get(str);
                if (get == null) {
                    continue;
                }
                LookupCriteria criteria = new LookupCriteria(str);
                criteria.requestedFields.add(signet);
                // E-mail values are added only when the joined addresses are not blank. A contact
                // whose only address is empty gets no e-mail values.
                if (ContextUtils.isNotBlank(CollectionsKt.joinToString(get.emails, ",", "", "", -1, "...", null))) {
                    criteria.addValues(email, CollectionsKt.toList(get.emails));
                }
                lookupRequest.searches.add(criteria);
            }
            // The request is logged as a bundle indented by 4 before it is sent.
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, FormatUtils.concat("handleLookupResult: REQUEST \n ",
                        lookupRequest.toBundle().toIndentedString(4)));
            }
            interactor.miviVia.handleRequest(lookupRequest);
            return Unit.INSTANCE;
        }
    }
}
