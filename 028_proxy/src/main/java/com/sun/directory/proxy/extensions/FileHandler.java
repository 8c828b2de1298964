package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.SearchOperation;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
  * This class handles the reading of the file and the storing
  * of the resulting ConfigEntries.  If specified, it will also be 
  * responsible monitoring the file and alerting the calling server
  * of any changes accordingly.
  */

public class FileHandler {

    // additional attribute for dynamic changes of the file containing the DIT
    public static final String ATTR_CONFIG_CHANGE_POLL_INTERVAL = "filePollInterval";
    public static final int DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL = 10;


    public String fileName;
    public File file;
    public ConfigEntry base;
    int checkInterval = -1;
    String normalizedBaseDN;
    long lastChange;
    FileHandlerMonitorThread pollingThread;
    
    DistributionServer distributionServer;

    /**
        * Gets the distribution server reference and configuration 
        * information required for this instance.
        */
        public void initialize(DistributionServer ds, String fn, String nBase) {
	    
            fileName = fn;
	    distributionServer = ds;
            file = new File( fn );
	    normalizedBaseDN = nBase;
        }

    /**
        * Called to read the set of DIT information from the file.
        *
        * Note that this will also be called by the polling thread,
        * if we are configured to do so.
        */
        public void read() throws ConfigException {

	// remember the modification time of the file being read

	lastChange = file.lastModified();
	    
	// readInternal returns the first entry in the file as the root of the tree, so the file must
	// list the base (or an entry above it) before any of its descendants.
	base = readInternal();
	    
	if( base == null ) {
	    String msg = "Invalid LDIF file "
			 + fileName 
			 + ". Details:Unable to find base entry " 
			 + normalizedBaseDN;
		throw new ConfigException( msg);
	}
	
	// The top entry must be the configured base DN or one of its ancestors; the empty branch is
	// deliberate, and any other top entry is rejected.
	if( normalizedBaseDN.equals( base.getNormalizedDN() ) ||
	    DN.isSuffix( base.getNormalizedDN(), normalizedBaseDN ) ) {
	
	} else {
	    String msg = "Invalid LDIF top entry "
			     + "(expecting " 
			     + normalizedBaseDN
			     + " found "
			     + base.getNormalizedDN()
			     + " )."  ;
	    throw new ConfigException( msg );
	}

	// The monitor thread starts only once; a later read with polling enabled reuses the existing
	// thread rather than starting a second one.
	if( checkInterval > 0 ) {
	    // start monitor thread, if configured
	    if( pollingThread == null ) {
		pollingThread = new FileHandlerMonitorThread( this );
		pollingThread.start();
	    }
	}
    }

    /**
     * Reads the poll interval in seconds and stores it in milliseconds. When verifyOnly is true
     * the value is checked and warnings are logged, but checkInterval is left unchanged.
     */
    public void handleConfigUpdate( ConfigEntry entry, boolean verifyOnly )
    throws ConfigException {

        int newValue = -1;
	ConfigAttribute ca = entry.getAttribute( ATTR_CONFIG_CHANGE_POLL_INTERVAL );
	if( ca == null ) {
	    newValue = DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL;
	} else {
	    newValue = ca.getIntValue( DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL, 1, false );
	}
	
	// A negative value switches polling off; read() then starts no monitor thread.
	if( newValue < 0 ) {
	    checkInterval = -1;
	    return;
	}
	
	// Values from 0 to 4 fall back to the default of 10 seconds, so the file is never polled more
	// often than every 5 seconds.
	if( newValue < 5 ) {
	    newValue = DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL;
	    String msg = "Value too small for required attribute "
	    + ATTR_CONFIG_CHANGE_POLL_INTERVAL
	    + " in config entry "
	    + entry.getDN()
	    + ". Using default value "
	    + Integer.toString( DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL );
	    
	    Log.warn( Category.CONFIG, ErrorId.UNDEFINED, msg );
	}
	
	if( verifyOnly ) {
	    return;
	}
	
	// Seconds to milliseconds for Thread.sleep, e.g. 10 becomes 10000.
	checkInterval = newValue * 1000;
    }

