/*
 * The modes the node can run in, from offLine to hybrid.
 */
package app.dispatch;

public enum ConnectivityMode
{
    offLine,
    unrestricted,
    mandatoryUpdateRequired,
    coreOnly,
    hybrid
}
