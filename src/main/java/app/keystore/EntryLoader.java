/*
 * Walks the keys of a decrypted vault document and fills a KeyVault from them in two passes. A
 * mode-0 loader is applied to the top-level keys: key "a" holds a nested object whose keys are
 * handed to a new mode-1 loader sharing the same vault, provider and start time, and key "b" sets
 * the vault's root id. A mode-1 loader treats each key as a numeric id and decodes that key's
 * object into a key pair entry.
 */
package app.keystore;

import app.endpoint.EndpointID;

import app.text.JsonObject;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.spec.InvalidKeySpecException;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Populates a KeyVault from its decrypted document. Mode 0 reads the top-level keys,
 * any other mode reads the key pair entries.
 */
    public final class EntryLoader implements Consumer<String> {
        public final int mode;
        public final KeyVault vault;
        public final JsonObject data;
        public final Provider provider;
        public final long startTime;

        public EntryLoader(KeyVault vault, JsonObject data, Provider provider, long startTime, int mode) {
            this.mode = mode;
            this.vault = vault;
            this.data = data;
            this.provider = provider;
            this.startTime = startTime;
        }

        @Override
        public void accept(String key) {
            switch (mode) {
                case 0:
                    // Top-level keys other than "a" and "b" are ignored.
                    if (key.equals("a")) {
                        JsonObject pairs = data.getObject(key);
                        pairs.keySet().forEach(new EntryLoader(vault, pairs, provider, startTime, 1));
                    } else if (key.equals("b")) {
                        vault.root = EndpointID.from(data.get(key));
                    }
                    break;
                default:
                    JsonObject entry = data.getObject(key);
                    try {
                        // The private key bytes are read from "a" and the public key bytes from
                        // "b". KeyPairEntry decodes them as PKCS8 and X.509 EC keys with the given
                        // provider.
                        KeyVault.KeyPairEntry pairEntry = new KeyVault.KeyPairEntry(provider, entry.getBytes("a"), entry.getBytes("b"));
                        // A non-numeric key makes Long.parseLong throw NumberFormatException,
                        // which is not caught here. An id already in the map has its entry
                        // replaced.
                        vault.entries.put(Long.parseLong(key), pairEntry);
                        // Runs once per loaded entry and measures from the start time of the whole
                        // load, so the last message shows the time up to the final entry.
                        KeyVault.logger.log(Level.INFO, "Loaded KeyVault in {0} ms", System.currentTimeMillis() - startTime);
                    } catch (NoSuchAlgorithmException ex) {
                        KeyVault.logger.log(Level.SEVERE, "Could not load key pair entry " + key, ex);
                    } catch (InvalidKeySpecException ex) {
                        KeyVault.logger.log(Level.SEVERE, "Could not load key pair entry " + key, ex);
                    }
                    break;
            }
        }
    }
