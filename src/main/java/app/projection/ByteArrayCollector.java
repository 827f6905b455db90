/*
 * Consumer that adds the default-charset bytes of a MessageKey's string form to the output list
 * unless the key's type is in the excluded list; every kind takes the same path.
 */
package app.projection;

import app.transfer.MessageKey;

import java.util.List;
import java.util.function.Consumer;

/**
 * Adds the bytes of each message key whose type is not excluded.
 */
public final class ByteArrayCollector implements Consumer {
  private final List excluded;
  private final List output;
  private final int kind;

  @Override
  public final void accept( final Object o ) {
    switch (kind) {
      default: {
        final List target = excluded;
        final List source = output;
        final MessageKey messageKey = (MessageKey) o;
        // Exclusion uses the list's contains, so types match by equals; output may get duplicate
        // byte arrays.
        if (!target.contains( messageKey.type ))
          source.add( messageKey.toString().getBytes());
        break;
      }
    }
  }

  public ByteArrayCollector( final List excluded, final List output, final int kind ) {
    this.kind = kind;
    this.excluded = excluded;
    this.output = output;
  }
}
