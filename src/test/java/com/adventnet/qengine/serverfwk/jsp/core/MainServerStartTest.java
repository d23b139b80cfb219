/*
 * Tests MainServer's command-line start, its fallback port and its tray icon against a scratch
 * install in a temporary folder. Before each test, test.dir is pointed there and webserver.port is
 * fixed. settings then writes conf/qeruntime.properties, from which main reads its port and its
 * user-administration flag. The RBM test starts a small HTTP server and sends a proxy-style
 * request through the started port to show that requests are forwarded, then shuts down and polls
 * until new connections are refused.
 */
package com.adventnet.qengine.serverfwk.jsp.core;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class MainServerStartTest
{
	@TempDir
	Path testDir;

	@BeforeEach
	void useScratchInstall()
	{
		System.setProperty("test.dir", testDir.toString());
		System.setProperty("webserver.port", "7001");
	}

	/**
	 * Replaces the whole runtime settings file on each call; conf is created because the temporary
	 * install starts empty.
	 */
	void settings(String text) throws Exception
	{
		Files.createDirectories(testDir.resolve("conf"));
		Files.writeString(testDir.resolve("conf/qeruntime.properties"), text);
	}

	/**
	 * Binding port 0 lets the system pick an unused loopback port; the socket is then closed so
	 * main can bind the same number.
	 */
	static int freePort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return s.getLocalPort();
		}
	}

	@Test
	void rbmStartProxiesRequestsUntilShutDown() throws Exception
	{
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", exchange -> {
			// The reply echoes the path with its query and the body, so the assertions below show
			// that both reached the web server intact.
			byte[] body = ("you asked " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		int port = freePort();
		settings("qeport=" + port + "\nuseradministration=TRUE\n");
		// main must return with the port already listening, because the client connects right
		// after.
		MainServer.main(new String[] {"RBM", "true"});
		assertTrue(Files.isDirectory(testDir.resolve("logs")));
		assertTrue(EventProcessor.userAdministration);
		assertEquals(String.valueOf(port), System.getProperty("QE_PORT"));

		String response;
		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port))
		{
			// The absolute URL in the request line is the form a client sends to a proxy;
			// Content-Length 5 matches the body hello.
			client.getOutputStream().write(("POST http://127.0.0.1:" + web.getAddress().getPort() + "/page?x=1 HTTP/1.1\r\n"
				+ "Host: 127.0.0.1\r\nProxy-Connection: keep-alive\r\nContent-Length: 5\r\n\r\nhello").getBytes());
			// readAllBytes returns only when the other side closes the connection, so this read
			// waits until the proxy closes after its response.
			response = new String(client.getInputStream().readAllBytes());
		}
		web.stop(0);
		assertTrue(response.startsWith("HTTP/1.1 200"), response);
		assertTrue(response.endsWith("you asked /page?x=1 hello"), response);

		MainServer.notifyShutDown();
		assertTrue(EventProcessor.shutDown);
		assertTrue(MainServer.getServerSockInstance().isClosed());
		// Refusal may lag the shutdown, so up to 50 tries, 100 ms apart (about five seconds), wait
		// for a refused connection.
		boolean refused = false;
		for (int i = 0; i < 50 && !refused; i++)
		{
			try (Socket late = new Socket(InetAddress.getLoopbackAddress(), port))
			{
				Thread.sleep(100);
			}
			catch (IOException e)
			{
				refused = true;
			}
		}
		assertTrue(refused);
	}

	@Test
	void aPortThatIsNoNumberFallsBackTo5001() throws Exception
	{
		// abc is not a number, so main falls back to 5001. 5001 is held on loopback so the bind
		// fails with IOException; if 5001 is already taken elsewhere, the catch leaves it so and
		// the bind still fails.
		settings("qeport=abc\n");
		ServerSocket blocker = null;
		try
		{
			blocker = new ServerSocket(5001, 1, InetAddress.getLoopbackAddress());
		}
		catch (IOException alreadyTaken)
		{
		}
		try
		{
			assertThrows(IOException.class, () -> MainServer.main(new String[] {"RBM", "true"}));
		}
		finally
		{
			// Closed in finally so 5001 is released even when main does not throw.
			if (blocker != null) blocker.close();
		}
		// The fallback is recorded in both the static field and QE_PORT before the bind fails.
		assertEquals(5001, MainServer.mainserver_port);
		assertEquals("5001", System.getProperty("QE_PORT"));
	}

	@Test
	void trayIconSaysWhenTheServerHasStarted() throws Exception
	{
		// Skipped rather than failed where AWT has no display or no tray.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		Assumptions.assumeTrue(SystemTray.isSupported(), "no system tray");
		MainServer.startTrayIcon();
		// The tooltip changes once startup finishes, so it is polled for up to ten seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline && (SystemTray.getSystemTray().getTrayIcons().length == 0
			|| !SystemTray.getSystemTray().getTrayIcons()[0].getToolTip().contains("has started")))
		{
			Thread.sleep(100);
		}
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertEquals("QEngine Server has started", SystemTray.getSystemTray().getTrayIcons()[0].getToolTip());
	}
}
