/*
 * Shared singleton whose licence check always throws an exception.
 */
package com.adventnet.qengine.common.util;

/**
 * STAND-IN for the licence controller. The licensing service behind it can't be had here and is
 * not rebuilt, so this check always refuses: no key, file, setting or date passes it.
 */
public class QELController
{
	private static final QELController instance = new QELController();

	public static QELController getInstance()
	{
		return instance;
	}

	public void callWieldCheck() throws Exception
	{
		throw new Exception("No valid licence was found. The server cannot start without one.");//No i18n
	}
}
