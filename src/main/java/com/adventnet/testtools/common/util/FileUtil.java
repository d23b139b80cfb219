/*
 * Static helpers for a test tool's file work: searching text in files and zip entries, copying
 * files, directories, jars and zips, deleting by simple '*' patterns, appending log messages,
 * saving maps of name to content as files, and comparing two files by line count, size or bytes.
 * Many methods catch their own exceptions, print them and return a default such as false, 0, null
 * or a partly filled Vector instead of throwing. isStringInFile, checkOccurenceInFile and
 * deleteTheFile share one pattern scheme: the text of the last path element before '*' must be a
 * prefix, and any text after it a suffix. doFileCopy, doCopyDir and doCopyFilesInDir call one
 * another for directory copies. The compare methods open local paths or http URLs through
 * getStreamOfTheFile.
 */
package com.adventnet.testtools.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** 
 * This File contains all the File IO Functionality - File Read , Write 
 */


public class FileUtil
{	
	/**
	 * Returns true if searchstr occurs in the named file or, for a name with '*', in any matching
	 * file of that directory. Each file is read whole and searched as is. On a miss, tabs become
	 * spaces and CRLF becomes LF in both texts, and the search is repeated. A missing candidate
	 * throws FileNotFoundException; other errors print a message and return false.
	 */
	public static boolean isStringInFile( String searchstr , String filename ) throws Exception
	{
		try
		{
			boolean result = false;

             Vector files = new Vector ( );
			
			// Wildcard branch: the pattern's directory is listed, and each name with the prefix
			// and optional suffix is collected as an absolute path. For example logs/run*.txt
			// keeps run1.txt and run_b.txt but not run1.log.
			if( filename.indexOf ("*") >=0)
             {
                 File searchfile = new File(filename);
                 String path = searchfile.getParent ( );

                 File fil = new File(path);
                 String[] file = fil.list ( );
                 String abstractname  = searchfile.getName ( );
                 String filestart = abstractname.substring ( 0, abstractname.indexOf ("*") );

                 String fileend = null;
			     // Text follows the '*' only when the full name is longer than the '*' position
			     // plus one. Otherwise fileend stays null and only the prefix is tested.
			     if( filename.length ( ) >filename.indexOf ( "*" )+1 )
				   fileend =   abstractname.substring(abstractname.indexOf ( "*" )+ 1, abstractname.length ( ) );
                 
                 // list() gives null when the parent can not be listed, and this counts as not
                 // found.
                 if( file == null ) return false;

                 for( int i=0;i<file.length;i++) 
                 {
                     if( fileend != null)
                     {
                         if( file [i].startsWith ( filestart) && file[i].endsWith ( fileend ) )
                           files.addElement (fil.getAbsolutePath ( )+File.separator+file[i] );
                     }
                     else
                     {
                         if( file [i].startsWith ( filestart ) )
                           files.addElement (fil.getAbsolutePath ( )+File.separator+file[i] );
                     }
                 }
             }
             else
             {
                 files.addElement (filename );
			 }

             Enumeration en = files.elements ( );
             while( en.hasMoreElements ( ) )
			 {
				String filenam = (String)  en.nextElement ( );

				File f = new File( filenam );
      		
				// Each candidate must exist; a missing one throws FileNotFoundException, which the
				// outer handler rethrows instead of turning it into false.
				if ( ! f.exists( ) )
					throw new FileNotFoundException ( filenam + " not Found" ) ;  
      		
      		
				byte [ ] bytesRead = null;
				FileInputStream inputStream = null;
				try 
				{
					inputStream = new FileInputStream( f );
					// The buffer is sized by available() and filled by one read call, so the
					// search sees the bytes that call delivered.
					bytesRead = new byte [ inputStream.available (  ) ];
					inputStream.read( bytesRead );
				}
				catch( FileNotFoundException e) 
				{  
					throw e;
				}
				catch( Exception ex ) 
				{
					throw ex;
				}
      		
				// Bytes are decoded with the platform default charset.
				String s = new String ( bytesRead );
      		
         	if( s.indexOf ( searchstr ) >= 0 ) 
				{
					try
					{
				    inputStream.close ( );
					}
         	   catch (Exception ex)
					{
					}
					return true;
				}

				// searchstr is reassigned here, so its normalised form is also used for every
				// later file in the loop.
				s=  s.replaceAll ("\t"," ");
  				searchstr = searchstr.replaceAll ("\t"," ");
				searchstr=searchstr.replaceAll("\r\n","\n");
				s=s.replaceAll("\r\n","\n");
         	
				if( s.indexOf ( searchstr ) >= 0 ) 
				{
					try
					{
				    inputStream.close ( );
					}
         	   catch (Exception ex)
					{
					}
					// A hit in the normalised pass only sets result and the loop goes on to the
					// remaining files; once true, result never returns to false.
					result = true;
				}
				else
				{
					try
					{
					 inputStream.close ( );
					}
					catch (Exception ex)
					{
					}
				}
			}
         return result;
		}//try 
		catch (FileNotFoundException fn)
		{
			throw fn;
		}
		catch (Exception ex)
		{
			System.err.println("FileUtil :  Exception while searching for a string in file"+searchstr+" in "+filename );
			return false;
		}
	}

	/**
	 * Copies a jar entry by entry into dest with a JarOutputStream, reusing each original JarEntry
	 * so its name and stored attributes carry over. Directory entries are written with no data. An
	 * IOException prints a message and ends the copy, and the output is closed in finally.
	 */
	public static void doJarCopy(String src , String dest)
	{
            byte[] buffer = new byte[1024];
            File srcFile = new File(src);
            JarOutputStream jarout = null;
            JarFile jarFile = null;
            try
            {
                jarFile = new JarFile(srcFile);
                jarout = new JarOutputStream (new FileOutputStream(dest));
                Enumeration e = jarFile.entries();
                while (e.hasMoreElements())
                {
                    JarEntry jarEntry = (JarEntry) e.nextElement();
                    if (!jarEntry.isDirectory())
                    {
                        InputStream inStream = jarFile.getInputStream(jarEntry);
                        // putNextEntry closes any open previous entry before starting this one, so
                        // the loop needs no closeEntry of its own.
                        jarout.putNextEntry(jarEntry);
                        int bytesRead = 0;
                        // Data moves in chunks of up to 1024 bytes until read returns -1.
                        while((bytesRead = inStream.read(buffer)) != -1)
                        {
                            jarout.write(buffer,0,bytesRead);
                        }
                    }
                    else
                    {
                        jarout.putNextEntry(jarEntry);
                    }
                }
            }
            catch(IOException ioe)
            {
                System.out.println("An IOException occurred: "+ioe.getMessage());
            }
            finally
            {
               if (jarout != null)
               {
                    try
                    {
                        // closeEntry finishes the last entry before close writes the archive's
                        // central directory.
                        jarout.closeEntry();
                        jarout.flush();
                        jarout.close();
                    }
                    catch (IOException ioe)
                    {
                    }
               }
            }
	}

