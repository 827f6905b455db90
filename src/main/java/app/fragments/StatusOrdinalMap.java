/*
 * Lookup table that turns each binding result's ordinal into a switch case index starting at 1.
 * For example, ordinal 3 maps to 1 and ordinal 0 maps to 2.
 */
package app.fragments;

import subscription.AffiliateBindingResult;

public final class StatusOrdinalMap {
    // Switch table: binding result ordinal -> case index
    public static final int[] ordinalMap;

    static {
        // The array is sized to the number of enum values, and any ordinal not written below stays
        // 0.
        int[] ordinals = new int[AffiliateBindingResult.BindingResult.values().length];
        ordinalMap = ordinals;
        ordinals[3] = 1;
        ordinals[0] = 2;
        ordinals[1] = 3;
        ordinals[2] = 4;
        ordinals[5] = 5;
        ordinals[4] = 6;
        ordinals[6] = 7;
    }
}
