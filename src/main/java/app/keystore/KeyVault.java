package app.keystore;

import app.endpoint.EndpointID;

import app.messaging.MapUtils;

import app.text.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A keystore for our endpoint keys.
 *
 */
public final class KeyVault {

        /**
         * Default constructor
         */
        public KeyVault() {
        }

        /**
         * keyVault logger
         */
        public static final Logger logger = Logger.getLogger(KeyVault.class.getSimpleName());
        /**
         * endpoint key pairs by id
         */
        public final ConcurrentMap<Long, KeyPairEntry> entries = new ConcurrentHashMap<>();
        /**
         * the root endpoint id
         */
        public EndpointID root;
        /**
         * KeyPair object holding private and public key
         */
        public static class KeyPairEntry {
            /**
             * store pair as private and public keys
             */
            public final PrivateKey privateKey;
            /**
             * store pair as private and public keys
             */
            public final PublicKey publicKey;
            /**
             * store pair as byte arrays
             */
            public final byte[] privateKeyEncoded;
            /**
             * store pair as byte arrays
             */
            public final byte[] publicKeyEncoded;

            /**
             * construct a pair with private and public keys
             *
             * @param privateKey    the private key
             * @param publicKey     the public key
             */
            public KeyPairEntry(PrivateKey privateKey, PublicKey publicKey) {
                this.privateKey = privateKey;
                privateKeyEncoded = privateKey.getEncoded();
                this.publicKey = publicKey;
                publicKeyEncoded = publicKey.getEncoded();
            }

            /**
             * Decode an established EC keypair with the given security provider
             * @param securityProvider - the security provider
             * @param privateKeyEncoded - the encoded private key
             * @param publicKeyEncoded - the encoded public key
             * @throws NoSuchAlgorithmException - not supported on device
             * @throws InvalidKeySpecException - not supported on device
             */
            public KeyPairEntry(Provider securityProvider, byte[] privateKeyEncoded, byte[] publicKeyEncoded)
                    throws NoSuchAlgorithmException, InvalidKeySpecException {
                this.privateKeyEncoded = privateKeyEncoded;
                KeyFactory keyFactory = KeyFactory.getInstance("EC", securityProvider);

                this.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded));
                this.publicKeyEncoded = publicKeyEncoded;
                this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
            }

            /**
             * Return keys encoded as String instance
             *
             * @return the keys
             */
            @Override
            public String toString() {
                return "Pair{x=" + Arrays.toString(privateKeyEncoded) + ", y=" + Arrays.toString(publicKeyEncoded) + '}';
            }
        }

        /**
         * Find the last id.
         *
         * @return the highest id in the vault
         *
         */
        public long lastId() {
            LinkedList<Long> l = new LinkedList<>(entries.keySet());
            Collections.sort(l);
            return l.getLast();
        }

        /**
         * Return the endpoint private key as a PrivateKey object.
         *
         * @param id - id the private key for the peer
         * @return can be null, the private key
         *
         */
        public PrivateKey privateKeyOf(long id) {
            KeyPairEntry entry = entries.get(id);
            return entry != null ? entry.privateKey : null;
        }

        /**
         * Derive a secret key to protect the local keys
         *
         * @param codeProvider the security code provider
         * @param password    the password chars
         * @return the secret key
         * @throws NoSuchAlgorithmException - not supported on device
         * @throws InvalidKeySpecException - not supported on device
         *
         */
        public final SecretKey deriveKey(Provider codeProvider, char[] password)
                throws NoSuchAlgorithmException, InvalidKeySpecException {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", codeProvider)
                    .generateSecret(new PBEKeySpec(password, new byte[1], 20000, 256));
        }

        /**
         * load and decrypt the file from disk
         *
         * @param codeProvider the security code provider
         * @param file         the encrypted file on disk
         * @param password    the password chars
         * @throws IOException             - file io process error
         * @throws InvalidKeyException - the derived key is invalid
         * @throws NoSuchAlgorithmException - not supported on device
         * @throws InvalidKeySpecException - the specification not compatible
         * @throws BadPaddingException - bad padding
         * @throws IllegalBlockSizeException - illegal block
         * @throws  NoSuchPaddingException - padding error
         *
         */
        public void load(Provider codeProvider, File file, char[] password) throws IOException,
                InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            long startTime = System.currentTimeMillis();
            SecretKey key = deriveKey(codeProvider, password);
            byte[] encData = Files.readAllBytes(file.toPath());// load bytes from file
            Cipher cipher = Cipher.getInstance("AES", codeProvider);
            cipher.init(Cipher.DECRYPT_MODE, key); // decrypt
            byte[] decData = cipher.doFinal(encData);
            // load document from data
            JsonObject doc = new JsonObject(new String(decData, StandardCharsets.UTF_8));
            // iterate entries
            doc.keySet().forEach(new EntryLoader(this, doc, codeProvider, startTime, 0));
        }

        /**
         * Put an encoded key pair inside of the keyVault
         *
         * @param id         the identifier
         * @param privateKey the private local key
         * @param publicKey  the public local key
         *
         */
        public void put(Long id, PrivateKey privateKey, PublicKey publicKey) {
            entries.put(id, new KeyPairEntry(privateKey, publicKey));
            logger.log(Level.INFO, "{0} total", entries.size());
        }

        /**
         * Encrypts the vault document and writes it to the file while holding a file lock.
         *
         * @throws IOException the generic file IO error
         * @throws InvalidKeyException file could not be encrypted invalid key
         * @throws NoSuchAlgorithmException device does not support the algorithm
         * @throws InvalidKeySpecException invalid specification
         * @throws BadPaddingException the padding was corrupted
         * @throws IllegalBlockSizeException the block size was too small
         * @throws NoSuchPaddingException device does not support the option
         *
         */
        public void save(Provider codeProvider, File file, char[] password) throws IOException,
                InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            long startTime = System.currentTimeMillis();
            try (FileChannel channel = FileChannel.open(file.toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
                try (FileLock ignored = channel.lock()) {
                    byte[] data = toDocument().toJsonString(0)
                            .getBytes(StandardCharsets.UTF_8); // to string
                    SecretKey key = deriveKey(codeProvider, password);
                    Cipher cipher = Cipher.getInstance("AES", codeProvider);
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    byte[] ciphertext = cipher.doFinal(data);
                    ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
                    while (buffer.hasRemaining()) {
                        channel.write(buffer);
                    }
                    channel.truncate(ciphertext.length);
                    logger.log(Level.INFO, "Saved keystore in {0} ms", System.currentTimeMillis() - startTime);
                }
            }
        }

        /**
         * return as document
         *
         * @return as json object
         *
         */
        public final JsonObject toDocument() {
            JsonObject doc = new JsonObject();
            doc.put("b", root);
            JsonObject c = new JsonObject();
            MapUtils.applyToMap(c, 19, entries);
            doc.put("a", c);
            return doc;
        }

        /**
         * return as string
         *
         * @return as json string
         *
         */
        @Override
        public String toString() {
            return toDocument().toJsonString(0);
        }

        /**
         * Holds the shared default instance.
         */
        public static class DefaultHolder {
            public static final KeyVault instance = new KeyVault();
        }
    }
