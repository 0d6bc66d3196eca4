/*
 * Wraps an Apache Commons Net FTP or FTPS client so that connect, upload, download, delete and
 * disconnect each run as a background task and report back as FTPClientEvent dispatches on the
 * extension context. connect stores the working directory and starts FTPConnectTask, whose
 * onPostExecute stores the logged-in client in a shared field. Later transfer calls hand that
 * shared client and working directory to a new task. Each transfer kind keeps only its latest task
 * in a field, and the matching finish method drops results from any task that is no longer that
 * field's value. disconnect cancels and forgets pending tasks, clears the shared client and closes
 * it on its own task.
 */
package au.dorderix.mobile.ane.net.ftp;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.concurrent.TaskRunnable;
import au.dorderix.mobile.ane.events.FTPClientEvent;
import au.dorderix.mobile.util.AESCryptor;
import au.dorderix.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

public class FTPClientManager {
	
	private static final String TAG = "dorderix.FTPClientMgr";
	/**
	 * Passed as the third task parameter; it decides whether the fourth parameter is read as a
	 * File or as a String of text.
	 */
	private static final int MODE_FILE_UPLOAD = 0;
	private static final int MODE_TEXT_UPLOAD = 1;

	/**
	 * Set only when a connect task succeeds and cleared by disconnect. A transfer started before
	 * that gets a null client, fails on its first client call inside the generic exception
	 * handler, and reports failure.
	 */
	private FTPClient _ftpManagedClient;
	private ExtensionContext _context;
	private FTPUploadTask _uploadTask;
	private FTPDownloadTask _downloadTask;
	private FTPDeleteTask _deleteTask;
	/**
	 * Built as "/" plus the directory given to connect. Tasks append the directory part of a
	 * remote path, e.g. connect with "data/" gives "/data/", and remote path "in/a.txt" then makes
	 * a task change to "/data/in/" and act on "a.txt".
	 */
	private String _workingDir;
	/**
	 * Set when a connect task succeeds and cleared by disconnect. It keeps connect from opening a
	 * second session, and it makes disconnect do nothing while no session exists.
	 */
	private boolean _isLoggedIn;

	public FTPClientManager(ExtensionContext context) {
		_context = context;
	}
	
	/**
	 * The working directory is replaced even when already logged in, so repeating connect changes
	 * the directory used by later tasks without logging in again. Two connects issued before
	 * either finishes both start tasks, and FTPConnectTask.onPostExecute settles which client is
	 * kept.
	 */
	public void connect(String host, int port, String username, String password, String workingDir, boolean isFTPS,
			boolean isPassive) {
		Log.d(TAG, "connect(): " + host + ", " + port + ", " + username + ", " + workingDir);
		_workingDir = "/" + workingDir;
		if (_isLoggedIn) {
			_context.dispatchEvent(FTPClientEvent.CONNECTION_ESTABLISHED, null);
		}
		else {
			new FTPConnectTask().execute(host, port, username, password, isFTPS, isPassive);
		}
	}
	
	public void uploadFile(String localPath, String remotePath, String crypto) {
		Log.d(TAG, "uploadFile(): " + localPath + ", " + remotePath);
		File file = new File(localPath);
		// A missing local file fails right away through finish(null, ...); like a new upload, it
		// drops the result of any upload still pending.
		if (!file.exists()) {
			_uploadTask = null;
			finish(null, false);
			return;
		}
		// A null key becomes empty, and the upload task treats an empty key as no encryption.
		if (crypto == null) {
			crypto = "";
		}
		// Replacing the field makes finish ignore the result of any earlier upload that is still
		// running.
		_uploadTask = new FTPUploadTask();
		_uploadTask.execute(_ftpManagedClient, _workingDir, MODE_FILE_UPLOAD, file, remotePath, crypto);
	}
	
