package app.message2;

import app.dispatch.FieldDispatcher;
import app.keystore.StoredCredential;
import app.lifecycle.MessagePolicy;
import app.subscription3.PendingEvent;
import app.text.JsonObject;
import app.wire.FieldLoader;
import app.wire.ValidationException;

import java.util.Objects;
import java.util.logging.Logger;

/**
 * Container for the contents of a component of a Message. The body part is implemented as a byte array that is based on
 * its content type.
 *
 */
public final class BodyPart implements FieldLoader {

   /**
    * Shared across all parts; the simple class name is used as the logger name.
    */
   public final static Logger LOGGER = Logger.getLogger(BodyPart.class.getSimpleName());

   public String type; /* the type of part the "content" bytes hold */
   public byte[] content; /* the encoded payload of this part, interpreted according to its type */
   public Headers headers = new Headers(); /* Meta-data associated with this body part */
   public Rating rating = Rating.U;
   public String caption = "";
   public String label = "";
   public MessagePolicy mode = MessagePolicy.DEFAULT;

   // reduces repeated parsing
   private Envelope rootChunk = null;
   public Attachment metadata = null;
   public JsonObject parsedBody = null;
   public StoredCredential jumpgateContainer = null;
   public PendingEvent affiliate = null;


   public BodyPart() {}

   /** Reads back a key that Message.toJsonArray writes for a part (EntryWriter kind 0). */
   @Override
   public void loadField(JsonObject json, String key) {
      switch (key) {
         case "a": type = json.getString(key); break;
         case "b": content = json.getBytes(key); break;
         case "c": headers = new Headers(java.util.UUID.fromString(json.getString(key))); break;
         case "d": rating = Rating.valueOf(json.getString(key)); break;
         case "e": caption = json.getString(key); break;
         case "f": label = json.getString(key); break;
         case "g": mode = MessagePolicy.fromBundle(json.getObject(key)); break;
         default: break;
      }
   }

   /**
    * Creates a plain text part
    *
    * @param line the plain text
    * @throws ValidationException Thrown if line is null
    */
   public BodyPart(String line) {
      // Delegates so the null check and the plain text type "0" live in one place.
      this(line, Rating.U);
   }

