/*
 * Integration tests for MainServer's database bootstrapping against a MySQL server on port 6033
 * that the install's own scripts start. A shared @BeforeAll starts that server once from the
 * working directory, and the count helper runs single-number queries on qeDB. The stop test
 * restarts the server in its finally block so later tests still find it. The first-start test
 * calls three private setup steps through reflection in a fixed order: create qeDB, migrate
 * existing suites, then create MySuite. It runs them twice to check that a second start neither
 * migrates a suite again nor overwrites a file the user edited.
 */
package com.adventnet.qengine.serverfwk.jsp.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.adventnet.qengine.common.util.DBConnectionHandler;
import com.adventnet.testtools.common.util.FileUtil;

/**
 * Runs against the install's own database, started through bin/StartMySQL.sh from the MySQL home
 * that stubs/mysql-home.sh made in ./mysql.
 */
class MainServerSetupTest
{
	/**
	 * The absolute working directory; the tests run from the checkout root, so bin/, conf/,
	 * template/ and mysql/ are resolved against it.
	 */
	static final String checkout = new File("").getAbsolutePath();

	@TempDir
	Path testDir;

	@BeforeAll
	static void startDatabase()
	{
		// startMysqlLeavesARunningServerAlone depends on this having left a server listening on
		// 6033.
		MainServer.startMysql(checkout, checkout + "/mysql", "localhost");
	}

