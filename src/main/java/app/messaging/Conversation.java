/*
 * Holds one conversation's state: policies, rules, message journal, participant registry, content
 * and counters. It turns that state to and from a compact JSON bundle keyed by single letters. The
 * full constructor fills a new conversation from node settings and picks default policies and
 * rules from the product area's ordinal. The setters and permission methods stamp modifiedTime
 * only when something actually changes. toBundle writes the fields, leaving most out at their
 * defaults, and fromBundle reads them back key by key through loadField, so deepCopy and toString
 * both go through that bundle. equals and hashCode use only the creator id, while compareTo orders
 * by createdTime.
 */
package app.messaging;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.lifecycle.MessagePolicy;
import app.lifecycle.RetentionPolicy;
import app.lifecycle.Vote;
import app.message2.AttributeCollector;
import app.message2.BodyPart;
import app.message2.Message;
import app.message2.Rating;
import app.subscription3.SubscriptionManager;
import app.text.JsonArray;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.text.JsonObject;
import app.wire.ListCollector2;
import app.wire.OSAdapter;
import app.wire.FieldLoader;
import app.wire.PayloadDispatcher;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import metrics.Metrics;

public final
class Conversation implements Comparable, FieldLoader {
	/**
	 * A stored member count, always written as "t". getParticipantCount uses it only when the
	 * registry lists no members, which is the case for a copy() whose participants start empty.
	 */
	public                 long                               participantCount;
	public                 CopyOnWriteArrayList<Vote>         reactions       = new CopyOnWriteArrayList<>();
	public ConversationId vault;
	public Message         contentRef;
	public MessagePolicy           holdRule;
	public                 long                               version;
	public                 String                             type            = "messaging";
	public                 Metrics                            settings        = new Metrics();
	/** How many conversations this one holds as their vault (ConversationManager counts them up and down). */
	public long vaultIndex;
	public java.util.concurrent.ConcurrentMap<app.subscription3.Currency, String> attributes = new java.util.concurrent.ConcurrentHashMap<>();
	/**
	 * 4 is the default that toBundle leaves out under "D", so a bundle without "D" reads back as
	 * 4.
	 */
	public int                                                visibility      = 4;
	public CopyOnWriteArrayList<ForumPolicy> permissions = new CopyOnWriteArrayList<>();
	public                 Message                            sourceRef;
	public                 MessagePolicy attachmentRule;
	public                 long                               lastSeenId;
	public                 RetentionPolicy       moderationRule;
	public                 RetentionPolicy       retentionRule;
	public MessageReferenceJournal messages          = new MessageReferenceJournal();
	public RoleRegistry       participants   = new RoleRegistry();
	public Node            vaultNode;
	public ConversationId creator;
	public                 long                               createdTime;
	public                 long                               modifiedTime;
	public                 long                               unreadCount;
	public                 long                               flagCount;
	public                 String                             origin;
	/**
	 * -1 means not set: toBundle writes "A" only for other values, and the full constructor
	 * replaces it with the node's maxAge.
	 */
	public                 long                               maxAge          = -1L;
	/**
	 * 0 is left out of the bundle under "C" and read back as 0 when absent.
	 */
	public                 int                                ttl             = 0;

 	public                 String              title;

	public Conversation() {
	}


