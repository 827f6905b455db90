/*
 * Applies one of several per-item actions to a shared HashSet, chosen by the mode set at
 * construction. Mode 0 indexes a loaded conversation by id into ConversationManager's per-type,
 * parent-child and sorted-entry collections, and adds to the set each post or community whose
 * parent id is not yet among the loaded ids. Mode 1 adds every endpoint of a federation id to the
 * set. Mode 2 removes a message key from the set, and mode 3 and any higher mode remove an
 * endpoint id.
 */
package app.messaging;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.message2.CollectionFactory;
import app.transfer.MessageKey;
import java.util.HashSet;
import java.util.function.Consumer;
import java.util.logging.Logger;

public final class ChangeHandler implements Consumer {
    public final int mode;
    public final HashSet collected;

    public ChangeHandler(HashSet hashSet, int mode) {
        this.mode = mode;
        this.collected = hashSet;
    }

    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0: {
                ConversationId conversationId = (ConversationId) object;
                // An id with no loaded conversation changes nothing.
                Conversation conversation = ConversationManager.getConversation(conversationId);
                if (conversation != null) {
                    ProductArea category = conversation.getType();
                    // Every found conversation joins the id set for its type before any branching;
                    // this relies on an entry already existing for that type.
                    ConversationManager.conversationIdsByType.get(category).add(conversationId);
                    // Conversations that are neither post nor community stop after the type index.
                    if (!ProductArea.post.equals(category)) {
                        if (!ProductArea.community.equals(category)) {
                            return;
                        }
                        // Each community gets a child set under its own id even when it has no
                        // children yet, so lookups by that id find an entry.
                        ConversationManager.childIdsByParent.computeIfAbsent(conversationId, StoreFactory.childSetFactory);
                        // Outside core mode a community is only indexed by type and child set, and
                        // it is never added to the collected set.
                        if (!ConversationManager.coreMode) {
                            return;
                        }
                        ConversationId parentId = conversation.vault;
                        Endpoint entry = new Endpoint(conversation);
                        // A community without a parent goes into all three recent lists and
                        // nothing else.
                        if (parentId == null) {
                            ConversationManager.recentPosts.add(entry);
                            ConversationManager.recentConversations.add(entry);
                            ConversationManager.recentCommunities.add(entry);
                            return;
                        }
                        // With the parent already loaded, the community becomes its child and its
                        // entry goes into four per-parent collections, each created on first use.
                        if (ConversationManager.conversationIds.contains(parentId)) {
                            ConversationManager.childIdsByParent.computeIfAbsent(parentId, StoreFactory.childSetFactory).add(conversationId);
                            ConversationManager.communityPosts.computeIfAbsent(parentId, Factories.communityPostsFactory).add(entry);
                            ConversationManager.communityPostsSorted.computeIfAbsent(parentId, SortFactories.sortedPostsFactory).add(entry);
                            ConversationManager.communityChildren.computeIfAbsent(parentId, CollectionFactory.histogramFactory).add(entry);
                            return;
                        }
                    } else {
                        ConversationId parentId = conversation.vault;
                        // A post without a parent is indexed only by type.
                        if (parentId == null) {
                            return;
                        }
                        if (ConversationManager.conversationIds.contains(parentId)) {
                            ConversationManager.childIdsByParent.computeIfAbsent(parentId, StoreFactory.childSetFactory).add(conversationId);
                            // Unlike a community, a post is linked as its parent's child even
                            // outside core mode; only the entry collections wait for core mode.
                            if (ConversationManager.coreMode) {
                                Endpoint entry = new Endpoint(conversation);
                                ConversationManager.postChildren.computeIfAbsent(parentId, Factories.postChildrenFactory).add(entry);
                                ConversationManager.communityChildrenSorted.computeIfAbsent(parentId, CollectionFactory.sortedMapFactory).add(entry);
                                ConversationManager.postChildrenSorted.computeIfAbsent(parentId, SortFactories.postChildrenSortedFactory).add(entry);
                            }
                            return;
                        }
                    }
                    // The parent is not loaded yet.
                    this.collected.add(conversation);
                }
                return;
            }
            case 1: {
                Logger logger = Transporter.logger;
                // Duplicates collapse because the target is a HashSet.
                this.collected.addAll(EndpointManager.getEndpoints((FederationID) object));
                return;
            }
            case 2: {
                this.collected.remove((MessageKey) object);
                return;
            }
            case 3: {
                this.collected.remove((EndpointID) object);
                return;
            }
        }
        // Modes above 3 behave like mode 3.
        this.collected.remove((EndpointID) object);
    }
}
