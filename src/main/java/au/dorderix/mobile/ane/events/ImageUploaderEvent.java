/*
 * String constants naming image upload progress, completion and failure events.
 */
package au.dorderix.mobile.ane.events;

public class ImageUploaderEvent
{
    public static final String IMAGE_UPLOAD_PROGRESS = "IMAGE_UPLOAD_PROGRESS";
    public static final String IMAGE_UPLOAD_COMPLETE = "IMAGE_UPLOAD_COMPLETE";
    public static final String IMAGE_UPLOAD_FAILURE = "IMAGE_UPLOAD_FAILURE";
}
