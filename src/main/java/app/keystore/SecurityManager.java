/*
 * Holds the device's unlock password and EC key vault in a lazily built singleton, and serves the
 * app with pooled JCA objects for signing, verifying, ECIES key wrapping and AES payload work,
 * each taken from a queue and handed back after use. Unlocking and password changes run under
 * PASSWORD_LOCK and reach the vault through getKeyVault and saveKeyVault under KEYSTORE_LOCK. Each
 * password change posts a credential holding an encrypted recovery code to a jump gate
 * conversation, and recoverPassword checks a time-based code before returning the stored value.
 * Password strength is rated with nbvcxz, and zeroize starts wipe tasks in a fixed order before
 * deleting the data directory.
 */
package app.keystore;

import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.dispatch.Envelope;
import app.dispatch.FieldDispatcher;
import app.dispatch.RelayPacket;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.lifecycle.ListAdder;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.model2.ActionType;
import app.model2.ItemType;
import app.passwordcheck.AgeBuckets;
import me.gosimple.nbvcxz.scoring.Result;
import me.gosimple.nbvcxz.resources.DictionaryUtil;
import me.gosimple.nbvcxz.resources.Feedback;
import me.gosimple.nbvcxz.resources.AdjacencyGraph;
import me.gosimple.nbvcxz.resources.AdjacencyGraphUtil;
import me.gosimple.nbvcxz.resources.Dictionary;
import me.gosimple.nbvcxz.resources.Configuration;
import me.gosimple.nbvcxz.Nbvcxz;
import me.gosimple.nbvcxz.matching.PasswordMatcher;
import me.gosimple.nbvcxz.matching.DateMatcher;
import me.gosimple.nbvcxz.matching.match.DateMatch;
import me.gosimple.nbvcxz.matching.match.DictionaryMatch;
import me.gosimple.nbvcxz.matching.DictionaryMatcher;
import me.gosimple.nbvcxz.matching.match.Match;
import me.gosimple.nbvcxz.matching.match.RepeatMatch;
import me.gosimple.nbvcxz.matching.RepeatMatcher;
import me.gosimple.nbvcxz.matching.SeparatorMatcher;
import me.gosimple.nbvcxz.matching.SequenceMatcher;
import me.gosimple.nbvcxz.matching.match.SequenceMatch;
import me.gosimple.nbvcxz.matching.match.SpacialMatch;
import me.gosimple.nbvcxz.matching.SpacialMatcher;
import me.gosimple.nbvcxz.matching.YearMatcher;
import me.gosimple.nbvcxz.matching.match.YearMatch;
import app.salutation.Navigator;
import app.sync.DecisionReason;
import app.telemetry.TelemetryEvent;
import app.text.JsonArray;
import app.text.JsonObject;
import app.text.ReaderException;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.util2.AppUtils;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Central place for the app's keys, ciphers, password handling and
 * zeroization.
 */
public final class SecurityManager implements ConversationListener {

    /**
     * Find the Signet of given packet source address
     *
     * @param endpointID id of peer
     * @return {@link Signet} or null if not found
     */
    public final Signet findPeer(EndpointID endpointID) {
        Signet ret = null;
        // Registered endpoints win: the signet list is scanned only when EndpointManager knows no
        // endpoint for the id, and the first signet whose endpointId is Objects.equals to it is
        // returned, so a null id matches a signet with a null endpointId.
        NodeSettings ep = EndpointManager.getEndpoint(endpointID);
        if (ep == null) {
            for (Signet s : Navigator.INSTANCE.signets) {
                if (Objects.equals(s.endpointId, endpointID)) {
                    ret = s;
                    break;
                }
            }
        } else {
            ret = ep.identity;
        }
        return ret;
    }

    /**
     * Find the Signet of the sender of a packet
     *
     * @param packet received packet
     * @return {@link Signet} or null if not found
     */
    public final Signet findSender(RelayPacket packet) {
        // Resolution uses only the packet's claimed source; nothing here checks the signature,
        // which is verifySignature's job.
        return findPeer(packet.source);
    }

    /**
     * Initialization-on-demand holder: INSTANCE is built when Holder is first touched, normally
     * through getInstance, and JVM class initialization makes that happen once even under
     * concurrent first calls.
     */
    public static class Holder {

        /**
         * Because the constructor can throw RuntimeException, such a failure surfaces at first
         * access as ExceptionInInitializerError, and every later access gets NoClassDefFoundError.
         */
        public static final SecurityManager INSTANCE = new SecurityManager();
    }

    public static SecurityManager getInstance() {
        return Holder.INSTANCE;
    }
    public static final Logger LOG = Logger.getLogger(SecurityManager.class.getSimpleName());
    /**
     * One monitor per concern. Nesting seen here: setPassword and storePassword hold PASSWORD_LOCK
     * and then take KEYSTORE_LOCK through getKeyVault or saveKeyVault, and STATS_LOCK through the
     * statistics methods; keep that order in new code to avoid deadlock.
     */
    public static final Object PASSWORD_LOCK = new Object(), KEYSTORE_LOCK = new Object(), STATS_LOCK = new Object(), ZEROIZER_LOCK = new Object(), ZEROIZE_LOCK = new Object(), RECOVER_LOCK = new Object();
    /**
     * accessOrder is false, so entries stay in insertion order and reads never move them; the
     * override evicts the oldest inserted key as soon as a put makes the size 257. LinkedHashMap
     * is not synchronized, so concurrent users must lock around it.
     */
    public static final LinkedHashMap<Integer, Boolean> LRU_CACHE = new LinkedHashMap<Integer, Boolean>(257, .75F, false) {
        @Override
        public boolean removeEldestEntry(Map.Entry<Integer, Boolean> eldest) {
            return size() > 256;
        }
    };
    /**
     * Current unlock password. Replaced by setPassword and storePassword under PASSWORD_LOCK, used
     * as the vault password by getKeyVault and saveKeyVault and as the plaintext of
     * computeRecoveryCode, and dropped by shutdown.
     */
    public char[] password;
    // caches
    public KeyVault keyVault;
    /**
     * Cached strength estimator built by estimatePasswordStrength; set to null wherever the
     * password or its history changes so the next estimate rebuilds it.
     */
    public Nbvcxz estimator;
    /**
     * Id of the signing key: the creation time set by regenerateKeyVault, or lastId() after a
     * load. getSigner passes it to privateKeyOf.
     */
    public Long keyTimestamp;
    /**
     * Records whether the cached estimator was built with the current password in its exclusion
     * list, so a call with the other flag value forces a rebuild.
     */
    public boolean oldPasswordsIncluded = false;
    //pools
    public final ConcurrentLinkedQueue<KeyGenerator> keyGenerators = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<Cipher> temporalKeyEncrypters = new ConcurrentLinkedQueue<>(), temporalKeyDecrypters = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<Cipher> payloadEncrypters = new ConcurrentLinkedQueue<>(), payloadDecrypters = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<KeyFactory> keyFactories = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<Signature> signers = new ConcurrentLinkedQueue<>();
    /**
     * Creation counters only ever increase; they feed the INFO log lines and count instances
     * created, not instances alive or pooled.
     */
    public final AtomicLong keyGeneratorCount = new AtomicLong(), temporalEncrypterCount = new AtomicLong(), temporalDecrypterCount = new AtomicLong(), payloadEncrypterCount = new AtomicLong(), payloadDecrypterCount = new AtomicLong(), signerCount = new AtomicLong();
    // placeholder: supply the deployment's 32-byte salt
    public final byte[] fixedSalt = new byte[32];
    /**
     * HKDF info input for deriveKey. It enters every derivation, so altering any byte makes every
     * stored salt$hash pair from hashWithSalt fail verifyHash.
     */
    public final byte[] hkdfInfo = new byte[]{(byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64, (byte) 31, (byte) 31, (byte) 64, (byte) 64};

    /**
     * Consecutive failed unlocks, updated under PASSWORD_LOCK. setPassword resets it only after an
     * unlock outside recovery mode with a non-negative time to live, and wipes once the count has
     * already passed 50, i.e. on the 52nd failure in a row.
     */
    public long failedAttempts = 0;
    /**
     * Progress flags polled once a second by zeroize; volatile so that a write from a wipe thread
     * becomes visible to that loop.
     */
    public volatile boolean endpointsWiped = false, conversationsWiped = false, messagesWiped = false;
    /**
     * The BouncyCastle instance installed by the constructor; every getInstance call here names it
     * explicitly rather than relying on provider order.
     */
    public final Provider provider;
    /**
     * Encrypted key vault; its hash via hashFile also keys recovery codes and the TOTP secret, so
     * any rewrite of this file changes later codes.
     */
    public final File keyVaultFile;

    /**
     * Creates instance
     */
    public SecurityManager() {
        // Any registered "BC" provider is removed first because Security.insertProviderAt does
        // nothing and returns -1 when a provider of that name is already installed; removing it
        // lets the fresh instance take position 1.
        Security.removeProvider("BC");
        try {
            // Only checks that the class can be loaded; if it cannot, construction fails with
            // RuntimeException.
            Class.forName("sun.security.jca.Providers");
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(String.format("%s to patch not found.", "sun.security.jca.Providers"), ex);
        }
        BouncyCastleProvider prov = new BouncyCastleProvider();
        // Position 1 is the most preferred provider, so lookups elsewhere that name no provider
        // may also resolve to this instance.
        Security.insertProviderAt(prov, 1);
        provider = prov;
        // The result of mkdirs is ignored; if the directory cannot be made, the failure shows up
        // later when the vault file is read or written.
        File configDirectory = new File(OSAdapter.getDataDirectory(), "security");
        configDirectory.mkdirs();
        keyVaultFile = new File(configDirectory, "42-24");
    }

    /**
     * Given a Signet and signature verify packet source address
     *
     * @param signer Sender of packet
     * @param packet received {@link RelayPacket}
     * @return true if verified
     */
    public boolean verifySignature(Signet signer, RelayPacket packet) {
        // A null signer skips verification and is logged as an unknown source. The signature is
        // checked over encryptedPayload alone.
        if (signer != null) {
            // Verifiers come from the signers pool shared with getSigner; initVerify resets
            // whatever mode a pooled instance had, and the finally block returns it.
            Signature verifier = getVerifier();
            try {
                verifier.initVerify(parsePublicKey(signer.publicKey));
                verifier.update(packet.encryptedPayload);
                return verifier.verify(packet.signature);
            } catch (InvalidKeyException | SignatureException | NullPointerException | IllegalStateException ex) {
                // After a caught failure control falls through, so both this message and the
                // unknown-source message are logged and false is returned.
                LOG.log(Level.SEVERE, "Signature failure -> " + packet.source, ex);
            } finally {
                signers.add(verifier);
            }
        }
        LOG.log(Level.SEVERE, "Packet received from unknown source {0}", packet.source);
        return false;
    }

    /**
     * Verifies the zeroization password
     *
     * @param oldPassword password to check
     * @return true if it matches the stored zeroization password
     */
    public boolean verifyZeroizePassword(final String oldPassword) {
        // loadZeroizerModel creates and saves an empty model if none exists; while hasSymbol is
        // unset no input matches. phrase must be a salt$hash string as produced by hashWithSalt.
        PasswordSettings model = loadZeroizerModel();
        if (model.hasSymbol) {
            return verifyHash(oldPassword, model.phrase);
        } else {
            return false;
        }
    }

    /**
     * Derive a key from a password with HKDF-SHA256
     *
     * @param password String which will be converted to the key
     * @param salt used to generate key
     * @return base64 representation of the derived key
     */
    public String deriveKey(final String password, final byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Rejected with an unchecked IllegalArgumentException, not one of the declared exceptions,
        // so callers such as verifyHash and hashPassword see it propagate.
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Empty passwords are not supported.");
        }
        // HKDF-SHA256 with the password bytes as input keying material, the given salt and
        // hkdfInfo; the 32 output bytes become a 44-character Base64 string ending in one '='.
        HKDFBytesGenerator hkdf = new HKDFBytesGenerator(new SHA256Digest());
        hkdf.init(new HKDFParameters(password.getBytes(), salt, hkdfInfo));
        byte[] hashBytes = new byte[32];
        hkdf.generateBytes(hashBytes, 0, hashBytes.length);
        return Base64.getEncoder().encodeToString(hashBytes);
    }

