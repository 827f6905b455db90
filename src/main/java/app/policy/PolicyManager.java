package app.policy;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The policies that the core puts on this node and takes back (the putPolicy and deletePolicy
 * commands, which Transporter applies here).
 */
public final class PolicyManager {
    public static final Logger LOG = Logger.getLogger(PolicyManager.class.getSimpleName());

    /** The policies in force, in the order they were put. */
    public static final CopyOnWriteArrayList<Object> policies = new CopyOnWriteArrayList<>();

    private PolicyManager() {
    }

    /** Puts a policy in force, in place of an equal one already held. */
    public static void applyUpdate(Object policy) {
        policies.remove(policy);
        policies.add(policy);
        LOG.log(Level.FINE, "Policy in force: {0}", policy);
    }

    /** Takes a policy out of force. */
    public static void applyDeletion(Object policy) {
        if (policies.remove(policy)) {
            LOG.log(Level.FINE, "Policy removed: {0}", policy);
        }
    }
}
