/*
 * Confirm action for the introduction dialog. It logs the requested ids when logging is on, then
 * asks the chat settings fragment contract to request introductions for them, passing the tapped
 * view.
 */
package app.contracts;

import android.view.View;
import app.endpoint.FederationID;
import logging.Logger2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RequestIntroductionAction extends Lambda implements Function0 {

    public final List<FederationID> endpoints;
    public final View view;
    public final ChatSettingsFragmentContract contract;

    public RequestIntroductionAction(ChatSettingsFragmentContract chatSettingsFragmentContract, List<FederationID> list, View view) {

        super(0);

        contract = chatSettingsFragmentContract;
        endpoints = list;
        this.view = view;
    }

    @Override
    public Object invoke() {

        List<FederationID> requested = endpoints;

        if(Logger2.getLevel() > 0) {

            Logger2.log(null, "showRequestIntroductionDialog: Requesting invite to: " + requested);
        }

        // The list is passed as given, with no check for empty or duplicate ids.
        contract.requestIntroductions(endpoints, view);

        return Unit.INSTANCE;
    }
}