    /**
     * Create a hash of the lower-cased password with the fixed salt.
     *
     * @param password
     * @return base64 representation of the hashed password
     */
    public String hashPassword(final String password) {
        // Lower-casing first makes "Secret" and "secret" hash alike. A null password throws
        // NullPointerException and an empty one the IllegalArgumentException from deriveKey;
        // neither is caught here.
        try {
            return deriveKey(password.toLowerCase(), fixedSalt);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
            return password;
        }
    }

    /**
     * Unlocks the key vault with the supplied password (or, in recovery mode,
     * with the password recovered from a recovery code) and estimates how long
     * the password resists guessing.
     *
     * @param proposedPassword password or recovery code
     * @return HackTimeUnit approximate time to hack
     */
    public HackTimeUnit setPassword(final String proposedPassword) {
        // changePassword is the default: it is returned when the unlock works but the estimated
        // life of the password has run out or recovery mode is on.
        HackTimeUnit result = HackTimeUnit.changePassword;
        synchronized (PASSWORD_LOCK) {
            char[] previous = password;
            // In recovery mode the input is first tried as a base-32 recovery code; when that
            // yields null or throws, for example ValidationException from a non-base-32 character,
            // the input is used literally.
            if (hasLockFile()) {
                try {
                    String pass = decryptRecoveryPassword(proposedPassword);
                    if (pass != null) {
                        password = pass.toCharArray();
                    } else {
                        password = proposedPassword.toCharArray();
                    }
                } catch (Exception ex) {
                    password = proposedPassword.toCharArray();
                }
            } else {
                password = proposedPassword.toCharArray();
            }
            // A password is accepted when no vault is loaded yet, no earlier password is held, or
            // it equals the held one; otherwise the held password is restored, so once unlocked
            // only the same password passes.
            boolean accepted = keyVault == null || previous == null || Arrays.equals(previous, password);
            if (accepted) {
                // getKeyVault returns the loaded vault or loads it with the password just set; a
                // load failure leaves keyVault null, the attempt is counted as failed below, and
                // password keeps the tried value.
                keyVault = getKeyVault();
            } else {
                password = previous;
            }
            if (accepted && keyVault != null) {
                // start counts successful unlocks; end, written by storePassword, is when the
                // password was last set, in epoch seconds.
                LongPair stats = loadAccountStatistics();
                stats.start++;
                saveAccountStatistics(stats);
                try {
                    // Strength is rated on the text as typed, not on a password recovered from a
                    // code.
                    PasswordAnalysis analysis = estimatePasswordStrength(proposedPassword, false);
                    double now = TimeUnit.MILLISECONDS.toSeconds(OSAdapter.getTimestamp());
                    // Time to live is the seconds to crack minus the seconds since the password
                    // was set. For example secondsToHack 1,000,000 with the password set 200,000 s
                    // ago gives 800,000 and an age bucket; set 2,000,000 s ago it gives -1,000,000
                    // and changePassword.
                    double timeToLive = analysis.secondsToHack + stats.end - now;
                    if (!(timeToLive < 0d) && !hasLockFile()) {
                        failedAttempts = 0;
                        estimator = null;
                        result = AgeBuckets.toAgeUnit(timeToLive);
                    }
                    return result;
                } catch (Exception ex) {
                    // An estimator failure counts as a failed attempt; once more than 50 have
                    // accumulated, zeroize runs while PASSWORD_LOCK is still held.
                    if (failedAttempts++ > 50) {
                        zeroize();
                    }
                }
            } else if (failedAttempts++ > 50) {
                AppUtils.deleteRecursively(OSAdapter.getDataDirectory());
                LOG.log(Level.SEVERE, "System wiped");
                OSAdapter.backend.close();
            }
            result = HackTimeUnit.fail;
        }
        return result;
    }

    /**
     * Use supplied information to locate recovery information and create an
     * appropiate response
     *
     * @param ownerId Who
     * @param token time-based recovery code
     * @return the stored recovery code, or an error message
     */
    public String recoverPassword(EndpointID ownerId, String token) {
        // RECOVER_LOCK serialises checks. Every failure, whether no credential, a non-numeric
        // token or no matching code, ends with the same error text, and a known owner endpoint is
        // sent a notification.
        synchronized (RECOVER_LOCK) {
            String message = "Invalid recover password supplied";
            StoredCredential container = findRecoveryContainer(ownerId);
            if (container != null) {

                try {
                    String digest = container.alias;
                    // parseInt drops leading zeros, so the "%06d" form from
                    // generateRecoveryPassword, e.g. "004821", compares equal to 4821; a
                    // non-numeric token throws and is logged below.
                    int candidate = Integer.parseInt(token);
                    Integer matched = null;
                    // With 60 s tolerance and 30 s steps the loop tests five instants: now-60 s,
                    // now-30 s, now, now+30 s and now+60 s, so a code from up to two steps earlier
                    // or later still matches.
                    long timeoutDuration = TimeUnit.SECONDS.toMillis(60);
                    long now = OSAdapter.getTimestamp();
                    long start = now;
                    long stop = now;
                    if (timeoutDuration > 0) {
                        start = start - timeoutDuration;
                        stop = stop + timeoutDuration;
                    }
                    long timeWindow = TimeUnit.SECONDS.toMillis(30);
                    for (long when = start; when <= stop; when = when + timeWindow) {
                        int value = computeTotp(digest, when);
                        if (value == candidate) {
                            matched = value;
                            break;
                        }
                    }
                    if (matched != null) {
                        // Returns the credential's digest on a match; callers get either that
                        // value or the error text, both as plain Strings.
                        return container.digest;
                    }
                } catch (Exception ex) {
                    LOG.log(Level.WARNING, "Fault in validating recovery password", ex);
                }
            }
            // Only endpoints EndpointManager knows are notified; the event payload names the owner
            // whose recovery was attempted.
            if (EndpointManager.getEndpoint(ownerId) != null) {
                LOG.log(Level.FINE, "Informing {0} of invalid attempt to recover password", ownerId);
                Transporter transporter = Transporter.Holder.INSTANCE;
                EndpointID self = EndpointManager.getSelfId();
                TelemetryEvent event = new TelemetryEvent(3);
                event.payload = ownerId;
                transporter.sendMessage(ownerId, app.dispatch.Message.newPutSystemNotification(self, ownerId, event));
            }
            return message;
        }
    }