    /**
        * The "real" reading of the file.
        *
        * @return The base ConfigEntry, null if the file holds no entries.
        */
    private ConfigEntry readInternal() throws ConfigException {
        BufferedReader reader = null;
	ConfigEntry newEntry = null;
	String line;
	ConfigEntry topEntry = null;
	int lineCount = 0;
	int count = 1;
	Vector lines = new Vector();
	
	try {
	    // The file is re-read from its name on every call, so a polled reload sees its current
	    // contents.
	    reader = new BufferedReader( new FileReader( fileName ) );
	
	    boolean moreLines = true;
	    while( moreLines ) {
		// File has data?
		if (reader.ready())	{

		    line = reader.readLine(); lineCount++;
	
		} else {
		
		    // File finished
		    line = "";
		    moreLines = false;
	    
		}
	    
		// A blank line ends an LDIF entry, and the collected lines are turned into one entry.
		if( line.length() == 0 ) {
		    // Completed an entry
		
		    if( lines.size() > 0 ) {
			newEntry = stringToEntry( lines, count );
			if( newEntry != null ) {
			    if( topEntry == null ) {
				// New base
				topEntry = newEntry;
			    } else {
				// Get parent DN	
				String pDN = DN.normalizedParent( newEntry.getDN() );
			    
				// add it to the tree
				String reason = null;
			    
				// A parent must already be in the tree, so entries have to appear after their
				// parents in the file; orphans are logged and dropped.
				ConfigEntry parent = topEntry.getDescendant( pDN );
				if( parent == null ) {
				    reason = "does not have a parent entry.  Ignoring it.";
				    Log.warn( Category.CONFIG, ErrorId.UNDEFINED, "Entry \"" + newEntry.getDN() + "\" " + reason );
				} else {
				    // A nonzero result means a sibling with the same DN exists; the first
				    // occurrence is kept.
				    int suceeded = parent.addChild( newEntry, true );
				    if( suceeded != 0 ) {
					reason = "is duplicated. Ignoring new entry.";
					Log.warn( Category.CONFIG, ErrorId.UNDEFINED,
                                            "Entry \"" + newEntry.getDN() + "\" " + reason );
				    }
				}			    		
			    }		    
			}
		    }
		
		    // now we can reset the line counter for the next entry
		    count = lineCount + 1;
		    // count holds the file line number where the next entry starts, used in error
		    // messages.
		    lines.clear();

		} else {
		    // continue reading current entry
	    
		    if (!line.startsWith("#"))	{
		    
			// A line starting with one space continues the previous line; that space is removed
			// before joining. A continuation line that is all blank is discarded.
			if (line.startsWith(" "))
			{
			    // Append line to previous input if not blank
			    if (line.trim().length() > 0)
			    {
				// A continuation as the first line of an entry has no previous line to join and
				// would throw here.
				String prev =
				(String) lines.remove(lines.size() - 1);
				lines.addElement(prev + line.substring(1));
			    }
			} else
			{
			    lines.addElement(line);
			}
		    }	    
		}    
	    }
	
	    reader.close();
	} catch( IOException ioe ) {
	    if( Category.EXCEPTION.logsAtDebug() ) {
		Log.debug( Category.EXCEPTION, "", ioe );
	    }
	    throw new ConfigException( "Unable to read file:  " + ioe );
	}
	
	return topEntry;
    }

