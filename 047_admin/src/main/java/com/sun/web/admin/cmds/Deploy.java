/*
 * Deploys, deletes or lists web applications for one virtual server of a server instance by
 * editing that instance's config/server.xml. main reads the instance root from a system property,
 * and validateArgs parses argv into an options Hashtable and checks the instance directory and the
 * virtual server id. main then either prints the WEBAPP entries, unpacks a war and appends a
 * WEBAPP node (process), or removes a WEBAPP node (deleteWebApplication) and, for a hard delete,
 * the application's directory. After a deploy or delete, reconfigureServer runs the instance's
 * reconfig script unless -n was given. Static fields carry state between these steps: verboseLevel
 * gates every log call, matchFlag selects main's closing message, and newDirCreated_ with
 * changeOwner_ decide whether extracted files change owner. Many failures end the JVM through
 * System.exit instead of returning to the caller.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.UnZips;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instance fields describe the one request being carried out. Static fields hold command-wide
 * settings and results that main and the helper methods share.
 */
public class Deploy {

    /**
     * On deploy, the directory the war is unpacked into. On delete, the on-disk path read back
     * from the matching WEBAPP node. process replaces it with warFileName when that path is a
     * directory.
     */
    public String dirToExtract;

    public String warFileName;

    public String uriPath;

    public String vsId;

    /**
     * Used as the directory name under serverRoot when building the server.xml path and the
     * reconfig script path.
     */
    public String serverInst; //https-<server_id>


    /**
     * Set from a system property at the start of main. Every file path in this class is built from
     * it, so it must be assigned before any other static method runs.
     */
    public static String serverRoot;
    /**
     * Built in main as serverRoot/instance/webapps/vsId with slashes normalised. A -d value equal
     * to it makes the application get its own subdirectory.
     */
    public static String defaultWebappDir;

    /**
     * Platform separator used in every path this class builds, so the same code forms paths on
     * Windows and Unix.
     */
    private static String SLASH = File.separator;

    //Properties for server
    private static String SERVER_ROOT = "com.sun.web.instanceRoot";

    private static String SERVER_XML_FILE = "server.xml";

    private static String CONFIG_DIR = "config";

    private static String WEBXML_DTD_ID = "-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN";
    private static String WEBXML_DTD_RESOURCE = "sun-web-server_6_1.dtd";
    private static final String WEBXML_DTD_DOCLINE =
	"<!DOCTYPE SERVER PUBLIC \"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" \"file://";
    private static final String WEBXML_DTD_DOCLINE2 =
	"/bin/https/dtds/sun-web-server_6_1.dtd\">";



    //
    //0 - Application already deployed at requested URI
    //1 - Application not deployed at requested URI
    //2 - Invalid URI to delete deployed applications

    private static int matchFlag = 1;

    //Options

    private static final String OPTION_VERBOSE = "-V";

    private static final String OPTION_QUIET = "-q";


    /**DTD node names*/

    private static final String WEBAPP = "WEBAPP";

    private static final String SERVER = "SERVER";

    /**
     * Virtual servers are grouped under VSCLASS elements. getVSNode and listVirtualServers
     * therefore walk SERVER, then VSCLASS, then VS, and applications sit as WEBAPP children of a
     * VS.
     */
    private static final String VSCLASS = "VSCLASS";

    private static final String VS = "VS";

    private static final String PROP = "PROPERTY";

    /**
     * URI, PATH and ENABLED are the child names process writes into each new WEBAPP node, and the
     * names getList, getDirToExtract and deleteWebApplication read back with getString.
     */
    private static final String URI = "uri";

    private static final String PATH = "path";

    private static final String ENABLED = "enabled";

    private static final String ID = "id";

    private static final String NAME = "name";

    private static final String VALUE = "value";

    private static final String DOCROOT = "docroot";

    /**
     * Set in main only when mkdirs actually created the extraction directory. process changes file
     * ownership only when this flag and changeOwner_ are both set, so it never touches a directory
     * that existed before this run.
     */
    private static boolean newDirCreated_ = false;

    /**
     * Set by checkUser when the tool runs as root and the instance's configured user is someone
     * else.
     */
    private static boolean changeOwner_ = false;

    /**
     * Value of the User directive read through MagObj. process passes it to MiscUtil.changeOwner.
     */
    private static String instUser = null;

    private static String currentUser = null;

    /**
     * Threshold for both log methods: a message prints only when its level is at most this value.
     * The default 1 shows level-1 messages and hides levels 2 to 4. Zero, from -q or from an
     * unparsable -V value, hides every log call, because all calls use level 1 or higher.
     */
    private static int verboseLevel = 1;

    /**
     * Created in main before validateArgs. Validation already parses server.xml, and getRootNode
     * hands this handler to parseConfig.
     */
    private static DeployXmlErrorHandler deployErrorHandler = null;

    /**
     * Printed after most fatal errors. It is printed with System.out directly in main when no
     * arguments are given, so it appears even when logging is silenced.
     */
    private static final String USAGE =
            "\n"
                    + "Usage:\n"
                    + "wdeploy deploy -u <uri_path> -i <instance> -v <vs_id> [ [-V <verboseLevel>]"
                    + "| [-q] ] [-n] [-d <directory>] <war_file>  \n"
                    + "wdeploy delete -u <uri_path> -i <instance> -v <vs_id> [ [-V <verboseLevel>] | [-q] ]"
                    + " [-n] hard|soft \n"
                    + "wdeploy list -i <instance> -v <vs_id> [ [-V <verboseLevel>] | [ -q] ]\n" ;


