/*
 * Carries the one required endpointID navigation argument for a dialog fragment and rebuilds it
 * from a Bundle. fromBundle first checks for the key through BundleUtils, then reads it as a
 * string. It throws IllegalArgumentException in two cases: the key is absent, or the key is
 * present with a null value. Equality and hash both rest on endpointID alone.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.checks.NullChecks;
import app.permissions.BundleUtils;
import app.util.Strings;

public final class AssistRecoveryDialogFragmentArgs implements NavArgs {
   public final String endpointID;

   /**
    * Direct construction skips the checks in fromBundle; an instance made here with null throws
    * NullPointerException from hashCode.
    */
   public AssistRecoveryDialogFragmentArgs(String endpointID) {
      this.endpointID = endpointID;
   }

   public static final AssistRecoveryDialogFragmentArgs fromBundle(Bundle bundle) {
      if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", AssistRecoveryDialogFragmentArgs.class, "endpointID")) {
         throw new IllegalArgumentException("Required argument \"endpointID\" is missing and does not have an android:defaultValue");
      }
      // getString also yields null when the key holds a value that is not a string, so that case
      // ends in the null-value exception below.
      String string = bundle.getString("endpointID");
      if (string != null) {
         return new AssistRecoveryDialogFragmentArgs(string);
      }
      throw new IllegalArgumentException("Argument \"endpointID\" is marked as non-null but was passed a null value.");
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof AssistRecoveryDialogFragmentArgs)) {
         return false;
      }
      AssistRecoveryDialogFragmentArgs assistRecoveryDialogFragmentArgs = (AssistRecoveryDialogFragmentArgs) obj;
      if (!NullChecks.areEqual(this.endpointID, assistRecoveryDialogFragmentArgs.endpointID)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      return this.endpointID.hashCode();
   }

   @Override
   public String toString() {
      return Strings.concat("AssistRecoveryDialogFragmentArgs(endpointID=" , endpointID, ")");
   }
}
