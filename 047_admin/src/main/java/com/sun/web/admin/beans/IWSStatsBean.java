/*
 * Produces a parsed tree of live server statistics by writing a stats DTD and XML into two
 * temporary files through StatsUtil, then parsing the XML and keeping its "stats" node.
 * getStatsXmlNode is the entry point: it stores the server root, derives the instance name, reads
 * the first listener's port from the instance config, and picks the protocol before writing and
 * parsing the files. The temp file paths are shared fields set by getStatsFiles, so cleanUp only
 * has valid paths after getStatsXmlNode has run. The returned node is null when writing the files
 * failed.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.StatsUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

public class IWSStatsBean
{
    /** "stats" node of the parsed stats xml
     */
    private XmlNode   parentNode = null;

    /** parsed generated stats xml
     */
    private XmlConfig xConfig    = null;

    /** root node of the xml
     */
    private XmlNode   rootNode   = null;

    /**
     * Path of the temporary stats XML, set by getStatsFiles; it is null until then, and new
     * File(null) throws NullPointerException.
     */
    private String    statsXmlFileName = null;

    private String    statsDtdFileName = null;

    /**
     * Filled by getServerPortNumber with the name of the machine running this code, not the host
     * in the URL.
     */
    private String    serverHostName   = null;

    private String    serverInstanceName = null;

    private String    protocolName = null;

    /**
     * Server root used by getStatsFiles and getServerPortNumber, so it must be set before either
     * runs.
     */
    private String    sRoot = null;
    

    public IWSStatsBean()
    {
    }

    /**
     * Deletes both temporary files right away instead of waiting for the deleteOnExit set in
     * getStatsFiles.
     */
    public void cleanUp()
    {
        File tmpFile = null;
        tmpFile = new File(statsXmlFileName);
        tmpFile.delete();

        tmpFile = null;
        tmpFile = new File(statsDtdFileName);
        tmpFile.delete();
    }

    /**
     * On failure to write either file, parsing is skipped and parentNode keeps its previous value,
     * which is null on a fresh bean.
     */
    public XmlNode getStatsXmlNode(String serverUrl, String requestUrl, 
                                   String sRootIn)
         throws Exception, IOException
    {
        boolean status = false;

        sRoot = sRootIn;

        serverInstanceName = getServerInstanceName(serverUrl);
        // Called before the files are written because it also sets serverHostName and throws if
        // the instance config cannot be loaded.
        getServerPortNumber(serverUrl);
        protocolName       = getProtocolName(requestUrl);

        status = getStatsFiles(serverUrl);

        if (status)
            parseStatsXml();

        return parentNode;
    }

    private boolean getStatsFiles(String serverUrl) throws Exception 
    {
        boolean status = false;

        try 
        {
            File dtdFile = File.createTempFile("stats",".dtd");
            File xmlFile = File.createTempFile("stats",".xml");
            dtdFile.deleteOnExit();
            xmlFile.deleteOnExit();

            statsXmlFileName = xmlFile.getPath();
            statsDtdFileName = dtdFile.getPath();

            MagObj magObj = new MagObj();
            magObj.init(sRoot, serverUrl);
            String temp_dir = magObj.get_mag_var("TempDir");

            // The && stops before the XML is written if the DTD fails; the XML gets only the DTD's
            // bare name, which resolves because both files are created in the same default temp
            // directory.
            status = (StatsUtil.writeStatsDtd(statsDtdFileName) 
                   && StatsUtil.writeStatsXml(statsXmlFileName, serverUrl,
                                              dtdFile.getName(), temp_dir));
        } 
        catch (Throwable e) 
        {
            // Any Throwable, including Errors, is rethrown as a plain Exception that keeps only
            // its toString text.
            throw new Exception(e.toString());
        }

        return status;
    }

    /**
     * The match can be anywhere in the URL, not only at its start.
     */
    private String getProtocolName(String requestUrl) 
    { 
        String retVal = null;

        int idx = requestUrl.indexOf("https:");

        if (idx < 0)
            retVal = "http";
        else
            retVal = "https";

        return retVal;
    }

    /**
     * Keeps everything after the first "proxy-", so "proxy-web1" gives "web1"; with no "proxy-",
     * indexOf gives -1, the start becomes 5, and "myserver" gives "ver".
     */
    private String getServerInstanceName(String serverUrl) 
    { 
        int endIdx   = serverUrl.length();
        int startIdx = serverUrl.indexOf("proxy-") + 6;
        String tmpStr = serverUrl.substring(startIdx, endIdx);

        return tmpStr;
    }

    /** Records the local host name and returns the port of the first listener, or "-1". */
    private String getServerPortNumber(String serverUrl)
        throws Exception 
    { 
        String retVal = null;
    
        XmlNode serverXmlNode = 
            AdminConfig.getInstance(sRoot, serverUrl);

        serverHostName = 
            InetAddress.getLocalHost().getHostName();

        Iterator listenNode = serverXmlNode.findConfig("SERVER").iterate("LS");
    
        if (listenNode.hasNext())
        {
            XmlNode node = (XmlNode)listenNode.next();
            // A listener without a port attribute yields the string "null" rather than "-1".
            retVal   = node.getString("port", "null");
        }
        else
        {
            retVal = "-1";
        }

        return retVal;
    }


     private void parseStatsXml() throws Exception 
     {
         xConfig = new XmlConfig(statsXmlFileName);

         rootNode = null;
         rootNode = xConfig.parseConfig();

         // The lookup goes through xConfig, which parseConfig has just filled, rather than through
         // rootNode.
         parentNode = xConfig.findConfig("stats");
     }
}
