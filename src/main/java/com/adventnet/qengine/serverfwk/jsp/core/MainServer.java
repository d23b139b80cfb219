/*
 * Starts a socket server on a port read from a runtime properties file, hands each accepted
 * connection to a RequestProcessor on its own thread, and prepares the working environment before
 * it accepts anything. main reads key/value arguments and qeruntime.properties, stores the ports
 * and flags in static fields and system properties, and only then constructs MainServer, whose
 * constructor binds to mainserver_port. Unless isRBM is set, the constructor calls
 * QELController.callWieldCheck, builds database tables, runs a one-time suite migration guarded by
 * a properties key, and creates a default suite with a load test, all before the accept thread
 * starts. The static serverSocket is shared with notifyShutDown and the JVM shutdown hook, which
 * close it to end the accept loop. Static helpers also start a MySQL daemon and create a database
 * by running external commands, and a nested thread starts the tray icon.
 */
package com.adventnet.qengine.serverfwk.jsp.core;

import com.adventnet.qengine.common.util.DBConnectionHandler;
import com.adventnet.qengine.common.util.QEDBTableUtil;
import com.adventnet.qengine.common.util.QELController;
import com.adventnet.qengine.common.util.SuiteMigrator;
import com.adventnet.qengine.server.startup.QETrayIconUtils;
import com.adventnet.qengine.serverfwk.httpproxy.core.RequestProcessor;
import com.adventnet.qengine.serverfwk.util.WebDataUtil;
import com.adventnet.testtools.common.util.FileUtil;
import com.adventnet.testtools.common.util.GenericUtil;
import com.adventnet.testtools.common.util.ReplaceVariables;
import com.adventnet.testtools.common.util.XMLDataReader;
import com.adventnet.testtools.common.util.XMLDataWriter;
import com.adventnet.testtools.common.util.XMLNode;
import com.adventnet.testtools.server.util.QEngineEnvironmentChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MainServer implements Runnable
{

    /**
     * Created in the constructor only when isRBM is false; checkAndCreateMySuite gets its
     * connection from it inside a try, so with no handler the insert step fails and is only
     * printed.
     */
    DBConnectionHandler dbHandler=null;
    /**
     * Static so that notifyShutDown and the shutdown hook can reach it through the class; each new
     * MainServer replaces it.
     */
    static ServerSocket serverSocket = null;
    static  String serverName = null;
    Thread serverThread = null;
    /**
     * main overwrites this with the wsport value, or "7001", before the server is constructed.
     */
    public static String webserver_port="8080";//No I18n
    /**
     * main sets this from qeport, falling back to 5001, before the constructor binds to it.
     */
    public static int mainserver_port=4444;
    static boolean withissuemanager=false;
    /**
     * Read once per instance and can be null; only createprojFile uses it, as the root for the
     * template copy paths.
     */
    String testDir= System.getProperty("test.dir");//No i18n
    /**
     * These three flags are set by createNewLoadTest to record which file blocked a name, and
     * nothing shown resets them.
     */
    boolean loadtestExist=false;
    boolean profileExist=false;
    boolean wkloadExist=false;
    /**
     * Set by main when an RBM argument is given; the constructor then skips all database and suite
     * setup.
     */
    public static boolean isRBM = false;

    public static ServerSocket getServerSockInstance(){
        return serverSocket;
    }
    /**
     * The thread is created early but started last, so no client is accepted until setup finishes;
     * if the port is taken, the ServerSocket constructor throws out of main and no thread starts.
     */
    public MainServer() throws Exception
    {
        // The hook is registered before the socket exists, but it only runs at JVM exit, by which
        // time serverSocket is normally set.
        registerForShutDown();
        serverThread=new Thread(this);
        serverSocket=new ServerSocket(mainserver_port);
        System.out.println("QEngine server started in "+mainserver_port+" , Connect clients now ");//No I18n
        // ServerSocket(port) binds to the wildcard address, so serverName holds the any-local
        // address rather than a specific interface.
        InetAddress iaddr=serverSocket.getInetAddress();
        serverName = iaddr.getHostAddress();
        String[] arg=new String[0];

        if(!isRBM)
        {
            System.out.println("Before calling wieldCheck in MainServer class");

            dbHandler=new DBConnectionHandler();
         QELController qecltrl=QELController.getInstance();
         qecltrl.callWieldCheck();

          System.out.println("After calling wieldCheck in MainServer class");
          // The three steps run in order; an exception escaping one skips those after it, is only
          // printed, and the server still starts.
          try {
              createQEDB();
              checkAndDoMigration();

              checkAndCreateMySuite();

          }
          catch(Exception tex)
          {
            tex.printStackTrace();
          }
        }
       
        serverThread.start();
    }
    
    /**
     * All table creation is delegated to QEDBTableUtil.
     */
    private void createQEDB(){
        QEDBTableUtil qeUtil = new QEDBTableUtil();
        qeUtil.generateQEDBAndTables();
    }


    /**
     * Runs the suite migration at most once per installation: the qengine65migration key in
     * conf/qengine.properties marks it as done, and is written only after do6500SuiteMigration
     * returns normally, so a failed migration is retried on the next start.
     */
    private void checkAndDoMigration(){
        Properties prop=new Properties();
        FileInputStream inStream=null;
        FileOutputStream fo=null;
        try{
            String testDir= System.getProperty("test.dir");//No i18n
            if(testDir==null)
            {
                testDir=".";
            }
            inStream=new FileInputStream(new File(GenericUtil.getTestDir()
                +File.separator+"conf"+File.separator+"qengine.properties"));
            // If the properties file is missing, the exception is printed and the migration is
            // skipped for this start.
            prop.load(inStream);
            // The input stream is closed before the same file is opened for writing; the finally
            // block's second close has no further effect.
            inStream.close();
            if(!prop.containsKey("qengine65migration")){//No I18n
                SuiteMigrator sm=new SuiteMigrator();
                sm.do6500SuiteMigration();
                prop.put("qengine65migration","completed");//No i18n
                fo=new FileOutputStream(new File(GenericUtil.getTestDir()
                    +File.separator+"conf"+File.separator+"qengine.properties"));
                // store rewrites the whole file with every loaded key plus the new one.
                prop.store(fo,null);
                fo.close();
                prop=null;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            try{
                if(inStream!=null){
                    inStream.close();inStream=null;
                }
                if(fo!=null){
                    fo.close();fo=null;
                }
            }
             catch(Exception e){
            e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Creates the demo suite "MySuite" when no MySuite.proj file exists: it builds the project
     * file and folders, inserts the suite and its owner privilege into qeDB, then creates
     * "MyLoadTest".
     */
    public void checkAndCreateMySuite()
    {
        boolean projExist=false;
        boolean projFile=false;
        boolean alreadyExist=false;
        Statement stm=null;
        Connection con=null;
        // The match is case-insensitive, so an existing mysuite.proj also counts as present.
        projExist=doesProjectExist("MySuite");
        if(!projExist){
            System.out.println("Check1: Going to set out the properties");
            Properties propSuiteName=new Properties();
            propSuiteName.put("suiteName","MySuite");
            propSuiteName.put("applicationName","LoadTesting Demo");
            propSuiteName.put("applicationVersion","");
            propSuiteName.put("applicationHomeDir","");
            projFile=createprojFile(propSuiteName);
            String suite_name="MySuite";
            String query=null;
            try{
                con=dbHandler.getConnection("qeDB");//NO I18N
                stm=con.createStatement();
                /**
                 * Adds the new suite with admin as its author and owner
                 * */
                query="insert into suiteinfo(SUITE_NAME,WORKSPACE_NAME,AUTHOR)values(\""+suite_name+"\",\""+"AdventNetQEngine"+"\",\""+"admin"+"\")";//No I18n
                stm.executeUpdate(query);
                // The privileges table name carries the workspace suffix, matching the
                // WORKSPACE_NAME value inserted in both rows.
                query="insert into suiteprivileges_AdventNetQEngine(USER_NAME,SUITE_NAME,SUITE_PRIVILEGE,WORKSPACE_NAME)values(\""+"admin"+"\",\""+suite_name+"\",\""+"owner"+"\",\""+"AdventNetQEngine"+"\")";//No I18n
                stm.executeUpdate(query);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if(stm !=null)
                    {
                        stm.close();stm=null;
                    }
                    if(con !=null)
                    {
                        con.close();con=null;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Runs after the finally block whether or not the inserts succeeded.
            createNewLoadTest("MyLoadTest","MySuite");
          }
        else{
            alreadyExist=false;
        }
        
       
    }



   /**
    * Builds three paths under projects/<suite>/webperfcases, e.g. for "MyLoadTest" in "MySuite":
    * tests/MyLoadTest.tst, profiles/MyLoadTest.pfl and workloads/MyLoadTest.wld; it returns
    * "SUCCESS" or a string starting with "FAILURE".
    */
   public String  createNewLoadTest(String loadTestName,String suiteName)
    {
         String result="FAILURE";

        File loadtestfile=new File(GenericUtil.getTestDir()
        +File.separator+"projects"+File.separator+suiteName+File.separator+"webperfcases"+File.separator+"tests"+File.separator+loadTestName+".tst");//NO I18N
        File profilefile=new File(GenericUtil.getTestDir()
        +File.separator+"projects"+File.separator+suiteName+File.separator+"webperfcases"+File.separator+"profiles"+File.separator+loadTestName+".pfl");//NO I18N
        File wkloadfile=new File(GenericUtil.getTestDir()
        +File.separator+"projects"+File.separator+suiteName+File.separator+"webperfcases"+File.separator+"workloads"+File.separator+loadTestName+".wld");//NO I18N

        // The name counts as taken when any of the three files exists, and the result names the
        // first one found, e.g. "FAILURELoad Test  with this name already exists...".
        if(loadtestfile.exists() || profilefile.exists() || wkloadfile.exists()){
            if(loadtestfile.exists()){
                loadtestExist=true;
                result=result+"Load Test ";//No I18n
            }
            else if (profilefile.exists()){
                profileExist=true;
                result=result+"Profile ";//No I18n
            }
            else if(wkloadfile.exists()){
                wkloadExist=true;
                result=result+"Workload ";//No I18n
            }
            result=result+" with this name already exists. Kindly configure a new name for the loadtest.";//No I18n
            System.out.println("Load Test Already exist ");//No I18n
            return result;

        }
        System.out.println("Inside createNewLoadTest if");//No I18n

        try{
        	System.out.println("Inside createNewLoadTest try");//No I18n
        	// Each parent folder is created on demand, then an empty file; only the .tst file gets
        	// contents, the profile and workload files stay empty.
        	if(!loadtestfile.getParentFile().exists())
        	{
        		loadtestfile.getParentFile().mkdirs();
        	}
        	loadtestfile.createNewFile();
        	if(!profilefile.getParentFile().exists())
        	{
        		profilefile.getParentFile().mkdirs();
        	}
        	profilefile.createNewFile();
        	if(!wkloadfile.getParentFile().exists())
        	{
        		wkloadfile.getParentFile().mkdirs();
        	}
        	wkloadfile.createNewFile();
        	Properties loadTestProp = new Properties();
        	loadTestProp.put("qeversion","6.8");//No I18N
        	loadTestProp.put("profilename",loadTestName);//No I18N
        	loadTestProp.put("casename",loadTestName);//No I18N
        	loadTestProp.put("workloadname",loadTestName);//No I18N
        	// The paths use the $PROJECTHOME placeholder so the test points at its profile and
        	// workload relative to the project folder.
        	loadTestProp.put("profilepath","$PROJECTHOME/webperfcases/profiles/"+loadTestName+".pfl");//No I18N
        	loadTestProp.put("workloadpath","$PROJECTHOME/webperfcases/workloads/"+loadTestName+".wld");//No I18N
        	// If this throws, the three files already exist, so a later call with the same name
        	// gets the "already exists" result instead.
        	saveLoadTestCaseProperties(suiteName,loadTestName,loadTestProp);
        	return "SUCCESS";
        } catch(Exception e)
        {
        	System.out.println("The exception"+e);//No I18N
        }
        // Reached only when an exception was caught above.
        return "FAILURE";

    }


    /**
     * Writes ltProp into the .tst file of the given suite and load test, replacing any existing
     * contents.
     */
    public void  saveLoadTestCaseProperties(String suiteName,String loadTestName,Properties ltProp)
        {
            String ltPath=null;
             // If either name is null, ltPath stays null, new File(null) throws a
             // NullPointerException, and the catch below prints it and throws it on.
             if(loadTestName!=null && suiteName!=null)
             {
                 ltPath=GenericUtil.getTestDir()
            +File.separator+"projects"+File.separator+suiteName+File.separator+"webperfcases"+File.separator+"tests"+File.separator+loadTestName+".tst";
             }
            FileOutputStream fos=null;
            try{
                File ltFile=new File(ltPath);
                fos =new FileOutputStream(ltFile);
                ltProp.store(fos,"");
            }
            catch(Exception ex){
                ex.printStackTrace();
                throw new RuntimeException(ex);//createNewLoadTest then returns FAILURE
            }
            finally{
                try{
                    if(fos!=null)
                    {
                        fos.close();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }


    /**
     * Lists the projects folder and returns true on the first case-insensitive match of
     * "<name>.proj", e.g. "MySuite" matches "mysuite.proj"; a missing projects folder gives false.
     */
    boolean doesProjectExist(String projectName)
    {
        boolean status=false;
        String projName=projectName+".proj";//No i18n
        File f=new File(GenericUtil.getTestDir()+File.separator+"projects");//No i18n
        System.out.println("Check1: File Path Name : " +f.getAbsolutePath());
        if(f.exists())
        {
            String[] projectsFiles=f.list();
            for(int i=0;i<projectsFiles.length;i++)
            {
                if(projName.equalsIgnoreCase(projectsFiles[i]))
                {
                    status=true;
                    break;
                }
            }
        }
        else{System.out.println("projects Directory does not exist");}//No i18n
        return status;
    }

     /**
      * Copies template/default.proj to projects/<name>.proj, sets the application_properties
      * attributes from projProp, writes the XML back, creates the project subfolders, and fills in
      * PROJECTNAME in two conf files; it returns false when the copy, the XML write or the
      * substitution fails.
      */
     boolean createprojFile(Properties projProp){
        String projectName=(String)projProp.get("suiteName");
        boolean copyProjFile=FileUtil.doFileCopy(testDir+File.separator+"template"+File.separator+"default.proj",testDir+File.separator+"projects"+File.separator+projectName+".proj");//No i18n
        if(copyProjFile){
            String projFile=GenericUtil.getTestDir()+File.separator+"projects"+File.separator+projectName+".proj";//No i18n
            File f=new File(projFile);
            if(f.exists()){
                System.out.println("Check1: Yes the file check done in createProjFile");
                XMLDataReader reader= new XMLDataReader(f.getPath(),false);
                XMLNode rootNode=reader.getRootNode();
                Vector childVec=rootNode.getChildNodes();
                XMLNode applicationNode=null;
                for(Enumeration en=childVec.elements();en.hasMoreElements();){
                    XMLNode appNode=(XMLNode)en.nextElement();
                    // If the template has no application_properties child, applicationNode stays
                    // null and the setAttribute calls below throw out of this method.
                    if(appNode.getNodeName().equals("application_properties")){applicationNode=appNode;break;}//No i18n
                }
                // Empty strings are not null, so applicationVersion "" and applicationHomeDir ""
                // are still written as empty attributes.
                if(projProp.get("suiteName")!=null)applicationNode.setAttribute("projectname",projProp.get("suiteName"));//No i18n
                if(projProp.get("applicationName")!=null)applicationNode.setAttribute("appname",projProp.get("applicationName"));//No i18n
                if(projProp.get("applicationVersion")!=null)applicationNode.setAttribute("appversion",projProp.get("applicationVersion"));//No i18n
                if(projProp.get("applicationHomeDir")!=null)applicationNode.setAttribute("apphome",projProp.get("applicationHomeDir"));//No i18n

                try{
                    // Only the writer's construction is done here and the object is not kept; an
                    // exception from it returns false before any folder is made.
                    XMLDataWriter writer=new XMLDataWriter(projFile,rootNode);
                }catch(Exception ex){
                    System.out.println(" Exception while writing "+projectName+".proj file");
                    return false;
                }

                byte[] b=null;
                String[] dirArray={"bin","conf","perfcases","testcases","webscripts","usersrc","testing","webperfcases"};//No i18n
                File dir=null;
                for(int k=0;k<dirArray.length;k++){
                    dir=new File(GenericUtil.getTestDir()+File.separator+"projects"+File.separator+projectName+File.separator+dirArray[k]);
                    if(!dir.exists()){
                        dir.mkdirs();
                        // Template files are copied only when conf did not exist before, so an
                        // existing conf folder is never overwritten.
                        if(dirArray[k].equalsIgnoreCase("conf")){//No i18n
                            copyTemplateFiles(projectName);
                        }
                    }
                }
                try{
                    String destination=GenericUtil.getTestDir()+File.separator+"projects"+File.separator+projectName+File.separator+"conf"+File.separator;//No i18n
                    Hashtable hash=new Hashtable();
                    hash.put("PROJECTNAME",projectName);
                    WebDataUtil util=new WebDataUtil();
                    ReplaceVariables rpv=new ReplaceVariables(util);
                    // Both files come from the template copy into conf; each PROJECTNAME variable
                    // in them is replaced with the project name.
                    rpv.replaceTestVariables(destination+"DB_params.conf", hash);
                    rpv.replaceTestVariables(destination+"testenv.xml",hash);//No i18n
                    // copyProjFile is true at this point; the final return is reached only when
                    // the copy failed or the copied file is not found.
                    return copyProjFile;
                }catch(Exception en){System.out.println(" Error While writing DB_params.conf and autotest.properties"+en);en.printStackTrace();return false;}

            }
        }
        return copyProjFile;
    }

    /**
     * Copies every entry of the template folder into the project's conf folder except excluded
     * names: default.proj and anything ending in "interfaces" by suffix, and the three report
     * folders by case-insensitive equality, so "WPReports" is also skipped.
     */
    void copyTemplateFiles(String projectname)
        {
            String source=GenericUtil.getTestDir()+File.separator+"template"+File.separator;//No i18n
            String destination=GenericUtil.getTestDir()+File.separator+"projects"+File.separator+projectname+File.separator+"conf"+File.separator;//No i18n
            File sourceDir=new File(source);
            // File.list returns null when the template folder is missing or not a directory, and
            // the loop below then throws.
            String[] sourceFiles=sourceDir.list();
            for(int i=0;i<sourceFiles.length;i++)
            {
                if(!sourceFiles[i].endsWith("default.proj") && !sourceFiles[i].endsWith("interfaces") && !sourceFiles[i].equalsIgnoreCase("wpreports") && !sourceFiles[i].equalsIgnoreCase("wspreports") && !sourceFiles[i].equalsIgnoreCase("wfreports")){
                    boolean flag=FileUtil.doFileCopy(source+sourceFiles[i],destination+sourceFiles[i]);//No i18n
                }
            }

        }



    /**
     * Accept loop: each connection gets its own RequestProcessor thread, so one slow client does
     * not block the rest. An IOException, including the one raised when notifyShutDown or the
     * shutdown hook closes the socket, ends the loop; any other exception is printed and accepting
     * continues.
     */
    public void run()
    {
        while(true){
            try{
                Socket clientSocket = serverSocket.accept();
                RequestProcessor  requestProcessor= new RequestProcessor(
                    clientSocket);
                Thread thread=new Thread(requestProcessor);
                thread.start();
            }
            catch(IOException e){
                System.out.println("Accept failed IO Exception.");//No I18n
                e.printStackTrace();
                break;
            }
            catch (Exception e)
            {
                System.out.println("Accept failed.");//No I18n
            }
        }
    }
    public static void main(String[] args) throws Exception
    {
        Hashtable argsTable = new Hashtable();
        if(args.length > 0)
        {
        	System.out.println("Inside args.length "+args.length);//No I18n
            // Help is recognised only as the first argument, and the JVM exits before any other
            // setup.
            if(args[0].equalsIgnoreCase("--help") || args[0].equalsIgnoreCase("-help") )//No I18n
            {
            	System.out.println("\n"+"Usage:StartWebTestServer.bat/sh \n");//No i18N 
				System.out.println("You can change the server and webserver port by editing setCommonEnv.bat/sh file present under bin directory"+"\n");//No I18n
				System.exit(0);
            	
            }
            // Arguments are read as key/value pairs, and a last key without a value gets "". For
            // example, "RBM x" or "RBM" gives the key RBM; only the key is checked.
            for(int i=0;i<args.length;i=i+2){
            	System.out.println("Inside main for loop");//No I18n
                argsTable.put(args[i],i+1<args.length?args[i+1]:"");
            }        	
        }
        
        // RBM mode is decided here, before ports are read, so the webserver port branch below and
        // the constructor both see it.
        if(argsTable.containsKey("RBM"))
        {
            System.setProperty("RBM","true");
            isRBM = true;
            new QEngineEnvironmentChecker(true);
        }
 		
      //Dynamic port setup for QENGINE Server
      	Properties portProp = new Properties();
			// If this file is missing, the exception is printed and portProp stays empty, so both
			// ports fall back to their defaults.
			String portFilePath = GenericUtil.getTestDir()+File.separator+"conf"+File.separator+"qeruntime.properties";//No i18n
      	
      	FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(portFilePath));
			portProp.load(fis);
		} catch (Exception e) {
			System.out.println("[ Warning ] [ File qeruntime.properties not exists]");//No i18n
			e.printStackTrace(); //No i18n
		}
		finally {
			try {
				if(fis != null) {
					fis.close(); fis = null;
				}
			} catch(Exception ex) {
				//No Op
			}
			
		}
      	
      		
      //User specific QENGINE server ports  
      	String server_port = portProp.getProperty("qeport");//No i18n
      	
      	//If its not specified by user, by default qeport = 5001 will be used.
      	if(server_port == null)
      	{
      		server_port = "5001";//No i18n
      	}
      	
      	try
      	{
      		// A non-numeric value also falls back, e.g. qeport=abc gives 5001 while qeport=6001
      		// gives 6001.
      		mainserver_port = Integer.parseInt(server_port);
      	}
      	catch(Exception ex)
      	{
      		mainserver_port = 5001;
      	}
      		
		// The same port is published under two property names for readers that use either one.
		System.setProperty("QE_PORT",String.valueOf(mainserver_port));//No i18n
      	System.setProperty("mainserver.port",String.valueOf(mainserver_port));//No i18n
      	
      	
      //User specific QENGINE WebServer ports
      	String wserver_port = portProp.getProperty("wsport");//No i18n
      	
      	//Default webserver.port value can be set here
      	if(wserver_port == null)
      	{
      		wserver_port ="7001";//No i18n
      	}
				
		webserver_port = wserver_port;
		//Do Not overide the system property if RBM is running in standalone mode
		if(!isRBM)
		{
	      	// In normal mode, the file's wsport or 7001 becomes webserver.port.
	      	System.setProperty("webserver.port",webserver_port);//No i18n
		}
		else
		{
			// In RBM mode the file's value goes to rbm.webserver.port and webserver_port takes the
			// existing webserver.port property; if that property is unset, the value is null and
			// setProperty throws a NullPointerException out of main.
			System.setProperty("rbm.webserver.port",webserver_port);//No i18n
			webserver_port = System.getProperty("webserver.port");//No i18n
			System.setProperty("webserver.port",webserver_port);//No i18n
		}
		//userAdministration
		boolean userAdministration = false;
		if(portProp.containsKey("useradministration"))//No i18n
		{
			// Boolean.valueOf is true only for "true" in any case, so any other value, e.g. "yes",
			// turns user administration off.
			userAdministration = Boolean.valueOf((String)portProp.get("useradministration"));//No i18n
		}
		else
		{
			userAdministration = false;
		}		
		// Set on EventProcessor before the server exists, so request handling sees it from the
		// first connection.
		EventProcessor.userAdministration = userAdministration;

		try {
			
			File logdir = new File(GenericUtil.getTestDir()+File.separator+"logs");
			if(!logdir.exists()) {
				System.out.println("logdir does not exists");//No i18n
			}
			
			// mkdirs runs whether or not the folder existed; the message above is only
			// informational.
			logdir.mkdirs();
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
      
        // The constructor starts the accept thread, which is not a daemon, so the JVM keeps
        // running after main returns.
        MainServer mainserver=new MainServer();

    }


    /**
     * This api should be called to notify main-server about shutdown
     */
    public static void notifyShutDown()
    {
      try
      {
        EventProcessor.notifyShutDown();
        ServerSocket ss = MainServer.getServerSockInstance();
        ss.close();
      }
      catch (Exception ex)
      {
        System.out.println("Exception in Shutdown " + ex.getMessage());//No I18n
      }
        
    }

    /**
     * At JVM exit the hook closes the static socket; if the constructor failed before assigning
     * it, the null socket gives an exception that is only printed.
     */
    public void registerForShutDown(){
        Runtime r= Runtime.getRuntime();
        r.addShutdownHook(new Thread(){
            public void run(){
                try{
                    System.out.println("RBM Stopped");//No i18n
                    MainServer.serverSocket.close();
                    System.out.println("RBMServer Shutdown");//No i18n
                }catch (Exception x){
                    x.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes sure a MySQL daemon is running, then creates dbName with mysqladmin. On Windows it
     * connects over TCP to port 6033 on dbHostName; on Linux and SunOS it uses the socket file
     * under <mysqlHome>/data and ignores the host name.
     */
    public static void setupDatabase(String dbName, String dbHostName) {

         try {


            String createDBCmd = new String();
            String osName = GenericUtil.getServerOS().toLowerCase();

            String qeHomeDir = System.getProperty("test.dir");//No I18N

            if(qeHomeDir == null) qeHomeDir = ".";//No i18n
		    String mySqlHome = System.getProperty("mysql.home");//No I18N
		    if(mySqlHome == null)
            {
                mySqlHome = qeHomeDir + File.separator + "mysql";//No I18N
            }

            startMysql(qeHomeDir, mySqlHome, dbHostName);
            System.out.println("mysql deamon started");//No i18n

            // For Windows Machine : Command to create data base
            if( osName.startsWith("windows"))
            {
                createDBCmd = mySqlHome + "/bin/mysqladmin -P 6033 -u root -h "+dbHostName+" create "+ dbName;//No i18n
                System.out.println("Create DB Command " + createDBCmd);//No i18n
            }

            // For Linux Machine
            if( osName.startsWith("linux"))
            {
                createDBCmd = mySqlHome + "/bin/mysqladmin -u root --socket="+mySqlHome+"/data/mysql.sock create "+ dbName;//No i18n
                System.out.println("Create DB Command " + createDBCmd);//No i18n
            }
            
             // For any other OS createDBCmd stays empty, and Runtime.exec rejects an empty command
             // with an IllegalArgumentException, which the catch below prints.
             if( osName.startsWith("sunos"))
            {
                createDBCmd = mySqlHome + "/bin/mysqladmin -u root --socket="+mySqlHome+"/data/mysql.sock create "+ dbName;//No i18n
            }

            // waitFor blocks until mysqladmin exits; the one-second pause follows, and the success
            // line does not read the exit code.
            Process pr = Runtime.getRuntime().exec(createDBCmd);
            pr.waitFor();
            Thread.sleep(1000);
            System.out.println(dbName + " : DB Created Successfully");//No i18n
        } catch (Exception ex)
        {
            System.out.println("Got an Exception while Creating Database");//No i18n
            System.err.println(ex);
            ex.printStackTrace();
        }
        System.out.println("Create DB Done");//No i18n
    }
  
    
  /**
   * Probes port 6033 on dBServerName first; if a connection succeeds, the daemon is taken to be
   * running and nothing is started. Otherwise it runs an OS-specific StartMySQL script and polls
   * the port.
   */
  public static void startMysql(String qeHomeDir, String mysqlhome, String dBServerName) {
		boolean mysql = false;
		boolean isDemonstarted = false;
		try {
			Socket socket = null;
			try {
				socket = new Socket(dBServerName, 6033);
			} catch (Exception es) {
				
			}
			if (socket != null) {
				socket.close();
				mysql = true;
			}
			if (!mysql) {
				String appPath = qeHomeDir;

				// The slash-to-backslash copies are used only by the Windows commands below.
				appPath = appPath.replace('/', '\\');//No i18n

				String mysqlhometmp = mysqlhome.replace('/', '\\');//No i18n

				String commandToExecute = "";//No i18n
				// The named Windows versions are checked before the generic Windows branch further
				// down, which builds the same command.
				if (System.getProperty("os.name").equalsIgnoreCase("windows nt") || System.getProperty("os.name").equalsIgnoreCase("windows 2000") || System.getProperty("os.name").equalsIgnoreCase("windows xp") || System.getProperty("os.name").equalsIgnoreCase("windows 2003")) {

					commandToExecute = "cmd /c \"\"" + appPath + "\\bin\\StartMySQL\" \"" + mysqlhometmp + "\"\" UsePort";//No i18n

				} else if (System.getProperty("os.name").indexOf("95") >= 0 || System.getProperty("os.name").indexOf("98") >= 0) {

					commandToExecute = "command.com /c \"" + appPath + "\\bin\\StartMySQL\" " + "\"" + mysqlhometmp + "\" UsePort";//No i18n

				} else if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {

					commandToExecute = "cmd /c \"\"" + appPath + "\\bin\\StartMySQL\" \"" + mysqlhometmp + "\"\" UsePort";//No i18n
				} else if (System.getProperty("os.name").startsWith("Linux")) {
					String tmpMysql = null;
                    // Strips a trailing "mysql" and its separator and adds it back, e.g.
                    // "/opt/qe/mysql" becomes "/opt/qe" and then "/opt/qe/mysql"; if mysqlhome
                    // does not end in "mysql", tmpMysql stays null and the path becomes
                    // "null/mysql".
                    if(mysqlhome.endsWith("mysql"))
                    {
                        int pos = mysqlhome.lastIndexOf("mysql");
                        tmpMysql =  mysqlhome.substring(0,pos-1);
                    }
                     tmpMysql = tmpMysql + '/' + "mysql";
					commandToExecute = "sh " + qeHomeDir + '/' + "bin/StartMySQL.sh" + " " + tmpMysql + " UsePort";
                    System.out.println("commandToExecute==> "+commandToExecute);
					
				} else if (System.getProperty("os.name").equals("SunOS")) {
					String tmpMysql = null;
                    if(mysqlhome.endsWith("mysql"))
                    {
                        int pos = mysqlhome.lastIndexOf("mysql");
                        tmpMysql =  mysqlhome.substring(0,pos-1);
                    }
                     tmpMysql = tmpMysql + '/' + "mysql";
                    commandToExecute = "sh " + qeHomeDir + "/bin/StartMySQL.sh" + " " + tmpMysql + " UsePort";
				}

                // The started process is not waited for; readiness is judged only by polling the
                // port.
                Runtime.getRuntime().exec(commandToExecute);
                Thread.sleep(1000);

                // Wait up to five tries for the daemon to accept connections
                for(int count=0; count < 5; count++){

                    try {
                        socket =new Socket(dBServerName, 6033);

                        isDemonstarted = true;
                    }catch (Exception es) {
                        Thread.sleep(1000);
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    if(isDemonstarted)
                    {
                        break;
                    }
                 }

                if(!isDemonstarted)
                {
                    System.err.println("Unable to start Mysql daemon");
                } 
				
			}
		} catch (Exception x) {
			System.err.println(x);
		}

	}  
  
  /**
   * Runs the tray icon setup on its own thread so the caller does not wait for it.
   */
  public static void startTrayIcon() {
		Trayicon tray = new Trayicon();
		tray.start();
	}

	/**
	 * Calls QETrayIconUtils.main with a five-element array of nulls and then serverStarted; any
	 * exception from either is printed as a tray icon interruption.
	 */
	public static class Trayicon extends Thread {
		public void run() {
			try {
				String[] args = new String[5];
				QETrayIconUtils.main(args);                               
                QETrayIconUtils.serverStarted();
			} catch (Exception e) {
				System.err.println("Thread Interrupted : Tray Icon");//No i18n
			}
		}
	}
	
}
