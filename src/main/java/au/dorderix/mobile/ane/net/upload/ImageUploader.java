/*
 * Uploads one local file at a time to a URL over HTTP on a background task, and reports progress,
 * completion and failure as events on the extension context, each tagged with the caller's task
 * id. uploadImageFile cancels any running upload before starting a new UploadTask. The single
 * _uploadTask field is the shared state: cancelUpload and dispose clear it, and the main-thread
 * callbacks notifyProgress and finish drop anything whose id no longer matches it. With
 * waitForResponse the file is POSTed and the response body returned; otherwise it is PUT and only
 * the status code matters.
 */
package au.dorderix.mobile.ane.net.upload;

import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.concurrent.TaskRunnable;
import au.dorderix.mobile.ane.events.ImageUploaderEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUploader {

	private static final String TAG = "dorderix.ImageUploader";

	private static final String CLIENT_ORIGIN = "MOBILE";

	private ExtensionContext context;
	
	private UploadTask _uploadTask;

	public ImageUploader(ExtensionContext context) {
		this.context = context;
	}
	
	/**
	 * True while a task is held; the field is cleared by the cancel paths and by finish, not by
	 * the task itself.
	 */
	public boolean isUploading() {
		return _uploadTask != null;
	}

	public void uploadImageFile(String taskId, String filePath, String uploadUrl, boolean waitForResponse) {
		if (isUploading()) {
			_uploadTask.cancel();
			_uploadTask = null;
		}
		File file = new File(filePath);
		Log.d(TAG, "Upload path: " + filePath);
		_uploadTask = new UploadTask(taskId);
		_uploadTask.execute(new UploadParams(taskId, file, uploadUrl, waitForResponse));
	}
	
	/**
	 * Cancels only when the id matches the current task, so cancelling an upload that was already
	 * replaced leaves the new one running.
	 */
	public void cancelUpload(String taskId) {
		if (isUploading() && _uploadTask.taskId.equals(taskId)) {
			_uploadTask.cancel();
			_uploadTask = null;
		}
	}
	
	public void dispose() {
		if (isUploading()) {
			_uploadTask.cancel();
			_uploadTask = null;
		}
	}

	/**
	 * Because every cancel path clears _uploadTask first, a late result from a cancelled or
	 * replaced task fails one of the two checks below and dispatches nothing.
	 */
	private void finish(UploadResult result) {
		Log.d(TAG, "finish: " + result.id);
		if (_uploadTask == null) {
			Log.d(TAG, "No upload task pending, ignoring result");
			return;
		}
		if (!_uploadTask.taskId.equals(result.id)) {
			Log.d(TAG, "Result id mismatches upload task id, ignoring result");
			return;
		}
		// Clearing before dispatching lets an event handler start a new upload without that upload
		// being treated as already in progress.
		_uploadTask = null;
		if (result.success) {
			Log.d(TAG, "Sending complete status");
			context.dispatchEvent(ImageUploaderEvent.IMAGE_UPLOAD_COMPLETE,
					new DorderixEventData()
							.put("id", result.id)
							.put("response", result.responseData));
		} else {
			context.dispatchEvent(ImageUploaderEvent.IMAGE_UPLOAD_FAILURE,
					new DorderixEventData()
							.put("id", result.id)
							.put("details", result.errorDetails));
		}
	}
	
	/**
	 * Progress from a task that was cancelled or replaced is dropped by the id check.
	 */
	private void notifyProgress(String taskId, long bytesTotal, long bytesUploaded) {
		if (isUploading() && _uploadTask.taskId.equals(taskId)) {
			context.dispatchEvent(ImageUploaderEvent.IMAGE_UPLOAD_PROGRESS,
					new DorderixEventData()
							.put("id", taskId)
							.put("bytesTotal", bytesTotal)
							.put("bytesUploaded", bytesUploaded));
		}
	}

	private class UploadTask extends TaskRunnable {

		private static final String TAG = "dorderix.UploadTask";
		
		public final String taskId;
		
		public UploadTask(String taskId) {
			this.taskId = taskId;
		}

		@Override
		protected Object doInBackground(Object... args) {
			UploadParams params = (UploadParams) args[0];
			
			Log.d(TAG, "doInBackground() called");
			// A missing or empty file fails before any connection is opened.
			if (!params.file.exists()) {
				return new UploadResult(false, params.id, null, "File not found");
			}
			if (params.file.length() <= 0) {
				return new UploadResult(false, params.id, null, "Invalid file length");
			}
			
			HttpURLConnection conn = null;
			
			// The length is cast to int for fixed-length streaming mode, which sends a
			// Content-Length header and streams the body without buffering it in memory.
			int uploadableSize = (int) params.file.length();
			
			try {
				URL url = new URL(params.uploadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				// POST when the caller wants the response body back, PUT otherwise; the connect
				// timeout is 10 seconds and no read timeout is set.
				conn.setRequestMethod(params.waitForResponse ? "POST" : "PUT");
				conn.setConnectTimeout(10 * 1000);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setFixedLengthStreamingMode(uploadableSize);				
			} catch (Exception ex) {
				Log.d(TAG, "Could not create connection: " + ex.getMessage());
				conn = null;
			}
			
			if (conn == null) {
				return new UploadResult(false, params.id, null, "Failed openning connection");
			}
			
			boolean success = false;
			String errorDetails = null;
			
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			int bytesRead = 0;
			int bufferSize = 8 * 1024;
			byte[] b = new byte[bufferSize];
			long bytesSent = 0;
			// Starting at 0 makes the first chunk always publish; after that at most one event per
			// 500 ms, so chunks written at 0, 200 and 600 ms publish at 0 and 600 only.
			long progressTs = 0;
			try {
				long totalBytes = params.file.length();
				bis = new BufferedInputStream(new FileInputStream(params.file));
				bos = new BufferedOutputStream(conn.getOutputStream());
				// Copies the file in 8 KB chunks; cancelling stops after the current chunk and
				// leaves success false with no error details.
				while (!isCancelled() && (bytesRead != -1)) {
					bytesRead = bis.read(b);
					if (!isCancelled() && (bytesRead != -1)) {
						bos.write(b, 0, bytesRead);
						bytesSent += bytesRead;
						// Send progress every 500ms
						long ts = System.currentTimeMillis();
						if ((ts - progressTs) > 500) {
							publishProgress(totalBytes, bytesSent);
							progressTs = ts;
						}
					}
				}
				bis.close();
				bis = null;
				bos.close();
				bos = null;
				Log.d(TAG, "Total bytes uploaded: " + bytesSent + "/" + uploadableSize);
				if (!isCancelled()) {
					// Only exactly 200 counts as success, so a 201 or 204 reply is reported as an
					// error with that code.
					int code = conn.getResponseCode();
					Log.d(TAG, "Response code: " + code);
					if (code == HttpURLConnection.HTTP_OK) {
						success = true;
					} else {
						errorDetails = "Error response code " + code;
					}				
				}				
			} catch (IOException ex) {
		        errorDetails = "I/O exception: " + ex.getMessage();
			} catch (Exception ex) {
		        errorDetails = "Unknown exception: " + ex.getMessage();				
			}
			
	        // These closes run only when an exception skipped the closes inside the try, since
	        // those set the streams to null.
	        if (bis != null) {
	            try {
	                bis.close();
	            } catch (IOException ex) {}
	        }
	        if (bos != null) {
	            try {
	                bos.close();
	            } catch (IOException ex) {}
	        }
			
	        String responseData = null;
			// The body is read only after a 200 reply with waitForResponse and is decoded as
			// UTF-8; a read failure turns the whole upload into a failure.
			if (success && params.waitForResponse) {
				
				InputStream is = null;
				ByteArrayOutputStream baos = null;
				
				try {
	                is = conn.getInputStream();
	                baos = new ByteArrayOutputStream();
					bytesRead = 0;
	                while (!isCancelled() && (bytesRead != -1)) {
	                    bytesRead = is.read(b);
	                    if (!isCancelled() && (bytesRead != -1)) {
	                    	baos.write(b, 0, bytesRead);
	                    }
	                }
	                responseData = baos.toString("UTF-8");
	                errorDetails = null;
	                success = true;
				} catch (IOException ex) {
					responseData = null;
					success = false;
					errorDetails = "I/O exception reading response: " + ex.getMessage();
				} catch (Exception ex) {
					responseData = null;
					success = false;
			        errorDetails = "Unknown exception reading response: " + ex.getMessage();				
				}
				
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {}
				}
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException ex) {}
				}
			}
						
			try {
				conn.disconnect();				
			} catch (Exception ex) {}
			
			return new UploadResult(success, params.id, responseData, errorDetails);
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			Long total = (Long)values[0];
			Long uploaded = (Long)values[1];
			notifyProgress(taskId, total, uploaded);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Log.d(TAG, "onPostExecute");
			finish((UploadResult)result);
		}
		
		@Override
		protected void onExecutionRejected() {
			Log.d(TAG, "onExecutionRegected");
			finish(new UploadResult(false, this.taskId, null, "Upload execution thread rejected"));
		}

	}

	private class UploadParams {
		
		public final String id;
		public final File file;
		public final String uploadUrl;
		public final boolean waitForResponse;
		
		public UploadParams(String id, File file, String uploadUrl, boolean waitForResponse) {
			this.id = id;
			this.file = file;
			this.uploadUrl = uploadUrl;
			this.waitForResponse = waitForResponse;
		}
		
	}

	/**
	 * responseData is set only after a successful upload with waitForResponse, errorDetails only
	 * on failure, and both are null after a cancellation during the upload.
	 */
	private class UploadResult {
		
		public final boolean success;
		public final String id;
		public final String responseData, errorDetails;
		
		public UploadResult(boolean success, String id, String responseData, String errorDetails) {
			this.success = success;
			this.id = id;
			this.responseData = responseData;
			this.errorDetails = errorDetails;
		}
		
	}

}
