package app.communities.refresh;

import android.os.Bundle;

import java.util.Objects;

/**
 * Checks that the first value and the bundle are not null, then compares the last two strings.
 */
public final class ArgumentsComparator {
     /**
      * arg2 and key serve only as exception messages and are never null-checked; the result is
      * true when both last strings are equal or both null.
      */
     public static boolean argsEqual(String arg1, String arg2, Bundle savedInstanceState, String key, String operatorCurrent, String operatorProposal) {
         Objects.requireNonNull(arg1, arg2);
         Objects.requireNonNull(savedInstanceState, key);
         return Objects.equals(operatorCurrent, operatorProposal);
     }
}