	/**
	 * Convert the passed Vector of String lines to a
	 * ConfigEntry.
	 *
	 * @return The newly created config entry, null if the
	 *         lines do not describe a valid entry.
	 */
    private ConfigEntry stringToEntry( Vector lines, int startLine ) {
	
	// The first line of an entry must be its "dn:" line, matched without regard to case.
	String str = (String) lines.elementAt( 0 );
	String test = str.toLowerCase();
	String errMsg;
	
	if( !test.startsWith("dn:") ) {
	    errMsg = "Unable to create entry from information " + 
				"starting at line " + startLine +
				" in the file " + fileName + " -- " + 
				"\"dn: \" expected but found " + "\"" + str + "\"";
	    Log.error( Category.CONFIG, ErrorId.UNDEFINED, errMsg );
	    return null;
	}
	
	// Extract the dn.
	String dn = str.substring( 3 ).trim();
	// Create the ConfigEntry
	ConfigEntry entry = new ConfigEntry( dn, null );
	
	// Add any attribute/values
	
	for( int i = 1; i < lines.size(); i++ ) {
	    str = (String) (lines.elementAt( i ));	

	    int index = str.indexOf(":");
	    if( index < 0 ) {
		errMsg = "Unable to create entry " + dn + " from " + 
				    "information starting " + "at line " + startLine + " in " +
				    "the configuration file -- " + 
				    "\"attr: value\" expected but found " + "\"" + str + "\"";
				  
		Log.error( Category.CONFIG, ErrorId.UNDEFINED, errMsg );
		return null;
	    }

	    try
	    {	
		String aName = str.substring( 0, index );
		String aVal = null;
		// A double colon marks a base64 value, e.g. "cn:: YWJj" decodes to "abc".
		if( str.charAt( index+1 ) == ':' ) {
	    	    byte[] vB64  = Base64.decode( str.substring( index+2 ).trim(), null );
		    aVal = new String( vB64 );
		} else {
		    aVal = str.substring( index + 1 ).trim();
		}	    
		entry.addAttribute( aName, aVal );
	    }
	    catch( IndexOutOfBoundsException eee )
	    {
		// A line that ends right after its colon is logged and skipped instead of failing the
		// entry.
		Log.warn( Category.CONFIG, ErrorId.UNDEFINED,
                          "Notice: The following line (" + startLine + ") " +
	    		  "\"" + str + " does not have attribute value" );
	    }
	}
	    	
	return entry;	
    }

    /**
     * Cause the file and the information stored in the DIT
     * to be synchronized.
     */
    public synchronized void refreshConfig() throws ConfigException {

	// read the file in a temporary fileHandler
	FileHandler reference = new FileHandler();
	reference.initialize( distributionServer, fileName, normalizedBaseDN );
	// Parsing into a separate handler first means a malformed file throws before the live tree is
	// touched.
	reference.read();
	// if this passes  then the structure of the file is correct.
	
	Vector adds = new Vector();
	Vector mods = new Vector();
	Vector temp = new Vector();  // no structure change
	Vector dels = new Vector();

	lastChange = file.lastModified();

	try{
	    // check the consistency of the changes in the file !!!
	    collectChangesRecursively( base, reference, temp, dels );
	    // The second pass over the new file finds changed entries (mods) and new entries (adds),
	    // each checked against the live tree.
	    collectChangesRecursively( reference.base, this, mods, adds );
	    
	    temp = null;
	    
	    // mods: the intersection of both trees
	    for( int i = 0; i < mods.size(); i++ ) {
		ConfigEntry changeEntry = (ConfigEntry) mods.elementAt( i );
		ConfigEntry origEntry = getEntry( changeEntry.getNormalizedDN() );
		ConfigEntry testEntry = origEntry.duplicate();
		testEntry.setAttributes( changeEntry.getAttributes() );
	    }
	    
	    // adds 
	    for( int i = 0; i < adds.size(); i++ ) {
		ConfigEntry addEntry = (ConfigEntry) adds.elementAt( i );
		ConfigEntry pEntry = getEntry( DN.normalizedParent( addEntry.getDN() ) );
	    }
	    
	    for( int i = 0; i < dels.size(); i++ ) {
		ConfigEntry delEntry = (ConfigEntry) dels.elementAt( i );
		ConfigEntry pEntry = getEntry( DN.normalizedParent( delEntry.getDN() ) );
	    }    
	}catch( ConfigException e ) {
	    String msg = "Attempt to reload file " 
			 + fileName + " failed. (" 
		         + e.getMessage()
			 + ")\nCurrent DIT not altered.";
	    distributionServer.adminAlert( 1004, msg );
	    Log.error( Category.CONFIG, ErrorId.UNDEFINED, msg );
	    throw e;
	}  
	// exception arround only the above block
	
	    // the structure of the file seems ok, now do the actual changes
	    
	    //mods
	    for( int i = 0; i < mods.size(); i++ ) {
		ConfigEntry changeEntry = (ConfigEntry) mods.elementAt( i );
		ConfigEntry origEntry = getEntry( changeEntry.getNormalizedDN() );
		origEntry.setAttributes( changeEntry.getAttributes() );
	    }
	    
	    //adds
	    for( int i = 0; i < adds.size(); i++ ) {
		ConfigEntry addEntry = (ConfigEntry) adds.elementAt( i );
		ConfigEntry pEntry = getEntry( DN.normalizedParent( addEntry.getDN() ) );
		pEntry.addChildUnlocked( addEntry, false );
	    }
	    
	    //dels
	    for( int i = 0; i < dels.size(); i++ ) {
		ConfigEntry delEntry = (ConfigEntry) dels.elementAt( i );
		ConfigEntry pEntry = getEntry( DN.normalizedParent( delEntry.getDN() ) );
		pEntry.removeChild( delEntry );
	    }
	
	// The reload alert is raised only when something actually changed.
	if( adds.size() != 0 ||
	    mods.size() != 0 ||
	    dels.size() != 0 ) {
		String msg = "File " + fileName + " reloaded.";
		distributionServer.adminAlert( 1003, msg );
		Log.info( Category.CONFIG, msg );
	}    
    }