	/**
	 * Unlike uploadFile there is no early check; the text goes to the task as the fourth
	 * parameter.
	 */
	public void uploadText(String text, String remotePath, String crypto) {
		if (crypto == null) {
			crypto = "";
		}
		_uploadTask = new FTPUploadTask();
		_uploadTask.execute(_ftpManagedClient, _workingDir, MODE_TEXT_UPLOAD, text, remotePath, crypto);
	}
	
	public void downloadFile(String localPath, String remotePath) {
		_downloadTask = new FTPDownloadTask();
		_downloadTask.execute(_ftpManagedClient, _workingDir, new File(localPath), remotePath);
	}
	
	public void deleteFile(String remotePath) {
		_deleteTask = new FTPDeleteTask();
		_deleteTask.execute(_ftpManagedClient, _workingDir, remotePath);
	}
	
	/**
	 * Returns without doing anything when not logged in, so a connect task still in progress is
	 * not stopped.
	 */
	public void disconnect() {
		if (!_isLoggedIn) {
			return;
		}
		// Nulling each field means a cancelled task that still reaches its finish method no longer
		// matches, so it dispatches no completion event.
		if (_uploadTask != null) {
			_uploadTask.cancel();
			_uploadTask = null;
		}
		if (_downloadTask != null) {
			_downloadTask.cancel();
			_downloadTask = null;
		}
		if (_deleteTask != null) {
			_deleteTask.cancel();
			_deleteTask = null;
		}
		// The client is copied to a local before the field is cleared, so it can still be closed
		// off the calling thread while new calls see no session.
		FTPClient ftpManagedClient = _ftpManagedClient;
		_ftpManagedClient = null;
		_isLoggedIn = false;
		new FTPDisconnectTask().execute(ftpManagedClient);
	}

	/**
	 * uploadFile's finish(null, false) for a missing file passes this check only because it set
	 * _uploadTask to null just before.
	 */
	protected void finish(FTPUploadTask task, boolean taskStatus) {
		if (_uploadTask != task) {
			// only allow last upload task to finish
			return;
		}
		_uploadTask = null;
		if (taskStatus) {
			_context.dispatchEvent(FTPClientEvent.UPLOAD_COMPLETE, null); 
		}
		else {
			_context.dispatchEvent(FTPClientEvent.UPLOAD_FAILED, null); 
		}
	}
	
	protected void finishDownload(FTPDownloadTask task, boolean taskStatus) {
		if (_downloadTask != task) {
			// only allow last download task to finish
			return;
		}
		_downloadTask = null;
		if (taskStatus) {
			_context.dispatchEvent(FTPClientEvent.DOWNLOAD_COMPLETE, null); 
		}
		else {
			_context.dispatchEvent(FTPClientEvent.DOWNLOAD_FAILED, null); 
		}
	}
	
	protected void finishDelete(FTPDeleteTask task, boolean taskStatus) {
		if (_deleteTask != task) {
			// only allow the last delete task to finish
			return;
		}
		_deleteTask = null;
		if (taskStatus) {
			_context.dispatchEvent(FTPClientEvent.DELETE_COMPLETE, null); 
		}
		else {
			_context.dispatchEvent(FTPClientEvent.DELETE_FAILED, null); 
		}
	}

	/**
	 * @private
	 * This class is a task to upload data to FTP server using apache ftp client
	 */
	private class FTPUploadTask extends TaskRunnable implements CopyStreamListener {
		private static final String TAG = "dorderix.FTPUploadTask";
		/**
		 * Starts as the size of the raw data and is replaced by the encrypted size when encryption
		 * runs; progress events report it as bytesTotal.
		 */
		private long _totalBytes;
		