    /**
     * Only stores the request. main builds one after validation and the directory checks have
     * passed.
     */
    public Deploy(String uriPath, String warFileName, String dirToExtract,
            String serverInst, String vsId) {
        this.uriPath = uriPath;
        this.warFileName = warFileName;
        this.dirToExtract = dirToExtract;
        this.serverInst = serverInst;
        this.vsId = vsId;
    }




    /**
     * Accepts any string that starts with a slash. For example "/shop" and "/" pass, while "shop"
     * and "" fail.
     */
    private static boolean validateURI(String uri)
    {

        if(uri.startsWith("/"))
        return true;
        else
        return false;
    }

    /**
     * Validates the commandline and parses out all commandline arguments for 'delete',
     * 'deploy' and 'list'
     */
    private static int validateArgs(String[] args, Hashtable options)
    throws Exception {


        // The minimum counts include the action word in args[0]. They only check length; whether
        // -u, -i and -v are actually present is checked after parsing. args[0] is read without a
        // length check because main has already handled an empty argv.
        int minDeployArgs   = 8; //   <deploy> <-u> <uri> <-i> <inst> <-v> <vs_id> <war_file>
        int minDeleteArgs   = 8; //   <delete> <-u> <uri> <-i> <inst> <-v> <vs_id> <hard/soft>
        int minListArgs     = 5; //   <list>   <-i> <inst> <-v> <vs_id>

	    int length			= args.length;
	    
        String dirToExtract = null;
      	int invalid_syntax = 0;
      	String warFileName = null;

        //Must be one of deploy, delete or list
        String option       = args[0];



        // Anything other than the three action words is rejected before any option parsing. The 1
        // returned becomes main's exit status.
        if(!option.equals("deploy") && !option.equals("delete") && !option.equals("list"))
        {
            log(1, "wdeploy: Invalid option - " + option);
            return 1;
        }

        // Stored under "DepOption" so main can branch on the action without reading argv again.
        options.put(new String("DepOption"), option);


        //DEPLOY SYNTAX
        //Syntax checking of the commandline args and error messages for deploy option
        if(option.equals("deploy"))
        {
            if (minDeployArgs > length)
            {
                log(1, "wdeploy deploy: Too few arguments");
                return 1;
            }

            // Options that take a value consume the next element through i += 1. Any other element
            // is a flag or a bare word.
            for(int i = 1; i < length; i++)
            {
                // The same five value options are accepted for every action, even where an action
                // ignores one of them, such as -d for delete.
                if ( args[i].equals("-u") || args[i].equals("-i") || args[i].equals("-v") ||
                     args[i].equals("-d") || args[i].equals("-V"))
                {
                    //Check if any value for the above options is specified
                    if((i + 1) == length)
                    {
                        // A value option in last position has nothing to consume, so validation
                        // fails at once.
                        log(1, "The argument for option " + args[i]
                                + " is not specified");

                        return 1;
                    }
                    else if(args[i+1].startsWith("-"))
                    {
                        // Any value starting with "-" is rejected. This keeps a following option
                        // from being taken as a value, but it also refuses a value such as "-V
                        // -1".
                        log(1, "The value for option " + args[i]
                                    + " is not correct, value cannot start with -");
                        return 1;

                    }
                    else if (args[i].equals("-i"))
                    {
                        // The instance name is normalised to the directory form. For example "-i
                        // web1" is stored as "https-web1", and "-i https-web1" is kept unchanged.
                        String serverInst = args[i+1];
                        if(!serverInst.startsWith("https-"))
                            serverInst = "https-" + args[i+1];
                        options.put(args[i], serverInst);
                    }
                    else if (args[i].equals("-V"))
                    {
                        String strVerbose = args[i+1];
                        try
                        {
                            // verboseLevel changes as soon as -V is seen. Log lines emitted by
                            // earlier arguments in this same loop were already filtered by the old
                            // level.
                            verboseLevel = Integer.parseInt(strVerbose);
                        }
                        catch (NumberFormatException nfe1)
                        {
                            //ignore
                            verboseLevel = 0;
                        }

                            // The parsed level is stored under the "-V" key as an Integer, not as
                            // the original string.
                            options.put(new String( OPTION_VERBOSE ), new Integer(verboseLevel) );

                    }
                    else
                        options.put(args[i], args[i+1]);
                    // Skips the value consumed above so it is not treated as a war file name.
                    i += 1;
                }
                else if ( args[i].equals("-n") )
                {
                    // -n is stored with an empty value because reconfigureServer only tests
                    // whether the key is present.
                    options.put(args[i], "");
                }
                else if ( args[i].equals("-q"))
                {
                    // -q is not stored, and the last of -q and -V wins. "-q -V 2" ends at level 2,
                    // while "-V 2 -q" ends at level 0.
                    verboseLevel = 0;
                }
                else
                {
                    // The first bare argument becomes the war file. Any later bare arguments are
                    // reported and ignored.
                    if(!options.containsKey(new String("warFileName")))
                    {
                        options.put(new String("warFileName"), args[i]);
                        log(1, "The war file name is " + args[i]);
                    }
                    else
                    {
                    	log(1, "Ignoring commandline argument " + args[i]);
                    }
                }
            }

            if(options.containsKey(new String("-d")))
            {
                // A relative -d is resolved against the working directory and stored back in
                // canonical form. main later compares it with defaultWebappDir.
                dirToExtract = (new File((String)options.get("-d"))).getCanonicalPath();
                options.put(new String("-d"),dirToExtract);
            }

            //Check if war file is specified
            warFileName = (String)options.get(new String("warFileName"));
            if(warFileName == null)
            {
            	log(1, "The argument <war_file> is not specified");
                return 1;
            }

            // The war must exist and be a plain file here. process checks existence again before
            // unpacking.
            File f = new File(warFileName);
            if(!f.exists())
            {
            	log(1, "The war file " + warFileName + " doesn't exist.");
                return 1;
            }


            if(f.isDirectory())
            {
            	log(1, "The " + warFileName + " is a directory and not a war file.");
                return 1;
            }
        }


        //DELETE SYNTAX
       //Syntax checking of the commandline args and error messages for delete option
        if(option.equals("delete"))
		{
            // Same length check and option parsing as deploy. The difference is that a bare word
            // must be the delete mode instead of a war file.
            if (minDeleteArgs > length)
            {
            	log(1, "wdeploy delete: Too few arguments");
                return 1;
            }


            for(int i = 1; i < length; i++)
            {
                if (args[i].equals("-u") || args[i].equals("-i") ||args[i].equals("-v") ||
                    args[i].equals("-d") || args[i].equals("-V"))
                {
                    if((i + 1) == length)
                    {
                        log(1, "The argument for option " + args[i]
                                + " is not specified");
                        return 1;
                    }
                    else if(args[i+1].startsWith("-"))
                    {
                        log(1, "The value for option " + args[i]
                                    + " is not correct, value cannot start with -");
                        return 1;

                    }
                    else if (args[i].equals("-i"))
                    {
                        String serverInst = args[i+1];
                        if(!serverInst.startsWith("https-"))
                            serverInst = "https-" + args[i+1];
                        options.put(args[i], serverInst);
                    }
                    else if (args[i].equals("-V"))
                    {
                        String strVerbose = args[i+1];
                        try
                        {
                            verboseLevel = Integer.parseInt(strVerbose);
                        }
                        catch (NumberFormatException nfe1)
                        {
                            //ignore
                            verboseLevel = 0;
                        }
                        options.put(new String( OPTION_VERBOSE ), new Integer(verboseLevel) );
                    }
                    else
                        options.put(args[i], args[i+1]);
                    i += 1;

                }
                else if (args[i].equals("-n"))
                {
                    options.put(args[i], "");
                }
                else if (args[i].equals("-q"))
                {
                    verboseLevel = 0;
                }
                else
                {
                	String delete_option = args[i];
                	// Only "hard" or "soft" is taken as the mode. If both appear, the later one
                	// replaces the earlier one in the table.
                	if(delete_option.equals("hard") || delete_option.equals("soft"))
                	{
                		options.put(new String("DeleteOption"), delete_option);
                		log(2, "using delete option=" + delete_option);
                	}
                	else
                	{
	                    log(1, "Ignoring commandline argument " + args[i]);
                	}
                }
			}

            // Delete takes its directory from the WEBAPP entry in server.xml, so a given -d has no
            // effect.
            if(options.containsKey(new String("-d")))
                log(4, "wdeploy delete: Ignoring -d");

            // Without a mode, main could not choose between removing only the entry and also
            // removing the files.
            if(!options.containsKey("DeleteOption"))
			{
                log(1, "Invalid delete mode : specify hard or soft.");
                return 1;
			}

		}
	    

         // list needs no -u, so this flag skips the URI checks further down.
         boolean isList = false;

         //Syntax checking of the commandline args and error messages for list option
         if(option.equals("list"))
		{
            if (minListArgs > length)
            {
            	log(1, "wdeploy list: Too few arguments");
                return 1;
            }

            isList = true;

            // Same option parsing as the other actions, except that bare words are never used.
            for(int i = 1; i < length; i++)
            {
                if (args[i].equals("-u") || args[i].equals("-i") ||args[i].equals("-v") ||
                    args[i].equals("-d") || args[i].equals("-V"))
                {
                    if((i + 1) == length)
                    {
                        log(1, "The argument for option " + args[i]
                                + " is not specified");
                        return 1;
                    }
                    else if(args[i+1].startsWith("-"))
                    {
                        log(1, "The value for option " + args[i]
                                    + " is not correct, value cannot start with -");
                        return 1;
                    }
                    else if (args[i].equals("-i"))
                    {
                        String serverInst = args[i+1];
                        if(!serverInst.startsWith("https-"))
                            serverInst = "https-" + args[i+1];
                        options.put(args[i], serverInst);
                    }
                    else if (args[i].equals("-V"))
                    {
                        String strVerbose = args[i+1];
                        try
                        {
                            verboseLevel = Integer.parseInt(strVerbose);
                        }
                        catch (NumberFormatException nfe1)
                        {
                            //ignore
                            verboseLevel = 0;
                        }
                        options.put(new String( OPTION_VERBOSE ), new Integer(verboseLevel) );
                    }
                    else
                        options.put(args[i], args[i+1]);
                    i += 1;

                }
                else if (args[i].equals("-n"))
                {
                    options.put(args[i], "");
                }
                else if (args[i].equals("-q"))
                {
                    verboseLevel = 0;
                }
                else
                {
                    log(1, "Ignoring command line argument " + args[i]);
                }
			}
		}

        //Very important - mandatory option

        if(options.get("-i") == null )
        {
            log(1, "Invalid syntax. Use the -i option to specify the web server instance to deploy to.");
            return 1;
        }

        String ws_inst = options.get("-i").toString();
        String ws_name = null;

        // The instance directory, for example serverRoot/https-web1, is derived from the
        // normalised -i value.
        String ws_inst_dir = serverRoot+SLASH+ws_inst;
        File f = new File(ws_inst_dir);





        // Fails only when nothing exists at that path. A plain file with that name passes here,
        // and getRootNode then stops because config/server.xml cannot be found beneath it.
        if ( !(f.exists()) && !(f.isDirectory()) )
        {
            log(1, "Invalid server instance given with -i option." );
            log(1, "The directory '"+f+"' doesn't exist.");
            return 1;
        }

        // Deploy and delete both need a URI, and it must begin with a slash.
        if(!isList)
        {
            if(!options.containsKey("-u"))
            {
                // Printed directly, not through log, so this message shows even under -q.
                System.out.println("Invalid syntax. Use -u option to specify the uri.");
                System.out.println("");
                return 1;
            }
            else
            {
                boolean isOk = validateURI(options.get("-u").toString());
                if(!isOk)
                {
                    log(1, "Invalid uri specification. The uri specified by the -u option must start with a \"/\" symbol.");
                    return 1;
                }
            }
        }

        if(options.get("-v") == null)
        {
            log(1,"Invalid syntax. Use the -v option to specify the id of a virtual server.");
            return 1;
        }

        // Parses server.xml to confirm the virtual server exists. getRootNode may end the process
        // here if the file is missing or cannot be parsed.
        boolean vs_exits = isVSAvailible(options.get("-i").toString(), options.get("-v").toString());

        if(!vs_exits)
            return 1;
        return 0;

    }