   /**
    * Creates the plain text part with a ratings for the body
    *
    * @param text   the text of the body part
    * @param rating the rating of the text part
    */
   public BodyPart(String text, Rating rating) {
      if (text == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      setContent(text, rating);
   }

   /**
    * Creates a raw data part
    *
    * @param rawBytes the bytes of the body part
    */
   public BodyPart(byte[] rawBytes) {
      if (rawBytes == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      this.rating = Rating.U;
      // Type "2" is the code that isRawData tests for.
      type = "2";   // default header for unknown type
      content = rawBytes;
   }

   /**
    * Creates a body part for a jumpgate container
    *
    * @param container the container to store
    */
   public BodyPart(StoredCredential container) {
      // Type "25" is what hasJumpgateContainer checks. getJumpgateContainer later reads keys "a",
      // "b" and "c" back, so they must stay in step with this encoding. A null container throws
      // NullPointerException here, not ValidationException.
      type = "25";
      JsonObject bodyRequest = new JsonObject();
      bodyRequest.put("a", container.key.toString());
      bodyRequest.put("b", container.alias);
      bodyRequest.put("c", container.digest);
      content = bodyRequest.toJson(0).getBytes();
   }

   /**
    * Creates a body part from an attachment.
    *
    * @param file the info about the attachement
    */
   public BodyPart(Attachment file) {
      // Unlike the other constructors, a null argument raises NullPointerException rather than
      // ValidationException.
      Objects.requireNonNull(file);

      JsonObject attachment = new JsonObject();
      attachment.put("a", file.kind.name());
      if (file.key != null) {
         attachment.put("b", file.key.toDataMap());
      }
      attachment.put("c", file.fileType.toString());
      // The raw data goes straight into the backing map instead of through put.
      attachment.map.put("d", file.data);
      content = attachment.toJson(0).getBytes();

      // Type "24" marks an attachment part.
      type = "24";
   }

   /**
    * Create a body part for a root chunk
    *
    * @param bodyEnvelope the body to use for the content
    */
   public BodyPart(Envelope bodyEnvelope) {
      // Only the serialized form is kept and rootChunk stays null, so the first getRootChunk call
      // parses these bytes again.
      content = bodyEnvelope.toJsonObject().toJson(0).getBytes();
      // Type "13" is what hasRootChunk checks.
      type = "13";
      label = "rc";
   }

   /**
    * Create a body part for a jsonContainer
    *
    * @param bodyBytes the body to use for the content
    */
   public BodyPart(JsonObject bodyBytes) {
      if (bodyBytes == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      String newBody = bodyBytes.toJson(0);
      // Guards against a serializer that yields null as well as against a null object.
      if (newBody == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      type = "7";
      content = newBody.getBytes();
   }

   /**
    * Create a body part of the given type holding binary content. Type "17" may have no content.
    *
    * @param imageType  the content type of the part
    * @param bodyBytes  the bytes to use for the content
    * @param newRating  the rating for the body
    */
   public BodyPart(String imageType, byte[] bodyBytes, Rating newRating) {
      // Only type "17" may be built without bytes. For such a part, getContentAsString returns
      // null.
      if (!"17".equals(imageType) && bodyBytes == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      rating = newRating;
      type = imageType;
      content = bodyBytes;
   }

   /**
    * Create a body part of the given type holding text
    *
    * @param contentType the content type of the part
    * @param text        the text to use for the content
    */
   public BodyPart(String contentType, String text) {
      if (text == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      type = contentType;
      // getBytes uses the platform default charset, the same one getContentAsString decodes with.
      content = text.getBytes();
   }

   /**
    * Create a labelled body part of the given type holding text
    *
    * @param contentType the content type of the part
    * @param text        the text to use for the content
    * @param newLabel    the label of the part
    */
   public BodyPart(String contentType, String text, String newLabel) {
      if (text == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      type = contentType;
      content = text.getBytes();
      label = newLabel;
   }

   /**
    * Create a rated body part of the given type holding text
    *
    * @param contentType the content type of the part
    * @param text        the text to use for the content
    * @param newRating   the rating for the body
    */
   public BodyPart(String contentType, String text, Rating newRating) {
      // There is no null guard here, so a null text fails with NullPointerException from getBytes.
      content = text.getBytes();
      rating = newRating;
      type = contentType;
   }

   /**
    * Create a body part of the given type holding binary content
    *
    * @param contentType the content type of the part
    * @param bodyBytes   the bytes to use for the content
    */
   public BodyPart(String contentType, byte[] bodyBytes) {
      if (bodyBytes == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      type = contentType;
      content = bodyBytes;
   }

   /**
    * Sets the content for a plain text part
    *
    * @param text   the text
    * @param rating the rating to be assigned
    */
   public void setContent(String text, Rating rating) {
      if (text == null) {
         throw new ValidationException("Can't create body part with empty contentBody");
      }
      // This always switches the part to plain text, whatever type it had before.
      type = "0";
      this.rating = rating;
      content = text.getBytes();
   }

   /**
    * Gets the contents of the single body part Message as a String.
    *
    * @return the body of the single Message.
    */
   public String getContentAsString() {
      if (content != null) {
         return new String(content);
      }
      return null;
   }

   /**
    * @return the jumpgate container held by this body part
    */
   public StoredCredential getJumpgateContainer() {
      // The type is checked first so that bytes of another type are never parsed as a container.
      if (!hasJumpgateContainer()) {
         throw new ValidationException("This body part does not contain a jumpgateContainer object");
      }

      // The content is parsed once and cached. Changing content afterwards does not refresh the
      // cached object.
      if (jumpgateContainer == null) {
         JsonObject bodyRequest = new JsonObject(new String(content));
         StoredCredential container = new StoredCredential();
         bodyRequest.toMap().forEach(new FieldDispatcher(container, bodyRequest));
         jumpgateContainer = container;
      }
      return jumpgateContainer;
   }

   /**
    * @return the body part description as an Envelope
    */
   public Envelope getRootChunk() {
      if (!this.hasRootChunk()) {
         throw new ValidationException("This body part does not contain a root chunk object");
      }

      if (rootChunk == null) {
         // parsedBody is a separate cache, so the JSON parse is reused if it was already done.
         if (parsedBody == null) {
            parsedBody = new JsonObject(new String(content));
         }
         rootChunk = Envelope.fromJsonObject(parsedBody);
      }

      return rootChunk;
   }

   /**
    * Indicator true if plain text
    *
    * @return true if plain text
    */
   public boolean isPlainText() {
      return "0".equals(type);
   }

   public boolean hasRootChunk() {
      return "13".equals(type);
   }

   public boolean hasJumpgateContainer() {
      return "25".equals(type);
   }

   /**
    * Indicator true if raw data
    *
    * @return true if raw data
    */
   public boolean isRawData() {
      return "2".equals(type);
   }

   public boolean isBinary() {
      return "23".equals(type);
   }

   public boolean isMiviViaMl() {
      return "16".equals(type);
   }

   /**
    * Indicator true if image
    *
    * @return true if image
    */
   public boolean isImage() {
      return "8".equals(type);
   }

   /**
    * Indicator true if audio
    *
    * @return true if audio
    */
   public boolean isAudio() {
      return "9".equals(type);
   }

   /**
    * Audio and video are not counted as media, but raw data and root chunks are.
    */
   public boolean isMedia() {
      return isImage() || isRawData() || isMiviViaMl() || isBinary() || hasRootChunk();
   }

   /**
    * Indicator true if video
    *
    * @return true if video
    */
   public boolean isVideo() {
      return "10".equals(type);
   }

   /**
    * Indicator true if equal
    *
    * @param obj the object to check
    * @return true if equal
    */
   @Override
   public boolean equals(Object obj) {

      // Equality looks only at headers. Parts whose content, type or rating differ are equal if
      // their headers match.
      if (obj == null) {
         return false;
      }

      if (getClass() != obj.getClass()) {
         return false;
      }

      final BodyPart other = (BodyPart) obj;
      return Objects.equals(this.headers, other.headers);
   }

   @Override
   public int hashCode() {
      // Hashes only headers to stay consistent with equals. For example, a headers hash of 5 gives
      // 97 * 7 + 5 = 684.
      int hash = 7;
      hash = 97 * hash + Objects.hashCode(this.headers);
      return hash;
   }

}
