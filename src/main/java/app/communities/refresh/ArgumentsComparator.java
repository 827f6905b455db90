package app.communities.refresh;

import android.os.Bundle;

import java.util.Objects;

/**
 * Checks that the first value and the bundle are not null, then compares the last two strings.
 */
public final class ArgumentsComparator {
     /**
      * keyName and bundleName serve only as exception messages and are never null-checked; the result is
      * true when both last strings are equal or both null.
      */
     public static boolean argsEqual(String key, String keyName, Bundle bundle, String bundleName, String actual, String expected) {
         Objects.requireNonNull(key, keyName);
         Objects.requireNonNull(bundle, bundleName);
         return Objects.equals(actual, expected);
     }
}
