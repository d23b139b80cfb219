/*
 * Fetches every message from a POP3 INBOX into MailMessageInfo records and answers queries about
 * them: does a matching mail exist, what is one of its fields, how many mails match. fetchMails
 * runs doTask, which connects and, for each message, resets the per-message parse fields, fills a
 * new currentMailMessageInfo, and lets the recursive handleMailContent walk the MIME tree to build
 * plain and HTML body text and record attachments. The resulting list is cached in serverVsMails
 * under the last server, user and password given to fetchMails. checkMail, getMail and
 * getMailCount look that list up, map field and operator names to internal names, and filter it
 * through getMatchedIndex, checkForMessage and check; the WithTimeout variants poll once a second,
 * refetching without deleting, until the result is acceptable or the deadline passes.
 */
package com.adventnet.qengine.serverfwk.validation;

import com.adventnet.qengine.serverfwk.util.MailMessageInfo;
import com.adventnet.qengine.serverfwk.util.WebDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

public class MailValidator
{

	/**
	 * Cache of fetched mail lists; the key is the plain concatenation of server, user and
	 * password, so "host","user","pw" gives "hostuserpw". A refetch for the same key replaces the
	 * earlier list.
	 */
	Hashtable serverVsMails = new Hashtable();

	/**
	 * serverName, port, username and password hold the arguments of the latest fetchMails call;
	 * every query method and every timeout refetch reads them rather than taking its own
	 * connection arguments.
	 */
	String serverName = "" ;

	int port = -1 ;

	String username = "" ;

	String password = "" ;

	/**
	 * While true, fetchMails returns null without connecting and the query methods return their
	 * failure value at once.
	 */
	boolean isShutdown = false ;
	
	public Logger logger = null ;

	public WebDataUtil webDataUtil = null ;

	/**
	 * Set when a message/rfc822 part is met; cleared for each new message by doResetAllVariables.
	 */
	private boolean nested = false ;

	/**
	 * True only while one child of a multipart/alternative part is being handled; text parts then
	 * store into mc or hmc instead of appending to the message body, so the alternatives can be
	 * merged afterwards.
	 */
	private boolean multipart_alternative = false ;

	Vector mails = new Vector();

	/**
	 * Each assignment overwrites, so only the last HTML alternative in a section is kept until the
	 * merge clears it.
	 */
	private String hmc = "" ;//html mail content in a section

	private String mc = "" ;//mail content in a section

	/**
	 * Plain-text body accumulated for the current message across all parts; copied into
	 * currentMailMessageInfo after every handleMailContent call.
	 */
	private String mailContent = "" ;

	/**
	 * HTML form of the body; plain text is converted through replaceTxtToHtml before being
	 * appended here.
	 */
	private String htmlMailContent = "" ;

	/**
	 * "Yes"/"No" flags for the current message; msgContainsHtml being "Yes" is what lets
	 * extractAttachments treat image parts as inline images.
	 */
	private String msgContainsHtml = "" ;

	private String msgContainsTxt = "" ;

	private String msgContainsAttachments = "No" ;

	private String msgContainsInline = "No" ;

	/**
	 * Holds the failure reason that doTask sets before returning null, which fetchMails then logs;
	 * handleMailContent also appends markers to it, and it is cleared at the start of each
	 * message.
	 */
	public String errorMessage = "";

	/**
	 * Accumulates attachment problems for the current message, such as a skipped oversized file or
	 * a replaced duplicate name; cleared per message.
	 */
	private String errorAttachment = "";

	/**
	 * Nesting depth, raised on entering a multipart or forwarded message part and lowered on
	 * leaving it.
	 */
	private int level = 0 ;

	/**
	 * Buffer size for the attachment streams; static, so it is shared by all instances, and reset
	 * to 1024 per message.
	 */
	private static int buflen = 1024 ;

	private int ATTACH_PROPER = 1 ;

	/**
	 * Attachment size cap in bytes: a part of up to 5000000 bytes has its stream stored, a larger
	 * one only has its size recorded.
	 */
	private static int MAXFILEATTACHMENTSIZE = 5000000 ;

	/**
	 * Regular attachments: names in arrival order, name to stream, and name to size. All are
	 * recreated per message; the name vector and size map are handed to the message record.
	 */
	private Vector attachedFileNamesVec = null ;

	private HashMap attachedFilesHash = null ;
	private HashMap attachedFileSizesHash = null ;

	/**
	 * Inline image data: names used, name to stream, and cid or Content-Location key to the stored
	 * file name.
	 */
	private Vector inlineAttachmentsVec = null ;
	private LinkedHashMap inlineAttachedFilesHash = null ;
	private LinkedHashMap inlineIdNameMapper = null ;

	/**
	 * The record being built for the message doTask is currently processing; handleMailContent
	 * writes body text into it.
	 */
	MailMessageInfo currentMailMessageInfo = null ; 
	
	public MailValidator()
	{
		serverVsMails = new Hashtable();
	}
	
	/**
	 * Gives a fresh instance with its own empty cache and parse state.
	 */
	public MailValidator getNewInstance()
	{
		return new MailValidator();
	}

	public void setShutdownTrue()
	{
		isShutdown = true ;
	}

	public void setShutdownStatus(boolean shutdown )
	{
		isShutdown = shutdown ;
	}
	 
	/**
	 * logger is used without null checks by fetchMails and every query method, so this must be
	 * called before them.
	 */
	public void setRequiredInstances( WebDataUtil util , Logger log )
	{
		webDataUtil = util ;
		logger = log ;
	}

	/**
	 * Returns null when shut down, Integer 1 when fetching fails and Integer 0 on success.
	 * Connection fields are stored before fetching, so later queries and refetches use these
	 * values even if this fetch fails.
	 */
	public Object fetchMails(String sName , int sPort , String uName , String pass , String delMessage )
	{
		try
		{
			if(isShutdown)
			{	
				return null ;
			}
			serverName = sName ;
			port = sPort ;
			username = uName ;
			password = pass ;
			// delMessage equal to "true", in any case, makes doTask delete each fetched message
			// from the server.
			Vector result = doTask(sName , port , uName , pass , delMessage) ;
			if(result == null)
			{
				logger.severe("[Error in Mail Validation][ Method : fetchMails ] ");
				logger.severe("[Error Message : "+errorMessage+" ]") ;
				return new Integer(1) ;
			}
			// Only a successful fetch replaces the cached list; a failed one keeps any earlier
			// list for the same key.
			serverVsMails.put( sName+uName+pass , result) ;
			logger.info("[ Mail Validation ][Method : fetchMails ] [ SUCCESS ]");
			return new Integer(0) ;
		}
		catch(Exception e)
		{
			logger.severe("[Error in Mail Validation][ Method : fetchMails ] "+e.getMessage());
			e.printStackTrace();
			return new Integer(1) ;
		}
	}