    /**
     * Used by refreshConfig() to check consistency of new static DIT.
     *
     * @param   nowEntry    The current entry that we are analyzing.  It is
     *			looked up in the reference handler.
     * @param   reference   The FileHandler object used as a reference.
     */
    private void collectChangesRecursively( ConfigEntry nowEntry,
					    FileHandler reference,
					    Vector  mods, 
					    Vector  adds )
					    throws ConfigException {

	ConfigEntry referenceEntry =
	     reference.getEntry( nowEntry.getNormalizedDN() );
	
	// attribute changes
	if( referenceEntry != null ) {
	    // both report the same entry
	    if( !nowEntry.equals( referenceEntry ) ) {
		mods.addElement( nowEntry );
	    }
	} else {
	    // entry added in current
	    
	    // check parent exists, else throw exception
	    String pDN = DN.normalizedParent( nowEntry.getDN() );
	    ConfigEntry pEntry = reference.getEntry( pDN );
	    // Only single entries under an existing parent can be added or removed; a whole new
	    // subtree aborts the reload.
	    if( pEntry == null ) {
		throw new ConfigException( 
		    "Dynamic add/delete of subtrees not supported." );
	    }
	    
	    // add entry for add check
	    adds.addElement( nowEntry );
	}

	// sub-trees
	ConfigEntry children[] = nowEntry.getChildEntries();

	// Recursion continues into an added entry's children. Their parent is missing in the
	// reference, so any added subtree deeper than one level throws.
	for( int i = 0; i < children.length; i++ ) {
		collectChangesRecursively( children[i], reference, mods, adds );
	}
    }
    
    /**
        * Writes the DIT information out to the specified file.
        * If the file exists, but has not been changed in the
        * last second, it will be renamed, and date-stamped.
        *
        * @param   fName   The file to write to.
        */
        public synchronized void writeConfig( String fName ) throws ConfigException {

	File tempFile = new File( fName );
	
	// A backup is made only if the file exists and was not written by this handler within the last
	// second. The stamp has the form name.MMddyyyyHHmmss.
	if( tempFile.exists() && (TimeThread.getTime() - lastChange) > 1000 ) {
	    // Only make backup if it is not a creation
	    // Append date/time stamp
	    SimpleDateFormat sdf
	     = new SimpleDateFormat("MMddyyyyHHmmss");
	    String temp = fName + "." + sdf.format(TimeThread.getDate());
	    try {
		tempFile.renameTo( new File( temp ) );
	    } catch (Exception e) {
		if( Category.EXCEPTION.logsAtDebug() ) {
		    Log.debug( Category.EXCEPTION, "", e );
		}
		throw new ConfigException( "Unable to rename existing file "
		    + fName + " to " + temp + ":  " + e );
	    }
	}    

	BufferedWriter writer = null;
	try {
	    writer = new BufferedWriter( new FileWriter( fName ) );
	} catch( IOException ioe ) {
	    if( Category.EXCEPTION.logsAtDebug() ) {
		Log.debug( Category.EXCEPTION, "", ioe );
	    }
	    throw new ConfigException( "Unable to create output file "
		+ fName + ":  " + ioe );
	}
	
	try {
	    writeConfigEntry( base, writer );
	} catch( IOException ioe ) {
	    if( Category.EXCEPTION.logsAtDebug() ) {
		Log.debug( Category.EXCEPTION, "", ioe );
	    }		
	    throw new ConfigException( "Unable to write entry to "
		+ fName + ":  " + ioe );
	}
	
	IOException failure = null;
	try {
	    writer.flush();
	}
	catch( IOException ioe ) {
	    failure = ioe;
	}
	try {
	    writer.close();
	}
	catch( IOException ioe ) {
	    if( failure == null ) {
		failure = ioe;
	    }
	}
	if( failure != null ) {
	    if( Category.EXCEPTION.logsAtDebug() ) {
		Log.debug( Category.EXCEPTION, "", failure );
	    }	
	    throw new ConfigException( "Unable to save output file "
		+ fName + ":  " + failure );
	}
	
	// Records this write's timestamp so the poller does not treat the handler's own write as an
	// outside change.
	lastChange = (new File( fName)).lastModified();
	
    }
    