		@Override
		protected Object doInBackground(Object... params) {
			Log.d(TAG, "doInBackground() called");
			InputStream source = null;
			File tmpEncyptedFile = null;
			boolean taskStatus = false;
			try {
				FTPClient ftpClient = (FTPClient) params[0];
				String workingDir = (String) params[1];
				int uploadMode = (Integer) params[2];
				// Checked before any stream is opened, so a task cancelled while queued touches
				// neither the local file nor the server.
				if (isCancelled()) {
					return false;
				}
				if (uploadMode == MODE_FILE_UPLOAD) {
					File sourceFile = (File) params[3];
					source = new BufferedInputStream(new FileInputStream(sourceFile));
					_totalBytes = sourceFile.length();
				}
				else {
					String textData = (String) params[3];
					// getBytes uses the platform default charset, so the uploaded bytes depend on
					// it.
					byte[] bytes = textData.getBytes();
					source = new ByteArrayInputStream(bytes);
					_totalBytes = bytes.length;
				}
				String fileName = (String) params[4];
				String encryptionKey = (String) params[5];
				// Splits the remote path at its last slash into a directory appended to the
				// working directory and a bare file name.
				int pos = fileName.lastIndexOf("/");
				if (pos != -1) {
					workingDir += fileName.substring(0, pos + 1);
					fileName = fileName.substring(pos + 1);
				}
				// Empty data is uploaded unencrypted even when a key is given.
				if (encryptionKey.length() > 0 && _totalBytes > 0) {
								
					// if this option: encrypt data (ie. key is not empty) write encrypted data to temp file
					// (or memory for text) to determine total bytes
					OutputStream encryptTarget = null;
					if (uploadMode == MODE_FILE_UPLOAD) {
						tmpEncyptedFile = FileUtil.createTempFile();
						if (tmpEncyptedFile != null) {
							encryptTarget = new BufferedOutputStream(new FileOutputStream(tmpEncyptedFile));
						}
						else {
							Log.d(TAG, "Failed to create tmp encrypted file");
						}
					}
					else {
						encryptTarget = new ByteArrayOutputStream();
					}
					if (encryptTarget != null) {
						// The key is Base64-decoded here. On failure the source is closed and set
						// to null, so the store step below is skipped and the task reports
						// failure.
						if (!AESCryptor.encrypt(source, encryptTarget, Base64.decode(encryptionKey, Base64.DEFAULT))) {
							Log.d(TAG, "Failed to encrypt data");
							source.close();
							source = null;
						}
						else {
							try {
								source.close();
							} catch (IOException e) {
							}
							if (uploadMode == MODE_FILE_UPLOAD) {
								// Flushing pushes buffered encrypted bytes to disk before the temp
								// file is reopened for reading and its length is taken.
								encryptTarget.flush();
								source = new BufferedInputStream(new FileInputStream(tmpEncyptedFile));
								_totalBytes = tmpEncyptedFile.length();
							}
							else {
								byte[] bytes = ((ByteArrayOutputStream) encryptTarget).toByteArray(); 
								// only set source to new encrypted source if successfully encrypted
								source = new ByteArrayInputStream(bytes);
								_totalBytes = bytes.length;
								Log.d(TAG, "Encrypted bytes length: " + _totalBytes);
							}
						}
						try {
							encryptTarget.close();
						} catch (IOException e) {
						}
					} else {
						// Reached only when no temp file could be created; nulling the source
						// makes the upload fail instead of sending unencrypted data.
						source.close();
						source = null;
					}
				}
				if (source != null) {
					// 30-second socket timeout for this transfer.
					ftpClient.setSoTimeout(30000);
					// The directory is not created; if it cannot be entered, the task fails.
					if (ftpClient.changeWorkingDirectory(workingDir)) {
						// The listener is attached only around storeFile, so progress from this
						// transfer reaches this task's publishProgress.
						ftpClient.setCopyStreamListener(this);
						if (ftpClient.storeFile(fileName, source)) {
							taskStatus = true;
						}
						ftpClient.setCopyStreamListener(null);
						if (!taskStatus) {
                            Log.d(TAG, "FTP reply: " + ftpClient.getReplyString());
                        }
					}
					else {
						Log.d(TAG, "Couldn't change working dir: " + workingDir);
					}
				}
				
			} catch (IOException e) {
				 Log.e(TAG, "IO exception: " + e.getMessage());
			}
			catch (Exception e) {
				Log.e(TAG, "Unexpected expetion: " + e.getMessage());
			}
			finally {
				if (source != null) {
					try {
						source.close();
					} catch (IOException e) {
					}
				}
				// The temp encrypted file is removed whether or not the upload succeeded.
				if (tmpEncyptedFile != null) {
                    tmpEncyptedFile.delete();
                }
			}
			return taskStatus;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// values holds the bytes sent so far and the total, in the order bytesTransferred
			// publishes them.
			_context.dispatchEvent(FTPClientEvent.UPLOAD_PROGRESS, new DorderixEventData().put("bytesUploaded", values[0])
					.put("bytesTotal", values[1]));
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.d(TAG, "onPostExecute: " + result);
			finish(this, (Boolean) result);
		}

