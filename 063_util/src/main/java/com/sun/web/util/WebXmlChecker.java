package com.sun.web.util;

import com.sun.management.services.registration.WebXmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Class which can parse and check the contents of a web.xml file
 */
public class WebXmlChecker {

    /**
     * Component-set codes from the first field of a check-file line: "a" applies always, "j" only
     * when check() gets bJato, "f" only when it gets bFaces.
     */
    private static final String CHECK_ALL_COMPONENTS = "a"; 
    private static final String CHECK_JATO_COMPONENTS = "j"; 
    private static final String CHECK_FACES_COMPONENTS = "f"; 

    /**
     * Filter init-param names whose values are whitespace-separated paths, each checked by
     * checkIgnorePaths.
     */
    private static final String IGNORE_PATH_HTTP = "ignore-path-http";
    private static final String IGNORE_PATH_HTTPS = "ignore-path-https";

    /**
     * Filled by parse(); check() reads it, so parse() must run first.
     */
    WebXmlParserHandler handler  = null;
    File   xmlFile = null;
    File   chkFile = null;
    String connpath = null;
    WebUtilLogger logger = null;
    CheckEntry[] checkEntries = null;


    /**
     * Create new instance
     *
     * @param chkfile File which contains the check rules 
     * @param consolePath Path to resources which are required by the checker. For
     *	example, "{ROOT}/private/system/web-app_2_3.dtd" will be looked for web-app_2_3.dtd
     * @param logger Reference to a logger object. NOTE: The object should already
     *	be initialized (otherwise it will produce no visible results)
     * @exception WebUtilException if there's a problem creating an instance, such as the
     *	check file doesn't exist
     */
    public WebXmlChecker(String chkfile, String consolePath, WebUtilLogger logger) throws WebUtilException {

	this.connpath = consolePath;
	this.logger = logger;

	if ((chkfile == null) || (chkfile.trim().length() == 0)
	    ) {
            throw new WebUtilException("check_err_05");
	}
	// The whole check file is read here, so a bad rule line fails construction rather than a later
	// check().
	chkFile = new File(chkfile);
	if (!chkFile.exists()) {
	    throw new WebUtilException("check_err_06", chkfile);
	}
	try {
	    checkEntries = getCheckEntries(chkFile);
	}
	catch (Exception ex) {
	    // Any failure from getCheckEntries, including its own WebUtilException, is rewrapped as
	    // check_err_07 with the inner message.
	    throw new WebUtilException("check_err_07", ex.getLocalizedMessage());
	}
    }


