/*
 * Runs one zeroization step chosen by mode. On success it sets a completion flag on the owning
 * SecurityManager. A failure is logged as a warning and leaves that flag unset. Mode 0 clears all
 * conversations. Mode 1 pauses the message manager, empties its two caches and deletes the
 * messages directory. Any other mode deletes the secret lock directory while holding its lock.
 */
package app.keystore;

import app.messaging.ConversationManager;

import app.tags.SecretLocks;

import app.transfer.MessageManager;

import app.util2.AppUtils;

import java.util.logging.Level;

/**
 * Zeroizes conversations (mode 0), messages (mode 1) or tags (any other mode).
 */
public final class ZeroizeTask implements Runnable {
    public final SecurityManager owner;
    public final int mode;


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    ConversationManager.clearAll();
                    // Mode 0 sets endpointsWiped, mode 1 sets conversationsWiped and other modes
                    // set messagesWiped. Code that reads these flags depends on this mapping.
                    owner.endpointsWiped = true;
                    SecurityManager.LOG.log(Level.FINE, "Conversations Zeroized");
                } catch (Exception e) {
                    SecurityManager.LOG.log(Level.WARNING, "Conversations zeroization failed", e);
                }
                break;
            case 1:
                try {
                    // Pausing comes before the caches are cleared and the files removed, and
                    // nothing here resets it.
                    MessageManager.paused = true;
                    MessageManager.messageCache.clear();
                    MessageManager.metaDataCache.clear();
                    AppUtils.deleteRecursively(MessageManager.messagesDir);
                    owner.conversationsWiped = true;
                    SecurityManager.LOG.log(Level.FINE, "Messages Zeroized");
                } catch (Exception e) {
                    SecurityManager.LOG.log(Level.WARNING, "Messages zeroization failed", e);
                }
                break;
            default:
                try {
                    // Holding SecretLocks.lock keeps this deletion from overlapping other code
                    // that synchronizes on the same lock.
                    synchronized (SecretLocks.lock) {
                        AppUtils.deleteRecursively(SecretLocks.directory);
                    }
                    owner.messagesWiped = true;
                    SecurityManager.LOG.log(Level.FINE, "Tags Zeroized");
                } catch (Exception e) {
                    SecurityManager.LOG.log(Level.WARNING, "Tags zeroization failed", e);
                }
                break;
        }
    }

    public ZeroizeTask(SecurityManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