    /**Returns true is the platform is windows*/
    private static boolean isWindows() {
        // Windows is detected from the backslash file separator alone. checkUser and
        // reconfigureServer branch on this.
        char sep = File.separatorChar;
        return (sep == '\\');
    }

    /**
     * Check if the virtual server is availible
     *
     */
    private static  boolean isVSAvailible(String ws_inst, String vs_id)
    throws Exception {

        // When the id is not found, the available ids are printed before returning false, so
        // validateArgs can fail with a hint. In that case server.xml is parsed a second time.
        boolean is_vs_availible = false;

        // This local serverRoot is an XmlNode and shadows the static String of the same name
        // within this method.
        XmlNode serverRoot = getRootNode(ws_inst);
        XmlNode vsNode = getVSNode(serverRoot, vs_id);

        if(vsNode == null)
            listVirtualServers(ws_inst);
        else
            is_vs_availible = true;

        return is_vs_availible;
    }

    /** List the available virtual servers*/
    private static void listVirtualServers(String wsId)
    {
        // Collects every VS id across all VSCLASS groups, each followed by two spaces, for example
        // "vs1  vs2  ".
        XmlNode serverRoot  = getRootNode(wsId);
        Iterator vsClasses  = serverRoot.iterate(VSCLASS);

        StringBuffer vsIds  = new StringBuffer();

        while (vsClasses.hasNext())
        {
            XmlNode vsClassNode = (XmlNode) vsClasses.next();
            Iterator itVSNodes  = vsClassNode.iterate(VS);
            while (itVSNodes.hasNext())
            {
                XmlNode vsNode = (XmlNode) itVSNodes.next();
                vsIds.append(vsNode.getString(ID, null)).append("  ");
            }
        }

        log(1, "The list of available virtual server(s) : " + vsIds.toString());
    }