    /**
     * Parse a web.xml file and save the results
     *
     * @param bValidate flag to perform validation agains the web-app_2_3.dtd ONLY if the DTD
     *	is not already part of the web.xml declaration. Note that XML schema declarations
     *	*always* will be validated against the schema.
     * @param xmlfile Path to the web.xml file to be parsed
     * @return The status (0, 1, or 2) of the parse operation. For a stat >= 1, an error message might
     *	have been published to the web console
     * @exception WebUtilException if there's a problem creating an instance, such as the
     *	xml file doesn't exist
     */
    public int parse(boolean bValidate, String xmlfile) throws WebUtilException {

	int err_status;

	if ((xmlfile == null) || (xmlfile.trim().length() == 0)
	    ) {
            throw new WebUtilException("check_err_03");
	}
	xmlFile = new File(xmlfile);
	if (!xmlFile.exists()) {
	    throw new WebUtilException("check_err_04", xmlfile);
	}

	err_status = 0;

	// If validation was requested but the web.xml cannot be validated,
	// report it and parse without validation
	if (bValidate && !canParserValidate(xmlFile)) {
	    // Validation is only dropped here, not the parse itself; the caller still gets a status
	    // from the parse.
	    printError("check_err_28");

	    bValidate = false;
	}

	// Determine the path to the DTD for validation
	String web_app_dtd_file;
        //make sure windows paths are translated correctly
	web_app_dtd_file = connpath.replace('\\', '/') + "/private/system/web-app_2_3.dtd";

	// Parse the web.xml document using the Handler
	handler = new WebXmlParserHandler(web_app_dtd_file);

	SAXParserFactory factory = SAXParserFactory.newInstance();
	factory.setValidating(bValidate);

	try {

	    // Parse the input
	    SAXParser saxParser = factory.newSAXParser();
	    XMLReader xmlReader = saxParser.getXMLReader();
	    // The handler is set as entity resolver so the DOCTYPE can be resolved against the local
	    // DTD path given above.
	    xmlReader.setEntityResolver(handler);

	    saxParser.parse(xmlFile, handler);
	} 

	catch (SAXParseException spe) {

	    // Error generated by the parser
	    printError("check_err_08", 
		new Integer(spe.getLineNumber()).toString(),
		spe.getSystemId());

	    printError("   " + spe.getMessage());

	    // Use the contained exception, if any
	    Exception x = spe;
	    // The wrapped exception, when present, usually says more than the parse exception itself.
	    if (spe.getException() != null)
	        x = spe.getException();
	    printError("check_err_09", x.getLocalizedMessage());

	    err_status = 2;
	} 

	catch (SAXException sxe) {

	    Exception x = sxe;
	    if (sxe.getException() != null)
		x = sxe.getException();
	    printError("check_err_10", x.getLocalizedMessage());

	    err_status = 2;
	} 

	catch (ParserConfigurationException pce) {

	    // Parser with specified options can't be built
	    printError("check_err_11", pce.getLocalizedMessage());

	    err_status = 2;
	}

	catch (IOException ioe) {

	    // I/O error
	    printError("check_err_12", ioe.getLocalizedMessage());

	    err_status = 2;
	}

        // Only 0 or 2 come back from here; a failed parse never yields 1.
        return err_status;
    }


    /**
     * Run the checker
     *
     * @param bJato Flag set to true if Jato components are to be verified
     * @param bFaces Flag set to true if Faces components are to be verified
     * @return The status (0, 1, or 2) of the check. If there are any failed checks, an error
     *	message will have been published to the web console
     */
    public int check(boolean bJato, boolean bFaces) {

	int stat = 0;
	int tstat;
	// Entries run in check-file order, and every one runs even after a failure, so all problems
	// are reported.
	for (int i = 0; i < checkEntries.length; i++) {
	    CheckEntry entry = checkEntries[i];

	    // Determine whether the entry applies to this object
	    String compset = entry.getComponentSet();
	    boolean bChk = compset.equals(this.CHECK_ALL_COMPONENTS);
	    if (!bChk) {
		if ((compset.equals(this.CHECK_FACES_COMPONENTS))
		     && bFaces) 
		    bChk = true;
	        else if ((compset.equals(this.CHECK_JATO_COMPONENTS))
		     && bJato) 
		    bChk = true;
	    }

	    if (bChk) {
	    	// Add specific checks for each type of entry
	    	String type = entry.getType();
    	    	tstat = 0;
	        if (type.equals(WebXmlParsedTag.TAG_FILTER)) {
	            tstat = checkFilterTag(entry);
	        }
	        else if (type.equals(WebXmlParsedTag.TAG_SERVLET)) {
	            // Servlets have no dedicated check and use the generic class and pattern rules.
	            tstat = checkGenericTag(entry);
	        }
	        else if (type.equals(WebXmlParsedTag.TAG_TAGLIB)) {
	            tstat = checkTaglibTag(entry);
	        }
	        else if (type.equals(WebXmlParsedTag.TAG_LISTENER)) {
	            tstat = checkListenerTag(entry);
		}
	        else if (type.equals(WebXmlParsedTag.TAG_CONTEXT_PARAM)) {
	            tstat = checkContextParamTag(entry);
		}
	        else {
	            // The default handler - requires a tag with the designated type, name,
		    // and a matching classname
	            tstat = checkGenericTag(entry);
		}

	        // The overall status is the worst seen: 2 beats 1 beats 0.
	        if (tstat > stat)
	    	    stat = tstat;
	    }
	}

        return stat;
    }


