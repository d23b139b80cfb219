/*
 * Drives RemoteServer through registry start and stop inside a temporary install folder. Its
 * config files point the main server and database ports at sockets this class holds open. Each
 * test rewrites qeruntime.properties first and works on RemoteServer's shared static tables.
 */
package com.adventnet.qengine.agent.server;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.adventnet.qengine.load.remote.server.util.LoadRemoteServerUtil.RemoteAPI;
import com.adventnet.testtools.server.util.QEngineEnvironmentChecker;

/**
 * Runs with the security policy that the agent's start passes (see the surefire argLine). The main
 * server port and the database port of the scratch install are held here, so the agent starts no
 * database. The registry and the remote objects listen on loopback only.
 */
class RemoteServerTest
{
	@TempDir
	static Path testDir;
	static ServerSocket mainServerPort;
	static ServerSocket databasePort;

	@BeforeAll
	static void scratchInstall() throws Exception
	{
		// Port 0 picks any free loopback port. Holding both open makes the running-server probe
		// and the database port check each see a taken port.
		mainServerPort = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		databasePort = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Files.createDirectories(testDir.resolve("conf"));
		// There is no password line, so getDBDetails leaves password out.
		Files.writeString(testDir.resolve("conf/database_params.conf"), "host=localhost\nport=" + databasePort.getLocalPort() + "\nusername=root\n");
		// Makes GenericUtil.getTestDir, and so every conf and logs path, resolve inside the
		// temporary folder.
		System.setProperty("test.dir", testDir.toString());
		// Server sockets for the registry and exported objects bind only to loopback. The factory
		// applies to the whole JVM and can be set only once.
		RMISocketFactory.setSocketFactory(new RMISocketFactory()
		{
			public Socket createSocket(String host, int port) throws java.io.IOException
			{
				return new Socket(host, port);
			}

			public ServerSocket createServerSocket(int port) throws java.io.IOException
			{
				return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		});
	}

	@AfterAll
	static void releasePorts() throws Exception
	{
		mainServerPort.close();
		databasePort.close();
	}

	static void settings(String extra) throws Exception
	{
		Files.writeString(testDir.resolve("conf/qeruntime.properties"), "qeport=" + mainServerPort.getLocalPort() + "\n" + extra);
	}

	static Registry start() throws Exception
	{
		// startRMIRegistry(true) returns the port it used, and the client stub then targets that
		// port on 127.0.0.1.
		return LocateRegistry.getRegistry("127.0.0.1", RemoteServer.getInstance().startRMIRegistry(true));
	}

	@Test
	void registryHandsOutOneControllerPerSession() throws Exception
	{
		settings("");
		Registry registry = start();
		assertEquals(Arrays.asList("LoadRemoteAPI"), Arrays.asList(registry.list()));
		RemoteAPI api = (RemoteAPI)registry.lookup("LoadRemoteAPI");
		Remote first = api.getRemoteController("session1");
		// The same session asked twice gives an equal stub, while another session gives a
		// different one.
		assertEquals(first, api.getRemoteController("session1"));
		assertNotEquals(first, api.getRemoteController("session2"));
		RemoteServer.getInstance().stopRMIRegistry();
		// Once stopped, the registry no longer answers, so list throws a RemoteException.
		assertThrows(RemoteException.class, registry::list);
	}

	@Test
	void productTypeAllAddsTheWebServiceApi() throws Exception
	{
		settings("producttype=ALL\n");
		Registry registry = start();
		// producttype=ALL also binds the web-service API. The names are sorted because list order
		// is not fixed.
		assertEquals(Arrays.asList("LoadRemoteAPI", "WSPRemoteAPI"), Arrays.asList(registry.list()).stream().sorted().toList());
		((RemoteAPI)registry.lookup("LoadRemoteAPI")).getRemoteController("load");
		((RemoteAPI)registry.lookup("WSPRemoteAPI")).getRemoteController("ws");
		// One request for session ws leaves exactly one entry in the web-service table.
		assertEquals(1, RemoteServer.clientStateTableForWS.size());
		RemoteServer.getInstance().clearRemoteObjects();
		assertTrue(RemoteServer.clientStateTableForAgents.isEmpty());
		assertTrue(RemoteServer.clientStateTableForWS.isEmpty());
	}

	@Test
	void theDatabaseIsLeftAloneWhileItsPortsAreTaken() throws Exception
	{
		settings("");
		// Both held ports read as busy: the database port cannot be bound and the main port
		// answers.
		assertFalse(new QEngineEnvironmentChecker(new String[0]).checkForMysqlPort());
		assertTrue(new QEngineEnvironmentChecker(new String[0]).checkForQEngineAlreadyRunning());
		RemoteServer.getInstance().checkAndStartDB();
		// With those ports taken, checkAndStartDB must leave mysqlProcess unset.
		assertNull(RemoteServer.mysqlProcess);
	}

	@Test
	void aFixedPortStartLogsTheAgentsOutput() throws Exception
	{
		settings("");
		// Opening and closing a socket here finds a free port number to hand the agent as PORT.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			RemoteServer.remoteArgs.put("PORT", String.valueOf(free.getLocalPort()));
		}
		RemoteServer.getInstance().startRMIRegistry(false);
		System.out.println("printed after the start");
		// The line printed after the start must also be in the file, so console output is captured
		// from then on.
		String log = Files.readString(testDir.resolve("logs/agent.log"));
		assertTrue(log.contains("[INFO] WSP : Agent Logging Intialized"), log);
		assertTrue(log.contains("printed after the start"), log);
		RemoteServer.getInstance().stopRMIRegistry();
	}
}
