/*
 * Reads a comma-separated file into a static map whose keys are "row-column" text. Rows count from
 * 0 over non-blank lines and columns count from 1. The constructor opens the file and passes the
 * reader to parseStream. parseStream calls parseLine once per trimmed non-blank line. parseLine
 * splits at the first unquoted comma found by locateFirstDelimiter, unwraps the token with
 * cleanupQuotes, stores it and recurses on the rest. The getters then read cells, column runs,
 * rows, blocks or name/value pairs from the map, and doSubFromFile turns a bracketed
 * "[file;rows;cols;]" spec into one of these lookups.
 */
package com.adventnet.qengine.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

import org.xml.sax.InputSource;

public class CSVReaderAPI
{

	String valueSeparator = ",";
	/**
	 * Parse cursor. rowId is the index of the current non-blank line and columnId the 1-based
	 * index of the last stored token. Both are static, so all instances share them.
	 */
	static int rowId = 0;
	static int columnId = 0;
	static int lineId = 0;
	/**
	 * Cell text keyed as "row-column", for example "0-1" for the first field of the first
	 * non-blank line. It is static, so each new reader clears the table that earlier readers
	 * filled.
	 */
	static HashMap values = new HashMap();
	/**
	 * Set by parseStream: the number of non-blank lines read.
	 */
	int rowCount = 0;
	/**
	 * Set by parseStream: the field count of the last parsed line, not the widest line.
	 */
	int columnCount = 0;

