/*
 * Scans the projects folder for .proj files over one qeDB connection. For each suite that has no
 * suiteinfo row in the AdventNetQEngine workspace, it inserts that row with author admin and an
 * owner privilege row for admin.
 */
package com.adventnet.qengine.common.util;

import com.adventnet.testtools.common.util.GenericUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The one-time 6.5 migration: suites made before 6.5 exist only as projects/NAME.proj files and
 * get their suiteinfo and privilege rows here.
 */
public class SuiteMigrator
{
	public void do6500SuiteMigration() throws Exception
	{
		String[] projectFiles = new File(GenericUtil.getTestDir()+File.separator+"projects").list();//No i18n
		// File.list returns null when the projects folder is missing or is not a folder, and then
		// there is nothing to migrate.
		if(projectFiles == null)
		{
			return;
		}
		try(Connection con = new DBConnectionHandler().getConnection("qeDB"))//No I18N
		{
			for(String projectFile : projectFiles)
			{
				if(!projectFile.endsWith(".proj"))//No i18n
				{
					continue;
				}
				// Strips the extension, so login.proj gives the suite name login.
				String suiteName = projectFile.substring(0, projectFile.length()-".proj".length());//No i18n
				try(PreparedStatement check = con.prepareStatement("select SUITE_NAME from suiteinfo where SUITE_NAME=? and WORKSPACE_NAME=?"))//No I18n
				{
					check.setString(1, suiteName);
					check.setString(2, "AdventNetQEngine");//No I18n
					try(ResultSet rs = check.executeQuery())
					{
						// A suite that already has a row is skipped, so a second run inserts
						// nothing.
						if(rs.next())
						{
							continue;
						}
					}
				}
				System.out.println("Migrating suite "+suiteName);//No I18n
				update(con, "insert into suiteinfo(SUITE_NAME,WORKSPACE_NAME,AUTHOR)values(?,?,?)", suiteName, "AdventNetQEngine", "admin");//No I18n
				update(con, "insert into suiteprivileges_AdventNetQEngine(USER_NAME,SUITE_NAME,SUITE_PRIVILEGE,WORKSPACE_NAME)values(?,?,?,?)", "admin", suiteName, "owner", "AdventNetQEngine");//No I18n
			}
		}
	}

	/**
	 * Binds each value as a string to placeholders 1 to n in order, so the number of values must
	 * match the placeholders in the query.
	 */
	private void update(Connection con, String query, String... values) throws Exception
	{
		try(PreparedStatement stm = con.prepareStatement(query))
		{
			for(int i = 0; i < values.length; i++)
			{
				stm.setString(i+1, values[i]);
			}
			stm.executeUpdate();
		}
	}
}