	public Conversation(NodeSettings settings, String title, ConversationId contentVaultID, Message extra, ProductArea type,
						List<ForumPolicy> policyList,
						Message content) {
		// The creator id is built from this node's own federation id. It is also the
		// conversation's identity for equals, hashCode and getId.
		this.creator = new ConversationId(settings.identity.federationId);
		// Both stamps take one reading, so a new conversation starts with createdTime equal to
		// modifiedTime.
		this.createdTime = this.modifiedTime = OSAdapter.getTimestamp();
		this.title = title;
		this.vault = contentVaultID;
		this.contentRef = content;
		this.type = type.name();
		this.sourceRef = extra;

		// The creator is registered as subscribed at the creation time.
		this.participants.markSubscribed(settings.identity.federationId, createdTime);
		this.maxAge = settings.maxAge;

		this.origin = settings.groupName;

		// Caller policies go in first, without duplicates. The defaults below are then added only
		// if absent, and unlike addPermission nothing that conflicts is removed, so a caller
		// policy can sit beside a default one.
		if (policyList != null) {
			this.permissions.addAllAbsent(policyList);
		}

		// Default policies, chosen by the ordinal of the product area
		switch (type.ordinal()) {

			case 0: {
				this.permissions.addIfAbsent(ForumPolicy.openIntroduction);
				break;
			}

			// Ordinals 10 and 6 add canAffiliate only while the current subscription status is
			// active, so the same arguments can give different policy lists.
			case 10: {
				this.permissions.addIfAbsent(ForumPolicy.noIntroduction);
				if (SubscriptionManager.Status.current.isActive()) {
					this.permissions.addIfAbsent(ForumPolicy.canAffiliate);
				}

				this.moderationRule = new RetentionPolicy();
				this.moderationRule.showAll=false;
				break;
			}

			case 9: {
				// Only ordinal 9 starts with a vault tree: a root node at "/" that toBundle writes
				// as "w".
				this.vaultNode = new Node("/", null);

				this.permissions.addIfAbsent(ForumPolicy.noIntroduction);

				this.moderationRule = new RetentionPolicy();
				this.moderationRule.showAll=false;

				break;
			}
			case 4 : {
				this.permissions.addIfAbsent(ForumPolicy.moderatedIntroduction);

				this.moderationRule = new RetentionPolicy();
				this.moderationRule.showAll=false;

				break;
			}
			// retentionRule is the same object as moderationRule here, so changing one changes
			// both.
			case 3 :
			case 11 :
			case 14 : {
				this.permissions.addIfAbsent(ForumPolicy.noIntroduction);

				this.moderationRule = new RetentionPolicy();
				this.moderationRule.showAll=false;
				this.retentionRule = this.moderationRule;

				break;
			}

			case 6: {
				this.permissions.addIfAbsent(ForumPolicy.openIntroduction);
				if (SubscriptionManager.Status.current.isActive()) {
					this.permissions.addIfAbsent(ForumPolicy.canAffiliate);
				}


				this.moderationRule = new RetentionPolicy();
				// Ordinal 6 keeps showAll at RetentionPolicy's default and instead caps age at 180
				// days, which is 15,552,000,000 ms.
				this.moderationRule.maxAgeMillis = TimeUnit.DAYS.toMillis(180);
				break;
			}

			case 15:
			case 16:
			case 17: {
				this.permissions.addIfAbsent(ForumPolicy.openIntroduction);


				this.moderationRule = new RetentionPolicy();
				this.moderationRule.showAll=false;
				// Ordinals 15 to 17 get two separate rule objects. Moderation hides (showAll
				// false), while retention shows all but caps age at 5 days, which is 432,000,000
				// ms.
				this.retentionRule = new RetentionPolicy();
				this.retentionRule.showAll = true;
				this.retentionRule.maxAgeMillis = TimeUnit.DAYS.toMillis(5);
				break;
			}


			// Any unlisted ordinal only gets noIntroduction and leaves both rules null, so
			// toBundle writes neither "a" nor "h".
			default: {
				this.permissions.addIfAbsent(ForumPolicy.noIntroduction);
				break;
			}
		}
	}

	public boolean isOwner(FederationID user) {
		// Compares the user with the creator id's domain field, the same value getModerators adds
		// to its list.
		return Objects.equals(creator.domain, user);
	}