    /** Returns the instance root node */
    private static XmlNode getRootNode(String ws_inst)
    {
        // Builds serverRoot/instance/config/server.xml. A missing or unreadable file ends the
        // process with status 2; a parse error or a missing SERVER element ends it with status 1.
        // A caller therefore never gets control back after a failure.
        String server_xml = serverRoot + SLASH + ws_inst + SLASH + CONFIG_DIR + SLASH + SERVER_XML_FILE;
        File f = new File (server_xml);
        if (f.exists())
        {
            if (!f.canRead())
            {
                log(1, "Cannot read "+ server_xml + ". Check file permissions.");
                log(1, USAGE);
                System.exit(2);
            }
        }
        else
        {
        	log(1, "Cannot find "+ server_xml);
            log(1, USAGE);
            System.exit(2);
        }

        log(4, "Parsing the file " + server_xml);

        XmlConfig root          = new XmlConfig(server_xml);
        XmlNode rootNode        = null;

        try
        {
            // Parsing errors are reported through deployErrorHandler, which main must have created
            // first.
            rootNode = root.parseConfig(deployErrorHandler);
            log(4, "Parsed the file " + server_xml + " successfully...");
        }
        catch(Exception e)
        {
            log(1, "Error encountered while parsing " + server_xml);
            log(3, e);
            System.exit(1);
        }

        // The parsed result is the document level. Its first SERVER child becomes the root that
        // all searches start from, and any later SERVER elements are not looked at.
        Iterator it = (rootNode.iterate("SERVER"));

        if(it.hasNext())
            rootNode = (XmlNode)it.next();
        else
        {
            log(1, "Can't find SERVER element in file " + server_xml);
            System.exit(1);
        }
        return rootNode;
    }

    /**Returns the virtual server node corresponding to the vs_id*/
    private static XmlNode getVSNode(XmlNode rootNode, String vs_id)
    {
        // Linear search across all VSCLASS groups; the first VS whose id equals vs_id wins. A VS
        // without an id never matches because vs_id.equals returns false for null.
        Iterator itClasses = rootNode.iterate(VSCLASS);
        while ( itClasses.hasNext() )
        {
            XmlNode vsClassNode = (XmlNode) itClasses.next();
            Iterator itVSNodes = vsClassNode.iterate(VS);
            while(itVSNodes.hasNext())
            {
                XmlNode vsNode = (XmlNode) itVSNodes.next();
                String id = vsNode.getString(ID, null);

                if ( vs_id.equals( id ) )
                    return vsNode;
            }
        }
        log (1, "Can\'t find VS element for virtual server "+vs_id);
        return null;
    }


