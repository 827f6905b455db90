package app.messaging;

import app.common.WrappedException;
import app.encoding.Encoder;
import app.html.Element2;
import app.html.Parser;
import app.html.ParserState;
import app.settings2.Defaults;
import app.wire.OSAdapter;
import java.io.IOException;
import java.io.StringReader;

/**
 * Equality and hash depend only on address, so endpoints for the same creator are equal whatever
 * their key or expiry.
 */
public final class Endpoint {
  public static final Parser parser=new Parser();
  public static final Encoder.EncodingMode encoder=Defaults.defaultEncoding;
  public final ConversationId address;

  public final String key;
  public final long lifetime;
  public final long expiry;

  public final boolean equals(Object o) {
    if(this==o) return true;
    if((o==null)||(getClass()!=o.getClass())) return false;
    Endpoint option=(Endpoint)o;
    return address.equals(option.address);
  }

  public final int hashCode() {
    return address.hashCode();
  }

  /**
   * expiry is a weighted score. For example, 3 participants, 2 unread, 1 flag and 40 messages give
   * 30+200+10+40=280. The title is lowercased before parsing, and a parse IOException is rethrown
   * unchecked.
   */
  public Endpoint(Conversation context) {
    this.address=context.creator; long age=0;
    // weighted score; a lastSeenId ahead of the current time adds a large offset
    if(OSAdapter.getTimestamp()<context.lastSeenId) age=4611686018427387903L; age+=(context.participantCount*10L);
    age+=(context.unreadCount*100L); age+=(context.flagCount*10L); age+=context.getMessageCount();
    this.expiry=age;
    this.lifetime=context.createdTime; String title=context.title.toLowerCase();
    try
    {
      Element2 caller=parser.parse(new StringReader(title),new ParserState());
      this.key=Encoder.encode(((StringBuilder)caller.getContent()).toString(),encoder);
    }
    catch(IOException red)
    { throw new WrappedException(red); }

  }
}