	/**
	 * Keys match loadField's cases. Rules, content, source, vault and vault tree are written only
	 * when set, and the counters only when they differ from their defaults. Messages "p",
	 * participants "r", creator "l", both times, metrics "q", title "m" and participantCount "t"
	 * are always written.
	 */
	public JsonObject toBundle() {
		JsonObject data = new JsonObject();
		if (!this.permissions.isEmpty()) {
			JsonArray prm = new JsonArray();
			this.permissions.forEach(new AttributeCollector(prm, 1));
			data.put("c", prm);
		}

		if (this.retentionRule != null) {
			data.put("h", this.retentionRule.toBundle());
		}

		if (this.moderationRule != null) {
			data.put("a", this.moderationRule.toBundle());
		}

		if (this.attachmentRule != null) {
			data.put("i", this.attachmentRule.toBundle());
		}

		if (this.holdRule != null) {
			data.put("b", this.holdRule.toBundle());
		}

		data.put("p", this.messages.toState());

		JsonObject participantData = new JsonObject();
		JsonObject entries = new JsonObject();
		// The registry is nested as {"d": {...}}. This inner "d" is separate from the top-level
		// "d" that holds createdTime.
		this.participants.states.forEach(new app.model2.EntryWriter(entries, 7));
		participantData.put("d", entries);
		data.put("r", participantData);

		data.put("l", this.creator.toData());
		data.put("d", this.createdTime);
		data.put("e", this.modifiedTime);
		data.put("q", this.settings.toJson());

		if (this.contentRef != null) {
			data.put("g", this.contentRef.toJsonArray());
		}

		if (this.sourceRef != null) {
			data.put("n", this.sourceRef.toJsonArray());
		}


		data.put("m", title);

		// Type is left out at its default "messaging", which loadField keeps in place when "o" is
		// absent.
		if (!"messaging".equals(this.type))
			data.put("o", this.type);

		if (this.vault != null)
			data.put("s", this.vault.toData());

		data.put("t", this.participantCount);
		if (this.unreadCount > 0)
			data.put("u", this.unreadCount);
		if (this.version != 0)
			data.put("v", this.version);
		if (this.flagCount != 0)
			data.put("x", this.flagCount);

		if (this.vaultNode != null)
			data.put("w", this.vaultNode.toJson());

		if (this.lastSeenId != 0)
			data.put("y", this.lastSeenId);

		if (this.origin != null && !this.origin.isEmpty())
			data.put("z", this.origin);

		if (this.maxAge != -1)
			data.put("A", this.maxAge);

		if (!this.reactions.isEmpty()) {
			JsonArray arr = new JsonArray();
			this.reactions.forEach(new AttributeCollector(arr, 2));

			data.put("B", arr);
		}

		if (this.ttl != 0)
			data.put("C", this.ttl);

		if (this.visibility != 4)
			data.put("D", this.visibility);

		return data;
	}




	/**
	 * Returns the rating of the first content part whose type is "17", in getParts order. With no
	 * content, or no such part, it returns Rating.U.
	 */
	public Rating getAttachmentType() {
		if (contentRef != null) {
			for (BodyPart bodyPart : this.contentRef.getParts()) {
				if ("17".equals(bodyPart.type)) {
					return bodyPart.rating;
				}
			}
		}
		return Rating.U;
	}


	public         boolean                    isReplyAllowed() {
		// Replies are allowed only when neither blocking policy is present. addPermission removes
		// freezeReplies when ordinal 4 is added and noRepliesAllowed when ordinal 7 is added.
		return !this.permissions.contains(ForumPolicy.noRepliesAllowed) && !this.permissions.contains(ForumPolicy.freezeReplies);
	}


	@Override
	public int compareTo(Object another) {
		// Orders by creation time alone, so two conversations with different creators but equal
		// createdTime compare as 0 while equals reports them different.
		Conversation c = (Conversation) another;
		return Long.compare(this.createdTime, c.createdTime);
	}

	public List<ChunkRecord> getMessageList() {
		List<ChunkRecord> list = new ArrayList<>();
		// A new list is built on each call, so changing it does not touch the journal.
		this.messages.activeReferences.forEach(new ReferenceCollector(list, 1));
		return list;
	}