    /**Returns the list of web applications deployed in the vs */
    public static Vector getList(String ws_inst, String vs_id)
    {
        // Each entry is encoded as "uri=path=enabled", for example
        // "/shop=/srv/webapps/vs1/shop=true". ShowList takes the entries apart again at the first
        // two '=' signs. Any exception while building the list ends the process with status 1.
        Vector list = new Vector();

        try
        {
            XmlNode rootNode = getRootNode(ws_inst);
            //Get the appropriate virtual server node
            XmlNode vsNode = getVSNode(rootNode, vs_id);

            //Iterate through the webapp nodes and write it into the list vector

            Iterator itWebApp = vsNode.iterate(WEBAPP);
            XmlNode webAppNode = null;
            int i = 0;
            while(itWebApp.hasNext())
            {
                webAppNode = (XmlNode) itWebApp.next();
                String uri = webAppNode.getString(URI,null);
                String ondiskpath = webAppNode.getString(PATH,null);
                String enabled = webAppNode.getString(ENABLED,null);

                list.add( uri + "=" + ondiskpath + "=" + enabled );


            }
        }
        catch (Exception e)
        {
            log(1, "Cannot form the list of installed web apps.");
            log(3, e);
            log(1, USAGE);

            System.exit(1);

        }
        return list;
    }


    /**Returns the on-disk path of the web application deployed at the uri path.
    Exits if the uri path is not found in the virtual server. */
    private static String getDirToExtract(String uriPath, String ws_inst, String vs_id)
    {
        // Returns the path of the first WEBAPP whose uri matches. uris gathers the URIs checked
        // before a match; when there is no match it holds every URI, each after a newline, for the
        // error message.
        String path = null;

        StringBuffer uris = new StringBuffer();

        try
        {
            XmlNode rootNode = getRootNode(ws_inst);
            //Get the appropriate virtual server node
            XmlNode vsNode = getVSNode(rootNode, vs_id);

            Iterator itWebApp = vsNode.iterate(WEBAPP);

            XmlNode webAppNode = null;

            String uri = null;

            while(itWebApp.hasNext())
            {
                webAppNode = (XmlNode) itWebApp.next();
                uri = webAppNode.getString(URI, null);

                if(uri.equals(uriPath)) //Check path is specified
                {
                    path = webAppNode.getString(PATH,null);
                    break;
                }
                uris.append("\n").append(uri);
            }
        }
        catch (Exception e)
        {
            log(1, "Cannot determine the directory corresponding to the URI - " + uriPath);
            log(3,e);
            log(1, USAGE);

            System.exit(1);
        }
        // An unknown URI ends the process with status 1, so a caller always receives a path.
        if(path == null)
        {
            log(1, "The uri path \"" + uriPath + "\" is not found in " + vs_id);
            log(1, "The list of available web application URI paths are " + (uris.toString()));
            System.exit(1);
        }
        return path;


    }

    /**
     * Splits each entry at its first two '=' signs. Tracing "/a=/d/a=true": pos is 2, so the URI
     * is "/a". The rest "/d/a=true" has '=' at 4, so pos becomes 4+2+1=7. The directory is
     * substring(3,7)="/d/a" and the enabled flag is substring(8)="true".
     */
    private static void ShowList(Vector list){
        int    len = list.size();
        String WebApp;


        for(int i = 0; i < len; i++)
        {
            WebApp  = (String)list.get(i);
            int pos = WebApp.indexOf("=");
            System.out.println("Web application: " + (i + 1));
            System.out.println("    URI Path:    " + WebApp.substring(0, pos));
            pos = WebApp.substring(pos + 1, WebApp.length()).indexOf("=") + pos + 1;
            System.out.println("    Directory:   " + WebApp.substring(WebApp.indexOf("=") + 1, pos ));
            System.out.println("    Enabled:     " + WebApp.substring(pos + 1, WebApp.length() ));
            System.out.println("");

        }
        // The count printed is the number of entries in the list, including zero when none are
        // deployed.
        System.out.println("Total number of web applications deployed: "+len);
    }