    /**
        * Write a single ConfigEntry to the desired BufferedWriter.
        * Also cause all descendants to be written out in pre-order.
        *
        * @param   entry   The ConfigEntry to write.
        * @param   writer  The BufferedWriter to use.
        */
    private void writeConfigEntry( ConfigEntry entry, BufferedWriter writer )
    throws IOException {

	// Entries are folded at 75 columns. Writing in pre-order puts each parent before its children,
	// which readInternal needs.
	writer.write( entry.toString( 75 ) );
	writer.newLine();
	ConfigEntry children[] = entry.getChildEntries();

	for( int i = 0; i < children.length; i++ ) {
	    writeConfigEntry( children[i], writer );
	}
    }

    /**
        * Get the base DN for which we are configured.
        *
        * @return  The base DN.
        */
    public String getBaseDN() {
        return normalizedBaseDN;
    }

    public ConfigEntry getBase() {
        return base;
    }
    
    /**
     * Gets the entry object with the specified NormalizedDN.
     * @return The entry, null if not found.
     */
    public ConfigEntry getEntry(String normalizedDN) {
    
	if (base != null)
	{
	    return base.getDescendant(normalizedDN);
	} else
	{
	    return null;
	}
    }
    
    /**
     * Performs a search based on the <code>SearchRequest</code> of
     * the operation.
     */    
    public SearchResultDone search(SearchOperation operation, Vector entries)
    {	
	return search(operation.getSearchRequest(), entries);
    }
        
    /**
     * Performs a search based on the given SearchRequest
     * and adds the matching entries to the given list.
     */
    public SearchResultDone search(SearchRequest request, Vector mainlist)
    {
        String dn = request.getNormalizedBase();
        int scope = request.getSearchScope();
	SearchFilter sf = request.getSearchFilter();
	
	ConfigEntry startEntry = getEntry( dn );
    	if( startEntry == null ) {
	    // An empty base DN with one-level or subtree scope starts at the stored base entry; a
	    // base-scope search on it gets 32 (no such object).
	    if( (dn.length() == 0) && ( scope != SearchRequest.SCOPE_BASE) ) {
		startEntry = base;
	    }
	    if( startEntry == null ) {
	        return new SearchResultDone( LDAPResultCode.NO_SUCH_OBJECT );
	    }
	}

	switch( scope ) {
            case SearchRequest.SCOPE_BASE:
		if( startEntry.matchesFilter( sf, null ) ) {
		    mainlist.addElement(startEntry );
		}
		break;
            case SearchRequest.SCOPE_ONELEVEL:
		ConfigEntry kids[] = startEntry.getChildEntries();
		for( int i = 0; i < kids.length; i++ ) {
		    if( kids[i].matchesFilter( sf, null ) ) {
			mainlist.addElement( kids[i] );
		    }
		}
		break;
	    default:
		doSubtreeSearch( startEntry, sf, mainlist );
	}

        return new SearchResultDone( LDAPResultCode.SUCCESS );
    }

    /**
     * Search this node and each descendant for a match to
     * the filter.  If match, add to search results.
     */
    private void doSubtreeSearch( ConfigEntry entry, SearchFilter sf, Vector mainlist ) {

	if( entry.matchesFilter( sf, null ) ) {
	    mainlist.addElement( entry );
	}
	ConfigEntry kids[] = entry.getChildEntries();
	for( int i = 0; i < kids.length; i++ ) {
	    doSubtreeSearch( kids[i], sf, mainlist );
	}
    }

