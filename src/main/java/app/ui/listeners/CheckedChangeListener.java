/*
 * Reacts to the edit toggle of UserFragment. Turning the toggle off reads the name and email
 * fields and the endpoint image. It then pushes a changed name and the image into the current
 * endpoint through EndpointManager, while a changed email is only logged. A missing image is
 * reported to the contract's userView instead. In both states the profile image's edit icon is
 * shown or hidden to match the toggle.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.contracts2.UserContract;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.interactors2.BodyPartIdExtractor;
import app.interactors2.FederationInteractor;
import logging.Logger2;
import app.message2.BodyPart;
import app.message2.Message;
import app.ui.StringConcat;
import text.StringUtils;

import kotlin.collections.CollectionsKt;

import com.google.android.material.textfield.TextInputEditText;

import io.society.R;
import io.society.customviews.ProfileImage;

import java.util.Collection;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The fragment whose contract and views each toggle reads.
     */
    public final UserFragment owner;

    public CheckedChangeListener(UserFragment userFragment) {
        this.owner = userFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton it, boolean z) {
        UserFragment this$0 = this.owner;
        int i = UserFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The log text is built only when the log level is above 0.
        if (Logger2.getLogLevel() > 0) {
            Logger2.log(null, StringConcat.concatWithBool("setOnCheckedChangeListener : ", z));
        }
        // Leaving edit mode pushes changed name and image
        if (!z) {
            UserContract userContract = this$0.contract;
            if (userContract != null) {
                View view = this$0.getView();
                // String.valueOf turns a null field text into the string null rather than failing.
                String valueOf = String.valueOf(((TextInputEditText) (view == null ? null : view.findViewById(R.id.etEndpointName))).getText());
                View view2 = this$0.getView();
                String email = String.valueOf(((TextInputEditText) (view2 == null ? null : view2.findViewById(R.id.etEndpointEmail))).getText());
                Intrinsics.checkNotNullParameter(valueOf, "name");
                Intrinsics.checkNotNullParameter(email, "email");
                // With no currentEndpoint the field is compared with null, so any name, say abc,
                // counts as changed and the update runs.
                if (!Intrinsics.areEqual(valueOf, userContract.currentEndpoint == null ? null : userContract.currentEndpoint.getLabel())) {
                    FederationInteractor federationInteractor = userContract.interactor;
                    Objects.requireNonNull(federationInteractor);
                    Intrinsics.checkNotNullParameter(valueOf, "name");
                    // validate runs before the current endpoint is read; the endpoint is applied
                    // only when setLabel reports a change.
                    federationInteractor.validate();
                    NodeSettings endpoint = EndpointManager.getCurrentEndpoint();
                    if (endpoint.setLabel(valueOf)) {
                        EndpointManager.applyEndpoint(endpoint);
                    }
                }
                // A differing email triggers only a log line; nothing is written to the endpoint.
                if (!Intrinsics.areEqual(email, userContract.currentEndpoint == null ? null : userContract.currentEndpoint.getFirstGroup())) {
                    Objects.requireNonNull(userContract.interactor);
                    Intrinsics.checkNotNullParameter(email, "email");
                    if (Logger2.getLogLevel() > 0) {
                        Logger2.log(null, StringUtils.concat("Used to update ", email, " but this function is currently commented out. Please remove log when this is not the case"));
                    }
                }
                // The image comes from the current endpoint's secondaryLocation; a null endpoint,
                // a null message or null body bytes all take the missing-image branch.
                Message messageOrNone = userContract.currentEndpoint == null ? null : userContract.currentEndpoint.secondaryLocation;
                if (messageOrNone != null && messageOrNone.getBodyBytes() != null) {
                    if (Logger2.getLogLevel() > 0) {
                        Logger2.log(null, "conditionallyUpdateEndpoint: Updating your Image");
                    }
                    FederationInteractor federationInteractor = userContract.interactor;
                    byte[] jpeg = messageOrNone.getBodyBytes();
                    Intrinsics.checkNotNullExpressionValue(jpeg, "localImage.jpeg");
                    Objects.requireNonNull(federationInteractor);
                    Intrinsics.checkNotNullParameter(jpeg, "image");
                    // The bytes are wrapped into a new single-part Message rather than reusing the
                    // stored one.
                    BodyPart p = new BodyPart(jpeg);
                    Message hyperImageContent = new Message(p);
                    if (Logger2.getLogLevel() > 0) {
                        Collection<BodyPart> bodyParts = hyperImageContent.getParts();
                        Intrinsics.checkNotNullExpressionValue(bodyParts, "hyperImageContent.bodyParts");
                        // A limit of -1 joins every part id without truncation, separated by
                        // commas.
                        Logger2.log(null, StringUtils.concat("endpointChanged: Sending Image to MiviVia : ", CollectionsKt.joinToString(bodyParts, ",", "", "", -1, "...", BodyPartIdExtractor.INSTANCE), " "));
                    }
                    federationInteractor.validate();
                    // The current endpoint is fetched again here, after any label change above has
                    // been applied.
                    NodeSettings endpoint = EndpointManager.getCurrentEndpoint();
                    // Only a reported change triggers applyEndpoint, as in the label step.
                    if (endpoint.setSecondaryLocation(hyperImageContent)) {
                        EndpointManager.applyEndpoint(endpoint);
                    }
                } else {
                    // The view is told the image is missing and nothing is applied for it; the
                    // name change above still stands.
                    userContract.userView.onImageMissing();
                    if (Logger2.getLogLevel() > 0) {
                        Logger2.log(null, "image was null we are returning before updating it.");
                    }
                }
            } else {
                // An unset contract throws only when the toggle is turned off; turning it on never
                // reads the contract.
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
        }
        View view3 = this$0.getView();
        // Runs for both states after any update; with no view the call lands on null and throws.
        View findViewById = view3 == null ? null : view3.findViewById(R.id.ivEndpoint);
        ((ProfileImage) findViewById).setEditIconVisibility(z);
    }
}
