/*
 * A single constant naming the network connection update event.
 */
package au.dorderix.mobile.ane.events;

public class NetworkAssistantEvent {

    public static final String CONNECTION_UPDATED = "NetworkAssistant.connectionUpdated";

}
