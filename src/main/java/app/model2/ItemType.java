/*
 * Item categories, ending in unknown; declaration order fixes each constant's ordinal.
 */
package app.model2;

public enum ItemType {
	subscriber, content, endpoint, conversation, message, tag, signet, viewedByList, owner, distributionPolicy, lifeCyclePolicy, metaData, recovery,
	conversationAgent, connectionAgent, federation, activeFederationMember, threat, vote, vaultNode, postNotification, commandedValues, unknown
}
