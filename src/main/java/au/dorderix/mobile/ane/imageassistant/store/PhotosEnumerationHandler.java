/*
 * Receives an enumeration's photos one at a time, followed by a completion or a failure call.
 */
package au.dorderix.mobile.ane.imageassistant.store;

public interface PhotosEnumerationHandler {

    public void onPhotoEnumerated   (StoredPhoto photo, String albumId);
    public void onEnumerationComplete(String albumId);

    public void onEnumerationFailed ();
}
