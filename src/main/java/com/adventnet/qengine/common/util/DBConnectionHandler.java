/*
 * Reads the settings file again on every call, so a change to it applies to the next connection.
 * getConnection builds a MariaDB JDBC URL from getDBDetails.
 */
package com.adventnet.qengine.common.util;

import com.adventnet.testtools.common.util.GenericUtil;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Database server details from conf/database_params.conf and connections to its databases.
 */
public class DBConnectionHandler
{
	/**
	 * host, port and username, and password only when one is set.
	 */
	public Hashtable getDBDetails() throws Exception
	{
		Properties prop = new Properties();
		try(FileInputStream fis = new FileInputStream(GenericUtil.getTestDir()+File.separator+"conf"+File.separator+"database_params.conf"))//No i18n
		{
			prop.load(fis);
		}
		Hashtable details = new Hashtable();
		for(String key : new String[]{"host", "port", "username", "password"})//No i18n
		{
			// The empty default means an absent key and a blank value are both left out of the
			// table, so get returns null for them.
			String value = prop.getProperty(key, "").trim();
			if(!value.equals(""))
			{
				details.put(key, value);
			}
		}
		return details;
	}

	public Connection getConnection(String dbName) throws Exception
	{
		Hashtable details = getDBDetails();
		return DriverManager.getConnection("jdbc:mariadb://"+details.get("host")+":"+details.get("port")+"/"+dbName,//No i18n
			(String)details.get("username"), (String)details.get("password"));//No i18n
	}
}
