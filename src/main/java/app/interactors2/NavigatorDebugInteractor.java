/*
 * Builds debug text about navigation for a logged-in adapter that has a vault. describeQuota
 * reports the transporter's hybrid token limits, and describePolicy reports the navigator's
 * policy. describePolicy marks that policy as overridden when readDebugPolicy finds a stored mode.
 * readDebugPolicy reads the "navigator_debug" cache entry as UTF-8 text, maps it to a
 * ConnectivityMode, and returns null on any failure.
 */
package app.interactors2;

import app.dispatch.ConnectivityMode;
import app.dispatch.Navigator;
import app.dispatch.Transporter;
import app.format.FormatUtils;
import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.wire.OSAdapter;
import java.util.logging.Logger;

public final class NavigatorDebugInteractor extends MiviViaInteractor2 {

    public final ConnectivityMode readDebugPolicy() {
        ConnectivityMode mode = null;
        try {
            miviVia.checkLoggedIn();
            CacheEntry entry = CacheStore.get("navigator_debug");
            byte[] data;
            // The bytes are copied out under the entry's lock; decoding happens after the lock is
            // released.
            synchronized (entry.lock) {
                data = entry.data;
            }
            // valueOf needs the exact constant name, so any other text throws and falls to the
            // catch.
            mode = ConnectivityMode.valueOf(new String(data, kotlin.text.Charsets.UTF_8));
        } catch (Exception e) {}
        return mode;
    }

    public final String describeQuota() {
        // Without a vault or a login, the result is an empty string.
        if (this.miviVia.hasVault() && this.miviVia.loggedIn) {
            OSAdapter miviVia = this.miviVia;
            miviVia.checkLoggedIn();
            Logger logger = Transporter.logger;
            Transporter transporter = Transporter.Holder.INSTANCE;
            long maxHybridTokens = transporter.maxHybridTokens;
            this.miviVia.checkLoggedIn();

            // Both counts are read from the same shared Transporter instance, after a second login
            // check.
            long remainingTokens = transporter.hybridTokens;
            return FormatUtils.concat("Max: ", maxHybridTokens, "\nRemaining: ", remainingTokens);
        }
        return "";
    }

    public final String describePolicy() {
        String description;
        if (miviVia.hasVault() && this.miviVia.loggedIn) {
            // Only whether a stored mode exists matters here; its value is not shown.
            int overridden = readDebugPolicy() != null ? 1 : 0;

            miviVia.checkLoggedIn();
            Logger logger = Navigator.logger;
            description = "Policy: " + Navigator.InstanceHolder.instance.policy;
            if (overridden != 0) {
                // Applied only when a stored mode was found, so a plain "Policy: ..." line means
                // none was.
                description = FormatUtils.prefix("Overridden - ", description);
            }
        } else {
            description = "";
        }
        return description;
    }

    public NavigatorDebugInteractor() {
        super(null, null, 3);
    }
}