		@Override
		protected void onExecutionRejected() {
			// A task that is never run still reports failure, so the caller always gets an upload
			// event.
			Log.d(TAG, "onExecutionRegected");
			finish(this, false);
		}

		@Override
		public void bytesTransferred(CopyStreamEvent event) {
			bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
		}

		@Override
		public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
			// The stream size from the library is ignored; the total is _totalBytes, which
			// reflects encryption.
			publishProgress(totalBytesTransferred, _totalBytes);
		}
	}
	
	private class FTPDownloadTask extends TaskRunnable {
		private static final String TAG = "dorderix.FTPDownloadTask";

		@Override
		protected Object doInBackground(Object... params) {
			Log.d(TAG, "doInBackground() called");
			OutputStream fos = null;
			boolean taskStatus = false;
			try {
				FTPClient ftpClient = (FTPClient) params[0];
				String workingDir = (String) params[1];
				if (isCancelled()) {
					return false;
				}
				File destFile = (File) params[2];
				// The local file is prepared before the server is contacted.
				FileUtil.createFile(destFile, true);
				String fileName = (String) params[3];
				int pos = fileName.lastIndexOf("/");
				if (pos != -1) {
					workingDir += fileName.substring(0, pos + 1);
					fileName = fileName.substring(pos + 1);
				}
				// 15-second socket timeout for downloads.
				ftpClient.setSoTimeout(15000);
				if (ftpClient.changeWorkingDirectory(workingDir)) {
					// The local stream is opened only after the directory change succeeds.
					fos = new FileOutputStream(destFile);
					taskStatus = ftpClient.retrieveFile(fileName, fos);
					if (!taskStatus) {
						Log.d(TAG, "FTP reply: " + ftpClient.getReplyString());
					}
				}
				else {
					Log.d(TAG, "Couldn't change working dir: " + workingDir);
				}
				
			} catch (IOException e) {
				 Log.e(TAG, "IO exception: " + e.getMessage());
			}
			catch (Exception e) {
				Log.e(TAG, "Unexpected expetion: " + e.getMessage());
			}
			finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return taskStatus;
		}

		/**
		 * Downloads publish no progress events.
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.d(TAG, "onPostExecute");
			finishDownload(this, (Boolean) result);
		}

		@Override
		protected void onExecutionRejected() {
			Log.d(TAG, "onExecutionRegected");
			finishDownload(this, false);
		}
	}
	
	/**
	 * @private
	 * This class only deletes the input fileName
	 */
	private class FTPDeleteTask extends TaskRunnable {
		private static final String TAG = "dorderix.FTPDeleteTask";
		
		@Override
		protected Object doInBackground(Object... params) {
			Log.d(TAG, "doInBackground() called");
			boolean taskStatus = false;
			try {
				FTPClient ftpClient = (FTPClient) params[0];
				String workingDir = (String) params[1];
				if (isCancelled()) {
					return false;
				}
				String remoteFileName = (String) params[2];
				int pos = remoteFileName.lastIndexOf("/");
				if (pos != -1) {
					workingDir += remoteFileName.substring(0, pos + 1);
					remoteFileName = remoteFileName.substring(pos + 1);
				}
				// 5-second socket timeout for the delete command.
				ftpClient.setSoTimeout(5000);
				// Only a file in the remote path's own directory is deleted.
				if (ftpClient.changeWorkingDirectory(workingDir)) {
					taskStatus = ftpClient.deleteFile(remoteFileName);
				}
			}
			catch (IOException e) {
				Log.e(TAG, "IO exception: " + e.getMessage());
			}
			catch (Exception e) {
				Log.e(TAG, "Unexpected expetion: " + e.getMessage());
			}
			return taskStatus;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.d(TAG, "onPostExecute");
			finishDelete(this, (Boolean) result);
		}

		@Override
		protected void onExecutionRejected() {
			Log.d(TAG, "onExecutionRegected");
			finishDelete(this, false);
		}
	}

	/**
	 * Parameters are host, port, user name, password, the FTPS flag and the passive flag, in that
	 * order; a null result means failure.
	 */
	private class FTPConnectTask extends AsyncTask<Object, Void, FTPClient> {
		private static final String TAG = "dorderix.FTPConnectTask";

		@Override
		protected FTPClient doInBackground(Object... params) {
			FTPClient ftpClient = null;
			try {
				String server = (String) params[0];
				int port = (Integer) params[1];
				String username = (String) params[2];
				String password = (String) params[3];
				boolean isFTPS = (Boolean) params[4];
				boolean isPassive = (Boolean) params[5];
				if (isFTPS) {
					ftpClient = new FTPSClient();
				}
				else {
					ftpClient = new FTPClient();
				}
				// Gives up on the TCP connection after 15 seconds.
				ftpClient.setConnectTimeout(15000);
				ftpClient.connect(server, port);
				
				boolean logged_in = ftpClient.login(username, password);
				Log.d(TAG, "Login status: " + logged_in);
				// Both the login result and the last reply code must be positive before the client
				// is returned.
				if (logged_in && FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
					// Set binary mode.
		            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		            // 131072 bytes is 128 KiB of transfer buffer.
		            ftpClient.setBufferSize(131072);
		            if (isFTPS) {
		            	// File contents travel on the protected data channel too.
		            	((FTPSClient) ftpClient).execPBSZ(0);
		            	((FTPSClient) ftpClient).execPROT("P");
		            }
		            // Passive mode is set on the client side only, after login.
		            if (isPassive) {
		            	ftpClient.enterLocalPassiveMode();
		            }
					return ftpClient;
				}
				else {
					// A rejected login closes the connection and yields null, which dispatches
					// CONNECTION_FAILED.
					ftpClient.disconnect();
					return null;
				}
			} catch (IOException e) {
				Log.e(TAG, "IO exception: " + e.getMessage());
				// A connection made before the failure is closed.
				if (ftpClient != null && ftpClient.isConnected()) {
					try {
						ftpClient.disconnect();
					} catch (IOException ignored) {
					}
				}
				return null;
			}
			catch (Exception e) {
				Log.e(TAG, "Unexpected expetion: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(FTPClient result) {
			Log.d(TAG, "onPostExecute");
			if (result != null) {
				Log.d(TAG, "Connection established, about to dispatch event");
				// An earlier connect that has logged in meanwhile keeps its client, as in connect().
				if (_isLoggedIn) {
					new FTPDisconnectTask().execute(result);
				}
				else {
					_ftpManagedClient = result;
				}
				_isLoggedIn = true;
				_context.dispatchEvent(FTPClientEvent.CONNECTION_ESTABLISHED, null);
			}
			else {
				_context.dispatchEvent(FTPClientEvent.CONNECTION_FAILED, null);
			}
		}
	}
	
	private class FTPDisconnectTask extends AsyncTask<FTPClient, Void, Boolean> {
		private static final String TAG = "dorderix.FTPDisconnect";

		@Override
		protected Boolean doInBackground(FTPClient... params) {
			// Receives the client that disconnect copied out, or a duplicate client from a connect
			// that lost the race.
			FTPClient ftpClient = params[0];
			try {
				ftpClient.disconnect();
			} 
			catch (IOException e) {
				Log.e(TAG, "Exception during disconnect: " + e.getMessage());
			}
			// Always reports true; close errors are only logged.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

}