    // Validation is only attempted when the trimmed web.xml content
    // contains a <!DOCTYPE declaration.
    private boolean canParserValidate(File xmlFile) {

	// Any read failure is swallowed and counts as "cannot validate".
	boolean bool = false;
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(xmlFile);
	    String xmlContent = WebXmlParser.trimWebXml(fis);
	    if (xmlContent != null)
	        bool = (xmlContent.indexOf("<!DOCTYPE") >= 0);
	}
	catch (Exception ex) { ; }

	if (fis != null) {
	    try {
		fis.close();
	    }
	    catch (Exception ex) { ; }
	}

	return bool;
    }


    /**
     * Each non-blank, non-'#' line needs at least six '|'-separated fields:
     * compset|flag|type|name|classname|pattern; extra fields are ignored.
     */
    private CheckEntry[] getCheckEntries(File chkFile) throws WebUtilException {

	CheckEntry[] entries = null;
	ArrayList list = new ArrayList(10);
	FileReader fr = null;
	BufferedReader br = null;
	Exception nex = null;
	int num = 0;

	try {

	    fr = new FileReader(chkFile);
	    br = new BufferedReader(fr);

	    String line;
	    while ((line = br.readLine()) != null) {

		// Skip blank lines and '#' comment lines
		num++;
		line = line.trim();
		if (line.length() == 0)
		    continue;
		if (line.charAt(0) == '#')
		    continue;
		// StringTokenizer skips empty fields, so "a||filter|F|C|/x" has only five tokens and is
		// rejected.
		StringTokenizer tk = new StringTokenizer(line,"|");
		int count = tk.countTokens();
		if (count == 0)
		    continue;
		else if (count < 6)
		    throw new WebUtilException("check_err_14", new Integer(num++).toString());
		String compset = tk.nextToken().trim();
		String flag = tk.nextToken().trim();
		String type = tk.nextToken().trim();
		String name = tk.nextToken().trim();
		String classname = tk.nextToken().trim();
		String pattern = tk.nextToken().trim();
		CheckEntry entry = new CheckEntry(
		    compset,
		    flag,
		    type,
		    name,
		    classname,
		    pattern);
		list.add(entry);
	    }
	}
	catch (Exception ex) {
	    // The check_err_14 thrown above is caught here too, so the caller sees check_err_15
	    // carrying its message.
	    throw new WebUtilException("check_err_15", 
		new Integer(num++).toString(), ex.getLocalizedMessage());
	}

	try {
	    br.close();
	}
	catch (Exception ex) { ; }

	try {
	    fr.close();
	}
	catch (Exception ex) { ; }

	// An empty or all-comment check file gives an empty array, and check() then returns 0.
	entries = new CheckEntry[list.size()];
	entries = (CheckEntry[]) list.toArray(entries);

	return entries;
    }


    /**
     * A filter passes only if its class matches exactly, it is the first filter in the file (order
     * 1), and it has a value.
     */
    private int checkFilterTag(CheckEntry entry) {

	int tstat = 0;

	String type = WebXmlParsedTag.TAG_FILTER;
	String name = entry.getName();
        WebXmlParsedTag tag = handler.getParsedTag(type,name);
	if (tag == null) {
	    if (entry.isRequired()) {
                printError("check_err_16", type, name);
    		tstat = 2;
	    }
	    else if (entry.isWarn()) {
	        printError("check_err_17", type, name);
    		tstat = 1;
	    }
	}
	else {
	    String temp = tag.getClassname();
	    if ((temp == null) || (temp.length() == 0) || !temp.equals(entry.getClassname())) {
                printError("check_err_18", type, name, temp);
    		tstat = 2;
	    }
	    int order = tag.getOrder();
	    // Order 1 means first, so any other filter declared ahead of this one fails the check.
	    if (order != 1) {
                printError("check_err_13", 
		    type, name, 
		    new Integer(order).toString());
     		tstat = 2;
	    }
	    temp = tag.getValue();
	    // value starts as "" in WebXmlParsedTag, so an unset value shows up as length 0 here.
	    if (temp.length() == 0) {
                printError("check_err_19", type, name);
    		tstat = 2;
	    }

	    // Do some sanity checks on filter parameters
	    temp = tag.getParameter(this.IGNORE_PATH_HTTP);
	    if (temp != null) {
		// Bad ignore paths give at most 1, so they never mask a 2 set above.
		int i = checkIgnorePaths(this.IGNORE_PATH_HTTP,temp);
		if (i > tstat)
		    tstat = i;
	    }
	    temp = tag.getParameter(this.IGNORE_PATH_HTTPS);
	    if (temp != null) {
		int i = checkIgnorePaths(this.IGNORE_PATH_HTTPS,temp);
		if (i > tstat)
		    tstat = i;
	    }
        }

	return tstat;
    }


    private int checkTaglibTag(CheckEntry entry) {

	int tstat = 0;

	String type = WebXmlParsedTag.TAG_TAGLIB;
	String name = entry.getName();
        WebXmlParsedTag tag = handler.getParsedTag(type,name);
	if (tag == null) {
	    if (entry.isRequired()) {
                printError("check_err_16", type, name);
    		tstat = 2;
	    }
	    else if (entry.isWarn()) {
	        printError("check_err_17", type, name);
    		tstat = 1;
	    }
	}
	else {
    	    String temp = tag.getValue();
	    // The taglib value must equal the pattern field exactly; no "*" wildcard applies here.
	    if ((temp == null) || !temp.equals(entry.getUrlPattern())) {
                printError("check_err_20", type, name, temp);
     		tstat = 2;
	    }
        }

	return tstat;
    }


    private int checkListenerTag(CheckEntry entry) {

	int tstat = 0;

	String type = WebXmlParsedTag.TAG_LISTENER;
	String name = entry.getName();
	// A name of "*" checks only that at least one listener exists, without regard to name or
	// class.
	if (name.equals("*")) {
	    // If its just a wildcard, see if the user set it or not
	    WebXmlParsedTag tags[] = handler.getParsedTags(type);
	    if ((tags == null) || (tags.length == 0)) {
		if (entry.isRequired()) {
                    printError("check_err_23", type);
     		    tstat = 2;
		}
		else if (entry.isWarn()) {
	            printError("check_err_24", type);
    		    tstat = 1;
		}
	    }
	    return tstat;
	}

        WebXmlParsedTag tag = handler.getParsedTag(type,name);
	if (tag == null) {
	    if (entry.isRequired()) {
                printError("check_err_16", type, name);
    		tstat = 2;
	    }
	    else if (entry.isWarn()) {
	        printError("check_err_17", type, name);
    		tstat = 1;
	    }
	}
	else {
    	    String temp = tag.getClassname();
	    if ((temp == null) || (temp.length() == 0) || !temp.equals(entry.getClassname())) {
                printError("check_err_18", type, name, temp);
    		tstat = 2;
	    }
        }

	return tstat;
    }


    private int checkContextParamTag(CheckEntry entry) {

	int tstat = 0;

	String type = entry.getType();
	String name = entry.getName();
	// For context-param the classname field holds the allowed values: "" skips the value check,
	// "*" needs any non-empty value, otherwise a comma list matched case-insensitively, e.g.
	// "true,false" accepts "TRUE".
	String value = entry.getClassname();	// URLPattern not used
        WebXmlParsedTag tag = handler.getParsedTag(type,name);
	if (tag == null) {
	    if (entry.isRequired()) {
                printError("check_err_16", type, name);
    		tstat = 2;
	    }
	    else if (entry.isWarn()) {
	        printError("check_err_17", type, name);
    		tstat = 1;
	    }
	}
	else if (value.length() > 0) {
	    String temp = tag.getValue();
	    if ((temp == null) || (temp.length() == 0)) {
                printError("check_err_30", type, name);
     		tstat = 2;
	    }
	    else if (!value.equals("*")) {
	        String[] chks = value.split(",");
		boolean bad = true;
	    	for (int i = 0; i < chks.length; i++) {
		    if (temp.equalsIgnoreCase(chks[i])) {
			bad = false;
			break;
		    }
		}
		if (bad) {
                    printError("check_err_29", type, name, temp);
     		    tstat = 2;
		}
	    }
	}

	return tstat;
    }


    private int checkGenericTag(CheckEntry entry) {

	int tstat = 0;

	String type = entry.getType();
	String name = entry.getName();

	// Find the entry with matching type and name
        WebXmlParsedTag tag = handler.getParsedTag(type,name);
	if (tag == null) {
	    if (entry.isRequired()) {
                printError("check_err_16", type, name);
    		tstat = 2;
	    }
	    else if (entry.isWarn()) {
	        printError("check_err_17", type, name);
    		tstat = 1;
	    }
	}
	else {
	    String cn = entry.getClassname();

	    // An empty classname or pattern field turns that part of the check off.
	    if (cn.length() > 0) {
    		String temp = tag.getClassname();
    		if ((temp == null) || !cn.equals(temp)) {
                    printError("check_err_18", type, name, cn);
    		    tstat = 2;
		}
	    }

	    String up = entry.getUrlPattern();
	    if (up.length() > 0) {
		String temp = tag.getValue();
		if ((temp == null) || (temp.length() == 0)) {
                    printError("check_err_19", type, name);
     		    tstat = 2;
		}
		else if (!up.equals("*") && !up.equals(temp)) {
                    printError("check_err_21", type, name, temp);
     		    tstat = 2;
		}
	    }
        }

	return tstat;
    }


    private int checkIgnorePaths(String pname, String values) {

	int tstat = 0; 

	//  ignore paths must start with '/'
	if ((values != null) && (values.length() > 0)) {
	    // The default delimiters split on whitespace, so "/a /b" gives two paths; a bad one is a
	    // warning (1), not a failure.
	    StringTokenizer tk = new StringTokenizer(values);
	    while (tk.hasMoreElements()) {
		String path = tk.nextToken().trim();
		if (!path.startsWith("/")) {
                    printError("check_err_22", pname, path);
		    tstat = 1;
		}
	    }
	}

        return tstat;
    }


    private void printError(String key) {
	printError(key, null, null, null);
    }

    private void printError(String key, String arg1) {
	printError(key, arg1, null, null);
    }

    private void printError(String key, String arg1, String arg2) {
	printError(key, arg1, arg2, null);
    }


    private void printError(
        String key, 
	String arg1, 
	String arg2, 
	String arg3) {

	// The exception is built only to get the localized, formatted text for the key; null arguments
	// print as "(null)".
	WebUtilException ux = new WebUtilException(
	     key,
	     (arg1 == null) ? "(null)" : arg1,
	     (arg2 == null) ? "(null)" : arg2,
	     (arg3 == null) ? "(null)" : arg3);

	String msg = ux.getLocalizedMessage();
	// Without a logger the message goes to standard output instead.
	if (logger != null)
	    logger.log(msg, 0);
        else
	    System.out.println(msg);
    }

    private static class CheckEntry {

	private String compset;
	private String type;
	private String name;
	private String flag;
	private String classname;
	private String urlpattern;

	CheckEntry( 
		String cs,
		String fl,
		String tp,
		String nm,
		String cn,
		String up) {

	    this.compset = cs;
	    this.flag = fl.toLowerCase();
	    this.type = tp;
	    this.name = nm;
	    this.classname = cn;
	    this.urlpattern = up;
    	}


	String getComponentSet() {
	    return this.compset;
	}

	String getType() {
	    return this.type;
	}

	String getName() {
	    return this.name;
	}

	String getClassname() {
	    return this.classname;
	}

	String getUrlPattern() {
	    return this.urlpattern;
	}


	/**
	 * The flag is lower-cased on construction, so "R", "Required" and "r" all count as required.
	 */
	boolean isRequired() {
    	    boolean bool = false;
	    if (this.flag.startsWith("r")) {
		bool = true;
	    }
	    return bool;
	}


	boolean isWarn() {
    	    boolean bool = false;
	    if (this.flag.startsWith("w")) {
		bool = true;
	    }
	    return bool;
	}


	/**
	 * An empty flag counts as optional; a missing tag with an optional or unknown flag gives
	 * status 0.
	 */
	boolean isOptional() {
    	    boolean bool = false;
	    if ((this.flag.length() == 0) || this.flag.startsWith("o")) {
		bool = true;
	    }
	    return bool;
	}
    }

}