	public CSVReaderAPI(String csvFile)
	{
		// Converts '/' to the platform separator, so paths written with forward slashes also
		// resolve on Windows.
		csvFile = csvFile.replace('/', File.separatorChar);

		InputSource input = null;
		BufferedReader br = null;

		values.clear();

		rowId = 0;
		columnId = 0;

		// now parse the table file
		try 
		{
			// The source is built from a character stream, so the first branch is taken and the
			// file is decoded with the platform default charset.
			input = new InputSource(new FileReader(csvFile));

			if (input.getCharacterStream() != null) 
			{
				br = new BufferedReader(input.getCharacterStream());
			}
			else if (input.getByteStream() != null) 
			{
				br = new BufferedReader(new InputStreamReader(
						input.getByteStream(), Charset.forName("UTF-8")));
			}
		} 
		catch (Exception e) 
		{
			// If the file cannot be opened, br stays null. parseStream's readLine then throws, its
			// catch reports it, and the table is left empty with zero counts.
			e.printStackTrace();
		}

		parseStream(br);
		try
		{
			if (br != null) br.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Blank lines are skipped without advancing rowId. For example, if the second line of a file
	 * is blank, the third line is stored as row 1. An exception stops reading, and the counts
	 * reflect the lines read so far.
	 */
	public void parseStream(BufferedReader br) 
	{
		String curLine = null;
		try 
		{
			rowId = 0;
			while ((curLine = br.readLine()) != null) 
			{
				curLine = curLine.trim();
				if (curLine.length() > 0) {
					columnId = 0;
					parseLine(curLine);
					rowId++;
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		rowCount = rowId;
		columnCount = columnId;
	}

	/**
	 * Each call stores one token at the current row and the next column, then recurses on the
	 * trimmed text after the delimiter. "a, b ,c" stores "a", "b" and "c" at columns 1 to 3. "a,"
	 * stores "a" and then an empty field at column 2, because the remainder is "" rather than
	 * null.
	 */
	public void parseLine(String curLine) throws IOException 
	{
		columnId++;
		String firstToken = null;
		String remainderOfLine = null;

		int commaIndex = locateFirstDelimiter(curLine);

		// we have another comma
		if (commaIndex > -1) 
		{
			firstToken = curLine.substring(0, commaIndex).trim();
			remainderOfLine = curLine.substring(commaIndex + 1).trim();
		}
		else
		// last field of line
		{
			firstToken = curLine;
		}

		// clean up the token
		firstToken = cleanupQuotes(firstToken);

		// put the token
		String index = String.valueOf(rowId) + "-" + String.valueOf(columnId);
		values.put(index, firstToken);

		// recurse with remainder of line
		if (remainderOfLine != null) 
		{
			parseLine(remainderOfLine);
		}
	}

	/**
	 * For a token that opens with a quote, each '"' toggles inQuote. A doubled "" inside the token
	 * therefore leaves the state unchanged, and -1 is returned if no comma follows the closing
	 * quote. For an unquoted token, the first comma ends it even if quotes appear later.
	 */
	private int locateFirstDelimiter(String curLine) 
	{
		// look for the first comma that isn't inside quotes
		if (curLine.startsWith("\"")) 
		{
			boolean inQuote = true;
			int numChars = curLine.length();

			// start right after the initial string
			for (int i = 1; i < numChars; i++) 
			{
				char curChar = curLine.charAt(i);

				if (curChar == '\"') 
				{
					inQuote = !inQuote;
				}
				else if (curChar == ',' && !inQuote) 
				{
					// reached the end the token
					return i;
				}
			}
			return -1;
		}
		else
		// non-quoted token
		{
			return curLine.indexOf(',');
		}
	}

	// take the line and remove the quotes
	private String cleanupQuotes(String token) 
	{
		// A token wrapped in quotes is read from index 1 up to, but not including, its last
		// character. Inside, the second quote of each pair is dropped. For example, "a""b" becomes
		// a"b.
		StringBuffer buf = new StringBuffer();
		int length = token.length();
		int curIndex = 0;

		if (token.startsWith("\"") && token.endsWith("\"")) 
		{
			curIndex = 1;
			length--;
		}

		boolean oneQuoteFound = false;
		boolean twoQuotesFound = false;

		while (curIndex < length) 
		{
			char curChar = token.charAt(curIndex);

			if (curChar == '"') 
			{
				twoQuotesFound = oneQuoteFound;
				oneQuoteFound = true;
			}
			else
			{
				oneQuoteFound = false;
				twoQuotesFound = false;
			}

			// skip the second quote in the pair
			if (twoQuotesFound) 
			{
				curIndex++;
				twoQuotesFound = false;
				oneQuoteFound = false;
			}
			else
			// add character to the token
			{
				buf.append(curChar);
				curIndex++;
			}
		}

		return buf.toString();
	}

	/**
	 * Both ids are matched as raw text, so "01" does not find row 1. A missing key yields null.
	 */
	public Object getValueAt(String rowId, String columnId) 
	{
		if (values.size() == 0) 
		{
		}
		String key = rowId + "-" + columnId;
		Object value = values.get(key);

		return value;
	}

	/**
	 * Collects column colIndex from startRow through endRow inclusive. An end of -1 collects only
	 * the start row, and absent cells appear as nulls.
	 */
	public ArrayList getValueArray(String startRowId, String endRowId,String colIndex) 
	{
		ArrayList list = new ArrayList();
		int startRow = Integer.parseInt(startRowId);
		int endRow = Integer.parseInt(endRowId);
		int columnID = Integer.parseInt(colIndex);

		if (endRow == -1) 
		{
			endRow = startRow;
		}

		for (int i = startRow; i <= endRow; i++) 
		{
			String key = String.valueOf(i) + "-" + colIndex;
			Object value = values.get(key);
			list.add(value);
		}

		return list;
	}

	/**
	 * Reads columns 1 through getColumnCount(), which is the last line's field count. Longer rows
	 * are truncated and shorter rows are padded with nulls.
	 */
	public ArrayList getRowArray(int rowIndex) 
	{
		ArrayList list = new ArrayList();
		int colCount = getColumnCount();
		for (int i = 1; i <= colCount; i++) 
		{
			String key = String.valueOf(rowIndex) + "-" + i;
			Object value = values.get(key);
			list.add(value);
		}

		return list;
	}

	/**
	 * Empty ids default to start row 0, start column 1, end row 0 and end column 1. With
	 * "0","1","1","3", the result is a 2x3 array holding rows 0-1 and columns 1-3. Columns are
	 * written from array index 0, so a start column of 2 with an end column of 3 fills indices 0-1
	 * of a 3-wide row.
	 */
	public Object getCSVValuesArr(String startRowId, String endRowId,
			String startColId, String endColId) 
	{
		String key = null;
		String value = null;

		Object[] keys = values.keySet().toArray();

		for (int i = 0, j = keys.length; i < j; i++) 
		{
			key = (String) keys[i];
			value = (String) values.get(key);
		}

		// now parse start, end IDs into numbers
		int startRow = 0;
		int startCol = 1;
		int endRow = startRow;
		int endCol = startCol;

		// parse value
		if (!startRowId.equals("")) {
			startRow = Integer.parseInt(startRowId);
		}

		if (!startColId.equals("")) {
			startCol = Integer.parseInt(startColId);
		}

		if (!endRowId.equals("")) {
			endRow = Integer.parseInt(endRowId);
		}

		if (!endColId.equals("")) {
			endCol = Integer.parseInt(endColId);
		}

		// verify parameters
		if (startRow < 0) {
			startRow = 0;
		}

		if (startCol < 1) {
			startCol = 1;
		}

		int p = startRow;
		int startColValue = startCol;
		int q = startColValue;
		int i = 0, j = 0;

		// Makes endRow exclusive, so endRow - startRow is the number of rows in the result.
		endRow++;
		String[][] csvResult = new String[endRow - startRow][endCol];

		if (startCol > 0) 
		{
			startCol--;
		}

		while (j < endRow - startRow) 
		{
			for (i = 0; i <= (endCol - startCol); i++) 
			{
				String valueIndex = p + "-" + q;
				String val = (String) values.get(valueIndex);
				csvResult[j][i] = val;
				if (++q > endCol) 
				{
					q = startColValue;
					break;
				}
			}
			if (++p > endRow) 
			{
				break;
			}
			else
			{
				j++;
			}
		}
		return csvResult;
	}

	/**
	 * Treats row startRow as names and the row below it as values, putting name to value for each
	 * column in the range. An end of -1 means the start column alone. A repeated name keeps the
	 * later column's value, and a missing cell makes toString throw.
	 */
	public Properties getValueTable(String startRowId, String endRowId,String startColId, String endColId) 
	{
		
		String key = null;
		String value = null;
		Object[] keys = values.keySet().toArray();
		
		for (int i = 0, j = keys.length; i < j; i++)
		{
			key = (String) keys[i];
			value = (String) values.get(key);
		}
		
		Properties prop = new Properties();
		int startRow = Integer.parseInt(startRowId);
		int endRow = Integer.parseInt(endRowId);
		int startCol = Integer.parseInt(startColId);
		int endCol = Integer.parseInt(endColId);

		if (endRow == -1) 
		{
			endRow = startRow;
		}

		if (endCol == -1) 
		{
			endCol = startCol;
		}
		
		for (int i = startCol; i <= endCol; i++) 
		{
			String nameIndex = startRow + "-" + String.valueOf(i);
			String valueIndex = (startRow+1) + "-" + String.valueOf(i);
			Object key2 = values.get(nameIndex);
			Object val = values.get(valueIndex);
			prop.put(key2.toString(),val.toString());
		}

		return prop;
	}
	
	public static void main(String[] args)
	{
	doSubFromFile("[.\\team.csv;0;1-1;1-1;]");
	}
	
	// value format: [fileName;rowRange;colRange;]
	public static Object doSubFromFile(String value) 
	{
		// Drops the first and last characters, the brackets. Pattern.split discards the trailing
		// empty field, so "[data.csv;2--1;1-3;]" gives "data.csv", "2--1" and "1-3". The text
		// without brackets is returned if there are fewer than three parts or the file does not
		// exist.
		value = value.substring(1,value.length()-1);
	Pattern pattern = Pattern.compile(";");
	String strArr[] = pattern.split(value);
	if(strArr.length < 3) {
	return value;
	}
	String fileName = strArr[0]; //.\file.csv
	String rowRange = strArr[1]; //3-2
	String colRange = strArr[2]; //3-2
	File csvFile = new File(fileName);
	if(!csvFile.exists()) {
		return value;	//cant find this file
	}
	CSVReaderAPI readerAPI = new CSVReaderAPI(fileName);
	// Ranges are split at their first '-', so "2--1" gives a start of "2" and an end of "-1".
	// Combined with "1-3", this returns row 2's columns 1 to 3 as a list.
	int ind = rowRange.indexOf("-");
	String startRowId = rowRange.substring(0,ind);
	String endRowId = rowRange.substring(ind+1,rowRange.length());
	int colind = colRange.indexOf("-");
	String startColId = colRange.substring(0,colind);
	String endColId = colRange.substring(colind+1,colRange.length());
	// Both ends -1 returns one cell. Only the row end being -1 returns a list of the start row's
	// cells from the start to the end column. Every other case returns the unwrapped text.
	if(endColId.equals("-1") && endRowId.equals("-1")) {
		return readerAPI.getValueAt(startRowId,startColId);
	}else if(!endColId.equals("-1") && endRowId.equals("-1")) {
		ArrayList list = new ArrayList();
		for (int i = Integer.parseInt(startColId); i <= Integer.parseInt(endColId); i++)
			list.add(readerAPI.getValueAt(startRowId, String.valueOf(i)));
		return list;
	}
	
	return value;
 }
	
	public int getRowCount()
	{
		return rowCount;
	}
	
	public int getColumnCount()
	{
		return columnCount;
	}
	
}
