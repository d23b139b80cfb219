/*
 * Checks CSVReaderAPI and ExcelReaderAPI against files written to a temporary folder. In the CSV
 * reader row 0 is the header line and columns start at 1, while Excel rows start at 1.
 */
package com.adventnet.qengine.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataReaderTest
{
	@TempDir
	Path dir;

	@Test
	void csvReaderParsesQuotedFieldsAndServesRangesAndTables() throws Exception
	{
		File csv = dir.resolve("team.csv").toFile();
		// The blank second line is skipped, quotes may enclose commas, and a doubled quote reads
		// as one quote. The value " 81 " comes back trimmed.
		Files.writeString(csv.toPath(), "host,port,note\n\n\"a,1\",80,\"say \"\"hi\"\"\"\nb, 81 ,x\n");
		CSVReaderAPI reader = new CSVReaderAPI(csv.getPath());
		assertEquals(3, reader.getRowCount());
		assertEquals(3, reader.getColumnCount());
		assertEquals("a,1", reader.getValueAt("1", "1"));
		assertEquals("say \"hi\"", reader.getValueAt("1", "3"));
		assertEquals("81", reader.getValueAt("2", "2"));
		// Reads column 2 from row 1 through row 2.
		assertEquals(Arrays.asList("80", "81"), reader.getValueArray("1", "2", "2"));
		assertEquals(Arrays.asList("b", "81", "x"), reader.getRowArray(2));
		// Rows 0 to 1 and columns 1 to 2, indexed from 0 within the block, so block[1][1] is row
		// 1, column 2.
		String[][] block = (String[][])reader.getCSVValuesArr("0", "1", "1", "2");
		assertEquals("host", block[0][0]);
		assertEquals("80", block[1][1]);
		assertEquals(2, ((String[][])reader.getCSVValuesArr("1", "2", "1", "1")).length);
		// Keys come from row 0 and values from the first data row, over columns 1 to 2.
		Properties table = reader.getValueTable("0", "-1", "1", "2");
		assertEquals("a,1", table.getProperty("host"));
		assertEquals("80", table.getProperty("port"));

		// With row and column specs both 2--1 a single value comes back. With 1-2 as the column
		// spec the result is a list of columns 1 to 2.
		assertEquals("81", CSVReaderAPI.doSubFromFile("[" + csv.getPath() + ";2--1;2--1;]"));
		assertEquals(Arrays.asList("b", "81"), CSVReaderAPI.doSubFromFile("[" + csv.getPath() + ";2--1;1-2;]"));
		// A file that cannot be read gives back the spec text without its brackets.
		assertEquals("missing.csv;0--1;1--1;", CSVReaderAPI.doSubFromFile("[missing.csv;0--1;1--1;]"));
	}

	@Test
	void excelReaderReadsSheetsByPositionAndName() throws Exception
	{
		File xls = dir.resolve("data.xls").toFile();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow first = wb.createSheet("users").createRow(0);
		first.createCell(0).setCellValue("alice");
		first.createCell(1).setCellValue(42);
		// The hosts sheet leaves rows 0 and 2 undefined, and row 1 has a cell only at index 2.
		wb.createSheet("hosts").createRow(1).createCell(2).setCellValue("db1");
		wb.getSheet("hosts").createRow(3).createCell(0).setCellValue("db2");
		try (FileOutputStream out = new FileOutputStream(xls))
		{
			wb.write(out);
		}

		ExcelReaderAPI users = new ExcelReaderAPI(xls.getPath());
		assertEquals("alice", users.getValueAt("1", "1"));
		// A numeric cell reads as its double text.
		assertEquals("42.0", users.getValueAt("1", "2"));
		assertEquals(Arrays.asList("alice", "42.0"), users.getRowArray(1));

		new ExcelReaderAPI(xls.getPath(), "hosts");
		// The hosts reader built above also switched users to that sheet, so the selected sheet is
		// shared rather than held per instance.
		assertEquals("db1", users.getValueAt("2", "3"));
		// A missing cell in an existing row reads as empty text.
		assertEquals("", users.getValueAt("2", "1"));
		assertEquals("db2", users.getValueAt("4", "1"));
		assertEquals("db1", ((String[][])users.getCSVValuesArr("2", "2", "", "3"))[0][2]);
		new ExcelReaderAPI(xls.getPath(), 0);
		assertEquals("alice", users.getValueAt("1", "1"));

		ExcelReaderAPI unknown = new ExcelReaderAPI(xls.getPath(), "nosuch");
		// An unknown sheet name gives null values and zero columns.
		assertNull(unknown.getValueAt("1", "1"));
		assertEquals(0, unknown.getColumnCount());
	}
}
