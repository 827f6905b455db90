/*
 * Carries the one required endpointID argument of the device detail fragment and rebuilds it from
 * a Bundle. fromBundle throws IllegalArgumentException when BundleUtils finds no endpointID key,
 * or when the key is present but reads as a null string. equals and hashCode compare only
 * endpointID.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.checks.NullChecks;
import app.permissions.BundleUtils;
import app.util.Strings;

public final class DeviceDetailFragmentArgs implements NavArgs {
   public final String endpointID;

   /**
    * This constructor does no null check; a null value passed here makes hashCode throw
    * NullPointerException.
    */
   public DeviceDetailFragmentArgs(String str) {
      this.endpointID = str;
   }

   public static final DeviceDetailFragmentArgs fromBundle(Bundle bundle) {
      if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", DeviceDetailFragmentArgs.class, "endpointID")) {
         throw new IllegalArgumentException("Required argument \"endpointID\" is missing and does not have an android:defaultValue");
      }
      // A value stored under this key with another type also reads as null here and is rejected
      // below.
      String string = bundle.getString("endpointID");
      if (string != null) {
         return new DeviceDetailFragmentArgs(string);
      }
      throw new IllegalArgumentException("Argument \"endpointID\" is marked as non-null but was passed a null value.");
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof DeviceDetailFragmentArgs)) {
         return false;
      }
      DeviceDetailFragmentArgs deviceDetailFragmentArgs = (DeviceDetailFragmentArgs) obj;
      if (!NullChecks.areEqual(this.endpointID, deviceDetailFragmentArgs.endpointID)) {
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
      return Strings.concat("DeviceDetailFragmentArgs(endpointID=" , endpointID, ")");
   }
}
