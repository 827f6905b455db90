/*
 * Gathers this host's usable addresses and publishes them in the node's own signet. A pass walks
 * every network interface that is up and not loopback, virtual or point-to-point, and keeps at
 * most one IPv4 and one non-site-local IPv6 address from each. If a service address is configured,
 * it replaces the whole set. Only when updateAddresses reports a change is the new signet stored
 * and the navigator's zombie addresses cleared. Holder creates the single instance on first use,
 * and its constructor runs a pass at once.
 */
package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class NetworkMonitor
{
    public static final Logger LOG = Logger.getLogger(NetworkMonitor.class.getSimpleName());

    /**
     * Serializes passes, so two re-evaluations never build and store signets at the same time.
     */
    public final Object lock = new Object();

    public NetworkMonitor()
    {
        LOG.log(Level.INFO, "Network Monitor is running");

        reevaluateNetwork();
    }

    public void reevaluateNetwork()
    {
        synchronized (lock)
        {
            LOG.log(Level.FINE, "Re-Evaluate Network");

            HashSet<InetAddress> set = new HashSet<>();

            try
            {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements())
                {
                    NetworkInterface ni = interfaces.nextElement();

                    String displayName = ni.getDisplayName();

                    if ((!ni.isUp())||(ni.isLoopback())||(ni.isVirtual())||(ni.isPointToPoint()))
                    {
                        LOG.log(Level.FINEST, "Interface {0} isUp={1}, isLoopback={2}, isVirtual={3}, isPointToPoint={4}", new Object[]{displayName, ni.isUp(), ni.isLoopback(), ni.isVirtual(), ni.isPointToPoint()});
                        continue;
                    }

                    Enumeration<InetAddress> addresses = ni.getInetAddresses();

                    boolean ipv4Found = false;
                    boolean ipv6Found = false;

                    // Stops reading an interface's addresses once both an IPv4 and an IPv6 address
                    // are kept; the first qualifying address of each family wins.
                    while (addresses.hasMoreElements()&&(!ipv4Found||!ipv6Found))
                    {
                        InetAddress address = addresses.nextElement();

                        // Link-local and multicast addresses never reach the set, in either
                        // family.
                        if ((address.isLinkLocalAddress())||(address.isMulticastAddress()))
                        {
                            continue;
                        }

                        if (address instanceof Inet4Address)
                        {
                            if (!ipv4Found)
                            {
                                set.add(address);
                                LOG.log(Level.FINER, "Found {0} on interface {1}", new Object[]{address, displayName});
                                ipv4Found = true;
                            }

                            // Every IPv4 address ends here, so the test below sees only other
                            // address types; site-local IPv4 addresses are kept.
                            continue;
                        }

                        // Site-local addresses of other families are skipped, unlike IPv4 ones.
                        if ((!ipv6Found)&&(!address.isSiteLocalAddress()))
                        {
                            set.add(address);
                            LOG.log(Level.FINER, "Found {0} on interface {1}", new Object[]{address, displayName});
                            ipv6Found = true;
                        }
                    }
                }
            }
            catch (SocketException ex)
            {
                // On failure the pass goes on with whatever addresses were found before the fault,
                // possibly none.
                LOG.log(Level.WARNING, "There was a fault where trying to find network addresses", ex);
            }

            // A node given the address it serves on advertises that one alone (a loopback one too).
            if (Transporter.serviceAddress() != null)
            {
                set.clear();
                set.add(Transporter.serviceAddress());
            }

            NodeSettings settings = EndpointManager.getSelf();

            Signet oldSignet = settings.identity;
            // Works on a copy, so the old signet stays intact for the log line; updateAddresses
            // returns whether the list changed.
            Signet newSignet = oldSignet.copy();

            if (newSignet.updateAddresses(new LinkedList<>(set)))
            {
                if (set.isEmpty())
                {
                    LOG.log(Level.FINE, "Addresses changed from {0} to nothing", oldSignet.describeAddresses());
                }
                else
                {
                    LOG.log(Level.FINE, "Addresses changed from {0} to {1}", new Object[]{oldSignet.describeAddresses(), newSignet.describeAddresses()});
                }

                EndpointManager.updateSignet(settings.identity.endpointId, newSignet);
                // Cleared only on a real change, after the new signet has been stored.
                Navigator.InstanceHolder.instance.zombieAddresses.clear();
            }
            else
            {
                LOG.log(Level.FINEST, "No change to ip addresses {0}", set);
            }
        }
    }

    public static class Holder
    {
        public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}