	public List<MessageKey> getMessageKeys() {
		// A snapshot of the active keys; later journal changes do not show in it.
		return new ArrayList<>(this.messages.activeReferences.keySet());
	}


	public List<FederationID> getInvitedUsers() {
		return participants.listByRole(MembershipRole.invited);
	}


	public List<FederationID> getModerators() {
		// The creator's domain is appended when not already listed, so the creator always counts
		// as a moderator, last in the list when added here.
		List<FederationID> mods = participants.listByRole(MembershipRole.moderator);
		FederationID m = this.creator.domain;
		if (!mods.contains(m))
			mods.add(this.creator.domain);
		return mods;
	}


	public List<FederationID> getOtherParticipants() {
		List<FederationID> parts = participants.listMembers();
		FederationID connId = EndpointManager.getMyFederationId();
		// Drops this node's own federation id, leaving the other members.
		parts.remove(connId);
		return parts;
	}

	/**
	 * This is a shallow copy. The journal, policy list, settings and rules are shared with the
	 * original. Participants, reactions, visibility, ttl, vaultNode and unreadCount keep their
	 * fresh defaults.
	 */
	public Conversation copy() {
		final Conversation c = new Conversation();
		c.retentionRule     = this.retentionRule;
		c.moderationRule   = this.moderationRule;
		c.attachmentRule    = this.attachmentRule;
		c.holdRule          = this.holdRule;
		c.messages             = this.messages;
		c.creator           = this.creator;
		c.createdTime       = this.createdTime;
		c.modifiedTime      = this.modifiedTime;
		c.title             = this.title;
		c.vault    = this.vault;
		c.contentRef           = this.contentRef;
		c.sourceRef             = this.sourceRef;
		c.settings          = this.settings;
		c.type              = this.type;
		c.permissions          = this.permissions;
		// participantCount takes the live member count because participants stays empty in the
		// copy, and getParticipantCount then returns this stored value. Example: 3 members here
		// give a copy whose getParticipantCount is 3.
		c.participantCount  = this.participants.listMembers().size();
		c.version           = this.version;
		c.flagCount     = this.flagCount;
		c.lastSeenId         = this.lastSeenId;
		c.origin            = this.origin;
		c.maxAge            = this.maxAge;

		return c;
	}


	public List<String> getParticipantNames() {
		List<String> names = new ArrayList<>();
		// One name per member, in listMembers order; getDisplayTitle joins these.
		this.participants.listMembers().forEach(new ListCollector2(names, 4));
		return names;
	}






	public long getMessageCount() {
		return this.messages.activeReferences.size();
	}

	/**
	 * A post's replies are the messages of its journal (its own content is the hyper content).
	 */
	public long getReplyCount() {
		return getMessageCount();
	}

	/** The conversation's picture: sourceRef, as UpdateConversationImageCheck sets it. */
	public final Picture image = new Picture();

	/**
	 * Inner rather than static, so each call reads the enclosing conversation's sourceRef as it
	 * stands at that moment.
	 */
	public final class Picture {
		/** The picture's bytes; throws when the conversation has none (callers then draw a letter tile). */
		public byte[] getJpeg() {
			return sourceRef.getBodyBytes();
		}
	}

	/** The name shown for the conversation (getDisplayTitle), naming at most limit participants. */
	public String getName(int limit) {
		return getDisplayTitle(limit);
	}

	/** The messages still on their way into this conversation (see PendingMessages). */
	public PendingMessages getPendingMessages() {
		// A new view on each call; nothing is cached, and getCount recounts every time.
		return new PendingMessages(this);
	}

	/**
	 * The running transfers (MessageManager.transferAgents) of this conversation whose root
	 * message is not in its journal yet.
	 */
	public static final class PendingMessages {
		public final Conversation conversation;

		public PendingMessages(Conversation conversation) {
			this.conversation = conversation;
		}

