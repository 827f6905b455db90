package app.subscription3;

import app.endpoint.FederationID;

/**
 * The answer to an affiliate code claim: the binding result (one of the app's binding results,
 * subscription.AffiliateBindingResult.BindingResult, as R8 wrote it: its ordinal plus one, so 1
 * accepted, 4 a communications error, 7 unbound), the code claimed and the claiming federation.
 */
public final class AffiliateClaimResult {
    public final int bindingResult;
    public final String affiliateCode;
    public final FederationID federation;

    public AffiliateClaimResult(int bindingResult, String affiliateCode, FederationID federation) {
        this.bindingResult = bindingResult;
        this.affiliateCode = affiliateCode;
        this.federation = federation;
    }
}