	/**
	 * Copies a zip to dest by reading each entry through ZipFile and writing it under its name as
	 * a fresh ZipEntry, so the writer recomputes sizes and checksums. Output passes through a
	 * buffer and a CRC32-checked stream. Any exception is printed and stops the copy.
	 */
	public static void doZipCopy (String src, String dest) 
	{
		try 
		{
			// Create a buffer for reading 
			byte[] buffer = new byte[1024];
			FileOutputStream outstream = new FileOutputStream(dest);
			// Open the zip file 
			CheckedOutputStream checkStream = new CheckedOutputStream(outstream, new CRC32());
			ZipOutputStream zipfile = new ZipOutputStream(new BufferedOutputStream(checkStream));
							
			FileInputStream fis = new FileInputStream(src);
			CheckedInputStream csumi = new CheckedInputStream(fis, new CRC32());
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(csumi));
			
			//	Open the zip file 			
					
			ZipFile filezip = new ZipFile(src); 
			Enumeration e = filezip.entries();
			
			while (e.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) e.nextElement();
				// Only the name is carried over; time, comment and method take ZipEntry defaults.
				ZipEntry newentry = new ZipEntry(entry.getName());
				if(!entry.isDirectory())	
				{				
					zipfile.putNextEntry(newentry);
					// Add the non-directory entry
					String name = entry.getName();
					InputStream inStream = filezip.getInputStream(entry);
					int bytesRead = 0;
					while((bytesRead = inStream.read(buffer)) != -1)
						zipfile.write(buffer,0,bytesRead);
				}
				else
				{
					zipfile.putNextEntry(newentry);
				}
			}
			// closeEntry ends the last entry, and close then writes the central directory and
			// flushes the buffered and checked streams.
			zipfile.closeEntry(); //closing current entry.
			zipfile.close(); //closing the zip file
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}
	}

	
		

	/**
	 * Copies a file or directory and returns a status. A src ending in '*.*' loses those three
	 * characters; if it is a directory, only its plain files are copied through doCopyFilesInDir.
	 * A directory without the suffix goes through doCopyDir, which hands sub-directories back to
	 * this method. A missing src gives false. A read or write IOException is printed and leaves
	 * status true, while other failures, such as creating dest, set false.
	 */
	public static boolean doFileCopy(  String src, String dest ) 
	{
		FileInputStream sourcefile = null;
		FileOutputStream destinationfile = null;
		boolean status = true;
		String destpath = null;
		boolean allFiles = false;
		try 
		{
         	if ( src.endsWith ( "*.*" ))
			{
				allFiles = true;
				src = src.substring( 0 , src.length() - 3);
			}
				File srcfile = new File( src );
				File destfile = new File( dest );
				
				if ( !srcfile.exists( ) )
				{
					System.out.println("The File or Directory : " + srcfile.getAbsolutePath() + " does not exists ");
					status = false;
					return status;
				}
				
				if(srcfile.isDirectory())  //if the input is a directory then copy all the files and sub folder present in the directory
				{
					if (!destfile.exists())
					{
						// mkdir creates one level only, so dest's parent must already exist for a
						// directory copy.
						destfile.mkdir();
					}
				
						if (allFiles)
						{
							// dest may carry the same '*.*' suffix; it is stripped so the files
							// land in that directory.
							if ( dest.endsWith ( "*.*" ) )
							{
								dest = dest.substring( 0 , dest.length() - 3);
							}
							doCopyFilesInDir(src , dest);
						}
						else
							doCopyDir( src , dest ); 
						return status;
				}
			
				//Start of File handling
				if( !destfile.exists( ) )
				{
					// Missing parent directories are created with mkdirs before the empty dest
					// file, so a new deep path works.
					destfile = new File( dest );
					destpath = destfile.getParent( );
				
					if( destpath != null )
					{
						File destdir = new File( destpath );
						if( !destdir.exists( ) )
							destdir.mkdirs( );
					}
         	   destfile.createNewFile( );
				}
				
				try
				{
				sourcefile = new FileInputStream( srcfile );
				
				// The whole file is held in one buffer sized by available() and written back in
				// one call, so memory use grows with the file size.
				byte[] bytesRead = new byte[sourcefile.available (  )];
				sourcefile.read( bytesRead );

					destinationfile = new FileOutputStream( destfile );
					destinationfile.write( bytesRead );
				}
				catch (IOException e)
			 {
				System.out.println("FileUtil : Exception while copying file :"  );
				e.printStackTrace();
			 }
		
			}
			catch( Exception ex )
			{
				status = false;
				System.out.println( "FileUtil : Exception while copying " + src + " to " +dest);
				ex.printStackTrace ( );
			}
			finally
			{
				// Both streams are closed in finally on every path; the directory branches return
				// before opening any.
				try
				{
			if ( sourcefile != null )
				sourcefile.close( );
			if( destinationfile != null )
				destinationfile.close( );
				}
				catch( Exception io)
				{
				io.printStackTrace();
				}
			}
		return status;
	}
	
	/**
	 * Appends message to logFile, creating the file if needed. When formatted is true, a 'Message
	 * Logged At' line with getTimeStamp comes before the message, and a line separator plus a
	 * dashed rule come after it. Text is encoded with the default charset; failures are printed,
	 * and the stream is closed in finally.
	 */
	public static void appendMessagesToFile(String message , String logFile,boolean formatted)
	{	
		FileOutputStream sourcefile = null;	
		try
		{
		// The true flag opens the file in append mode, so earlier messages are kept.
		sourcefile = new FileOutputStream( logFile , true);
		String eol = System.getProperty("line.separator");
		String line = "----------------------------------------------------------------------------------------";
		String logTime = "Message Logged At \t"+getTimeStamp();

		if (formatted)
		{
			sourcefile.write(logTime.getBytes());
			sourcefile.write(eol.getBytes());
		}

		sourcefile.write (message.getBytes());

		if(formatted)
		{
			sourcefile.write(eol.getBytes());
			sourcefile.write(line.getBytes());
			sourcefile.write(eol.getBytes());
		}
		
		
	} 
		catch (Exception e)
		{
			System.err.println("FileUtil : Exception In Appending "+message+" In To The File "+logFile );
		e.printStackTrace();
		}
		finally
		{
			try
			{
			if  (sourcefile != null)
			 sourcefile.close ( );
			}
			catch (Exception io)
			{
				io.printStackTrace();
			}
		}
	
	}

	/**
	 * Returns a Vector holding one copy of getstr for each non-overlapping occurrence in the file.
	 * It returns null if the file does not exist, and the Vector built so far on an error. For
	 * example getstr "ab" in "abcab" gives two elements, both "ab".
	 */
	public static Vector getStringInFile( String getstr , String filename )
	{
   
	Vector v = new Vector ( );
	try
	{
        File f = new File( filename );
        
        if ( !f.exists( ) )
        {
             return null;
         }

        byte [ ] bytesRead = null;
        FileInputStream inputStream = null;
		
        try 
        {
              inputStream = new FileInputStream( f );
              bytesRead = new byte [ inputStream.available (  ) ];
              inputStream.read( bytesRead );
              
        }
        catch( Exception e )
        {
				inputStream.close ( );
        }

                
                String s = new String ( bytesRead );
                
		// Each match is cut away together with the text before it, so the next search starts just
		// after the match and matches never overlap.
		while(s.indexOf ( getstr ) >=0)
		{
                int index = (s.indexOf ( getstr ));
                // s1 always equals getstr, since it is the matched slice.
                String s1 = s.substring(index,index+getstr.length ( ));
				
				s  = s.substring ( index+getstr.length ( ) , s.length ( )); 

				v.addElement ( s1 );
				try
                        {
				inputStream.close ( );
                        }
                        catch (Exception ex)
                        {
                        }

			}
        }//try
        catch( Exception e )
        {
			System.err.println("FileUtil : Exception in getting string " + getstr + " From File " + filename);
		}

		return v; 
	}

  /**
   * <code>getTimeStamp</code> is for timestamping in every test case
   * @return string that is time stamped
   */

    public static String getTimeStamp()
    {
      int test_day = -1; 
      Calendar curr_calendar = Calendar.getInstance();
      String time_stamp = null;

      if(test_day == -1)
        test_day = curr_calendar.get(Calendar.DAY_OF_MONTH);

      int hour = curr_calendar.get(Calendar.HOUR_OF_DAY);
      String hour_str= add0(hour);
      int minute = curr_calendar.get(Calendar.MINUTE);
      String minute_str = add0(minute);
      int second = curr_calendar.get(Calendar.SECOND);
      String second_str= add0(second);
      int day = curr_calendar.get(Calendar.DAY_OF_MONTH);
      // Calendar.MONTH counts from 0, so one is added to print the first month as 1.
      int month = curr_calendar.get(Calendar.MONTH) + 1;
      int year = curr_calendar.get(Calendar.YEAR);
	  // The format is day/month/year without padding, then hours, minutes and seconds padded to
	  // two digits by add0; a trailing space is added on return.
	  time_stamp = day+"/"+month+"/"+year+" "+hour_str+":"+minute_str+ ":" + second_str;
      test_day = day;
	  return time_stamp +" ";
    }
  /**
   * <code>add0</code> is used by <code>getTimeStamp</code> to format time values
   * @param n is the time value
   * @return the value as a string, with a leading zero if it is below ten
   */

    private static String add0(int n)
    {
      if(n < 10)
        return ("0" + n);

      return (""+n);
    }
	
  /**
   * <code>saveLogs</code> 
   * This method takes three string parameters.
   * It gets the file names in the directory specified <code>srcdirname</code> and copies those files in 
   * the parent directory specified in <code>parentdirectory</code> along with the name of the directory.
   * @param  srcdirname Full path of the directory.
   * @param destname name of the directory in which the file is to be copied .
   * @param parentdirectory name of the parent directory 
   */

	public static void saveLogs(String srcdirname,String destname,String parentdirectory)
	{	
	try
	{
          File dirfile = new File(parentdirectory,destname);
          String[] filelist = null;
          String fullname = null;
          String copystr = null;
          boolean result = false;
          // The result of mkdir is not used. doFileCopy creates missing parent directories itself,
          // so the copies still go ahead if mkdir fails.
          result = dirfile.mkdir ( );
          File srcfile = new File ( srcdirname );

          if( srcfile.isDirectory ( ) )
          {
            filelist = srcfile.list ( );
          }

	  // filelist stays null when srcdirname is not a directory or can not be listed, and nothing
	  // is copied.
	  if ( filelist == null )
	    return;
	
          for ( int j = 0 ; j < filelist.length ;j++ )
          {
             File listingfiles = new File ( srcdirname , filelist [ j ].toString ( ) );
             // Only plain files are copied; sub-directories are skipped.
             if( listingfiles.isFile ( ) )
             {
               doFileCopy(  srcdirname+ File.separator +filelist[ j ] , parentdirectory + File.separator +destname+File.separator+filelist[j]  );
             }
          }
	}
	catch(  Exception ex )
	{
		System.err.println("FileUtil : Exception while saving files to specified directory  "+ex);
		ex.printStackTrace();
	}
    }

    /**
    * <code>doesFileExists</code> 
    * Checks whether the file specified exists. For a name containing '*', any file in the
    * directory whose name contains the part before '*' counts.
    * @param  filename Name of the file to be checked
    * @return true if found false if not found
    */
	