	/**
	 * Returns the String "0" or "1" because the result is concatenated onto "". A time of -1
	 * returns the first result at once; otherwise it polls until now plus time seconds.
	 */
	public Object checkMailWithTimeout(String lh1, String condition1, String rh1, int index, String lh2, String condition2, String rh2 , int time )
	{
		long curTime = System.currentTimeMillis() + time*1000L ;
		Object result = ""+checkMail( lh1 ,  condition1 ,  rh1 ,  index,  lh2,  condition2 ,  rh2); 
		if(time == -1) return result ; 
		// Each round sleeps one second first, so even a first result of "0" is returned only after
		// that pause; with time 3 there are about three refetch rounds before the last result is
		// returned.
		while(curTime >= System.currentTimeMillis())
		{
			try
			{

				Thread.sleep(1000) ;
			}
			catch(Exception e){}
			if(result.equals("0")) return result ;
			else
			{
				// Refetches without deleting, using the stored connection fields, so new mail on
				// the server becomes visible to the next check.
				fetchMails(  serverName  ,   port ,   username ,   password ,   "false"   ) ;
				result = ""+checkMail( lh1 ,  condition1 ,  rh1 ,  index,  lh2,  condition2 ,  rh2);
			}
		}
		return result ;
	}
	/**
	 * Two-stage test: the first condition picks the index-th matching mail, counting from 1, and
	 * the second condition must then hold on that same mail. Returns Integer 0 for a match and
	 * Integer 1 for every failure, including unknown names, an empty list or an unfetched server.
	 */
	public Object checkMail(String lh1, String condition1, String rh1, int index, String lh2, String condition2, String rh2)
	{
		try
		{
			if(isShutdown)
			{
				logger.info("[Mail Validation][ Method : checkMail ] [ ERROR : DUE_TO_SHUTDOWN ] ");
				return new Integer(1) ;
			}
			if( serverVsMails.containsKey(serverName+username+password) )
			{	
				Vector mails = (Vector) serverVsMails.get(serverName+username+password);
				if(mails.size() > 0 )
				{	
					MailMessageInfo mailMessageInfo = null ; 
					String conditionName1 = getConditionName( lh1 ) ;
					String conditionName2 = getConditionName( lh2 ) ;
					String con1 = getCondition( condition1 ) ; 
					String con2 = getCondition( condition2 ) ; 
					// An unknown field name maps to the empty string, so either condition naming
					// an unsupported field fails the whole call.
					if( conditionName1.equals("")  || conditionName2.equals(""))
					{
						logger.info("[Mail Validation][ Method : checkMail ][ Please give a valid conditon name ] ");
						return new Integer(1) ;
					}
					else
					{
						Vector matchMailIndex = getMatchedIndex(mails ,  conditionName1 , con1 , rh1, index) ;
						// getMatchedIndex stops at the index-th match, so size equals index only
						// when at least that many mails match. With index 2 and matches at
						// positions 0, 3 and 5, the scan stops after 3.
						if( matchMailIndex.size() != index )
						{
							logger.info("[Mail Validation][ Method : checkMail ][ No mails match found in the server "+serverName+"] ");
							return new Integer(1) ;
						}
						// The stored positions are boxed ints and are converted back here; with
						// the example above, element 1 gives position 3.
						MailMessageInfo info = (MailMessageInfo) mails.elementAt(Integer.parseInt(""+matchMailIndex.elementAt(index-1)));
						if(checkForMessage( info , conditionName2 , con2 , rh2 ) )
						{
							logger.info("[Mail Validation][ Method : checkMail ][ Mail Found ]");
							return new Integer(0) ;
						}
						else
						{
							logger.info("[Mail Validation][ Method : checkMail ][ No mails matched in the server "+serverName+"] ");
							return new Integer(1) ;
						}
					}	
				}
				else
				{
					logger.info("[Mail Validation][ Method : checkMail ][ No mails available in the server "+serverName+"] ");
					return new Integer(1) ;
				}
			}
			else
			{	
				logger.severe("[Error in Mail Validation][ Method : checkMail ] ");
				logger.severe("[Error : Mail server "+serverName+" ] has not initiaized .Please initialize the server using the function fetchMails("+serverName+") before using the checkMail fuction ") ;
			}
		}
		catch(Exception e)
		{
			logger.severe("[Error in Mail Validation][ Method : checkMail ] "+e.getMessage());
			e.printStackTrace();
		}
		return new Integer(1) ;
	}


	/**
	 * Retries while the result text starts with "NO MAILS" or "ERROR"; any other text, including a
	 * found value or the "Property ... does not exist" message, is returned on the first round
	 * after the sleep. A time of -1 returns at once.
	 */
	public Object getMailWithTimeout(String lh1, String condition1, String rh1, String getValue, int index, int time  )
	{
		long curTime = System.currentTimeMillis() + time*1000L ;
		Object result = getMail(lh1, condition1, rh1, getValue, index);
		String res = ""+result ;
		if(time == -1) return result ; //time is -1 means don't consider.(it will consider as default time out also)
		while(curTime >= System.currentTimeMillis())
		{
			try
			{

				Thread.sleep(1000) ;
			}
			catch(Exception e){}
			if(res.startsWith("NO MAILS") || res.startsWith("ERROR") )
			{
				fetchMails(  serverName  ,   port ,   username ,   password ,   "false"   ) ;
				result = getMail(lh1, condition1, rh1, getValue, index);
				res = "" + result ;
			}
			else return result ;
		}
		return result ;
	}

	/**
	 * Selects the index-th mail matching the first condition, exactly as checkMail does, and
	 * returns the field named by getValue as a String. Failures come back as descriptive strings
	 * that the timeout variant recognises by prefix.
	 */
	public Object getMail(String lh1, String condition1, String rh1, String getValue, int index)
	{
		try
		{
			if(isShutdown)
			{
				logger.info("[Mail Validation][ Method : getMail ] [ ERROR : DUE_TO_SHUTDOWN ] ");
				return "ERROR : DUE_TO_SHUTDOWN" ;
			}
			if( serverVsMails.containsKey(serverName+username+password) )
			{	
				Vector mails = (Vector) serverVsMails.get(serverName+username+password);
				if(mails.size() > 0 )
				{	
					String conditionName1 = getConditionName( lh1 ) ;
					// getValue may also be "noofattachments", which getValueFromMessage can return
					// but checkForMessage cannot test.
					String conditionName2 = getConditionName( getValue ) ;
					String con1 = getCondition( condition1 ) ; 
					if( conditionName1.equals("")  || conditionName2.equals(""))
					{
						logger.info("[Mail Validation][ Method : getMail ][ Please give a valid conditon name ] ");
						return "ERROR : CONDITION NAME NOT VALID" ;
					}
					else
					{
						Vector matchMailIndex = getMatchedIndex(mails ,  conditionName1 , con1 , rh1, index) ;
						if( matchMailIndex.size() != index )
						{
							logger.info("[Mail Validation][ Method : getMail ][ No mails match found in the server "+serverName+"] ");
							return "NO MAILS MATCH FOUND IN SERVER" ;
						}
						MailMessageInfo info = (MailMessageInfo) mails.elementAt(Integer.parseInt(""+matchMailIndex.elementAt(index-1)));
						return getValueFromMessage( info , conditionName2) ;
					}	
				}
				else
				{
					logger.info("[Mail Validation][ Method : getMail ][ No mails available in the server "+serverName+"] ");
					return "NO MAILS AVAILABLE IN THE SERVER" ;
				}
			}
			else
			{	
				logger.severe("[Error in Mail Validation][ Method : getMail ] ");
				logger.severe("[Error : Mail server "+serverName+" ] has not initiaized .Please initialize the server using the function fetchMails("+serverName+") before using the getMail fuction ") ;
				return "ERROR : MAIL SERVER NOT INITIALIZED" ;
			}
		}
		catch(Exception e)
		{
			logger.severe("[Error in Mail Validation][ Method : getMail ] "+e.getMessage());
			e.printStackTrace();
			return "ERROR IN GET MAIL";
		}
	}