    /**
     * Locates the recovery credential that the given endpoint stored in a jump
     * gate of its federation.
     *
     * @param ownerId endpoint whose credential is looked up
     * @return the credential or null if not found
     */
    public final StoredCredential findRecoveryContainer(EndpointID ownerId) {
        // Walks every jump gate conversation in the owner's federation and every message in it,
        // returning the first credential whose key equals ownerId. An owner without a federation
        // gives null at once; messages that cannot be recovered or have no descriptor are skipped.
        FederationID federation = EndpointManager.getFederationId(ownerId);
        if (federation != null) {
            for (ConversationId id : ConversationManager.getConversationsOfType(ProductArea.jumpGate)) {
                if (Objects.equals(id.domain, federation)) {
                    Conversation conversation = ConversationManager.getConversation(id);
                    if (conversation != null) {
                        for (MessageKey key : conversation.getMessageKeys()) {
                            ChunkRecord record = MessageManager.recoverMessage(key);
                            if (record != null) {
                                Message message = record.descriptor;
                                if (message != null) {
                                    StoredCredential credential = message.getPartHeader();
                                    if (credential.key.equals(ownerId)) {
                                        return credential;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Generates a secret AES key whose first byte is not zero.
     *
     * @return new secret key
     */
    public final SecretKey generateAesKey() {
        // Pooled generator, created for 256-bit AES when the pool is empty; it goes back to the
        // pool in finally.
        KeyGenerator keyGen = keyGenerators.poll();
        if (keyGen == null) {
            try {
                keyGen = KeyGenerator.getInstance("AES", provider);
                keyGen.init(256);
                LOG.log(Level.INFO, "Created keyGenerator {0}", keyGeneratorCount.incrementAndGet());
            } catch (NoSuchAlgorithmException ex) {
                LOG.log(Level.SEVERE, "Failed to get key generator", ex);
            }
        }
        try {
            SecretKey key;
            // Keys whose first encoded byte is zero are discarded and regenerated, about one key
            // in 256, so every returned key starts with a non-zero byte.
            do {
                key = keyGen.generateKey();
            } while (key.getEncoded()[0] == 0);
            return key;
        } finally {
            keyGenerators.add(keyGen);
        }
    }

    /*
     * Estimates the strength of a password; previous passwords, and the
     * current one if requested, count as restricted dictionary entries.
     *
     * @param password password to rate
     */
    public PasswordAnalysis estimatePasswordStrength(final String password, boolean allowOldPasswords) {
        // Rebuilt only when no estimator is cached or the cached one was built with the other
        // allowOldPasswords value; otherwise the cached configuration is reused, and history
        // changes are seen only after something sets estimator to null.
        if (estimator == null || oldPasswordsIncluded != allowOldPasswords) {
            Long maxOnlineGuesses = 20_000l;
            List<PasswordMatcher> matchers = new ArrayList<>();
            matchers.add(new DateMatcher());
            matchers.add(new YearMatcher());
            matchers.add(new RepeatMatcher());
            matchers.add(new DictionaryMatcher());
            matchers.add(new SeparatorMatcher());
            matchers.add(new SequenceMatcher());
            matchers.add(new SpacialMatcher());
            double crackTime = ((OSAdapter.getTimestamp() - 1533096000000l) / 3.1556926079999996E10);
            crackTime = crackTime <= 1d ? 0d : crackTime;
            BigDecimal desktops = BigDecimal.valueOf(Math.pow(2d, crackTime / 2d));
            BigDecimal guessesPerSecond = BigDecimal.valueOf(maxOnlineGuesses).divide(BigDecimal.valueOf(20_000), 5, RoundingMode.HALF_UP);
            Map<String, Long> rates = new HashMap<>();
            // Only the ONLINE_UNTHROTTLED rate of 100 guesses per second is configured; the
            // displayed time and secondsToHack below both divide the guess count by it.
            rates.put("ONLINE_UNTHROTTLED", 100l);
            List<Dictionary> dictionaries = new ArrayList<>();
            Map<String, Integer> map;
            map = DictionaryUtil.loadRankedDictionary("passwords.txt");
            dictionaries.add(new Dictionary("passwords", map, false));
            map = DictionaryUtil.loadRankedDictionary("male-names.txt");
            dictionaries.add(new Dictionary("male_names", map, false));
            map = DictionaryUtil.loadRankedDictionary("female-names.txt");
            dictionaries.add(new Dictionary("female_names", map, false));
            map = DictionaryUtil.loadRankedDictionary("surnames.txt");
            dictionaries.add(new Dictionary("surnames", map, false));
            map = DictionaryUtil.loadRankedDictionary("english.txt");
            dictionaries.add(new Dictionary("english", map, false));
            map = new HashMap<>();
            Set<String> set = new HashSet<>();

            // Every distinct word of the eff_large list gets the same rank, half the line count: a
            // 1,000-line file gives each word rank 500. On a read error the message is printed and
            // the dictionary is still added, empty.
            try (InputStream ins = OSAdapter.getResourceStream("dictionaries/eff_large.txt");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins, StandardCharsets.UTF_8))) {
                String entry;
                int i = 0;
                while ((entry = reader.readLine()) != null) {
                    set.add(entry);
                    i++;
                }
                int rank = i / 2;
                for (String k : set) {
                    map.put(k, rank);
                }
            } catch (IOException ex) {
                System.out.println("Error while reading eff_large.txt");
            }
            dictionaries.add(new Dictionary("eff_large", map, false));
            List<AdjacencyGraph> graphs = new ArrayList<>();
            graphs.add(new AdjacencyGraph("Qwerty", AdjacencyGraphUtil.qwerty));
            graphs.add(new AdjacencyGraph("Standard Keypad", AdjacencyGraphUtil.standardKeypad));
            graphs.add(new AdjacencyGraph("Mac Keypad", AdjacencyGraphUtil.macKeypad));
            // Each symbol maps to the letters it may stand for, so a leet spelling such as
            // "p@55w0rd" can still match the dictionary word "password".
            Map<Character, Character[]> leet = new HashMap<>();
            leet.put('4', new Character[]{'a'});
            leet.put('@', new Character[]{'a'});
            leet.put('8', new Character[]{'b'});
            leet.put('(', new Character[]{'c'});
            leet.put('{', new Character[]{'c'});
            leet.put('[', new Character[]{'c'});
            leet.put('<', new Character[]{'c'});
            leet.put('3', new Character[]{'e'});
            leet.put('9', new Character[]{'g'});
            leet.put('6', new Character[]{'g'});
            leet.put('&', new Character[]{'g'});
            leet.put('#', new Character[]{'h'});
            leet.put('!', new Character[]{'i', 'l'});
            leet.put('1', new Character[]{'i', 'l'});
            leet.put('|', new Character[]{'i', 'l'});
            leet.put('0', new Character[]{'o'});
            leet.put('$', new Character[]{'s'});
            leet.put('5', new Character[]{'s'});
            leet.put('+', new Character[]{'t'});
            leet.put('7', new Character[]{'t', 'l'});
            leet.put('%', new Character[]{'x'});
            leet.put('2', new Character[]{'z'});
            // Four-digit years from 1900 through 2029.
            Pattern REFERENCE_YEAR = Pattern.compile("19\\d\\d|200\\d|201\\d|202\\d");//four digit within the last few decades

            // 35 is the minimum entropy, read back below through getMinimumEntropy to decide
            // whether a password passes.
            Configuration strengthConfig = new Configuration(matchers, rates, dictionaries, graphs, leet, REFERENCE_YEAR, 35d, Locale.getDefault(), true, 500l);

            List<String> past = loadPastPasswords();
            Map<String, Integer> map2 = new HashMap<>();
            // Each past password, already lower-case from storePassword, gets rank half the
            // history size; with allowOldPasswords the current password is added too. The
            // dictionary is flagged as an exclusion list, which the feedback step treats as not
            // allowed, and is skipped when empty.
            int pastRank = past.size() / 2;
            past.forEach((s) -> map2.put(s, pastRank));
            if (allowOldPasswords && this.password != null) {
                map2.put(new String(this.password).toLowerCase(), pastRank);
            }
            if (!map2.isEmpty()) {
                dictionaries.add(new Dictionary("old passwords", map2, true));
            }
            estimator = new Nbvcxz(strengthConfig);
            oldPasswordsIncluded = allowOldPasswords;
        }
        Nbvcxz est = estimator;
        Configuration config = est.getConfiguration();
        Result entropy = est.estimate(password);
        Feedback f;
        // Meeting the minimum entropy short-circuits all other feedback; otherwise the longest
        // match chooses the message.
        if (entropy.getEntropy().compareTo(config.getMinimumEntropy()) >= 0) {
            f = new Feedback(config, "main.feedback.minimumMet");
        } else if (password.isEmpty()) {
            f = new Feedback(config, "main.feedback.insecure", "feedback.default.suggestions.useFewWords", "feedback.default.suggestions.noNeedSymbols");
        } else {
            // Strict greater-than keeps the first of several equally long matches.
            Match longest = null;
            for (Match match : entropy.getMatches()) {
                if (longest == null) {
                    longest = match;
                }
                if (match.getLength() > longest.getLength()) {
                    longest = match;
                }
            }
            Configuration resultConfig = entropy.getConfiguration();
            List<String> suggestions = new ArrayList<>();
            if (longest instanceof DateMatch) {
                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.date.warning.dates", "feedback.date.suggestions.avoidDates", "feedback.extra.suggestions.addAnotherWord");
            } else if (longest instanceof YearMatch) {
                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.year.warning.recentYears", "feedback.year.suggestions.avoidYears", "feedback.extra.suggestions.addAnotherWord");
            } else if ((longest instanceof RepeatMatch) && RepeatMatch.class.cast(longest).getRepeatingCharacters().length() == 1) {
                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.repeat.warning.likeAAA", "feedback.repeat.suggestions.avoidRepeated", "feedback.extra.suggestions.addAnotherWord");
            } else if ((longest instanceof RepeatMatch) && RepeatMatch.class.cast(longest).getRepeatingCharacters().length() != 1) {

                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.repeat.warning.likeABCABCABC", "feedback.repeat.suggestions.avoidRepeated", "feedback.extra.suggestions.addAnotherWord");
            } else if (longest instanceof SequenceMatch) {
                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.sequence.warning.sequenceWarning", "feedback.sequence.suggestions.avoidSequences", "feedback.extra.suggestions.addAnotherWord");
            } else if (longest instanceof SpacialMatch) {
                // Keyboard patterns with at least one turn get the short-pattern warning; straight
                // runs get the straight-rows warning.
                if (SpacialMatch.class.cast(longest).getTurns() > 0) {
                    f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.spatial.warning.shortKeyboardPatterns", "feedback.spatial.suggestions.UseLongerKeyboardPattern", "feedback.extra.suggestions.addAnotherWord");
                } else {
                    f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.spatial.warning.straightRowsOfKeys", "feedback.spatial.suggestions.UseLongerKeyboardPattern", "feedback.extra.suggestions.addAnotherWord");
                }
            } else if (longest instanceof DictionaryMatch) {
                DictionaryMatch dm = DictionaryMatch.class.cast(longest);
                String name = dm.getDictionaryName();
                boolean isRestricted = false;
                // A match is restricted when its dictionary, found by name in the result's
                // configuration, is an exclusion list, like the old-passwords dictionary built
                // above.
                for (Dictionary rd : entropy.getConfiguration().getDictionaries()) {
                    if (rd.getDictionaryName().equals(name)) {
                        if (rd.isExclusion() == true) {
                            isRestricted = true;
                            break;
                        }
                    }
                }
                if (isRestricted) {
                    f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.dictionary.warning.passwords.notAllowed", "feedback.dictionary.suggestions.passwords.notAllowed");
                } else {
                    String warning;
                    int rank = dm.getRank();
                    // Rank 1 to 10 is top10, 11 to 100 top100, anything larger veryCommon.
                    if (rank <= 10) {
                        warning = "feedback.dictionary.warning.passwords.top10";
                    } else if (rank <= 100) {
                        warning = "feedback.dictionary.warning.passwords.top100";
                    } else {
                        warning = "feedback.dictionary.warning.passwords.veryCommon";
                    }
                    suggestions.add("feedback.extra.suggestions.addAnotherWord");
                    if (dm.isReversed()) {
                        suggestions.add("feedback.dictionary.suggestions.reversed");
                    }
                    boolean hasLeet = dm.getLeetSubstitution().size() > 0;
                    if (hasLeet) {
                        suggestions.add("feedback.dictionary.suggestions.leet");
                    }

                    String entire_password = entropy.getPassword();
                    double allCount = 0d;
                    double upperCount = 0d;
                    if (entire_password != null) {
                        // Only characters whose upper- and lower-case forms differ are counted, so
                        // digits and symbols are ignored. "PASSWORD1" has 8 of 8 letters upper,
                        // ratio 1.0, giving allUppercase; "Password" has 1 of 8, 0.125, giving
                        // capitalization; all lower-case gives neither.
                        for (int i = 0; i < entire_password.length(); i++) {
                            char c = entire_password.charAt(i);
                            char uc = Character.toUpperCase(c);
                            char lc = Character.toLowerCase(c);
                            if (c != uc || c != lc) {
                                allCount += 1.;
                                if (c == uc) {
                                    upperCount += 1.;
                                }
                            }

                        }
                    }
                    double uppercase_ratio = allCount != 0d ? upperCount / allCount : 0d;
                    String key;
                    if (uppercase_ratio > 0.8) {
                        key = "feedback.dictionary.suggestions.allUppercase";
                        suggestions.add(key);
                    } else if (uppercase_ratio > 0.0 && uppercase_ratio <= 0.2) {
                        key = "feedback.dictionary.suggestions.capitalization";
                        suggestions.add(key);
                    }
                    f = new Feedback(resultConfig, "main.feedback.insecure", warning, suggestions.toArray(new String[suggestions.size()]));
                }
            } else {
                f = new Feedback(resultConfig, "main.feedback.insecure", "feedback.default.suggestions.useFewWords", "feedback.default.suggestions.noNeedSymbols");
            }

        }
        String warning = null;
        // If the warning cannot be resolved it stays null, and a suggestion key without a
        // translation is passed through as the raw key.
        try {
            warning = f.getWarning();
        } catch (Exception ex) {
        }
        List<String> suggestions2 = new ArrayList<>();
        f.getSuggestionKeys().forEach((key) -> {
            String value = key;
            try {
                value = config.getFeedbackResource().getString(key);
            } catch (Exception ex) {
            }
            suggestions2.add(value);
        });
        // Guess-count bucket 0 to 4 at thresholds 1e3, 1e6, 1e8 and 1e10; 5e7 guesses, for
        // instance, gives 2.
        int bucket = entropy.getGuesses().doubleValue() < 1e3 ? 0 : entropy.getGuesses().doubleValue() < 1e6 ? 1 : entropy.getGuesses().doubleValue() < 1e8 ? 2 : entropy.getGuesses().doubleValue() < 1e10 ? 3 : 4;
        String estimatedTime;
        Configuration resultConfig = entropy.getConfiguration();
        ResourceBundle translation = resultConfig.getMainResource();
        long guesses_per_second = resultConfig.getGuessTypes().get("ONLINE_UNTHROTTLED");
        // Seconds to crack at the configured online rate, e.g. 12,000 guesses / 100 = 120 s.
        double seconds = entropy.getGuesses().doubleValue() / guesses_per_second;
        long result;
        String timeMeasure;
        // Picks the largest unit, years down to seconds, in which the value is at least 1 and
        // truncates it; a decade or more uses the greaterDecades text, or "> 10" plus the years
        // word when that key is missing. With 120 s, once larger units fall below 1, 120 / 60
        // gives "2" and the minutes text.
        if (Double.compare(seconds / AgeBuckets.DECADE_SECONDS, 1d) < 0) {
            double value = seconds / AgeBuckets.YEAR_SECONDS;
            if (Double.compare(value, 1d) >= 0) {
                result = (long) value;
                timeMeasure = "main.estimate.years";
                estimatedTime = "" + result + " " + translation.getString(timeMeasure);
            } else {
                value = seconds / AgeBuckets.MONTH_SECONDS;
                if (Double.compare(value, 1d) >= 0) {
                    result = (long) value;
                    timeMeasure = "main.estimate.months";
                    estimatedTime = "" + result + " " + translation.getString(timeMeasure);
                } else {
                    value = seconds / AgeBuckets.DAY_SECONDS;
                    if (Double.compare(value, 1d) >= 0) {
                        result = (long) value;
                        timeMeasure = "main.estimate.days";
                        estimatedTime = "" + result + " " + translation.getString(timeMeasure);
                    } else {
                        value = seconds / AgeBuckets.HOUR_SECONDS;
                        if (Double.compare(value, 1d) >= 0) {
                            result = (long) value;
                            timeMeasure = "main.estimate.hours";
                            estimatedTime = "" + result + " " + translation.getString(timeMeasure);
                        } else {
                            value = seconds / 60.0;
                            if (Double.compare(value, 1d) >= 0) {
                                result = (long) value;
                                timeMeasure = "main.estimate.minutes";
                                estimatedTime = "" + result + " " + translation.getString(timeMeasure);
                            } else {
                                if (Double.compare(seconds, 1d) >= 0) {
                                    result = (long) seconds;
                                    timeMeasure = "main.estimate.seconds";
                                    estimatedTime = "" + result + " " + translation.getString(timeMeasure);
                                } else {
                                    timeMeasure = "main.estimate.instant";
                                    estimatedTime = translation.getString(timeMeasure);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            timeMeasure = "main.estimate.greaterDecades";
            estimatedTime = translation.containsKey(timeMeasure) ? translation.getString(timeMeasure) : "> 10 " + translation.getString("main.estimate.years");
        }
        // Same value as seconds above; setPassword compares it with the time since the password
        // was set.
        double secondsToHack = entropy.getGuesses().doubleValue() / entropy.getConfiguration().getGuessTypes().get("ONLINE_UNTHROTTLED");
        return new PasswordAnalysis(
                warning,
                suggestions2,
                bucket,
                estimatedTime,
                secondsToHack,
                password
        );
    }

    /**
     * Invalidates password cache
     */
    public synchronized void shutdown() {
        // Holds only this instance's monitor, which no other method here takes, so it does not
        // wait for threads inside PASSWORD_LOCK or KEYSTORE_LOCK. Cleared pools refill on demand
        // and the creation counters keep counting.
        LOG.log(Level.INFO, "Security Manager Shutting Down");
        // Detaching stops later jump-gate callbacks from starting recovery threads.
        ConversationManager.listeners.remove(this);
        keyVault = null;
        estimator = null;
        password = null;
        keyTimestamp = null;
        keyGenerators.clear();
        temporalKeyEncrypters.clear();
        temporalKeyDecrypters.clear();
        payloadEncrypters.clear();
        payloadDecrypters.clear();
        keyFactories.clear();
        signers.clear();
    }

    /**
     * Sets a new password: remembers the previous one, re-saves the key vault
     * and refreshes the recovery credential.
     *
     * @param newPassword password to set
     */
    public void storePassword(final String newPassword) {
        synchronized (PASSWORD_LOCK) {
            // Recovery mode is left before validation, so even a rejected password clears the
            // marker.
            setLockFile(false);// leave recovery mode
            // A space rejects the password with ValidationException before any other state
            // changes.
            if (newPassword.contains(" ")) {
                throw new ValidationException("Passwords should not contain a space!");
            } else {
                String oldPass = null;
                // The outgoing password is lower-cased and appended to the history only if absent,
                // and the whole list is rewritten to the cache. The casts hold because
                // loadPastPasswords builds an ArrayList.
                if (password != null) {
                    oldPass = new String(password);
                    List<String> existingList = loadPastPasswords();
                    oldPass = oldPass.toLowerCase();
                    if (!((ArrayList<String>) existingList).contains(oldPass)) {
                        ((ArrayList<String>) existingList).add(oldPass);
                        CacheEntry cacheEntry = CacheStore.get("miscInfo");
                        JsonArray data = new JsonArray();
                        existingList.forEach(new ListAdder(data, 0));
                        cacheEntry.writeArray(data);
                        cacheEntry.save();
                    }
                }
                // save the keyVault under the new password, or load it
                password = newPassword.toCharArray();
                // A loaded vault is re-encrypted under the new password; otherwise getKeyVault
                // loads or creates it with that password. Save failures are logged inside
                // saveKeyVault and do not stop the change.
                if (keyVault != null) {
                    try {
                        saveKeyVault();
                    } catch (Exception ex) {
                    }
                } else {
                    getKeyVault();
                }
                LongPair stats = loadAccountStatistics();
                // end is stored in epoch seconds; setPassword subtracts it from the current time
                // to age the password.
                stats.end = TimeUnit.MILLISECONDS.toSeconds(OSAdapter.getTimestamp());
                saveAccountStatistics(stats);
                // Dropped so the next estimate rebuilds its exclusion list from the updated
                // history.
                estimator = null;
                // Runs after the vault is saved because the recovery code is keyed by the hash of
                // the vault file as now written and encrypts the new password.
                ensureRecoveryContainer(ConversationManager.getOrCreateJumpGate());
            }
        }
    }

    /**
     * When the password is changed, the credential holding the recovery code
     * is regenerated and either replaces this endpoint's existing one in the
     * jump gate or is posted as a new message.
     *
     * @param jumpId recovery jump gate
     */
    public final void ensureRecoveryContainer(Conversation jumpId) {
        // The credential holds this endpoint's id, the vault file hash and a fresh recovery code.
        // The first message in the gate whose header key is this endpoint is overwritten in place
        // and the method returns; only when none matches is a new message created.
        EndpointID me = EndpointManager.getSelfId();
        StoredCredential credential = new StoredCredential(me, hashFile(keyVaultFile), computeRecoveryCode());
        Message m = new Message(new BodyPart(credential));
        for (MessageKey key : jumpId.getMessageKeys()) {
            ChunkRecord cm = MessageManager.recoverMessage(key);
            if (cm != null) {
                Message message = cm.descriptor;
                if (message != null) {
                    EndpointID sender = message.getPartHeader().key;
                    if (me.equals(sender)) {
                        MessageManager.updateMessageContent(key, m, OSAdapter.getTimestamp(), true);
                        return;
                    }
                }
            }
        }
        MessageManager.createMessage(jumpId.creator, m, PacketType.normal, true, null);
    }

    /**
     * Loads the list of previous passwords
     *
     * @return previous passwords, lower-cased
     */
    public List<String> loadPastPasswords() {
        // Returns an empty ArrayList when the cache entry is missing; storePassword relies on the
        // ArrayList type.
        List<String> result = new ArrayList<>();
        CacheEntry cacheEntry = CacheStore.get("miscInfo");
        if (cacheEntry.exists()) {
            JsonArray data = cacheEntry.readArray();
            for (int i = 0; i < data.size(); i++) {
                result.add(data.getString(i));
            }
        }
        return result;
    }

    /**
     * Decrypts the payload of a packet with its temporal key
     *
     * @param packet received packet
     * @return decrypted payload or null
     */
    public final String decryptPayload(RelayPacket packet) {
        String result = null;
        // The AES key is unwrapped with the private key chosen by packet.timestamp; null means no
        // such key or a failed unwrap.
        SecretKey key = decryptTemporalKey(packet.timestamp, packet.encryptedKey);
        if (key != null) {
            Cipher cipher = getPayloadDecrypter(decryptTemporalKey(packet.timestamp, packet.encryptedKey));
            try {
                // Chunked payloads are decompressed to payloadLength after decryption; plain ones
                // decode with the platform charset. Any decrypt failure leaves the result null.
                if (packet.chunked) {
                    result = AppUtils.decompressString(cipher.doFinal(packet.encryptedPayload), packet.payloadLength);
                } else {
                    result = new String(cipher.doFinal(packet.encryptedPayload));
                }
            } catch (NullPointerException | IllegalBlockSizeException | BadPaddingException | IllegalStateException ex) {
                LOG.log(Level.SEVERE, "Unable to decrypt payload", ex);
            } finally {
                // The cipher returns to the pool only when getPayloadDecrypter produced one.
                if (cipher != null) {
                    payloadDecrypters.add(cipher);
                }
            }
        } else {
            LOG.log(Level.SEVERE, "Unable to decrypt payload due to bad temporal key");

        }

        return result;
    }

    /**
     * Takes an ECIES encrypter from the pool, or creates one, initialised
     * with the given public key.
     */
    public final Cipher getTemporalKeyEncrypter(PublicKey pKey) {
        // Re-initialized on every take so no earlier public key carries over. On failure the error
        // is logged and the cipher, which may then be null or uninitialized, is still returned;
        // the caller is expected to add it back to temporalKeyEncrypters.
        Cipher cipher = temporalKeyEncrypters.poll();
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("ECIES", provider);
                LOG.log(Level.INFO, "Created temporalKeyEncrypter {0}", temporalEncrypterCount.incrementAndGet());
            }
            cipher.init(Cipher.ENCRYPT_MODE, pKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException ex) {
            LOG.log(Level.SEVERE, "Failed to get payload temporal key encrypter", ex);
        }
        return cipher;
    }

    /**
     *
     * @return a signature verifier or null
     */
    public final Signature getVerifier() {
        // Returned uninitialized; the caller must call initVerify and put it back into signers,
        // the pool getSigner also draws from.
        Signature result = signers.poll();
        if (result == null) {
            try {
                result = Signature.getInstance("SHA256WithECDSA", provider);
                LOG.log(Level.INFO, "Created signer {0}", signerCount.incrementAndGet());
            } catch (NullPointerException | NoSuchAlgorithmException ex) {
                result = null;
                LOG.log(Level.SEVERE, "Failed to get signer", ex);

            }
        }
        return result;
    }

    /**
     * Decrypt temporal key of payload with the private key of the given time
     *
     * @param temporatyKeyTimestamp
     * @param encryptedTemporaryKey
     * @return null if unable to decrypt
     */
    public SecretKey decryptTemporalKey(Long temporatyKeyTimestamp, byte[] encryptedTemporaryKey) {
        // The private key is looked up by the packet's key timestamp. If initialization fails, for
        // example with no vault loaded, the error is logged and doFinal then throws
        // IllegalStateException or NullPointerException, caught below, so the result is null.
        SecretKey result = null;
        Cipher cipher = temporalKeyDecrypters.poll();
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("ECIES", provider);
                LOG.log(Level.INFO, "Created temporalKeyDecrypter {0}", temporalDecrypterCount.incrementAndGet());
            }
            cipher.init(Cipher.DECRYPT_MODE, keyVault.privateKeyOf(temporatyKeyTimestamp));
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Failed to get payload temporal key decrypter", ex);
        }
        try {
            byte[] keydata = cipher.doFinal(encryptedTemporaryKey);
            // The unwrapped bytes are used as-is as the AES key, so the wrapped key length sets
            // the AES key size.
            result = new SecretKeySpec(keydata, "AES");
        } catch (NullPointerException | IllegalBlockSizeException | BadPaddingException | IllegalStateException ex) {
            LOG.log(Level.SEVERE, "Failed to decrypt temporal key", ex);
        } finally {
            temporalKeyDecrypters.add(cipher);
        }
        return result;

    }

    /**
     * Encrypts the platform-charset bytes of payload. On failure it returns a one-byte array
     * holding 0 rather than null.
     */
    public final byte[] encryptString(SecretKey key, String payload) {
        Cipher cipher = getPayloadEncrypter(key);
        try {
            return cipher.doFinal(payload.getBytes());
        } catch (NullPointerException | IllegalBlockSizeException | BadPaddingException ex) {
            LOG.log(Level.SEVERE, "Unable to encrypt payload", ex);
        } finally {
            payloadEncrypters.add(cipher);
        }
        return new byte[]{0};
    }

    /**
     * Same as encryptString for raw bytes, with the same one-byte zero result on failure.
     */
    public final byte[] encryptBytes(SecretKey key, byte[] data) {
        Cipher cipher = getPayloadEncrypter(key);
        try {
            return cipher.doFinal(data);
        } catch (NullPointerException | IllegalBlockSizeException | BadPaddingException ex) {
            LOG.log(Level.SEVERE, "Unable to encrypt payload", ex);
        } finally {
            payloadEncrypters.add(cipher);
        }
        return new byte[]{0};
    }

    /**
     *
     * @return a signer initialised with the current private key, or null
     */
    public final Signature getSigner() {
        // Initialized with the private key for keyTimestamp. On any failure it returns null and
        // the polled instance is not put back; on success the caller must add it back to signers
        // after signing.
        Signature result = signers.poll();
        try {
            if (result == null) {
                result = Signature.getInstance("SHA256WithECDSA", provider);
                LOG.log(Level.INFO, "Created signer {0}", signerCount.incrementAndGet());
            }
            result.initSign(keyVault.privateKeyOf(keyTimestamp));
        } catch (Exception ex) {
            result = null;
            LOG.log(Level.SEVERE, "Failed to get signer", ex);
        }
        return result;

    }

    /**
     * Re-initialized with wak on every take; on failure it returns null and the polled cipher is
     * dropped. "AES" leaves mode and padding to the provider defaults, so the encrypter must use
     * the same transformation for output to decrypt here.
     */
    public final Cipher getPayloadDecrypter(SecretKey wak) {
        Cipher cipher = payloadDecrypters.poll();
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("AES", provider);
                LOG.log(Level.INFO, "Created payloadDecrypter {0}", payloadDecrypterCount.incrementAndGet());
            }
            cipher.init(Cipher.DECRYPT_MODE, wak);
            return cipher;

        } catch (NullPointerException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException ex) {
            LOG.log(Level.SEVERE, "Failed to get payload decrypter", ex);
        }
        return null;
    }

    /**
     * Get a payload encrypter from the pool, or create one
     *
     * @param wak
     * @return Cipher
     */
    public final Cipher getPayloadEncrypter(SecretKey wak) {
        // Counterpart of getPayloadDecrypter with the same "AES" transformation and the same null
        // result on failure.
        Cipher cipher = payloadEncrypters.poll();
        try {
            if (cipher == null) {
                cipher = Cipher.getInstance("AES", provider);
                LOG.log(Level.INFO, "Created payloadEncrypter {0}", payloadEncrypterCount.incrementAndGet());
            }
            cipher.init(Cipher.ENCRYPT_MODE, wak);
            return cipher;

        } catch (NullPointerException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException ex) {
            LOG.log(Level.SEVERE, "Failed to get payload encrypter", ex);
        }
        return null;
    }

    /**
     * Generates a new EC key pair, stores it in the key vault and publishes
     * the new public key in this endpoint's signet.
     */
    public void regenerateKeyVault() {
        // KEYSTORE_LOCK is reentrant, so getKeyVault can call this while holding it. The secp256k1
        // pair is filed under the current time, which becomes keyTimestamp, the id
        // decryptTemporalKey and getSigner look keys up by.
        synchronized (KEYSTORE_LOCK) {
            try {
                LOG.log(Level.FINE, "ReKey");
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", provider);
                kpg.initialize(new ECGenParameterSpec("secp256k1"));
                KeyPair pair = kpg.generateKeyPair();
                keyTimestamp = OSAdapter.getTimestamp();
                keyVault.put(keyTimestamp, pair.getPrivate(), pair.getPublic());
                NodeSettings self = EndpointManager.getSelf();
                // The vault is saved before the new public key is published in this endpoint's
                // signet; getEncoded gives the X.509 form parsePublicKey expects.
                keyVault.root = self.identity.endpointId;
                saveKeyVault();
                Signet s = self.identity.copySignet();
                s.setKeyTimestamp(keyTimestamp);
                s.setPublicKey(pair.getPublic().getEncoded());
                EndpointManager.updateSignet(self.identity.endpointId, s);
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "Failed to reKey", ex);
            }
        }
    }

    /**
     * Parses an X.509 encoded EC public key
     *
     * @param key encoded public key
     * @return PublicKey or null
     */
    public PublicKey parsePublicKey(byte[] key) {
        // Input must be X.509 SubjectPublicKeyInfo bytes, as regenerateKeyVault publishes;
        // malformed or null input gives null. The factory returns to the pool in finally.
        PublicKey result = null;
        KeyFactory kFactory = keyFactories.poll();
        if (kFactory == null) {
            try {
                kFactory = KeyFactory.getInstance("EC", provider);
            } catch (NoSuchAlgorithmException ex) {
                kFactory = null;
                ex.printStackTrace();
            }
        }
        try {
            X509EncodedKeySpec pkSpec = new X509EncodedKeySpec(key);
            result = kFactory.generatePublic(pkSpec);
        } catch (IllegalArgumentException | NullPointerException | InvalidKeySpecException ex) {
            LOG.log(Level.SEVERE, "Error extracting public key", ex);
        } finally {
            keyFactories.add(kFactory);
        }
        return result;
    }

    public void launchSync(DecisionReason why) {
        // Each call starts a new, unnamed thread; nothing here limits or tracks them.
        EventTaskRunnable runner = new EventTaskRunnable(this, why);
        Thread t = new Thread(runner);
        t.start();
    }

    public final boolean hasLockFile() {
        // Recovery-mode marker, tested for existence only, so the directory made by setLockFile
        // counts.
        File lockFile = new File(OSAdapter.getDataDirectory(), "6996");
        return lockFile.exists();
    }

    /**
     * Adds this endpoint's recovery container when a jump gate changes
     *
     * @param jumpGate changed conversation
     * @param action operation
     * @param item item type
     * @param descriptors affected messages
     */
    @Override
    public void onConversationChanged(Conversation jumpGate, ActionType action, ItemType item, List<MessageKey> descriptors) {
        // Every change to a jump gate, whatever the action, starts a new named thread running
        // RecoveryTask with the change details.
        if (jumpGate.isJumpGate()) {
            new Thread(new RecoveryTask(this, action, jumpGate, item, descriptors), "Add jumpgate container").start();
        }
    }

    @Override
    public void onConversationDeleted(Conversation conversation, ItemType item, List<ChunkRecord> records, List<MessageKey> descriptors) {
        // The recovery directory is removed only when the deleted conversation is a jump gate
        // owned by this endpoint's federation and no other participants remain.
        if (conversation.isJumpGate() && conversation.isOwner(EndpointManager.getSelfFederationId()) && conversation.getOtherParticipants().isEmpty()) {
            deleteRecoveryFile();
        }
    }

    @Override
    public void onVaultChanged(ConversationId vaultId, ItemType item, List<ChunkRecord> obj, List<MessageKey> descriptors) {
    }

    /**
     * Loads the account statistics: the unlock counter and the time the
     * password was last set.
     *
     * @return statistics
     */
    public final LongPair loadAccountStatistics() {
        // STATS_LOCK is re-entered by saveAccountStatistics on the same thread. A corrupt entry is
        // deleted and, like a missing one, replaced by a new LongPair that is saved before being
        // returned.
        synchronized (STATS_LOCK) {
            LongPair result = null;
            CacheEntry cacheEntry = CacheStore.get("accountStatistics");
            if (cacheEntry.exists()) {
                try {
                    JsonObject doc = cacheEntry.readObject();
                    result = new LongPair();
                    // Each JSON field is applied to result through the LONGPAIR_FD dispatcher.
                    doc.asMap().forEach(FieldDispatcher.LONGPAIR_FD.apply(result, doc));
                } catch (ReaderException ex) {
                    LOG.log(Level.WARNING, "Account Statistics file is corrupt, resting");
                    cacheEntry.delete();
                }
            } else {
                LOG.log(Level.FINE, "Need to create account statistics file");
            }
            if (result == null) {
                result = new LongPair();
                saveAccountStatistics(result);
            }
            return result;
        }
    }

    /**
     * Persists statistic
     *
     * @param stats
     */
    public final void saveAccountStatistics(LongPair stats) {
        synchronized (STATS_LOCK) {
            CacheEntry cacheEntry = CacheStore.get("accountStatistics");
            cacheEntry.writeObject(stats.toDocument());
            cacheEntry.save();
        }
    }

    /**
     * Loads the key vault, creating it if its file does not exist yet
     */
    public final KeyVault getKeyVault() {
        // Returns the loaded vault if any. Otherwise keyVault is set to the shared default
        // instance before regenerateKeyVault runs, because that method writes into the keyVault
        // field; an existing file is decrypted with the current password and keyTimestamp becomes
        // its last key id.
        synchronized (KEYSTORE_LOCK) {
            LOG.log(Level.FINE, "getKeyStore");

            if (keyVault != null) {
                LOG.log(Level.FINE, "Keystore already loaded, so returning that");
                return keyVault;
            }
            KeyVault result = null;
            try {
                result = KeyVault.DefaultHolder.instance;
                keyVault = result;
                if (!keyVaultFile.exists()) {
                    LOG.log(Level.INFO, "Need to create KeyVault");
                    regenerateKeyVault();
                } else {
                    result.load(provider, keyVaultFile, password);
                    keyTimestamp = result.lastId();
                }
                // Counted down only after a load or creation without exception, so threads waiting
                // on vaultLoaded are released only then.
                ConversationManager.vaultLoaded.countDown();
            } catch (Exception ex) {
                // A wrong password or unreadable file ends here: keyVault is reset to null so the
                // next call retries, and setPassword counts it as a failed attempt.
                LOG.log(Level.WARNING, "Error in getting KeyVault {0}", ex);
                result = null;
                keyVault = null;
            }
            return result;
        }
    }

    public final void saveKeyVault() {
        synchronized (KEYSTORE_LOCK) {
            try {
                // Encrypts with the current password, so storePassword sets the new password
                // before calling this. Failures are only logged.
                keyVault.save(provider, keyVaultFile, password);
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "Failed to save keyVault", ex);
            }
        }
    }

    /**
     * Enters recovery mode by creating the marker, or leaves it by removing it
     *
     * @param c true to enter recovery mode
     */
    public void setLockFile(boolean c) {
        File lockFile = new File(OSAdapter.getDataDirectory(), "6996");
        // true creates the marker path with mkdirs, as a directory; false deletes it if present,
        // and File.delete removes a directory only when it is empty.
        if (c) {
            lockFile.mkdirs();
        } else if (lockFile.exists()) {
            lockFile.delete();
        }
    }

    /**
     * Load the zeroization trigger model, creating an empty one if needed.
     *
     * @return zeroization settings
     */
    public final PasswordSettings loadZeroizerModel() {
        // Same pattern as loadAccountStatistics under ZEROIZER_LOCK: a corrupt entry is deleted,
        // and a missing or corrupt model is replaced by an empty PasswordSettings that is saved
        // before return.
        synchronized (ZEROIZER_LOCK) {
            PasswordSettings result = null;
            CacheEntry cacheEntry = CacheStore.get("zeroizerTriggerModel");
            if (cacheEntry.exists()) {
                try {
                    JsonObject doc = cacheEntry.readObject();
                    result = new PasswordSettings();
                    doc.asMap().forEach(FieldDispatcher.ZEROIZERMODEL_FD.apply(result, doc));
                } catch (ReaderException ex) {
                    LOG.log(Level.WARNING, "ZeroizerTriggerModel is corrupt, resetting");
                    cacheEntry.delete();
                }
            } else {
                LOG.log(Level.FINE, "Need to create zeroization trigger model");
            }
            if (result == null) {
                result = new PasswordSettings();
                saveZeroizerModel(result);
            }
            return result;
        }
    }

    /**
     * Persists data
     *
     * @param data
     */
    public final void saveZeroizerModel(PasswordSettings data) {
        synchronized (ZEROIZER_LOCK) {
            CacheEntry cacheEntry = CacheStore.create("zeroizerTriggerModel");
            cacheEntry.writeObject(data.toDocument());
            cacheEntry.save();
        }
    }

    /**
     * Invites the target into the recovery jump gate and posts this
     * endpoint's recovery credential there if it is not present yet
     *
     * @param target the ID to grant membership
     */
    public void addRecoveryJumpGate(FederationID target) {
        // Invites the target federation into this endpoint's jump gate, then posts a credential
        // only if none from this endpoint is there yet; unlike ensureRecoveryContainer, an
        // existing credential is left as it is.
        Conversation recoveryJumpGate = ConversationManager.getOrCreateJumpGate();
        ConversationManager.inviteSubscribers(recoveryJumpGate.creator, Collections.singletonList(target), OSAdapter.getTimestamp());
        // This "recovery" directory is the path deleteRecoveryFile removes.
        File recoveryDir = new File(OSAdapter.getDataDirectory(), "recovery");
        recoveryDir.mkdirs();
        EndpointID local = EndpointManager.getSelfId();
        //Already has container

        for (MessageKey key : recoveryJumpGate.getMessageKeys()) {
            ChunkRecord m = MessageManager.recoverMessage(key);
            if (m != null) {

                Message message = m.descriptor;
                if (message != null) {
                    if (local.equals(message.getPartHeader().key)) {
                        return;
                    }
                }
            }
        }
        // Built from the vault hash as the file is at this moment; later vault saves change the
        // hash but not this message.
        StoredCredential credential = new StoredCredential(EndpointManager.getSelfId(), hashFile(keyVaultFile), computeRecoveryCode());
        Message m = new Message(new BodyPart(credential));
        MessageManager.createMessage(recoveryJumpGate.creator, m, PacketType.normal, true, null);
    }

    /**
     * Removes the recovery marker
     */
    public void deleteRecoveryFile() {
        File recoveryFile = new File(OSAdapter.getDataDirectory(), "recovery");
        // File.delete removes a directory only when it is empty, and its boolean result is
        // ignored.
        recoveryFile.delete();
    }

    /**
     * Enters recovery mode and returns the current time-based recovery code
     *
     * @return 6-digit recovery code, or an empty string on failure
     */
    public String generateRecoveryPassword() {
        try {
            // The marker is set before the code is computed, so the device enters recovery mode
            // even if computing fails. The code depends on the vault file's current bytes; a value
            // of 4821 is returned as "004821".
            setLockFile(true);
            return String.format("%06d", computeTotp(hashFile(keyVaultFile), OSAdapter.getTimestamp()));
        } catch (GeneralSecurityException ex) {
            LOG.log(Level.WARNING, "Fault in generating a recovery password", ex);
            return "";
        }
    }

    /**
     * Validates the zeroization password and, if it matches, wipes the system
     *
     * @param pass User input
     */
    public void zeroizeWithPassword(final String pass) {
        synchronized (ZEROIZE_LOCK) {
            // ZEROIZE_LOCK keeps two wipes started through this method from running at once;
            // zeroize called directly, as setPassword does, does not take it.
            if (verifyZeroizePassword(pass)) {
                LOG.log(Level.FINE, "Starting zeroization");
                zeroize();
            } else {
                LOG.log(Level.WARNING, "Zeroization password failed");
            }
        }
    }

    /**
     * Wipes this endpoint: announces the zeroization, wipes endpoints,
     * conversations, messages and tags, then the secure file system and the
     * data directory.
     */
    public final void zeroize() {
        final SignalBarrier sb = new SignalBarrier();
        Transporter t = Transporter.Holder.INSTANCE;
        // The zeroize notice goes out first, with a 500 ms pause before peers and data are wiped.
        app.dispatch.Message m = app.dispatch.Message.newZeroize(EndpointManager.getSelfId());
        t.sendToReplicatorOrFallback(m, m.toString());
        try {
            TimeUnit.MILLISECONDS.sleep(500);
        } catch (InterruptedException ex) {
        }
        // Endpoints are wiped first and awaitNanos on the barrier is given 20 s; conversations,
        // messages and tags then start in parallel.
        new Thread(new ZeroizeEndpointsTask(sb, 0), "Zeroize Endpoints").start();
        try {
            sb.awaitNanos(TimeUnit.SECONDS.toNanos(20));
        } catch (InterruptedException ex) {
        }

        new Thread(new ZeroizeTask(this, 0), "Zeroize Conversations").start();
        new Thread(new ZeroizeTask(this, 1), "Zeroize Messages").start();
        new Thread(new ZeroizeTask(this, 2), "Zeroize Tags").start();
        // These loops have no timeout and swallow interrupts, so zeroize blocks until all three
        // flags are set; the tags task has no flag and is not waited on.
        while (!endpointsWiped) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException ex) {

            }
        }
        while (!conversationsWiped) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException ex) {

            }
        }
        while (!messagesWiped) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException ex) {
            }
        }

        // The secure file system wipe gets 3 s on the same barrier, after which the data directory
        // is deleted and the backend closed.
        new Thread(new ZeroizeEndpointsTask(sb, 1), "Zeroize Secure File System").start();
        try {
            sb.awaitNanos(TimeUnit.SECONDS.toNanos(3));
        } catch (InterruptedException ex) {
        }
        AppUtils.deleteRecursively(OSAdapter.getDataDirectory());
        LOG.log(Level.FINE, "System wiped");
        OSAdapter.backend.close();
    }