public static boolean doesFileExists(String filename )
	{
		File f = new File( filename );
           boolean result = false;
		// Here the part before '*' may appear anywhere in a name, and any text after '*' is
		// ignored. For example a*.log matches data.txt, because that name contains 'a'.
		if( filename. indexOf ("*") >=0 )
		{
			filename = f.getName ( );
			String firstpart = filename.substring ( 0, filename.indexOf ( "*")) ;
			String dir = f.getParent ( );
			File directory = new File ( dir );

			// listFiles gives null for a missing or unlistable directory, and the result then
			// stays false.
			File[] files = directory.listFiles ( );
			
			if ( files == null )
				return result;				
			
			for ( int i=0;i<files.length; i++)
			{
				if ( files[i].getName ( ).indexOf ( firstpart) >=0)
				{	
					result = true;
					return result;
				}
			}
		}
		else if (f.exists( )  )
		{
			result = true;
		}
		return result;
		}

		/**	 
		* <code>copyDirectory</code> 
		* Used to copy a directory from one location to another
		* @param <code>String srcDir </code>
		* @param <code>String dstDir </code>
		*/

		    public static void copyDirectory(String srcDir, String dstDir) 
		    {
		       File destFile = new File(dstDir);
		       File srcFile = new File(srcDir);
		       // Only the last level of dstDir is created here; the recursion below creates each
		       // sub-directory as it descends.
		       if ( !destFile.exists() ) {
		          destFile.mkdir();
		       }
		       try{
				       String srcRootDir = srcDir+File.separator;
				              String destRootDir = dstDir+File.separator;
				              String[] listOfFiles = srcFile.list();
				              for (int j=0; j<listOfFiles.length; j++){
				       File f = new File(srcRootDir+listOfFiles[j]);
				       if (f.isDirectory()){
				          // Sub-directories recurse with both paths extended by the entry name, so
				          // the tree's shape is reproduced.
				          copyDirectory(srcRootDir + listOfFiles[j], destRootDir+listOfFiles[j]);
				       }else if (f.isFile()){
				          File fcsrcfile = new File(srcRootDir + listOfFiles[j]);
				          File fcdestfile = new File(destRootDir + listOfFiles[j]);
				          // Files go through copyFile, which returns without copying anything it
				          // can not read or write.
				          copyFile(fcsrcfile,fcdestfile);
				       }
				              }
		       }catch(Exception e){
			  e.printStackTrace();
		       }
		    }
	/**
	 * Copies in to out with a FileChannel transfer of in's full size; FileOutputStream creates or
	 * truncates out. Nothing is copied when either argument is null, or when in is not an
	 * existing, readable and writable plain file. Errors from opening or transferring are thrown
	 * to the caller.
	 */
	public static void copyFile(File in,File out ) throws Exception
	{
		if(in == null || out == null )
		return;
		
		if(!in.exists() || !in.isFile() || !in.canRead() || !in.canRead() || !in.canWrite() )
		return;
		FileChannel sourceChannel = new FileInputStream(in).getChannel();
	   FileChannel destinationChannel = new FileOutputStream(out).getChannel();
	   sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
	   sourceChannel.close();
	   destinationChannel.close();		
	
	}

	/**
	 * For an os name starting with "Windows", each '/' in str is replaced with File.separatorChar;
	 * for any other os, str is returned as given.
	 */
	public static String replaceFileSeparator(String str, String os){
		if(os.startsWith("Windows")){
			int i =-1;
			while(true){
				i=str.indexOf('/');
				if(i<0){
					return str;
				}
				str= str.replace('/',File.separatorChar);
			}
		}
		return str;
	}


		/** 
		* <code>replaceStringPattern</code> 
		* Used to replace the String pattern in the file specified with the replaceString given
		* @param String <code> pattern </code>
		* @param String <code> filename </code>
		* @param String <code> replaceString </code>
		*/

   public static void replaceStringPattern (String pattern , String replaceString , String filename )
   {
		try
		{	
	   boolean foundflag = false;
	   // The path's slashes are converted according to GenericUtil.getServerOS before the file is
	   // opened.
	   filename = replaceFileSeparator(filename, GenericUtil.getServerOS());
         File f = new File ( filename );

	 	if ( f.exists()  )	
	 	{ 

         		FileInputStream fis = new FileInputStream ( filename );
			// The buffer is sized by the file length cast to int and filled by a single read.
			int filesize = (int)( f.length () );
			byte [] b = new byte [ filesize ];
			StringBuffer sb = new StringBuffer ( filesize );
			int index =0 ;
			int patternlen = pattern.length ( );
			
			if (  fis.read ( b )  != -1 )
			{
				String s1 , s2 , msg = new String ( b );
				int len = msg.length ();
				s2="";
				
				// Each pass moves the text before the match, plus replaceString, into sb and keeps
				// only the rest in msg, so replaced text is never searched again. For example
				// pattern "ab" and replacement "x" on "abcab" builds "x", then "xcx".
				while ( ( index = msg.indexOf ( pattern )) >= 0 )
				{
					foundflag = true;
					s1 = msg.substring ( 0 , index ); 

					if( (index + patternlen ) < msg.length ( ) )
						s2 = msg.substring ( index + patternlen , msg.length ( )  );
					else
						s2 = "";

					msg = s2;
					sb.append ( s1 + replaceString );
				}
					// The text after the last match is appended, or the whole content if there was
					// no match.
					sb.append ( msg );
			}	

         		fis.close ( );

			// The file is rewritten only when at least one match was found; a file without the
			// pattern is left untouched.
			if ( foundflag )
			{
                        // The old file is deleted, and a new one is written under the same name
                        // from sb in the default charset.
                        f.delete ( );
			b = new byte [ sb.length ( ) ];
	
			String s=sb.toString ( );
         		File newf = new File ( filename);
			FileOutputStream fout = new FileOutputStream ( newf );
			b = s.getBytes ( );
			fout.write ( b );
			fout.flush ( );
         		fout.close ( );
         		newf = null;
			}
	 	}
		else	
		{
			System.out.println ( "FileUtil : File not Found  " + filename );
		}
		}
		catch ( Exception ex )
		{
			System.err.println("FileUtil : Exception while replacing a string in the file specified "+ex );
			ex.printStackTrace ( );
		}		
	}

	/**
	 * Copies every entry of src, files and sub-directories alike, into dest through doFileCopy,
	 * which recurses for directories. Errors, including a src that can not be listed, are printed.
	 */
	public static void doCopyDir ( String src, String dest )
	{
		try 
		{
			File f = new File(src);
			File[] list = f.listFiles ( );
			
			for (int i=0;i<list.length;i++)
			 doFileCopy ( list[i].getPath ( ) , dest+File.separator + list [i].getName ( ) );
		  }
		  catch (Exception e)
		  {
				System.out.println("FileUtil : Exception in doCopyDir"+e );
				e.printStackTrace();
		  }
	}

