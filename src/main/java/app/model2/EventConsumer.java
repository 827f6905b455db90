/*
 * Consumer passed to forEach calls, whose constructor picks a kind from 0 to 21 and the target
 * each item acts on. Most kinds apply one item to the target: inserting, adding, removing, copying
 * or indexing. Some start network connections or notify listeners instead. In kinds 11 to 14, 17
 * and 20 the item is the listener or list being called and the target is the event. Kinds 2, 13,
 * 14 and 20 catch listener exceptions so that one failure does not stop the forEach.
 */
package app.model2;

import app.dispatch.ConnectListener;
import app.dispatch.FieldDispatcher;
import app.dispatch.PeerClient;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.PeerStats;
import app.keystore.SecurityManager;
import me.gosimple.nbvcxz.matching.match.Match;
import app.message2.BodyPart;
import app.message2.ChunkRef;
import app.message2.Envelope;
import app.message2.Listener;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ThreadNode;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.projection.ProjectionBatch;
import app.projection.ResultEventListener;
import app.projection.FieldType;
import app.salutation.SalutationClient;
import app.subscription3.RecordSet;
import app.subscription3.SubscriptionListener;
import app.sync.ConnectionAgent;
import app.sync.DatabaseChanges;
import app.sync.TimedOwnership;
import app.tag.TagKey;
import app.tag.TagListener;
import app.tag.TagValue;
import app.text.JsonObject;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.PayloadDispatcher;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Consumer for forEach calls; the constructor used selects the behaviour.
 */
public final class EventConsumer implements Consumer {
	public final int kind;
	public final Object target;

