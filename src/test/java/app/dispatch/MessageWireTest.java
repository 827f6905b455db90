package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.ChunkId;
import app.message2.Envelope;
import app.transfer.ChunkRecord;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.messaging.ConversationId;
import app.endpoint.FederationRegistry;
import app.sync.DatabaseState;
import app.sync.EndpointState;
import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.Projection;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.text.JsonObject;
import app.transfer.ByteRange;
import app.transfer.MessageKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** A command reads back from its wire text as sent, whichever of a field's names the sender set. */
public class MessageWireTest {

    private static Message overTheWire(Message sent) {
        return Message.fromJson(new JsonObject(sent.toString()));
    }

    @Test
    public void commandsReadBackAsSent() {
        EndpointID origin = new EndpointID();
        Message tunnel = overTheWire(Message.newPoisonFlow(origin, new EndpointID(), new FlowId()));
        assertEquals(Message.Command.poisonFlow, tunnel.command);
        assertEquals(origin, tunnel.getOriginId());

        Message vote = new Message();
        vote.command = Message.Command.castMyVote;
        vote.messageKey = new MessageKey(new FederationID());
        vote.voteType = Trend.up;
        vote.timestamp = 77L;
        Message readVote = overTheWire(vote);
        assertEquals(vote.messageKey, readVote.messageId);
        assertEquals(Trend.up, readVote.vote);
        assertEquals(77L, readVote.getTimestamp());

        Message marker = new Message();
        marker.command = Message.Command.setMediaMarker;
        marker.hyperlink = new ChunkId();
        marker.attachment = new ByteRange(10L, 20L);
        Message readMarker = overTheWire(marker);
        assertEquals(marker.hyperlink, readMarker.mediaTarget);
        assertEquals(20L, readMarker.mediaRange.end);

        Message fragment = new Message();
        fragment.command = Message.Command.payloadFragment;
        fragment.body = new byte[] {1, 2, 3};
        fragment.member = Collections.singletonList(new FederationID());
        assertArrayEquals(fragment.body, overTheWire(fragment).body);
        assertEquals(fragment.member, overTheWire(fragment).peers);

        Message replicated = overTheWire(Message.newReplicatePayload(Arrays.asList(origin), tunnel));
        assertEquals(Message.Command.poisonFlow, replicated.getReplicatedMessage().command);
        assertTrue(replicated.endpointIds.contains(origin));
    }

    @Test
    public void aMessagePutToPeersReadsBackWithItsContent() {
        ChunkRecord record = new ChunkRecord();
        record.key = new MessageKey(new FederationID());
        record.descriptor = new app.message2.Message("see you at noon");
        record.label = "text";
        record.createdTime = 5L;
        ChunkRecord read = overTheWire(Message.newPutMessage(record)).message;
        assertEquals(record.key, read.key);
        assertEquals("see you at noon", read.descriptor.toText());
        assertEquals(5L, read.createdTime);

        Envelope status = new Envelope();
        status.name = "photo.jpg";
        status.status = app.message2.FileType.png;
        status.state = new ChunkId();
        status.owner = new EndpointID();
        Envelope readStatus = overTheWire(Message.newUpdateTransferStatus(new EndpointID(), new FederationID(), null,
                record.key, status, 1, 9L, false)).transferStatus;
        assertEquals("photo.jpg", readStatus.name);
        assertEquals(status.state, readStatus.state);
    }

    @Test
    public void aDatabaseStateReadsBackForSynchronization() {
        FederationID federation = new FederationID();
        EndpointID device = new EndpointID();
        ConversationId conversation = new ConversationId(federation);
        MessageKey key = new MessageKey(federation);
        DatabaseState state = new DatabaseState();
        state.databaseVersion = 12L;
        state.federationStateMap.put(federation, new CopyOnWriteArrayList<>(Arrays.asList(new EndpointState(device, 1L, 2L))));
        state.conversationStateMap.put(conversation, 3L);
        state.messageStateMap.put(key, 4L);
        state.subscriptionMap.put(conversation, 5L);
        state.outcastMessageIDs.add(key);
        state.federationJournal = new FederationRegistry();
        state.federationJournal.addMember(federation, device);
        TrendTracker vote = new TrendTracker();
        vote.direction = Trend.up;
        state.messageVoteJournal = new ConcurrentHashMap<>();
        state.messageVoteJournal.put(key, vote);
        Message sync = new Message(Message.Command.synchronizeState);
        sync.databaseState = state;

        DatabaseState read = overTheWire(sync).databaseState;

        assertEquals(12L, read.databaseVersion);
        assertEquals(device, read.federationStateMap.get(federation).get(0).endpoint);
        assertEquals(2L, read.federationStateMap.get(federation).get(0).untilTime);
        assertEquals(Long.valueOf(3L), read.conversationStateMap.get(conversation));
        assertEquals(Long.valueOf(4L), read.messageStateMap.get(key));
        assertEquals(Long.valueOf(5L), read.subscriptionMap.get(conversation));
        assertEquals(Arrays.asList(key), read.outcastMessageIDs);
        assertEquals(Arrays.asList(device), read.federationJournal.getMembers(federation));
        assertEquals(Trend.up, read.messageVoteJournal.get(key).direction);
    }

    @Test
    public void lookupsAndTheirResultsReadBackAsSent() {
        Projection projection = new Projection("beginFederation");
        LookupCriteria search = new LookupCriteria();
        search.addCriterion(FieldType.email, Collections.singletonList("ada@example.org"));
        search.fields.add(FieldType.signet);
        projection.searches.add(search);
        projection.addExclusions(FieldType.endpointID, new ArrayList<>(Collections.singletonList("e1")));
        Message lookup = overTheWire(Message.newLookup(new EndpointID(), projection, true));
        assertEquals("beginFederation", lookup.lookup.name);
        assertEquals(FieldType.signet, lookup.lookup.searches.get(0).fields.get(0));
        assertEquals(Collections.singletonList("ada@example.org"), lookup.lookup.searches.get(0).primaryFilters.get(FieldType.email));
        assertEquals(Collections.singletonList("e1"), lookup.lookup.exclusions.get(FieldType.endpointID));

        ProjectionBatch results = new ProjectionBatch();
        results.key = "beginFederation";
        ProjectionRecord record = new ProjectionRecord();
        record.label = "fed";
        record.fieldsByType.put(FieldType.signet, Collections.singletonList(new byte[] {4, 2}));
        results.items.add(record);
        Message answer = new Message(Message.Command.lookupResults);
        answer.searchFilter = results;
        ProjectionBatch read = overTheWire(answer).searchFilter;
        assertEquals("beginFederation", read.key);
        assertEquals("fed", read.items.get(0).label);
        assertArrayEquals(new byte[] {4, 2}, read.items.get(0).fieldsByType.get(FieldType.signet).get(0));
    }

    @Test
    public void queueSelectingCommandsKeepTheirPositions() {
        assertEquals(76, Message.Command.payloadFragment.ordinal());
        assertEquals(83, Message.Command.synchronizeState.ordinal());
        assertEquals(82, Message.Command.lookupResults.ordinal());
        assertEquals(62, Message.Command.connect.ordinal());
        assertEquals(86, Message.Command.values().length - 1);
    }
}
