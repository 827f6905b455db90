/*
 * Kotlin zero-argument function singleton returning a fixed generic error text, which
 * DocumentImportActivity passes to error reporting.
 */
package io.society.documents;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultErrorMessage extends Lambda implements Function0 {
   public static final DefaultErrorMessage INSTANCE = new DefaultErrorMessage();

   @Override
   public Object invoke() {
      return "Something happened";
   }

   public DefaultErrorMessage() {
      super(0);
   }
}
