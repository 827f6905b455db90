/*
 * Kotlin function object that maps a BodyPart to its type string; the shared INSTANCE is passed to
 * joinToString when logging a message's part types.
 */
package io.society.ui.normebex.viewmodels;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.message2.BodyPart;

public final class BodyPartContentTypeMapper extends Lambda implements Function1 {
   public static final BodyPartContentTypeMapper INSTANCE = new BodyPartContentTypeMapper();

   public BodyPartContentTypeMapper() {
      super(1);
   }

   @Override
   public Object invoke(Object o) {
      return ((BodyPart) o).type;
   }
}
