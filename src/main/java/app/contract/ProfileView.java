package app.contract;

import io.society.customviews.ProfileImage;

import java.util.List;

import app.conversation.Subscriber;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import society.conversation.Conversation;

/**
 * Implementers must also handle ProfileImage selection and click events, since this interface
 * extends both listener types.
 */
public interface ProfileView extends ProfileImage.ImageSelectionListener,
        ProfileImage.ImageClickListener {

    void showProfile(boolean hash, byte[] bytes, String hashBytes, String message,
            List<? extends Conversation> conversations);

    void addNode(NodeSettings nodeItem);

    void addConversation(Conversation conversation);

    void removeNode(NodeSettings nodeItem);

    void removeConversation(Conversation conversation);

    void updateConversation(Conversation conversation);

    void showNodes(List<NodeSettings> endpoints);

    void openConversation(Conversation conversation);

    void showFederationIds(List<FederationID> federationIds);

    void setIconState(boolean value1, boolean validIcon);

    /**
     * Three independent counters always arrive together in one call.
     */
    void showCounts(int keySetNum, int hashNum, int reputationNum);

    void close();

    // What the chat settings presenter (ChatSettingsFragmentContract) shows through this view.

    /** The conversation's settings: whether I am a member, its image, owner name, description and subscribers. */
    void showConversation(boolean isMember, byte[] imageBytes, String ownerName, String description,
            List<Subscriber> subscribers);

    /** Whether I am a member and whether the conversation holds any message. */
    void showState(boolean isMember, boolean hasMessages);

    /** I can no longer see the conversation. */
    void showEmpty();

    void updateEndpoint(NodeSettings endpoint);

    void removeEndpoint(NodeSettings endpoint);

    /** The endpoints that can still be added as subscribers. */
    void showSubscribers(List<NodeSettings> endpoints);

    void showRemoveDialog(Conversation subscriber);

    void showUnsubscribeDialog(Conversation subscriber);

    /** Offers to ask the conversation's participants for introductions. */
    void askForIntroductions(List<FederationID> participants);

    void onRemovingEndpoint(Conversation subscriber);

    void onEndpointRemoved(Conversation subscriber);
}
