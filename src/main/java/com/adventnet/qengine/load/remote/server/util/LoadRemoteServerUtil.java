/*
 * Publishes one RemoteAPI object in the local RMI registry, and that object forwards every call to
 * the getController hook. Subclasses change the bind name, the session table and the controller
 * source by overriding three protected methods. registerRemoteAPI must run before
 * deRegisterRemoteAPI, which unbinds and unexports that same object.
 */
package com.adventnet.qengine.load.remote.server.util;

import com.adventnet.qengine.agent.server.RemoteServer;
import com.adventnet.qengine.agent.util.RemoteServerUtilInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The load test remote API: a remote caller gets its session's controller through it.
 */
public class LoadRemoteServerUtil implements RemoteServerUtilInterface
{
	public interface RemoteAPI extends Remote
	{
		public Remote getRemoteController(String sessionVariable) throws RemoteException;
	}

	/**
	 * A marker type with no methods, which lets a controller be exported so that remote callers
	 * receive a stub for it.
	 */
	public interface RemoteController extends Remote
	{
	}

	Registry registry = null;
	RemoteAPI remoteAPI = null;

	protected String getBindName()
	{
		return "LoadRemoteAPI";//No i18n
	}

	protected Hashtable getSessionTable()
	{
		return RemoteServer.clientStateTableForAgents;
	}

	/**
	 * WSPRemoteServerUtil overrides this to use the web-service controller source.
	 */
	protected Object getController(String sessionVariable)
	{
		return RemoteServer.getRemoteController(sessionVariable);
	}

	/**
	 * host is the address remote callers use; the registry is reached over loopback.
	 */
	public void registerRemoteAPI(String host, int port) throws Exception
	{
		remoteAPI = new RemoteAPI()
		{
			public Remote getRemoteController(String sessionVariable)
			{
				return (Remote)getController(sessionVariable);
			}
		};
		registry = LocateRegistry.getRegistry(port);
		// rebind replaces any object already bound under the name, and export port 0 lets RMI pick
		// a free port.
		registry.rebind(getBindName(), UnicastRemoteObject.exportObject(remoteAPI, 0));
		System.out.println("[ "+getBindName()+" registered for "+host+":"+port+" ]");//No i18n
	}

	public void deRegisterRemoteAPI()
	{
		try
		{
			registry.unbind(getBindName());
			UnicastRemoteObject.unexportObject(remoteAPI, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void clearRemoteObjects()
	{
		// Each object is unexported on its own, so one failure does not stop the rest, and the
		// table is cleared afterwards in every case.
		for(Enumeration en = getSessionTable().elements(); en.hasMoreElements();)
		{
			try
			{
				UnicastRemoteObject.unexportObject((Remote)en.nextElement(), true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		getSessionTable().clear();
	}

	public Object getRemoteControllerInstance(String sessionVariable)
	{
		// Each call creates and exports a new controller, and nothing here stores it against
		// sessionVariable.
		RemoteController controller = new RemoteController(){};
		try
		{
			UnicastRemoteObject.exportObject(controller, 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return controller;
	}
}