	/**
	 * Updates the new entry in the DIT.
	 */
    public AddResponse addEntry(AddOperation operation) {

	AddRequest request = operation.getAddRequest();
	    String dn = operation.getNormalizedDN();
	    String parentDN = DN.normalizedParent( dn );

	    // first make sure we have place for the new entry
	    ConfigEntry pe = getEntry( parentDN );
	    if( pe == null ) {
		// no parent found
		if( (base == null) && dn.equals( normalizedBaseDN ) ) {
		    base = ConfigEntry.fromAddRequest( request );
		    try {
		        writeConfig( fileName );
		    } catch( ConfigException ce ) {
		        if( Category.EXCEPTION.logsAtDebug() ) {
		          Log.debug( Category.EXCEPTION, "", ce );
		        }
			return new AddResponse( LDAPResultCode.OPERATIONS_ERROR,
				      "Unable to apply changes:  " +
				      ce.getMessage() );
		    }
		    return new AddResponse( LDAPResultCode.SUCCESS );
		}
		return new AddResponse( LDAPResultCode.NO_SUCH_OBJECT );
	    }   
	    
	    // now, check here if we have duplicates!
	    ConfigEntry kids[] = pe.getChildEntries();
	    // Result 68 is returned when a child with the same DN already exists.
	    if( kids != null && kids.length > 0 ) {
		for( int i = 0; i < kids.length; i++ ) {
		    if( dn.equals( kids[i].getNormalizedDN() ) ) {
			return new AddResponse( LDAPResultCode.ENTRY_ALREADY_EXISTS );
		    }
		}
	    }
	    
	    // now, add the entry and write the file
	    String pdn = pe.getNormalizedDN();
	    ConfigEntry ce = ConfigEntry.fromAddRequest( request );
	    pe.addChild( ce, true );
	    try {
	        writeConfig( fileName );
	    } catch( ConfigException ce2 ) {
	        if( Category.EXCEPTION.logsAtDebug() ) {
	          Log.debug( Category.EXCEPTION, "", ce2 );
	        }
		return new AddResponse( LDAPResultCode.OPERATIONS_ERROR,
			      "Unable to apply changes:  " +
			      ce2.getMessage() );
	    }

	    return new AddResponse(LDAPResultCode.SUCCESS);
	
    }
   
 
    /**
     * Updates a DIT entry using specified modifications.
     */
    public ModifyResponse modifyEntry( ModifyOperation operation )
    {
        ModifyRequest request = operation.getModifyRequest();
        String dn = request.getNormalizedDN();
        Modification modifications[] = request.getModifications();

        // first make sure the modification is valid
	ConfigEntry entry = getEntry( dn );
	if( entry == null ) {
	    // entry does not exist
	    return new ModifyResponse( LDAPResultCode.NO_SUCH_OBJECT );
	}

        if( modifications == null || modifications.length == 0 ) {
	    // bad modify request
	    return new ModifyResponse( LDAPResultCode.PROTOCOL_ERROR,
		"No modifications specified in the request.");
	}
		
	// Changes go to a copy first, so a modification that fails partway leaves the entry unchanged.
	synchronized( entry.modifyMutex ) {
		// synchronized with other modifies done by the server
	    ConfigEntry copy = entry.duplicate();
	    for (int i = 0; i < modifications.length; i++) {
		int result; 
		Attribute a; String name; String values[];
		switch (modifications[i].getModificationType()) {
		case Modification.MOD_TYPE_ADD:
		    // adds attribute
		    a = modifications[i].getAttribute();
		    name = a.getName();
		    values = a.getStringValues();
		    result = copy.addAttribute( name, values );
		    if( result != 0 ) {
			return new ModifyResponse( result );
		    }
		    break;

		case Modification.MOD_TYPE_DELETE:
		    // delete
		    a = modifications[i].getAttribute();
		    name = a.getName();
		    values = a.getStringValues();
		    result = copy.removeAttribute( name, values );
		    if( result != 0 ) {
			return new ModifyResponse( result );
		    }
		    break;
		default:
		    // replace
		    a = modifications[i].getAttribute();
		    name = a.getName();
		    values = a.getStringValues();
		    result = copy.replaceAttribute( name, values );
		    if( result != 0 ) {
			return new ModifyResponse( result );
		    }
		}
    	    }
	
	    // updating entry completed - write the new file!
	    entry.replaceAttributes( copy );

 	    try {
		writeConfig( fileName );
	    } catch( ConfigException ce ) {
		if( Category.EXCEPTION.logsAtDebug() ) {
		  Log.debug( Category.EXCEPTION, "", ce ) ;
		}
		return new ModifyResponse( LDAPResultCode.OPERATIONS_ERROR,
		    "Unable to apply changes:  " + ce.getMessage() );	
	    }
	}
	
        return new ModifyResponse(LDAPResultCode.SUCCESS);
    
    }

