/*
 * Declares the lifecycle of an RMI-published API: bind it on a port, unbind it later, unexport the
 * session objects, and build a controller for a session key.
 */
package com.adventnet.qengine.agent.util;

/**
 * A remote API that the agent registers in its RMI registry, with one controller per session.
 */
public interface RemoteServerUtilInterface
{
	public void registerRemoteAPI(String host, int port) throws Exception;

	public void deRegisterRemoteAPI();

	public void clearRemoteObjects();

	public Object getRemoteControllerInstance(String sessionVariable);
}
