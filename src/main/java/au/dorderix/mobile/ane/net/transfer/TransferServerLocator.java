/*
 * Searches the local network for a transfer server by broadcasting one UDP message and reporting
 * each reply as an event on the extension context. search starts an AsyncTask that binds a socket
 * to the local port, sends the message to the destination port, then receives replies until it is
 * cancelled or a receive fails. Each reply becomes a located event, and a setup, send or receive
 * failure ends the task with an unavailable event. stop cancels the task and clears _searchTask,
 * which the main-thread callbacks check before dispatching.
 */
package au.dorderix.mobile.ane.net.transfer;

import android.os.AsyncTask;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.DorderixEventData;
import au.dorderix.mobile.ane.events.TransferLocatorEvent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class TransferServerLocator {

	/**
	 * Fallback ports used by TransferServerLocatorSearch: PORT_DCM as the destination port and
	 * PORT_DEVICE as the local port.
	 */
	public static final int PORT_DCM = 46000;
	public static final int PORT_DEVICE = 46001;

	private ExtensionContext _context;
	private TransferServerSearchTask _searchTask;

	public TransferServerLocator(ExtensionContext context) {
		_context = context;
	}

	/**
	 * Starts a new task without stopping an earlier one, so call stop first if a search may still
	 * be running.
	 */
	public void search(String broadcastMessage, int hostPort, int broadcastPort) {
		_searchTask = new TransferServerSearchTask();
		_searchTask.execute(broadcastMessage, hostPort, broadcastPort);
	}

	public void stop() {
		if (_searchTask != null) {
			// Cancelling makes isCancelled true so the receive loop exits, and clearing the field
			// stops onProgressUpdate from dispatching anything the task still publishes.
			_searchTask.cancel(true);
			_searchTask = null;
		}
	}

	private class TransferServerSearchTask extends AsyncTask<Object , SearchResult, SearchResult> {

		@Override
		protected SearchResult doInBackground(Object... args) {
			String message = (String) args[0];
		    int hostPort = (Integer)args[1];
		    int broadcastPort = (Integer)args[2];
		    DatagramSocket socket;
			try {
				socket = new DatagramSocket(broadcastPort);
			} catch (SocketException e) {
				return new SearchResult("Failed to create socket", false);
			}
			try {
				socket.setBroadcast(true);
				// Each receive waits at most 5 seconds, so if no reply arrives in that time the
				// receive throws and the search ends with an unavailable event.
				socket.setSoTimeout(5000);
			} catch (SocketException e1) {
				socket.close();
				return new SearchResult("Failed to set brodcast mode and timeout", false);
			}
			if (isCancelled()) {
				socket.close();
				return null;
			}
		    try {
				byte[] data = message.getBytes();
		        // The message is encoded with the platform default charset and sent to the address
		        // in the dorderix.transfer.broadcastAddress system property, or to the limited
		        // broadcast address when it is unset.
		        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(System.getProperty("dorderix.transfer.broadcastAddress", "255.255.255.255")), hostPort));
			} catch (Exception ex) {
				socket.close();
				return new SearchResult("Failed to send message", false);
			}
		    if (isCancelled()) {
				socket.close();
				return null;
			}
		    while (!isCancelled()) {
			    try {
					byte[] buffer = new byte[2048];
			        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			        socket.receive(packet);
			        if (!isCancelled()) {
				        String response = new String(packet.getData(), 0, packet.getLength());
				        publishProgress(new SearchResult(response, true));
			        }    			    
			    } catch (Exception ex) {
			    	socket.close();
				    return new SearchResult("Failed to receive message", false);
			    }
		    }
		    
		    socket.close();
		    return null;
		}
		
	    @Override
	    protected void onProgressUpdate(SearchResult... values) {
	    	SearchResult result = values[0];
	    	// Check status in order to avoid dispatching LOCATED event after canceling search
	    	if (_searchTask != null) {
	    		if (result != null) {
	    			_context.dispatchEvent(
	    					result.isAvailable ? TransferLocatorEvent.TRANSFER_SERVER_LOCATED : TransferLocatorEvent.TRANSFER_SERVER_UNAVAILABLE,
	    							new DorderixEventData().put("details", result.response));
	    		}
	    	}
	    }
	    
	    @Override
	    protected void onPostExecute(SearchResult result) {
	    	onProgressUpdate(result);
	    }
	    
	}
	
    private class SearchResult {
        public final String response;
        public final boolean isAvailable;
        
        public SearchResult(String response, boolean isAvailable) {
            this.response = response;
            this.isAvailable = isAvailable;
        }
        
    }

}
