/*
 * Static helpers that read JVM system properties and judge a numeric comparison for a test step.
 */
package com.adventnet.testtools.common.util;

/**
 * Install folder, server OS and the result check shared by the test-script libraries.
 */
public class GenericUtil
{
	/**
	 * The install folder from the test.dir system property, "." when it is unset.
	 */
	public static String getTestDir()
	{
		return System.getProperty("test.dir", ".");//No i18n
	}

	public static String getServerOS()
	{
		// Returns the os.name system property as the JVM reports it.
		return System.getProperty("os.name");//No i18n
	}

	/**
	 * Compares two numbers with =, ==, !=, <, >, <= or >=. Any other operator, or a value that
	 * is not a number, gives false.
	 */
	public static boolean getResult(String actual, String operator, String expected, String caseid)
	{
		boolean result = false;
		try
		{
			// Both sides are parsed as doubles, so 5 and 5.0 are equal. A null or non-numeric
			// value throws and lands in the catch.
			double lhs = Double.parseDouble(actual.trim());
			double rhs = Double.parseDouble(expected.trim());
			String op = operator.trim();
			if(op.equals("=") || op.equals("==")) result = lhs == rhs;
			else if(op.equals("!=")) result = lhs != rhs;
			else if(op.equals("<")) result = lhs < rhs;
			else if(op.equals(">")) result = lhs > rhs;
			else if(op.equals("<=")) result = lhs <= rhs;
			else if(op.equals(">=")) result = lhs >= rhs;
		}
		catch(Exception e)
		{
			result = false;
		}
		// Every call is logged whatever the outcome, for example [ c1 ] 3 < 5 : SUCCESS.
		System.out.println("[ "+caseid+" ] "+actual+" "+operator+" "+expected+" : "+(result ? "SUCCESS" : "FAILURE"));//No i18n
		return result;
	}
}
