/*
 * String constants naming location manager events, each value prefixed with "LocationManager.".
 */
package au.dorderix.mobile.ane.events;

public class LocationManagerEvent {

    public static final String MAP_DISMISSED = "LocationManager.MapDismissed";
    public static final String LOCATION_SERVICES_DENIED = "LocationManager.ServicesDenied";
    public static final String LOCATION_SERVICES_DISABLED = "LocationManager.ServicesDisabled";
    public static final String LOCATION_UPDATE_COMPLETE = "LocationManager.LocationUpdateComplete";
    public static final String LOCATION_UPDATE_FAILED = "LocationManager.LocationUpdateFailed";
    public static final String ANNOTATION_SELECTED = "LocationManager.AnnotationSelected";

}