    public static void main(String[] argv){

		// success decides the final exit status: 0 when true, 1 otherwise.
		boolean success = false;

		//Commandline options

		String action_msg  = null;

		int status  = 0; //SUCCESS

		String deleteOption = null;

		boolean cantAccess = false;

		String result = null;

		String uriPath = null; //uri path
		try{


            // Must come first, because validateArgs and every path builder below use serverRoot.
            serverRoot = System.getProperty(SERVER_ROOT);


            //create a hashtable to store command line options and their values (if any)
            Hashtable options = new Hashtable();

            // With no arguments, only the usage text is printed and the process exits with 1.
            if(argv.length == 0)
            {
                System.out.println(USAGE);
                System.exit(1);
            }

            deployErrorHandler = new DeployXmlErrorHandler();

            // Validation also parses server.xml and may itself end the process. A nonzero result,
            // always 1 from validateArgs, becomes the exit status.
            int returnVal = validateArgs(argv, options);

            if ( returnVal != 0)
            {
                log(1, USAGE);
                System.exit(returnVal);
            }

            action_msg = options.get("DepOption").toString();
            // Only list may arrive here without -u, leaving uriPath null.
            if (options.containsKey(new String( "-u" ) ) )
            {
                uriPath = options.get("-u").toString();
            }

            String vs_id = options.get("-v").toString();
            String ws_inst = options.get("-i").toString();

            String warFileName = null;

            if (options.containsKey(new String("warFileName")))
            {
                warFileName =  options.get("warFileName").toString();
            }

            String dirToExtract = null;

            // list prints and exits here, so no code below runs for it.
            if (action_msg.equals("list"))
            {
                Vector list = getList(ws_inst, vs_id);
                ShowList(list);
                System.exit(0);
            }


                    if(action_msg.equals("deploy"))
                    {

                        // For example serverRoot/https-web1/webapps/vs1. de_slashes normalises the
                        // separators so the comparison with -d below works.
                        defaultWebappDir = serverRoot + SLASH + ws_inst + SLASH + "webapps" + SLASH + vs_id;
                        defaultWebappDir = SlashUtil.de_slashes(defaultWebappDir);

                        if(options.containsKey( new String("-d") ))
                        {
                            dirToExtract = (String)options.get("-d");

                            if(dirToExtract != null)
                            {
                                dirToExtract = dirToExtract.trim();

                                dirToExtract = SlashUtil.de_slashes(dirToExtract);

                                // A -d equal to the default directory still gives the application
                                // its own subdirectory, for example .../webapps/vs1 plus "/shop".
                                // Any other -d is used as is, and the war is unpacked directly
                                // into it.
                                if(dirToExtract.equals(defaultWebappDir))
                                    dirToExtract = defaultWebappDir + uriPath;
                            }

                        }
                        else
                            dirToExtract = defaultWebappDir + uriPath;

                        if(dirToExtract != null)
                        {
                            dirToExtract = dirToExtract.trim();
                            dirToExtract = SlashUtil.de_slashes(dirToExtract);

                            File f = new File(dirToExtract);

                            // An existing directory must be writable. Otherwise it is created, and
                            // newDirCreated_ records that this run made it.
                            if(f.exists() && f.isDirectory())
                            {

                                if(!f.canWrite())
                                {
                                    log(1,"The directory " + dirToExtract + " is not writable." );
                                    log(1, USAGE);
                                    System.exit(2);
                                }

                            }
                            else
                            {
                                log(1, "The directory " + dirToExtract + " doesn't exist. Creating it." );

                                // mkdirs also creates any missing parent directories. A false
                                // result ends the process with status 2.
                                boolean dirCreated = f.mkdirs();

                                if(dirCreated == false)
                                {
                                    log(1, "Cannot create " + dirToExtract + ". Check permissions.");
                                    log(1, USAGE);
                                    System.exit(2);
                                }
                                else
                                    newDirCreated_ = true;
                            }

                            // Runs after the directory is ready. It may set changeOwner_, which
                            // process reads after unpacking.
                            checkUser(ws_inst);

                        }
                        else
                        {
                            log(1, "The directory in which to deploy the web application has not been specified." );
                            log(1, "Specify it using the -d option or ensure that a document root is specified for" );
                            log(1, "the virtual server in which the web applications are being deployed." );
                            log(1, USAGE);
                            System.exit(1);

                        }
                    }
                    else //delete option
			{

                                //get the dirToExtract from uriPath from server.xml

                                dirToExtract = getDirToExtract(uriPath, ws_inst, vs_id);


				// validateArgs has already required a delete mode, so deleteOption is set for
				// every delete that reaches this point.
				if(options.containsKey(new String("DeleteOption")))
				{
					deleteOption = options.get("DeleteOption").toString();
				}
				//check whether dirToExtract is a directory and if it is check whether its writable
				if(deleteOption.equals("hard") && dirToExtract != null)
				{
					// A hard delete first requires the directory to exist and be writable. A
					// failed check exits before server.xml is touched.
					File f = new File(dirToExtract);
					if(f.exists() && f.isDirectory())
					{
						if(!f.canWrite())
						{
                            log(1, "The directory " + dirToExtract + " is not writable.");
							log(1, USAGE);
							System.exit(2);
						}
					}
					else
					{
						log(1, "The directory " + dirToExtract + " doesn't exist.");
						log(1, USAGE);
						System.exit(2);
					}
				}

			}


			if(options.containsKey(new String("DeleteOption")))
			{
				deleteOption = options.get("DeleteOption").toString();
			}



            // One object carries the request. Its instance methods read serverInst, vsId, uriPath,
            // warFileName and dirToExtract from it.
            Deploy deploy = new Deploy(uriPath, warFileName, dirToExtract, ws_inst, vs_id);

            if(action_msg.equals("deploy"))
            {
                // process returns true only when it wrote a new WEBAPP entry, so reconfiguring is
                // skipped when the URI was already deployed.
                success = deploy.process();
                if(success)
                {
                    deploy.reconfigureServer(options);
                }

            }
            else //delete option
            {

                // Hard removes the entry, reconfigures, and then deletes the directory only if the
                // URI was found. Soft removes only the entry and leaves the files on disk.
                if(deleteOption.equals("hard"))
                {
                    deploy.deleteWebApplication(uriPath);
                    //reconfigure
                    deploy.reconfigureServer(options);
                    // matchFlag is 2 when deleteWebApplication found no entry with this URI.
                    if(matchFlag != 2) //URI was found in server.xml
                    {
                        deploy.deleteFile(dirToExtract);
                    }
                }
                else //soft
                {
                    deploy.deleteWebApplication(uriPath);
                    //reconfigure
                    deploy.reconfigureServer(options);
                }
            }

                // Reaching this point counts as success unless the check below finds an unknown
                // URI. An already-deployed application therefore still exits with status 0.
                success = true;

            // matchFlag is 0 when process saw the URI already deployed. It is 2 when
            // deleteWebApplication found no match; otherwise it keeps its default of 1 or is reset
            // to 1 on a match.
            switch(matchFlag)
            {

                case 0:
                    //WebApp already deployed
                    result = "This web application is already deployed";
                    log(1, result);
                    break;

                // A delete of an unknown URI is the only result here that turns into exit status
                // 1.
                case 2:
                    //invalid uri specified with -u option ( in delete case )
                    result = "Invalid URI specified with -u option.";
                    log(1, result);
                    success = false;
                    break;


                default:
                    result = "Web application "+ ShowMsg(action_msg) +" successful";
                    log(1, result);
                    break;
            }

        }
        catch(Throwable e)
        {
            // Every exception raised by the steps above, including process's "Cannot deploy."
            // wrapper, ends here with a failing status.
            log(3,e);
        	result = e.getMessage();
        	success = false;
        }

        if(!success)
        {
            log(1, "Failed to " + ShowMsg(action_msg) + " the web application: " + uriPath);
            log(1, USAGE);
        }
        // Status 0 for success and 1 for failure; earlier fatal checks have already exited with 1
        // or 2.
        System.exit( (success)? 0: 1);
    }