		public long getCount() {
			long count = 0L;
			// A transfer counts only if it has a root message, is still open, belongs to this
			// conversation by creator id, and its root is not yet an active journal key. A
			// conversation with a null creator always counts 0.
			for (app.transfer.TransferStream stream : app.transfer.MessageManager.transferAgents.values()) {
				if (stream.rootMessage != null && !stream.closed && conversation.creator != null
						&& conversation.creator.equals(stream.conversation)
						&& !conversation.messages.activeReferences.containsKey(stream.rootMessage)) {
					count++;
				}
			}
			return count;
		}
	}


	public         long                       getParticipantCount() {
		long size = this.participants.listMembers().size();
		if (size == 0 && this.participantCount != 0)
			size = this.participantCount;

		return size;
	}

	public boolean addParticipants(List<FederationID> users, long time) {
		// Every user is marked invited, because reduce consumes the whole stream. The result is
		// true if any single marking reported a change.
		boolean updated = users.stream()
				.map(user -> this.participants.markInvited(user, time))
				.reduce(Boolean.FALSE, (left, right) -> left || right);

		// modifiedTime only moves forward: with modifiedTime 500 and time 300 it stays 500, and
		// with time 800 it becomes 800.
		if (updated)
			this.modifiedTime = Math.max(this.modifiedTime, time);

		return updated;
	}

	public static Conversation fromBundle(JsonObject data) {
		Conversation c = new Conversation();
		// Starts from the no-arg defaults, so keys missing from the data keep those values.
		data.listFields().forEach(new PayloadDispatcher(data, c));
		return c;
	}

	/**
	 * Reads back a key that toBundle writes (fromBundle hands each one here). Reactions ("B") are
	 * not read: their writer fails before it writes any.
	 */
	@Override
	public void loadField(JsonObject data, String key) {
		switch (key) {
			case "a": moderationRule = RetentionPolicy.fromBundle(data.getObject(key)); break;
			case "b": holdRule = MessagePolicy.fromBundle(data.getObject(key)); break;
			case "c": {
				JsonArray array = data.getArray(key);
				// Names go through the enum's valueOf, so an unknown name throws
				// IllegalArgumentException and stops the load. Duplicate names are dropped.
				for (int i = 0; i < array.size(); i++) permissions.addIfAbsent(ForumPolicy.valueOf(array.getString(i)));
				break;
			}
			case "d": createdTime = data.getLong(key); break;
			case "e": modifiedTime = data.getLong(key); break;
			case "g": contentRef = Message.fromJson(data.getArray(key)); break;
			case "h": retentionRule = RetentionPolicy.fromBundle(data.getObject(key)); break;
			case "i": attachmentRule = MessagePolicy.fromBundle(data.getObject(key)); break;
			case "l": creator = ConversationId.fromData(data.getObject(key)); break;
			case "m": title = data.optString(key); break;
			case "n": sourceRef = Message.fromJson(data.getArray(key)); break;
			case "o": type = data.getString(key); break;
			// State is loaded into the existing journal object rather than replacing it.
			case "p": messages.loadState(data.getObject(key)); break;
			case "q": settings = new Metrics(); break;
			case "r": {
				JsonObject participantData = data.getObject(key);
				// Each key of the nested participant object is walked into the existing registry.
				participantData.keys().forEach(new PathWalker(participantData, participants));
				break;
			}
			case "s": vault = ConversationId.fromData(data.getObject(key)); break;
			case "t": participantCount = data.getLong(key); break;
			case "u": unreadCount = data.getLong(key); break;
			case "v": version = data.getLong(key); break;
			case "w": vaultNode = Node.fromJson(data.getObject(key)); break;
			case "x": flagCount = data.getLong(key); break;
			case "y": lastSeenId = data.getLong(key); break;
			case "z": origin = data.getString(key); break;
			case "A": maxAge = data.getLong(key); break;
			// Stored as a long and narrowed to int, so values outside the int range wrap.
			case "C": ttl = (int) data.getLong(key); break;
			case "D": visibility = (int) data.getLong(key); break;
			// Unknown keys are skipped without error.
			default: break;
		}
	}

