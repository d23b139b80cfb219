/*
 * Runs a remote agent that serves controllers over Java RMI. main turns its arguments into
 * remoteArgs, gets the shared instance, adds a shutdown hook that stops the database, and calls
 * startRMIRegistry. That method starts MySQL, reads qeruntime.properties, picks a port and the
 * local address, and sets the RMI codebase. It then creates the registry and registers the remote
 * APIs of helper classes loaded by name. getRemoteController and getWSRemoteController cache one
 * controller per session variable in static tables, and they depend on the helper instances that
 * startRMIRegistry sets.
 */
package com.adventnet.qengine.agent.server;

import com.adventnet.qengine.agent.util.RemoteServerUtilInterface;
import com.adventnet.qengine.common.util.DBConnectionHandler;
import com.adventnet.qengine.serverfwk.log.LogFormatter;
import com.adventnet.qengine.serverfwk.log.PrintStreamFormatter;
import com.adventnet.testtools.common.util.FileUtil;
import com.adventnet.testtools.common.util.GenericUtil;
import com.adventnet.testtools.framework.server.JarAndClassFileLoader;
import com.adventnet.testtools.server.util.QEngineEnvironmentChecker;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteServer
{
	/**
	 * Holds controllers from the load helper, keyed by session variable; getRemoteController fills
	 * it lazily and nothing in this class removes entries.
	 */
	public static Hashtable clientStateTableForAgents = new Hashtable();
	public static Hashtable clientStateTableForWS = new Hashtable();

	/**
	 * Holds settings parsed by main; startRMIRegistry reads the "PORT" entry from it when no
	 * random port is asked for.
	 */
	static Hashtable remoteArgs                   = new Hashtable();
	Registry reg                = null;
	Logger logger               = null;
	/**
	 * Loaded by reflection on the first startRMIRegistry and kept across restarts, so
	 * getRemoteController, clearRemoteObjects and stopRMIRegistry need a prior start.
	 */
	static RemoteServerUtilInterface wpRSUtilInstance = null;
	/**
	 * Loaded only when producttype is "all" and null otherwise, which is why the clear and
	 * deregister paths check it.
	 */
	static RemoteServerUtilInterface wspRSUtilInstance = null;
	static Process mysqlProcess=null;
	static Thread shutDownThread = null;

	/**
	 * Set to -1 at the start of each startRMIRegistry and replaced once a port is chosen.
	 */
	int port                    = -1;
	static RemoteServer remoteServerInstance = null;

	public static RemoteServer getInstance()
	{
		if(remoteServerInstance == null)
		{
			remoteServerInstance = new RemoteServer();
		}
		return remoteServerInstance;
	}
	/**
	 * Each call adds one more JVM shutdown hook that runs checkAndStopDB; the newest hook thread
	 * is kept in shutDownThread.
	 */
	public static void registerForShutDown(){
		Runtime.getRuntime().addShutdownHook(shutDownThread=new Thread() {
			public void run(){
				try{
					checkAndStopDB();
				}catch(Exception x){
					x.printStackTrace();
				}
			}
		});
	}
	/**
	 * Starts MySQL only when no other instance is running and the port check passes. With
	 * mysql.home unset on Linux and port 3306 in the DB details, the arguments are {"3306",
	 * canonical path of ./mysql/tmp}, and that directory is created if it is absent.
	 */
	public void checkAndStartDB() {
		try {
			QEngineEnvironmentChecker qe = new QEngineEnvironmentChecker(new String[0]);
			if (!qe.checkForQEngineAlreadyRunning()) {
				boolean checkForPort = qe.checkForMysqlPort();
				if (!checkForPort) {
					System.out.println("[ Unable to Start the Mysql ] ");
				} else {
					DBConnectionHandler db = new DBConnectionHandler();
   					Hashtable det = db.getDBDetails();
   					// Concatenation turns a missing port entry into the text "null" instead of
   					// throwing.
   					String port = "" + det.get("port");

					String socket=null;
					String dbhome =  System.getProperty("mysql.home");
					if(dbhome == null || dbhome.equals("")){
						dbhome = "."+File.separator+"mysql";
					}
					String osName= GenericUtil.getServerOS().toLowerCase();
					String sockethome = dbhome + File.separator + "tmp";
					try{
						File f = new File(sockethome);
						if(!f.exists()){
							f.mkdir();
						}
						socket = f.getCanonicalPath();	
					}catch(Exception e){
						// If the canonical path can't be resolved, socket stays null and the
						// socket argument is left out.
						sockethome = dbhome + File.separator + "tmp";
					}
					List commandList = new ArrayList();
					commandList.add(String.valueOf(port));
					// Windows gets only the port argument.
					if(osName.toLowerCase().indexOf("windows") == -1){
						if(socket!=null){
							commandList.add(socket);
						}
					}
					int size = commandList.size();
					String[] startBatchFileArgs = (String[]) commandList.toArray(new String[size]);
					mysqlProcess = qe.startDBServer(startBatchFileArgs);
				}
			} 
		} catch (Exception e) {
			// Failures are printed and swallowed, so startRMIRegistry goes on to create the
			// registry even if the database did not start.
			e.printStackTrace();
		}

	}
	/**
	 * Builds stop arguments in this order: port, username, socket path on non-Windows, then the
	 * password when it is non-null. Unlike the start path, it uses getPath, so the default stays
	 * the relative ./mysql/tmp and no directory is created.
	 */
	public static void checkAndStopDB(){
		try{
			QEngineEnvironmentChecker qe = new QEngineEnvironmentChecker(new String[0]);
			if(!qe.checkForQEngineAlreadyRunning()) {
				System.out.println("[ Stopping the Database ]");
				DBConnectionHandler db = new DBConnectionHandler();
   				Hashtable det = db.getDBDetails();
   				String port = "" + det.get("port");
   				String host = "" + det.get("host");
   				String userName = (String) det.get("username");
	   			String passwd = (String) det.get("password");

				String socket=null;
				String dbhome =  System.getProperty("mysql.home");
				if(dbhome == null || dbhome.equals("")){
					dbhome =  "."+File.separator+"mysql";
				}
				String osName= GenericUtil.getServerOS().toLowerCase();
				String sockethome = dbhome + File.separator + "tmp";
				try{
					File f = new File(sockethome);
					socket = f.getPath();
				}catch(Exception e){
					socket = dbhome + File.separator + "tmp";
				}
				List commandList = new ArrayList();
				commandList.add(String.valueOf(port));
				commandList.add(userName);
				if(osName.toLowerCase().indexOf("windows") == -1){
					if(socket!=null){
						commandList.add(socket);
					}
				}
				if(passwd!=null)
					commandList.add(passwd);
				int size = commandList.size();
				String[] stopBatchFileArgs = (String[]) commandList.toArray(new String[size]);
				System.out.println(""+stopBatchFileArgs);

				qe.stopDBServer(stopBatchFileArgs);
				System.out.println("[ Database Stopped ]");

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached controller for this session, or asks the load helper for one and caches
	 * it, so repeated calls with the same key return the same object; a null key makes Hashtable
	 * throw.
	 */
	public static Object getRemoteController (String sessionVariable) 
	{
		if (clientStateTableForAgents.containsKey (sessionVariable))
		{
			return ( clientStateTableForAgents.get (sessionVariable));
		}
		Object contrl = wpRSUtilInstance.getRemoteControllerInstance (sessionVariable);
		clientStateTableForAgents.put (sessionVariable, contrl);
		return ( contrl);
	}
	/**
	 * Works like getRemoteController but uses the WS table and helper, which exists only after a
	 * start with producttype "all".
	 */
	public static Object getWSRemoteController (String sessionVariable)
    {
        if (clientStateTableForWS.containsKey (sessionVariable))
        {
            return ( clientStateTableForWS.get (sessionVariable));
        }
        Object controlInst = wspRSUtilInstance.getRemoteControllerInstance (sessionVariable);
        clientStateTableForWS.put (sessionVariable, controlInst);
        return ( controlInst);
    }

	public int getPort ()
	{
		return ( port);
	}

	public String getLocalIpAddress()
	{
		String ipAdd = "";
		Vector addrArray=new Vector();
		try
			{
			Enumeration en = NetworkInterface.getNetworkInterfaces ();
			while (en.hasMoreElements ())
			{
				NetworkInterface ni = (NetworkInterface) en.nextElement ();
				Enumeration en2 = ni.getInetAddresses ();
				while (en2.hasMoreElements ())
				{
					Object obj=en2.nextElement ();
					if (obj instanceof InetAddress) { 
						InetAddress ip = (InetAddress)obj;
						if (!ip.isLinkLocalAddress () && !ip.isLoopbackAddress ())
						{
							System.out.println ("IPs in Agent  : " + ip.getHostAddress ());
							String ipaddress = ip.getHostAddress ();
							addrArray.add (ipaddress);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println ("Exception in getting ip .");
			e.printStackTrace ();
			return null;
		}
		if (addrArray.size () > 0)
		{
			ipAdd = (String)addrArray.elementAt (0);
			System.out.println ("IP Used to start the agent : " + ipAdd);
			return ipAdd;
		}
		return "127.0.0.1";
	}

	/**
	 * Adds handlers only when the logger has none, so later calls don't stack them. It deletes the
	 * old agent.log and routes System.out and System.err through formatters tied to the logger.
	 */
	private void initLogging() throws Exception{
		try{
			LogFormatter logFormatter = new LogFormatter();
			logger = Logger.getLogger("com.adventnet.qengine");
			try{
				if (logger.getHandlers().length < 1){

					// The path comes from the test.dir system property; if that property is unset,
					// the path begins with "null".
					String logFilePath      = System.getProperty("test.dir")+File.separator+"logs"+File.separator+"agent.log";
					File  logFile       = new File(logFilePath);
					if(!logFile.getParentFile().exists())
					logFile.getParentFile().mkdirs();
			
					if(logFile.exists()) FileUtil.deleteFile(logFile);
					FileHandler outHandler = new FileHandler(logFilePath);
					outHandler.setLevel(Level.INFO);
					outHandler.setFormatter(logFormatter);
					logger.addHandler(outHandler);
					FileHandler errHandler = new FileHandler(logFilePath);
					errHandler.setLevel(Level.INFO);
					errHandler.setFormatter(logFormatter);
					logger.addHandler(errHandler);
					logger.setUseParentHandlers(false);

					PrintStreamFormatter psfout = new PrintStreamFormatter(System.out);
					psfout.setLogger(logger);
					PrintStreamFormatter psferr = new PrintStreamFormatter(System.err);
					psferr.setLogger(logger);

					// From here on, console prints go through the logger instead of straight to
					// the terminal.
					System.setOut(psfout);
					System.setErr(psferr);
				}
			}catch(Exception e){
				System.out.println("Exception in setuplogs : " + e.getMessage());
			}
		}catch(Exception io){
			io.printStackTrace();
		}
		logger.info("WSP : Agent Logging Intialized ");
	}

	/**
	 * Steps run in order: database, properties, port, address, codebase, security manager,
	 * registry, then helper registration. The port is set before the registry is created, so a
	 * non-negative result does not show that registration succeeded.
	 */
	public int startRMIRegistry (boolean randomPort)
	{
		port = -1;
		FileInputStream inStream = null;
		try
		{	
			checkAndStartDB();
			File qePropFile = new File(GenericUtil.getTestDir()+File.separator+"conf"+File.separator+"qeruntime.properties");
			Properties prop = new Properties();
			if(qePropFile.exists()){
				try{
					inStream = new FileInputStream(qePropFile);
					prop.load(inStream);
					inStream.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			// A random port is an OS-chosen free port; otherwise the PORT argument is used, so a
			// run of main with no arguments gets 5500.
			if(randomPort)
				port = getRandomPortNumber();
			else
				port = Integer.parseInt ((String) remoteArgs.get ("PORT"));
			String localAddress = getLocalIpAddress ();
			if (localAddress != null)
			{
				String codebase = "http://"+localAddress+":"+port+"/jars/ http://"+ localAddress +":"+port+"/jars/QEngineLoadTest.jar http://" + localAddress + ":" + port + "/jars/QEngineWST.jar http://" + localAddress + ":" + port + "/jars/stubs/";
				System.setProperty ("java.rmi.server.codebase", codebase);

				// RMI loads classes from the codebase only under a security manager, so one is
				// installed if none is set.
				if (System.getSecurityManager () == null)
				{
					System.setSecurityManager (new RMISecurityManager ());
				}

				reg = LocateRegistry.createRegistry (port);
				JarAndClassFileLoader jfl = JarAndClassFileLoader.getLoaderInstance ();
				// The helper is loaded by name through JarAndClassFileLoader once, then reused on
				// later starts.
				if (wpRSUtilInstance == null)
				{
					Class c = jfl.loadClass ("com.adventnet.qengine.load.remote.server.util.LoadRemoteServerUtil");
					wpRSUtilInstance = (RemoteServerUtilInterface)c.newInstance ();
				}
				wpRSUtilInstance.registerRemoteAPI (localAddress, port);
				boolean includeWS = false;
				// WS remote APIs are added only when producttype equals "all", ignoring case.
				if (prop != null && prop.containsKey("producttype") && ((String)prop.get("producttype")).equalsIgnoreCase("all"))	{
					includeWS = true;
				}
				if (includeWS)
				{
					if (wspRSUtilInstance == null)
					{
						Class c = jfl.loadClass ("com.adventnet.qengine.ws.load.remote.server.util.WSPRemoteServerUtil");
						wspRSUtilInstance = (RemoteServerUtilInterface)c.newInstance ();
					}
					wspRSUtilInstance.registerRemoteAPI (localAddress, port);
				}
				// Random-port starts skip the banner and logging setup.
				if(!randomPort){
					System.out.println ("WebLoad Remote Agent is started at " + port + " port");
					initLogging();
				}
			}
			else
			{
				System.out.println ("Unable to get the local ip. WebLoad Remote Agent is start failed.");
			}
		}
		catch (Exception x)
		{
			x.printStackTrace ();
		}
		finally{
			try{
				if(inStream!=null)
					inStream.close();
			}catch(Exception e){
			}
		}
		return ( port);
	}

	public void clearRemoteObjects(){
		wpRSUtilInstance.clearRemoteObjects();
		if(wspRSUtilInstance!=null)
			wspRSUtilInstance.clearRemoteObjects();
	}
	/**
	 * Requires a prior startRMIRegistry; the WS util is deregistered only if it was loaded. The
	 * registry is unexported, so the next start can create it again.
	 */
	public void stopRMIRegistry ()
	{
		//Unregister the remote objects
		wpRSUtilInstance.deRegisterRemoteAPI();
		if(wspRSUtilInstance!=null)
			wspRSUtilInstance.deRegisterRemoteAPI();
		try
		{
			// With force set to true, the registry is unexported even if calls are still in
			// progress.
			UnicastRemoteObject.unexportObject(reg, true);
		}
		catch (Exception x)
		{
			x.printStackTrace ();
		}
	}

	/**
	 * Binding port 0 lets the OS pick a free port, which is read and then released; the method
	 * returns -1 if the socket can't be opened.
	 */
	private int getRandomPortNumber(){
		int portTemp = -1;
		try{
			ServerSocket s = new ServerSocket(0);
			portTemp = s.getLocalPort();
			s.close();
		}
		catch(Exception x)
		{
			x.printStackTrace ();
		}
		return portTemp;
	}

	/**
	 * Two or more arguments are read as key/value pairs, so "PORT 6000" sets PORT to 6000; a
	 * single argument is taken as the port, and no arguments default to 5500.
	 */
	public static void main (String args[])
	{
		try {
			if (args.length >= 2)
			{
				for (int i = 0; i < args.length; i+=2 )
				{
					remoteArgs.put (args[i], args[i+1]);
				}
			}
			else if (args.length >= 1)
			{
				remoteArgs.put ("PORT", args[0]);
			}
			else
			{
				remoteArgs.put ("PORT", "5500");
			}

			RemoteServer rs=RemoteServer.getInstance ();
           	// The hook is registered before the start, so the database stop also runs when the JVM
           	// exits.
           	registerForShutDown();
			rs.startRMIRegistry (false);
		} catch (Exception ex) {
            ex.printStackTrace ();
		}
	}
}