    public void reconfigureServer(Hashtable options) throws Exception
    {
            // -n leaves the running server alone, so the new configuration must be loaded by hand.
            if ( !options.containsKey(new String("-n"))) {
                Runtime rt = Runtime.getRuntime();

                String[] cmd = null;

                String wsInst = (String) options.get("-i");
                log(1, "Loading  new configuration");
                String reconfig;
                if(isWindows()){
                    reconfig = "reconfig.bat";
                } else {
                    reconfig = "reconfig";
                }
                // The script sits in the instance directory, for example
                // serverRoot/https-web1/reconfig, with a .bat suffix on Windows.
                String cmd2 = serverRoot + SLASH + wsInst + SLASH + reconfig ;

                try {
                    Process proc = rt.exec(cmd2);
                    //These threads consume the stdout and stderr
                    StreamConsumer out = new StreamConsumer(proc.getInputStream(), "OUTPUT");

                    StreamConsumer err = new StreamConsumer(proc.getErrorStream(), "ERROR");

                    out.start();
                    err.start();

                    // The script's exit status is not inspected. Only an IOException is caught and
                    // reported as non-fatal; an InterruptedException from waitFor propagates to
                    // main.
                    proc.waitFor();

                    log(4, "Executed the reconfigure shell script file " + cmd2 + " successfully...");
                    out.destroy();
                    err.destroy();
                } catch (IOException ineo) {
                    log(1, "Exception when reconfiguring the server " +
                                        ineo.getMessage());
                    log(1, "Exception is ignored, please reconfigure manually..");
                    log(3, ineo);
                }
            }
    }

    /**
     * Any action other than deploy is reported as delete in messages.
     */
    private static String ShowMsg(String action_msg)
    {
        if(action_msg.equals("deploy"))
            return "deploy";
        else
           return "delete";

    }

    /**
     * Removes a directory tree only. A path that is not a directory is just logged. Failures are
     * logged but not rethrown, so main still reports success.
     */
    private void deleteFile(String dirToExtract)
    {
        File df = new File(dirToExtract);
	    try
	    {
		if(df.isDirectory())
		{
			if(df.canWrite())
			{
				rm(df);
				log(4, "Deleted directory " + df +" successfully...");
			}
			else
			    throw new Exception ("No write permission for directory " + df);
		}
		else
		 log(1, "The directory "+ dirToExtract + " not present");

	    }

	    catch(Exception de)
	    {
		        String msg = de.getMessage();
            if (msg != null) {
			        log(1, "Error deleting the directory " +
                                    dirToExtract + "." + msg);
            } else {
                log(1, "Error deleting the directory " + dirToExtract +
                                    ".");
            }
                log(3, de);
	    }
    }



    public void deleteWebApplication(String uri)
    {
        int index = 0;
        // Same path getRootNode reads, so the edited tree is written back to the file it came
        // from.
        String server_xml = serverRoot + SLASH + serverInst + SLASH + CONFIG_DIR + SLASH + SERVER_XML_FILE;
        log(4, "Deleting web application");

        XmlNode serverRootLocal = getRootNode(serverInst);
        index = 0;
        boolean found = false;
        try
        {
            XmlNode vsNode = getVSNode(serverRootLocal, vsId);
            Iterator itWebApp = vsNode.iterate(WEBAPP);
            // Set to 2 before the scan so that "not found" is what remains when no entry matches.
            matchFlag = 2;
            while(itWebApp.hasNext())
            {
                XmlNode webAppNode = (XmlNode) itWebApp.next();
                String uriStr = webAppNode.getString(URI, null);
                if(uriStr.equals(uri))
                {
                    // The loop breaks right after the removal, so the iterator is never advanced
                    // over the changed child list. Only the first matching entry is removed.
                    vsNode.removeChild(webAppNode);
                    index = 0;
                    found = true;
                    matchFlag = 1;
                    break;
                }
                else{
                    found = false;
                }

            }
            // server.xml is rewritten only when an entry was removed; otherwise the file stays as
            // it was.
            if(found == true)
            {
                AdminConfig.writeXmlToFile(serverRootLocal, serverRoot, server_xml);
                index = 0;
            }
        }
        catch (Exception e)
        {
            log(1, "Error deleting the web application");
            log(3, e);
            // Wrapped so the failure reaches main's catch block and ends with status 1.
            throw new RuntimeException("Error deleting the web application", e);
        }
    }

    /**
     * Get the 'User' directive from the magnus.conf file and thereby determine the
     * server user and current user. If current user is not same as the server user, print a
     * warning, or mark the deployed files for a change of owner when running as root.
     * This does nothing on Windows
     */