	/**
	 * Retries while the count text starts with "NO MAILS" or "ERROR" or equals "0"; a positive
	 * number is returned, and any other non-numeric text triggers a refetch. A time of -1 returns
	 * at once.
	 */
	public Object getMailCountWithTimeout(String lh1, String condition1, String rh1, int time  )
	{
		long curTime = System.currentTimeMillis() + time*1000 ;
		Object result = getMailCount(lh1, condition1, rh1);
		String res = ""+result ;
		if(time == -1) return result ; //time is -1 means don't consider.(it will consider as default time out also)
		while(curTime >= System.currentTimeMillis())
		{
			try
			{
				Thread.sleep(1000) ;
			}
			catch(Exception e){}
			if(res.startsWith("NO MAILS") || res.startsWith("ERROR") || res.equals("0") )
			{
				fetchMails(  serverName  ,   port ,   username ,   password ,   "false"   ) ;
				result = getMailCount(lh1, condition1, rh1);
				res = "" + result ;
			}
			else
			{
				try
				{
					// A number that is not positive neither returns nor refetches in this round,
					// so the loop just sleeps again.
					int i = Integer.parseInt(res) ;
					if(i > 0)
						return result ;
				}
				catch(Exception e)
				{
					fetchMails(  serverName  ,   port ,   username ,   password ,   "false"   ) ;
					result = getMailCount(lh1, condition1, rh1);
					res = "" + result ;
				}
			}
		}
		return result ;
	}

	/**
	 * Counts all mails matching one condition and returns the count as a String, or a status
	 * string on failure.
	 */
	public Object getMailCount(String lh1, String condition1, String rh1)
	{
		try
		{
			if(isShutdown)
			{
				logger.info("[Mail Validation][ Method : getMailCount ] [ ERROR : DUE_TO_SHUTDOWN ] ");
				return "ERROR : DUE TO SHUTDOWN" ;
			}
			if( serverVsMails.containsKey(serverName+username+password) )
			{	
				Vector mails = (Vector) serverVsMails.get(serverName+username+password);
				if(mails.size() > 0 )
				{	
					String conditionName1 = getConditionName( lh1 ) ;
					String con1 = getCondition( condition1 ) ;
					if( conditionName1.equals("") )
					{
						logger.info("[Mail Validation][ Method : getMail ][ Please give a valid conditon name ] ");
						return "ERROR : CONDITION NAME NOT VALID" ;
					}
					else
					{
						// Passing -1 turns off the early stop in getMatchedIndex, so every mail is
						// tested.
						Vector matchMailIndex = getMatchedIndex(mails ,  conditionName1 , con1 , rh1, -1) ;
						return ""+matchMailIndex.size();
					}	
				}
				else
				{
					logger.info("[Mail Validation][ Method : getMailCount ][ No mails available in the server "+serverName+"] ");
					return "NO MAILS AVAILABLE IN THE SERVER" ;
				}
			}
			else
			{	
				logger.severe("[Error in Mail Validation][ Method : getMailCount ] ");
				logger.severe("[Error : Mail server "+serverName+" ] has not initiaized .Please initialize the server using the function fetchMails("+serverName+") before using the getMailCount fuction ") ;
				return "ERROR : MAIL SERVER NOT INITIALIZED" ;
			}
		}
		catch(Exception e)
		{
			logger.severe("[Error in Mail Validation][ Method : getMailCount ] "+e.getMessage());
			e.printStackTrace();
			return "ERROR IN GET MAIL COUNT" ;
		}
	}

	/**
	 * Maps a user-facing field name, in any case, to the internal name used by checkForMessage and
	 * getValueFromMessage; anything else gives "", which the callers treat as invalid.
	 */
	public String getConditionName(String con )
	{
		if(con.equalsIgnoreCase("to"))
		{
			return "checkforTOAddress";
		}
		else if(con.equalsIgnoreCase("subject"))
		{
			return "checkforSUBJECT";
		}
		else if(con.equalsIgnoreCase("from"))
		{
			return "checkforFROMAddress";
		}
		else if(con.equalsIgnoreCase("cc"))
		{
			return "checkforCC";
		}
		else if(con.equalsIgnoreCase("MESSAGE"))
		{
			return "checkforINMESSAGE" ;
		}
		else if(con.equalsIgnoreCase("noofattachments"))
		{
			return "noOfAttachments" ;
		}
		return "" ;
	}
	/**
	 * Maps an operator name, in any case, to its canonical form; any unrecognised operator falls
	 * back to an exact "equals" comparison.
	 */
	public String getCondition(String con)
	{
		if(con.equalsIgnoreCase("startswith"))
		{
			return "startswith";
		}
		else if(con.equalsIgnoreCase("endswith"))
		{
			return "endswith";	
		}
		else if(con.equalsIgnoreCase("contains"))
		{
			return "contains";
		}
		else
		{
			return "equals" ;
		}
	}
	/**
	 * Returns the list positions of matching mails as Integers in list order. ind -1 collects them
	 * all; a positive ind stops as soon as ind matches are found.
	 */
	public Vector getMatchedIndex( Vector mails ,  String conditionName1 , String con1 , String rh1 , int ind )
	{
		Vector index = new Vector();
		for( int i =0 ; i< mails.size() ;i++ )
		{
			if( checkForMessage( (MailMessageInfo) mails.elementAt(i) , conditionName1 , con1 , rh1 ) )
			{
				index.addElement(i) ;
				if( ( ind == index.size() ) && (ind != -1) ) return index ;
			}
		}
		return index ;
	}
	
	/**
	 * Tests one field of one mail. Any name without a branch here, "noOfAttachments" included,
	 * leaves the result false, and any exception, such as from a null field, is printed and also
	 * gives false.
	 */
	public boolean checkForMessage( MailMessageInfo obj , String conditionName1 , String condition1, String rh1 )
	{
		try
		{
			boolean con1 = false ;
			if( conditionName1.equals("checkforTOAddress") ) //TO Address
			{ 
				con1 = check(obj.getToAddress() , condition1 , rh1);
			}
			else if( conditionName1.equals("checkforSUBJECT") ) //Subject
			{
				con1 = check( obj.getSubject() , condition1 , rh1);
			}
			else if( conditionName1.equals("checkforFROMAddress") ) //FROM
			{
				con1 = check( obj.getFromAddress(), condition1 , rh1);
			}
			else if( conditionName1.equals("checkforCC") ) //CC
			{
				con1 = check( obj.getCcAddress() , condition1 , rh1);
			}
			else if( conditionName1.equals("checkforINMESSAGE") ) // MESSAGE
			{
				con1 = check(obj.getMailContent() , condition1 , rh1);
			}
			return con1 ;
		}
		catch(Exception e)
		{
			System.out.println("Exception in mail validator : ");
			e.printStackTrace();
			return false ;
		}
	}

