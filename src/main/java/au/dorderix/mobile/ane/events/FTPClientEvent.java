/*
 * String constants naming FTP client events, grouped by connection, upload, delete and download,
 * each value prefixed with "FTPClient.".
 */
package au.dorderix.mobile.ane.events;

public class FTPClientEvent {

    public static final String CONNECTION_ESTABLISHED = "FTPClient.ConnectionEstablished";
    public static final String CONNECTION_FAILED = "FTPClient.ConnectionFailed";

    /**
     * Only the upload group has a progress constant; delete and download each have just a failed
     * and a complete value.
     */
    public static final String UPLOAD_FAILED = "FTPClient.UploadFailed";
    public static final String UPLOAD_PROGRESS = "FTPClient.UploadProgress";
    public static final String UPLOAD_COMPLETE = "FTPClient.UploadComplete";

    public static final String DELETE_FAILED = "FTPClient.DeleteFailed";
    public static final String DELETE_COMPLETE = "FTPClient.DeleteComplete";

    public static final String DOWNLOAD_FAILED = "FTPClient.DownloadFailed";
    public static final String DOWNLOAD_COMPLETE = "FTPClient.DownloadComplete";

}
