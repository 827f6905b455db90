/*
 * Names the reasons that can be recorded against a conversation decision. StateFieldReader maps
 * JSON keys to these constants with valueOf, so stored keys must match the constant names exactly.
 */
package app.sync;

public enum DecisionReason {
    unknown,
    similarLastNames,
    similarEmails,
    similarTitles,
    userDecisionPolicy,
    lackOfKnowledge,
    existingConversation,
    anonymousMembersDetected,
    duplicateDetected,
    clockSkew,
    invalidEmail,
    bannedEmail,
    zombie,
    outcast,
    outcastAttack,
    discoveryNotEnabled,
    discoveredMembers,
    flaggedByCore,
    removedFromFederation,
    nak
}