    /**
     * De-registers (deletes) existing information for a DN.
     */
    public DeleteResponse deleteEntry( DeleteOperation operation )
    {
	DeleteRequest request = operation.getDeleteRequest();
	String dn = request.getNormalizedDN();
	
	ConfigEntry target = getEntry( dn );
	if( target == null ) {
	    return new DeleteResponse( LDAPResultCode.NO_SUCH_OBJECT );
	}

	// if this is not a leaf entry => return error
	// the user has to delete the children and then
	// delete this entry!
	ConfigEntry par = target.getParentEntry();
	// The root has no parent, so it can never be deleted.
	if( par == null ) {
		return new DeleteResponse( LDAPResultCode.OPERATIONS_ERROR,
						"Could not locate parent for " +
						target.getDN() );
	}
	ConfigEntry kids[] = target.getChildEntries();
	// Only leaf entries can be deleted; otherwise result 66.
	if( kids != null && kids.length > 0 ) {
		// non-leaf entry
		return new DeleteResponse( LDAPResultCode.NOT_ALLOWED_ON_NONLEAF );
	} 

	par.removeChild( target );
	
	try {
	    writeConfig( fileName );
	} catch( ConfigException ce ) {
	    if( Category.EXCEPTION.logsAtDebug() ) {
	      Log.debug( Category.EXCEPTION, "", ce );
	    }
	    return new DeleteResponse( LDAPResultCode.OPERATIONS_ERROR,
					"Unable to save updated DIT:  " +
					ce );	
	}		
	
	return new DeleteResponse( LDAPResultCode.SUCCESS );
    }
    
    /**
     * Compare an attribute value in the entry.
     *
     */
    public CompareResponse compareEntry( CompareOperation operation )
    {
	CompareRequest request = operation.getCompareRequest();
        String dn = request.getNormalizedDN();
        String attrName = request.getAttributeName();
        String value = request.getAssertionValue().getStringValue();
	
	ConfigEntry entry = getEntry( dn );
	if( entry == null ) {
	    return new CompareResponse( LDAPResultCode.NO_SUCH_OBJECT );
	}
	
	ConfigAttribute ca = entry.getAttribute( attrName );
	if( ca == null ) {
	    // Result 5 means compare false and 6 means compare true. A missing attribute counts as
	    // false.
	    return new CompareResponse( LDAPResultCode.COMPARE_FALSE );

	}
	
	if( ca.hasValue( value ) ) {
	    return new CompareResponse( LDAPResultCode.COMPARE_TRUE );
	
	}

    	return new CompareResponse( LDAPResultCode.COMPARE_FALSE );
    }
  
    public class FileHandlerMonitorThread extends Thread {

	FileHandler fileHandler;

	private FileHandlerMonitorThread( FileHandler fh ) {
	    fileHandler = fh;
	}

	@Override
	public void run() {

	    while( !fileHandler.distributionServer.shutdownRequested() ) {

	    	// wait for the specified amount of time
	    	try {
		// When the sleep is interrupted, the loop goes on to check the file right away.
		Thread.sleep( fileHandler.checkInterval );
	    	} catch( InterruptedException ie ) {
	    	    if( Category.EXCEPTION.logsAtDebug() ) {
		      Log.debug( Category.EXCEPTION, "", ie );
		    }
	    	}

	    	try {
	        long lastUpdate = fileHandler.file.lastModified();
		if( lastUpdate > fileHandler.lastChange ) {
		    fileHandler.refreshConfig();	
		}
	    	} catch( Exception ce ) {
	    	    if( Category.EXCEPTION.logsAtDebug() ) {
		      Log.debug( Category.EXCEPTION, "", ce );
		    }
	    	}
	    }
	}
    }
}
