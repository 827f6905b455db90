/*
 * Routes items handed to one Consumer into one of thirty small handlers, picked by the kind number
 * each constructor fixes. The field-reading handlers are fed the key set of a JsonObject one key
 * at a time and write the matching typed value into target. Keys that have no branch have no
 * effect, and nested objects are filled by a new FieldDispatcher or another reader built over the
 * sub-object. The other handlers take collection elements and filter, count, look up or regroup
 * them into the collection or flag held in context. A dispatcher holds only its three final
 * fields, so all effects land in target, in context or in the shared managers it calls.
 */
package app.dispatch;

import app.device.model.Characteristic;
import app.device.model.DeviceRecord;
import app.device.model.DeviceType;
import app.device.model.IndexedIntPairs;
import app.device.model.Measurement;
import app.device.model.Update;
import app.device.model.ValueRef;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.Signet;
import me.gosimple.nbvcxz.resources.Configuration;
import app.keystore.LongPair;
import app.keystore.PasswordSettings;
import app.keystore.StoredCredential;
import app.lifecycle.Vote;
import me.gosimple.nbvcxz.matching.match.Match;
import app.messaging.BiActionConsumer;
import app.messaging.ContainerFactory;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.projection.FieldType;
import app.projection.ParsedFieldConsumer;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.projection.SyncStatus;
import app.salutation.Navigator;
import app.salutation.Navigator.FederationSync;
import app.subscription3.Batch;
import app.subscription3.Endpoint;
import app.subscription3.Envelope;
import app.subscription3.PendingEvent;
import app.subscription3.RecordSet;
import app.subscription3.Store;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionManager;
import app.sync.ConversationAgent;
import app.sync.ConversationDecisions;
import app.sync.DatabaseVersionSynchronizer;
import app.sync.DecisionReason;
import app.sync.EndpointState;
import app.sync.MarkerStats;
import app.sync.StateFieldReader;
import app.telemetry.TelemetryEvent;
import app.text.JsonArray;
import app.text.JsonObject;
import app.text.ReaderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Общий Consumer, поведение которого выбирается полем {@link #kind}. Большинство вариантов
 * получают имя поля JSON-объекта и переносят его значение в целевой объект; остальные —
 * небольшие обработчики элементов коллекций.
 */
public final class FieldDispatcher implements Consumer {

    /**
     * Selects the branch of accept and is set only by the constructors, so the constructor
     * overload chosen at compile time decides the handler. Kind 29 has no case and runs the code
     * after the switch.
     */
    public final int kind;
    /**
     * Second argument of the constructor, whose type depends on kind: the source JsonObject for
     * the field readers, or the output collection, counter, flag or logger for the element
     * handlers.
     */
    public final Object context;
    /**
     * Receives the values or drives the lookup, and is cast back in accept to the type the
     * matching constructor took.
     */
    public final Object target;

    /** The loaders of the account statistics and of the zeroization trigger model (SecurityManager). */
    public static final BiFunction<LongPair, JsonObject, FieldDispatcher> LONGPAIR_FD = FieldDispatcher::new;
    /**
     * Both references resolve by parameter types to the LongPair and PasswordSettings
     * constructors, so they yield kind 6 and kind 8 dispatchers.
     */
    public static final BiFunction<PasswordSettings, JsonObject, FieldDispatcher> ZEROIZERMODEL_FD = FieldDispatcher::new;

    public FieldDispatcher(SocietySettingsContract target, JsonObject src) {
        this.kind = 0;
        this.target = target;
        this.context = src;
    }

    /**
     * Kind 1 counts in out how many accepted items equal target.
     */
    public FieldDispatcher(FibGroupDispatcher target, AtomicLong out) {
        this.kind = 1;
        this.target = target;
        this.context = out;
    }

    /**
     * Kind 2 appends the conversations found for accepted ConversationId keys to outbound. An
     * argument declared as CopyOnWriteArrayList picks the kind 23 overload instead, because Java
     * chooses the most specific constructor.
     */
    public FieldDispatcher(EndpointID id, List outbound) {
        this.kind = 2;
        this.target = id;
        this.context = outbound;
    }

    public FieldDispatcher(TelemetryEvent event, JsonObject src) {
        this.kind = 3;
        this.target = event;
        this.context = src;
    }

    /**
     * Kind 4 takes the JsonObject first, unlike the other field readers.
     */
    public FieldDispatcher(JsonObject src, Vote vote) {
        this.kind = 4;
        this.context = src;
        this.target = vote;
    }

    /**
     * Kind 5 sets dirty to true when a federation or signet is newly added to the navigator of
     * sync.
     */
    public FieldDispatcher(FederationSync sync, AtomicBoolean dirty) {
        this.kind = 5;
        this.target = sync;
        this.context = dirty;
    }

    public FieldDispatcher(LongPair pair, JsonObject src) {
        this.kind = 6;
        this.target = pair;
        this.context = src;
    }

    public FieldDispatcher(StoredCredential cred, JsonObject src) {
        this.kind = 7;
        this.target = cred;
        this.context = src;
    }

    public FieldDispatcher(PasswordSettings ps, JsonObject src) {
        this.kind = 8;
        this.target = ps;
        this.context = src;
    }

    /**
     * Kind 29 has no case in accept. Each item is a byte array turned into a Signet and added to
     * keys, and parse failures are logged to log.
     */
    public FieldDispatcher(List keys, Logger log) {
        this.kind = 29;
        this.target = keys;
        this.context = log;
    }

    /**
     * Kind 27 fills fields with byte values keyed by FieldType.
     */
    public FieldDispatcher(Map fields, JsonObject src) {
        this.kind = 27;
        this.target = fields;
        this.context = src;
    }

    /**
     * Kind 9 collects into modified the items found in none of the lists held as the values of
     * space.
     */
    public FieldDispatcher(Map space, List modified) {
        this.kind = 9;
        this.target = space;
        this.context = modified;
    }

    /**
     * Kind 10 maps each string key to its text in the feedback resource of state.
     */
    public FieldDispatcher(Configuration state, List matched) {
        this.kind = 10;
        this.target = state;
        this.context = matched;
    }

    public FieldDispatcher(PendingEvent event, JsonObject src) {
        this.kind = 11;
        this.target = event;
        this.context = src;
    }

    public FieldDispatcher(Envelope env, JsonObject src) {
        this.kind = 12;
        this.target = env;
        this.context = src;
    }

    public FieldDispatcher(Batch batch, JsonObject src) {
        this.kind = 13;
        this.target = batch;
        this.context = src;
    }

    public FieldDispatcher(Subscription sub, JsonObject src) {
        this.kind = 14;
        this.target = sub;
        this.context = src;
    }

    /**
     * Kind 15 groups subscriber ids by the endpoint named in their loaded record.
     */
    public FieldDispatcher(SubscriptionManager manager, Map inverted) {
        this.kind = 15;
        this.target = manager;
        this.context = inverted;
    }

    /**
     * Kind 16 merges the subscriber lists of each affiliate key into addTo without duplicates.
     */
    public FieldDispatcher(SubscriptionManager manager, CopyOnWriteArrayList addTo) {
        this.kind = 16;
        this.target = manager;
        this.context = addTo;
    }

    public FieldDispatcher(DeviceRecord stateRecord, JsonObject src) {
        this.kind = 17;
        this.target = stateRecord;
        this.context = src;
    }

    public FieldDispatcher(IndexedIntPairs setState, JsonObject src) {
        this.kind = 18;
        this.target = setState;
        this.context = src;
    }

    public FieldDispatcher(ValueRef valueRef, JsonObject src) {
        this.kind = 19;
        this.target = valueRef;
        this.context = src;
    }

    public FieldDispatcher(Update reading, JsonObject src) {
        this.kind = 20;
        this.target = reading;
        this.context = src;
    }

    public FieldDispatcher(Measurement reading, JsonObject src) {
        this.kind = 21;
        this.target = reading;
        this.context = src;
    }

    public FieldDispatcher(MarkerStats stats, JsonObject src) {
        this.kind = 26;
        this.target = stats;
        this.context = src;
    }

    /**
     * Kind 22 treats every key of src as an endpoint id whose long value becomes a version
     * counter.
     */
    public FieldDispatcher(DatabaseVersionSynchronizer sync, JsonObject src) {
        this.kind = 22;
        this.target = sync;
        this.context = src;
    }

    /**
     * Kind 24 treats every key as the JSON text of a conversation id, with that conversation's
     * decisions as the value.
     */
    public FieldDispatcher(ConversationAgent agent, JsonObject src) {
        this.kind = 24;
        this.target = agent;
        this.context = src;
    }

    public FieldDispatcher(ProjectionBatch pb, JsonObject src) {
        this.kind = 28;
        this.target = pb;
        this.context = src;
    }

    /**
     * Kind 23 removes from states each accepted state whose endpoint equals retryOne.
     */
    public FieldDispatcher(EndpointID retryOne, CopyOnWriteArrayList states) {
        this.kind = 23;
        this.target = retryOne;
        this.context = states;
    }

    /**
     * Kind 25 gathers into ids the unknown federations whose uuid does not sort before that of id.
     */
    public FieldDispatcher(FederationID id, ArrayList ids) {
        this.kind = 25;
        this.target = id;
        this.context = ids;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
            case 0: {
                SocietySettingsContract host = (SocietySettingsContract) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                // Keys other than a to e match no branch, so extra fields in the JSON are skipped
                // rather than rejected.
                switch (key) {
                    case "a": host.updatedAt = src.getLong(key); break;
                    case "b": host.payload = src.getBytes(key); break;
                    case "c": host.signature = src.getBytes(key); break;
                    case "d": host.enabled = src.getBoolean(key); break;
                    case "e": host.count = src.getInt(key); break;
                }
                return;
            }
            case 1: {
                FibGroupDispatcher entry = (FibGroupDispatcher) target;
                AtomicLong out = (AtomicLong) context;
                FibGroupDispatcher e = (FibGroupDispatcher) item;
                // Relies on the equals of the element, so the counter grows by one for each
                // accepted element equal to target.
                if (e.equals(entry)) {
                    out.incrementAndGet();
                }
                return;
            }
            case 2: {
                EndpointID id = (EndpointID) target;
                List outbound = (List) context;
                ConversationId key = (ConversationId) item;
                // Lookup goes through the shared ConversationManager. A missing conversation is
                // only logged, so outbound can end up shorter than the list of requested keys.
                Conversation c = ConversationManager.getConversation(key);
                if (c != null) {
                    Transporter.LOGGER.log(Level.FINE, "Sending conversation {0} to {1}", new Object[]{key, id});
                    outbound.add(c);
                } else {
                    Transporter.LOGGER.log(Level.FINE, "Unable to find requested conversation {0}", key);
                }
                return;
            }
            case 3: {
                TelemetryEvent event = (TelemetryEvent) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    // Any failure to read an int, including a missing or non-numeric value, sets
                    // type to 15 instead of throwing.
                    case "a": try { event.type = src.getInt(key); } catch (Exception e) { event.type = 15; } break;
                    case "b": event.startValue = ConversationId.fromData(src.getJSONObject(key)); break;
                    case "c": event.endValue = ConversationId.fromData(src.getJSONObject(key)); break;
                    case "d": event.label = src.getString(key); break;
                    case "e": event.durationMillis = src.getLong(key); break;
                    case "f": event.payload = EndpointID.parse(src.getString(key)); break;
                    case "g": event.timestamp = src.getLong(key); break;
                    // A name that is not a DecisionReason constant makes valueOf throw
                    // IllegalArgumentException, and the handler maps that to unknown.
                    case "h": try { event.kind = DecisionReason.valueOf(src.getString(key)); } catch (Exception e) { event.kind = DecisionReason.unknown; } break;
                    case "i": event.extra = ConversationId.fromData(src.getJSONObject(key)); break;
                    // Builds a fresh items list and parses each string as a FederationID, keeping
                    // array order.
                    case "j": JsonArray arr = src.getJSONArray(key); event.items = new ArrayList<>(); for (int i = 0; i < arr.length(); i++) { event.items.add(FederationID.parse(arr.getString(i))); } break;
                    case "k": event.error = FederationID.parse(src.getString(key)); break;
                }
                return;
            }
            case 4: {
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": {
                        JsonArray allowList = src.getJSONArray(key);
                        if (allowList.length() > 0) {
                            for (int i = 0; i < allowList.length(); i++) {
                                allowList.getString(i);
                            }
                        }
                        break;
                    }
                    case "b": try { src.getString(key); } catch (Exception e) { } break;
                    case "c": try { src.getString(key); } catch (Exception e) { } break;
                }
                return;
            }
            case 5: {
                FederationSync sync = (FederationSync) target;
                AtomicBoolean changed = (AtomicBoolean) context;
                ProjectionRecord asRecord = (ProjectionRecord) item;
                // label holds the federation id as text. BiActionConsumer is given the signets
                // list and the logger and is run over every entry of fieldsByType.
                FederationID federationId = FederationID.parse(asRecord.label);
                ArrayList<Signet> signets = new ArrayList<>();
                asRecord.fieldsByType.forEach(new BiActionConsumer(signets, Navigator.LOGGER));
                // addIfAbsent and addAllAbsent report whether anything was added, so changed
                // becomes true only on new entries and is never cleared here.
                if (sync.navigator.federations.addIfAbsent(federationId)) {
                    changed.set(true);
                }
                if (sync.navigator.signets.addAllAbsent(signets) > 0) {
                    changed.set(true);
                }
                // Salutations go out for every signet read from the record, including signets the
                // navigator already held.
                sync.navigator.sendSalutations(signets, false, false, null);
                return;
            }
            case 6: {
                LongPair ltp = (LongPair) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": ltp.start = src.getLong(key); break;
                    case "b": ltp.end = src.getLong(key); break;
                }
                return;
            }
            case 7: {
                StoredCredential ps = (StoredCredential) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": ps.key = EndpointID.parse(src.getString(key)); break;
                    case "b": ps.alias = src.getString(key); break;
                    case "c": ps.digest = src.getString(key); break;
                }
                return;
            }
            case 8: {
                PasswordSettings settings = (PasswordSettings) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": settings.hasSymbol = src.getBoolean(key); break;
                    case "b": settings.phrase = src.getString(key); break;
                    case "c": settings.hasDigit = src.getBoolean(key); break;
                    case "d": settings.minLength = src.getLong(key); break;
                    case "e": settings.maxLength = src.getLong(key); break;
                }
                return;
            }
            case 9: {
                Map histogram = (Map) target;
                List changed = (List) context;
                Match m = (Match) item;
                boolean found = false;
                // Scans the lists in histogram until an equal Match turns up, so the cost grows
                // with the total number of stored matches.
                for (Object value : histogram.values()) {
                    for (Object o2 : (List) value) {
                        Match m2 = (Match) o2;
                        if (m2.equals(m)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // Only unseen matches are recorded. The same unseen match passed twice is added
                // twice.
                if (!found) {
                    changed.add(m);
                }
                return;
            }
            case 10: {
                Configuration m = (Configuration) target;
                List<Object> outputs = (List<Object>) context;
                String s = (String) item;
                // The string is a lookup key into the feedback resource of the nbvcxz
                // Configuration, and the resolved text, not the key, lands in outputs.
                outputs.add(m.getFeedbackResource().getString(s));
                return;
            }
            case 11: {
                PendingEvent event = (PendingEvent) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                // Keys b, d and e have no branch here and are skipped.
                switch (key) {
                    case "a": event.orderId = src.getString(key); break;
                    case "c": event.count = src.getLong(key); break;
                    case "f": event.timestamp = src.getLong(key); break;
                    case "g": event.enabled = src.getBoolean(key); break;
                    case "h": event.note = src.getString(key); break;
                    // Nested object i is read into a new Batch by a kind 13 dispatcher over that
                    // sub-object and then stored as details.
                    case "i": { JsonObject obj = src.getJSONObject(key); Batch batch = new Batch(); obj.keySet().forEach(new FieldDispatcher(batch, obj)); event.details = batch; } break;
                }
                return;
            }
            case 12: {
                Envelope env = (Envelope) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": env.type = src.getInt(key); break;
                    case "b": env.message = src.getString(key); break;
                    // Builds a fresh items list and copies each string in order.
                    case "c": JsonArray arr = src.getJSONArray(key); env.items = new ArrayList<>(); for (int i = 0; i < arr.length(); i++) { env.items.add(arr.getString(i)); } break;
                    case "d": env.token = FederationID.parse(src.getString(key)); break;
                    case "e": env.timestamp = src.getLong(key); break;
                }
                return;
            }
            case 13: {
                Batch batch = (Batch) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": batch.count = src.getInt(key); break;
                    // Appends to the existing entries of batch rather than replacing them, parsing
                    // each element from its JSON object.
                    case "b": JsonArray arr = src.getJSONArray(key); for (int i = 0; i < arr.length(); i++) { batch.entries.add(ConversationId.fromData(arr.getJSONObject(i))); } break;
                    case "c": batch.errorCount = src.getInt(key); break;
                }
                return;
            }
            case 14: {
                Subscription sub = (Subscription) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    // An unrecognised state is logged at FINE and mapped to unknown. The catch
                    // reads the string a second time for the log message.
                    case "a": try { sub.state = RecordSet.valueOf(src.getString(key)); } catch (Exception e) { Subscription.logger.log(Level.FINE, "Unknown subscription state {0}", src.getString(key)); sub.state = RecordSet.unknown; } break;
                    case "b": sub.product = src.getString(key); break;
                    case "c": sub.transactionId = src.getString(key); break;
                    // Only these two exceptions map to Store.unknown. Other failures, such as one
                    // from getString, propagate to the caller.
                    case "d": try { sub.store = Store.valueOf(src.getString(key)); } catch (EnumConstantNotPresentException | IllegalArgumentException e) { sub.store = Store.unknown; } break;
                    case "e": sub.expiresAt = src.getLong(key); break;
                    case "f": sub.orderRef = src.getString(key); break;
                    case "g": sub.receipt = src.getString(key); break;
                    case "h": sub.productId = src.getString(key); break;
                    case "i": sub.offerId = src.getString(key); break;
                    case "j": sub.autoRenew = src.getBoolean(key); break;
                    // Reads nested object k into a new Batch, the same way as in kind 11, and
                    // stores it as info.
                    case "k": JsonObject obj = src.getJSONObject(key); Batch batch = new Batch(); obj.keySet().forEach(new FieldDispatcher(batch, obj)); sub.info = batch; break;
                }
                return;
            }
            case 15: {
                SubscriptionManager manager = (SubscriptionManager) target;
                Map inverted = (Map) context;
                EndpointID id = (EndpointID) item;
                // loadSubscriber may return null or a record with no endpoint, and such ids are
                // skipped rather than grouped.
                Endpoint endpoint = manager.loadSubscriber(id);
                // computeIfAbsent creates the list from ContainerFactory.listFactoryN the first
                // time an endpoint appears, so ids for the same endpoint collect in one list. For
                // example, ids x and y both on endpoint E give inverted {E=[x, y]}.
                if ((endpoint != null) && (endpoint.endpoint != null)) {
                    ((List) inverted.computeIfAbsent(endpoint.endpoint, ContainerFactory.listFactoryN)).add(id);
                }
                return;
            }
            case 16: {
                SubscriptionManager manager = (SubscriptionManager) target;
                CopyOnWriteArrayList addTo = (CopyOnWriteArrayList) context;
                String key = (String) item;
                // An affiliate with no entry in subscribersByAffiliate adds nothing.
                List ids = manager.subscribersByAffiliate.get(key);
                if (ids != null) {
                    // addAllAbsent skips ids already in addTo, so overlapping affiliate lists
                    // still yield each id once.
                    addTo.addAllAbsent(ids);
                }
                return;
            }
            case 17: {
                DeviceRecord record = (DeviceRecord) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    // Any failure to read or match the type name falls back to DeviceType.unknown.
                    case "a": try { record.type = DeviceType.valueOf(src.getString(key)); } catch (Exception e) { record.type = DeviceType.unknown; } break;
                    case "b": record.characteristic = Characteristic.fromJsonObject(src.getJSONObject(key)); break;
                    case "c": record.channel = src.getInt(key); break;
                    // Appends to the existing values list, one EndpointID per string.
                    case "d": JsonArray array = src.getJSONArray(key); for (int i = 0; i < array.length(); i++) { record.values.add(EndpointID.parse(array.getString(i))); } break;
                    case "e": record.timestamp = src.getLong(key); break;
                }
                return;
            }
            case 18: {
                IndexedIntPairs pairs = (IndexedIntPairs) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    // Writes element i of the JSON array into slot i of the existing minValues,
                    // and case b does the same for maxValues. The JSON array may therefore hold at
                    // most as many elements as the target array.
                    case "a": { JsonArray arr = src.getJSONArray(key); for (int i = 0; i < arr.length(); i++) { pairs.minValues[i] = arr.getInt(i); } break; }
                    case "b": { JsonArray arr = src.getJSONArray(key); for (int i = 0; i < arr.length(); i++) { pairs.maxValues[i] = arr.getInt(i); } break; }
                    case "c": pairs.size = src.getInt(key); break;
                }
                return;
            }
            case 19: {
                ValueRef vr = (ValueRef) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    // A missing or unreadable code defaults to 1.
                    case "a": try { vr.code = src.getInt(key); } catch (Exception e) { vr.code = 1; } break;
                    case "b": vr.characteristic = Characteristic.fromJsonObject(src.getJSONObject(key)); break;
                }
                return;
            }
            case 20: {
                Update update = (Update) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": update.characteristic = Characteristic.fromJsonObject(src.getJSONObject(key)); break;
                    // An unreadable index defaults to 1, as ValueRef.code does.
                    case "b": try { update.index = src.getInt(key); } catch (Exception e) { update.index = 1; } break;
                    case "c": update.count = src.getInt(key); break;
                    case "d": update.stamp = src.getLong(key); break;
                }
                return;
            }
            case 21: {
                Measurement m = (Measurement) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": m.start = src.getDouble(key); break;
                    case "b": m.end = src.getDouble(key); break;
                    case "c": m.step = src.getDouble(key); break;
                    case "d": {
                        // Each element may be a JSON number or a numeric string. For example, [1,
                        // "2.5"] sets samples[0] to 1.0 and samples[1] to 2.5.
                        JsonArray lv = src.getJSONArray(key);
                        for (int i = 0; i < lv.length(); i++) {
                            double[] values = m.samples;
                            // Лишние элементы массива, не помещающиеся в values, пропускаются
                            if (i < values.length) {
                                Object element = lv.get(i);
                                double number;
                                try {
                                    number = element instanceof Number ? ((Number) element).doubleValue()
                                            : Double.parseDouble((String) element);
                                } catch (NumberFormatException e) {
                                    // A non-numeric string surfaces as a ReaderException that
                                    // names its index, for example "JSONArray[3] is not a
                                    // number.".
                                    throw new ReaderException("JSONArray[" + i + "] is not a number.");
                                }
                                values[i] = number;
                            }
                        }
                        break;
                    }
                }
                return;
            }
            case 22: {
                DatabaseVersionSynchronizer sync = (DatabaseVersionSynchronizer) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                // Each key is parsed as an EndpointID. put replaces any counter already stored for
                // that endpoint with a new AtomicLong holding the value read.
                sync.versions.put(EndpointID.parse(key), new AtomicLong(src.getLong(key)));
                return;
            }
            case 23: {
                EndpointID retryOne = (EndpointID) target;
                CopyOnWriteArrayList states = (CopyOnWriteArrayList) context;
                EndpointState endpointState = (EndpointState) item;
                // Objects.equals accepts null on either side, so a state with a null endpoint
                // matches only when retryOne is also null.
                if (Objects.equals(endpointState.endpoint, retryOne)) {
                    // remove drops the first equal element, and the copy-on-write list copies its
                    // backing array on each removal.
                    states.remove(endpointState);
                }
                return;
            }
            case 24: {
                ConversationAgent agent = (ConversationAgent) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                ConversationId cid = ConversationId.fromJsonString(key);
                // Decisions are parsed only for conversations the manager does not yet hold.
                // Conversations it already has are logged at FINE and skipped.
                if (ConversationManager.getConversation(cid) == null) {
                    JsonObject decisionObj = src.getJSONObject(key);
                    ConversationDecisions cd = new ConversationDecisions();
                    // StateFieldReader fills cd from each key of the nested decision object.
                    decisionObj.keySet().forEach(new StateFieldReader(cd, decisionObj, 0));
                    agent.pendingDecisions.put(cid, cd);
                } else {
                    ConversationAgent.LOG.log(Level.FINE, "Found pending conversation {0} that we already have resolved", cid);
                }
                return;
            }
            case 25: {
                FederationID federationId = (FederationID) target;
                ArrayList ids = (ArrayList) context;
                FederationID other = (FederationID) item;
                // Federations that EndpointManager already knows or has are excluded before the
                // ordering test.
                if (!EndpointManager.isFederationKnown(other) && !EndpointManager.hasFederation(other)) {
                    // Compares the uuid strings lexically, and other is kept when the uuid of
                    // federationId sorts before or equal to it. For example, federationId "10…"
                    // and other "20…" give compareTo < 0, so other is added. With the two swapped,
                    // it is not.
                    boolean notGreater = other == null || federationId.uuid.toString().compareTo(other.uuid.toString()) <= 0;
                    if (notGreater) {
                        ids.add(other);
                    }
                }
                return;
            }
            case 26: {
                MarkerStats ms = (MarkerStats) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": ms.firstId = src.getLong(key); break;
                    case "b": ms.lastId = src.getLong(key); break;
                }
                return;
            }
            case 27: {
                Map map = (Map) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                // Keys that are not FieldType constant names, and values that getBytes cannot
                // read, are skipped without notice, so map holds only recognised fields.
                try {
                    map.put(FieldType.valueOf(key), src.getBytes(key));
                } catch (Exception e) {
                }
                return;
            }
            case 28: {
                ProjectionBatch batch = (ProjectionBatch) target;
                JsonObject src = (JsonObject) context;
                String key = (String) item;
                switch (key) {
                    case "a": batch.key = src.getString(key); break;
                    case "b": {
                        JsonArray arr = src.getJSONArray(key);
                        for (int i = 0; i < arr.length(); i++) {
                            // Each array element is an object read into a new ProjectionRecord by
                            // a ParsedFieldConsumer and then appended to items.
                            JsonObject obj = arr.getJSONObject(i);
                            ProjectionRecord record = new ProjectionRecord();
                            obj.keySet().forEach(new ParsedFieldConsumer(record, obj));
                            batch.items.add(record);
                        }
                        break;
                    }
                    // A missing or unrecognised status is treated as success.
                    case "c": try { batch.status = SyncStatus.valueOf(src.getString(key)); } catch (Exception e) { batch.status = SyncStatus.success; } break;
                }
                return;
            }
        }
        // Only kind 29 reaches this point, with target holding the signet list and context the
        // logger.
        List<Signet> signets = (List<Signet>) target;
        Logger log = (Logger) context;
        byte[] v = (byte[]) item;
        try {
            // A byte array that Signet.fromBytes rejects is logged at INFO and skipped, so one bad
            // entry does not stop the rest.
            signets.add(Signet.fromBytes(v));
        } catch (Exception e) {
            log.log(Level.INFO, "Failed to extract signet", e);
        }
    }
}
