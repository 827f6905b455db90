package app.messaging;

import app.html.Element;
import app.html.Parser;
import app.html.ParserState;
import app.wire.OSAdapter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.Comparator;

/**
 * Equality and hash depend only on address, so endpoints for the same creator are equal whatever
 * their key or expiry.
 */
public final class Endpoint {
  public static final Parser parser=new Parser();
  public static final Normalizer.Form encoder=Normalizer.Form.NFD;
  public final ConversationId address;

  public final String key;
  public final long lifetime;
  public final long expiry;
  /** The orders of the sorted indexes, as SortOrder reads them: by date, by rank, by title. */
  public static final Comparator<Endpoint> byDate=Comparator.comparingLong(e -> e.lifetime);
  public static final Comparator<Endpoint> byRank=Comparator.comparingLong(e -> e.expiry);
  public static final Comparator<Endpoint> byTitle=Comparator.comparing(e -> e.key);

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
      Element caller=parser.parse(new StringReader(title),new ParserState());
      this.key=Normalizer.normalize(((StringBuilder)caller.getContent()).toString(),encoder);
    }
    catch(IOException red)
    { throw new UncheckedIOException(red); }

  }
}
