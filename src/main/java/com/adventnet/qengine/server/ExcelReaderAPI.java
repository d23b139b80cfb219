/*
 * Loads one sheet of a legacy .xls workbook through POI's HSSF classes into a static map keyed
 * "row-column", with both indices 1-based, and serves the same lookups as the CSV reader. Each
 * constructor clears the map, opens the workbook and passes the sheet to populateXLSEntries.
 * populateXLSEntries first calls setRowCellCountValues to count the defined rows and record each
 * row's last cell index. It then uses getCellCountValue's maximum as the column bound and stores
 * every cell text returned by getXLSCellContent. getCellCountValue reads sheetCellVector, so it
 * must run after setRowCellCountValues.
 */
package com.adventnet.qengine.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.xml.sax.InputSource;

public class ExcelReaderAPI {

	/**
	 * Number of defined rows. sheetCellCount first counts the typed cells of the current row, and
	 * getCellCountValue later overwrites it with the column bound.
	 */
	public int sheetRowCount;
	public int sheetCellCount;
	public Vector sheetRowVector = new Vector();
	/**
	 * Holds the 0-based index of each defined row's last cell, in row order.
	 */
	public Vector sheetCellVector = new Vector();
	/**
	 * Cell text keyed by 1-based "row-column" text. It is static, so a new reader clears what
	 * earlier readers stored.
	 */
	static HashMap values = new HashMap();
	/**
	 * rowCount is the number of defined rows and columnCount is the widest last cell index plus
	 * one.
	 */
	int rowCount = 0;
	int columnCount = 0;
	String cellVal;