	/**
	 * Comparisons are case-sensitive. An empty rhs matches under startswith, endswith and
	 * contains, but under equals only an empty lhs; a null lhs throws, which checkForMessage
	 * catches.
	 */
	public boolean check(String lhs , String con , String rhs )
	{
		if(con.equalsIgnoreCase("startswith"))
		{
			return lhs.startsWith(rhs);
		}
		else if(con.equalsIgnoreCase("endswith"))
		{
			return lhs.endsWith(rhs) ;	
		}
		else if(con.equalsIgnoreCase("contains"))
		{
			if(lhs.indexOf(rhs) > -1 ) return true ;
			return false ;
		}
		else
		{
			return lhs.equals(rhs) ;
		}
	}

	/**
	 * Returns the named field as a String, with the attachment count converted to text; an unknown
	 * name yields a "Property ... does not exist" message instead of null.
	 */
	public String getValueFromMessage(MailMessageInfo obj , String conditionName)
	{
		try
		{
			boolean con1 = false ;
			if( conditionName.equals("checkforTOAddress") ) //TO Address
			{
				return obj.getToAddress() ;
			}
			else if( conditionName.equals("checkforSUBJECT") ) //Subject
			{
				return obj.getSubject() ;
			}
			else if( conditionName.equals("checkforFROMAddress") ) //FROM
			{
				return obj.getFromAddress() ;
			}
			else if( conditionName.equals("checkforCC") ) //CC
			{
				return obj.getCcAddress() ;
			}
			else if( conditionName.equals("checkforINMESSAGE") ) // MESSAGE
			{
				return obj.getMailContent() ;
			}
			else if( conditionName.equals("noOfAttachments") ) // noOfAttachments
			{
				return obj.getNoOfAttachments() + "" ;
			}
			else
			{
				return "Property : "+ conditionName +"does not exist";
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "[ Error in Mail Validation ][Method : getMail ] "+e.getMessage();
		}
	}
	/**
	 * Builds a tab-aligned, human-readable summary of one mail, ending with each attachment name
	 * followed by its size looked up by that name.
	 */
	public String constructMessage(MailMessageInfo obj )
	{
		 String content = "To Address\t\t:\t "+obj.getToAddress()+"\n" ;
		 content = content+ "From Address\t\t:\t "+obj.getFromAddress()+"\n" ;
		 content = content+ "Sent Date\t\t\t:\t "+obj.getSentDate()+"\n" ;
		 content = content+ "Subject\t\t\t:\t "+obj.getSubject()+"\n" ;
		 content = content+ "Mail Content\t\t:\t "+obj.getMailContent()+"\n" ;
		 content = content+ "No of Attachments\t:\t "+obj.getNoOfAttachments()+"\n" ;
		 content = content+ "Attachments\t\t:\t " ;
		 Vector att = obj.getAttachedFileNames() ;
		 HashMap attSize = obj.getAttachedFileSizes() ;
		 // Attachment sizes are keyed by file name, so each name in the vector looks up its own
		 // size.
		 for(int i =0;i<att.size();i++)
		 {
			 content  = content +"\t\t\t\t\t\t "+ att.elementAt(i) +" -- "+attSize.get(""+att.elementAt(i))+"\n";
		 }
		return content ;
	}
	
	/***************************************
	**  Normal  Mailfetcher code Below   **
	***************************************/	
	public Vector doTask(String mserver , int port , String musername , String mpassword , String delMessage)
	{ 
		// Connects to POP3, reads every INBOX message into a new MailMessageInfo and returns them
		// in server order. It returns null after any provider, connection or folder failure,
		// leaving the reason in errorMessage for fetchMails.
		Vector mails = new Vector() ;
		try
		{
			Properties props = new Properties();
			// getDefaultInstance returns the JVM-wide shared session, so the empty properties only
			// take effect if no default session exists yet.
			Session session = Session.getDefaultInstance(props,null);
			Store store = null;
			
			try
			{
				store = session.getStore("pop3");
			}
			catch(NoSuchProviderException excep)
			{
				errorMessage = "Exception in getting Mail server : " + excep.getMessage() ;
				excep.printStackTrace();
				return null ;
			}
			
			try
			{
				// JavaMail treats port -1 as the protocol's default port.
				store.connect(mserver ,port , musername , mpassword );//host,port,user,pwd
			}
			catch (MessagingException mexcep)
			{
				errorMessage = "Exception when connecting to store : " + mexcep.getMessage() ;
				mexcep.printStackTrace();
				return null ;
			}
			
			Folder folder = null ;
			try
			{
				folder = store.getFolder("INBOX");
				// Deleting requires read-write access; otherwise the folder opens read-only.
				if(delMessage.equalsIgnoreCase("true"))
				{
					folder.open(Folder.READ_WRITE);//for deleting
				}
				else
				{
					folder.open(Folder.READ_ONLY);
				}

				Message[] msgs = folder.getMessages();

				for(int msgNum=0; msgNum<msgs.length; msgNum++)
				{
					
					// All parse state lives in instance fields shared with handleMailContent and
					// extractAttachments, so it must be cleared before each message or earlier
					// text and attachments would leak into this one.
					doResetAllVariables() ;
					currentMailMessageInfo = new MailMessageInfo() ;

					// getRecipients returns null when the header is absent, which is stored as an
					// empty string.
					Address[] addrArray=(msgs[msgNum].getRecipients(Message.RecipientType.TO));
					String toHeader = "" ;
					if(addrArray != null)
					{
						toHeader = addressToString(addrArray);
					} 
					currentMailMessageInfo.setToAddress(toHeader);

					Address[] ccArray = msgs[msgNum].getRecipients(Message.RecipientType.CC);
					// Addresses go through addressToString, which keeps only the bare address of
					// each recipient.
					currentMailMessageInfo.setCcAddress(ccArray != null ? addressToString(ccArray) : "");

					// Only the first sender is kept, in its full toString form, which may include
					// a display name unlike the To and CC values.
					Address[] fromAddrArray = msgs[msgNum].getFrom() ;
					// A message with no From header gets an empty From address.
					String fromHeader = fromAddrArray != null ? fromAddrArray[0].toString() : "" ;
					currentMailMessageInfo.setFromAddress(fromHeader);

					// The sent date may be null when the message has no Date header.
					Date dateVar = msgs[msgNum].getSentDate() ;
					currentMailMessageInfo.setSentDate(dateVar);

					String subStr = msgs[msgNum].getSubject();
	 				currentMailMessageInfo.setSubject(subStr);

					// A Message is itself a Part, so the same recursive walk handles the top level
					// and every nested part.
					handleMailContent( msgs[msgNum] );

					// These collections were recreated by doResetAllVariables, so each record gets
					// its own objects.
					currentMailMessageInfo.setAttachedFileNames(attachedFileNamesVec);
					currentMailMessageInfo.setAttachedFileSizes(attachedFileSizesHash);

					// Flagged messages are removed only when the folder is closed with expunge
					// below.
					if(delMessage.equalsIgnoreCase("true"))
						msgs[msgNum].setFlag(Flags.Flag.DELETED,true);
					mails.addElement( currentMailMessageInfo );
				}
				
				if(delMessage.equalsIgnoreCase("true"))
					folder.close(true);//expunges the messages flagged as deleted
				else
					folder.close(false);
				
				// The finally block still runs after this return; it finds the folder closed and
				// the store disconnected and does nothing.
				store.close();
				return mails ;
			}
			catch (MessagingException folderExcep)
			{
				System.out.println("Exception when trying to open folder.");
				errorMessage = "Exception when trying to open folder :  " + folderExcep.getMessage();
				folderExcep.printStackTrace();
				return null ;
			}
			finally
			{
				// After a failure the folder closes without expunging, and the store closes too.
				try
				{
					// The isOpen and isConnected checks stop a second close after the success
					// path, which already closed both.
					if(folder != null && folder.isOpen())
						folder.close(false);
					if(store.isConnected())
						store.close();
				}
				catch(MessagingException closeExcep){}
			}
		}
		catch( Exception e )
		{
			System.out.println("Exception in Mail Fetching ");
			errorMessage = e.getMessage();
			e.printStackTrace();
			return null ;
		}
	}


	/**
	 * Restores every per-message field to its starting value, including errorMessage and the
	 * static buflen.
	 */
	private void doResetAllVariables()
	{
		msgContainsTxt = "No";
		msgContainsHtml = "No";
		msgContainsAttachments = "No";
		msgContainsInline = "No";
		nested = false ;
		multipart_alternative = false ;
		mailContent = "" ;
		htmlMailContent = "" ;
		mc = "";
		hmc = "";
		attachedFileNamesVec = new Vector();
		attachedFilesHash = new  HashMap();
		attachedFileSizesHash = new  HashMap();
		inlineAttachmentsVec = new Vector();
		inlineAttachedFilesHash = new  LinkedHashMap();
		inlineIdNameMapper = new LinkedHashMap();
		errorMessage = "";
		errorAttachment = "";
		buflen = 1024 ;
		ATTACH_PROPER = 1;
		level=0;
	}

	/**
	 * Joins recipients with "," and no spaces, keeping only each bare address and decoding encoded
	 * words. An entry that fails to parse is skipped after its comma is written, so "a@x", bad and
	 * "c@y" give "a@x,,c@y".
	 */
	private String addressToString(Address[] addresses)
	{
		String address = null;
		StringBuffer sb = new StringBuffer("");
		for (int j=0; j<addresses.length; j++)
		{
			if (j > 0)
				sb.append(",");
			try
			{
				InternetAddress inAdd = new InternetAddress(addresses[j].toString());
				address = inAdd.getAddress();
				address = MimeUtility.decodeText(address);
			}
			catch(Exception e)
			{
				System.out.println("Exception in getting processing addressToString :: Unable to resolve address");
				e.printStackTrace();
				continue;
			}
			sb.append(address);
		}
		
		return sb.toString();
	}

	/**
	 * Keeps the last path segment, splitting on "/" when the name contains one and otherwise on
	 * "\": "C:\docs\a.txt" gives "a.txt". A name made only of separators yields null.
	 */
	public String filterFileName(String name)
	{
		String filteredFileName = null;
		try
		{
			String ch = "\\";
			if( name.indexOf("/") != -1 )
			{
				ch = "/";
			}
			StringTokenizer st = new StringTokenizer( name , ch );
			while( st.hasMoreTokens() )
			{
				filteredFileName = st.nextToken();
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in getting filteredFileName......so returing the input argument");
			filteredFileName = name;
			e.printStackTrace();
		}
		
		return filteredFileName;
	}

	/**
	 * Appends ".txt" to names ending in .jsp, .php, .cgi or .pl, case-sensitively, so "run.pl"
	 * becomes "run.pl.txt"; other names pass unchanged.
	 */
	public String processFileName(String fName)
	{
		String processedFileName = null;
		
		try
		{
			if( fName.endsWith(".jsp") || fName.endsWith(".php") || fName.endsWith(".cgi") || fName.endsWith(".pl") )
			{
				processedFileName = fName + ".txt";
			}
			else
			{
				processedFileName = fName;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception in getting processedFileName......so returing the input argument");
			processedFileName = fName;
			e.printStackTrace();
		}

		return processedFileName;
	}

	/**
	 * Turns each tab into four &nbsp; entities and each newline into <br>; null or empty input
	 * gives ""; all other characters pass through unchanged.
	 */
	private String replaceTxtToHtml( String stringToBeReplaced )
	{
		String resString = "" ;
		
		if( stringToBeReplaced == null || stringToBeReplaced.equals("") )
			return resString ;

		stringToBeReplaced = stringToBeReplaced.replaceAll( "\t" , "&nbsp;&nbsp;&nbsp;&nbsp;");
		stringToBeReplaced = stringToBeReplaced.replaceAll("\n","<br>");

		return stringToBeReplaced ;
	}

	/**
	 * Returns a name not yet in inlineAttachmentsVec without adding it; the caller records it. The
	 * counter is inserted into the already changed name, so "pic.jpg" taken gives "pic1.jpg", and
	 * if that is taken too, "pic12.jpg".
	 */
	private String checkInlineDuplication( String fileName )
	{
		int loop = 1 ;
		int dotIndex = -1 ;
		boolean dupFlag = true ;

		while ( dupFlag )
		{
			if( inlineAttachmentsVec == null )
				inlineAttachmentsVec = new Vector() ;
			
			if( inlineAttachmentsVec.contains(fileName) )
			{
				dotIndex = fileName.lastIndexOf(".");
				if( dotIndex != -1 )
				{
					String name = fileName.substring( 0,dotIndex ) ;
					String ext = fileName.substring( dotIndex );
					fileName = name + loop + ext ;
					loop++ ;
				}
				else
				{
					// Without a dot the counter is not advanced, so "inline" becomes "inline1",
					// then "inline11".
					fileName = fileName + loop ;
				}
			}
			else
				dupFlag = false ;
		}

		return fileName ;
	}


	/**
	 * Dispatches one part by MIME type: text becomes body content unless it has a file name,
	 * multiparts recurse into their children, a forwarded message recurses into the embedded
	 * message, and binary types go to extractAttachments. Exceptions are caught at each level so
	 * one bad part does not end the whole message.
	 */
	private void handleMailContent(Part part)
	{
		try
		{
			// Also treats a part as text when its raw Content-Type contains "text/" but not
			// "multipart", covering headers that isMimeType does not accept.
			if (part.isMimeType("text/*") || (part.getContentType().indexOf("multipart") == -1 && part.getContentType().indexOf("text/") != -1))
			{	
				String fileName = null ;
				try
				{
					fileName = part.getFileName();
				}
				catch(javax.mail.MessagingException me)
				{
					errorMessage = errorMessage + "\n\t$ERROR : text/* - p.getFileName()$";
					System.out.println("javax.mail.MessagingException");
					System.out.println("Exception in text/* - p.getFileName()......");
					me.printStackTrace();
				}
				catch(Exception e)
				{
					errorMessage = errorMessage + "\n\t$ERROR : text/* - p.getFileName()$";
					System.out.println("Exception in text/* - p.getFileName()......");
					e.printStackTrace();
				}

				// A text part with a file name counts as an attachment by name and size only; its
				// text is not added to the body. getSize gives -1 when the size is unknown.
				if( fileName != null && !fileName.equals("") )
				{
					int fileSize = part.getSize() ;
					attachedFileNamesVec.addElement(fileName);
					attachedFileSizesHash.put(fileName , fileSize);
				}
				else
				{
					String partMimeType = "" ;
					try
					{
						// Types other than html and plain, such as text/calendar, mark both flags
						// and are shown as plain text converted to HTML.
						if(part.isMimeType("text/html") || part.getContentType().indexOf("text/html") != -1)
						{
							msgContainsHtml = "Yes" ;	
							partMimeType = "text/html" ;	
						}
						else if(part.isMimeType("text/plain") || part.getContentType().indexOf("text/plain") != -1)
						{	
							msgContainsTxt = "Yes" ;
							partMimeType = "text/plain" ;	
						}
						else
						{
							msgContainsTxt = "Yes" ;
							msgContainsHtml = "Yes" ;
							partMimeType = "text/else" ;	
						}
					}catch(Exception ex){ex.printStackTrace();}
					String r = "";
					String charset = "";
					StringBuffer stringbuf = new StringBuffer();
					try
					{
						try
						{
							InputStream is = part.getInputStream();
							// ISO-8859-1 is the fallback when the Content-Type has no charset
							// parameter.
							charset = "ISO-8859-1";
							// read the charset parameter from the Content-Type header
							StringTokenizer tok = new StringTokenizer(part.getContentType(),";=");
							// Splitting on ";" and "=" makes the charset value the token after the
							// "charset" key; for text/plain; charset="UTF-8" the quotes are then
							// stripped to give UTF-8.
							String contentTypePart = tok.nextToken();
							while (tok.hasMoreTokens())
							{
								contentTypePart = (tok.nextToken()).trim();
								if(contentTypePart.toLowerCase().equals("charset"))
								{
									if(tok.hasMoreTokens())
									{
										charset = tok.nextToken().trim();
										charset = charset.replaceAll("\"","");
										charset = charset.replaceAll("'","");
										break;
									}
								}
							}
							BufferedReader in = null;
							// An unknown name is first mapped from its MIME form to a Java charset
							// name, and if that still fails the platform default encoding is used.
							try{
							in = new BufferedReader(new InputStreamReader(is, charset));
							}catch(UnsupportedEncodingException ue){
								try{
									charset = MimeUtility.javaCharset(charset);
									in = new BufferedReader(new InputStreamReader(is, charset));
								}
								catch(UnsupportedEncodingException uex)
								{
									in = new BufferedReader(new InputStreamReader(is));
								}
							}
							String token = "";
							// readLine drops line terminators, and each line is re-ended with
							// "\n", so CRLF text is normalised and any non-empty result ends in a
							// newline.
							while((token = in.readLine())!=null)
							{
								stringbuf.append(token);
								stringbuf.append("\n");
							}
							r = stringbuf.toString();
							if(partMimeType!=null && partMimeType.equals("text/html"))
							{
								if(multipart_alternative)
								{
									// Within an alternative section the text is held back for the
									// merge after the section; outside one it is appended to the
									// body right away.
									hmc = r ;
								}
								else
								{
									mailContent = mailContent + r ;
									htmlMailContent = htmlMailContent + r ;
								}
							}
							else if(partMimeType!=null && partMimeType.equals("text/plain"))
							{
								if(multipart_alternative)
								{
									mc = r ;
								}
								else
								{
									mailContent = mailContent + r ;
									// Plain text reaches the HTML body only after tab and newline
									// conversion.
									r = replaceTxtToHtml(r);
									htmlMailContent = htmlMailContent + r ;
								}
							}
							else if(partMimeType!=null && partMimeType.equals("text/else"))
							{
								if(multipart_alternative)
								{
									// Other text types fill both slots, so the merge treats them
									// as having both a plain and an HTML form.
									mc = r ;
									hmc = replaceTxtToHtml(r) ;
								}
								else
								{
									mailContent = mailContent + r ;
									htmlMailContent = htmlMailContent + replaceTxtToHtml(r) ;
								}
							}
						}
						catch(java.io.IOException ioe )
						{
							System.out.println("Problem in process mail content"+ioe);
						}
						catch(Exception e)
						{
							System.out.println("Problem in process mail content"+e);
						}
					}
					catch(Exception e )
					{
						System.out.println("Problem in process mail content"+e);
					}
				}
			}
			else if(part.isMimeType("multipart/alternative") )
			{
				// Each child of an alternative section is handled with the flag set, and the
				// collected mc and hmc are merged into the body once all children are done.
				level++ ;
				Multipart mp =null;
				try
				{
					mp = (Multipart)part.getContent() ;
					int count = 0 ;
					try
					{
						count = mp.getCount() ;
					}
					catch(javax.mail.MessagingException me)
					{
						errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - mp.getCount()$";
						System.out.println("javax.mail.MessagingException");
						System.out.println("Exception in multipart/alternative - mp.getCount()......");
						me.printStackTrace();
					}
					catch(Exception e)
					{
						errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - mp.getCount()$";
						System.out.println("Exception in multipart/alternative - mp.getCount()......");
						e.printStackTrace();
					}

					// The flag is set again before every child because a nested alternative child
					// clears it when its own loop ends.
					for(int i = 0 ; i < count ; i++)
					{
						multipart_alternative = true ;
						MimeBodyPart mbp = null ;
						try
						{
							mbp = (MimeBodyPart)mp.getBodyPart(i);
						}
						catch(java.lang.IndexOutOfBoundsException iobe)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("java.lang.IndexOutOfBoundsException");
							System.out.println("Exception multipart/alternative - mp.getBodyPart("+i+").......");
							iobe.printStackTrace();
						}
						catch(javax.mail.MessagingException me)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("javax.mail.MessagingException");
							System.out.println("Exception multipart/alternative - mp.getBodyPart("+i+").......");
							me.printStackTrace();
						}
						catch(Exception e)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("Exception multipart/alternative - mp.getBodyPart("+i+").......");
							e.printStackTrace();
						}
						// If the body-part lookup failed, mbp is null; the recursive call then
						// fails inside its own try block, so the loop goes on with the next child.
						handleMailContent(mbp);
						multipart_alternative = false ;
					}
				}
				catch(java.io.IOException ioe)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (Multipart)p.getContent()$";
					System.out.println("java.io.IOException");
					System.out.println("Exception multipart/alternative - p.getContent()......");
					ioe.printStackTrace();
				}
				catch(javax.mail.MessagingException me)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (Multipart)p.getContent()$";
					System.out.println("javax.mail.MessagingException");
					System.out.println("Exception multipart/alternative - p.getContent()......");
					me.printStackTrace();
				}
				catch(Exception e)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/alternative - (Multipart)p.getContent()$";
					System.out.println("Exception multipart/alternative - p.getContent()......");
					e.printStackTrace();
				}
				// Merge rules: with both forms, plain goes to the plain body and HTML to the HTML
				// body; with HTML only, the HTML text is used for both; with plain only, it is
				// also converted for the HTML body. When neither is set, empty strings are
				// appended.
				if(!mc.equals("") && !hmc.equals(""))
				{
					mailContent = mailContent  + mc ;
					htmlMailContent = htmlMailContent + hmc ;
				}
				else if( mc.equals("") && !hmc.equals("") )
				{
					mailContent = mailContent  + hmc ;
					htmlMailContent = htmlMailContent + hmc ;
				}
				else if( !mc.equals("") && hmc.equals("") )
				{
					mailContent = mailContent  + mc ;
					htmlMailContent = htmlMailContent + replaceTxtToHtml(mc) ;
				}
				else
				{
					mailContent = mailContent  + mc ;
					htmlMailContent = htmlMailContent + hmc ;
				}
				// Cleared so the next alternative section starts with empty slots.
				mc = "" ;
				hmc = "" ;
				level-- ;
			}
			else if(part.isMimeType("multipart/*") )
			{
				// Other multiparts, such as mixed or related, simply handle each child in order
				// and append to the body directly.
				level++ ;
				Multipart mp = null ;
				try
				{
					mp = (Multipart)part.getContent() ;
					int count = 0 ;
					try
					{
						count = mp.getCount() ;
					}
					catch(javax.mail.MessagingException me)
					{
						errorMessage = errorMessage + "\n\t$ERROR : multipart/* - mp.getCount()$";
						System.out.println("javax.mail.MessagingException");
						System.out.println("Exception in multipart/* - mp.getCount()......");
						me.printStackTrace();
					}
					catch(Exception e)
					{
						errorMessage = errorMessage + "\n\t$ERROR : multipart/* - mp.getCount()$";
						System.out.println("Exception in multipart/* - mp.getCount()......");
						e.printStackTrace();
					}
					
					for(int i = 0 ;i < count ;i++)
					{
						MimeBodyPart mbp = null ;
						try
						{
							mbp = (MimeBodyPart)mp.getBodyPart(i);
						}
						catch(java.lang.IndexOutOfBoundsException iobe)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("java.lang.IndexOutOfBoundsException");
							System.out.println("Exception multipart/* - mp.getBodyPart("+i+").......");
							iobe.printStackTrace();
						}
						catch(javax.mail.MessagingException me)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("javax.mail.MessagingException");
							System.out.println("Exception multipart/* - mp.getBodyPart("+i+").......");
							me.printStackTrace();
						}
						catch(Exception e)
						{
							errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (MimeBodyPart)mp.getBodyPart("+i+")$";
							System.out.println("Exception multipart/* - mp.getBodyPart("+i+").......");
							e.printStackTrace();
						}
						handleMailContent(mbp);
					}
				}
				catch(java.io.IOException ioe)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (Multipart)p.getContent()$";
					System.out.println("java.io.IOException");
					System.out.println("Exception multipart/* - p.getContent()......");
					ioe.printStackTrace();
				}
				catch(javax.mail.MessagingException me)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (Multipart)p.getContent()$";
					System.out.println("javax.mail.MessagingException");
					System.out.println("Exception multipart/* - p.getContent()......");
					me.printStackTrace();
				}
				catch(Exception e)
				{
					errorMessage = errorMessage + "\n\t$ERROR : multipart/* - (Multipart)p.getContent()$";
					System.out.println("Exception multipart/* - p.getContent()......");
					e.printStackTrace();
				}
				level-- ;
			}

			else if(part.isMimeType("message/*") )
			{
				if( part.isMimeType("message/rfc822") )
				{
					// nested (forwarded) mail
					level++ ;
					// The embedded message's content and attachments join the current record; its
					// own headers are not stored. An exception from getContent here skips the end
					// marker and goes to the outer catch.
					nested = true ;
					handleMailContent( (Part)part.getContent() );
					mailContent = mailContent+"\n\n====================== End of Forwarded Mail ======================\n\n";
					htmlMailContent = htmlMailContent+replaceTxtToHtml("\n\n====================== End of Forwarded Mail ======================\n\n");
					level-- ;
				}
				else
				{
					try
					{
						try{
						StringBuffer buffer = new StringBuffer();
						// Other message types are read as ISO-8859-1 and their lines joined with
						// no separator, and only the plain body receives them.
						BufferedReader rd = new BufferedReader(new InputStreamReader(part.getInputStream(),"ISO-8859-1"));
						String tok = "";
						while((tok=rd.readLine()) != null)
						{
							buffer.append(tok);
						}
						mailContent = mailContent + buffer.toString() ;
						}
						catch(java.io.IOException ioe)
						{
							errorMessage = errorMessage + "\n\t$ERROR : message/else - dh.writeTo(baos) or baos.flush() or baos.close()$";
							System.out.println("java.io.IOException");
							System.out.println("Exception in message/else - dh.writeTo(baos) or baos.flush() or baos.close()......");
							ioe.printStackTrace();
						}
						catch(Exception e)
						{
							errorMessage = errorMessage + "\n\t$ERROR : message/else - dh.writeTo(baos) or baos.flush() or baos.close()$";
							System.out.println("Exception in message/else - dh.writeTo(baos) or baos.flush() or baos.close()......");
							e.printStackTrace();
						}
					}
					catch(Exception e)
					{
						errorMessage = errorMessage + "\n\t$ERROR : message/else - p.getDataHandler()$";
						System.out.println("Exception in message/else - p.getDataHandler......");
						e.printStackTrace();
					}
				}
			}

			else if( part.isMimeType("application/*") || part.isMimeType("image/*") || part.isMimeType("audio/*")|| part.isMimeType("video/*") || part.isMimeType("x-url/*")|| part.isMimeType("java/*") )
			{
				// Parts of any type not listed in the branches above add nothing to the body or
				// the attachment lists.
				extractAttachments(part);
			}
			// Runs after every part at every depth, so the record always holds the body
			// accumulated so far and the top-level call leaves the complete text.
			currentMailMessageInfo.setHtmlMailContent(htmlMailContent) ;
			currentMailMessageInfo.setMailContent(mailContent) ;
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Records one binary part, either as an inline image or as a regular attachment. Inline
	 * handling applies only when an HTML text part has already been seen in this message and the
	 * part has a Content-ID and an image Content-Type; otherwise a part with a file name becomes a
	 * regular attachment with its size and, up to the size cap, its stream.
	 */
	public void extractAttachments(Part ep)
	{
		ATTACH_PROPER = 1 ;
		String filename = null ;
		int fileSize = 0;

		BufferedInputStream bis = null;
		BufferedInputStream nbis = null;
		
		try
		{
			filename = ep.getFileName();
			boolean success = false ;

			if( msgContainsHtml.equals("Yes") )
			{
				String[] contentIds = ep.getHeader("Content-ID");
				if( contentIds != null )
				{
					InputStream is = ep.getInputStream();
					bis = new BufferedInputStream(is, buflen);
					String[] contentTypes = ep.getHeader("Content-Type");
					String[] contentLoc = ep.getHeader("Content-Location");
					if( contentTypes != null && contentTypes.length > 0 )
					{
						String contentType = contentTypes[0];
						if( contentType.indexOf("image") != -1 )
						{
							if( contentIds != null && contentIds.length > 0 )
							{
								String id = contentIds[0];
								// Without a file name, one is built from the Content-ID:
								// "<img1.x@y>" with image/png gives "img1.png" (the text between
								// "<" and the first "."), or "inline" plus the extension when the
								// id has no dot.
								int idStartIndex = id.indexOf("<");
								int idEndIndex = id.indexOf(">");
								int dotIndex = id.indexOf(".") ;
								if( filename == null )
								{
									if( dotIndex != -1 )
									{
										filename = id.substring(idStartIndex+1,dotIndex);
									}
									else
									{
										filename = "inline";
									}
									if( contentType.indexOf("jpeg") != -1 )
									{
										filename = filename + ".jpg" ;
									}
									else if( contentType.indexOf("gif") != -1 )
									{
										filename = filename + ".gif" ;
									}
									else if( contentType.indexOf("png") != -1 )
									{
										filename = filename + ".png" ;
									}
								}
								// The Content-ID becomes a cid reference, so "<img1.x@y>" becomes
								// "cid:img1.x@y".
								id = "cid:" + id.substring(idStartIndex+1,idEndIndex);
								// The image counts as inline only when the HTML refers to it:
								// anywhere in the current alternative's hmc, or in quotes in the
								// accumulated HTML body, as in src="cid:img1.x@y".
								if( (hmc != null && hmc.indexOf(id) != -1) || (htmlMailContent != null && htmlMailContent.indexOf("\""+id+"\"") != -1) )
								{
                                    // Puts a backslash before each "$" in the key, so "cid:a$b"
                                    // becomes "cid:a\$b"; the next step does the same for "*".
                                    if(id.indexOf("$") != -1)
									{
										String[] ids = id.split("\\$");
										int len = ids.length;
										id = "";
										for(int i=0;i<len;i++)
										{
											if(i!=0)
											{
										     	id = id + "\\$";
											}
											id = id + ids[i];
										}
									}
									id = id.replaceAll("\\*","\\\\*");
									// Backslashes are removed from the file name before the
									// duplicate check, and the stored mapping value escapes "$"
									// the same way, so "a$b.png" maps as "a\$b.png".
									filename = filename.replaceAll("\\\\","");
									filename = checkInlineDuplication( filename );//Chk for same inlineattch in htmlmlctnt
									String regfileName = filename.replaceAll("\\$","\\\\\\$");
									try
									{
										inlineIdNameMapper.put(id,regfileName);
										inlineAttachmentsVec.addElement(filename);
										inlineAttachedFilesHash.put(filename,bis);
										msgContainsInline = "Yes" ;
										success = true ;
									}
									catch(Exception e)
									{
									}
								}
								else
								{
									success = false ;
								}
							}
							// Content-Location is a second way an image can be referenced;
							// newlines and "\r\t" pairs from folded headers are removed before
							// matching.
							String contentLocation = null ;
							if( contentLoc != null  && contentLoc.length > 0 )
							{
								contentLocation = contentLoc[0] ;
								contentLocation = contentLocation.replaceAll("\n","");
								contentLocation = contentLocation.replaceAll("\r\t","");
							}	
							// A location match requires the value in quotes in either hmc or the
							// accumulated HTML body.
							if( contentLocation != null && ( (hmc != null && hmc.indexOf("\""+contentLocation+"\"") != -1) || (htmlMailContent != null && htmlMailContent.indexOf("\""+contentLocation+"\"") != -1) ) )
							{
								try
								{
									inlineIdNameMapper.put(contentLocation,contentLocation);
									inlineAttachmentsVec.addElement(contentLocation);
									// When the cid branch already stored the first stream, a fresh
									// one is opened so the two map entries do not share a stream.
									if( success )//Just used to say that  Inputstream is already extracted
									{
										InputStream is1 = ep.getInputStream();
										nbis = new BufferedInputStream(is1, buflen);
									}
									inlineAttachedFilesHash.put(contentLocation,nbis);
									msgContainsInline = "Yes" ;
									success = true ;
								}
								catch(Exception e){}
							}
						}
					}
				}
			}
			// A part not taken as inline and carrying a file name becomes a regular attachment and
			// sets msgContainsAttachments.
			if( !success && filename != null && !filename.equals("") )
			{
				msgContainsAttachments = "Yes";
				// The name is decoded, stripped of any path and given ".txt" if it ends in a
				// script extension: "C:\docs\run.php" becomes "run.php.txt".
				filename = MimeUtility.decodeText(filename);
				filename = filterFileName( filename );
				filename = processFileName( filename );
				try
				{
					// The size is recorded even when the part is over the cap and its stream is
					// skipped.
					fileSize = ep.getSize();
					attachedFileSizesHash.put(filename,fileSize);

					if( fileSize <= MAXFILEATTACHMENTSIZE)
					{
						InputStream is = null;
						try
						{
							is = ep.getInputStream();
							bis = new BufferedInputStream(is, buflen);
							//a HashTable with <filename,inputsteam> to be captured for inline msg and displaying in report
							if( attachedFileNamesVec.contains(filename) )
							{
								// A repeated name drops the earlier entry and re-adds the name at
								// the end, so only the latest part of that name is kept and a note
								// goes into errorAttachment.
								attachedFileNamesVec.removeElement(filename);
								attachedFilesHash.remove(filename);
								errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - file of same name attached again - Hence Storing latest one - filename : " + filename + " - fileSize : "+ fileSize + " $";
							}
							attachedFileNamesVec.addElement(filename);
							attachedFilesHash.put(filename,bis);
						}
						catch(java.io.IOException ioe)
						{
							errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - ep.getInputStream() - filename : " + filename + " - fileSize : "+ fileSize + " $";
							System.out.println("java.io.IOException");
							System.out.println("Exception in getting file content - ep.getInputStream()......");
							ioe.printStackTrace();
						}
						catch(javax.mail.MessagingException me)
						{
							errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - ep.getInputStream() - filename : " + filename + " - fileSize : "+ fileSize + " $";
							System.out.println("javax.mail.MessagingException");
							System.out.println("Exception in getting file content - ep.getInputStream()......");
							me.printStackTrace();
						}
						catch(Exception e)
						{
							errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - ep.getInputStream() - filename : " + filename + " - fileSize : "+ fileSize + " $";
							System.out.println("Exception in getting file content - ep.getInputStream()......");
							e.printStackTrace();
						}						
					}
					else
					{
						errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - fileSize is > "+MAXFILEATTACHMENTSIZE+" bytes - Hence NOT Extracting - filename : " + filename + " - fileSize : "+ fileSize + " $";
						System.out.println("fileSize is > than "+MAXFILEATTACHMENTSIZE+" bytes -  Hence NOT Processing");
					}					
				}
				catch(javax.mail.MessagingException me)
				{
					errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - fileSize - ep.getSize() - filename : " + filename + " $";
					System.out.println("javax.mail.MessagingException");
					System.out.println("Exception in getting fileSize - ep.getSize()......");
					me.printStackTrace();
				}
				catch(Exception e)
				{
					errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - fileSize - ep.getSize()$";
					System.out.println("Exception in getting fileSize - ep.getSize()......");
					e.printStackTrace();
				}				
			}
			else
			{
				errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - Unrecognised Attachment - filename is null or empty$";
			}
		}
		catch(javax.mail.MessagingException me)
		{
			errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - ep.getFileName()$";
			System.out.println("javax.mail.MessagingException");
			System.out.println("Exception in getting filename - ep.getFileName()......");
			me.printStackTrace();
		}
		catch(Exception e)
		{
			errorAttachment = errorAttachment + "\n\t$ERROR : extractAttachments - ep.getFileName()$";
			System.out.println("Exception in getting filename - ep.getFileName()......");
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(bis != null)
					bis.close();
				if(nbis != null)
					nbis.close();
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}
	}


}