	/**
	 * The query must return at least one row whose first column is an integer, such as select
	 * count(*); rs.next() is not checked, so an empty result makes getInt throw.
	 */
	static int count(String query) throws Exception
	{
		try (Connection con = new DBConnectionHandler().getConnection("qeDB"); Statement stm = con.createStatement();
			ResultSet rs = stm.executeQuery(query))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void setupDatabaseCreatesADatabaseInTheInstallsServer() throws Exception
	{
		// Set before any connection, because test.dir is a JVM-wide property that other tests in
		// the run point at temporary folders.
		System.setProperty("test.dir", checkout);
		try (Connection con = new DBConnectionHandler().getConnection(""); Statement stm = con.createStatement())
		{
			// The drop makes sure setupDatabase really creates someDB rather than finding it left
			// from an earlier run.
			stm.executeUpdate("drop database if exists someDB");
		}
		MainServer.setupDatabase("someDB", "localhost");
		// Opening and closing a connection is the whole check: it throws if someDB was not
		// created.
		new DBConnectionHandler().getConnection("someDB").close();
	}

	@Test
	void startMysqlLeavesARunningServerAlone() throws Exception
	{
		// Fails at once if nothing listens on 6033, because the timing check below would then
		// prove nothing.
		new Socket("localhost", 6033).close();
		long start = System.currentTimeMillis();
		// Paths that do not exist, together with a one-second limit, show that startMysql returned
		// without trying to start anything.
		MainServer.startMysql("/nonexistent", "/nonexistent/mysql", "localhost");
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	void aSecondStartStartsNoSecondServerAndOneStopStopsIt() throws Exception
	{
		// Process command lines are matched on this flag to count the processes that serve the
		// checkout's data directory.
		String dataDir = "--datadir=" + checkout + "/mysql/data";
		try
		{
			// This is a second start while the @BeforeAll server is still running; waitFor lets
			// the count below see the script's finished work.
			new ProcessBuilder("sh", "bin/StartMySQL.sh", checkout + "/mysql", "UsePort").inheritIO().start().waitFor();
			// Exactly one match means the script found the running server and launched none.
			assertEquals(1, ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(dataDir)).count());
			new ProcessBuilder("sh", "bin/stopDB.sh", "6033", "root", checkout + "/mysql/data").inheritIO().start().waitFor();
			// Gives the server time to close its port after the stop script returns, before the
			// refused connection is checked.
			Thread.sleep(3000);
			assertThrows(ConnectException.class, () -> new Socket("localhost", 6033).close());
		}
		finally
		{
			// Restarts the shared server whether or not the assertions passed.
			startDatabase();
		}
	}

	/**
	 * Each step is looked up by name with no parameters, so renaming one or changing its
	 * parameters fails with NoSuchMethodException.
	 */
	void firstStart(MainServer server) throws Exception
	{
		for (String step : new String[] {"createQEDB", "checkAndDoMigration", "checkAndCreateMySuite"})
		{
			Method method = MainServer.class.getDeclaredMethod(step);
			method.setAccessible(true);
			method.invoke(server);
		}
	}

	@Test
	void firstStartSetsUpMySuiteAndMigratesOlderSuitesOnce() throws Exception
	{
		// Builds a scratch install in the temporary folder: copies of conf and template, plus a
		// projects folder with one older suite, Old.proj, for the migration to find.
		System.setProperty("test.dir", testDir.toString());
		FileUtil.copyDirectory(checkout + "/conf", testDir + "/conf");
		FileUtil.copyDirectory(checkout + "/template", testDir + "/template");
		Path projects = Files.createDirectories(testDir.resolve("projects"));
		Files.writeString(projects.resolve("Old.proj"), "<project/>");
		try (Connection con = new DBConnectionHandler().getConnection(""); Statement stm = con.createStatement())
		{
			// Dropping qeDB makes createQEDB build it from nothing, as on a first start.
			stm.executeUpdate("drop database if exists qeDB");
		}
		// These are static fields, so they stay set for any later test in the same JVM.
		MainServer.isRBM = true;
		MainServer.mainserver_port = 0;
		MainServer server = new MainServer();
		server.dbHandler = new DBConnectionHandler();
		firstStart(server);

		// MySuite.proj is built from the template with the project name filled in and the
		// application fields left empty.
		String proj = Files.readString(projects.resolve("MySuite.proj"));
		for (String attribute : new String[] {"projectname=\"MySuite\"", "appname=\"LoadTesting Demo\"", "appversion=\"\"", "apphome=\"\""})
		{
			assertTrue(proj.contains(attribute), proj);
		}
		for (String folder : new String[] {"bin", "conf", "perfcases", "testcases", "webscripts", "usersrc", "testing", "webperfcases"})
		{
			assertTrue(Files.isDirectory(projects.resolve("MySuite/" + folder)), folder);
		}
		assertTrue(Files.readString(projects.resolve("MySuite/conf/DB_params.conf")).contains("database=MySuite"));
		assertTrue(Files.readString(projects.resolve("MySuite/conf/testenv.xml")).contains("projectname=\"MySuite\""));
		Path loadTest = projects.resolve("MySuite/webperfcases/tests/MyLoadTest.tst");
		Properties loadTestProps = new Properties();
		try (FileInputStream in = new FileInputStream(loadTest.toFile()))
		{
			loadTestProps.load(in);
		}
		// The profile path is stored under the $PROJECTHOME placeholder, not as an absolute path.
		assertEquals("$PROJECTHOME/webperfcases/profiles/MyLoadTest.pfl", loadTestProps.getProperty("profilepath"));
		assertTrue(Files.exists(projects.resolve("MySuite/webperfcases/profiles/MyLoadTest.pfl")));
		assertTrue(Files.exists(projects.resolve("MySuite/webperfcases/workloads/MyLoadTest.wld")));
		// Both the new MySuite and the migrated Old suite must be registered once, owned by admin,
		// in the AdventNetQEngine workspace.
		for (String suite : new String[] {"MySuite", "Old"})
		{
			assertEquals(1, count("select count(*) from suiteinfo where SUITE_NAME='" + suite + "' and AUTHOR='admin' and WORKSPACE_NAME='AdventNetQEngine'"));
			assertEquals(1, count("select count(*) from suiteprivileges_AdventNetQEngine where SUITE_NAME='" + suite + "' and USER_NAME='admin' and SUITE_PRIVILEGE='owner'"));
		}
		// The second run below relies on this completion marker to skip the migration.
		assertTrue(Files.readString(testDir.resolve("conf/qengine.properties")).contains("qengine65migration=completed"));

		try (Connection con = new DBConnectionHandler().getConnection("qeDB"); Statement stm = con.createStatement())
		{
			// Removing Old's row and editing the load test set up the second run: a repeated
			// migration would insert the row again, and creating MySuite again would overwrite the
			// file.
			stm.executeUpdate("delete from suiteinfo where SUITE_NAME='Old'");
		}
		Files.writeString(loadTest, "edited");
		firstStart(server);
		assertEquals(0, count("select count(*) from suiteinfo where SUITE_NAME='Old'"));
		assertEquals("edited", Files.readString(loadTest));
		Files.delete(projects.resolve("MySuite/webperfcases/workloads/MyLoadTest.wld"));
		// With the workload gone, creating the load test still fails on the existing .tst file and
		// leaves it untouched; the expected message contains two spaces after Test.
		assertEquals("FAILURELoad Test  with this name already exists. Kindly configure a new name for the loadtest.",
			server.createNewLoadTest("MyLoadTest", "MySuite"));
		assertEquals("edited", Files.readString(loadTest));
		MainServer.notifyShutDown();
	}
}
