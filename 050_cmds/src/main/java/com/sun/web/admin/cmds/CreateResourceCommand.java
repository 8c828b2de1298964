/*
 * Adds one resource entry to a server's XML configuration from command-line options. The args map
 * is keyed by option flags with a leading "-". It reads server.xml for the given server root and
 * instance, finds SERVER/JAVA/RESOURCES, and picks one resource kind from the flag present. The
 * option helpers check each value and end the process with a usage message when a value is missing
 * or invalid. After a duplicate check it builds the new node with attributes, optional PROPERTY
 * children and a DESCRIPTION, appends it to RESOURCES and writes the SERVER tree back to the same
 * file.
 */
package com.sun.web.admin.cmds;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CreateResourceCommand implements Command
{
    /**
     * Candidate placeholder tokens for escaped commas. parseProperties takes the first one that
     * does not occur in the property string, so an escaped comma survives the later split on ",".
     * If all five occur in the input, the process exits.
     */
    private static final String[] REP_ARRAY = { "&&", "$%", "^%", "@#", "@@" };
    /**
     * A single backslash; the Java literal needs two.
     */
    private static final String ESCAPE_CHARACTER = "\\";

    /**
     * Flags are tested in a fixed order: -jdbc, -jdbcconnectionpool, -custom, -external, -mail. If
     * several are given, only the first in that order is used. A duplicate returns an "already
     * exists" message without writing the file. Missing or bad options end the JVM through
     * System.exit(0) instead of throwing, so a caller never gets control back in those cases.
     */
    public String process(HashMap args) throws Exception
    {
        String status = "done";
        String serverRoot = (String)args.get("-d");
        if(serverRoot == null) 
	{
	    System.out.println("serverRoot is null");
            CmdUtil.usage();
            System.exit(0);
        }

        String serverInstance = (String)args.get("-sinst");
        if(serverInstance == null) 
	{
	    System.out.println("serverInstance is null");
            CmdUtil.usage();
            System.exit(0);
        }

        // The path is built with "/" separators under <serverRoot>/<serverInstance>/config.
        String file = serverRoot + "/" + serverInstance + "/config/server.xml";
        XmlNode config = new XmlConfig(file).parseConfig();
        XmlNode server = config.findConfig("SERVER");
        // RESOURCES is both where duplicates are searched and where the new entry is appended.
        XmlNode resources = server.findConfig("JAVA").findConfig("RESOURCES");

	// Only the presence of the flag key matters here; its value is not read.
	if( args.containsKey("-jdbc") )
	{
            String poolname = null;
            String jndiname = null;

            String defEnabled     = "true";
            String dName          = null;
            jndiname = getMandatoryString("jndiname",args);
            poolname = getMandatoryString("poolname",args);
            String enabled = getOptionalBoolean("enabled",args,defEnabled);
            String desc    = getOptionalString("desc",args,dName);

            // Arguments are validated before this check, so missing options exit before any
            // duplicate message. JDBC resources are matched on their jndiname attribute.
            if( exists( "JDBCRESOURCE","jndiname", jndiname, resources) )
            {
                return "JdbcResource (" + jndiname + ") already exists";
            }

            XmlNode jdbc = new XmlNode(config, "JDBCRESOURCE" ,"" , "" , 0);
            jdbc.setAttribute("jndiname", jndiname);
            jdbc.setAttribute("poolname", poolname);
            jdbc.setAttribute("enabled",  enabled);

            if( desc != null )
            {
                jdbc.addChild("DESCRIPTION",desc);
            }
            // The node is attached only after all of its attributes and children are set. The
            // write that follows therefore sees the complete entry.
            resources.addChild(jdbc);
            // The whole SERVER subtree is written out, so the new entry is saved together with the
            // existing configuration.
            AdminConfig.writeXmlToFile(server,serverRoot,file);
            status = "JdbcResource("+ jndiname +") has been created";
        }
	else if( args.containsKey("-jdbcconnectionpool") )
	{
            String poolname     = null;
            String dsclassname  = null;
            String sstPoolSize  = null;
            String mxPoolSize   = null;
            String poolResize   = null;
            String idleTimeout  = null;
            String mxWaitTime   = null;
            String connValReq   = null;
            String connValMthd  = null;
            String valTableName = null;
            String failAll      = null;
            String transIsoLvl  = null;
            String transIsoGt   = null;

            // Defaults are kept as strings because they are written straight into XML attributes.
            String defsstPoolSize = "8";
            String defmxPoolSize  = "32";
            String defpoolResize  = "2";
            String defidleTimeout = "300";
            String defmxWaitTime  = "60000";
            String defconnValReq  = "false";
            String defconnValMthd = "auto-commit";
            String defvalTableName= "test";
            String deffailAll     = "false";
            // With a null default, the transactionisolationlevel attribute is left out unless the
            // option is given.
            String deftransIsoLvl = null;
            String deftransIsoGt  = "true";


            String dName          = null;
            poolname = getMandatoryString("poolname",args);
            dsclassname  = getMandatoryString("classname",args);

            // The integer helpers check that the value parses but return the original text. For
            // example, "016" parses as 16 but is stored as "016".
            sstPoolSize = getOptionalInt("steadypoolsize",args,defsstPoolSize);
            mxPoolSize  = getOptionalInt("maxpoolsize",args,defmxPoolSize);
            poolResize  = getOptionalInt("poolresizequantity",args,defpoolResize);
            idleTimeout = getOptionalInt("idletimeout",args,defidleTimeout);
            mxWaitTime  = getOptionalInt("maxwaittime",args,defmxWaitTime);
            connValReq  = getOptionalBoolean("connectionvalidation",args,defconnValReq);
            connValMthd = getOptionalString("connectionvalidationmethod",args,defconnValMthd);
            valTableName= getOptionalString("validationtablename",args,defvalTableName);
            failAll     = getOptionalBoolean("failall",args,deffailAll);
            transIsoLvl = getOptionalString("transactionisolationlevel",args,deftransIsoLvl);
            transIsoGt  = getOptionalBoolean("isolationlevelguaranteed",args,deftransIsoGt);
            String desc = getOptionalString("desc",args,dName);

            // Pools are keyed by their name attribute, whereas the other resource kinds are keyed
            // by jndiname.
            if( exists( "JDBCCONNECTIONPOOL","name", poolname, resources) )
            {
                return "JdbcConnectionPool ("+ poolname +") already exists";
            }

            XmlNode[] props = null;
            // When -property is absent, props stays null and no PROPERTY children are added. When
            // it is present but empty, the process exits.
            if( args.containsKey("-property") )
            {
                String sProp = (String)args.get("-property");
                if(sProp == null || sProp.length() <= 0 )
                {
                    System.out.println("Null or empty properties");
                    CmdUtil.usage();
                    System.exit(0);
                }
                props = parseProperties( sProp, config );
            }
            XmlNode jdbc = new XmlNode(config, "JDBCCONNECTIONPOOL" ,"" , "" , 0);
            jdbc.setAttribute("name", poolname);
            jdbc.setAttribute("datasourceclassname", dsclassname);
            jdbc.setAttribute("steadypoolsize", sstPoolSize);
            jdbc.setAttribute("maxpoolsize", mxPoolSize);
            jdbc.setAttribute("poolresizequantity", poolResize);
            jdbc.setAttribute("idletimeout", idleTimeout);
            jdbc.setAttribute("maxwaittime", mxWaitTime);
            jdbc.setAttribute("connectionvalidationrequired", connValReq);
            jdbc.setAttribute("connectionvalidationmethod", connValMthd);
            jdbc.setAttribute("validationtablename", valTableName);
            jdbc.setAttribute("failallconnections", failAll);
            if( transIsoLvl != null )
            {
                jdbc.setAttribute("transactionisolationlevel", transIsoLvl);
            }
            jdbc.setAttribute("isolationlevelguaranteed", transIsoGt);
            // PROPERTY children are added before DESCRIPTION, which fixes their order in the
            // written XML.
            if( props != null )
            {
                for(int i=0; i < props.length;i++)
                {
                    jdbc.addChild( props[i] );
                }
            }
            if( desc != null )
            {
                jdbc.addChild("DESCRIPTION",desc);
            }
            resources.addChild(jdbc);
            AdminConfig.writeXmlToFile(server,serverRoot,file);
            status = "JdbcConnectionPool("+ poolname +") has been created";
        }

	else if( args.containsKey("-custom") )
	{
            String jndiname = null;
            String restype  = null;
            String factCls  = null;

            String defEnabled     = "true";
            String dName          = null;
            jndiname = getMandatoryString("jndiname",args);
            // The option is -resourcetype, but it is written to the restype attribute.
            restype  = getMandatoryString("resourcetype",args);
            factCls  = getMandatoryString("factoryclass",args);

            String enabled = getOptionalBoolean("enabled",args,defEnabled);
            String desc    = getOptionalString("desc",args,dName);

            if( exists( "CUSTOMRESOURCE","jndiname", jndiname, resources) )
            {
                return "CustomResource ("+ jndiname +") already exists";
            }

            XmlNode[] props = null;
            if( args.containsKey("-property") )
            {

                String sProp = (String)args.get("-property");
                if(sProp == null || sProp.length() <= 0 )
                {
                    System.out.println("Null or empty properties");
                    CmdUtil.usage();
                    System.exit(0);
                }
                props = parseProperties( sProp, config );
            }

            XmlNode custom = new XmlNode(config, "CUSTOMRESOURCE" ,"" , "" , 0);
            custom.setAttribute("jndiname", jndiname);
            custom.setAttribute("restype", restype);
            custom.setAttribute("factoryclass", factCls);
            custom.setAttribute("enabled",  enabled);

            if( props != null )
            {
                for(int i=0; i < props.length;i++)
                {
                    custom.addChild( props[i] );
                }
            }
            if( desc != null )
            {
                custom.addChild("DESCRIPTION",desc);
            }
            resources.addChild(custom);
            AdminConfig.writeXmlToFile(server,serverRoot,file);
            status = "CustomResource("+ jndiname+") has been created";
        }

	else if( args.containsKey("-external") )
	{
            String jndiname = null;
            String jLkupNm  = null;
            String restype  = null;
            String factCls  = null;

            String defEnabled     = "true";
            String dName          = null;
            jndiname = getMandatoryString("jndiname",args);
            jLkupNm  = getMandatoryString("jndilookupname",args);
            // In this branch the option itself is named -restype, unlike the custom branch.
            restype  = getMandatoryString("restype",args);
            factCls  = getMandatoryString("factoryclass",args);

            String enabled = getOptionalBoolean("enabled",args,defEnabled);
            String desc    = getOptionalString("desc",args,dName);

            if( exists( "EXTERNALJNDIRESOURCE","jndiname", jndiname, resources) )
            {
                return "ExternalResource ("+ jndiname  +") already exists";
            }

            XmlNode[] props = null;
            if( args.containsKey("-property") )
            {
                String sProp = (String)args.get("-property");
                if(sProp == null || sProp.length() <= 0 )
                {
                    System.out.println("Null or empty properties");
                    CmdUtil.usage();
                    System.exit(0);
                }
                props = parseProperties( sProp, config );
            }

            XmlNode custom = new XmlNode( config, "EXTERNALJNDIRESOURCE" ,"" , "" , 0);

            custom.setAttribute("jndiname", jndiname);
            custom.setAttribute("jndilookupname", jLkupNm);
            custom.setAttribute("restype", restype);
            custom.setAttribute("factoryclass", factCls);
            custom.setAttribute("enabled", enabled);

            if( props != null )
            {
                for(int i=0; i < props.length; i++)
                {
                    custom.addChild( props[i] );
                }
            }
            if( desc != null )
            {
                // The DESCRIPTION node is built explicitly and added as a child node, where the
                // other branches use the two-argument addChild.
                custom.addChild( new XmlNode( config, "DESCRIPTION",
                    desc ,"" , 0) );
            }

            resources.addChild(custom);
            AdminConfig.writeXmlToFile(server,serverRoot,file);
            status = "ExternalJndiResource("+jndiname+") has been created";
        }

	else if( args.containsKey("-mail") )
	{
            String jndiname = null;
            String sProt  = null;
            String sProtCls  = null;
            String tProt  = null;
            String tProtCls  = null;
            String hHost  = null;
            String hFrom  = null;
            String hUser  = null;

            String defstProt    = "imap";
            String defstProtCls = "com.sun.mail.imap.IMAPStore";
            String deftProt     = "smtp";
            String deftProtCls  = "com.sun.mail.smtp.SMTPTransport";
            String defEnabled   = "true";
            String dName        = null;
            // Host, user and from are required. The store and transport protocols and their
            // classes fall back to imap/IMAPStore and smtp/SMTPTransport.
            jndiname = getMandatoryString("jndiname",args);
            hHost  = getMandatoryString("host",args);
            hUser  = getMandatoryString("user",args);
            hFrom  = getMandatoryString("from",args);

            sProt = getOptionalString("storeprotocol",args,defstProt);
            sProtCls = getOptionalString("storeprotocolclass",args,defstProtCls);
            tProt = getOptionalString("transportprotocol",args,deftProt);
            tProtCls = getOptionalString("transportprotocolclass",
                args,deftProtCls);

            String enabled = getOptionalBoolean("enabled",args,defEnabled);
            String desc    = getOptionalString("desc",args,dName);

            if( exists( "MAILRESOURCE","jndiname", jndiname, resources) )
            {
                return "MailResource ("+ jndiname +") already exists";
            }

            XmlNode[] props = null;
            if( args.containsKey("-property") )
            {
                String sProp = (String)args.get("-property");
                if(sProp == null || sProp.length() <= 0 )
                {
                    System.out.println("Null or empty properties");
                    CmdUtil.usage();
                    System.exit(0);
                }
                props = parseProperties( sProp, config );
            }

            XmlNode custom = new XmlNode(config, "MAILRESOURCE" ,"" , "" , 0);

            custom.setAttribute("jndiname",jndiname);
            custom.setAttribute("storeprotocol",sProt);
            custom.setAttribute("storeprotocolclass", sProtCls );
            custom.setAttribute("transportprotocol", tProt);
            custom.setAttribute("transportprotocolclass", tProtCls);
            custom.setAttribute("host", hHost);
            custom.setAttribute("from", hFrom);
            custom.setAttribute("user", hUser);
            custom.setAttribute("enabled",  enabled);

            if( props != null )
            {
                for(int i=0; i<props.length;i++)
                {
                     custom.addChild( props[i] );
                }
            }
            if( desc != null )
            {
                custom.addChild("DESCRIPTION",desc);
            }
            resources.addChild(custom);
            AdminConfig.writeXmlToFile(server,serverRoot,file);
            status = "MailResource("+ jndiname +") has been created";
	}

	else
	{
            // Reached when none of the five resource flags is present.
            System.out.println("Command not understood");
            CmdUtil.usage();
            System.exit(0);
        }
        return status;
    }

    /**
     * A missing key yields the default. A key that is present but has an empty value goes to the
     * mandatory check and exits, so it does not fall back to the default.
     */
    private String getOptionalInt(String param,HashMap args, String deflt)
    {
        if( !args.containsKey("-"+param) )
        {
            return deflt;
        }
        String iVal = getMandatoryInt(param,args);
        return iVal;
    }

    /**
     * Returns the text unchanged once it parses as an int. A non-numeric value such as "12a"
     * prints a message and exits.
     */
    private String getMandatoryInt(String param,HashMap args)
    {
        String tmp = getMandatoryString(param,args);
        try
        {
            if( Integer.parseInt(tmp) < 0 )
            {
                System.out.println("Attrivute " + param
                                + " is invalid (" + tmp + ")" );
            }
        }
        catch(NumberFormatException ne)
        {
    	    System.out.println("Invalid number format (" + tmp + ") for "
                + param);
            CmdUtil.usage();
            System.exit(0);
        }
        return tmp;
    }

    /**
     * Same presence rule as getOptionalInt, without any format check on the value.
     */
    private String getOptionalString(String param,HashMap args, String deflt)
    {
        if( !args.containsKey("-"+param) )
        {
            return deflt;
        }
        String iVal = getMandatoryString(param,args);
        return iVal;
    }

    /**
     * The key is looked up with the "-" prefix added. A null or empty value prints the name and
     * exits with status 0.
     */
    private String getMandatoryString(String param,HashMap args)
    {
        String tmp = (String)args.get("-"+param);

        if(tmp == null || tmp.length() <= 0 )
        {
    	    System.out.println( param +" is null");
            CmdUtil.usage();
            System.exit(0);
        }
        return tmp;
    }

    /**
     * Eight spellings are accepted and returned as typed. For example, "yes" is stored literally
     * as "yes", not converted to "true".
     */
    private String getMandatoryBoolean(String param,HashMap args)
    {
        String tmp = (String)args.get("-"+param);

        if(tmp == null || tmp.length() <= 0 )
        {
    	    System.out.println( param +" is null");
            CmdUtil.usage();
            System.exit(0);
        }
        if( ( !tmp.equals("true")) && ( !tmp.equals("false") ) &&
            ( !tmp.equals("yes"))  && ( !tmp.equals("no"))    &&
            ( !tmp.equals("on"))   && ( !tmp.equals("off"))   &&
            ( !tmp.equals("1"))    && ( !tmp.equals("0"))
        )
        {
            System.out.println( "value of "+ param +" is invalid" );
            CmdUtil.usage();
            System.exit(0);
        }
        return tmp;
    }

    /**
     * A missing key yields the default; a present key must pass getMandatoryBoolean.
     */
    private String getOptionalBoolean(String param,HashMap args, String deflt)
    {
        if( !args.containsKey("-"+param) )
        {
            return deflt;
        }
        String iVal     = getMandatoryBoolean(param,args);
        return iVal;
    }

    /**
     * Scans the children of root of the given type in iteration order and stops at the first whose
     * attribute equals propVal exactly (case-sensitive). An absent attribute is read as the string
     * "null".
     */
    private static boolean exists( String type,String prop,String propVal,
        XmlNode root)
    {
        boolean retValue    = false;
        Iterator iterValue  = root.iterate(type);
        XmlNode curr        = null;
        while( iterValue.hasNext() )
        {
            curr            = (XmlNode)iterValue.next();
            String compVal  = curr.getString(prop,"null");
            if( compVal.equals(propVal))
            {
                retValue    = true;
                break;
            }
        }
        return retValue;
    }

    /**
     * Turns "name=value" pairs separated by commas into PROPERTY nodes, where "\," stands for a
     * literal comma. For example, with "a=1\,2,b=3" the placeholder is "&&", escaping gives
     * "a=1&&2,b=3", and splitting gives two tokens. The result is name a with value "1,2", and
     * name b with value "3".
     */
    private static XmlNode[] parseProperties(String inStr, XmlNode root)
    {
        XmlNode[] ret = null;

        String[] value = { "", "" };
        //First find a replacement string to replace comma with it...
        String replace = null;
        // The loop stops at the first token that does not occur in the input.
        for(int i=0; (replace == null) && ( i < REP_ARRAY.length ); i++)
        {
            int pos = inStr.indexOf( REP_ARRAY[i] );
            if( pos == -1 )
            {
                replace = REP_ARRAY[i];
            }
        }

        if(replace == null )
        {
            System.out.println("Invalid String Specified in Property");
            System.exit(0);
        }
        //next substitute escape character sequence by replace string ...
        String tmp = escapeSlashes(inStr, replace);
        //now tokenize tmp string...
        String[] propArr = tokenizeArr( tmp, "," );

        ret = new XmlNode[ propArr.length ];

        XmlNode prop = null;
        for(int i=0 ; i < ret.length; i++ )
        {
            value[0] = "";
            value[1] = "";

            // The split is at the first "=", so "k=a=b" gives value "a=b". A token with no "=" or
            // starting with "=" becomes a name equal to the whole token, with an empty value.
            int bsym = propArr[i].indexOf("=");
            if( bsym > 0 && bsym < propArr[i].length() )
	        { 
	            value[0] = propArr[i].substring(0,bsym);
                value[1] = propArr[i].substring(bsym + 1); 
            }
            else
            {
                value[0] = propArr[i];
                value[1] = "";
            }

            if(replace != null)
            {
                // The placeholder is turned back into commas in both the name and the value.
                value[0] = replace(value[0], replace, ",");
	            value[1] = replace(value[1], replace, ",");
            }

            // Each PROPERTY node is built against the parsed config root passed in; the caller
            // attaches it to the resource node.
            prop = new XmlNode(root, "PROPERTY" ,"" , "" , 0);
            prop.setAttribute( "name",  value[0] );
            prop.setAttribute( "value", value[1] );

            ret[i] = prop;
        }

        return ret;
    }

    //This function is case sensitive
    private static String replace(String inStr,String search, String repl)
    {
        // Replaces non-overlapping matches from left to right. For example, replace("a&&&b", "&&",
        // ",") gives "a,&b". Here search is always a non-empty placeholder, so start moves forward
        // on every match.
        int pos     = 0;
        int start   = 0;
        StringBuffer tmpBuff = new StringBuffer();

        while( ( pos = inStr.indexOf( search, start ) ) >= 0 )
        {
            tmpBuff.append(inStr.substring(start , pos));
            tmpBuff.append(repl);
            start = pos + search.length();
        }
        tmpBuff.append( inStr.substring(start) );

        return tmpBuff.toString();
    }

    private static String escapeSlashes(String inStr, String repl)
    {
        // A backslash before a comma becomes the placeholder. A backslash before any other
        // character is dropped and that character kept, so "x\=y" gives "x=y" and two backslashes
        // give one.
        StringBuffer tBuff = new StringBuffer();
        int start = 0;
        int pos = inStr.indexOf(ESCAPE_CHARACTER, start);

        while( pos >= 0 && ( inStr.length() > (pos+ 1 ) ) )
        {
            if( inStr.charAt(pos+1) == ',' )
            {
                tBuff.append(inStr.substring(start , pos));
                tBuff.append(repl);
            }
            else
            {
                tBuff.append(inStr.substring(start ,pos));
                tBuff.append(inStr.substring(pos+1, pos+2 ));
            }

            // Scanning resumes after the escaped character, so an escaped backslash never starts
            // another escape. A backslash as the final character fails the loop test and is copied
            // as is.
            start = pos+2;
            pos = inStr.indexOf(ESCAPE_CHARACTER, start);
        }
        tBuff.append( inStr.substring(start) );
        return tBuff.toString();
    }

    private static String[] tokenizeArr( String s, String delim )
    {
        // StringTokenizer skips empty tokens, so ",,a=1," yields a single token. Empty entries
        // therefore never become properties.
        StringTokenizer tok = new StringTokenizer( s, delim );
        int index = 0;
        // countTokens is read before any token is consumed, so the array matches the number of
        // tokens the loop stores.
        String[] aretArr = new String[ tok.countTokens() ];
        while ( tok.hasMoreTokens() )
        {
            aretArr[ index++ ] = tok.nextToken();
        }
        return aretArr;
    }

}