	public ExcelReaderAPI(String excelFile)
	{
		excelFile = excelFile.replace('/', File.separatorChar);

		File newFile = null;
		newFile = new File(excelFile);
		if(newFile.exists()) System.out.println("FILE EXISTS");
		else   System.out.println("FILE DOES NOT EXIST");

		InputSource input = null;
		BufferedReader br = null;

		values.clear();

		// now parse the table file
		try 
		{
			// POIFSFileSystem reads the workbook's OLE2 container. Any failure is only printed,
			// and the map is left empty.
			FileInputStream fis = new FileInputStream(new File(excelFile));
			POIFSFileSystem fs = new POIFSFileSystem(fis);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheetAt(0);
			populateXLSEntries(sheet);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	public ExcelReaderAPI(String excelFile,String sheetName)
	{
		System.out.println("SHEET NAME : "+sheetName);

		excelFile = excelFile.replace('/', File.separatorChar);
		File newFile = null;
		newFile = new File(excelFile);
		if(newFile.exists()) System.out.println("FILE EXISTS");
		else   System.out.println("FILE DOES NOT EXIST");

		InputSource input = null;
		BufferedReader br = null;

		values.clear();

		// now parse the table file
		try 
		{
			FileInputStream fis = new FileInputStream(new File(excelFile));
			POIFSFileSystem fs = new POIFSFileSystem(fis);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			// An unknown name gives a null sheet, so populateXLSEntries fails inside its own catch
			// and the map stays empty.
			HSSFSheet sheet = wb.getSheet(sheetName);
			populateXLSEntries(sheet);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	public ExcelReaderAPI(String excelFile,int sheetIndex)
	{
		System.out.println("SHEET Index : "+sheetIndex);

		excelFile = excelFile.replace('/', File.separatorChar);
		File newFile = null;
		newFile = new File(excelFile);
		if(newFile.exists()) System.out.println("FILE EXISTS");
		else   System.out.println("FILE DOES NOT EXIST");

		InputSource input = null;
		BufferedReader br = null;

		values.clear();

		// now parse the table file
		try 
		{
			FileInputStream fis = new FileInputStream(new File(excelFile));
			POIFSFileSystem fs = new POIFSFileSystem(fis);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheetAt((short)sheetIndex);
			populateXLSEntries(sheet);

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}



	/**
	 * lastColumnCount ends as the index of the last cell the iterator returns. A row with no cells
	 * records 0. The type switch only affects sheetCellCount and plays no part in the recorded
	 * index.
	 */
	public void setRowCellCountValues(HSSFSheet xlsSheet)
	{
		int lastColumnCount=0;
		sheetRowCount = 0;

		for (Iterator rit = xlsSheet.rowIterator(); rit.hasNext();)
		{

			HSSFRow row = (HSSFRow) rit.next();
			sheetRowCount++;
			sheetCellCount = 0;
			lastColumnCount=0;
			for (Iterator cit = row.cellIterator(); cit.hasNext();)
			{
				HSSFCell cell =  (HSSFCell) cit.next();
				lastColumnCount = cell.getCellNum();
				if (cell != null)
				{
					switch (cell.getCellType())
					{
					case HSSFCell.CELL_TYPE_BLANK:
						sheetCellCount++;
						break;
					case HSSFCell.CELL_TYPE_BOOLEAN:
						sheetCellCount++;
						break;
					case HSSFCell.CELL_TYPE_ERROR:
						sheetCellCount++;
						break;
					case HSSFCell.CELL_TYPE_FORMULA:
						sheetCellCount++;
						break;
					case HSSFCell.CELL_TYPE_NUMERIC:
						sheetCellCount++;
						break;
					case HSSFCell.CELL_TYPE_STRING:
						sheetCellCount++;
						break;
					default:
						break;
					}//CELL SWITCH BREAK
				}

			}//END OF CELL ITR

			// remember the last column index of each row
			sheetCellVector.addElement(lastColumnCount);

		}//END OF ROW ITR
		System.out.println("SHEET CELL VECTOR : "+sheetCellVector.toString());
	}


	public int getRowCountValue()
	{
		return sheetRowCount;
	}


	/**
	 * Takes the largest recorded last index plus one. For rows ending at indices 2 and 4, it
	 * returns 5. With no rows the vector is empty and Collections.max throws, which
	 * populateXLSEntries catches, leaving both counts at 0.
	 */
	public int getCellCountValue()
	{
		sheetCellCount = (Integer)Collections.max(sheetCellVector);
		sheetCellCount++;
		return sheetCellCount;

	}


	/**
	 * ci runs up to cellCounterVal inclusive, one past the widest row's last cell. With a widest
	 * last index of 4, columns 1 to 6 are stored for each defined row, and absent cells are stored
	 * as "".
	 */
	public void populateXLSEntries(HSSFSheet xlsSheet )
	{
		Vector excelRowVector=new Vector();
		HSSFRow row_iter = null;
		HSSFRow rowData= null;
		HSSFCell cellData= null;
		String xlsCellContent = "";
		int cellCounterVal=0;
		int rowCountIndex=0;

		try
		{
			setRowCellCountValues(xlsSheet);

			try
			{
				rowCountIndex = getRowCountValue();
			}
			catch(Exception ee)
			{
				System.out.println("Exception raised in getting physical number of rows");
				ee.printStackTrace();
			}

			System.out.println("TOTAL ROW COUNT INDEX : "+rowCountIndex);
			cellCounterVal = getCellCountValue(); 
			System.out.println("MAXIMUM ELEMENT IN THE VECTOR : "+cellCounterVal);

			// The bound is the last row index, so rows after a gap are read too. Undefined rows
			// come back null from getRow and are skipped.
			for( int ri = 0; ri <= xlsSheet.getLastRowNum(); ri++ )
			{				 
				rowData = xlsSheet.getRow(ri);
				if ( rowData != null )
				{
					for( short ci = 0; ci <= cellCounterVal; ci++ )
					{
						cellData = rowData.getCell(ci);
						xlsCellContent = getXLSCellContent(cellData);

						// keys are 1-based "row-column"
						String index = String.valueOf(ri+1) + "-" + String.valueOf(ci+1);
						System.out.println("[ Validation ]-----"+index+"-------"+xlsCellContent);
						values.put(index, xlsCellContent);
					}//cell count end
				}
			}//ROW COUNT END	
			
			// rowCount counts defined rows. After a gap, stored row keys can therefore run past
			// rowCount.
			rowCount = rowCountIndex;
			columnCount = cellCounterVal;
		}
		catch(Exception e)
		{
			System.out.println("Exception caught in populating the excel file content to hashmap");
			e.printStackTrace();

		}
	}

	/**
	 * Numeric cells become Double text, so 3 becomes "3.0", and dates come out as numbers because
	 * POI stores them that way. Formula, boolean and error cells, like null cells, yield "".
	 */
	public String getXLSCellContent(HSSFCell cellElem)
	{
		String tmpValue = "";

		if (cellElem != null)
		{
			switch( cellElem.getCellType()){
	        
			case HSSFCell.CELL_TYPE_FORMULA: 
				break; 
			case HSSFCell.CELL_TYPE_NUMERIC:
				tmpValue = tmpValue+ (cellElem).getNumericCellValue() ;
				break;
			case HSSFCell.CELL_TYPE_STRING:
				tmpValue = cellElem.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_BLANK:
				tmpValue = "";
				break;
			}//end of switch
		} 
		if (tmpValue != null)
			tmpValue = tmpValue.trim();

		return tmpValue;
	}
	
	/**
	 * Keys are 1-based here, so "1","1" is the top-left cell. The value is printed, and a missing
	 * key yields null.
	 */
	public Object getValueAt(String rowId, String columnId) 
	{
		if (values.size() == 0) 
		{
		}
		String key = rowId + "-" + columnId;
		Object value = values.get(key);
		System.out.println("------------"+value);
		return value;
	}

	/**
	 * Collects column colIndex from startRow through endRow inclusive. An end of -1 collects only
	 * the start row.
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
	 * Reads columns 1 through columnCount, one past the widest row's last cell index, filling
	 * absent keys with null.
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

		System.out.println("ARRAY LIST ------ "+list);

		return list;
	}

	/**
	 * Unlike the CSV reader, an empty row id defaults to row 0, and the result has endRow rows. An
	 * empty or zero start column means column 1. With "1","2","1","3" it is 2x3, holding rows 1-2
	 * and columns 1-3.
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
		int startCol = 0;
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

		System.out.println("START ROW INDEX :" + startRow );
		System.out.println("START COLUMN INDEX : " + startCol);
		System.out.println("END ROW INDEX : " + endRow);
		System.out.println("END COLUMN INDEX :" + endCol);

		// verify parameters
		if (startRow < 0) 
		{
			startRow = 0;
		}

		if (startCol < 1) 
		{
			startCol = 1;
		}

		int p = startRow;
		int startColValue = startCol;
		int q = startColValue;
		int i = 0, j = 0;

		// Rows are copied into slots from 0 up while p runs from startRow to endRow. "2","3" puts
		// rows 2 and 3 into slots 0 and 1 of a 3-row array and leaves slot 2 null. Row 0 never
		// matches a key, so it comes back as nulls.
		String[][] excelResult = new String[endRow][endCol];


		if (startCol > 0) 
		{
			startCol--;
		}
		System.out.println("START COLUMN OF THE STRING ARRAY : " +startCol);

		while (j < (endRow )) 
		{
			for (i = 0; i <= (endCol -startCol ); i++) 
			{
				String valueIndex = p + "-" + q;
				String val = (String) values.get(valueIndex);
				excelResult[j][i] = val;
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
		return excelResult;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public int getColumnCount()
	{
		return columnCount;
	}

	public static void main(String[] args) {
	}
	
}
