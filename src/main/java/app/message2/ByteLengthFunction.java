/*
 * Measures a BodyPart's content size as a long, through one shared stateless INSTANCE.
 */
package app.message2;

import java.util.function.ToLongFunction;

public final class ByteLengthFunction implements ToLongFunction {
  public static final ByteLengthFunction INSTANCE =
      new ByteLengthFunction();

  @Override
  public final long applyAsLong(Object arg0) {
    BodyPart param = (BodyPart) arg0;
    // Null content counts as 0 bytes. A non-BodyPart argument throws ClassCastException.
    return (long) (param.content != null ? param.content.length : 0);
  }
}
