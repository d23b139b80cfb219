/*
 * Reuses the register, deregister and clear logic of LoadRemoteServerUtil and swaps only the three
 * hooks. This lets both APIs be bound in one registry under different names.
 */
package com.adventnet.qengine.ws.load.remote.server.util;

import com.adventnet.qengine.agent.server.RemoteServer;
import com.adventnet.qengine.load.remote.server.util.LoadRemoteServerUtil;

import java.util.Hashtable;

/**
 * The web-service load test remote API, with its own name and session table.
 */
public class WSPRemoteServerUtil extends LoadRemoteServerUtil
{
	protected String getBindName()
	{
		return "WSPRemoteAPI";//No i18n
	}

	protected Hashtable getSessionTable()
	{
		return RemoteServer.clientStateTableForWS;
	}

	protected Object getController(String sessionVariable)
	{
		return RemoteServer.getWSRemoteController(sessionVariable);
	}
}
