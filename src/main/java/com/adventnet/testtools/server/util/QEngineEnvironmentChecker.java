/*
 * Probes two ports using conf/qeruntime.properties and the database settings, and starts or stops
 * the database by running shell scripts from the install's bin folder. The args given to the start
 * and stop methods are the ones passed to the scripts, not the args field.
 */
package com.adventnet.testtools.server.util;

import com.adventnet.qengine.common.util.DBConnectionHandler;
import com.adventnet.testtools.common.util.GenericUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Checks the environment a server starts in: whether the main server already runs, whether the
 * database port is free, and starts and stops the database through the scripts under bin.
 */
public class QEngineEnvironmentChecker
{
	boolean isRBM = false;
	String[] args = new String[0];

	public QEngineEnvironmentChecker(boolean isRBM)
	{
		this.isRBM = isRBM;
	}

	public QEngineEnvironmentChecker(String[] args)
	{
		this.args = args;
	}

	/**
	 * True when something answers on this machine's main server port, qeport in
	 * conf/qeruntime.properties or 5001 when unset.
	 */
	public boolean checkForQEngineAlreadyRunning()
	{
		Properties prop = new Properties();
		try(FileInputStream fis = new FileInputStream(GenericUtil.getTestDir()+File.separator+"conf"+File.separator+"qeruntime.properties"))//No i18n
		{
			prop.load(fis);
		}
		catch(Exception e)
		{
			System.out.println("[ Warning ] [ File qeruntime.properties not exists]");//No i18n
		}
		// A successful connect means something is listening, and the socket is closed at once. A
		// refused connect or a qeport value that is not a number both give false.
		try(Socket socket = new Socket("localhost", Integer.parseInt(prop.getProperty("qeport", "5001").trim())))//No i18n
		{
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * True when the database port can be bound, so that the database can be started there.
	 */
	public boolean checkForMysqlPort()
	{
		// Binding and closing a ServerSocket at once shows the port is free. A missing port
		// setting makes parseInt throw, which also gives false.
		try(ServerSocket socket = new ServerSocket(Integer.parseInt((String)new DBConnectionHandler().getDBDetails().get("port"))))//No i18n
		{
			return true;
		}
		catch(Exception e)
		{
			System.out.println("[ Database port is in use ] "+e.getMessage());//No i18n
			return false;
		}
	}

	public Process startDBServer(String[] args) throws Exception
	{
		// Returns the started process without waiting for it to finish.
		return runScript("startDB.sh", args);//No i18n
	}

	public void stopDBServer(String[] args) throws Exception
	{
		// Waits for the stop script to exit before returning.
		runScript("stopDB.sh", args).waitFor();//No i18n
	}

	private Process runScript(String script, String[] args) throws Exception
	{
		// Runs sh TEST_DIR/bin/script followed by the args. inheritIO sends the script's output to
		// this process's console.
		List command = new ArrayList(Arrays.asList("sh", GenericUtil.getTestDir()+File.separator+"bin"+File.separator+script));//No i18n
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).inheritIO().start();
	}
}
