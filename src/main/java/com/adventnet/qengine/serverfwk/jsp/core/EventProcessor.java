/*
 * Holds two static flags. notifyShutDown sets shutDown and logs it, and nothing here clears it
 * again.
 */
package com.adventnet.qengine.serverfwk.jsp.core;

/**
 * Server-wide event state: whether user administration is on, and whether a shutdown was
 * notified.
 */
public class EventProcessor
{
	public static boolean userAdministration = false;
	static boolean shutDown = false;

	static void notifyShutDown()
	{
		shutDown = true;
		System.out.println("[ EventProcessor ] Server is shutting down");//No i18n
	}
}