    public static void checkUser(String wsInst) {
	    // Skipped entirely on Windows, where changeOwner_ therefore stays false.
	    if(!isWindows()) {
		    try {
			    MagObj magObj = new
					    MagObj();
			    magObj.init(serverRoot, wsInst);
			    instUser = magObj.get_mag_var("User");

			    currentUser = System.getProperty("user.name");

			    // A different non-root user only gets a warning and the deploy continues. A root
			    // user instead sets changeOwner_ so the extracted files can be handed to the
			    // instance user.
			    if (!currentUser.equals(instUser)) {
				    if (!currentUser.equals("root")) {
					    log(1, "\nWarning: You are not running as the same user " +
							"that server instance runs as. ");
					    log(1, "The application should be deployed as the user the Web " +
							"Server Instance is running as.");
					    log(1, "You are running as " + currentUser + " and the instance is " +
							"running as " + instUser + ".");
				    }
				    else {
					    //set this so that we can change owner to instUser
					    changeOwner_ = true;
				    }
			    }
		    }
		    catch (Exception e) {
			    // A failure to read the configured user is logged and ignored. changeOwner_ then
			    // keeps its earlier value.
			    log(1, "Exception when checking the server user in magnus.conf file" +
					        e.getMessage());
			    log(3, e);
		    }
	    }

    }

    /**WEB APPLICATION DEPLOYMENT */

    public boolean process()
    throws Exception{

        boolean success = false;

        String   server_xml = serverRoot + SLASH + serverInst + SLASH + CONFIG_DIR + SLASH + SERVER_XML_FILE;

        // Reads and later rewrites the same server.xml tree, so the new WEBAPP node lands in the
        // parsed document.
        XmlNode serverRootLocal    = getRootNode(serverInst);
        XmlNode vsNode = getVSNode(serverRootLocal, vsId);
        Iterator itWebApp = vsNode.iterate(WEBAPP);

        // Every entry is scanned without stopping, and matchFlag becomes 0 if any entry already
        // has this URI.
        while(itWebApp.hasNext())
        {
            XmlNode webAppNode = (XmlNode) itWebApp.next();
            String uriStr = webAppNode.getString(URI, null);
            if(uriPath.equals(uriStr))
            {
                matchFlag = 0;
            }
        }
       // A war removed after validation ends the process here with status 1.
       File f = new File(warFileName);
       if (!f.exists()){
            log(1, "The file "+ warFileName + " does not exist");
            System.exit(1);
        }

		if (matchFlag == 0)
		{
			//Application already deployed
		}
		else
		{  // Not deployed
            // A directory is registered in place without copying, and its own path becomes the
            // WEBAPP path.
            if(f.isDirectory()) {
                dirToExtract = warFileName;
            } else {

		        String src1 = warFileName;
                StringBuffer dest1 = new StringBuffer();

                try {
                    log(4, "Unzipping the .war file " + src1 + " to " + dirToExtract);
                    // Unpacks into dirToExtract, which main has already created or checked for
                    // write access.
                    UnZips.unzipit(src1, dirToExtract);
                    log(4, "Unzipped the war file " + src1 + " successfully...");

                    // Ownership changes only for a directory this run created and only when
                    // running as root for another instance user.
                    if(newDirCreated_ && changeOwner_) {
                        log(1, "Trying to change the ownership of the " +
                                        "deployed files to " + instUser + ".");
                        MiscUtil.changeOwner(instUser, dirToExtract);
                    }

                } catch (Exception ae) {
			        log(1, ae);
                    // Rethrown with the cause's message, which ends main with a failing status.
                    throw new Exception(" Cannot deploy. " + ae.getMessage());
                }
            }

            log(1, "Deploying  web application ");

            //to construct the properties
            XmlNode webAppNode = new XmlNode(vsNode,WEBAPP,"", "", 0);
			webAppNode.addChild(URI, uriPath, "", 0, true);
            webAppNode.addChild(PATH, dirToExtract, "", 0, true);

           //Set enabled tag

           webAppNode.addChild(ENABLED, "true", "", 0, true);

           // The node is attached before the tree is written out, so the written server.xml
           // includes it.
           vsNode.addChild(webAppNode);

           //write out server.xml
	   AdminConfig.writeXmlToFile(serverRootLocal, serverRoot, server_xml);
           success = true;
		}


        return success;
    }


    public void rm(File f) throws Exception
    {

	    // Depth-first: every child is removed before the directory itself, because File.delete
	    // only removes an empty directory. The return values of delete are not checked.
	    if(f.isDirectory())
	    {
		    File [] fs = f.listFiles();
		    if (fs.length > 0) {
			    for (int i = 0; i < fs.length; i++) {
				    rm(fs[i]);
			    }
			    f.delete();
		    }
		    else {
			    f.delete();
		    }
	    }
	    else {
		    f.delete();
	    }
    }

    /**Logs to stdout at the required logging level*/
    public static void log(int logLevel, String message){
        // For example, at the default level 1 only level-1 messages print, while "-V 4" prints
        // every level.
        if ( logLevel <= verboseLevel )
            System.out.println("[wdeploy] " + message);
    }

	/**Logs exception to stdout at the required logging level*/
    public static void log(int logLevel, Throwable t) {
	    // Prints each stack-trace line on its own line prefixed with "[wdeploy]". The buffer
	    // starts with a newline, so the block opens with an empty line. If formatting fails, the
	    // trace is printed unprefixed.
	    if (logLevel <= verboseLevel) {
			try {
			    StringWriter swriter= new StringWriter();    
				PrintWriter pwriter = new PrintWriter( swriter);
				t.printStackTrace(pwriter); 
				pwriter.flush();
			    StringBuffer sb = new StringBuffer();			    
				StringTokenizer st = new StringTokenizer(swriter.toString(), "\n");
				while(st.hasMoreTokens()) {
					sb.append("\n[wdeploy] ").append(st.nextToken());
				}
			    System.out.println(sb.toString());
			}
			catch (Throwable tr) {
			    t.printStackTrace(System.out);
			    System.out.flush();
			}
	    }
	}
}
