/*
 * Turns each endpoint and channel entry into a FibEvent passed to hub.routeFibEntry, with the
 * event type chosen by kind. Kinds 1 and 7, and any kind outside 0 to 7, always route. Kinds 2 to
 * 6 route only for connected channels. Kind 0 drops active sessions once the hub's hybrid tokens
 * run out.
 */
package app.dispatch;

import app.dispatch.FibEvent.EventType;
import app.endpoint.EndpointID;

import java.util.function.BiConsumer;

public final class StateCallback implements BiConsumer<EndpointID, ChannelReceiver>
{
    public final Transporter hub;
    public final int kind;

    @Override
    public final void accept(EndpointID targetId, ChannelReceiver channel)
    {
        switch (kind)
        {
            // Reached by any kind outside 0 to 7, for example 8 or -1.
            default:

                hub.routeFibEntry(new FibEvent(targetId, EventType.mySignetChanged, null));

            break;

            case 1:

                hub.routeFibEntry(new FibEvent(targetId, EventType.offLine, null));

            break;

            case 2:

                if (channel.connected)
                {
                    hub.routeFibEntry(new FibEvent(targetId, EventType.peerToPeerDisabled, null));
                }

            break;

            case 3:

                if (channel.connected)
                {
                    hub.routeFibEntry(new FibEvent(targetId, EventType.replicatorConnected, null));
                }

            break;

            case 4:

                if (channel.connected)
                {
                    hub.routeFibEntry(new FibEvent(targetId, EventType.replicatorDisconnected, null));
                }

            break;

            case 5:

                if (channel.connected)
                {
                    hub.routeFibEntry(new FibEvent(targetId, EventType.peerToPeerDisabled, null));
                }

            break;

            case 6:

                if (channel.connected)
                {
                    // An initialized hub routes startupFib; otherwise peerToPeerEnabled is routed.
                    hub.routeFibEntry(hub.initialized ? new FibEvent(targetId, EventType.startupFib, null) : new FibEvent(targetId, EventType.peerToPeerEnabled, null));
                }

            break;

            case 7:

                hub.routeFibEntry(new FibEvent(targetId, EventType.noNetwork, null));

            break;

            case 0:

                if ((channel.connected)&&(channel.getSessionState().isActive()))
                {
                    // Each connected, active session uses up one token before any session is
                    // dropped. For example, with 2 tokens and three such channels, the first two
                    // visited are kept and the third gets a dropSession event carrying its
                    // session.
                    if (hub.hybridTokens>0)
                    {
                        hub.hybridTokens--;
                    }
                    else
                    {
                        hub.routeFibEntry(new FibEvent(targetId, EventType.dropSession, channel.session));
                    }
                }
        }
    }

    public StateCallback(Transporter sessionRegistry, int kind)
    {
        this.kind = kind;

        switch (kind)
        {
            default:
                // Every kind stores the hub through the default branch.
                this.hub = sessionRegistry;
        }
    }
}