/**
 * Works like doCopyDir but copies only plain files and skips sub-directories; doFileCopy uses it
 * for the '*.*' form.
 */
public static void doCopyFilesInDir(String src, String dest)
   {
		try 
		{
			File f = new File(src);
			File[] list = f.listFiles ( );
			
			for (int i=0; i<list.length; i++)
			{
				if(list[i].isFile())
					doFileCopy ( list[i].getPath ( ) , dest+File.separator + list [i].getName ( ) );
			}
		  }
		  catch (Exception e)
		  {
				System.out.println("FileUtil : Exception in doCopyDir"+e );
				e.printStackTrace();
		  }

	}

	/**
	 * Deletes by name. A name ending in '*.*' removes only the plain files in its parent
	 * directory. A name with another '*' deletes each entry of the parent that matches the prefix
	 * before '*' and any suffix after it, removing directories recursively. Any other name goes to
	 * deleteFile. For example logs/tmp*.log removes tmp1.log and tmp_a.log.
	 */
	public static boolean deleteTheFile(String fileName ) 
     {	
		boolean status = false;
		File file = new File ( fileName );

		if(fileName.endsWith ( "*.*" ) )
		{
			String path = file.getParent ( );
			File parentfile = new File(path);
			return deleteFilesAloneInDirectory(parentfile);
		}
		else if(  fileName. indexOf ("*") >=0 )
		{
			String path = file.getParent ( );

			File parentfile = new File(path);
			File[] fileslist = parentfile.listFiles ( );
			String abstractname  = file.getName ( );

			String filestart = abstractname.substring ( 0, abstractname.indexOf ("*") );
		
			String fileend = null;
			if ( fileName.length ( ) > fileName.indexOf ( "*")+1 )
					fileend = abstractname.substring( abstractname.indexOf ( "*" )+ 1, abstractname.length ( ) );


			// An empty directory counts as success.
			if ( fileslist.length == 0 ) 
			{
				status = true;
				return status;
			}
			for ( int i=0; i<fileslist.length; i++ )
			{
				String name = fileslist [ i ].getName ( );
				
				// status reflects only the last matching entry deleted; with no match it stays
				// false.
				if (fileend != null)  
				{
					if (name.startsWith ( filestart ) && name.endsWith ( fileend ) )
					status = deleteFile ( fileslist [ i ] );
				}				  
				else 
				{
					if ( name.startsWith (filestart) )
               			status = deleteFile ( fileslist [ i ] );
				}
			}
			}
			else
			{
				status  = deleteFile ( file );
			}
		return status; 
	 	 }
		

		/**
		 * Deletes the plain files directly inside directory and leaves sub-directories. It returns
		 * true once the listing succeeds, whatever the individual deletes return, and false when
		 * listFiles gives null.
		 */
		private static boolean deleteFilesAloneInDirectory  ( File directory)
	   {
			File [ ]  content;
			boolean deletestatus = false;
			content = directory.listFiles ( );
			if ( content != null ) 
			{	
				for ( int i=0; i<content.length; i++ ) 
				{
					if ( content[i].isFile ( )) 
					{
						content [ i ].delete ( );
					}   
				}
				deletestatus = true;
			}
			return deletestatus;
		}


		/**
		 * Deletes file, first emptying it recursively when it is a directory; a missing file
		 * returns true. The result is that of the final delete of file itself, so a directory left
		 * non-empty by an inner delete yields false.
		 */
		public static boolean deleteFile(   File file ) 
	{
			boolean status = false;

		if ( file.exists()  ) 
		{

        	// listFiles gives null for a plain file, which goes straight to the final delete.
        	File [ ]  content = file.listFiles ( );
            if ( content != null ) 
		    { 
				for ( int i=0; i<content.length; i++ ) 
				{
		        	if ( content[i].isFile ( )) 
						status  =content [ i ].delete ( );
		    		else 
		        	{
						// Sub-directories recurse, and their return values are not used.
						File delFile = new File( content [i].getAbsolutePath ( )  );
						deleteFile  ( delFile);
		    		}
				}
			}
	           status  = file.delete ( );
		}
		else
		{
			status = true;
		}	
		return status;
	}	


	/**
	 * Writes each Hashtable entry, a file name mapped to String content, as a file under
	 * testlogsDir/runStatus/run/remote, creating that directory if needed. Content is encoded with
	 * the default charset, and an existing file of the same name is overwritten.
	 */
	public static void saveRemoteLogs(String runStatus,String run,Hashtable files,String testlogsDir)
	{	
		try
		{
			FileOutputStream fos = null;
			Enumeration en = files.keys ( );
			while ( en.hasMoreElements() )
			{
					String filename = (String) en.nextElement ( );
					File directory  = new File ( testlogsDir+File.separator+runStatus+File.separator + run + File.separator+"remote") ;
					if ( ! directory.exists ( ) )
					{
						directory.mkdirs ( );
					}
					fos = new FileOutputStream(directory.getAbsolutePath ( )+File.separator + filename );
                  String contents = (String)files.get (filename);
                  fos.write ( contents.getBytes ( ) );
					fos.flush ( );
         	 }
 				if (fos != null )	
          		fos.close ( );
			}
			catch  (Exception en)
			{
				System.err.println("Exception in FileUtil saveRemoteLogs "+en);
				en.printStackTrace ( );
			}
	}


 /**
  * Reads comma-separated paths into a Hashtable from file name to content. A directory adds each
  * entry it lists under the bare entry name, so equal names from different directories overwrite
  * each other. A plain file adds itself under its own name. An error stops only the current path;
  * the next token is still read.
  */
 public static Hashtable getFileContent ( String directories )
 {
      Hashtable filetable = new Hashtable ( );
      StringTokenizer stok = new StringTokenizer ( directories,",");
      String sourcepath = null;
		while( stok.hasMoreTokens ( ))
		{
   		sourcepath = stok.nextToken ( );
         File f = new File ( sourcepath );
                           FileInputStream fis = null;
									try 
									{
         							if ( f.isDirectory ( ) ) 
                  				{
                     				String [ ] filelist = f.list ( );
                     				for ( int i=0;i<filelist.length;i++) 
											{
										      fis = new FileInputStream ( new File ( sourcepath + File.separator + filelist [ i ] ) );
                        				// Each file is read into a buffer sized by available(),
                        				// with one read call.
                        				byte[ ] bytesRead = new byte [ fis.available (   ) ];
                        				fis.read( bytesRead );
												filetable.put ( filelist [ i] , new String  ( bytesRead ) );
												fis.close ( );
                     				}
                  				}
              		   		else   // if it is a file normally
                  				{
                     			fis = new FileInputStream ( f );
                     			byte[ ] bytesRead = new byte [ fis.available (   ) ];
                     			fis.read( bytesRead );
									filetable.put ( f.getName ( ) , new String  ( bytesRead ) );
									fis.close ( );
                  				}
              			}//end try
                  catch (FileNotFoundException fnfe)
                  {
							System.err.println("FileUtil : FileNotFoundException in getFileContent"+fnfe);
                  }
						catch (Exception x )
						{
							x.printStackTrace();
						}
				}

			return filetable;
   }


	/**
	 * Returns true if any zip entry's last name element equals fileName, reading the archive as a
	 * stream. A missing zip throws FileNotFoundException; other errors are printed and leave
	 * false.
	 */
	public static boolean checkForFileInZip(String zipName, String fileName ) throws Exception
	{

		File zipFile = new File ( zipName );
		boolean status = false;
		
		try
		{
			FileInputStream fi = new FileInputStream(zipFile);
			CheckedInputStream  chk = new CheckedInputStream(fi,new Adler32() );
			ZipInputStream zipins = new ZipInputStream (new BufferedInputStream(chk));
			ZipEntry ze = null;
			File entry;
	 		while(( ze = zipins.getNextEntry() ) != null )
			{	
				// Wrapping the entry name in File keeps only the part after the last separator, so
				// dir/a.txt matches a.txt.
				entry = new File( ze.getName() );
				if ( entry.getName().equals (fileName))
				{
					 status = true;
					 break;
				}
			}
		}
		catch (FileNotFoundException fileex)
		{
			throw fileex;
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		return status;
	}


	//checks for the first occurance of the string 
	public static boolean checkForStringInEntry(String zipName, String fileName,String searchString )
	{

		// Searches line by line in the first non-directory entry whose last name element equals
		// fileName, and returns true at the first line that contains searchString. Errors are
		// printed and give false.
		File zipFile = new File( zipName );
		boolean stringExists = false;
		
		try
		{
			ZipFile zip = new ZipFile(zipFile);
			
			Enumeration en = zip.entries();
			while( en.hasMoreElements() ) 
			{
   		   ZipEntry ze = (ZipEntry)en.nextElement();
                if ( ! ze.isDirectory() )
                {
                   LineNumberReader reader = new LineNumberReader ( new InputStreamReader ( zip.getInputStream (ze) ) );
                   File entry = new File ( ze.getName() );
                   if ( entry.getName().equals (fileName))
                   {
							String lineString = null;
							while( true )
                     	{
									if( ( lineString = reader.readLine() ) == null )
									{
										break;
									}
									if ( lineString.indexOf(searchString) != -1)
									{
										stringExists = true;
										break;
									}
							}
							// The outer loop stops after the first matching entry, whether or not
							// the string was found there.
							break;
					   }
						// Readers opened for non-matching entries are closed before the next
						// entry.
						reader.close ( );
					}
			}
			zip.close ( );
		}
		catch(Exception e)
		{	
			e.printStackTrace ( );	
		}
		return stringExists;
	}
 

	/**
	 * Counts non-overlapping occurrences of searchString, line by line, in the first non-directory
	 * entry whose last name element equals fileName. It returns 0 when no entry matches.
	 */
	public static int countOccurenceInEntry(String zipName, String fileName,String searchString )
	{

		File zipFile = new File( zipName );
		int stringCount = 0;
		
		try
		{
			ZipFile zip = new ZipFile(zipFile);
			
			
			Enumeration en = zip.entries();
			while( en.hasMoreElements() ) 
			{
   		   ZipEntry ze = (ZipEntry)en.nextElement();
                if ( ! ze.isDirectory() )
                {
                   LineNumberReader reader = new LineNumberReader ( new InputStreamReader ( zip.getInputStream (ze) ) );
                   File entry = new File ( ze.getName() );
                   if ( entry.getName().equals (fileName))
                   {
							String lineString = null;
							while( true )
                     	{
									if( ( lineString = reader.readLine() ) == null )
									{
										break;
									}
									int startIndex = 0;
									while  (true)     
									{
										if ( ( nextIndexOf	(lineString, startIndex,searchString) ) == -1)
										{
											break;
										}
										stringCount++;
										// The next search starts just after the match, so "aa" in
										// "aaaa" counts 2, not 3.
										int startPos=lineString.indexOf(searchString,startIndex);
										startIndex=startPos+searchString.length(); 
									}
								}
								break;
					  }
						reader.close ( );
					}
			}
			zip.close ( );
		}
		catch(Exception e)
		{	
			e.printStackTrace ( );	
		}
		return stringCount;
	}

	/**
	 * Returns the index of searchString in line at or after startIndex, or -1 if there is none.
	 */
	private static int nextIndexOf(String line,int startIndex,String searchString)
	{
		int pos = -1;
		pos = line.indexOf(searchString,startIndex);
		return pos;
	}

/**
 * Returns the number of lines, as readLine splits them, in the first non-directory entry whose
 * last name element equals fileName. It returns 0 when no entry matches or on an error.
 */
public static  int getLinesInEntry ( String zipName , String fileName )
	{
		File zipFile = new File ( zipName );
		int count = 0;
		try
		{
			ZipFile zip = new ZipFile ( zipFile );
			Enumeration en = zip.entries ( );
			while ( en.hasMoreElements ( ) )
			{
				ZipEntry ze = (ZipEntry)en.nextElement ( );
				if ( ! ze.isDirectory ( ) )
				{
					LineNumberReader reader = new LineNumberReader ( new InputStreamReader ( zip.getInputStream ( ze ) ) );
					File entry = new File ( ze.getName ( ) );
					if ( entry.getName ( ).equals ( fileName ) )
					{
							while ( (reader.readLine ( ) ) != null )
                     	{
									count++;
							}
							reader.close ( );
							zip.close ( );
							// The method returns as soon as the first matching entry has been
							// counted.
							return count;
					}
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace ( );
		}
		return count;
	}


	/**
	 * Counts occurrences of searchString in fileName, or in each file matching a one-'*' pattern
	 * as isStringInFile does, and passes the count as a string, with operator, times and caseid,
	 * to GenericUtil.getResult. It returns true at the first file for which that call gives true.
	 * It returns false when the pattern's directory can not be listed or no file passes.
	 */
	public  static boolean checkOccurenceInFile (String fileName ,String searchString , String operator , String times,String caseid)
	{
		
		boolean result = false;
		Vector files = new Vector ( );
      if( fileName.indexOf ("*") >=0)
      {
                 File searchfile = new File(fileName);
                 String path = searchfile.getParent ( );

                 File fil = new File(path);
                 String[] file = fil.list ( );
                 String abstractname  = searchfile.getName ( );
                 String filestart = abstractname.substring ( 0, abstractname.indexOf ("*") );

                 String fileend = null;
                 if( fileName.length ( ) >fileName.indexOf ( "*" )+1 )
                   fileend =   abstractname.substring(abstractname.indexOf ( "*" )+ 1, abstractname.length ( ) );

                 if( file == null ) return false;

                 for( int i=0;i<file.length;i++)
                 {
                     if( fileend != null)
                     {
                         if( file [i].startsWith ( filestart) && file [i].endsWith ( fileend ) )
                           files.addElement (fil.getAbsolutePath ( )+File.separator+file [i]);
                     }
                     else
                     {
                         if( file [i].startsWith ( filestart) )
                           files.addElement (fil.getAbsolutePath ( )+File.separator+file [i]);
                     }
                 }
      }
      else
      {
                files.addElement( fileName );
      }

      Enumeration en = files.elements ( );
      int occurence = 0;
      while ( en.hasMoreElements ( ) )
      {
			// The count is taken afresh for each file; when no file passes, result is the outcome
			// for the last file.
			occurence  = countOccurenceInFile( (String) en.nextElement ( ), searchString );
			result = GenericUtil.getResult ( String.valueOf (occurence) , operator,  times, caseid);
			if ( result ) 
				break;
     }
     return result;
	}
	

	/**
	 * Produces the same count as countOccurenceInFile, using the same per-line loop.
	 */
	public static int countOccurenceInFileWithoutPrint(  String fileName,String searchString )
	{

		int stringCount = 0;
		File searchFile = new File( fileName );
		if ( ! searchFile.exists ( ) )
		 return 0;

		try
		{
			LineNumberReader reader = new LineNumberReader ( new FileReader ( searchFile ) );
			String lineString = null;
			while( true )
			{
				if( ( lineString = reader.readLine() ) == null )
				{
					break;
				}
				int startIndex = 0;
				while  (true)   
				{
					if ( (nextIndexOf	(lineString, startIndex,searchString) ) == -1)
					{
							break;
					}
					stringCount++;
					int startPos=lineString.indexOf(searchString,startIndex);
					startIndex=startPos+searchString.length(); 
				}
			}
			reader.close ( );
		}
		catch(Exception e)
		{	
			e.printStackTrace ( );	
		}
		return stringCount;
	}

/**
 * Sums the non-overlapping occurrences of searchString within each line of fileName, read with the
 * default charset. A match spanning a line break is not seen. A missing file gives 0, and a read
 * error returns the count so far.
 */
public static int countOccurenceInFile(  String fileName,String searchString )
	{
		int stringCount = 0;
		File searchFile = new File( fileName );
		if ( ! searchFile.exists ( ) )
			return 0;

		try
		{
			LineNumberReader reader = new LineNumberReader ( new FileReader ( searchFile ) );
			String lineString = null;
			while( true )
			{
				if( ( lineString = reader.readLine() ) == null )
				{
					break;
				}
				int startIndex = 0;
				while  (true)   
				{
					if ( (nextIndexOf	(lineString, startIndex,searchString) ) == -1)
					{
							break;
					}
					stringCount++;
					int startPos=lineString.indexOf(searchString,startIndex);
					startIndex=startPos+searchString.length(); 
				}
			}
			reader.close ( );
		}
		catch(Exception e)
		{	
			e.printStackTrace ( );	
		}
		return stringCount;
	}

	/**
	 * Counts lines as readLine splits them, so a final line without a terminator still counts. A
	 * missing file prints the exception and gives 0.
	 */
	public static  int getLinesInFile ( String fileName )
	{
		int count = 0;
		File searchFile = new File( fileName );
      try
      {
         LineNumberReader reader = new LineNumberReader ( new FileReader ( searchFile ) );
         String lineString = null;
         while( true )
         {
            if( ( lineString = reader.readLine() ) == null )
            {
               break;
            }
            count++;
         }
         reader.close ( );
      }
      catch(Exception e)
      {
         e.printStackTrace ( );
      }
      return count;
   }


	/**
	 * Runs compareFileContent on a local file against an http copy, then compareFileLineCount on
	 * two local files and on one file against itself, printing any exception.
	 */
	public static void main( String[] args)
	{
		try {
	  	compareFileContent("/home/user/Downloads/picture.jpg","http://files.example/images/picture.jpg");		compareFileLineCount("/home/user/link.txt","/home/user/link1.txt");
	  	compareFileLineCount("/home/user/link.txt","/home/user/link.txt");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

 /**
    * <code>getFileCount</code> 
    * Gets the number of files for the specified type in the dir
    * @param  parentDir 
	 * @param  type 0 for files 1 for dir 2 for both
    * @return number of files for the specified type in the specified dir
    */
   
	public static int getFileCount(String parentDir,int type)
	{
		int length = 0;
		File pdir  = new File(parentDir);
		if(pdir.exists())
		{
			// Any type other than 0, 1 or 2 leaves the count at 0, as does a missing parentDir.
			switch(type)
			{
				case 0:
						File[] files = pdir.listFiles();
						for(int i=0;i<files.length;i++)
						{
							if(files[i].isFile())
								length++;
						}
						break;
				case 1:
				  		File[] files1 = pdir.listFiles();
						for(int i=0;i<files1.length;i++)
						{
							if(files1[i].isDirectory())
								length++;
						}
						break;

				case 2:
					  	// Type 2 counts every listed entry, files and directories alike.
					  	length = pdir.list().length;
						break;
			}
		}
		return length;
	}

	/**
	* <code>listAllFiles</code> 
	* Lists all the files in the directory and its sub folders
	* @param dir Root Directory
	* @param vec Vector of filenames
	* @return returns vec vector of filenames
	*/
	public static Vector listAllFiles(String dir ,Vector vec)
	{
		File[] modulelist = null;

        File dirname = new File(dir);

        // A plain file path is added as given, and a directory recurses into each child, so vec
        // collects every file in the tree and no directories. A missing path adds nothing.
        if (dirname.exists( ) )
        {
            if (dirname.isDirectory( ) )
            {
                modulelist = dirname.listFiles( );
			for (int i=0; i<modulelist.length;i++)
				{
					listAllFiles(modulelist[i].getPath(),vec);
				}
            }
            else
            {
				vec.addElement(dirname.getPath());
            }
        }

        return vec;
	}

	/**
    * <code>listAllFiles</code> 
    * Lists all the files with the given extension in the directory and its sub folders
    * @param dir Root Directory
    * @param ext file extension to be searched
		* @param vec Vector of filenames
    * @return returns vec vector of filenames
    */
	public static Vector listAllFiles(String dir, String ext,Vector vec)
	{
        File[] modulelist = null;
        File dirname = new File(dir);
        if (dirname.exists( ) )
        {
            if (dirname.isDirectory( ) )
            {
                modulelist = dirname.listFiles( );
			for (int i=0; i<modulelist.length;i++)
				{
					listAllFiles(modulelist[i].getPath(), ext,vec);
				}
            }
            else
            {
				// The test is on the suffix "." plus ext, so ext is passed without the dot; for
				// example txt matches a.txt but not a.txt.bak.
				if (dirname.getAbsolutePath().endsWith("."+ext))
					vec.addElement(dirname.getPath());
            }
        }
        return vec;
	}

	
	/**
	 * Writes each name-to-content entry of files as a file directly in testlogsDir, creating the
	 * directory if needed. It matches the four-argument form except that there is no run sub-path.
	 */
	public static void saveRemoteLogs(String testlogsDir,Hashtable files ) 
	{   
		try
		{
		FileOutputStream fos = null;
		Enumeration en = files.keys ( );
		while ( en.hasMoreElements() )
		{
				String filename = (String) en.nextElement ( );
				File directory  = new File (testlogsDir );
				if ( ! directory.exists ( ) )
				{
					directory.mkdirs ( );
				}
				fos = new FileOutputStream(directory.getAbsolutePath ( )+File.separator + filename );
				String contents = (String)files.get (filename);
				fos.write ( contents.getBytes ( ) );
				fos.flush ( );
		}
		if (fos != null )
			fos.close ( );
		}
		catch  (Exception en)
		{
			System.err.println("Exception in FileUtil saveRemoteLogs "+en);
			en.printStackTrace ( );
		}
	}
	/**
	 * Opens both names through getStreamOfTheFile, so each may be a local path or an http URL. It
	 * counts lines with readLine, prints both counts and returns true when they match. Exceptions
	 * are passed on after the finally block tries to close the readers and streams.
	 */
	public static boolean compareFileLineCount(String baseFileName, String checkFileName) throws Exception
   {
     	boolean result = false;
        BufferedInputStream baseStream = null ;
        BufferedInputStream checkStream = null;
        LineNumberReader blnr = null;
        LineNumberReader clnr = null;

        try
        {
            baseStream = getStreamOfTheFile(baseFileName);
            checkStream = getStreamOfTheFile(checkFileName);
            blnr = new LineNumberReader( new InputStreamReader(baseStream) );
            clnr = new LineNumberReader( new InputStreamReader(checkStream) ); 
			int baseCount = 0;
			int checkCount = 0;
			String lineString = null;
			String l_String = null;
            while( (lineString =  blnr.readLine() ) != null)
            {
				baseCount++;
			}
			while( (l_String =  clnr.readLine() ) != null )
            {
				checkCount++;
			}
			System.out.println("Base File Line Count is : "+ baseCount + " Check File Line Count is : "+ checkCount);
			if( baseCount == checkCount)
			{	
				System.out.println(" Both File has same line count");
				result = true;
			}
			else
			{
				System.out.println("The line count is different ");
				result = false;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			try
			{
				clnr.close();
				blnr.close();
				baseStream.close();
				checkStream.close();
			}
			catch(Exception e){}
		}
		return result;
	}
	

	/**
	 * Returns the available() value of a newly opened stream from getStreamOfTheFile, so a local
	 * path or an http URL is accepted; open errors are thrown.
	 */
	public static int getFileSize(String fileName) throws Exception
	{
       	BufferedInputStream baseStream = null;
		int baseSize = 0;
		try
		{
        	baseStream = getStreamOfTheFile(fileName);
			baseSize = baseStream.available();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			try{baseStream.close();}catch(Exception e){}
		}
		return baseSize;
	}


	/**
	 * Compares the available() values of two newly opened streams, prints both and returns true
	 * when they are equal.
	 */
	public static boolean compareFileSize(String baseFileName,String checkFileName) throws Exception
	{
		 BufferedInputStream baseStream = null;
		 BufferedInputStream checkStream = null;
		 boolean result = false;
		try
		{
			baseStream = getStreamOfTheFile(baseFileName);
			checkStream = getStreamOfTheFile(checkFileName);
			int baseSize = baseStream.available();						
			int checkSize = checkStream.available();                   
			System.out.println("Base File Size is : "+ baseSize + " Check File Size is : "+ checkSize);
			if( baseSize == checkSize)
			{	
				System.out.println(" The Size of both file are same");
				result = true;
			}
			else
			{
				System.out.println("The size are different ");
				result = false;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			try
			{
				baseStream.close();checkStream.close();
			}
			catch(Exception e){}
		}
		return result;
	}

   /**
    * Compares two files or URLs byte by byte, up to the larger of their available() counts, while
    * tracking the line number. When all those bytes match it prints that the files are the same
    * and returns true. Otherwise it prints the differing byte offset and line and returns false. A
    * null name leaves its stream null, and the method returns false.
    */
   public static boolean compareFileContent(String baseFileName,String checkFileName) throws Exception
     {
		BufferedInputStream baseStream =  null;
      BufferedInputStream checkStream = null;
		boolean result = false;
      try
      {
			baseStream = getStreamOfTheFile(baseFileName);
			checkStream = getStreamOfTheFile(checkFileName);
      }
      catch(Exception e)
      {
			throw e;
      }
		try
		{	
			int size=0,available=0;
			if (baseStream != null && checkStream != null)
			{	
				long a = baseStream.available();
				long b = checkStream.available();
				if (a > b)
					size = (int)a;
				else 
					size = (int)b;
				available = size;								
				int cont = 0;
				int lineno = 1;
				boolean entcode = false;
				// Each test advances both streams by one byte, and the loop runs while the bytes
				// agree.
				while (  (cont = baseStream.read()) == checkStream.read())
				{
					// Line counting: LF adds one, and CR sets entcode, which at once adds one and
					// clears; for example the bytes CR LF raise lineno by two.
					if (cont == 13)
						entcode = true; 
					if (cont == 10)
					{
							lineno++ ;
							entcode = false;
					}
					if (entcode )
					{
						lineno++;
						entcode = false;
					}
					// available counts down from the larger size, so reaching zero means every
					// byte up to that length matched.
					if (--available == 0)
					{
						break;
					}
				}
				if ( available != 0)
				{
					// size - available + 1 is the 1-based offset of the first differing byte. For
					// example, with size 10 and a mismatch after 3 matching bytes, available is 7
					// and the offset is 4; cont is the base file's byte there.
					System.err.println("Files differ at byte "+ (size - available+1) +" // "+(char)cont);
					System.out.println("Files differ at line number "+lineno);
					return result;
				}
				System.out.println(" The files are same");
				result = true;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			try
			{
				baseStream.close();checkStream.close();
			}
			catch(Exception e){}
		}
		return result;
	}



	/**
	 * Opens a buffered stream for fileName: names starting with "http" are opened as URLs through
	 * URLConnection, and others as local files. A null name prints a note and returns null; open
	 * failures are thrown.
	 */
	private static BufferedInputStream getStreamOfTheFile(String fileName) throws Exception
	{
		BufferedInputStream bis = null;
		try
		{
			if(fileName == null)
			{
				System.out.println("File is null");
				return null;
			}
			if(fileName.startsWith("http"))
			{
				URL url = new URL(fileName);
				URLConnection urlCon = url.openConnection();
				bis =  new BufferedInputStream(urlCon.getInputStream());
			}
			else
			{
				File f = new File(fileName);
				bis =  new BufferedInputStream(new FileInputStream(f));
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return 	bis;
	}

	/**
	 * Delegates to createFile(File). Both overloads are static synchronized methods, so they share
	 * the FileUtil class lock and concurrent callers create files one at a time.
	 */
	public static synchronized void createFile(String filePath) throws Exception {
		File f = new File(filePath);
		createFile(f);
	}

	/**
	 * Creates any missing parent directories, then the empty file; createNewFile leaves an
	 * existing file untouched.
	 */
	public static synchronized void createFile(File file) throws Exception {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();
	}

}
