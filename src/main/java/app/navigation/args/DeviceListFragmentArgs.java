/*
 * Carries the one required federationID argument of the device list fragment and rebuilds it from
 * a Bundle. fromBundle throws IllegalArgumentException when BundleUtils finds no federationID key,
 * or when the stored string is null. equals and hashCode compare only federationID.
 */
package app.navigation.args;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.checks.NullChecks;
import app.permissions.BundleUtils;
import app.util.Strings;

public final class DeviceListFragmentArgs implements NavArgs {
   public final String federationID;

   /**
    * This constructor does no null check; a null value passed here makes hashCode throw
    * NullPointerException.
    */
   public DeviceListFragmentArgs(String str) {
      this.federationID = str;
   }

   public static final DeviceListFragmentArgs fromBundle(Bundle bundle) {
      if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", DeviceListFragmentArgs.class, "federationID")) {
         throw new IllegalArgumentException("Required argument \"federationID\" is missing and does not have an android:defaultValue");
      }
      // A value stored under this key with another type also reads as null here and is rejected
      // below.
      String string = bundle.getString("federationID");
      if (string != null) {
         return new DeviceListFragmentArgs(string);
      }
      throw new IllegalArgumentException("Argument \"federationID\" is marked as non-null but was passed a null value.");
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof DeviceListFragmentArgs)) {
         return false;
      }
      DeviceListFragmentArgs deviceListFragmentArgs = (DeviceListFragmentArgs) obj;
      if (!NullChecks.areEqual(this.federationID, deviceListFragmentArgs.federationID)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      return this.federationID.hashCode();
   }

   @Override
   public String toString() {
      return Strings.concat("DeviceListFragmentArgs(federationID=" , federationID, ")");
   }
}
