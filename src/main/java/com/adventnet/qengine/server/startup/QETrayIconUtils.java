/*
 * main shows a placeholder tray icon, and serverStarted later changes its tooltip and pops up a
 * notice. The static field is the only link between the two calls.
 */
package com.adventnet.qengine.server.startup;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

/**
 * The server's icon in the system tray, from start until the server has started.
 */
public class QETrayIconUtils
{
	static TrayIcon trayIcon = null;

	public static void main(String[] args) throws Exception
	{
		// On a headless run or a desktop without a tray this returns early, which leaves trayIcon
		// null.
		if(java.awt.GraphicsEnvironment.isHeadless() || !SystemTray.isSupported())
		{
			System.out.println("[ Tray Icon ] The system tray is not supported on this desktop");//No i18n
			return;
		}
		trayIcon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "QEngine Server is starting");//No i18n
		SystemTray.getSystemTray().add(trayIcon);
	}

	public static void serverStarted()
	{
		// Does nothing when main never added an icon.
		if(trayIcon != null)
		{
			trayIcon.setToolTip("QEngine Server has started");//No i18n
			trayIcon.displayMessage("QEngine", "QEngine Server has started", TrayIcon.MessageType.INFO);//No i18n
		}
	}
}