	public boolean isPost() {
		return "post".equals(this.type);
	}

	public boolean isCommunity() {
		return "community".equals(this.type);
	}

	public boolean isJumpGate() {
		return "jumpGate".equals(this.type);
	}

	public boolean isPublished() {
		// True only for the type strings "post" and "community"; jumpGate and every other type
		// count as unpublished.
		return this.isPost() || this.isCommunity();
	}

	/** Posts and communities are public; other conversations are private to their members. */
	public boolean isPublic() {
		return isPublished();
	}

	public String getTitle() {
		return title;
	}

	/** The time of the latest change: the conversation's own or its newest message's. */
	public long getActivityStamp() {
		long stamp = this.modifiedTime;
		// The result is the largest of modifiedTime and the journal's per-key times. Example:
		// modifiedTime 100 with times 90 and 150 gives 150.
		for (Long time : this.messages.activeReferences.values()) {
			stamp = Math.max(stamp, time);
		}
		return stamp;
	}

	/** The conversation's content (contentRef) under the name Kotlin callers read. */
	public Message getHyperContent() {
		return contentRef;
	}

	/** The conversation's id (creator) as Kotlin callers' conversation.id. */
	public ConversationId getId() {
		return creator;
	}

	/** The conversation's id (creator) under the name Kotlin callers read. */
	public ConversationId getConversationID() {
		return creator;
	}

	/** The conversation's kind (getType), as Kotlin callers read productArea. */
	public ProductArea getProductArea() {
		return getType();
	}

	public ConversationId getCreator() {
		return this.creator;
	}

	public MessageReferenceJournal getMessageJournal() {
		return this.messages;
	}

	public boolean removePermission(ForumPolicy sender) {
		// The stamp moves only when the policy was present. Removing an absent one returns false
		// and leaves modifiedTime alone.
		if (this.permissions.remove(sender)) {
			this.modifiedTime = OSAdapter.getTimestamp();
			return true;
		}
		return false;
	}

	public boolean isAnyoneCanPost() {
		return this.permissions.contains(ForumPolicy.anyoneCanPost);
	}

	public         boolean                    setContent(Message content, long time) {
		// Uses the caller's time, unlike setTitle and setContentVault, which stamp the current
		// time. Equal content leaves everything untouched and returns false.
		if (!Objects.equals(this.contentRef, content)) {
			this.contentRef = content;
			this.modifiedTime = time;
			return true;
		}
		return false;
	}

	public         boolean                    setContentVault(ConversationId contentVaultID) {
		if (!Objects.equals(this.vault, contentVaultID)) {
			this.vault = contentVaultID;
			this.modifiedTime = OSAdapter.getTimestamp();
			return true;
		}
		return false;
	}

	public boolean setTitle(String newTitle) {
		if (!Objects.equals(this.title, newTitle)) {
			this.title = newTitle;
			this.modifiedTime = OSAdapter.getTimestamp();
			return true;
		}
		return false;
	}

	public boolean addPermission(ForumPolicy newPermission) {

		// Drops the policies that conflict with the new one, by its ordinal
		switch (newPermission.ordinal()) {

			// Each of ordinals 0 to 2 removes the two introduction policies named in its case.
			// These removals run, and may stamp modifiedTime, even when the final add returns
			// false.
			case 0: {
				removePermission(ForumPolicy.moderatedIntroduction);
				removePermission(ForumPolicy.openIntroduction);
				break;
			}
			case 1:
				removePermission(ForumPolicy.noIntroduction);
				removePermission(ForumPolicy.openIntroduction);
				break;

			case 2: {
				removePermission(ForumPolicy.moderatedIntroduction);
				removePermission(ForumPolicy.noIntroduction);
				break;
			}
			case 4:
				removePermission(ForumPolicy.freezeReplies);
				break;

			case 7:
				removePermission(ForumPolicy.noRepliesAllowed);
				break;
		}

		// Returns true only if the new policy was absent, so adding one already present yields
		// false.
		if (this.permissions.addIfAbsent(newPermission)) {
			this.modifiedTime = OSAdapter.getTimestamp();
			return true;
		}
		return false;
	}