    /**
     * Verify password against a stored "salt$hash" pair
     *
     * @param digest password to check
     * @param stored
     * @return accurate
     */
    public boolean verifyHash(final String digest, String stored) {
        boolean result = false;
        // stored must split on the literal '$' into exactly two parts, Base64 salt then hash, or
        // the result is false. A bad Base64 salt or an empty candidate raises
        // IllegalArgumentException, which is not caught.
        if (stored != null) {
            try {
                String[] saltedHashPair = stored.split("\\$");
                if (saltedHashPair.length == 2) {
                    // Recomputes the hash with the stored salt and compares the two Base64
                    // strings.
                    result = deriveKey(digest, Base64.getDecoder().decode(saltedHashPair[0])).equals(saltedHashPair[1]);
                }
            } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Hashes a password with a fresh random salt
     *
     * @param password
     * @return "salt$hash", both base64 encoded
     */
    public String hashWithSalt(final String password) {
        String base64PasswordHashPlusSaltFromDB = password;
        try {
            // 32 fresh random bytes per call, so hashing one password twice gives different
            // strings. Salt and hash are each 44 Base64 characters, making the result 89
            // characters.
            byte[] salt = new SecureRandom().generateSeed(32);

            String saltString = Base64.getEncoder().encodeToString(salt);
            String hashedPassword = deriveKey(password, salt);
            base64PasswordHashPlusSaltFromDB = saltString + "$" + hashedPassword;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException ex) {
        }
        return base64PasswordHashPlusSaltFromDB;
    }

    /**
     * Decrypts a base-32 recovery code with the AES key taken from the key
     * vault file's hash
     *
     * @param recoveryPass
     * @return the decrypted password, or null
     */
    public String decryptRecoveryPassword(String recoveryPass) {
        // Letters in either case decode; any character outside a–z, A–Z, 2–7 or '=' throws
        // ValidationException, which this method does not catch.
        byte[] data = base32Decode(recoveryPass);
        // SHA-1 gives 20 bytes, which base32Encode turns into exactly 32 characters, so
        // substring(0, 32) takes the whole hash text as a 32-byte AES key. An empty hash from a
        // failed read makes substring throw.
        byte[] keyBytes = hashFile(keyVaultFile).substring(0, 32).getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES", provider);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
            LOG.log(Level.SEVERE, "Unable to decrypt recovery password", ex);
            return null;
        }
    }

    /**
     * Encrypts the current password with the AES key taken from the key vault
     * file's hash, for storing in the recovery credential.
     *
     * @return base-32 recovery code
     */
    public String computeRecoveryCode() {
        // Derives the same key as decryptRecoveryPassword from the same file contents, so the code
        // decrypts there only while the vault file is unchanged. password must be non-null here.
        String hash = hashFile(keyVaultFile);
        byte[] keyBytes = hash.substring(0, 32).getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        return base32Encode(encryptString(key, new String(password)));
    }

    /**
     * Encode the binary as a base-32 string
     *
     * @param data to encode. can be an encrypted password for example
     * @return lower-case base-32 text without padding
     */
    public String base32Encode(byte[] data) {
        // The usual base-32 alphabet in lower case, with no '=' padding. Every 5 input bytes
        // become 8 characters; a shorter final group ends with one character carrying the leftover
        // bits shifted left.
        final char[] ALPHABET = "abcdefghijklmnopqrstuvwxyz234567".toCharArray();
        final int MASK = 31;
        final int SHIFT = 5;
        final int SHIFT2 = 2;
        final int SHIFT3 = 3;
        final int SHIFT4 = 4;
        final int SHIFT5 = 1;

        final int SHIFT6 = 6;
        final int SHIFT7 = 7;
        final int MASK5 = 1;
        final int MASK11 = 15;
        final int MASK13 = 3;
        final int MASK14 = 7;

        // ceil(8n / 5) characters: 20 bytes give (160 + 4) / 5 = 32.
        final int length = (data.length * 8 + SHIFT - 1) / SHIFT;
        final StringBuilder result = new StringBuilder(length);
        int pos = 0;
        while (pos < data.length) {
            // Byte 1: its top 5 bits make character 1 and the low 3 bits move to the top of the
            // next group. A single byte 0xFF gives index 31, '7', then at the final-group exit
            // index 28, '4', so the output is "74".
            int currByte = (data[pos++] & 0x0FF);
            result.append(ALPHABET[currByte >> SHIFT3]);
            int digit = (currByte & MASK14) << SHIFT2;
            if (pos >= data.length) {
                result.append(ALPHABET[digit]);
                break;
            }
            // Byte 2: its top 2 bits finish character 2, bits 5 to 1 form character 3, and the
            // lowest bit is carried.
            currByte = data[pos++] & 0x0FF;
            result.append(ALPHABET[digit | (currByte >> SHIFT6)]);
            result.append(ALPHABET[(currByte >> SHIFT5) & MASK]);
            digit = (currByte & MASK5) << SHIFT4;
            if (pos >= data.length) {
                result.append(ALPHABET[digit]);
                break;
            }
            // Byte 3: its top 4 bits finish character 4 and the low 4 bits are carried, shifted
            // left by one.
            currByte = data[pos++] & 0x0FF;
            result.append(ALPHABET[digit | (currByte >> SHIFT4)]);
            digit = (currByte & MASK11) << SHIFT5;
            if (pos >= data.length) {
                result.append(ALPHABET[digit]);
                break;
            }
            // Byte 4: its top bit finishes character 5, bits 6 to 2 form character 6, and the low
            // 2 bits are carried.
            currByte = data[pos++] & 0x0FF;
            result.append(ALPHABET[digit | (currByte >> SHIFT7)]);
            result.append(ALPHABET[(currByte >> SHIFT2) & MASK]);
            digit = (currByte & MASK13) << SHIFT3;
            if (pos >= data.length) {
                result.append(ALPHABET[digit]);
                break;
            }
            // Byte 5: its top 3 bits finish character 7 and its low 5 bits are character 8,
            // closing the 40-bit group.
            currByte = data[pos++] & 0x0FF;
            result.append(ALPHABET[digit | (currByte >> SHIFT)]);
            result.append(ALPHABET[currByte & MASK]);

        }
        return result.toString();
    }

    /**
     * Decode a base-32 string
     *
     * @param code
     * @return binary data
     */
    public byte[] base32Decode(String code) {
        // Seven-eighths of a byte per character is an upper bound on the five-eighths actually
        // produced; the flip below trims to what was written. "74" decodes as values 31 and 28,
        // giving the single byte 0xFF with nothing left over.
        ByteBuffer result = ByteBuffer.allocate((code.length() * 7 + 4) / 8);

        // position within the current group of 8 characters
        int current = 0;

        // bits carried over into the next output byte
        int currByte = 0;

        boolean padded = false;

        for (int i = 0; i < code.length(); ++i) {
            final char ch = code.charAt(i);
            int value;
            // Upper- and lower-case letters both decode, and '2' to '7' map to 26 to 31.
            if ((ch >= 'a') && (ch <= 'z')) {
                value = ch - 'a';
            } else if ((ch >= 'A') && (ch <= 'Z')) {
                value = ch - 'A';
            } else if ((ch >= '2') && (ch <= '7')) {
                value = (ch - '2') + 26;
            } else if (ch == '=') {  // padding character
                // Decoding stops at the first '='; characters after it are ignored.
                padded = true;
                break;
            } else {
                throw new ValidationException("Invalid base-32 character: " + ch);
            }

            // Eight states, one per character position in a 40-bit group; states 1, 3, 4, 6 and 7
            // complete a byte, so eight characters produce five bytes.
            switch (current) {
                case 0 -> {
                    currByte = (value & 0x1f) << 3;
                    current = 1;
                }
                case 1 -> {
                    result.put((byte) ((value & 0x1c) >> 2 | currByte));
                    currByte = (value & 3) << 6;
                    current = 2;
                }
                case 2 -> {
                    currByte |= (value & 0x1f) << 1;
                    current = 3;
                }
                case 3 -> {
                    result.put((byte) ((value & 0x10) >> 4 | currByte));
                    currByte = (value & 0xf) << 4;
                    current = 4;
                }
                case 4 -> {
                    result.put((byte) ((value & 0x1e) >> 1 | currByte));
                    currByte = (value & 1) << 7;
                    current = 5;
                }
                case 5 -> {
                    currByte |= (value & 0x1f) << 2;
                    current = 6;
                }
                case 6 -> {
                    result.put((byte) ((value & 0x18) >> 3 | currByte));
                    currByte = (value & 7) << 5;
                    current = 7;
                }
                case 7 -> {
                    currByte |= value & 0x1f;
                    result.put((byte) currByte);
                    current = 0;
                }
            }
        }
        // append leftover bits unless decoding stopped at padding
        if (!padded && current != 0 && currByte > 0) {
            // The leftover is emitted only when it has a set bit; base32Encode's final character
            // leaves only zero bits here, so encoding then decoding returns the original length.
            result.put((byte) currByte);
        }

        // return just the bytes appended so far rather than the full
        // allocated size
        result.flip();
        byte[] resultBytes = new byte[result.remaining()];
        result.get(resultBytes);
        return resultBytes;
    }

    /**
     * Computes a 6-digit time-based code from the SHA-256 hash of the decoded
     * secret followed by the 30-second time step.
     *
     * @param secret the shared secret in base-32 format
     * @param timestamp the time in milliseconds since 1/1/1970
     * @return the 6-digit time-relevant code for the given secret at the given
     * moment
     * @throws java.security.NoSuchAlgorithmException
     */
    public final int computeTotp(String secret, long timestamp
    ) throws NoSuchAlgorithmException {
        // The code is SHA-256 over the decoded secret followed by the 8-byte time step, so a
        // hashFile string works directly as the secret, and any other implementation must use the
        // same construction to agree.
        byte[] key = base32Decode(secret);

        // convert the timestamp into a big-endian byte array
        long counter = TimeUnit.MILLISECONDS.toSeconds(timestamp) / (long) TIME_INCREMENT;
        // counter is the 30-second step: 0 to 29,999 ms give 0 and 90,000 ms gives 3, stored
        // big-endian so the last byte is 0x03. High bytes stay zero, and a zero or negative
        // counter leaves all eight bytes zero.
        byte[] counterData = new byte[(64 / 8)];
        {
            for (int pos = counterData.length - 1; counter > 0; --pos) {
                counterData[pos] = (byte) (counter & 0xFF);
                counter >>= 8;
            }
        }

        // combine the key and the counter into the byte stream to hash
        byte[] rawData = new byte[key.length + counterData.length];
        System.arraycopy(key, 0, rawData, 0, key.length);
        System.arraycopy(counterData, 0, rawData, key.length, counterData.length);

        // hash the resulting byte stream
        MessageDigest digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
        byte[] rawDataHash = digest.digest(rawData);

        // choose which 4 bytes of the hashed data to use to generate the code
        int rawDataHashIndex = rawDataHash[rawDataHash.length - 1] & 0x0F;
        // The low nibble of the last hash byte picks an offset 0 to 15, and the four bytes from
        // there, at most up to index 18 of 32, are read big-endian.
        long value = 0;
        for (int currIndex = rawDataHashIndex; currIndex < (rawDataHashIndex + 4); ++currIndex) {
            value <<= 8;
            value |= (rawDataHash[currIndex] & 0xFF);
        }

        // extract a number with the requested number of digits
        value = value & 0x7FFFFFFF;
        // Masking the sign bit keeps the value non-negative; modulo TIME_MASK_TABLE[6], 1,000,000,
        // leaves 0 to 999,999, six digits once zero-padded.
        value = value % (long) TIME_MASK_TABLE[TIME_DIGITS];
        return (int) value;
    }

    /*
     * Compute the SHA1 hash of the given file
     *
     * @param file the file
     * @return base32-encoded SHA1 hash
     */
    public final String hashFile(File file) {
        // Reads the whole file into an array sized by file.length(); SHA-1's 20 bytes come back as
        // 32 base-32 characters. Any read failure, a missing file included, is logged and gives an
        // empty string.
        try (DataInputStream is = new DataInputStream(new FileInputStream(file))) {
            byte[] content = new byte[(int) file.length()];
            is.readFully(content);
            return base32Encode(MessageDigest.getInstance("SHA1").digest(content));
        } catch (IOException | NoSuchAlgorithmException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Index into TIME_MASK_TABLE choosing the 10^6 modulus for six-digit codes.
     */
    private static final int TIME_DIGITS = 6;
    /**
     * Powers of ten from 10^0 to 10^8, indexed by digit count.
     */
    private static final int TIME_MASK_TABLE[] = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
    /**
     * Step length in seconds; recoverPassword's 30 s search step matches it.
     */
    private static final long TIME_INCREMENT = 30L;

    /**
     * Digest used for the time-based recovery codes
     */
    private static final String DEFAULT_ALGORITHM = "SHA-256";

}
