package subscription;

import app.subscription3.Envelope;

/**
 * The affiliate binding this account's last claim left (see OSAdapter.claimAffiliate): how the MCP
 * answered and what the binding points at (the code claimed, which for a supported community is
 * its id). The answer arrives as an Envelope (SubscriptionManager.affiliateClaim) whose type holds
 * the result as R8 wrote the enum: its ordinal plus one, 0 for none; a fresh Envelope (type 7)
 * reads as unbound.
 */
public final class AffiliateBindingResult {

    /**
     * The MCP's answers to a claim. The screens switch on the ordinals (the content list: 0
     * accepted, 6 unbound, the rest failed; the affiliate code screen: 1 the claim limit, 3 no
     * connection to the MCP), and the replicator answers communicationsError (its int 4) when it can't reach the MCP.
     */
    public enum BindingResult {
        accepted,
        maxClaimsReached,
        alreadyBound,
        communicationsError,
        invalidCode,
        notAllowed,
        unbound
    }

    /** The answer; null while no (known) answer came. */
    public final BindingResult bindingResult;
    /** The code or community id the binding points at; null or empty when none. */
    public final String boundId;

    public AffiliateBindingResult(BindingResult bindingResult, String boundId) {
        this.bindingResult = bindingResult;
        this.boundId = boundId;
    }

    /** The binding a claim's answer leaves; a null answer gives one with no result and no id. */
    public static AffiliateBindingResult fromClaim(Envelope claim) {
        if (claim == null) {
            return new AffiliateBindingResult(null, null);
        }
        BindingResult[] results = BindingResult.values();
        BindingResult result = claim.type >= 1 && claim.type <= results.length ? results[claim.type - 1] : null;
        return new AffiliateBindingResult(result, claim.message);
    }

    /** Whether the account is bound: the claim was accepted and names what it is bound to. */
    public boolean isBound() {
        return bindingResult == BindingResult.accepted && boundId != null && !boundId.isEmpty();
    }
}