	public         Node                       moveVaultNode(Node dest, Node newNode) {
		// Returns newNode when dest accepts it and null otherwise, stamping modifiedTime only on
		// success.
		if (dest.attach(newNode)) {
			this.modifiedTime = OSAdapter.getTimestamp();
			return newNode;
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Conversation other = (Conversation) obj;

		// Identity is the creator id alone, and hashCode hashes the same field, so the two agree.
		return Objects.equals(this.creator, other.creator);
	}

	public Conversation deepCopy() {
		// Round-trips through the JSON text, so only what toBundle writes and loadField reads
		// survives. vaultIndex, attributes and every field toBundle leaves out come back at their
		// defaults.
		return fromBundle(new JsonObject(this.toBundle().toString(0)));
	}

	public         ProductArea                        getType() {
		try {
			// Any failure, such as a null or unknown type string, falls back to
			// ProductArea.unknown instead of throwing.
			return ProductArea.valueOf(this.type);
		} catch (Exception ignored) {}
		return ProductArea.unknown;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 41 * hash + Objects.hashCode(this.creator);
		return hash;
	}

	public        MessageReferenceJournal copyMessages() {
		// Hands the current journal to MessageReferenceJournal's copying constructor; the
		// conversation keeps its own journal object.
		return new MessageReferenceJournal(messages);
	}

	public ConversationMetadata getOwnerProfile() {
		return ConversationManager.getMetaData(this.creator);
	}

	public         List<FederationID>                 getParticipants() {
		return this.participants.listMembers();
	}


	public         String                     getDisplayTitle(int limit) {
		// A non-empty title wins. Otherwise member names are joined with ", " up to limit names,
		// plus ", + n" for the rest. Example: names A, B, C, D give "A, B, + 2" with limit 2, and
		// all four with no suffix with limit 5.
		if (title == null || title.isEmpty()) {
			List<String> parts = getParticipantNames();
			if (parts.isEmpty()) {
				return "No title";
			}

			long overflow             = parts.size() - limit;
			boolean first = true;
			StringBuilder   fb         = new StringBuilder();
			long pos   = 0;
			for (String name : parts) {
				if (!first) {
					fb.append(", ");
				}
				first = false;
				fb.append(name);
				// pos is raised before the comparison, so a limit of 0 or below never matches and
				// every name is listed without a suffix.
				if (++pos == limit) {
					if (overflow > 0) {
						fb.append(", + ").append(overflow);
					}
					break;
				}
			}
			return fb.toString();
		}
		return title;
	}

	public long getParticipantWeight(FederationID sender) {
		// For a post the weight is the owner profile's pendingCount, the same for every sender.
		// Otherwise it is the sender's role timestamp from the registry.
		if (this.isPost()) {
			return this.getOwnerProfile().pendingCount;
		} else {
			return this.participants.getRoleTimestamp(sender);
		}
	}

	@Override
	public         String                     toString() {
		// Prints the whole bundle, so the text is as large as toBundle's output, journal state
		// included.
		return this.toBundle()
				.toString(0);
	}

	public List<MessageKey> getOrphanMessages() {
		// Keeps the active keys that have no entry in childToParent. The result follows HashSet
		// iteration order, which is not stable between calls.
		Set<MessageKey> ids = new HashSet<>(this.messages.activeReferences.keySet());
		ids.removeAll(this.messages.childToParent.keySet());
		return new ArrayList<>(ids);
	}
}
