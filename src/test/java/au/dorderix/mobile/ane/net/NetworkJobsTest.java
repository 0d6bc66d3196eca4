package au.dorderix.mobile.ane.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import host.AirRuntime;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirRuntime air;
	private FtpServer ftp;
	private HttpServer http;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		air.call("DorderixContext", "init");
	}

	@After
	public void stopServers()
	{
		if (ftp != null) ftp.stop();
		if (http != null) http.stop(0);
	}

	private static int freePort() throws Exception
	{
		// Binds an ephemeral port and releases it at once, so the port is free but not held.
		// Callers either bind it next or leave it empty so that connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) { return socket.getLocalPort(); }
	}

	private List<String> levels()
	{
		return air.takeEvents().stream().map(e -> e.level).collect(Collectors.toList());
	}

	/** Waits for an event of that level, then takes every event so far. */
	private List<String> until(String level) throws Exception
	{
		// Waits five seconds at most; the list holds, in order, every event since the last take.
		assertNotNull("no " + level, air.await(level, 5000));
		return levels();
	}

	private File ftpHome;

	/** Whether each upload's data channel was protected. */
	private final List<Boolean> uploadsSecure = new CopyOnWriteArrayList<Boolean>();

	/** A plain FTP server, or an explicit FTPS one with that key store. */
	private int startFtp(File keystore) throws Exception
	{
		// Creates a fresh home folder per call, with an orders folder for uploads and downloads;
		// nowhere is deliberately left absent.
		ftpHome = folder.newFolder("ftp");
		new File(ftpHome, "orders").mkdir();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// With a key store, the listener offers explicit TLS; the store password must match the
		// one keytool was given.
		if (keystore != null)
		{
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			ssl.setKeystoreType("PKCS12");
			ssl.setKeystorePassword("secret");
			listener.setSslConfiguration(ssl.createSslConfiguration());
		}
		factory.setFtplets(new HashMap<String, Ftplet>(Collections.singletonMap("secure", new DefaultFtplet()
		{
			@Override
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request)
			{
				// Recorded on a server thread as each upload ends, which is why the list is
				// copy-on-write.
				uploadsSecure.add(session.getDataConnection().isSecure());
				return FtpletResult.DEFAULT;
			}
		})));
		int port = freePort();
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		// The only account: kim, with password secret and write access to the home folder.
		BaseUser user = new BaseUser();
		user.setName("kim");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		return port;
	}

	@Test
	public void ftpConnectRefusedOnWrongPasswordOrNoServer() throws Exception
	{
		int port = startFtp(null);
		// With the wrong password a failure event comes, possibly among other events.
		air.call("FTPClient", "connect", "127.0.0.1", port, "kim", "wrong", "", false, true);
		assertTrue(until("FTPClient.ConnectionFailed").contains("FTPClient.ConnectionFailed"));
		// With no server on this port, the failure is the only event.
		air.call("FTPClient", "connect", "127.0.0.1", freePort(), "kim", "secret", "", false, true);
		assertEquals(List.of("FTPClient.ConnectionFailed"), until("FTPClient.ConnectionFailed"));
	}

	@Test
	public void ftpJobs() throws Exception
	{
		int port = startFtp(null);
		air.call("FTPClient", "connect", "127.0.0.1", port, "kim", "secret", "", false, true);
		assertEquals(List.of("FTPClient.ConnectionEstablished"), until("FTPClient.ConnectionEstablished"));

		// The first event is progress, before the completion.
		air.call("FTPClient", "uploadText", "{\"order\":1}", "orders/order.json", "");
		List<String> events = until("FTPClient.UploadComplete");
		assertEquals("FTPClient.UploadProgress", events.get(0));
		assertEquals("{\"order\":1}", Files.readString(new File(ftpHome, "orders/order.json").toPath()));

		// The key is bytes 0 to 15 and the photo is 70000 patterned bytes. 70000 is exactly 4375
		// blocks of 16, so PKCS5 padding adds a whole block and the encrypted total is 70016.
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++) key[i] = (byte) i;
		byte[] photo = new byte[70000];
		for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 31);
		File local = folder.newFile("photo.jpg");
		Files.write(local.toPath(), photo);
		air.call("FTPClient", "uploadFile", local.getPath(), "photo.enc", Base64.encodeToString(key, Base64.NO_WRAP));
		assertNotNull(air.await("FTPClient.UploadComplete", 5000));
		List<AirRuntime.Event> progress = air.takeEvents();
		// Read from the event just before UploadComplete.
		assertEquals(70016, progress.get(progress.size() - 2).data().getLong("bytesTotal"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		// The file on the server must equal the same AES encryption done locally.
		assertArrayEquals(cipher.doFinal(photo), Files.readAllBytes(new File(ftpHome, "photo.enc").toPath()));

		// A missing local file fails with no progress at all.
		air.call("FTPClient", "uploadFile", new File(folder.getRoot(), "missing.jpg").getPath(), "x.jpg", "");
		assertEquals(List.of("FTPClient.UploadFailed"), until("FTPClient.UploadFailed"));
		// A folder missing on the server also fails, after whatever progress was reported.
		air.call("FTPClient", "uploadText", "x", "nowhere/x.txt", "");
		assertTrue(until("FTPClient.UploadFailed").contains("FTPClient.UploadFailed"));

		// The local down folder does not exist yet; the download has to create it.
		File downloaded = new File(folder.getRoot(), "down/order.json");
		air.call("FTPClient", "downloadFile", downloaded.getPath(), "orders/order.json");
		until("FTPClient.DownloadComplete");
		assertEquals("{\"order\":1}", Files.readString(downloaded.toPath()));
		air.call("FTPClient", "downloadFile", downloaded.getPath(), "orders/none.json");
		until("FTPClient.DownloadFailed");

		// a folder that is not there deletes nothing, not the same name in the last folder used
		air.call("FTPClient", "deleteFile", "nowhere/order.json");
		until("FTPClient.DeleteFailed");
		assertTrue(new File(ftpHome, "orders/order.json").exists());
		air.call("FTPClient", "deleteFile", "orders/order.json");
		until("FTPClient.DeleteComplete");
		assertFalse(new File(ftpHome, "orders/order.json").exists());
		// A second delete fails because the file is already gone.
		air.call("FTPClient", "deleteFile", "orders/order.json");
		until("FTPClient.DeleteFailed");

		air.call("FTPClient", "disconnect");
		// After disconnect, this upload writes nothing within 300 ms.
		air.call("FTPClient", "uploadText", "late", "late.txt", "");
		air.settle(300);
		assertFalse(new File(ftpHome, "late.txt").exists());
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void ftpsUploadsOverAProtectedDataChannel() throws Exception
	{
		File keystore = new File(folder.getRoot(), "ftp.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
			"-alias", "ftp", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
			"-storepass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		int port = startFtp(keystore);
		// Here the sixth argument is true; the plain FTP tests pass false.
		air.call("FTPClient", "connect", "127.0.0.1", port, "kim", "secret", "", true, true);
		assertEquals(List.of("FTPClient.ConnectionEstablished"), until("FTPClient.ConnectionEstablished"));
		air.call("FTPClient", "uploadText", "{\"order\":2}", "orders/order.json", "");
		until("FTPClient.UploadComplete");
		assertEquals("{\"order\":2}", Files.readString(new File(ftpHome, "orders/order.json").toPath()));
		// Exactly one upload was made, and its data channel was protected.
		assertEquals(List.of(true), uploadsSecure);
	}

	private final List<String> received = new CopyOnWriteArrayList<String>();

	private String startHttp(int code, long delayMillis) throws Exception
	{
		// Port 0 lets the system choose, and the URL is built from the port actually bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/upload", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Records the method and body so the test can tell a POST from a PUT.
			received.add(exchange.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
			// The optional delay keeps an upload in flight long enough to be overtaken or
			// cancelled.
			try { Thread.sleep(delayMillis); } catch (InterruptedException e) { }
			// Replies with "stored" and the body length, so the 8 bytes of JPEGDATA come back as
			// "stored 8".
			byte[] reply = ("stored " + body.length).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, reply.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/upload";
	}

	private String imageFile(String name, String content) throws Exception
	{
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void imageUploaderPostsAndPuts() throws Exception
	{
		String url = startHttp(200, 0);
		// true sends a POST; the false below sends a PUT.
		air.call("ImageUploader", "uploadImageFile", "t1", imageFile("a.jpg", "JPEGDATA"), url, true);
		AirRuntime.Event done = air.await("IMAGE_UPLOAD_COMPLETE", 5000);
		assertEquals("t1", done.data().getString("id"));
		assertEquals("stored 8", done.data().getString("response"));
		assertTrue(levels().contains("IMAGE_UPLOAD_PROGRESS"));

		air.call("ImageUploader", "uploadImageFile", "t2", imageFile("b.jpg", "PUTDATA"), url, false);
		air.await("IMAGE_UPLOAD_COMPLETE", 5000);
		assertEquals(List.of("POST JPEGDATA", "PUT PUTDATA"), received);
	}

	@Test
	public void imageUploaderFailures() throws Exception
	{
		String url = startHttp(500, 0);
		// Each case gives a file, a URL and the start of the expected details: a missing file, an
		// empty file, a 500 reply, and a port where nothing listens.
		String[][] cases = {
			{new File(folder.getRoot(), "none.jpg").getPath(), url, "File not found"},
			{imageFile("empty.jpg", ""), url, "Invalid file length"},
			{imageFile("c.jpg", "DATA"), url, "Error response code 500"},
			{imageFile("d.jpg", "DATA"), "http://127.0.0.1:" + freePort() + "/upload", "I/O exception"},
		};
		for (String[] c : cases)
		{
			air.call("ImageUploader", "uploadImageFile", "f", c[0], c[1], true);
			AirRuntime.Event failure = air.await("IMAGE_UPLOAD_FAILURE", 5000);
			assertTrue(failure.data().getString("details"), failure.data().getString("details").startsWith(c[2]));
			// Clears the events so that the next case waits for its own failure.
			air.takeEvents();
		}
	}

	@Test
	public void onlyTheNewestUploadReportsAndAMatchingCancelStopsIt() throws Exception
	{
		// Each reply waits 300 ms, so both uploads are in flight when old is cancelled.
		String url = startHttp(200, 300);
		air.call("ImageUploader", "uploadImageFile", "old", imageFile("old.jpg", "OLD"), url, true);
		air.call("ImageUploader", "uploadImageFile", "new", imageFile("new.jpg", "NEW"), url, true);
		air.call("ImageUploader", "cancelUpload", "old");
		assertEquals("new", air.await("IMAGE_UPLOAD_COMPLETE", 5000).data().getString("id"));
		air.settle(500);
		// The one non-progress event is the completion for new, taken along with the rest; old
		// reports neither a completion nor a failure.
		assertEquals(1, air.takeEvents().stream().filter(e -> !e.level.equals("IMAGE_UPLOAD_PROGRESS")).count());

		air.call("ImageUploader", "uploadImageFile", "gone", imageFile("gone.jpg", "GONE"), url, true);
		air.call("ImageUploader", "cancelUpload", "gone");
		// 700 ms is past the 300 ms reply delay, so a result would have arrived had the cancel not
		// stopped the upload.
		air.settle(700);
		assertTrue(air.takeEvents().stream().noneMatch(e -> e.level.startsWith("IMAGE_UPLOAD_COMPLETE") || e.level.startsWith("IMAGE_UPLOAD_FAILURE")));
	}

	@Test
	public void transferServerLocatorHearsRepliesUntilStopped() throws Exception
	{
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			server.setSoTimeout(5000);
			int localPort = freePort();
			// Passes the message, the port to ask on, and a local port from freePort.
			air.call("TransferServerLocator", "search", "WHO_IS_THERE", server.getLocalPort(), localPort);
			DatagramPacket question = new DatagramPacket(new byte[64], 64);
			server.receive(question);
			assertEquals("WHO_IS_THERE", new String(question.getData(), 0, question.getLength()));
			for (String reply : new String[] {"server-a", "server-b"})
			{
				// Both replies go back to the address and port the question came from.
				server.send(new DatagramPacket(reply.getBytes(), reply.length(), question.getSocketAddress()));
			}
			air.await("TransferServerLocator.Located", 5000);
			air.settle(200);
			List<AirRuntime.Event> located = air.takeEvents();
			// There is one Located event per reply, in the order sent, with that reply's text in
			// details.
			assertEquals("server-a", located.get(0).data().getString("details"));
			assertEquals("server-b", located.get(1).data().getString("details"));

			air.call("TransferServerLocator", "stop");
			// After stop, 5.5 s pass without any further event.
			air.settle(5500);
			assertTrue(air.takeEvents().isEmpty());

			air.call("TransferServerLocator", "search", "WHO_IS_THERE", server.getLocalPort(), freePort());
			// Nothing answers this time, so Unavailable comes within 8 s and no Located appears at
			// all.
			assertNotNull(air.await("TransferServerLocator.Unavailable", 8000));
			assertNull(air.await("TransferServerLocator.Located", 0));
		}
	}
}
