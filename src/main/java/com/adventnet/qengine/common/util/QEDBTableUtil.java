/*
 * Creates qeDB and its two suite tables over one server connection, and prints any failure to the
 * console instead of throwing it.
 */
package com.adventnet.qengine.common.util;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Creates the qeDB database with the suite tables that a new install writes.
 */
public class QEDBTableUtil
{
	public void generateQEDBAndTables()
	{
		// No database name is given because qeDB may not exist yet, so every table name below
		// carries the qeDB prefix.
		try(Connection con = new DBConnectionHandler().getConnection("");
			Statement stm = con.createStatement())
		{
			// Each statement uses if not exists, so running this again on an existing install
			// changes nothing.
			stm.executeUpdate("create database if not exists qeDB");//No I18n
			stm.executeUpdate("create table if not exists qeDB.suiteinfo(SUITE_NAME varchar(255) not null,WORKSPACE_NAME varchar(255) not null,AUTHOR varchar(255),primary key(SUITE_NAME,WORKSPACE_NAME))");//No I18n
			stm.executeUpdate("create table if not exists qeDB.suiteprivileges_AdventNetQEngine(USER_NAME varchar(255) not null,SUITE_NAME varchar(255) not null,SUITE_PRIVILEGE varchar(50),WORKSPACE_NAME varchar(255) not null,primary key(USER_NAME,SUITE_NAME,WORKSPACE_NAME))");//No I18n
		}
		catch(Exception e)
		{
			System.out.println("Exception while creating qeDB and its tables : "+e);//No I18n
			e.printStackTrace();
		}
	}
}
