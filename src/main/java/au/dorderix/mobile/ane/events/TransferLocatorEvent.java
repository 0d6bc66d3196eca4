/*
 * String constants naming the located and unavailable results for a transfer server.
 */
package au.dorderix.mobile.ane.events;

public class TransferLocatorEvent
{
    public static final String TRANSFER_SERVER_LOCATED = "TransferServerLocator.Located";
    public static final String TRANSFER_SERVER_UNAVAILABLE = "TransferServerLocator.Unavailable";
}