	@Override
	public final void accept(Object item) {
		switch (kind) {
			case 0:{
				SortedList list = (SortedList)target;
				// The list's items are changed here without taking its lock; SortedList.removeAll
				// calls this while holding the write lock. Example: inserting 4 into [1,3,5] makes
				// binarySearch return -3, so insertIndex is 2.
				int index = Collections.binarySearch(list.items, item, list.comparator);
				int insertIndex = index < 0 ? -(index + 1) : index;

				list.items.add(insertIndex, item);
			}
			break;
			case 1:((Message)target).addPart((BodyPart)item);
			break;
			case 2:{
						Listener listener = (Listener)target;
						Envelope envelope = (Envelope)item;
						long count = 0L;
						// Every chunk of the envelope is discarded in turn. After each one the
						// listener, if any, gets the running count and the total: for three
						// chunks, (1,3), (2,3), (3,3). Its exceptions are printed and the loop
						// continues.
						long total = envelope.entries.size();

						for (ChunkRef ref : envelope.entries) {
							MessageManager.discardMessage(ref.chunk);
							count++;
							if (listener != null) {
								try {
									listener.onStart(envelope.state, count, total);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
			break;
			case 3:{
						ThreadNode parent = (ThreadNode)target;
						ChunkRecord record = (ChunkRecord)item;
						// The child is built from the record's key, creation time and score, and
						// is added to both the parent's rootIndex and its children.
						ThreadNode child = new ThreadNode(record.key, record.createdTime, record.computeScore());

						parent.rootIndex.add(child);
						parent.children.add(child);
					}
			break;
			// Each string is hashed before it is stored in the settings' groups.
			case 4:((NodeSettings)target).groups.add(SecurityManager.Holder.INSTANCE.hashPassword((String)item));
			break;
			case 5:{
						JsonObject metaData = (JsonObject)target;
						String id = (String)item;
						File nodesDir = EndpointManager.endpointDir;
						EndpointID endpoint = EndpointID.parse(id);

						// Ids that do not parse to a known endpoint are skipped. For the others, a
						// PeerStats is filled from that id's JSON object and cached under the
						// endpoint.
						if (EndpointManager.endpoints.containsKey(endpoint)) {
							JsonObject json = metaData.getObject(id);
							PeerStats peerStats = new PeerStats();

							json.keys().forEach(new PayloadDispatcher(peerStats, json));
							peerStats.setEndpoint(endpoint);
							EndpointManager.metaDataCache.put(endpoint, peerStats);
						}
					}
			break;
			case 6:{
						byte[] data = (byte[])target;
						ChunkRef ref = (ChunkRef)item;

						// Records with no message or descriptor are skipped. Otherwise the chunk's
						// bytes are copied into data at the ref's offset, and arraycopy throws if
						// offset plus length passes the end of data.
						ChunkRecord record = MessageManager.getMessage(ref.chunk, false);
						if (record != null) {
							Message message = record.descriptor;
							if (message != null) {
								byte[] bytes = message.getChunk().data;
								System.arraycopy(bytes, 0, data, (int)ref.offset, bytes.length);
							}
						}
					}
			break;
			case 7:{
						PeerClient client = (PeerClient)target;
						InetAddress remoteAddress = (InetAddress)item;
						Bootstrap bootstrap = Transporter.Holder.INSTANCE.createClientBootstrap(client);
						ChannelFuture future;
						// IPv4 addresses use port 42420 and any other address uses 42430. The
						// future is tracked in pendingFutures before its connect listener is
						// attached.
						int port = remoteAddress instanceof Inet4Address ? 42420 : 42430;
						if (PeerClient.logger.isLoggable(Level.FINEST)) {
							client.log(Level.FINEST, MessageFormat.format("Navigator starting peer to peer connection via {0}:{1}", new Object[] {
									remoteAddress, Integer.valueOf(port)} ));
						}

						client.pendingFutures.add(future = bootstrap.connect(remoteAddress, port));
						future.addListener(new ConnectListener(client, remoteAddress, port, future));
					}
			break;
			case 8:{
						Projection projection = (Projection)target;
						FederationID item2 = (FederationID)item;
						// One search is added per federation ID: it is labelled with the ID text,
						// filters on the federationID field and asks for the signet field.
						LookupCriteria criteria = new LookupCriteria();
						criteria.label = item2.toString();
						criteria.addCriterion(FieldType.federationID, Collections.singletonList(item2.toString()));
						criteria.fields.add(FieldType.signet);
						projection.searches.add(criteria);
					}
			break;
			case 9:{
						SalutationClient client = (SalutationClient)target;
						InetAddress remoteAddress = (InetAddress)item;
						Bootstrap bootstrap = Transporter.Holder.INSTANCE.createClientBootstrap(client);
						ChannelFuture future;
						// Works like kind 7, but with ports 42421 and 42431, futures kept in
						// contexts, and no logging.
						int port = remoteAddress instanceof Inet4Address ? 42421 : 42431;

						client.contexts.add(future = bootstrap.connect(remoteAddress, port));
						future.addListener(new ConnectListener(client, remoteAddress, port, future));
					}
			break;
			case 10:((StringBuilder)target).append(((Match)item).getToken());
			break;
			case 11:((SubscriptionListener)item).onEnvelope((app.subscription3.Envelope)target);
			break;
			case 12:((SubscriptionListener)item).onStateChanged((RecordSet)target);
			break;
			case 13:try {
								((TagListener)item).onKey((TagKey)target);
							}
							catch (Exception e) {}
			break;
			case 14:try {
								((TagListener)item).onValue((TagValue)target);
							}
							catch (Exception e) {}
			break;
			// Removes an entry built from the key with a false flag and zero time, so whether
			// anything is found depends on TimedOwnership's equality.
			case 15:((DatabaseChanges)target).missingMessages.remove(new TimedOwnership((MessageKey)item, false, 0L));
			break;
			case 16:((ConcurrentMap)target).remove((MessageKey)item);
			break;
			// Each endpoint ID runs a FieldDispatcher over the same list that is the target.
			case 17:((CopyOnWriteArrayList)target).forEach(new FieldDispatcher((EndpointID)item, (CopyOnWriteArrayList)target));
			break;
			case 18:ConversationManager.updateConversation((Conversation)item, (EndpointID)target);
			break;
			case 19:{
						ConnectionAgent agent = (ConnectionAgent)target;
						FederationID federation = (FederationID)item;
						NodeSettings settings = EndpointManager.getSettings(federation);

						// Only active settings are indexed, under their first group name and their
						// short label; empty names are skipped.
						if (settings != null && settings.isActive()) {
							String primaryName = settings.getFirstGroup();
							if (!primaryName.isEmpty()) {
								agent.primaryIndex.put(primaryName, federation);
							}
							String secondaryName = settings.getShortLabel();
							if (!secondaryName.isEmpty()) {
								agent.secondaryIndex.put(secondaryName, federation);
							}
						}
					}
			break;
			case 20:try {
										((ResultEventListener)item).handle((ProjectionBatch)target);
									}
									catch (Exception e) {
										// Handler failures are logged only while LookupService is
										// running and are dropped otherwise.
										if (LookupService.running) {
											LookupService.LOG.log(Level.INFO, "Fault in event dispatcher", e);
										}
									}
			break;
			// Every item is stored under the same email key, so after a forEach only the last
			// string's bytes, in the platform default charset, remain.
			default:((Map)target).put(FieldType.email, ((String)item).getBytes());
		}
	}

	public EventConsumer(SortedList s){kind=0;target=s;}
	public EventConsumer(Listener l){kind=2;target=l;}
	public EventConsumer(Message m){kind=1;target=m;}
	public EventConsumer(ThreadNode t){kind=3;target=t;}
	public EventConsumer(NodeSettings n){kind=4;target=n;}
	public EventConsumer(JsonObject n){kind=5;target=n;}
	public EventConsumer(byte[] n){kind=6;target=n;}
	public EventConsumer(PeerClient n){kind=7;target=n;}
	public EventConsumer(Projection n){kind=8;target=n;}
	public EventConsumer(SalutationClient n){kind=9;target=n;}
	public EventConsumer(StringBuilder n){kind=10;target=n;}
	public EventConsumer(app.subscription3.Envelope n){kind=11;target=n;}
	public EventConsumer(RecordSet n){kind=12;target=n;}
	public EventConsumer(TagKey n){kind=13;target=n;}
	public EventConsumer(TagValue n){kind=14;target=n;}
	public EventConsumer(DatabaseChanges n){kind=15;target=n;}
	public EventConsumer(ConcurrentMap n){kind=16;target=n;}
	public EventConsumer(CopyOnWriteArrayList n){kind=17;target=n;}
	public EventConsumer(EndpointID n){kind=18;target=n;}
	public EventConsumer(ConnectionAgent n){kind=19;target=n;}
	public EventConsumer(ProjectionBatch n){kind=20;target=n;}
	public EventConsumer(Map n){kind=21;target=n;}
}
