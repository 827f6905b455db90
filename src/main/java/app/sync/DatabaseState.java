/*
 * Snapshot of what the local database holds, stamped with a version number. It is a set of maps
 * from federations, conversations and message keys to timestamps, journals, votes or stats.
 * Consumers in this package fill it while walking stored data: JournalConsumer adds endpoint
 * states, message times and message votes, and ConversationProcessor adds marker stats.
 * MembershipConsumer and ConversationConsumer check its subscriptions and federation journal
 * before pruning entries. The final maps start empty. The vote journals, markerStats and the
 * journal fields start null, so any code writing to them relies on the caller assigning them
 * first.
 */
package app.sync;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.endpoint.FederationID;
import app.endpoint.FederationRegistry;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.DeletionLog;
import app.messaging.MessageReferenceJournal;
import app.messaging.RecentReferenceCache;
import app.model2.TrendTracker;
import app.transfer.MessageKey;
import app.transfer.RangeCache;

/**
 * 数据库状态快照类
 */
public final class DatabaseState {
    
    // 数据库版本号
    public long databaseVersion;

    // 联邦状态映射：Federation ID -> Endpoint状态列表
    public final ConcurrentMap<FederationID, CopyOnWriteArrayList<EndpointState>> federationStateMap = new ConcurrentHashMap<>();
    
    // 对话状态映射：Conversation ID -> 时间
    public final ConcurrentMap<ConversationId, Long> conversationStateMap = new ConcurrentHashMap<>();
    
    // 消息状态映射：Message Key -> 时间
    public final ConcurrentMap<MessageKey, Long> messageStateMap = new ConcurrentHashMap<>();
    
    // 消息引用日志映射：Conversation ID -> Message引用日志
    public final ConcurrentMap<ConversationId, MessageReferenceJournal> messageReferenceJournalMap = new ConcurrentHashMap<>();
    
    // 订阅状态映射：Conversation ID -> 时间
    public final ConcurrentMap<ConversationId, Long> subscriptionMap = new ConcurrentHashMap<>();
    
    // 已删除对话日志
    public DeletionLog deletedConversationsJournal;
    
    // 联邦日志
    public FederationRegistry federationJournal;
    
    // 被放逐的消息ID列表
    public final java.util.ArrayList<MessageKey> outcastMessageIDs = new java.util.ArrayList<>();
    
    // 邀请映射：Conversation -> 时间
    public final ConcurrentMap<Conversation, Long> invitationMap = new ConcurrentHashMap<>();
    
    // 被放逐的论坛日志
    public RecentReferenceCache outcastForumJournal;
    
    // 消息投票日志：Message Key -> 投票趋势追踪器
    public ConcurrentMap<MessageKey, TrendTracker> messageVoteJournal;
    
    // 对话投票日志：Conversation ID -> 投票趋势追踪器
    public ConcurrentMap<ConversationId, TrendTracker> conversationVoteJournal;
    
    // 标记统计信息：Conversation ID -> 标记统计
    public ConcurrentMap<ConversationId, MarkerStats> markerStats;
    
    // 媒体标记日志
    public RangeCache mediaMarkerJournal;

    /**
     * 返回数据库状态的字符串表示
     * @return 状态描述
     */
    @Override
    public String toString() {
        // Builds one line naming every field. Unassigned fields print as "null", and each map or
        // journal prints through its own toString, so the text grows with the size of the whole
        // snapshot.
        return "DatabaseState {" +
                "databaseVersion=" + databaseVersion +
                ", federationStateMap= " + federationStateMap +
                ", conversationStateMap= " + conversationStateMap +
                ", messageStateMap= " + messageStateMap +
                ", messageReferenceJournalMap= " + messageReferenceJournalMap +
                ", subscriptionMap= " + subscriptionMap +
                ", deletedConversationsJournal= " + deletedConversationsJournal +
                ", federationJournal= " + federationJournal +
                ", outcastMessageIDs= " + outcastMessageIDs +
                ", invitationMap= " + invitationMap +
                ", outcastForumJournal= " + outcastForumJournal +
                ", messageVoteJournal= " + messageVoteJournal +
                ", conversationVoteJournal= " + conversationVoteJournal +
                ", markerStats= " + markerStats +
                ", mediaMarkerJournal= " + mediaMarkerJournal +
                '}';
    }
}
