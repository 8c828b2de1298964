package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.StringBufferPool;
import java.util.ArrayList;
import java.util.Iterator;
import com.sun.directory.proxy.util.TimeThread;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.util.AVASyntaxErrorException;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.sql.Blob;
import java.sql.Clob;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.TransientConfigException;

public class JdbcDataView extends DataView implements ConfigChangeListener,
	ConfigChildChangeListener {

    private static final LinkedList registeredServer = new LinkedList();
    public static final String ATTR_SERVER_POOL = "dataSourcePool";
    public static final String DEFAULT_SERVER_POOL = "REQUIRED";

    public static final String ATTR_JDBC_SERVER = "jdbcServer";
    public static final String DEFAULT_JDBC_SERVER = "REQUIRED";

    // server which holds this data view
    JdbcServer server;
    
    /**
     * These are the object classes this view serves. An add is routed to the single class whose DN
     * pattern matches.
     */
    JdbcObjectClass[] classes;

    public static final String ATTR_PASSWORD = "passwordAttribute";//has only 1 value!
    public static final String DEFAULT_ATTR_PASSWORD = "userPassword";

    public static final String ATTR_PASSWORD_STORAGE_SCHEME = "passwordStorageScheme";
    public static final String DEFAULT_ATTR_PASSWORD_STORAGE_SCHEME = null;
    
    public static final String ATTR_SQL_QUERY_TIMEOUT = "sqlQueryTimeOutInSec";

    public static final String JDBC_ATTR_DATE_FORMAT =  "jdbcAttrDateFormat";
    public static final String DEFAULT_JDBC_ATTR_DATE_FORMAT = "yyyy-MM-dd";
    public static final String JDBC_ATTR_TIMESTAMP_FORMAT =  "jdbcAttrTimestampFormat";
    public static final String DEFAULT_JDBC_ATTR_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String JDBC_ATTR_TIME_FORMAT = "jdbcAttrTimeFormat";
    public static final String DEFAULT_JDBC_ATTR_TIME_FORMAT = "HH:mm:ss";

    /**
     * Returned as the first entry of a search when the context asks for the top entry. It is sent
     * whole or cut down to the requested attributes.
     */
    private SearchResultEntry glueTopEntry;

    PasswordStorageSchemePlugin defaultPasswordScheme;

    
    // Object class names of the JDBC view
    String [] objectClassAsArray = new String[1];
    {
	objectClassAsArray[0]="objectclass";
    }
    
    String jdbcAttrDateFormat;
    // The date formatter needed to format various SQL date columns in the
    // JDBC view into attribute values
    SimpleDateFormat jdbcAttrDateFormatter;
    String jdbcAttrTimestampFormat;
    SimpleDateFormat jdbcAttrTimestampFormatter;
    String jdbcAttrTimeFormat;
    SimpleDateFormat jdbcAttrTimeFormatter;
    
    SimpleDateFormat jdbcEscapeDateFormatter = new SimpleDateFormat ("yyyy-MM-dd");
    SimpleDateFormat jdbcEscapeTimestampFormatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat jdbcEscapeTimeFormatter = new SimpleDateFormat ("HH:mm:ss");


    String passwordAttr;
    String canonicalPasswordAttribute;
	
    // set to true when metadata for tables has been read
    // from the database.
    
    boolean metadataAvailable = false;

    
    public static final String ATTR_LOG_SQL = "logSqlStatement";
    // Log the entire SQL Statement or not.
    boolean logSqlStatement=true;//default is true!
    int sqlTimeOut=10; //10 seconds

    private boolean computeRetrievableAttributes = false;
    private boolean computeStorableAttributes = false;

    private ConfigEntry poolConfigEntry;
    
    public DataViewOpContext getModifyDNContext(
	ClientOperation clientOperation, 
	LDAPError errorMessage, 
	DataViewOpContext parentCtx) {
	// 53 is the LDAP unwillingToPerform result; every ModifyDN gets it and no context is created.
	errorMessage.errorMessage="JDBC data views do not support ModifyDN operations.";
	errorMessage.errorCode=LDAPResultCode.UNWILLING_TO_PERFORM;
	return null;
    }


    public DataViewOpContext getModifyContext(
	ClientOperation clientOperation, 
	LDAPError errorMessage, 
	DataViewOpContext parentCtx) {
	return getWriteContext(clientOperation,errorMessage,parentCtx);
    }

    public DataViewOpContext getAddContext(
	ClientOperation clientOperation, 
	LDAPError errorMessage, 
	DataViewOpContext parentCtx) {
	return getWriteContext(clientOperation,errorMessage,parentCtx);
    }

    public DataViewOpContext getImportContext(
        ClientOperation clientOperation,
        LDAPError errorMessage,
        DataViewOpContext parentCtx) {

        // The import context is built with no JDBC connection and skips the enabled and
        // server-started checks that the other contexts apply.
        JdbcDataViewContext theContext = new JdbcDataViewContext(this, null);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        return theContext;
    }

     /**
      * Binds use a search context, so they skip the read-only check in getWriteContext and still
      * work against a read-only server.
      */
     public DataViewOpContext getBindContext(
	ClientOperation clientOperation, 
	LDAPError errorMessage, 
	DataViewOpContext parentCtx) {
	return getSearchContext(clientOperation,errorMessage,parentCtx);
    }

    public LDAPMessage processBindRequest(
	   	JdbcDataViewContext theContext, LDAPMessage requestMessage) {
	
	ClientOperation originalOperation = theContext.clientOperation;
	int messageID;
	ClientConnection clientConnection=null;
	// With no client operation the bind is internal. The request's own message ID is used, and a
	// NullClientConnection takes the place of the client, so a successful bind sets the user data
	// view on that connection.
	if (originalOperation == null) {
	    messageID=requestMessage.getMessageID();
	    clientConnection = new NullClientConnection(distributionServer);
	} else {
	    messageID=originalOperation.messageID;
	    clientConnection = originalOperation.clientConnection;
	}

	if (isMapped(requestMessage.getBindRequest())) {
	    StringBuffer errorBuffer = new StringBuffer();
	    // The bind request is duplicated before mapping so the caller's message stays unchanged;
	    // the copy keeps the original message ID and controls.
	    requestMessage = mapBindRequest(
                new LDAPMessage(
                    messageID,
                    requestMessage.getBindRequest().duplicate(),
                    requestMessage.getControls()),
                errorBuffer);
	    // Any text left in errorBuffer by the mapping ends the bind with result 32 (noSuchObject)
	    // and that text as the message.
	    if (errorBuffer.length() != 0) {
		LDAPMessage response = new LDAPMessage(
		    messageID,new BindResponse(LDAPResultCode.NO_SUCH_OBJECT,errorBuffer.toString()));
		logBindResponseServerOp(originalOperation,response,theContext);
		return response;
	    }
	}
	theContext.requestMessage=requestMessage;

	// binding as the internal base DN is refused
	if (requestMessage.getBindRequest().getNormalizedBindDN().
	    equals(fullyNormalizedInternalBaseDN)) {
	    LDAPMessage response = new LDAPMessage(messageID,
		new BindResponse(LDAPResultCode.INVALID_CREDENTIALS,""));
	    logBindResponseServerOp(originalOperation,response,theContext);
	    return response;
	}

	// With no password attribute configured, no bind can succeed, so every bind is refused with
	// 49.
	if (passwordAttr == null ) {
	    LDAPMessage response = new LDAPMessage(messageID,
		new BindResponse(LDAPResultCode.INVALID_CREDENTIALS,null));
	    logBindResponseServerOp(originalOperation,response,theContext);
	    return response;
	}

	// collect password information with a search operation
	String[] requestAttributes = {passwordAttr};
        // A base-scope (0) search on the bind DN with a presence filter on objectClass returns
        // only that one entry, if it exists, and asks for the password attribute alone.
        SearchRequest searchRequest = new SearchRequest(
	    requestMessage.getBindRequest().getNormalizedBindDN(),
	    0,			// baseScope
	    SearchFilter.createPresenceFilter("objectClass"),	// filter
	    requestAttributes	// attributes
	);

	// This internal search always uses message ID 1; every reply returned from this method carries
	// messageID instead.
	LDAPMessage aMessage = new LDAPMessage(1, searchRequest);

	SearchResultEntry userEntry = 
	    theContext.getEntry(aMessage,true,null);
	
	// A missing entry answers 32 (noSuchObject), while a wrong or absent password answers 49
	// (invalidCredentials).
	if (userEntry == null) {
	    LDAPMessage response = 
		new LDAPMessage(messageID,
		    new BindResponse(LDAPResultCode.NO_SUCH_OBJECT,null));
	    logBindResponseServerOp(originalOperation,response,theContext);
	    return response;
	}

	//ok,have user entry!
        //just get first value
        Attribute attr = userEntry.getAttribute(passwordAttr);
	String value = null;
        // Only the first value of the password attribute is compared. A missing attribute or value
        // fails the bind with 49.
        if (attr != null && (value = attr.getStringValue()) != null) {
            if (distributionServer.comparePasswordsWithEncryptionScheme(
		    requestMessage.getBindRequest().
			getBindPassword().getBytes(),
		    value.getBytes()) ) {
		//password comparison succeeded
		clientConnection.setUserDataView(this,theContext.dvPath);
		LDAPMessage response = new LDAPMessage(messageID,
                    new BindResponse(LDAPResultCode.SUCCESS,null));

                logBindResponseServerOp(originalOperation,response,theContext);
		return response;
            } else {
		//password comparison failed
		LDAPMessage response = new LDAPMessage(messageID,
		    new BindResponse(LDAPResultCode.INVALID_CREDENTIALS,null));
		logBindResponseServerOp(originalOperation,response,theContext);
		return response;
	    }
	} else {
            //bind failed
	    LDAPMessage response = new LDAPMessage(messageID,
                new BindResponse(LDAPResultCode.INVALID_CREDENTIALS,null));
	    logBindResponseServerOp(originalOperation,response,theContext);
	    return response;
	}
    }

     public DataViewOpContext getWriteContext(
	ClientOperation clientOperation, 
	LDAPError errorMessage, 
	DataViewOpContext parentCtx) {
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() + 
                " is disabled.";
            // 52 is the LDAP unavailable result. A disabled view, a read-only server, no pooled
            // connection and no started server all report it.
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }

	if (server != null && server.started) {
	    // Only write contexts check readOnly; getSearchContext accepts the same server.
	    if (server.readOnly()) {
		errorMessage.errorMessage="Unable to retrieve a r/w JDBC connection (server is read-only).";
		errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
		return null;
	    }
	    JdbcConnection theConnection = 
		server.getConnection(
		    distributionServer.connectionPoolTimeout, null);
	    // A null connection from the pool, after waiting up to
	    // distributionServer.connectionPoolTimeout, is reported as unavailable rather than
	    // retried.
	    if (theConnection == null) {
		errorMessage.errorMessage = 
		    "Unable to retrieve a backend JDBC connection.";
		errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
		return null;
	    } else {
	    JdbcDataViewContext theContext = 
		new JdbcDataViewContext(this, theConnection);
	    theContext.setParentContext(parentCtx);
	    theContext.clientOperation = clientOperation;
	    return theContext;
	    }
	} else {
	    errorMessage.errorMessage="No JDBC server available.";
	    errorMessage.errorCode=LDAPResultCode.UNAVAILABLE;
	}
	return null;
    }

    
    public DataViewOpContext getSearchContext(
        ClientOperation clientOperation,
        LDAPError errorMessage,
        DataViewOpContext parentCtx) {
        if (!enabled) {
            errorMessage.errorMessage = "Data view " + getName() +
                " is disabled.";
            errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }

        if (server != null && server.started) {
            JdbcConnection theConnection =
                server.getConnection(
                    distributionServer.connectionPoolTimeout, null);
            if (theConnection == null) {
                errorMessage.errorMessage =
                    "Unable to retrieve a backend JDBC connection.";
                errorMessage.errorCode = LDAPResultCode.UNAVAILABLE;
                return null;
            } else {
		JdbcDataViewContext theContext =
		    new JdbcDataViewContext(this, theConnection);
                theContext.setParentContext(parentCtx);
                theContext.clientOperation = clientOperation;
                return theContext;
            }
        } else {
            errorMessage.errorMessage="No JDBC server available.";
            errorMessage.errorCode=LDAPResultCode.UNAVAILABLE;
        }
        return null;
    }

/**
* Processes the import request
*
* @param theContext JdbcDataViewContext
* @param requestMessage LDAPMessage the client request
* @param baseDir String The name of the directory where the import files are located.
*/
public LDAPMessage processImportRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage, String baseDir) {
    LDAPMessage responseMessage = null;
    boolean keepProcessing = true;
    boolean useTransactions = false;
    boolean prevAutoCommitValue = false;

    // turn off auto-commit if needed
    if (theContext.currentConnection.server.transactionsSupported) {
        // turn off auto-commit (if necessary) and remember we turned it off
        useTransactions = true;
        // Remember the caller's auto-commit setting, so the finally block can restore it.
        prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
        theContext.currentConnection.setAutoCommit(false);
    }

    try {

        // if this DataView has a source ObjectClass to LDAP schema name
        // mapping we will map the request
        AddRequest addRequest = requestMessage.getAddRequest();
        // The mapped request replaces requestMessage for the rest of the method. It is built from
        // a duplicate of the add request with the original controls.
        if (isMapped(addRequest)) {
            StringBuffer errorBuffer = new StringBuffer();
            // replaces requestMessage
            requestMessage = mapAddRequest(
                new LDAPMessage(1, addRequest.duplicate(), requestMessage.getControls()),
                errorBuffer
            );

            // A non-empty error buffer means the mapping failed. Nothing has been written yet, so
            // returning here needs no rollback.
            if (errorBuffer.length() != 0) {
                // create response indicating error
                AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, errorBuffer.toString());
                return new LDAPMessage(1, addResponse);

            }
        }

        // get the body of the Add Request
        AddRequest theRequest = requestMessage.getAddRequest();
        String theBase = theRequest.getNormalizedDN();
        // get the attributes list
        Attribute[] attrs = theRequest.getAttributeList().getAttributes();

        // The offset of the internal base DN is found in this fully normalized form but applied to
        // theBase, so both forms must line up character for character before that suffix. The DN
        // must also contain the suffix, because an index of -1 makes substring throw.
        String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);

        // remove the base dn and view name from the dn - we should be left with the pattern dn
        String theRoutableDN = theBase.substring(0, fullyNormalizedBase.indexOf("," + fullyNormalizedInternalBaseDN));

        // Each component is used as a pair: [0] is the attribute name and [1] its value.
        String [][] theDNComponents = DN.explode(theRoutableDN);

        // build the pattern dn
        String thePattern = "", theDnValues = "";
        // For example, components {uid, jdoe} and {ou, people} give the pattern "uid,ou" and the
        // values "jdoe,people". The pattern is matched against each object class below.
        for (int i = 0; i < theDNComponents.length; i++) {
            thePattern += theDNComponents[i][0];
            theDnValues += theDNComponents[i][1];
            if (i != theDNComponents.length -1) {
                thePattern += ",";
                theDnValues += ",";
            }  // if not last
        }  // for all dn components

        LinkedList candidates = new LinkedList();

        // match the incoming dn with each pattern dn supported by the JdbcDataView
        // add matching patterns to in the list
        for (int i = 0; i < classes.length; i++) {
            // Exactly one object class must match. No match answers 32 (noSuchObject) and several
            // matches answer 65 (objectClassViolation).
            if (classes[i].match(thePattern, 0)) {
                candidates.add(classes[i]);
            }
        }

        // if no matches
        if (candidates.size() == 0) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.NO_SUCH_OBJECT, "dn does not match any pattern.");
            responseMessage = new LDAPMessage(1, addResponse);
            return responseMessage;
        }
        // if more than one matches - not supported for now
        if (candidates.size() != 1) {
            AddResponse addResponse = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Ambiguous dn pattern.");
            responseMessage = new LDAPMessage(1, addResponse);
            return responseMessage;
        }

        // get the ObjectClass that matched
        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);

        String newRow = null;
        LinkedList theAttrList = null;           /* Atributes values */
        // list to save those values which are multi-table to be added later
        Hashtable otherTables = null;

        // does the insertion create a single row - the primary table must not be multi rows
        boolean primaryIsSingleRow = !candidate.multiRows(candidate.primaryTableName);

        // if insert a single row, keep the list of columns and values
        String columnList = "";
        String valueList = "";

        // if insert multi rows, keep track of how many rows and save the attributes for later processing of multi-rows
        int maxValues = 0;
        LinkedList primaryTableAttributes = new LinkedList();

        // iterate thru the list of incoming attributes
        for (int j = 0; j < attrs.length; j++) {

            Attribute attribute = attrs[j];
            String name = attribute.getName();

            // skip the objectClass attribute
            if (name.equalsIgnoreCase("objectclass")) {
                // objectClass has no column, so it is not stored.
                continue;
            }

            String [] values = attrs[j].getStringValues();

            // get the database column name - map the attribute name to the column name in the DB
            // can be null if non-supported attribute specified
            String col = candidate.getColumnName(name);
            String table = candidate.getTableName(name);
            // A null column means the attribute is not supported by the matched class. This
            // answers 65 and stops the attribute loop.
            if (col == null) {
                AddResponse addResponse = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Unknown attribute " +
                                                                                            name);
                responseMessage = new LDAPMessage(1, addResponse);
                keepProcessing = false;
                break;
            }

            // check for MV attributes
            if (values.length > 1 && !candidate.multiRows(table)) {
                AddResponse addResponse = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                                                          "Attribute " + name + " must be single-valued.");
                responseMessage = new LDAPMessage(1, addResponse);
                keepProcessing = false;
                break;
            }

            // check for multi-table stuff
            if (!candidate.primaryTableName.equals(table)) {

                // if the primary table imports its key from this secondary table
                // then return an error
                for (int k = 0; k < candidate.secondaryTableNames.length; ++k) {
                    // A secondary table whose key is imported by the primary table cannot be
                    // filled from this entry.
                    if (table.equalsIgnoreCase(candidate.secondaryTableNames[k]) && candidate.importedInPrimary != null && candidate.importedInPrimary[k]) {
                        AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                                          "Multi-table add not supported when primary table imports key from secondary tables");
                        responseMessage = new LDAPMessage(1, addResponse);
                        keepProcessing = false;
                        break;
                    }
                }

                // stop if an error response was set
                if (responseMessage != null) {
                    // The break inside the secondary-table loop leaves only that loop, so the
                    // error it set is checked here to stop the attribute loop as well.
                    break;
                }

                // map the attribute to its table
                if (otherTables == null) {
                    otherTables = new Hashtable();
                }
                // Attributes are grouped by secondary table name, keeping their order within each
                // table.
                LinkedList existingValues = (LinkedList)otherTables.get(table);
                if (existingValues != null) {
                    existingValues.add(attribute);
                    continue;
                }

                existingValues = new LinkedList();
                existingValues.add(attribute);
                otherTables.put(table, existingValues);

                continue;
            }

            // primary table to which this row goes

            // no problem inserting values, even if there are multiple values for a single row
            if (primaryIsSingleRow) {
                // escape the value
                try {
                    if (columnList.length() == 0) {
                        columnList = col;
                        valueList = candidate.escapeAttributeValue(name, values[0], true);
                    } else {
                        columnList = columnList + "," + col;
                        valueList = valueList + "," +  candidate.escapeAttributeValue(name, values[0], true);
                    }  // else
                } catch (InvalidAttributeValueException e) {
                    keepProcessing = false;
                    AddResponse addResponse = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
                    responseMessage = new LDAPMessage(1, addResponse);
                }
            } else {
                // column list is string of columns for this row, regardless of number of values in the attrs
                if (columnList.length() == 0) {
                    columnList = col;
                } else {
                    columnList = columnList + "," + col;
                }

                // find out how many max values there for the attributes for inserting multi rows
                if (values.length > maxValues) {
                    // The attribute with the most values sets how many primary rows are inserted.
                    maxValues = values.length;
                }

                // save the attributes for inserting multi rows
                primaryTableAttributes.add(attribute);
            }
        }  // for ALL attributes that comprises the request

        // validate the naming attributes are present

        if (keepProcessing) {

            // import into multiple tables is not supported
            if (otherTables != null) {
                // Attributes that belong to secondary tables are grouped, but an import is only
                // written for the primary table, so any grouped attribute rejects the whole entry.
                // Nothing has been written yet at this point.
                AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Import to multiple tables not supported by data view " + getName() + ".");
                responseMessage = new LDAPMessage(1, addResponse);
                return responseMessage;
            }

            // check that the naming attributes are in the attributes of the entry
            String [] columns = columnList.split(",");

            // Every RDN attribute must map to a column in the primary insert. An empty column list
            // splits into one empty string, which matches no column.
            for (int i = 0; i < theDNComponents.length; i++) {
                boolean found = false;
                String col = candidate.getColumnName(theDNComponents[i][0]);
                for (int j = 0; j < columns.length; j++) {
                    if (columns[j].equalsIgnoreCase(col)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Naming attribute " + theDNComponents[i][0] + " required.");
                    responseMessage = new LDAPMessage(1, addResponse);
                    keepProcessing = false;
                    break;
                }
            }
        }

        // processing attributes in the primary
        // if target primary table is multi-row
        boolean inconsistency = false;
        if (keepProcessing) {
            if (!primaryIsSingleRow) {
                // start to insert them
                String [][] rows = new String[maxValues][primaryTableAttributes.size()];

                // The column list is rebuilt in primaryTableAttributes order, so that column i
                // lines up with rows[..][i].
                columnList = "";
                for (int i = 0; i < primaryTableAttributes.size(); i++) {
                    String [] values = ((Attribute)primaryTableAttributes.get(i)).getStringValues();
                    String name = ((Attribute)primaryTableAttributes.get(i)).getName();
                    String col = candidate.getColumnName(name);

                    if (columnList.length() == 0) {
                        columnList = col;
                    } else {
                        columnList = columnList + "," + col;
                    }

                    try {
                        for (int j = 0; j < values.length; j++) {
                            rows[j][i] = candidate.escapeAttributeValue(name, values[j], true);
                        }
                        // An attribute with fewer values than maxValues repeats its last value for
                        // the remaining rows. For example, cn {a, b} and mail {x, y, z} give the
                        // rows (a, x), (b, y) and (b, z).
                        for (int j = values.length; j < maxValues; j++) {
                            rows[j][i] = candidate.escapeAttributeValue(name, values[values.length -1], true);
                        }
                    } catch (InvalidAttributeValueException e) {
                        keepProcessing = false;
                        AddResponse addResponse = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
                        responseMessage = new LDAPMessage(1, addResponse);
                        break;
                    }
                }

                // for each row to be added
                for (int i = 0; keepProcessing && i < maxValues; i++) {
                    valueList = "";
                    for (int j = 0; j < primaryTableAttributes.size(); j++) {
                        if (valueList.length() == 0) {
                            valueList = rows[i][j];
                        } else {
                            valueList = valueList + "," + rows[i][j];
                        }
                    }

                    // insert it

                    try {
                        // Statements are appended to the import file, not run on the connection.
                        // Earlier rows may already be written when this fails, so the entry is
                        // flagged as partially added.
                        newRow = "INSERT INTO " + candidate.primaryTableName + " ( " + columnList + " ) VALUES (" + valueList + ")";
                        // The writer is created once per context, as baseDir/<view name>.sql, and
                        // later calls with the same context reuse it. Flushing after each
                        // statement keeps the file complete up to the last written row.
                        if (theContext.importWriter == null) {
                            theContext.importWriter = new BufferedWriter(new FileWriter(baseDir + File.separator + getName() + ".sql"));
                        }
                        theContext.importWriter.write(newRow);
                        theContext.importWriter.flush();
                     } catch (Exception e) {
                        AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                        responseMessage = new LDAPMessage(1, addResponse);
                        keepProcessing = false;
                        inconsistency = true;
                        if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                        break;
                    }
                }

            } else { // primaryIsSingleRow - no problem inserting values, even if there are multiple values for a single row

                // A single-row insert has no earlier written rows, so a failure here is not
                // flagged as an inconsistency.
                newRow = "INSERT INTO " + candidate.primaryTableName + " ( " + columnList + " ) VALUES (" + valueList + ")";
                try {
                    if (theContext.importWriter == null) {
                        theContext.importWriter = new BufferedWriter(new FileWriter(baseDir + File.separator + getName() + ".sql"));
                    }
                    theContext.importWriter.write(newRow);
                    theContext.importWriter.flush();
                 } catch (Exception e) {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                    responseMessage = new LDAPMessage(1, addResponse);
                    keepProcessing = false;
                    if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }

        // processing multiple or single value attributes into multiple tables now

        // targetTables is the list of tables where the operation is going to affect.
        LinkedList targetTables = new LinkedList();
        // build a multi-column where clause for now
        String dnCondition = null;

        if (keepProcessing) {

            // build the WHERE clause of the condition to be used by modifications in the secondary tables
            // and remember the secondary tables to be updated
            try {
                // Besides returning the WHERE condition, this call fills targetTables with the
                // tables the DN refers to.
                dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            } catch (InvalidAttributeValueException e) {
                keepProcessing = false;
                AddResponse addResponse = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
                responseMessage = new LDAPMessage(1, addResponse);
            }
        }

        // if the added entry involves more than one table, then we must create one row in each referenced table; otherwise
        // add everything in the primary table
        if (keepProcessing && otherTables != null) {

            try {
                // put in the other tables

                // for each table
                for (Enumeration e = otherTables.keys(); e.hasMoreElements();) {
                    // setup join condition
                    StringBuilder jColumns = new StringBuilder();
                    StringBuilder jValues = new StringBuilder();
                    StringBuilder jCondition = new StringBuilder();

                    String table = (String) e.nextElement();
                    LinkedList<String> joinValueList = new LinkedList<>();
                    LinkedList<String> joinColumnList = new LinkedList<>();

                    // tables other than the primary to join with, when the primary is not the only target
                    LinkedList<String> joinTables = null;
                    // Join tables are used only when the primary table is one of several targets.
                    // They are all the targets except the primary.
                    if (targetTables.contains(candidate.primaryTableName) && targetTables.size() > 1) {
                        joinTables = new LinkedList<>();
                        for (Object targetTable : targetTables) {
                            // if this one is not the primary add it to the list of joined tables
                            if (!targetTable.equals(candidate.primaryTableName)) {
                                joinTables.add((String) targetTable);
                            }
                        }
                    }
                    // returns the list of join columns and values
                    getJoinColumnsAndValues(theContext, candidate, joinTables, table, dnCondition, joinValueList, joinColumnList);

                    constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList, jColumns, jValues);

                    // construct the WHERE clause of the join table queries
                    if (!joinValueList.isEmpty()) {
                        for (int i = 0; i < joinColumnList.size(); ++i) {
                            if (i != 0){
                                jCondition.append(" AND ");
                            }
                            String joinCol = joinColumnList.get(i);
                            String joinValue = joinValueList.get(i);
                            jCondition.append(joinCol).append("=").append(candidate.escapeColumnValue(joinCol, joinValue, false));
                        }
                    }

                    // only a single attribute per non-primary table is supported
                    theAttrList = (LinkedList)otherTables.get(table);
                    // Only one attribute per secondary table is handled. A second one marks the
                    // entry as partially added and stops the table loop.
                    if (theAttrList.size() > 1) {
                        AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Add multi-row with multi attributes not supported yet. " + e.toString());
                        responseMessage = new LDAPMessage(1, addResponse);
                        inconsistency = true;
                        break;
                    }

                    for (int j = 0; j < theAttrList.size(); j++) {
                        Attribute theAttr = (Attribute)theAttrList.get(j);
                        String attrName = theAttr.getName();
                        String [] attrValues = theAttr.getStringValues();

                        // update to the table
                        String errorMsg = multiModifyRows(theContext, candidate, table, jCondition.toString(),
                                                          jColumns.toString(), jValues.toString(),
                                                          attrName, attrValues, 0);

                        if (errorMsg != null) {
                            AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Add to multiple tables failed. " + errorMsg);
                            responseMessage = new LDAPMessage(1, addResponse);
                            inconsistency = true;
                            break;
                        }
                    }  // for each attribute for the given table

                }  // for each table
            } catch (Exception e) {

                // log the exception

                AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Add to multiple tables failed. " + e.toString());
                responseMessage = new LDAPMessage(1, addResponse);
                if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                inconsistency = true;
            }
        }  // if otherTables != null

        // Commit only when no error response was set. A non-null commit result is the failure
        // response and replaces success.
        if(responseMessage == null) {
            // if using transactions, commit now
            LDAPMessage commitResponse = null;
            if (useTransactions) {
                commitResponse = theContext.currentConnection.commit(theContext.clientOperation);
                if(commitResponse != null) {
                    responseMessage = commitResponse;
                }
            }

            // if no errors generated thru commit() or above
            if(!useTransactions || commitResponse == null) {
                // create a positive response
                AddResponse addResponse = new AddResponse(LDAPResultCode.SUCCESS, "");
                responseMessage = new LDAPMessage(1, addResponse);
            }
        }
        else if (useTransactions) {
            // rollback now
            LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
            if(rollbackResponse != null) {
                // generate an alert and a WARNING message in the error log

                String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when adding the entry " +
                    requestMessage.getAddRequest().getFullyNormalizedDN() +
                    " to the jdbc data view " + getName();

                distributionServer.adminAlert(4000, msg);
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
            }
        }

        // The alert is raised whether or not a rollback ran, because rows already written can
        // remain.
        if (inconsistency) {
            // generate an alert and a WARNING message in the error log

            String msg = "Entry " + theBase +
                    " partially added to jdbc data view " + getName();

            distributionServer.adminAlert(4000, msg);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
        }

        return responseMessage;
    } finally {
        // This runs on every exit, including the early returns above, so auto-commit is always set
        // back to its value before the call.
        if (useTransactions) {
            // reset auto-commit behavior
            theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
        }
    }

}

/**
* Processes the Add request from the client
*
* @param theContext JdbcDataViewContext
* @param requestMessage LDAPMessage the client request
*/
public LDAPMessage processAddRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {

    // Auto-commit is turned off only when the server supports transactions. The previous value is
    // restored after commit or rollback.
    boolean useTransactions = false;
    boolean prevAutoCommitValue = false;

    // turn off auto-commit if needed
    if (theContext.currentConnection.server.transactionsSupported) {
        // turn off auto-commit (if necessary) and remember we turned it off
        useTransactions = true;
        prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
        theContext.currentConnection.setAutoCommit(false);
    }

    LDAPMessage responseMessage = processAddRequest_2(theContext, requestMessage, useTransactions);

    if (useTransactions) {
        // A null response leads to neither commit nor rollback, but auto-commit is still restored
        // below.
        if (responseMessage != null) {
            // Only result code 0 commits. Any other result rolls back, and a failed commit
            // replaces the response.
            if (responseMessage.getAddResponse().getResultCode() == LDAPResultCode.SUCCESS) {
                LDAPMessage commitResponse = theContext.currentConnection.commit(theContext.clientOperation);
                if (commitResponse != null) {
                    responseMessage = commitResponse;
                }
            } else {
                // rollback now
                LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                if (rollbackResponse != null) {
                    // generate an alert and a WARNING message in the error log

                    String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when adding the entry " +
                        requestMessage.getAddRequest().getFullyNormalizedDN() +
                        " to the jdbc data view " + getName();

                    distributionServer.adminAlert(4000, msg);
                    Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                }
            }
        }

        // reset auto-commit behavior
        theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
    }

    return responseMessage;
}
/**
 * Handles an LDAP add against the JDBC tables. Every return path logs the response it returns. A
 * failure after some rows were written marks the add inconsistent. Without transactions this
 * raises an admin alert.
 */
private LDAPMessage processAddRequest_2(JdbcDataViewContext theContext,
            LDAPMessage reqM, boolean useTransactions) {
        ClientOperation co = theContext.clientOperation;
        ClientConnection cc = co.clientConnection;

        LDAPMessage respMessage = null;

        boolean keepProcessing = true;
        boolean inconsistency = false;

		  // A read-only view refuses every add with unwillingToPerform (53).
		  if (readOnly) {
            AddResponse resp = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
					    "Read-only data view.");
				respMessage =
					 new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMessage, theContext);
            return respMessage;
        }

        AddRequest addReq = reqM.getAddRequest();

		  // A non-null result means the attribute flow rules reject the request. That result is
		  // returned as the response.
		  ProtocolOp addResp = checkAttributeFlow(addReq);

        if (addResp != null) {
           LDAPMessage resp = new LDAPMessage(co.getMessageID(),
								  addResp);

           logAddResponseServerOp(co, resp, theContext);
           return resp;
        }

        try {
            // Duplicates are detected on the DN before any mapping, giving entryAlreadyExists
            // (68). If the lookup itself fails, the error code from the exception is returned.
            if (entryExists(theContext, addReq.getNormalizedDN(), true)) {
                // This DataView rejects ADD of dup entries.
                AddResponse resp = new AddResponse(LDAPResultCode.ENTRY_ALREADY_EXISTS);
                LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

                logAddResponseServerOp(co, respMsg, theContext);
                return respMsg;
            }
        } catch(UnableToGetInfoFromDataViewException e) {
            AddResponse resp = new AddResponse(e.getErrorCode(), e.getErrorStr());
            LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMsg, theContext);
            return respMsg;
        }

        // Mapping works on a duplicate so the incoming request is not changed. Any text in
        // errorBuffer means mapping failed, giving operationsError (1).
        if (isMapped(addReq)) {
           StringBuffer errorBuffer = new StringBuffer();
            reqM = mapAddRequest(new LDAPMessage(co.messageID,
                                  addReq.duplicate(), reqM.getControls()),
                                        errorBuffer);

            if (errorBuffer.length() != 0) {
                AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
                                  errorBuffer.toString());
                LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

                logAddResponseServerOp(co, respMsg, theContext);
                return respMsg;
            }
        }

        // From here on the context carries the mapped request, if mapping took place.
        theContext.requestMessage = reqM;

        if (reqM.getSnapshotAvailable()) {
            reqM.restoreSnapshot();
        }

        AddRequest theRequest = reqM.getAddRequest();
        String theBase = theRequest.getNormalizedDN();
        Attribute attrs[] = theRequest.getAttributeList().getAttributes();

        // the base DN itself is a glue entry

        String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);

        // The view's base DN is a glue entry and cannot be added as a real entry.
        if (fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)) {
	    AddResponse resp = new AddResponse(LDAPResultCode.ENTRY_ALREADY_EXISTS,
					"Glue entry");
	    LDAPMessage respMsg = new LDAPMessage(co.messageID, resp);

            logAddResponseServerOp(co, respMsg, theContext);
	    return respMsg;
        }

	// Cuts the part of the DN below the view base, e.g. "uid=jd,ou=people,o=ex" with base "o=ex"
	// gives "uid=jd,ou=people". The index is found in the fully normalized form but applied to
	// theBase, so both forms must line up character for character up to the base suffix; if the
	// base is not found, indexOf gives -1 and substring throws.
	String theRoutableDN = theBase.substring(0,
					fullyNormalizedBase.indexOf("," + fullyNormalizedInternalBaseDN));

        // Splits the routable DN into an attribute pattern and values, e.g. "uid=jd,ou=people"
        // gives "uid,ou" and "jd,people".
        String theDNComponents[][] = DN.explode(theRoutableDN);
	String thePattern = "";
	String theDnValues = "";

        for (int i = 0; i < theDNComponents.length; i++) {
	    thePattern = thePattern + theDNComponents[i][0];
	    theDnValues = theDnValues + theDNComponents[i][1];

	    if (i != theDNComponents.length - 1) {
		thePattern = thePattern + ",";
		theDnValues = theDnValues + ",";
	    }
	}

        LinkedList candidates = new LinkedList();

	// Exactly one object class must match the pattern. None, or more than one, is an
	// objectClassViolation (65).
	for (int i = 0; i < classes.length; i++) {
            if(classes[i].match(thePattern, 0))
                candidates.add(classes[i]);
        }

	if (candidates.size() == 0) {
	    // Object class match failed
	    AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
					"dn does not match any pattern.");

	    respMessage = new LDAPMessage(co.messageID, resp);
	    theContext.requestOutstanding = false;

            if(reqM.getSnapshotAvailable()) {
                reqM.restoreSnapshot();
            }

            logAddResponseServerOp(co, respMessage, theContext);

            return respMessage;
        }

	if (candidates.size() != 1) {
	    // Objectclass match ambiguous
	    AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
					"Ambiguous dn pattern.");

	    respMessage = new LDAPMessage(co.messageID, resp);
	    theContext.requestOutstanding = false;

            if(reqM.getSnapshotAvailable()) {
                reqM.restoreSnapshot();
            }

            logAddResponseServerOp(co, respMessage, theContext);

            return respMessage;
	}

        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);

        Hashtable<String, LinkedList<Attribute>> tableAttrsMap = null;
	// Decides the primary insert shape. A single-row table stores only the first value of each
	// attribute; a multi-row table gets one row per value.
	boolean primaryIsSingleRow = !candidate.multiRows(candidate.primaryTableName);
	String columnList   = "";
	String valueList = "";
	int maxMultiValues = 0;
	LinkedList<Attribute> primaryTableAttributes = new LinkedList<>();
	LinkedList<Attribute> attrList = new LinkedList<>();// attrs to be added

	// if the naming attribute is not present in the request, add it

        boolean namingAttrFound = false;
	// assumes the first DN component is the naming attribute
        String namingAttrName = theDNComponents[0][0];
        String namingAttrValue = theDNComponents[0][1];

	for (int attrIndex = 0; attrIndex < attrs.length && keepProcessing; attrIndex++) {
	    Attribute attr = attrs[attrIndex];
	    boolean namingAttrValueFound = false;

	    String attrName = attr.getLowerName();

	    if (!namingAttrValueFound && attrName.equals(namingAttrName)) {
		String[] values = attr.getStringValues();
		for (String value : values) {
		    // Values match case-insensitively. If the naming attribute is present without the RDN
		    // value, the add is refused with 53.
		    if (value.equalsIgnoreCase(namingAttrValue)) {
                        namingAttrValueFound = true;
                        break;
                    }
		}
		if (!namingAttrValueFound) {
		    AddResponse resp = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
		    "Value of naming attribute \"" +  attrName +
		    "\" in the DN is not " +
		    "consistent with the value present in the request.");
		    respMessage = new LDAPMessage(co.messageID, resp);
		    keepProcessing = false;
		    break;
                }
		namingAttrFound = true;
	    }

            // Each objectclass value must be the matched class or one of its superclasses,
            // ignoring case.
            if (attrName.equals("objectclass")) {
                String[] values = attr.getStringValues();
                for (String value : values) {
                    boolean ocValueValid = false;
                    if (candidate.name.equalsIgnoreCase(value))
                        ocValueValid = true;
                    else {
                        for (String sc : candidate.superClasses) {
                            if (sc.equalsIgnoreCase(value))
                                ocValueValid = true;
                        }
                    }
                    if (!ocValueValid) {
                        AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                           "Objectclass value " + value + " is invalid.");
                        respMessage = new LDAPMessage(co.messageID, resp);
                        keepProcessing = false;
                        break;
                    }
                }
            }

            attrList.add(attr);
	}

	// The naming attribute may be absent from the request. It is then taken from the DN, so the
	// row still gets the RDN value.
	if (!namingAttrFound) {
	    Attribute namingAttr = new Attribute(namingAttrName, namingAttrValue);
	    attrList.add(namingAttr);
	}

	boolean usePreparedStatement = false;

	if (keepProcessing) {
            for (Attribute attribute : attrList) {
                String name = attribute.getName();
		// objectclass has no column; it only selects the class.
		if (name.equalsIgnoreCase("objectclass")) {
	  	    continue;
                }

                ASN1OctetString[] values = attribute.getValues();

		String col = candidate.getColumnName(name);
                String table = candidate.getTableName(name);

		// An attribute the class does not map to a column is an objectClassViolation.
		if (col == null) {
                    AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
						       "Unknown attribute "+name);
                    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
                }

		// Once any binary or CLOB column is seen, the whole primary insert goes through a prepared
		// statement. From then on valueList stops growing, and the prepared path rebuilds its
		// values from attrList.
		if (!usePreparedStatement)
		   usePreparedStatement = (candidate.isBinaryTypeSqlColumn(col) || candidate.isClobTypeSqlColumn(col));

                JdbcAttribute jdbcAttr = candidate.getAttribute(attribute.getName());
                String errMsg = jdbcAttr.checkColumnConstraint(values);
		if ( errMsg != null) {
                    AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION,
						       errMsg);
                    respMessage = new LDAPMessage(co.messageID, resp);
		    keepProcessing = false;
                }

                // More than one value is allowed only when the attribute's table is multi-row.
                if (values.length > 1 && !candidate.multiRows(table)) {
                    AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
						       "Attribute "+name+ " must be single-valued.");
                    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
                }

                // Attributes of non-primary tables are grouped per table and written after the
                // primary row. The map is created only when first needed.
                if (!candidate.primaryTableName.equals(table)) {

                   /* Build up list of jdbc-attributes which have the same jdbc-table*/

                    if (tableAttrsMap == null)
                        tableAttrsMap = new Hashtable<>();

                    LinkedList<Attribute> existingValues = tableAttrsMap.get(table);
                    if (existingValues != null) {
                        existingValues.add(attribute);
                        continue;
                    } else {
                        existingValues = new LinkedList<>();
                        existingValues.add(attribute);
                        tableAttrsMap.put(table, existingValues);
                    }
                    continue;
               }

		if(primaryIsSingleRow) {
	    		try {
                    	    if (columnList.length() == 0) {
				columnList = col;
		  		if (!usePreparedStatement)
                    	    	    valueList = candidate.escapeAttributeValue(name, values[0].stringValue(),true);
                	    } else {
                    	    	columnList = columnList+","+col;
		  		if (!usePreparedStatement)
                    	    	    valueList = valueList+","+candidate.escapeAttributeValue(name, values[0].stringValue(),true);
                	    }
                	} catch(InvalidAttributeValueException e) {
                    	    keepProcessing = false;
                    	    AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
			    respMessage = new LDAPMessage(co.messageID, resp);
                    	    break;
                	}
		} else {   // primary is multi-row
		    // For multi-row tables, values are not formatted yet; rows are built after all counts
		    // are known.
		    if (columnList.length() == 0) {
                	columnList = col;
            	    } else {
                	columnList = columnList+","+col;
            	    }

		    // Tracks the largest value count, which becomes the number of primary rows.
		    if (values.length > maxMultiValues) {
			maxMultiValues = values.length;
		    }

		    primaryTableAttributes.add(attribute);
		}
	    }
	}

	String dnCondition = null;
	LinkedList<String> dnConditionTables = new LinkedList<>();
	if (keepProcessing) {
            try {
                // The DN condition is built once and reused for the secondary-table inserts and
                // join lookups. It also fills dnConditionTables.
                dnCondition = candidate.buildDNCondition(theDNComponents, dnConditionTables);
            } catch (InvalidAttributeValueException e) {
                keepProcessing = false;
                AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
                respMessage = new LDAPMessage(co.messageID, resp);
            }
	}

        HashMap<String, String> foreignKeyLookupMap = new HashMap<>();
        if (keepProcessing) {
        // check naming attr values are present in the add req

	    String[] columns = columnList.split(",");
	    boolean found = false;
	    for (int i = 0; i < theDNComponents.length; i++) {
		String col = candidate.getColumnName(theDNComponents[i][0]);
		for (int j = 0; j < columns.length; j++) {
		    if (columns[j].equalsIgnoreCase(col)) {
			found = true;
			break;
		    }
		}
	        if (!found) {  // naming attr value not present
		    AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
				    "Naming attribute " + theDNComponents[i][0] + " required.");
		    respMessage = new LDAPMessage(co.messageID, resp);
                    keepProcessing = false;
                    break;
		}
            }

        // Check if all foreign keys are present
        HashSet<String> availableColumnSet = new HashSet<>();
        for (String column : columns)
            availableColumnSet.add(column);

        Set<String> foreignKeyNames = null;
        HashSet<String> missingForeignKeys = null;
        // With no foreign keys configured, no secondary key resolution takes place.
        if (candidate.foreignKeyMap != null) {
            foreignKeyNames = candidate.foreignKeyMap.keySet();
            missingForeignKeys = new HashSet<>();

            for (String foreignKeyName : foreignKeyNames) {
                // Foreign keys count as supplied only when columnList holds them qualified as
                // "primaryTable.fkName". Anything else is resolved through the secondary table
                // below.
                if (!availableColumnSet.contains(candidate.primaryTableName + "." + foreignKeyName))
                    missingForeignKeys.add(foreignKeyName);
            }
        }

        // Insert secondary tables if necessary
        if (tableAttrsMap != null && missingForeignKeys != null) {
            for (String missingForeignKey : missingForeignKeys) {
                boolean foreignKeyValueFound = false;
                JdbcForeignKeyInfo foreignKeyInfo = candidate.foreignKeyMap.get(missingForeignKey);
                String primaryKeyTableName = foreignKeyInfo.primaryKeyTableName;
                String primaryKeyColumnName = foreignKeyInfo.primaryKeyColumnName;

                // Is there an attribute which contains the key?
                LinkedList<Attribute> attrsForSecondaryTable = tableAttrsMap.get(primaryKeyTableName);

                // The request may carry the referenced key column directly. In that case its value
                // is the foreign key, and no lookup or insert is needed.
                if (attrsForSecondaryTable != null) {
                    for (Attribute attribute : attrsForSecondaryTable) {
						         String columnName = candidate.getColumnName(attribute.getLowerName());

						         if (primaryKeyColumnName.equals(columnName)) {
                            String value = attribute.getStringValue();
                            foreignKeyLookupMap.put(missingForeignKey, value);
                            foreignKeyValueFound = true;
							        break;
                        }
                    }

                    if (foreignKeyValueFound)
                      continue;

                    // Is there a row matching these attribute values?

                    StringBuffer condition = null;

                    // Otherwise the secondary row is looked up by all of its attributes ANDed
                    // together, e.g. "(c1=v1) AND (c2=v2)".
                    for (Attribute attribute : attrsForSecondaryTable)
                    {
                        String colName = candidate.getColumnName(attribute.getLowerName());

                        if (condition == null)
                            condition = new StringBuffer();
                        else
                            condition.append(" AND ");

                        condition.append("(");
                        condition.append(colName);
                        condition.append("=");
                        try {
                            condition.append(candidate.escapeAttributeValue(attribute.getLowerName(), attribute.getStringValue(), false));
                        } catch(InvalidAttributeValueException e) {
                            keepProcessing = false;
                            AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
                            respMessage = new LDAPMessage(co.messageID, resp);
                            break;
                        }
                        condition.append(")");
                    }

                    if (!keepProcessing)
                        break;

                    String sqlStatement = null;

                    if (condition != null) {
                        sqlStatement = " SELECT " + primaryKeyColumnName + " FROM " + primaryKeyTableName + " WHERE " + condition.toString();

                        JdbcResultSet rs = null;

                        try {
						      rs = executeQuery(theContext, sqlStatement);
				            int nbRows = 0;
							   String value = null;

                            while (rs.next()) {
                                nbRows++;
							       value = rs.getString(1);
	                        }

                            // Zero matches: insert the secondary row and read back its key. One
                            // match: reuse it only if that table holds shared entries. Two or
                            // more: the foreign key is recorded with a null value. In the first
                            // two cases the table is dropped from tableAttrsMap so the later
                            // multi-table pass does not insert it again.
                            switch (nbRows) {
                            case 0:
                                // add row to secondary table
                                JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
                                respMessage = insertRows(theContext,
									candidate,
									primaryKeyTableName,
									tableAttrsMap.get(primaryKeyTableName),
									dnCondition,
									jdbcResultInfo);
                                // A non-null message from insertRows is its failure response.
                                if (respMessage != null) {
                                   keepProcessing = false;
                                   break;
                                }

                                // lookup for get the new value for key

                                closeStatement(rs);

			        rs = executeQuery(theContext, sqlStatement);

                                if (rs.next())
				    foreignKeyLookupMap.put(missingForeignKey, rs.getString(1));
                                else {
                                    AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
									"Cannot get the generated key of the row created into the secondary table " + primaryKeyTableName);
                                    respMessage = new LDAPMessage(co.messageID, resp);
                                    inconsistency = true;
                                    keepProcessing = false;
                                }

                                tableAttrsMap.remove(primaryKeyTableName);
                                break;

					 case 1:
								   JdbcTable secondaryTable = distributionServer.getJdbcTableByName(primaryKeyTableName);
								   if (secondaryTable != null && secondaryTable.containsSharedEntries) {
									    foreignKeyLookupMap.put(missingForeignKey, value);
                                       } else {
                                           AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
										                "Cannot reference a row in the secondary table " + primaryKeyTableName +
																				      " -- " + "The rows cannot be shared.");
                                     respMessage = new LDAPMessage(co.messageID, resp);
                                     inconsistency = true;
                                     keepProcessing = false;
                                }

                                tableAttrsMap.remove(primaryKeyTableName);
                                break;
							case 2:
                            default: foreignKeyLookupMap.put(missingForeignKey, null);
                            }
                        } catch(Exception e) {
                            AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
										e.toString());
                          	respMessage = new LDAPMessage(co.messageID, resp);
                           theContext.connectionIsValid = false;
				       if(Category.EXCEPTION.logsAtDebug()) {
                              Log.debug(Category.EXCEPTION, "", e);
				       }
                           break;
                        } finally {
                            // Closes the result set on every path, including after an early break.
                            closeStatement(rs);
                        }
                    }
                }

                if (!keepProcessing)
                    break;
            }
        }
        }

	if (keepProcessing) {
	    if (primaryIsSingleRow) {
		if (! usePreparedStatement) {
		    // must now put back the foreign keys
                       try {
                           // Resolved foreign keys are appended as "primaryTable.fkName" columns
                           // with their values.
                           for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                               String foreignKeyColumnName = foreignKeyColumn.getKey();
                               columnList = columnList + ", " + candidate.primaryTableName + "." + foreignKeyColumnName;

                               valueList = valueList + ", " + candidate.escapeColumnValue(foreignKeyColumnName, foreignKeyColumn.getValue(), false);
                           }
                       } catch(InvalidAttributeValueException e) {
                            keepProcessing = false;
                            inconsistency = true;
                            AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
			     respMessage = new LDAPMessage(co.messageID, resp);
                        }
	        }

		if ( keepProcessing) {
		    try {
			// add row to primary table, if failure then no changes
			int status;
			if (!usePreparedStatement) {
				String newRow = "INSERT INTO " +  candidate.primaryTableName
					    + " ( "+columnList+" ) VALUES ("+
					    valueList+ ")";

			  	status = executeUpdate(theContext, newRow);
			} else {
			    LinkedList<String> cols = new LinkedList<>();
			    LinkedList<ASN1OctetString> vals = new LinkedList<>();
			    for (Attribute attr : attrList) {
				 String table = candidate.getTableName(attr.getLowerName());

				 if (!candidate.primaryTableName.equals(table)) {
					continue;
				 }

                    	    String col = candidate.getColumnName(attr.getLowerName());
                    	    cols.add(col);
                    	    vals.add(attr.getValue());
			   }

                       for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                           String foreignKeyColumnName = foreignKeyColumn.getKey();
                           cols.add(candidate.primaryTableName + "." + foreignKeyColumnName);
                           vals.add(new ASN1OctetString(foreignKeyColumn.getValue()));
                        }

		        status = insertRowUsingPreparedStatement(theContext, candidate,
			 			 candidate.primaryTableName, cols, vals);
			}
	    		// The insert must affect exactly one row; any other count is an operationsError.
	    		if ( status != 1 ) {
		    	    AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, "Insert operation "+
				              "into primary table failed.");
		    	    respMessage = new LDAPMessage(co.messageID, resp);
		    	    keepProcessing = false;
			}
    		    } catch(Exception e) {
	        	AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
	        	respMessage = new LDAPMessage(co.messageID, resp);
	        	keepProcessing = false;
				if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
			}
    		    }
		}
	    } else {   // Multi row primary
                // Multi-row primary table: one row per value, and maxMultiValues rows in total. An
                // attribute with fewer values repeats its last value, e.g. cn=[a,b] and
                // mail=[x,y,z] give rows (a,x), (b,y), (b,z).
                if (!usePreparedStatement) {

		// values of attributes for primary table

		String[][] rows = new String[maxMultiValues][primaryTableAttributes.size()];

		// how many rows are required for all multi-values:
		// max of all multi-values
	    	// get all values in the required format
            	columnList = "";

	        for (int i = 0; i < primaryTableAttributes.size(); i++) {
		    String[] values = primaryTableAttributes.get(i).getStringValues();
                    String name = primaryTableAttributes.get(i).getName();
		    String col = candidate.getColumnName(name);
		    if (columnList.length() == 0) {
		        columnList = col;
	            } else {
		        columnList = columnList+","+col;
	            }

		    try {
		        for (int j = 0; j < values.length; j++) {
				rows[j][i] =  candidate.escapeAttributeValue(name, values[j],true);
			}
		        for (int j = values.length; j < maxMultiValues; j++) {
				rows[j][i] =  candidate.escapeAttributeValue(name, values[values.length-1],true);
		    	}
		    } catch(InvalidAttributeValueException e) {
	    	        inconsistency = true;
	    	        keepProcessing = false;
	    	        AddResponse resp = new AddResponse(LDAPResultCode.CONSTRAINT_VIOLATION, e.getMessage());
		        respMessage = new LDAPMessage(co.messageID, resp);
		        break;
		    }
		}

	    	// now create rows and add them to the table

	    	if (keepProcessing) {
	    	    for (int i = 0; i < maxMultiValues; i++) {
		        valueList = "";
	                for (int j = 0; j < primaryTableAttributes.size(); j++) {
		            if (valueList.length() == 0) {
		    	        valueList = rows[i][j];
		    	    } else {
		    	        valueList = valueList+","+rows[i][j];
		    	    }
			}

	    	        try {
                           String rowColumnList = columnList;
                           for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                               rowColumnList = rowColumnList + ", " + foreignKeyColumn.getKey();
                               valueList = valueList + ", " + candidate.escapeColumnValue(foreignKeyColumn.getKey(), foreignKeyColumn.getValue(), false);
                           }

		            String newRow = "INSERT INTO " +  candidate.primaryTableName
			        + " ( "+rowColumnList+" ) VALUES ("+
			        valueList+ ")";

                   	    int status = executeUpdate(theContext, newRow);

		    	    if ( status != 1) {
	    	    	        AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, "Insert operation"+
		    		                        "into primary table failed.");
	    	    	        respMessage = new LDAPMessage(co.messageID, resp);
		    	        keepProcessing = false;
	    	    	        // A failure on the first row means nothing was written yet. A failure
	    	    	        // on any later row leaves earlier rows in place, so it counts as a
	    	    	        // partial add.
	    	    	        if ( i != 0) {
	    	    		    inconsistency = true;
	    	    		}
			        break;
	    	    	    }
	    		} catch(Exception e) {
	    	            AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
	    	            respMessage = new LDAPMessage(co.messageID, resp);
	    	            keepProcessing = false;
	    	            inconsistency = true;
			    if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
				}

	    	            break;
	    		}
	    	    }
	    	} }  else {
	    	  for (int i = 0; i < maxMultiValues; i++) {
	              LinkedList<String> cols = new LinkedList<>();
	              LinkedList<ASN1OctetString> vals = new LinkedList<>();
                      for (Attribute pAttr : primaryTableAttributes) {
                          String table = candidate.getTableName(pAttr.getLowerName());
                          if (!candidate.primaryTableName.equals(table)) {
                              continue;
                          }

                    	  String col = candidate.getColumnName(pAttr.getLowerName());
		    	  cols.add(col);

		      	  ASN1OctetString[] values = pAttr.getValues();

			  if (i < values.length)
		    	    vals.add(values[i]);
			  else
		    	    vals.add(values[values.length-1]);
	              }

                       for (Map.Entry<String, String> foreignKeyColumn : foreignKeyLookupMap.entrySet()) {
                           cols.add(foreignKeyColumn.getKey());
                           vals.add(new ASN1OctetString(foreignKeyColumn.getValue()));
                       }

	              try {
			 int status = insertRowUsingPreparedStatement(theContext, candidate,
                                                 candidate.primaryTableName, cols, vals);
			  if ( status != 1 ) {
		    	    AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
				              "Insert operation into primary table failed.");
		    	    respMessage = new LDAPMessage(co.messageID, resp);
		    	    keepProcessing = false;
		    	    if ( i != 0) {
	    	    		inconsistency = true;
	    	    	    }
			    break;
			}
	   	      } catch(Exception e) {
	    	    	 AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
	    	    	 respMessage = new LDAPMessage(co.messageID, resp);
	    	    	 keepProcessing = false;
	    	    	 inconsistency = true;
				if(Category.EXCEPTION.logsAtDebug()) {
                      Log.debug(Category.EXCEPTION, "", e);
				}

			         break;
	   	      }
	    	  }
	    	}
	    }
        }

// populate multiple tables

        if (keepProcessing && (tableAttrsMap != null)) {
            // Secondary tables still pending after the foreign-key step. Non-shared tables get
            // their rows through insertRows. Shared tables must map exactly one attribute; for
            // each of its values the key row is found or created, then a link row is written into
            // tableToUpdate.
            try {
                for (String table : tableAttrsMap.keySet()) {

		    JdbcTable targetJdbcTable = candidate.getTable(table);
		    if (!targetJdbcTable.containsSharedEntries()) {
                       	JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
                        respMessage = insertRows(theContext,
			      candidate, table, tableAttrsMap.get(table),
			      dnCondition, jdbcResultInfo);
                       if (respMessage != null) {
		          inconsistency = true;
                          break;
                       }
		    } else {
			LinkedList<Attribute> stAttrList = tableAttrsMap.get(table);
			if (stAttrList.size() > 1) {
			    AddResponse resp;
			    resp = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
				 "Unsupported configuration: jdbc-table '" +
                                  targetJdbcTable.getLogicalName() +
				 "' has more than 1 jdbc-attr");
			    respMessage = new LDAPMessage(
				theContext.clientOperation.messageID, resp);
			    inconsistency = true;
			    break;
			}

		        Attribute attr = stAttrList.getFirst();
		        String[] values = attr.getStringValues();
                        String name = attr.getLowerName();
		        String col = candidate.getColumnName(name);
                        String joinInfo = candidate.getJoinInfo(table,
							candidate.primaryTableName);
			LinkedList<String> secondaryColumnList = new LinkedList<>();
			LinkedList<String> foreignColumnList = new LinkedList<>();
			StringBuffer secCoulmnString = new StringBuffer();
			LinkedList<String[]> foreignKeyValuesList = new LinkedList<>();

                	/* Parse join info */
                    	parseJoinInfo(joinInfo, foreignColumnList, secondaryColumnList,
				secCoulmnString, table);

			/* add rows into secondary table, if foreign keys not found */
                	String tableToUpdate =
				foreignColumnList.getFirst().split("\\.")[0];

			JdbcTable ttuJdbcTable = candidate.getTable(tableToUpdate);

			if (values != null) {

                    	    // A single-row link table can take only one value of the attribute.
                    	    if ((ttuJdbcTable.isSingleRowTable()) && (values.length > 1)) {
                       		AddResponse resp = new AddResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
						       "Attribute "+name+ " is single-valued");
                       		respMessage = new LDAPMessage(
					theContext.clientOperation.messageID, resp);
                       		inconsistency = true;
                       		break;
                    	    }
                    	    for (String value : values) {
				// first try to get the fk value from secondary table
				LinkedList<String> fkValues = new LinkedList<>();
				String sqlString = "SELECT " + secCoulmnString +
				    " FROM " + table + " WHERE " + col + " = " ;

                            	sqlString = sqlString + candidate.escapeAttributeValue(name, value, true);

                            	getQueryResultsIntoList(sqlString, secondaryColumnList,
							fkValues, theContext);
				// if not found, insert them and then again try
				if (fkValues.size() == 0) {
					String error = tryAddingRows(theContext,
								candidate, attr);
					if (error != null) {
                                		AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
						   			error);
                                		respMessage = new LDAPMessage(
							theContext.clientOperation.messageID, resp);
						inconsistency = true;
						break;
					}

					// try again, if still not found then complain
                            		getQueryResultsIntoList(sqlString, secondaryColumnList,
									fkValues, theContext);
					if (fkValues.size() == 0 || checkForNullValues(fkValues)) {
                                   		AddResponse resp = new AddResponse(LDAPResultCode.OPERATIONS_ERROR,
							"Cannot get the generated key of the row created into the secondary table " + table);
                                   		respMessage = new LDAPMessage(theContext.clientOperation.messageID, resp);
						inconsistency = true;
						break;
					}
				}
                        	// Keep the foreign key values of each value of a
				// multi-valued attribute
				foreignKeyValuesList.add(fkValues.toArray(new String[foreignColumnList.size()]));
                    	    }
                	}

                	/* Now add rows into table "tableToUpdate" */

			LinkedList<String> joinValueList = null;
			LinkedList<String> joinColumnList = null;

			/* if tableToUpdate == primary, then this should
			   only happen for 1st value and only if multi row.
			   And that should already be taken care of, so skip those inserts */

                	if (!tableToUpdate.equals(candidate.primaryTableName)) {
			   joinValueList = new LinkedList<>();
			   joinColumnList = new LinkedList<>();
                    	   getJoinColumnsAndValues(theContext, candidate, dnConditionTables,
						tableToUpdate, dnCondition, joinValueList, joinColumnList);

                    	   StringBuilder joinColumnListBuilder = new StringBuilder();
                    	   StringBuilder joinValueBuilder = new StringBuilder();

                    	   constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
						joinColumnListBuilder, joinValueBuilder);

			    // One link row per value of the shared attribute. The DN-derived join columns come
			    // first, then the foreign key columns, in the same order as their values.
			    for (int i=0; i < foreignKeyValuesList.size(); i++) {

			    	String newRow = "INSERT INTO " + tableToUpdate + " ( " +
						joinColumnListBuilder.toString();
				for (String foreignColumn : foreignColumnList) {
				   newRow = newRow + ", " + foreignColumn;
			        }

		            newRow = newRow + ") VALUES (" +
				joinValueBuilder.toString();

                            String[] foreignKeyValues = foreignKeyValuesList.get(i);

                            for (int k = 0; k < foreignColumnList.size(); k++)
                                newRow = newRow + ", " + candidate.escapeColumnValue(foreignColumnList.get(k), foreignKeyValues[k], false);

                            newRow = newRow + ")";

		            int status = executeUpdate(theContext, newRow);

		    	    if ( status != 1) {
                        	ModifyResponse resp = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
						"Failed while adding " + name + " attribute.");
                        	respMessage = new LDAPMessage(co.messageID, resp);
    	    		    }
			    }
	    		}
		    }
                }
            } catch(Exception e) {
                // Any exception in the multi-table phase gives 53, and the add counts as partial.
                AddResponse resp = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
						"Add to multiple tables failed. " + e.toString());
                respMessage = new LDAPMessage(theContext.clientOperation.messageID, resp);
                inconsistency = true;
		if(Category.EXCEPTION.logsAtDebug()) {
                   Log.debug(Category.EXCEPTION, "", e);
		}
            }
        }


	// we have come to a successful point, create response

	if (respMessage == null) {
            // No step produced a response, so every write succeeded.
            AddResponse resp = new AddResponse(LDAPResultCode.SUCCESS, "");
            respMessage = new LDAPMessage(co.messageID, resp);
        }

        // Writes are not rolled back without transactions, so a partial add is reported to
        // administrators and logged.
        if(inconsistency && !useTransactions) {
            String msg = "Entry " + theBase + " partially added to jdbc data view " +
            getName();
            distributionServer.adminAlert(4000, msg);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
        }

        // The request snapshot is restored before responding.
        if (reqM.getSnapshotAvailable()) {
            reqM.restoreSnapshot();
        }

        logAddResponseServerOp(co, respMessage, theContext);

        return respMessage;
    }
	public LDAPMessage processDeleteRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = originalOperation.clientConnection;
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;
        boolean useTransactions = false;
        boolean prevAutoCommitValue=false;
        if (theContext.currentConnection.server.transactionsSupported) {
          useTransactions = true;
          prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
          theContext.currentConnection.setAutoCommit(false);
        }
        try {
          //Read only data view, return an Fail response.
          if (readOnly) {
            DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
            responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
            logDeleteResponseServerOp(originalOperation, responseMessage, theContext);
            return responseMessage;
          }
          //
          // Map the DeleteRequest
          //
          if (isMapped(requestMessage.getDeleteRequest())) {
            StringBuffer errorBuffer = new StringBuffer();
            requestMessage =
                mapDeleteRequest(new LDAPMessage(originalOperation.messageID,
                                                 requestMessage.getDeleteRequest().duplicate(),
                                                 requestMessage.getControls()),
                                 errorBuffer);
          }
          theContext.requestMessage = requestMessage;

          // If a snapshot is availble, restore from the snapshot.
          if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();

          DeleteRequest theRequest = requestMessage.getDeleteRequest();
          String theBase = theRequest.getNormalizedDN();
          String entryBase = DN.normalizeNoCase(theRequest.getEntryDN());
          String fullyNormalizedBase = DN.normalize(theBase, internalSchema,false);

          //Checking for glue entry.
          if(fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)){
            DeleteResponse deleteResponse =
                      new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Glue entry");
            LDAPMessage response =
                      new LDAPMessage(originalOperation.messageID, deleteResponse);
            logDeleteResponseServerOp(originalOperation, response,
                                        theContext);
            return response;
          }

          // Remove the baseDN and this part of the DN can be used for routing.
          String theRoutableDN = entryBase.substring(0, fullyNormalizedBase.indexOf(","+fullyNormalizedInternalBaseDN));

          //Explode the DN into RDN pattern and values.
          String[][] theDNComponents = DN.explode(theRoutableDN,false);
          String thePattern = "";
          String theDnValues = "";
          for (int i = 0; i < theDNComponents.length; i++) {
            thePattern = thePattern + theDNComponents[i][0];
            theDnValues = theDnValues + theDNComponents[i][1];
            if (i != theDNComponents.length - 1) {
              thePattern = thePattern + ",";
              theDnValues = theDnValues + ",";
            }
          }

          // Find all JdbcObjectClassObjects eligible for this operation.
          LinkedList candidates = new LinkedList();
          for (int i = 0; i < classes.length; i++) {
            if (classes[i].match(thePattern, 0)) {
              candidates.add(classes[i]);
            }
          }

          if (candidates.size() == 0) {//nothing found to delete
            DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, "dn does not match any pattern.");
            responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
            theContext.requestOutstanding = false;
            if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
            logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
            return responseMessage;
          } else if (candidates.size() == 1) {
            //If only one candidate found, then we can go ahead and delete the entry.
            //Build the DN condition.
            JdbcObjectClass candidate = (JdbcObjectClass) candidates.get(0);
            LinkedList targetTables = new LinkedList();
            String dnCondition = null;
            try{
              dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            }catch(InvalidAttributeValueException e){
              DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, e.getMessage());
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              theContext.requestOutstanding = false;
              if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
            if(dnCondition.equals("CISCESCONDITION")){
              DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "ces not supported by Dbs column.");
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
            // Build the delete query.
            String statement =
                    "DELETE FROM " + candidate.primaryTableName + " WHERE " +
                    dnCondition;

                if (candidate.secondaryTableNames != null) {
                    for (int i = 0; i < candidate.secondaryTableNames.length; i++) {
                        JdbcTable theTable =
                            candidate.tables.get(candidate.secondaryTableNames[i]);
                        if (theTable != null && theTable.containsSharedEntries) {
                               //currently nothing to do for column based tables.
                        } else {
                            String aJoinString =
                                    candidate.getSimpleJoinExpression(candidate.secondaryTableNames[i],
                                                                      candidate.primaryTableName);
                            String aStatement =
                                "DELETE FROM " + candidate.secondaryTableNames[i] +
                                " WHERE EXISTS ( SELECT * FROM " + candidate.primaryTableName + " WHERE ( " + dnCondition + " AND " + aJoinString + " )) ";

                            try {
                                executeUpdate(theContext, aStatement);
                            } catch (Exception e) {
                                DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                                responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                                theContext.connectionIsValid = false;
                                if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                                break;

                            }
                        }
                    }//End of For loop.
                }
                if (theContext.connectionIsValid) {
                    try {
                        int status = executeUpdate(theContext, statement);
                        if(status == 0) {
                          DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                          responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                        }
                    } catch (Exception e) {
                        DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                        responseMessage = new LDAPMessage(originalOperation.messageID, deleteResponse);
                        theContext.connectionIsValid = false;
                        if (Category.EXCEPTION.logsAtDebug()) Log.debug(Category.EXCEPTION, "", e);
                    }
                }
                theContext.requestOutstanding = false;
                if (responseMessage == null) {
                  // Commit the transaction
                  LDAPMessage commitResponse = null;
                  if (useTransactions) {
                    commitResponse = theContext.currentConnection.commit(originalOperation);
                    if (commitResponse != null) {
                      responseMessage = commitResponse;
                    }
                  }
                  if (!useTransactions || commitResponse == null) {
                    DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.SUCCESS, "");
                    responseMessage =
                          new LDAPMessage(originalOperation.messageID, deleteResponse);
                  }
                }
                else {
                  // Rollback the transaction
                  if (useTransactions) {
                    LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                    if (rollbackResponse != null) {
                      String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database when deleting the entry "+requestMessage.getDeleteRequest().getFullyNormalizedDN() +" from the jdbc data view "+getName();
                      distributionServer.adminAlert(4000, msg);
                      Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, msg);
                    }
                  }
                }
                if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
                logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
                return responseMessage;
            } else {
              DeleteResponse deleteResponse = new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT, "Ambiguous dn pattern.");
              responseMessage = new LDAPMessage(originalOperation.messageID,deleteResponse);
              theContext.requestOutstanding = false;
              if (requestMessage.getSnapshotAvailable()) requestMessage.restoreSnapshot();
              logDeleteResponseServerOp(originalOperation, responseMessage,theContext);
              return responseMessage;
            }
        }
        finally
        {
          if (useTransactions) {
            theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
          }
        }
    }//End of processDeleteRequest
    
    /**
     * Perform a ModifyDN operation, which is not supported by this data view.
     * @param theContext      Data object for this data view context.
	 * @param requestMessage  ModifyDN request.
	 * @return an unwilling-to-perform ModifyDN response.
     */
    public LDAPMessage processModifyDNRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
       //Log modify DN server operation.
        int messageID;
        if (originalOperation == null) {
          messageID = requestMessage.getMessageID();
        }
        else {
          messageID = originalOperation.messageID;
        }
        logModifyDNServerOperation(originalOperation, requestMessage);
        //Modify DN not supported by JDBC data view.
        ModifyDNResponse modifyDNResponse = new ModifyDNResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "ModifyDN not supported by JDBC data view " + toString());
        return new LDAPMessage(messageID, modifyDNResponse);
    }
    /**
     * Serves an LDAP modify from the tables of the single JdbcObjectClass whose DN pattern matches
     * the entry. Each modification becomes one or more SQL statements; the first failure sets
     * responseMessage and stops the rest. When the server supports transactions, the whole request
     * is committed or rolled back at the end. Otherwise, statements already run before a failure
     * stay in the database.
     */
    public LDAPMessage processModifyRequest(JdbcDataViewContext theContext, LDAPMessage request) {
        ClientOperation client_op = theContext.clientOperation;
        ClientConnection client_conn = client_op.clientConnection;
        LDAPMessage responseMessage = null;
        boolean keepProcessing = true;
        boolean useTransactions = false;
        boolean prevAutoCommitValue = false;

        // Autocommit is off only while this request runs. The previous value is put back in the
        // finally at the end on every exit, including the early returns below and thrown
        // exceptions.
        if (theContext.currentConnection.server.transactionsSupported) {
            useTransactions = true;
            prevAutoCommitValue = theContext.currentConnection.getAutoCommit();
            theContext.currentConnection.setAutoCommit(false);
        }

        try {

            // Read-only views refuse with 53 (unwillingToPerform) before any SQL runs.
            if (readOnly) {
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Read-only data view.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            ModifyRequest modifyRequest = request.getModifyRequest();

            // A non-null op is the ready response for a blocked request.
            ProtocolOp modifyResponseOp = checkAttributeFlow(modifyRequest);
            if (modifyResponseOp != null) {
                LDAPMessage response = new LDAPMessage(client_op.getMessageID(), modifyResponseOp);
                logModifyResponseServerOp(client_op, response, theContext);
                return response;
            }

            // Mapping works on a new message built around the duplicated modify request. A
            // non-empty errorBuffer is checked first and fails with 1. A null result means the
            // mapping dropped the request.
            if (isMapped(modifyRequest)) {
                StringBuffer errorBuffer = new StringBuffer();

                request = mapModifyRequest(new LDAPMessage(client_op.messageID,
                                                           modifyRequest.duplicate(),
                                                           request.getControls()), errorBuffer);

                if (errorBuffer.length() != 0) {
                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, errorBuffer.toString());
                    LDAPMessage response = new LDAPMessage(client_op.messageID, modifyResponse);
                    logModifyResponseServerOp(client_op, response, theContext);
                    return response;
                }

                if (request == null) {
                    return handleDroppedRequest(client_op.clientConnection.connectionID,
                                                client_op.operationID, client_op.messageID);
                }
            }


            // From here on, the possibly mapped request is the one in effect.
            theContext.requestMessage = request;
            if (request.getSnapshotAvailable())
                request.restoreSnapshot();


            ModifyRequest theRequest = request.getModifyRequest();
            String theBase = theRequest.getNormalizedDN();
            String entryBase = DN.normalizeNoCase(theRequest.getEntryDN());
            Modification [] mods = theRequest.getModifications();
            String theRoutableDN;
            String fullyNormalizedBase = DN.normalize(theBase, internalSchema, false);
            // The view's base entry is glue with no row behind it, so modifying it is refused with
            // 53.
            if (fullyNormalizedBase.equals(fullyNormalizedInternalBaseDN)){
                ModifyResponse deleteResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Glue entry");
                responseMessage = new LDAPMessage(client_op.messageID, deleteResponse);
                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }
            // Keeps the part of the entry DN above the view's base DN. With entry
            // "uid=a,ou=people,dc=x" and base "dc=x", ",dc=x" starts at index 15, giving
            // "uid=a,ou=people". The index is found in fullyNormalizedBase but applied to
            // entryBase, so both normalizations must give the same length up to the base.
            theRoutableDN = entryBase.substring(0,fullyNormalizedBase.indexOf((","+fullyNormalizedInternalBaseDN)));
            // Splits the relative DN into name/value pairs: "uid=a,ou=people" gives
            // [[uid,a],[ou,people]], and the pattern built below is "uid,ou".
            String[][] theDNComponents = DN.explode(theRoutableDN, false);
            String thePattern = "";
            String theDnValues = "";
            for (int i = 0; i < theDNComponents.length; i++){
                thePattern += theDNComponents[i][0];
                theDnValues += theDNComponents[i][1];
                if (i != (theDNComponents.length -1)){
                    // we really only want to append a "," if there is
                    // something after us -- if we are the last item in the
                    // array, we shouldn't have a , appened to us
                    thePattern += ",";
                    theDnValues += ",";
                }
            }

            // find a single matching pattern
            LinkedList candidates = new LinkedList();
            // Every class whose pattern matches the attribute-name pattern is collected; exactly
            // one must match.
            if (classes != null && classes.length > 0){
                for (int i = 0; i < classes.length; i++){
                    if (classes[i].match(thePattern,0)){
                        candidates.add(classes[i]);
                    }
                }
            }
            // No class pattern matched, so the result is 65 (objectClassViolation). Nothing has
            // been written yet.
            if (candidates.size() == 0) {
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "dn does not match any pattern.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }
            // More than one match is ambiguous and is refused the same way.
            if (candidates.size() != 1) {
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Ambiguous dn pattern.");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            // here we have the proper class
            JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(0);
            // Schema checking runs only when the network group asks for it and has a schema, and
            // it checks against every class of the candidate. Any exception becomes 65 carrying
            // its message.
            try {
                if ((theContext.networkGroup != null) &&
                    theContext.networkGroup.schemaCheck &&
                    theContext.networkGroup.schema != null) {
                    theContext.networkGroup.schema.schemaCheck(request.getModifyRequest(), candidate.allClasses);
                }
            }
            catch (Exception e) {
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                LDAPMessage response =
                    new LDAPMessage(client_op.messageID,
                                    new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, e.getMessage()));
                logModifyResponseServerOp(client_op, response, theContext);
                      if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION,"",e);
                      }

                return response;
            }

            // Per-modification state. currentTable, currentJdbcTable and multiRows are set again
            // for each modification.
            String currentTable = null;
            boolean multiRows = true;
            JdbcTable currentJdbcTable = null;
            HashMap<String, String> updateConditionsHashMap = new HashMap<String, String>();
            LinkedList<String> targetTables = new LinkedList<String>();
            String dnCondition = null;
            try {
                // targetTables starts empty and is passed in to be filled; the join logic below
                // reads it.
                dnCondition = candidate.buildDNCondition(theDNComponents,targetTables);
            } catch (InvalidAttributeValueException e) {
                // dnCondition stays null, so the check below is skipped and the loop does not run.
                // The response set here leads to a rollback at the end.
                keepProcessing = false;
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, e.getMessage());
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
              if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION,"",e);
              }

            }

            // The literal "CISCESCONDITION" from buildDNCondition is refused with 53 before any
            // SQL runs.
            if (dnCondition != null && dnCondition.equals("CISCESCONDITION")) {
                // ces not supported
                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "ces not supported by DBs column");
                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                theContext.requestOutstanding = false;
                if (request.getSnapshotAvailable())
                    request.restoreSnapshot();

                logModifyResponseServerOp(client_op, responseMessage, theContext);
                return responseMessage;
            }

            // Labelled so nested loops, switches and the checkExisting block can end all
            // modifications with "break modLoop". A plain "break" inside a switch only leaves the
            // switch and reaches the delete code after it; "continue" moves to the next
            // modification. The loop also stops once keepProcessing is false. The first failure
            // leaves responseMessage set, and that later causes a rollback.
            modLoop:
            for (int j = 0; keepProcessing && j < mods.length; j++){
                Attribute attribute = mods[j].getAttribute();
                String name = attribute.getName();
                String col = candidate.getColumnName(name);
                // Binary and CLOB columns are written through prepared statements instead of
                // inline SQL literals. The foreign key path below turns this off.
                boolean usePreparedStatement = (candidate.isBinaryTypeSqlColumn(col) ||
                                                candidate.isClobTypeSqlColumn(col));
                String table = candidate.getTableName(name);
                // An attribute without a mapped column fails with 65, and this break ends modLoop.
                if (col == null){
                    ModifyResponse modifyResponse =
                        new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Attribute "+name+" unknown.");
                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                    keepProcessing = false;
                    break;
                }
                ASN1OctetString [] values = attribute.getValues();

                // currentTable is assigned inside the call, and every later step uses it. It may
                // be switched to the foreign key table further down.
                multiRows = candidate.multiRows(currentTable=table);
                currentJdbcTable = candidate.getTable(currentTable);

                // Changing an attribute named in the DN pattern is refused with 67
                // (notAllowedOnRDN). The inner break only ends this scan; keepProcessing false
                // stops the rest.
                if (candidate.dnPatternArray != null) {
                    for (int z = 0; z <  candidate.dnPatternArray.length; z++) {
                        if (candidate.dnPatternArray[z].equalsIgnoreCase(name)) {
                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NOT_ALLOWED_ON_RDN, name);
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            keepProcessing = false;
                            break;
                        }
                    }
                }
                // A table without shared entries that keeps a single row per entry can hold only
                // one value, so more than one value fails with 65.
                if (keepProcessing) {
                    // if the table has shared entries we can have multiValue attr
                    if (!currentJdbcTable.containsSharedEntries() && !multiRows && (values != null) && (values.length > 1)) {
                        ModifyResponse modifyResponse =
                            new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Attribute " + name + " is single-valued.");
                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                        keepProcessing = false;
                        break;
                    }

                    // check the column constraints
                    JdbcAttribute jdbcAttr = candidate.getAttribute(attribute.getName());
                    String errMsg = jdbcAttr.checkColumnConstraint(values);
                    // There is no break here; the keepProcessing test below skips the write, and
                    // the loop condition then ends modLoop.
                    if (errMsg != null) {
                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.CONSTRAINT_VIOLATION, errMsg);
                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                        keepProcessing = false;
                    }


                    if (keepProcessing) {
                        LinkedList<String> joinTables = null;
                        // When the DN uses the primary table and others, the others are kept for
                        // looking up join values; otherwise joinTables stays null. Example:
                        // targetTables [EMP, DEPT] with primary EMP gives [DEPT].
                        if ( targetTables.contains(candidate.primaryTableName) && targetTables.size() > 1 ) {
                            joinTables = new LinkedList<String>();
                            Iterator targetTableIterator = targetTables.iterator();
                            while (targetTableIterator.hasNext()) {
                                Object targetTable = (String)targetTableIterator.next();
                                //Exclude the primary table
                                if ( ! targetTable.equals(candidate.primaryTableName) ) {
                                    joinTables.add((String)targetTable);
                                }
                            }
                        }

                        String updateCondition = null;
                        String joinCondition = "";
                        boolean joinValuesAvailable = false;
                        LinkedList<String> joinValueList = null;
                        LinkedList<String> joinColumnList = null;

                        // Conditions are cached per table for this request, so several
                        // modifications on one table share one condition and one join lookup.
                        updateCondition = updateConditionsHashMap.get(currentTable);

                        if (updateCondition == null) {
                            if (currentTable.equals(candidate.primaryTableName)) {
                                // Buiding a where condition for primary table.
                                if (targetTables.size() > 1 ) {
                                    // When the DN spans several tables, the primary table's WHERE
                                    // clause is rebuilt from only the DN components whose
                                    // attribute lives in that table. It replaces dnCondition, so
                                    // later join lookups and the multi-valued branch use this
                                    // narrower condition. Each DN component name must map to a
                                    // JdbcAttribute. Example: components uid (primary table) and
                                    // ou (other table) give a condition on uid only.
                                    ArrayList<String[]> pTableOnlyDnComponentList =
                                                new ArrayList<String[]>(theDNComponents.length);
                                    JdbcAttribute jAttr;
                                    for (String[] dnComponent:theDNComponents) {
                                        jAttr = candidate.getAttribute(dnComponent[0]);
                                        if (jAttr.table.equals(candidate.primaryTableName)) {
                                            pTableOnlyDnComponentList.add(dnComponent);
                                        }
                                    }
                                    String[][] pTableOnlyDnComponents = new String[pTableOnlyDnComponentList.size()][2];
                                    pTableOnlyDnComponents = pTableOnlyDnComponentList.toArray(pTableOnlyDnComponents);
                                    try {
                                        dnCondition = candidate.buildDNCondition(pTableOnlyDnComponents);
                                    } catch (InvalidAttributeValueException e) {
                                        keepProcessing = false;
                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, e.getMessage());
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        theContext.requestOutstanding = false;
                                      if (Category.EXCEPTION.logsAtDebug()) {
                                        Log.debug(Category.EXCEPTION,"",e);
                                      }

                                    }
                                }
                                updateCondition = dnCondition;
                            } else {
                                // For a secondary table, the entry's rows are found by join
                                // columns and the values read for the entry, ANDed together.
                                // Columns [EMP_ID, ORG] give "EMP_ID=<v1> AND ORG=<v2>", with each
                                // value escaped for its column. joinValuesAvailable lets later
                                // steps reuse the lists.
                                try {
                                    joinValueList = new LinkedList<String>();
                                    joinColumnList = new LinkedList<String>();
                                    getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                            joinValueList, joinColumnList);
                                    if (!joinValueList.isEmpty()) {
                                        joinValuesAvailable = true;
                                        for (int i=0; i < joinColumnList.size(); i++) {
                                            if (i != 0)  joinCondition = joinCondition + " AND ";
                                            String joinCol = joinColumnList.get(i);
                                            String joinValue = joinValueList.get(i);
                                                joinCondition = joinCondition + joinCol + "=" +
                                                    candidate.escapeColumnValue(joinCol,joinValue,false);
                                        }
                                    }

                                    // No join values means no row of the entry was found, reported
                                    // as 32 (noSuchObject).
                                    if (joinCondition.length()==0) {
                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        keepProcessing = false;
                                    }
                                } catch (Exception e) {
                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                    keepProcessing = false;
                                  if (Category.EXCEPTION.logsAtDebug()) {
                                    Log.debug(Category.EXCEPTION,"",e);
                                  }

                                }

                                updateCondition = joinCondition;
                            }
                            // Cache the condition for further modifications on the same table.
                            updateConditionsHashMap.put(currentTable,updateCondition);
                        }

                        // joinCondition was reset to "" at the start of this modification. So when
                        // updateCondition came from the cache, this line is what carries the
                        // secondary table's WHERE clause into the multi-valued branch. For the
                        // primary table, joinCondition stays "" until that branch sets it from
                        // dnCondition.
                        if (!currentTable.equals(candidate.primaryTableName))
                            joinCondition = updateCondition;

                        try {
                            if (keepProcessing) {
                                boolean updateForeignKeys = false;
                                LinkedList<String> foreignColumnList = new LinkedList<String>();
                                LinkedList<String[]> foreignKeyValuesList = new LinkedList<String[]>();
                                String joinInfo = null;
                                // A secondary table with shared entries and join info holds each
                                // value once, and the entry refers to it through foreign key
                                // columns in another table. The modification is then written as
                                // foreign key values, always as SQL literals, so prepared
                                // statements are turned off.
                                if (   !candidate.primaryTableName.equals(currentTable)
                                    && currentJdbcTable.containsSharedEntries()
                                    && currentJdbcTable.getJoinInfo() != null
                                    && currentJdbcTable.getJoinInfo().length() > 0) {

                                    updateForeignKeys = true;
                                    usePreparedStatement = false;
                                    joinInfo = candidate.getJoinInfo(currentTable, candidate.primaryTableName);
                                    LinkedList<String> secondaryColumnList = new LinkedList<String>();
                                    StringBuffer secCoulmnString = new StringBuffer();
                                    parseJoinInfo(joinInfo , foreignColumnList, secondaryColumnList,
                                                  secCoulmnString ,currentTable);

                                    // The table to write is the one named before the dot in the
                                    // first foreign column, e.g. "EMP.PHONE_ID" gives "EMP".
                                    // foreignColumnList must be non-empty after parseJoinInfo.
                                    String tableToUpdate = foreignColumnList.getFirst().split("\\.")[0];
                                    JdbcTable ttuJdbcTable = candidate.getTable(tableToUpdate);
                                    if (values != null) {
                                        if (ttuJdbcTable.isSingleRowTable() && (values.length > 1)) {
                                            ModifyResponse modifyResponse =
                                                new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION, "Attribute " + name + " is single-valued.");
                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                            keepProcessing = false;
                                            break;
                                        }

                                        // For each value, reads the key columns of the
                                        // shared-table row that holds it. For add or replace, a
                                        // missing row is created by tryAddingRows and read again;
                                        // keys still missing or NULL then fail with 1. For delete
                                        // nothing is created, and the empty result becomes an
                                        // array of nulls at the add below.
                                        for (ASN1OctetString value:values) {
                                            LinkedList<String> fkValues = new LinkedList<String>();
                                            String sqlString = "SELECT " + secCoulmnString +
                                                               " FROM " + currentTable + " WHERE " + col + " = " ;
                                            sqlString += candidate.escapeAttributeValue(name, value.stringValue(), true);
                                            getQueryResultsIntoList(sqlString, secondaryColumnList, fkValues, theContext);
                                            if (   (fkValues.size() == 0)
                                                && (   mods[j].getModificationType() == Modification.MOD_TYPE_REPLACE
                                                    || mods[j].getModificationType() == Modification.MOD_TYPE_ADD)) {
                                                //Attempting to generate a row in the secondary table
                                                String error = tryAddingRows(theContext, candidate, attribute);
                                                if (error != null) {
                                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, error);
                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                    break modLoop;
                                                }
                                                //Secondary row added
                                                getQueryResultsIntoList(sqlString, secondaryColumnList, fkValues, theContext);
                                                if ( (fkValues.size() == 0) || checkForNullValues(fkValues) ) {
                                                    // safety check
                                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                               "Cannot get the generated key of the row created into the secondary table "
                                                                     + currentTable);
                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                    break modLoop;
                                                }
                                            }
                                            // One entry per value, in the order of values; later
                                            // code indexes it by the same position (valuesAdded,
                                            // k). When fkValues is empty, toArray fills nothing,
                                            // so the entry is an array of foreignColumnList.size()
                                            // nulls.
                                            foreignKeyValuesList.add(fkValues.toArray(new String[foreignColumnList.size()]));

                                        }
                                    }
                                    // From here statements target the table that holds the foreign
                                    // keys, and its WHERE clause is rebuilt. It is dnCondition for
                                    // the primary table and the join condition for any other
                                    // table. This condition is not stored in
                                    // updateConditionsHashMap.
                                    currentTable = tableToUpdate;
                                    currentJdbcTable = ttuJdbcTable;
                                    if (!tableToUpdate.equals(candidate.primaryTableName)) {
                                        joinValueList = new LinkedList<String>();
                                        joinColumnList = new LinkedList<String>();
                                        joinCondition = "";
                                        getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                joinValueList, joinColumnList);
                                        if (!joinValueList.isEmpty()) {
                                            joinValuesAvailable = true;
                                            for (int i=0; i < joinColumnList.size(); i++) {
                                                if (i != 0)  joinCondition = joinCondition + " AND ";
                                                String joinCol = joinColumnList.get(i);
                                                String joinValue = joinValueList.get(i);
                                                joinCondition = joinCondition + joinCol + "=" +
                                                    candidate.escapeColumnValue(joinCol, joinValue, false);
                                            }
                                        }
                                        updateCondition = joinCondition;
                                    } else
                                        updateCondition = dnCondition;
                                }



                                // FOR SINGLE VALUED ATTRIBUTES
                                if (!candidate.multiRows(currentTable)){
                                    String [] foreignKeyValues = null;
                                    // Single-valued, so only the first value's keys are used. With
                                    // no values foreignKeyValues stays null, and the paths taken
                                    // then do not read it.
                                    if (updateForeignKeys && (values != null) && (values.length > 0))
                                        foreignKeyValues = foreignKeyValuesList.getFirst();
                                    // modification types: 0 = add, 1 = delete, 2 = replace
                                    switch (mods[j].getModificationType()){

                                        // Add with null or empty values writes nothing and moves
                                        // to the next modification through the continue at the end
                                        // of this case.
                                        case Modification.MOD_TYPE_ADD :
                                            //check if the given values are non-null, or non-0-length.
                                            if (values != null && (values==null || values.length != 0)) {
                                                // check if the current table already contains
                                                // a value for the name.
                                                LinkedList<String> currentTableColumns = candidate.getSqlColumns(currentTable);

                                                if (updateForeignKeys) {
                                                    for (String aForeignColumn:foreignColumnList) {
                                                        if (!currentTableColumns.contains(aForeignColumn))
                                                            currentTableColumns.add(aForeignColumn);

                                                    }
                                                }

                                                String currentTableColStr = "";
                                                String sqlString = "";
                                                for (int i=0;i < currentTableColumns.size();i++) {
                                                    if (i != 0) currentTableColStr += ",";
                                                    currentTableColStr += currentTableColumns.get(i);
                                                }
                                                sqlString = "SELECT " + currentTableColStr +
                                                            " FROM " + currentTable + " WHERE " + updateCondition;
                                                boolean secondaryRowExists = false;
                                                JdbcResultSet rs = null;
                                                // Labelled block. "break checkExisting" goes on to
                                                // the write below. Leaving the try normally means
                                                // the primary table has no row for the entry; it
                                                // then reaches "break modLoop" with the 53 response
                                                // already set. The finally closes the result set on
                                                // every path.
                                                checkExisting: {
                                                    try {
                                                        rs = executeQuery(theContext, sqlString);
                                                        if (rs.next()) {
                                                            // does the secondary row exist?
                                                            if (!currentTable.equals(candidate.primaryTableName))
                                                                secondaryRowExists = true;
                                                            // The index is the column's position in the SELECT
                                                            // list plus one, since JDBC columns start at 1: with
                                                            // [ID, MAIL] and col MAIL it is 2. A non-null stored
                                                            // value rejects the add: 20 if it equals the new
                                                            // value, else 65. A NULL lets the write go ahead.
                                                            if (!updateForeignKeys) {
                                                                int colIndex = currentTableColumns.indexOf(col)+1;
                                                                String existingValue = rs.getString(colIndex);
                                                                if (existingValue != null) {
                                                                    if (existingValue.equals(values[0].stringValue())) {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS,
                                                                                               "Attribute " + name + " already contains such value.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    } else {
                                                                        ModifyResponse modifyResponse =
                                                                                new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                                                                                               "Attribute " + name + " is single-valued.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    }
                                                                    break modLoop;
                                                                }
                                                                break checkExisting;
                                                            }
                                                            // Same check for each foreign column against the
                                                            // first value's keys. Any non-null key means a
                                                            // reference is already set.
                                                            for (int i=0;i<foreignColumnList.size();i++) {
                                                                int fkColIndex = currentTableColumns.indexOf(foreignColumnList.get(i))+1;
                                                                String existingValue = rs.getString(fkColIndex);
                                                                if (existingValue != null) {
                                                                    if (existingValue.equals(foreignKeyValues[i])) {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS,
                                                                                               "Attribute " + name + " already contains such value.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    } else {
                                                                        ModifyResponse modifyResponse =
                                                                            new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                                                                                               "Attribute " + name + " is single-valued.");
                                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    }
                                                                    break modLoop;
                                                                }
                                                            }
                                                            break checkExisting;
                                                        } else if (!currentTable.equals(candidate.primaryTableName)) {
                                                            // no secondary row
                                                            secondaryRowExists = false;
                                                            break checkExisting;
                                                        } else {
                                                            ModifyResponse modifyResponse = new
                                                                ModifyResponse(53,
                                                                "Failed while adding "+name+" attribute "+
                                                                "-- no matching row available in the primary table");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        }
                                                    } finally {
                                                        closeStatement(rs);
                                                    }
                                                    break modLoop;
                                                }
                                                if (updateForeignKeys) {
                                                    // Only rows whose first foreign column is still NULL
                                                    // are updated, so an existing reference is never
                                                    // overwritten. Zero rows gives 32 if the entry is
                                                    // gone, otherwise 65.
                                                    if (candidate.primaryTableName.equalsIgnoreCase(currentTable) || secondaryRowExists){
                                                      // Update the existing secondary row
                                                        sqlString = "UPDATE "+currentTable+" SET ";
                                                        for (int i=0;i<foreignColumnList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString + foreignColumnList.get(i) +
                                                                        " = "+candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + " WHERE " + updateCondition + " AND "+foreignColumnList.get(0)+" IS NULL";
                                                        int status = executeUpdate(theContext, sqlString);

                                                        if (status == 0){
                                                            // make sure the entry exists to return the correct error message
                                                              ModifyResponse modifyResponse;
                                                            if (!entryExists(candidate, theDNComponents, theContext))
                                                                 modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                                            else
                                                                modifyResponse = new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                                                                                               "Attribute " + name + " is single-valued.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else {
                                                      // Insert a new secondary row
                                                        sqlString = "INSERT INTO "+currentTable+"(";
                                                        // No row references a value yet, so a new row is
                                                        // inserted with the join columns and the foreign
                                                        // keys. joinColumnList and joinValueList come from
                                                        // the lookup made when the target table was
                                                        // switched.
                                                        for (int i=0;i<joinColumnList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString + joinColumnList.get(i);
                                                        }
                                                        // add the foreign key columns
                                                        for (int i=0;i<foreignColumnList.size();i++)
                                                            sqlString = sqlString + ", "+foreignColumnList.get(i);
                                                        sqlString = sqlString + ") VALUES (";
                                                        for (int i=0;i<joinValueList.size();i++){
                                                            if (i != 0)  sqlString = sqlString + ", ";
                                                            sqlString = sqlString+ candidate.escapeColumnValue(joinColumnList.get(i),joinValueList.get(i),false);
                                                        }
                                                        for (int i=0;i<foreignKeyValues.length;i++)
                                                            sqlString = sqlString + ", "+candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        sqlString = sqlString + ")";
                                                        int status = executeUpdate(theContext, sqlString);
                                                        if (status != 1){
                                                            ModifyResponse modifyResponse = new
                                                                ModifyResponse(1, "Failed while adding "+name+" attribute.");
                                                             responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    }
                                                } else {
                                                    // A secondary table with no row for the entry gets
                                                    // one inserted with the join values and the
                                                    // attribute value. Join data is fetched only if it
                                                    // was not already read for this table. If none is
                                                    // found, the entry has no data there, reported as
                                                    // 32.
                                                    if (!candidate.primaryTableName.equalsIgnoreCase(currentTable) && !secondaryRowExists) {
                                                        // it is not the primary table and we want to create a secondary row
                                                        StringBuilder joinValueBuilder = new StringBuilder();
                                                        StringBuilder joinColumnListBuilder = new StringBuilder();
                                                        if (!joinValuesAvailable) {
                                                            joinValueList = new LinkedList<String>();
                                                            joinColumnList = new LinkedList<String>();
                                                            getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                                    joinValueList, joinColumnList);
                                                        }
                                                        if (!joinValueList.isEmpty()){
                                                            constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                                            joinColumnListBuilder, joinValueBuilder);
                                                        }
                                                        String joinValues = joinValueBuilder.toString();
                                                        if (joinValues.length()==0) {
                                                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                        int status;
                                                        // Binary and CLOB columns go through a prepared
                                                        // statement. Join values are wrapped as
                                                        // ASN1OctetString so that all values in the list
                                                        // share one type.
                                                        if (!usePreparedStatement) {
                                                            sqlString = "INSERT INTO "+currentTable+
                                                                    " ("+joinColumnListBuilder.toString()+","+col+") VALUES (" + joinValues + "," +
                                                                    candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                            status = executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            for (String joinCol:joinColumnList)
                                                                cols.add(joinCol);
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            for (String joinVal:joinValueList)
                                                                vals.add(new ASN1OctetString(joinVal));
                                                            vals.add(values[0]);
                                                            status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                        }
                                                        if (status != 1) {
                                                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                 "Failed while adding "+name+" attribute.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else {
                                                        // Update the existing row
                                                        // UPDATE table SET col = values[0]
                                                        // WHERE updateCondition AND extraCondition
                                                        int status;
                                                        // The update is also limited by extraCondition. So
                                                        // zero rows with the entry still present is reported
                                                        // as 65, the attribute already holding a value.
                                                        String extraCondition = candidate.buildAttributeCondition(name,col,null);
                                                        String whereCondition = updateCondition +" AND " + extraCondition;

                                                        if (!usePreparedStatement) {
                                                            sqlString = "UPDATE "+currentTable+" SET "+col+ "=" +
                                                            candidate.escapeAttributeValue(name, values[0].stringValue(),true) ;
                                                            sqlString = sqlString + " WHERE " + whereCondition;
                                                            status = executeUpdate(theContext, sqlString);

                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            vals.add(values[0]);
                                                            status = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, whereCondition);
                                                        }
                                                        if (status == 0){
                                                            // make sure the entry exists to return the correct error message
                                                            ModifyResponse modifyResponse;
                                                            if (!entryExists(candidate, theDNComponents, theContext))
                                                                 modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                                            else
                                                                modifyResponse = new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION,
                                                                                               "Attribute " + name + " is single-valued.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    }
                                                }
                                            }
                                            continue;

                                        // Delete leaves the switch and reaches the shared delete
                                        // code below.
                                        case Modification.MOD_TYPE_DELETE :
                                            break;

                                        // Replace with values writes the new value, or the new
                                        // foreign keys, over the row. With no values it breaks out
                                        // at the end of this case to the delete code, which clears
                                        // the attribute. With prepared statements sqlString stays
                                        // "" and the update goes through
                                        // updateRowUsingPreparedStatement.
                                        case Modification.MOD_TYPE_REPLACE : {
                                            String sqlString = "";
                                            if (updateForeignKeys && (values != null) && (values.length > 0)) {
                                                sqlString = "UPDATE "+currentTable+" SET ";
                                                for (int i=0;i<foreignColumnList.size();i++) {
                                                    if (i != 0) sqlString = sqlString + ", ";
                                                    sqlString = sqlString + foreignColumnList.get(i) + " = " +
                                                                candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                }
                                                sqlString = sqlString + " WHERE " + updateCondition;
                                            } else if ((values != null) && (values.length != 0) && !usePreparedStatement) {
                                                sqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                            candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                            " WHERE " + updateCondition;
                                            }
                                            if ((values != null) && (values.length != 0)) {
                                                int status;
                                                if (!usePreparedStatement) {
                                                    status = executeUpdate(theContext, sqlString);
                                                } else {
                                                    LinkedList<String> cols = new LinkedList();
                                                    cols.add(col);
                                                    LinkedList<ASN1OctetString> vals = new LinkedList();
                                                    vals.add(values[0]);
                                                    status = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, updateCondition);
                                                }
                                                // No row matched. For the primary table that means
                                                // the entry's row is gone (53). For a secondary
                                                // table a new row is inserted holding the join
                                                // values and the new value.
                                                if (status == 0) {
                                                    if (currentTable.equals(candidate.primaryTableName)) {
                                                        ModifyResponse modifyResponse = new
                                                            ModifyResponse(53,
                                                            "Failed while adding "+name+" attribute "+
                                                            "-- no matching row available in the primary table");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                    // no row to update: add a new secondary row
                                                    StringBuilder joinValueBuilder = new StringBuilder();
                                                    StringBuilder joinColumnListBuilder = new StringBuilder();
                                                    if (!joinValuesAvailable) {
                                                        joinValueList = new LinkedList<String>();
                                                        joinColumnList = new LinkedList<String>();
                                                        getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                                joinValueList, joinColumnList);
                                                    }
                                                    if (!joinValueList.isEmpty()){
                                                        constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                                        joinColumnListBuilder, joinValueBuilder);
                                                    }
                                                    String joinValues = joinValueBuilder.toString();
                                                    if (joinValues.length()==0) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                    // The pooled buffer is handed back to the pool after
                                                    // logging, and that release must stay paired with
                                                    // getBuffer.
                                                    if (Category.SERVER_OP.logsAtInfo()) {
                                                        PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
                                                        ModifyOperation.toStringBuffer(theContext.clientOperation, request, opBuffer.buffer);
                                                        opBuffer.buffer.append(" try adding ").append("new row to \"")
                                                                .append(currentTable)
                                                                .append("\" table because no matching row available");
                                                        Log.info(Category.SERVER_OP, opBuffer.toString());
                                                        opBuffer.bufferPool.releaseBuffer(opBuffer);
                                                    }
                                                    if (!updateForeignKeys) {
                                                        if (!usePreparedStatement) {
                                                            sqlString = "INSERT INTO "+currentTable+
                                                                    " ("+joinColumnListBuilder.toString()+","+col+") VALUES (" + joinValues + "," +
                                                                    candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                            status = executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.addAll(joinColumnList);
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            for (String v:joinValueList)
                                                                vals.add(new ASN1OctetString(v));
                                                            vals.add(values[0]);
                                                            status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                        }
                                                    } else {
                                                        sqlString = "INSERT INTO "+currentTable+" ("+joinColumnListBuilder.toString();
                                                        String valueStr = joinValues;
                                                        for (int i=0;i<foreignColumnList.size();i++) {
                                                            sqlString = sqlString + ", " + foreignColumnList.get(i);
                                                            valueStr = valueStr + ", " +
                                                                       candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + ") VALUES (" + valueStr + ")";
                                                        status = executeUpdate(theContext, sqlString);
                                                    }
                                                    if (status != 1) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                             "Failed while adding "+name+" attribute.");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                }
                                                continue;
                                            }
                                            break;
                                        }

                                        // Any other modification type is skipped without error.
                                        default :
                                            continue;
                                    }

                                    // delete, or replace without values
                                    String sqlString = "";
                                    String extraCondition = "";
                                    // Shared delete for single-valued attributes: setting the
                                    // column, or all foreign columns, to NULL clears the value. A
                                    // given value restricts the update to rows holding it. With no
                                    // values, "IS NOT NULL" makes a zero count mean the attribute
                                    // was already absent. In the foreign key case only the first
                                    // value's keys are compared.
                                    if (updateForeignKeys) {
                                        sqlString = "UPDATE "+currentTable+" SET ";
                                        for (int i=0;i<foreignColumnList.size();i++) {
                                            if (i > 0) sqlString += ", ";
                                            sqlString = sqlString + foreignColumnList.get(i) +" =NULL";
                                        }
                                        sqlString = sqlString +" WHERE " + updateCondition ;
                                        // If no values the condition is enough
                                        if ((values != null) && (values.length > 0)) {
                                            sqlString = sqlString + " AND " + foreignColumnList.get(0) +
                                                        " = " + candidate.escapeColumnValue(foreignColumnList.get(0),
                                                        foreignKeyValues[0],false);
                                        } else {
                                            for (int i=0;i<foreignColumnList.size();i++)
                                                sqlString = sqlString + " AND " + foreignColumnList.get(i) +" IS NOT NULL";
                                        }
                                    } else {
                                        sqlString = "UPDATE "+currentTable+" SET "+col+"=NULL";

                                        sqlString = sqlString + " WHERE " + updateCondition;
                                        if ((values != null) && (values.length > 0)) {
                                            extraCondition = candidate.buildAttributeCondition(name,col,values[0].stringValue());
                                        }

                                        if (extraCondition.length()!=0) {
                                            sqlString = sqlString + " AND " + extraCondition;
                                        } else {
                                            sqlString = sqlString + " AND " + col + " IS NOT NULL";
                                        }
                                    }

                                    int status = executeUpdate(theContext, sqlString);
                                    // Zero rows gives 32 if the entry itself is gone, otherwise 16
                                    // (noSuchAttribute). The break below leaves modLoop, since no
                                    // switch encloses it.
                                    if (status == 0){
                                        ModifyResponse modifyResponse;
                                        if (!entryExists(candidate, theDNComponents, theContext))
                                            modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                        else {
                                            String moreInfo;
                                            if ((values == null) || (values.length == 0))
                                                moreInfo = "The attribute '"+ name +"' doesn't exist.";
                                            else
                                                moreInfo = "The attribute "+'\''+name+'\''+" doesn't contain"+
					                               " such value.";
                                             modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE, moreInfo);
                                        }
                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                        break;
                                    }
                                } else {
                                    // FOR MULTI VALUED ATTRIBUTES
                                    String joinValues = "";
                                    String joinColumnListString = "";
                                    // Multi-valued attributes keep one row per value. For a
                                    // secondary table a row belongs to the entry through the join
                                    // columns; for the primary table, through the naming columns
                                    // and the DN values.
                                    if (!currentTable.equals(candidate.primaryTableName)) {
                                        StringBuilder joinValueBuilder = new StringBuilder();
                                        StringBuilder joinColumnListBuilder = new StringBuilder();
                                        if (!joinValuesAvailable) {
                                            joinValueList = new LinkedList<String>();
                                            joinColumnList = new LinkedList<String>();
                                            getJoinColumnsAndValues(theContext, candidate, joinTables, currentTable, dnCondition,
                                                                    joinValueList, joinColumnList);
                                        }
                                        if (!joinValueList.isEmpty()){
                                            constructCommaSeparatedJoinData(candidate, joinColumnList, joinValueList,
                                                                            joinColumnListBuilder, joinValueBuilder);
                                        }
                                        joinValues = joinValueBuilder.toString();
                                        joinColumnListString = joinColumnListBuilder.toString();
                                        if (joinValues.length() == 0) {
                                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT, "");
                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                            keepProcessing = false;
                                        }
                                    }
                                    else {
                                      joinCondition = dnCondition;
                                      joinColumnListString = candidate.namingColumnsWithComma;

                                      // Pairs dnPatternArray[l] with the value of the l-th DN
                                      // component. The DN components must therefore come in the
                                      // same order as dnPatternArray and be at least as many.
                                      // Example: pattern [uid, ou] and DN values [a, people] give
                                      // the escaped "a" and "people" joined by a comma, lined up
                                      // with namingColumnsWithComma.
                                      for (int l=0; l< candidate.dnPatternArray.length; l++){
                                         if (l != 0 && joinValues.length() != 0) {
                                           joinValues = joinValues+",";
                                         }
                                         joinValues = joinValues + candidate.escapeAttributeValue(candidate.dnPatternArray[l],theDNComponents[l][1],true);
                                      }
                                    }

                                    if (keepProcessing) {
                                        // The attribute column, or every foreign key column,
                                        // followed by the join or naming columns split from the
                                        // comma list and trimmed.
                                        String [] secColumns = joinColumnListString.split(",");
                                        LinkedList<String> columnsUsedInQuery = new LinkedList<String>();
                                        if (!updateForeignKeys)
                                            columnsUsedInQuery.add(col);
                                        else
                                            columnsUsedInQuery.addAll(foreignColumnList);

                                        for (String secColumn:secColumns) {
                                            columnsUsedInQuery.add(secColumn.trim());
                                        }

                                        LinkedList<String> currentTableColumns = candidate.getSqlColumns(currentTable);
                                        // True when the table holds columns beyond the attribute
                                        // (or foreign key) columns and the join or naming columns.
                                        // In that case values are removed by setting the column to
                                        // NULL, which keeps the row; otherwise whole rows are
                                        // deleted and inserted. Example: table columns [EMP_ID,
                                        // NUMBER], col NUMBER and join column EMP_ID give false.
                                        // The column list is then widened so the SELECTs below
                                        // read every column used here.
                                        boolean currentTableContainsOtherColumns = !(columnsUsedInQuery.containsAll(currentTableColumns));
                                        for (String colUsedInQuery : columnsUsedInQuery) {
                                        	if (!currentTableColumns.contains(colUsedInQuery))
	                                           	currentTableColumns.add(colUsedInQuery);
                                        }
                                        String currentTableColumnString = "";
                                        for (int i=0;i < currentTableColumns.size();i++) {
                                            if(i != 0) currentTableColumnString += ",";
                                            currentTableColumnString += currentTableColumns.get(i);
                                        }

                                        // Add first rejects the whole modification with 20 if any
                                        // of the values is already present for this entry, before
                                        // writing any of them. values must be non-null here, since
                                        // its length is read.
                                        switch(mods[j].getModificationType()) {
                                            case Modification.MOD_TYPE_ADD : {
                                                String sqlString;
                                                if (!updateForeignKeys) {
                                                    // (SELECT col FROM table
                                                    // WHERE col IN values AND dnCondition)
                                                    sqlString = "SELECT "+col+" FROM "+currentTable+" WHERE "+col+" IN (";
                                                    for (int i=0; i < values.length; i++){
                                                        if (i != 0) sqlString = sqlString + ",";
                                                        sqlString = sqlString+candidate.escapeColumnValue(col,values[i].stringValue(),false) ;
                                                    }
                                                    sqlString = sqlString+")";
                                                } else {
                                                    //(SELECT col, col2 FROM table WHERE (col IN () OR col2 IN () ) AND dnCondition)
                                                    sqlString = "SELECT ";
                                                    for (int i=0; i < foreignColumnList.size(); i++) {
                                                        if (i != 0) sqlString = sqlString + ",";
                                                        sqlString  = sqlString + foreignColumnList.get(i);
                                                    }
                                                    sqlString  = sqlString + " FROM " + currentTable + " WHERE ";

                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        if (i != 0) sqlString = sqlString + " OR ";
                                                        sqlString = sqlString + foreignColumnList.get(i) +" IN ("  ;
                                                        for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                            if (k != 0) sqlString = sqlString + ",";
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                            sqlString = sqlString+candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                        foreignKeyValues[i],false);
                                                        }
                                                        sqlString = sqlString + ")";
                                                    }
                                                }
                                                // joinCondition limits the match to this entry's
                                                // rows.
                                                sqlString = sqlString + " AND " + joinCondition;
                                                JdbcResultSet rs = null;
                                                try {
                                                    rs = executeQuery(theContext, sqlString);
                                                    if (rs.next()) {
                                                        ModifyResponse modifyResponse =
                                                            new ModifyResponse(LDAPResultCode.ATTRIBUTE_OR_VALUE_EXISTS,
                                                                               "Attribute " + name + " already contains such value.");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                } finally {
                                                    closeStatement(rs);
                                                }

                                                // fill the rows whose attribute column is still empty
                                                sqlString = "SELECT " + currentTableColumnString + " FROM " + currentTable +
                                                            " WHERE " + joinCondition;
                                                if (!updateForeignKeys) {
                                                    sqlString = sqlString + " AND " + col + " IS NULL";
                                                } else {
                                                    for (String aForeignColumn:foreignColumnList) {
                                                        sqlString = sqlString + " AND " + aForeignColumn + " IS NULL";
                                                    }
                                                }
                                                // Rows of this entry whose attribute (or foreign
                                                // key) columns are NULL are filled first, one value
                                                // per row, in the order of values. Each row is
                                                // matched by its readable non-null columns. The
                                                // do-while ends when rows run out or every value is
                                                // placed. Example: 3 values and 1 empty row leave
                                                // valuesAdded at 1, so 2 rows are inserted below.
                                                // The update counts here are not checked.
                                                int valuesAdded = 0;
                                                try {
                                                    rs = executeQuery(theContext, sqlString);
                                                    do {
                                                        if (!rs.next()) {
                                                            break;
                                                        }
                                                        String newMatchingCondition = "";
                                                        for (int i =0; i < currentTableColumns.size(); i++) {
                                                            String currentTableCol = currentTableColumns.get(i);
                                                            int colIndex = i+1;
                                                            if (  !candidate.isBinaryTypeSqlColumn(currentTableCol)
                                                                && !candidate.isClobTypeSqlColumn(currentTableCol)
                                                                && !candidate.isPasswordStorageColumn(currentTableCol)
                                                                && rs.getString(colIndex) != null  ){

                                                                if (newMatchingCondition.length() > 0) newMatchingCondition += " AND ";
                                                                newMatchingCondition += currentTableCol +  "=" +
                                                                        candidate.escapeColumnValue(currentTableCol, rs.getString(colIndex),false);
                                                            }
                                                        }
                                                        if (!updateForeignKeys) {
                                                            sqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                                        candidate.escapeAttributeValue(name, values[valuesAdded].stringValue(), true) +
                                                                        " WHERE " + newMatchingCondition;
                                                        } else {
                                                            sqlString = "UPDATE "+currentTable+" SET ";
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(valuesAdded);
                                                            for (int i=0;i<foreignColumnList.size();i++) {
                                                                if (i != 0) sqlString = sqlString + ", ";
                                                                sqlString = sqlString + foreignColumnList.get(i) + " = " +
                                                                            candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                            }
                                                            sqlString = sqlString + " WHERE " + newMatchingCondition;
                                                        }
                                                        if (!usePreparedStatement) {
                                                            executeUpdate(theContext, sqlString);
                                                        } else {
                                                            LinkedList<String> cols = new LinkedList();
                                                            cols.add(col);
                                                            LinkedList<ASN1OctetString> vals = new LinkedList();
                                                            vals.add(values[valuesAdded]);
                                                            updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, newMatchingCondition);
                                                        }
                                                        valuesAdded++;
                                                    } while (valuesAdded != values.length);
                                                } finally {
                                                    closeStatement(rs);
                                                }

                                                // insert new rows for the remaining values
                                                if (valuesAdded < values.length) {
                                                    // Values left after filling empty rows get new rows,
                                                    // each carrying joinValues so that they belong to
                                                    // this entry. In the foreign key case each remaining
                                                    // key set gets its own row. Any insert that does not
                                                    // report exactly one row fails with 1.
                                                    if (!updateForeignKeys) {
                                                        for (int k=valuesAdded;k<values.length;k++){
                                                            int status;
                                                            if (!usePreparedStatement) {
                                                                String newRow = "INSERT INTO "+currentTable+
                                                                                " ("+joinColumnListString+","+col+") " +
                                                                              "VALUES (" + joinValues + "," +
                                                                              candidate.escapeAttributeValue(name, values[k].stringValue(),true) + ")";
                                                                status = executeUpdate(theContext, newRow);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[k]);
                                                                status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                            }
                                                            if (status != 1){
                                                                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                     "Failed while adding "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        }
                                                    } else {
                                                        for (int k=valuesAdded; k < foreignKeyValuesList.size();k++) {
                                                            String newRow = "INSERT INTO "+currentTable+
                                                                              " ( "+joinColumnListString;
                                                            for (String foreignColumn:foreignColumnList)
                                                                newRow = newRow + ", "+foreignColumn;

                                                            newRow = newRow + ") VALUES (" + joinValues;
                                                            String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                            for (int i=0; i < foreignColumnList.size();i++) {
                                                                newRow = newRow + ", "+
                                                                            candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                                    foreignKeyValues[i],false);
                                                            }

                                                            newRow = newRow + ")";
                                                            int status = executeUpdate(theContext, newRow);
                                                            if (status != 1){
                                                                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                     "Failed while adding "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Add is complete, so the delete code is skipped.
                                                continue;
                                            }
                                            case Modification.MOD_TYPE_DELETE :
                                                break;
                                            // Replace with values. If the table holds only the
                                            // attribute and join columns, all of the entry's rows
                                            // are deleted and one row per value is inserted.
                                            // Otherwise only values[0] is written: the column is
                                            // cleared, then set again on the one row that can be
                                            // found.
                                            case Modification.MOD_TYPE_REPLACE :
                                                if ((values != null) && (values.length != 0)) {
                                                    if (!currentTableContainsOtherColumns) {
                                                        // shared values case (we delete all old values and add the new ones)
                                                        String theSqlString = "DELETE FROM "+currentTable +" WHERE "+joinCondition;
                                                        // The count from this DELETE is not checked, so an
                                                        // entry with no rows yet simply gets the new ones.
                                                        executeUpdate(theContext, theSqlString);
                                                        if (!updateForeignKeys) {
                                                            for (int k=0;k<values.length;k++){
                                                                int status;
                                                                if (!usePreparedStatement) {
                                                                    String newRow = "INSERT INTO "+currentTable+
                                                                                    " ("+joinColumnListString+","+col+") " +
                                                                                  "VALUES (" + joinValues + "," +
                                                                                  candidate.escapeAttributeValue(name, values[k].stringValue(),true) + ")";
                                                                    status = executeUpdate(theContext, newRow);
                                                                } else {
                                                                    LinkedList<String> cols = new LinkedList();
                                                                    cols.addAll(joinColumnList);
                                                                    cols.add(col);
                                                                    LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                    for (String joinVal:joinValueList)
                                                                        vals.add(new ASN1OctetString(joinVal));
                                                                    vals.add(values[k]);
                                                                    status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                                }
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                         "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;
                                                                }
                                                            }
                                                        } else {
                                                            for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                                String newRow = "INSERT INTO "+currentTable+
                                                                                  " ( "+joinColumnListString;
                                                                for (String foreignColumn:foreignColumnList)
                                                                    newRow = newRow + ", "+foreignColumn;

                                                                newRow = newRow + ") VALUES (" + joinValues;
                                                                String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                                for (int i=0; i < foreignColumnList.size();i++) {
                                                                    newRow = newRow + ", "+
                                                                                candidate.escapeColumnValue(foreignColumnList.get(i),
                                                                                        foreignKeyValues[i],false);
                                                                }

                                                                newRow = newRow + ")";
                                                                int status = executeUpdate(theContext, newRow);
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                         "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;
                                                                }
                                                            }
                                                        }
                                                        // Replace is complete, so the delete code is
                                                        // skipped.
                                                        continue;
                                                    }

                                                    // the table holds other columns: clear the old value and set the new one
                                                    String theSqlString = "";
                                                    theSqlString = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;

                                                    // Clears the attribute on all of the entry's rows in
                                                    // this table. The count decides how the new value is
                                                    // set.
                                                    int rowsUpdated = executeUpdate(theContext, theSqlString);

                                                    // Exactly one row: joinCondition identifies it, so
                                                    // the new value is written with the same condition.
                                                    if (rowsUpdated == 1) {
                                                        int status;
                                                        if (!updateForeignKeys) {
                                                            if (!usePreparedStatement) {
                                                                theSqlString = "UPDATE "+currentTable+" SET "+col+"=" + candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                                    " WHERE "+joinCondition;
                                                                status = executeUpdate(theContext, theSqlString);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[0]);
                                                                status = updateRowUsingPreparedStatement(theContext, candidate,
                                                                                                         currentTable, cols, vals, joinCondition);
                                                            }
                                                        } else {
                                                            theSqlString = "UPDATE "+currentTable+" SET ";
                                                            String[] foreignKeyValues = foreignKeyValuesList.getFirst();
                                                            for (int i = 0;i < foreignColumnList.size();i++) {
                                                                if (i != 0) theSqlString = theSqlString + ", ";
                                                                theSqlString += foreignColumnList.get(i)+" = "+
                                                                     candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                            }
                                                            theSqlString += " WHERE " + joinCondition;

                                                            status = executeUpdate(theContext, theSqlString);
                                                        }

                                                        if (status != 1){
                                                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                 "Failed while replacing "+name+" attribute.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            break modLoop;
                                                        }
                                                    } else if (rowsUpdated > 1) {
                                                        // new where condition should match only one row
                                                        theSqlString = "SELECT "+currentTableColumnString+" FROM "+currentTable+" WHERE "+joinCondition;
                                                        JdbcResultSet rs = null;
                                                        String newMatchingCondition = "";
                                                        try {
                                                          rs = executeQuery(theContext, theSqlString);

                                                          if (rs.next()) {
                                                              for (int i =0; i < currentTableColumns.size(); i++) {
                                                                  String currentTableCol = currentTableColumns.get(i);
                                                                  int colIndex = i+1;
                                                                  // skip binary, clob and password storage columns
                                                                  if (  !candidate.isBinaryTypeSqlColumn(currentTableCol)
                                                                      && !candidate.isClobTypeSqlColumn(currentTableCol)
                                                                      && !candidate.isPasswordStorageColumn(currentTableCol)
                                                                      && rs.getString(colIndex) != null  ){

                                                                      if (newMatchingCondition.length() > 0) newMatchingCondition += " AND ";
                                                                      newMatchingCondition += currentTableCol +  "=" +
                                                                              candidate.escapeColumnValue(currentTableCol, rs.getString(colIndex),false);
                                                                  }
                                                              }
                                                          }
                                                        } finally {
                                                            closeStatement(rs);
                                                        }
                                                        int affectedRows;
                                                        if (!updateForeignKeys) {
                                                            if (!usePreparedStatement) {
                                                                theSqlString = "UPDATE "+currentTable+" SET "+col+"=" +
                                                                         candidate.escapeAttributeValue(name, values[0].stringValue(), true) +
                                                                         " WHERE " + newMatchingCondition;
                                                                affectedRows = executeUpdate(theContext, theSqlString);
                                                            } else {
                                                                LinkedList<String> cols = new LinkedList();
                                                                cols.add(col);
                                                                LinkedList<ASN1OctetString> vals = new LinkedList();
                                                                vals.add(values[0]);
                                                                affectedRows = updateRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals, newMatchingCondition);
                                                            }
                                                        } else {
                                                              theSqlString = "UPDATE "+currentTable+" SET ";
                                                              String[] foreignKeyValues = foreignKeyValuesList.getFirst();
                                                              for (int i=0;i<foreignColumnList.size();i++) {
                                                                  if (i != 0) theSqlString = theSqlString + ", ";
                                                                  theSqlString += foreignColumnList.get(i)+" = "+
                                                                       candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                              }

                                                              theSqlString += " WHERE "+newMatchingCondition;
                                                              affectedRows = executeUpdate(theContext, theSqlString);
                                                        }

                                                        // The built condition still matched several rows, so
                                                        // the value reached more than one of them. The
                                                        // request is answered with 53, and keepProcessing
                                                        // false ends the loop. With transactions, the change
                                                        // is rolled back at the end.
                                                        if (affectedRows > 1) {
                                                            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
                                                            ModifyOperation.toStringBuffer(theContext.clientOperation, request, opBuffer.buffer);
                                                            opBuffer.buffer.append(" could not perform 'replace:");
                                                            opBuffer.buffer.append(mods[j].getAttribute().getName());
                                                            opBuffer.buffer.append("' because no matching condition ");
                                                            opBuffer.buffer.append("can be formed that matches only one row in table '");
                                                            opBuffer.buffer.append(currentTable);
                                                            opBuffer.buffer.append("'");
                                                            Log.warn(Category.SERVER_OP,ErrorId.UNDEFINED,
                                                                               opBuffer.toString());
                                                            opBuffer.bufferPool.releaseBuffer(opBuffer);
                                                            keepProcessing = false;
                                                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                                                                                                 "could not perform 'replace:"+
                                                                                                                 mods[j].getAttribute().getName()+"' operation.");
                                                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                            theContext.requestOutstanding = false;
                                                        }
                                                    } else {
                                                        // No rows updated by the previous update: add a new row
                                                        if (!updateForeignKeys) {
                                                            // Zero rows updated means the entry has no row in
                                                            // this table yet. One row is inserted with the join
                                                            // values and values[0], or one row per foreign key
                                                            // set.
                                                            int status;
                                                            if (!usePreparedStatement) {
                                                                String newRow = "INSERT INTO "+currentTable+" ("+joinColumnListString+","+col+") VALUES (" + joinValues + "," +
                                                                                candidate.escapeAttributeValue(name, values[0].stringValue(), true) + ")";
                                                                status = executeUpdate(theContext, newRow);
                                                            } else {
                                                              LinkedList<String> cols = new LinkedList();
                                                              cols.addAll(joinColumnList);
                                                              cols.add(col);
                                                              LinkedList<ASN1OctetString> vals = new LinkedList();
                                                              for (String joinVal:joinValueList)
                                                                  vals.add(new ASN1OctetString(joinVal));
                                                              vals.add(values[0]);
                                                              status = insertRowUsingPreparedStatement(theContext, candidate, currentTable, cols, vals);
                                                            }
                                                            if (status != 1) {
                                                                ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                                                                     "Failed while replacing "+name+" attribute.");
                                                                responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                break modLoop;
                                                            }
                                                        } else {
                                                            for (int k=0; k < foreignKeyValuesList.size();k++) {
                                                                String newRow = "INSERT INTO "+currentTable+" ( "+joinColumnListString;
                                                                for (String foreignColumn:foreignColumnList)
                                                                    newRow = newRow + ", "+foreignColumn;

                                                                newRow = newRow + ") VALUES (" + joinValues;
                                                                String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                                for (int i=0; i < foreignColumnList.size();i++) {
                                                                    newRow = newRow + ", "+
                                                                          candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false);
                                                                }

                                                                newRow = newRow + ")";
                                                                int status = executeUpdate(theContext, newRow);
                                                                if (status != 1){
                                                                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                                           "Failed while replacing "+name+" attribute.");
                                                                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                                    break modLoop;

                                                                }
                                                            }
                                                        }
                                                    }
                                                    continue;
                                                }
                                                // Replace without values breaks out to the delete
                                                // code, which removes every value.
                                                break;
                                            default :
                                                continue;
                                        }

                                        // delete, or replace without values
                                        if (!currentTableContainsOtherColumns) {
                                            // Tables holding only the attribute and join columns
                                            // lose whole rows. With no values every row of the
                                            // entry goes, and the count is not checked. With
                                            // values, each must delete exactly one row: 0 gives 16
                                            // and more than 1 gives 1.
                                            String theSqlString = "";
                                            if ((values == null) || (values.length==0)) {
                                                theSqlString = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                executeUpdate(theContext, theSqlString);
                                            } else {
                                              if (!updateForeignKeys) {
                                                for (int k=0;k < values.length;k++) {
                                                    String value = values[k].stringValue();
                                                    JdbcAttribute jAttr = candidate.getAttribute(name);
                                                    // A case-insensitive attribute stored in a
                                                    // case-sensitive column is compared with both sides
                                                    // upper-cased, so the match ignores case.
                                                    if (jAttr.isCis() && jAttr.sqlIsCaseSensitive) {
                                                        // compare case-insensitively
                                                        value = value.toUpperCase();
                                                        col = "UPPER("+col+")";
                                                    }
                                                    String newRow = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                    newRow += " AND ( "+col + "=" + candidate.escapeAttributeValue(name, value,true) + ")";

                                                    int status = executeUpdate(theContext, newRow);

                                                    if (status == 0){
                                                      ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE,"");
                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }

                                                }
                                              } else {
                                                for(int k=0; k < foreignKeyValuesList.size();k++) {
                                                    String deleteThisRow = "DELETE FROM "+currentTable+" WHERE "+joinCondition;
                                                    String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        deleteThisRow = deleteThisRow + " AND ( "+foreignColumnList.get(i) +" = " +
                                                                        candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false) + " )";
                                                    }
                                                    int status = executeUpdate(theContext, deleteThisRow);
                                                    if (status == 0){
                                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                        ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                               "Failed while deleting "+name+" attribute.");

                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    }
                                                }
                                              }
                                            }
                                        } else {
                                            // the table holds other columns: the values are set to NULL
                                            if ((values == null) || (values.length==0)) {
                                                // The table holds other columns, so values are
                                                // cleared with NULL instead of deleting the row,
                                                // which leaves those columns intact. Each given
                                                // value must clear exactly one row.
                                                String theSqlString = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                executeUpdate(theContext, theSqlString);
                                            } else {
                                              if (!updateForeignKeys) {
                                                for (int k=0;k < values.length;k++) {
                                                    String value = values[k].stringValue();
                                                    String compareCol = col;
                                                    JdbcAttribute jAttr = candidate.getAttribute(name);
                                                    if (jAttr.isCis() && jAttr.sqlIsCaseSensitive) {
                                                        // compare case-insensitively
                                                        value = value.toUpperCase();
                                                        compareCol = "UPPER("+col+")";
                                                    }

                                                    String newRow = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                    newRow += " AND ( "+compareCol + "=" + candidate.escapeAttributeValue(name, value,true) + ")";

                                                    // check for errors.
                                                    int status = executeUpdate(theContext, newRow);
                                                    if (status == 0){
                                                     ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }
                                                }
                                              } else {
                                                for(int k=0; k < foreignKeyValuesList.size();k++) {
                                                    String newRow = "UPDATE "+currentTable+" SET "+col+"=NULL WHERE "+joinCondition;
                                                    String[] foreignKeyValues = foreignKeyValuesList.get(k);
                                                    for (int i=0; i < foreignColumnList.size();i++) {
                                                        newRow = newRow + " AND ( "+foreignColumnList.get(i)+"=" +
                                                                 candidate.escapeColumnValue(foreignColumnList.get(i),foreignKeyValues[i],false) +")";
                                                    }

                                                    // check for errors.
                                                    int status = executeUpdate(theContext, newRow);
                                                    if (status == 0){
                                                     ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE,"");
                                                        responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                        break modLoop;
                                                    } else if (status > 1) {
                                                      ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR,
                                                             "Failed while deleting "+name+" attribute.");

                                                      responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                                                      break modLoop;
                                                    }
                                                }
                                              }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (InvalidAttributeValueException ive) {
                            // An InvalidAttributeValueException raised in this block maps to 19
                            // (constraintViolation). Any other exception, including SQL errors
                            // from the helpers, maps to 1 with the exception text. Both stop
                            // further modifications.
                            keepProcessing = false;
                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.CONSTRAINT_VIOLATION, ive.getMessage());
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            theContext.requestOutstanding = false;
                          if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION,"",ive);
                          }

                        } catch (Exception e) {
                            keepProcessing = false;
                            ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                            responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                            theContext.requestOutstanding = false;
                          if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION,"",e);
                          }

                        }
                    }
                }
            }


            // A null responseMessage means every modification went through. A non-null result from
            // commit is sent instead of success; otherwise the client gets result code 0.
            if (responseMessage == null) {
                LDAPMessage commitResponse = null;
                if (useTransactions) {
                    commitResponse = theContext.currentConnection.commit(client_op);
                    if (commitResponse != null) {
                        responseMessage = commitResponse;
                    }
                }
                if ((!useTransactions) || (commitResponse == null)) {
                    ModifyResponse modifyResponse = new ModifyResponse(LDAPResultCode.SUCCESS,"");
                    responseMessage = new LDAPMessage(client_op.messageID, modifyResponse);
                }
            } else {
                // Any failure response undoes the statements run so far. If the rollback itself
                // returns a response, an admin alert and a warning report that the database may
                // hold a partial change. The client still gets the original failure.
                if (useTransactions) {
                    LDAPMessage rollbackResponse = theContext.currentConnection.rollback(theContext.clientOperation);
                    if (rollbackResponse != null) {
                        String msg = "Cannot rollback the transaction -- Inconsistencies may be observed in the database" +
                                 " when modifying the entry " + request.getModifyRequest().getFullyNormalizedDN() +
                                 " in the jdbc data view " + getName();
                        distributionServer.adminAlert(4000, msg);
                        Log.warn(Category.INTERNAL,ErrorId.UNDEFINED,msg);
                    }
                }
            }

            // The snapshot is restored before logging, as on the earlier exits.
            if (request.getSnapshotAvailable())
                request.restoreSnapshot();

            logModifyResponseServerOp(client_op, responseMessage, theContext);
            return responseMessage;
        }finally {
            if (useTransactions) {
                theContext.currentConnection.setAutoCommit(prevAutoCommitValue);
            }
        }
    }
	    /*================================================================
     *                  PRIVATE METHODS
     *================================================================*/

 private void getJoinColumnsAndValues(JdbcDataViewContext theContext, 
         JdbcObjectClass candidate, LinkedList<String> joinTables, 
         String currentTable, String whereCondition, 
         LinkedList<String> joinValueList, 
         LinkedList<String> secondaryColumnList) throws Exception {


     String sqlString;
     JdbcResultSet rs = null;
     String columnList = ""; 
     String fromClause;

     // A list passed in by the caller is extended in place with the tables found here.
     LinkedList<String> jTables;
     if (joinTables == null)
         jTables = new LinkedList<String>(); // new table list
     else
         jTables = joinTables;

     // The join info is a '#'-separated list of "table.col=table.col" pairs, for example
     // "A.id=B.aid#A.id=C.aid". The side not in currentTable is selected, and the currentTable
     // side goes to secondaryColumnList, so both stay in the same order.
     String joinInfo = candidate.getJoinInfo(currentTable, 
             candidate.primaryTableName);
     String[] joinData = joinInfo.split("#");
     for (int i=0; i < joinData.length; i++) {
         if (columnList.length() != 0 ) {
             columnList = columnList +",";
         }
         String [] cols = joinData[i].split("="); // separate values
         String[] c0SplitData = cols[0].split("\\.");
         String col0TableName = c0SplitData[0];

         if ( !col0TableName.equalsIgnoreCase(currentTable) ) {
             columnList = columnList + cols[0];
             secondaryColumnList.add(cols[1]);
             if( candidate.hasTable(col0TableName) && 
                     !jTables.contains( col0TableName ) ) 
                 jTables.add(col0TableName);
         } else {
             String [] c1SplitData = cols[1].split("\\.");
             String col1TableName = c1SplitData[0];
             columnList = columnList + cols[1];
             secondaryColumnList.add(cols[0]);
             if(candidate.hasTable(col1TableName) && 
                     !jTables.contains( col1TableName ) ) 
                 jTables.add(col1TableName);
         }
     }
     fromClause = "";
     // With no other table, or only the primary table, the query reads the primary table directly
     // with no join clause.
     if(jTables.isEmpty() || (jTables.size() == 1 && 
             jTables.contains(candidate.primaryTableName))) 
         fromClause = candidate.primaryTableName;
     else {
         boolean multiJoin = false;
         orderTablesBasedOnJoinRules(jTables, candidate);
         // Only the first table after ordering is joined to each of the others. multiJoin is false
         // for the first join filter and true for the rest.
         for(int j=0; j<1; ++j) {
             for(int k=j+1; k<jTables.size(); ++k) {
                 String aJoin = candidate.getJoinFilter(jTables.get(k),
                         jTables.get(j), multiJoin); 
                 if(aJoin != null && aJoin.length() != 0) { 
                     if(fromClause.length() == 0) {
                         fromClause = aJoin; multiJoin = true;
                     } 
                     else {
                         fromClause += " " + aJoin; 
                     }
                 }
             }
         }
     }

     // A DISTINCT select is used only when the object class asks for it during searches.
     sqlString =(candidate.performDistinctSelectDuringSearch)?"SELECT DISTINCT ":"SELECT "; 
     sqlString += columnList + " FROM " + fromClause + " WHERE " + whereCondition;

     try {
         // requestOutstanding stays true only while the query runs. If the query throws, it is not
         // cleared here.
         theContext.requestOutstanding = true;
         rs = executeQuery(theContext, sqlString);
         theContext.requestOutstanding = false;
         // Only the first row is read, giving one value per secondary column in the same order. If
         // no row matches, joinValueList gets nothing.
         if(rs.next()) {
             for(int i=0; i < secondaryColumnList.size(); i++) 
                 joinValueList.add(rs.getString(i+1));
         }
     } finally {
         closeStatement(rs);
     }
 }


 private void constructCommaSeparatedJoinData(JdbcObjectClass candidate, 
         LinkedList<String> joinColumnList, LinkedList<String> joinValueList,
         StringBuilder joinColumnListBuilder, StringBuilder joinValueBuilder) 
 throws InvalidAttributeValueException {
     String secondaryCol;
     String joinValue;
     // Columns and values are paired by position, so joinValueList must hold at least as many
     // entries as joinColumnList. For example, columns [X, Y] and values [1, 2] give "X,Y" and the
     // escaped "1,2".
     for (int  i = 0 ; i < joinColumnList.size(); i++) {
         secondaryCol = joinColumnList.get(i);
         joinValue = joinValueList.get(i);
         if (i!=0)  {
             // StringBuilder.append returns the same builder, so the caller's builders receive the
             // text.
             joinValueBuilder = joinValueBuilder.append(",");
             joinColumnListBuilder = joinColumnListBuilder.append(",");
         }

         joinValueBuilder = joinValueBuilder.append(
                 candidate.escapeColumnValue(joinColumnList.get(i), 
                         joinValue, false)); 
         joinColumnListBuilder = joinColumnListBuilder.append(secondaryCol);
     }
 }


 private void parseJoinInfo(String joinInfo, LinkedList<String> foreignColumnList, 
         LinkedList<String> secondaryColumnList, StringBuffer secCoulmnString, 
         String currentTable) {
     String [] joinData = joinInfo.split("#");
     for (int i=0; i < joinData.length; i++) {

         String [] cols = joinData[i].split("="); // separate values
         String [] c0SplitData = cols[0].split("\\.");
         String col0TableName = c0SplitData[0];

         // secondaryColumnList and secCoulmnString always get the currentTable side and
         // foreignColumnList the other side, one entry each per pair and in matching order.
         if ( !col0TableName.equalsIgnoreCase(currentTable) ) {
             foreignColumnList.add(cols[0]);
             secondaryColumnList.add(cols[1]);
             if (secCoulmnString.length() > 0) {
                 secCoulmnString.append(", " + cols[1]);
             } else {
                 secCoulmnString.append(cols[1]);
             }
         } else {

             secondaryColumnList.add(cols[0]);
             if (secCoulmnString.length() > 0) {
                 secCoulmnString.append(", " + cols[0]);
             } else {
                 secCoulmnString.append(cols[0]);
             }
             foreignColumnList.add(cols[1]);
         }
     }
 }


 private void getQueryResultsIntoList(String sqlString, 
         LinkedList<String> secondaryColumnList, 
         LinkedList<String> foriegnKeyValues,
         JdbcDataViewContext theContext) throws Exception {

     JdbcResultSet rs = null;
     try {
         theContext.requestOutstanding = true;
         rs = executeQuery(theContext, sqlString);
         theContext.requestOutstanding = false;
         // Values are flattened row by row. With n secondary columns, foriegnKeyValues grows by n
         // per row, and SQL NULLs come back as null entries.
         while(rs.next()) 
             for(int i=0; i < secondaryColumnList.size(); i++) 
             {
                 String value = rs.getString(i+1);
                 foriegnKeyValues.add( value);
             }
     } finally {
         closeStatement(rs);
     }
 }

 /**
  * Inserts the single attribute into the table mapped to its name, with no join columns or values,
  * so the row holds only that attribute's column.
  */
 private String tryAddingRows(JdbcDataViewContext theContext, JdbcObjectClass candidate, Attribute attribute) throws Exception {

     JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
     LinkedList<Attribute> list = new LinkedList<Attribute>();
     list.add(attribute);
     String tableName = candidate.getTableName(attribute.getName());

     return insertRows(theContext, candidate, tableName, "", null, null, list, 0, jdbcResultInfo);
 }


 /**
  * Reports whether any fetched key is null, for example from a column that holds SQL NULL.
  */
 private boolean checkForNullValues(LinkedList<String> foriegnKeyValues) {
     for(int i=0; i<foriegnKeyValues.size(); ++i) {
         if(foriegnKeyValues.get(i) == null) return true;
     }
     return false;
 }

 /**
  * Returns null on success or an error message. Action 0 adds, 1 removes and 2 replaces, and any
  * other action does nothing. joinColumns and joinValues are comma-separated lists prefixed to
  * each insert, for example "ID" and "'42'" give "INSERT INTO T (ID,col) VALUES ('42',<value>)".
  */
 private String multiModifyRows(JdbcDataViewContext theContext, JdbcObjectClass objectclass, 
         String targetTable, String joinCondition, String joinColumns, 
         String joinValues, String attrName, String[] attrValues, 
         int action) throws Exception {

     String sqlStatement;
     boolean useUpper;
     String col;

     col = objectclass.getColumnName(attrName);
     if (col == null)
         return "Attribute " + attrName + " not declared in the data view " + toString();

     // action: 0 = add, 1 = remove, 2 = replace
     switch (action) {

     case 0:

         if(attrValues == null) return "No values specified for attribute " + attrName;

         for(int i=0; i<attrValues.length; ++i) {
             String columnList = joinColumns;
             String valueList = joinValues;
             if( joinColumns.length() == 0) {
                 columnList = col;
                 valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
             } else {
                 columnList = columnList + "," + col;
                 valueList = valueList + "," +
                 objectclass.escapeAttributeValue(attrName, attrValues[i], true);
             }

             sqlStatement = 
                 "INSERT INTO " + targetTable + " (" + columnList + ") VALUES (" + valueList + ")";
             int status = executeUpdate(theContext, sqlStatement);
             // Each added value must insert exactly one row.
             if (status != 1) 
                 return "Can't add value to attribute " + attrName + 
                 " -- " + sqlStatement + " failed.";
         }

         break;

     case 2:

         if(attrValues != null && attrValues.length != 0) {
             // replace is implemented as delete followed by a series of inserts
             sqlStatement = "DELETE FROM " + targetTable + " WHERE " + joinCondition;
             // The row count of this delete is not checked, so replacing values that were not
             // there still succeeds.
             executeUpdate(theContext, sqlStatement);

             for(int i=0; i<attrValues.length; ++i) {
                 String columnList = joinColumns;
                 String valueList = joinValues;
                 if( joinColumns.length() == 0) {
                     columnList = col;
                     valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 } else {
                     columnList = columnList + "," + col;
                     valueList = valueList + "," +
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 }

                 sqlStatement = 
                     "INSERT INTO " + targetTable + " (" + columnList + ") VALUES (" + valueList + ")";
                 int status = executeUpdate(theContext, sqlStatement);
                 if (status != 1) 
                     return "Can't replace value in attribute " + attrName + 
                     " -- " + sqlStatement + " failed.";
             }
             break;
         }

         // no values given: fall through and remove all values
     case 1:

         if (attrValues != null && attrValues.length != 0) {
             useUpper = false;
             // For syntax 1 on a case-sensitive SQL column, the match wraps the column in UPPER().
             if(objectclass.getLdapSyntax(attrName) == 1 && objectclass.getAttribute(attrName).sqlIsCaseSensitive) 
                 useUpper = true;

             for (int i=0; i < attrValues.length; i++) {
                 String columnList = joinColumns;
                 String valueList = joinValues;
                 if( joinColumns.length() == 0) {
                     columnList = col;
                     valueList = objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 } else {
                     columnList = columnList + "," + col;
                     valueList = valueList + "," +
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true);
                 }

                 sqlStatement = "DELETE FROM " + targetTable +
                 " WHERE " + joinCondition + " AND (";

                 if(useUpper) {
                     sqlStatement +=  "UPPER(" + col + ")=" + 
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true)+")";
                 } else {
                     sqlStatement = "DELETE FROM " + targetTable +
                     " WHERE " + joinCondition + " AND (" + col + "=" + 
                     objectclass.escapeAttributeValue(attrName, attrValues[i], true)+")";
                 }

                 int status = executeUpdate(theContext, sqlStatement);
                 // Only a delete that matches no row counts as a failure. Matching several rows is
                 // accepted.
                 if (status == 0) 
                     return "Can't remove value from " + attrName + " -- " + sqlStatement;
             }
         } else {
             // deleting all values
             sqlStatement = "DELETE FROM " + targetTable + " WHERE " + 
             joinCondition;
             // With no values given, all rows matching joinCondition are removed. This branch is
             // also reached from a replace with no values.
             executeUpdate(theContext, sqlStatement);
         }
         break;

     default:
         break;
     }

     return null;
 }


 /**
  * Returns the affected row count. Failures are thrown, not returned.
  */
 private int executeUpdate(JdbcDataViewContext theContext, String sqlString) throws Exception {
     JdbcResultInfo jdbcResultInfo = new JdbcResultInfo();
     executeUpdate(theContext, sqlString, jdbcResultInfo);
     return jdbcResultInfo.getRowCount();
 }

 /**
  * This method executes an update (not query)  sql string against the database     
  * @param theContext - a JdbcDataViewContext object 
  * @param sqlString - the sql string to be executed as String
  * @param jdbcResultInfo - returns back the row count in jdbcResultInfo
  * @throws Exception
  */
 private void executeUpdate(JdbcDataViewContext theContext, String sqlString, 
         JdbcResultInfo jdbcResultInfo) throws Exception {

     //trying to execute the statemnet and also replay the statement on a 
     // lost connection
     int ctry = 1;
     JdbcResultSet rs = null;
     Statement st = null;
     int rowCount = 0;
     logSQLStatement(sqlString, theContext);
     
     // requestOutstanding stays true for the whole write, including any replay, and is always
     // cleared in the finally block.
     theContext.requestOutstanding = true;
    try {
        // Runs at most twice. ctry is bumped before each attempt, so the first failure sees ctry
        // == 2 and the second sees 3. A failure on a still-valid connection throws at once. Only a
        // lost connection on the first attempt is replayed on a fresh pooled connection.
        while (ctry <= 2) {
            try{
                ctry++;
                st = theContext.currentConnection.createStatement();
                st.setQueryTimeout(this.sqlTimeOut);
                rowCount = st.executeUpdate(sqlString);
                theContext.currentConnection.setLastActivityTime(
                        TimeThread.getTime());

                return;
            }catch(Exception sqlEx){
                if(sqlEx instanceof SQLException){
                    // log the SQL error details
                    Log.error(Category.PROCESSING, ErrorId.UNDEFINED, "Replay: "+ ctry +
                            " SQL Exception when executing query: " + sqlEx.getMessage() + " Cause:" 
                            + ((SQLException)sqlEx).getCause() +
                            " SQL State:" + ((SQLException)sqlEx).getSQLState() 
                            +" Vendor specific exception code:" + 
                            ((SQLException)sqlEx).getErrorCode());
                }
                if(!theContext.currentConnection.isValid()){
                    server.releaseInvalidConnection(theContext.currentConnection);
                    if(ctry == 2){
                        // get a new connection and try again
                        JdbcConnection theNewConnection = server.getConnection(
                                distributionServer.connectionPoolTimeout, null);
                        if(theNewConnection != null){
                            theContext.currentConnection = theNewConnection;
                            // The statement from the failed attempt belongs to the released
                            // connection, so it is closed before the loop creates a new one.
                            try {
                                if (st != null) {st.close();}
                            } catch (SQLException soe) {}
                        }else{
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                    }else{
                        throw new Exception("Write operation to the table failed");
                    }
                }else{
                    throw new Exception("Write operation to the table failed");
                }
            }
        }
    }finally {
        theContext.requestOutstanding = false;
        // Runs after the early return as well, so the caller gets the real count on success and 0
        // when every attempt failed.
        jdbcResultInfo.setRowCount(rowCount);
        try {
            if (st != null) {st.close();}
        } catch (SQLException soe) {}
    }
 }

 /**
  * This method uses prepared statement to execute a plain insert row query
  * against the RDBMS repository.
  * @return the row count as an int
  */
 private int insertRowUsingPreparedStatement(JdbcDataViewContext theContext, JdbcObjectClass candidate, 
         String tableName, LinkedList<String> columns, 
         LinkedList<ASN1OctetString> values) throws Exception {

     String sqlString = "INSERT INTO " + tableName + " (";
     String xxxValueString = "";

     String valueStringForLogs = "";

     // columns and values are paired by position and must have the same length. For [a, b] the
     // statement becomes "INSERT INTO t (a, b) VALUES (?, ?)".
     for(int i=0; i < columns.size(); ++i) {

         if(i != 0) {
             sqlString += ", "; 
             xxxValueString += ", ";
             valueStringForLogs += ", ";
         }

         sqlString += columns.get(i);
         xxxValueString += "?";

         // Binary and CLOB values are masked in the logged SQL, while other values are logged as
         // text.
         if(candidate.isBinaryTypeSqlColumn(columns.get(i))){
             valueStringForLogs += "<binary_value_not_printed_in_logs>";
         }else if(candidate.isClobTypeSqlColumn(columns.get(i))){
             valueStringForLogs += "<clob_value_not_printed_in_logs>";
         }else{
             valueStringForLogs += values.get(i).stringValue();
         }

     }
     // Only the masked form is logged. The executed string carries placeholders that are bound
     // later.
     String sqlStringForLogs = sqlString + ") VALUES (" + valueStringForLogs+ ")";
     logSQLStatement(sqlStringForLogs, theContext);
     sqlString = sqlString + ") VALUES (" + xxxValueString + ")";
     int ctry = 1;

     PreparedStatement st = null;
     int rowCount = 0;
     theContext.requestOutstanding = true;

    try {
        // This follows the same two-attempt replay as executeUpdate. The statement is prepared
        // again on the new connection because a prepared statement is tied to its connection.
        while (ctry <= 2) {
            try{
                ctry++;
                st = theContext.currentConnection.prepareStatement(sqlString);
                st.setQueryTimeout(this.sqlTimeOut);
                setValuesInPreparedStatement(candidate, st, columns, values);
                rowCount = st.executeUpdate();
                theContext.currentConnection.setLastActivityTime(
                        TimeThread.getTime());
                return rowCount;
            }catch(Exception sqlEx){
                if(sqlEx instanceof SQLException){
                    // log the SQL error details
                    Log.error(Category.PROCESSING, ErrorId.UNDEFINED, 
                            "Replay: "+ ctry +" SQL Exception when executing query: " + sqlEx.getMessage() + " Cause:" 
                            + sqlEx.getCause() + " SQL State:" + ((SQLException)sqlEx).getSQLState() 
                            +" Vendor specific exception code:" + ((SQLException)sqlEx).getErrorCode());
                }
                if(!theContext.currentConnection.isValid()){
                    server.releaseInvalidConnection(theContext.currentConnection);
                    if(ctry == 2){
                        // get a new connection and try again
                        JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                        if(theNewConnection != null){
                            theContext.currentConnection = theNewConnection;
                            try {
                                if (st != null) {st.close();}
                            } catch (SQLException soe) {}
                        }else{
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                    }else{
                        throw new Exception("Write operation to the table failed");
                    }
                }else{
                    throw new Exception("Write operation to the table failed");
                }
            }
        }
    } finally {
        theContext.requestOutstanding = false;
        try {
            if (st != null) {st.close();}
        } catch (SQLException soe) {}
    }
    return rowCount;
 }
    private int updateRowUsingPreparedStatement(JdbcDataViewContext theContext, JdbcObjectClass candidate, String tableName, LinkedList<String> columns, LinkedList<ASN1OctetString> values, String whereCondition) throws Exception {

        // Build SQL generalized update statement
        String sqlString = "UPDATE " + tableName + " SET ";
        // The log copy inlines each value, but binary and CLOB contents are replaced by
        // placeholders. The executed string keeps the "?" markers.
        String sqlStringForLogs = sqlString;

        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                sqlString += ", ";
                sqlStringForLogs += ", ";
            }
            // There is one marker per column. columns and values must have the same length and
            // order, because value i is bound to marker i+1.
            sqlString += columns.get(i) + "=?";
            sqlStringForLogs += columns.get(i) + "=";

            if (candidate.isBinaryTypeSqlColumn(columns.get(i))) {
                sqlStringForLogs += "<binary_value_not_printed_in_logs>";
            }
            else if (candidate.isClobTypeSqlColumn(columns.get(i))) {
                sqlStringForLogs += "<clob_value_not_printed_in_logs>";
            }
            else {
                sqlStringForLogs += values.get(i).stringValue();
            }
        }
        // whereCondition is appended verbatim and has no markers, so only the SET values are
        // bound.
        sqlString += " WHERE " + whereCondition;
        sqlStringForLogs += " WHERE " + whereCondition;

        logSQLStatement(sqlStringForLogs, theContext);

        // Perform SQL operation
        int ctry = 1;
        PreparedStatement st = null;
        int status = 0;

        theContext.requestOutstanding = true;
        // At most two attempts run. The second only happens when the first failed on a connection
        // that is no longer valid and a fresh one was obtained; ctry is incremented before the
        // work, so it reads 2 during the first attempt and 3 during the retry.
        while (ctry <= 2) {
            try {
                ctry++;
                st = theContext.currentConnection.prepareStatement(sqlString);
                st.setQueryTimeout(sqlTimeOut);
                setValuesInPreparedStatement(candidate, st, columns, values);
                status = st.executeUpdate();
                theContext.currentConnection.setLastActivityTime(TimeThread.getTime());
                theContext.requestOutstanding = false;
                break;
            }
            catch (Exception exception) {
                if (exception instanceof SQLException) {
                    Log.error(Category.PROCESSING,
                        ErrorId.UNDEFINED, "Replay: " + ctry + " SQL Exception when executing query: " + exception.getMessage() +
                        " Cause:" + exception.getCause() +
                        " SQL State:" + ((SQLException)exception).getSQLState() +
                        " Vendor specific exception code:" + ((SQLException)exception).getErrorCode());
                }
                // A failure on a connection that is still valid counts as a real SQL error and is
                // not retried. Only invalid connections are released and replaced.
                if (!theContext.currentConnection.isValid()) {
                    server.releaseInvalidConnection(theContext.currentConnection);
                    // ctry has already been incremented, so 2 means the first attempt failed
                    if (ctry == 2) {
                        // This waits up to the pool timeout. A null result ends the operation
                        // instead of retrying on the connection that was just released.
                        JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                        if (theNewConnection == null) {
                            throw new Exception("Unable to get backend JDBC connection");
                        }
                        else {
                            theContext.currentConnection = theNewConnection;
                        }
                    } else { // the retry on a new connection failed as well
                        throw new Exception("Write operation to the table failed");
                    }
                }
                else {
                    throw new Exception("Write operation to the table failed");
                }
            }
            finally {
                // This runs after the break and after every failed attempt, so the statement from
                // the first attempt is closed before the retry prepares a new one.
                theContext.requestOutstanding = false;
                try {
                    if (st != null) {
                        st.close();
                    }
                }
                catch (SQLException sqe1) { }
            }
        }
        // The loop either breaks after a successful executeUpdate or throws, so the count returned
        // here always comes from the database.
        return status;
    }

    /**
     * Binds each value according to the SQL type of its column, at parameter index list index plus
     * one. Parse errors such as NumberFormatException or ParseException reach the caller. Example:
     * columns [uid, age], with age INTEGER and value "42", gives setInt(2, 42).
     */
    private void setValuesInPreparedStatement(JdbcObjectClass candidate, PreparedStatement st, LinkedList<String> columns, LinkedList<ASN1OctetString> values) throws Exception {
		Date d, t, ts;
        for (int i = 0; i < columns.size(); i++) {
            int sqlTypeOfColumn = candidate.getSqlTypeOfColumn(columns.get(i));
            switch(sqlTypeOfColumn) {

                //Types mapped to int
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                    st.setInt(i+1, Integer.parseInt(values.get(i).stringValue()));
                    break;

                //Types mapped to long
                case Types.BIGINT:
                    st.setLong(i+1, Long.parseLong(values.get(i).stringValue()));
                    break;

                //Types mapped to java.lang.String
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    st.setString(i+1, values.get(i).stringValue());
                    break;

                //Types mapped to java.math.BigDecimal
                case Types.DECIMAL:
                case Types.NUMERIC:
                    st.setBigDecimal(i+1, new BigDecimal(values.get(i).stringValue()));
                    break;

                //Types mapped to float
                case Types.REAL:
                    st.setFloat(i+1, Float.parseFloat(values.get(i).stringValue()));
                    break;

                //Types mapped to double
                case Types.FLOAT:
                case Types.DOUBLE:
                    st.setDouble(i+1, Double.parseDouble(values.get(i).stringValue()));
                    break;

                //Types mapped to byte[]
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    st.setBytes(i+1, values.get(i).getValueArray());
                    break;

                //Types mapped to java.sql.Date
                case Types.DATE:
                    // The value is parsed with the configured attribute format, then rendered as
                    // yyyy-MM-dd, the only text form java.sql.Date.valueOf accepts.
                    d = jdbcAttrDateFormatter.parse(values.get(i).stringValue());
					st.setDate(i+1, java.sql.Date.valueOf(jdbcEscapeDateFormatter.format(d)));
                    break;

                //Types mapped to java.sql.Time
                case Types.TIME:
					// Same two-step conversion as for dates: attribute format in, then the escape
					// format that Time.valueOf parses.
					t = jdbcAttrTimeFormatter.parse(values.get(i).stringValue());
                    st.setTime(i+1, Time.valueOf(jdbcEscapeTimeFormatter.format(t)));
                    break;

                //Types mapped to java.sql.Timestamp
                case Types.TIMESTAMP:
					// The attribute format is parsed, then re-rendered through the escape
					// formatter into the text that Timestamp.valueOf parses.
					ts = jdbcAttrTimestampFormatter.parse(values.get(i).stringValue());
                    st.setTimestamp(i+1, Timestamp.valueOf(jdbcEscapeTimestampFormatter.format(ts)));
                    break;

                //Types mapped to java.io.InputStream
                case Types.BLOB:
                    // BLOB values are streamed from the raw value bytes, with the length stated
                    // explicitly.
                    byte[] buf = values.get(i).getValueArray();
                    st.setBinaryStream(i+1, new ByteArrayInputStream(buf), buf.length);
                    break;

                //Types mapped to java.io.Reader
                case Types.CLOB:
                    // CLOB values are streamed as characters of the string value. The length is
                    // counted in chars, not bytes.
                    char[] buf1 = values.get(i).stringValue().toCharArray();
                    st.setCharacterStream(i+1, new CharArrayReader(buf1), buf1.length);
                    break;

                //Types not supported
                default:
                    // Any type not listed above stops binding with an exception. Parameters bound
                    // so far stay on the statement, which the caller closes.
                    throw new Exception("unsupported sql type for column - " + columns.get(i));
            }
        }
    }

    /**
     * Returns true when at least one row matches the naming columns derived from the DN.
     */
    private boolean entryExists(JdbcObjectClass candidate, String[][] theDNComponents, JdbcDataViewContext theContext) throws Exception {
        JdbcResultSet rs = null;
        boolean entryFound = false;

        // Build generalized existence test SQL query
        try {
            LinkedList<String> targetTables = new LinkedList<String>();
            String dnCondition = null;

            try {
                dnCondition = candidate.buildDNCondition(theDNComponents, targetTables);
            }
            catch (InvalidAttributeValueException e) {
                // A DN value that cannot be converted for its column cannot match any row, so the
                // entry is reported as absent rather than as an error.
                return false;
            }
            String fromClause = "";
            if (targetTables.size() == 1) {
                fromClause = targetTables.getFirst();
            } else {
                // With several tables, the tables are ordered first and the FROM clause is built
                // from their join filters.
                orderTablesBasedOnJoinRules(targetTables, candidate);
                // Construct FROM clause
                boolean multiJoin = false;
                // The outer loop only runs for j = 0, so each further table is joined against the
                // first table of the ordered list.
                for (int j = 0; j < 1; j++) {
                    for (int k = j + 1; k < targetTables.size(); k++) {
                        String aJoin = candidate.getJoinFilter(targetTables.get(k), targetTables.get(j), multiJoin);
                        if (aJoin != null && aJoin.length() != 0) {
                            if (fromClause.length() == 0) {
                                fromClause = aJoin;
                                // multiJoin becomes true once the first join text is in place and
                                // is passed to getJoinFilter for every later table.
                                multiJoin = true;
                            } else {
                                fromClause += (" " + aJoin);
                            }
                        }
                    }
                }
            }

            // Build SELECT clause, with DISTINCT when the object class asks for it
                String sqlString = (candidate.performDistinctSelectDuringSearch ? "SELECT DISTINCT " : "SELECT ")
                                  + candidate.namingColumnsWithComma
                                  + " FROM "
                                  + fromClause
                                  + " WHERE "
                                  + dnCondition;

            theContext.requestOutstanding = true;
            rs = executeQuery(theContext, sqlString);
            theContext.requestOutstanding = false;
            // One row is enough to prove existence, so only the first row is read.
            entryFound = rs.next();

            return entryFound;
        }
        finally {
            // This runs on every path, including the early return, where rs is still null.
            closeStatement(rs);
        }
    }

    /**
     * Closing the statement also closes its result set under JDBC rules. A null rs and errors on
     * close are ignored.
     */
    void closeStatement(ResultSet rs) {
        if (rs != null) {
            try {
                Statement stmt = rs.getStatement();
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) { // ignore
            }
        }
    }

    /**
     * Inserts the given attributes as rows of the target table.
     *
     * @return an error message, or null when all rows were inserted
     */
    private String insertRows(JdbcDataViewContext theContext, JdbcObjectClass objectclass, String targetTable, String joinCondition, LinkedList<String> joinColumnList, LinkedList<String> joinValueList, LinkedList<Attribute> attrList, int action, JdbcResultInfo jdbcResultInfo) throws Exception {

        // Generate the part concerning the join with the highest level table
        String joinColumnStr = "";
        String joinValueStr = "";
        if (joinColumnList != null) {
            for (int i = 0; i < joinColumnList.size(); i++) {
                // Only positions that have both a join column and a join value are used. Extra
                // columns without values are skipped.
                if (i < joinValueList.size()) {
                    if (i != 0) {
                        joinColumnStr += ",";
                        joinValueStr += ",";
                    }
                    joinColumnStr += joinColumnList.get(i);
                    // Join values are inlined into the SQL text, so they are escaped as literals.
                    joinValueStr += objectclass.escapeColumnValue(joinColumnList.get(i), joinValueList.get(i), false);
                }
            }
        }

        // Generate the part concerning the values to insert in the target table
        String columnStr = joinColumnStr.length() > 0 ? joinColumnStr : "";
        String valueStr = joinValueStr.length() > 0 ? joinValueStr : "";

        boolean usePreparedStatement = false;
        boolean multiRowTable = objectclass.multiRows(targetTable);
        LinkedList<Attribute> singleValuedAttributes = new LinkedList<Attribute>();
        LinkedList<Attribute> multiValuedAttributes = new LinkedList<Attribute>();
        int maxMultiValues = 0;

        for(Attribute attr : attrList) {
            String attrName = attr.getLowerName();
            String col = objectclass.getColumnName(attrName);
            if (col == null) {
                return "Attribute " + attrName + " not declared in the data view " + toString();
            }
            // Once any binary or CLOB column appears, the whole insert switches to a prepared
            // statement.
            if (usePreparedStatement == false) {
                usePreparedStatement = objectclass.isBinaryTypeSqlColumn(col) || objectclass.isClobTypeSqlColumn(col);
            }
            String[] attrValues = attr.getStringValues();
            // A multi-valued attribute is only accepted for a multi-row table. Each value becomes
            // its own row, and maxMultiValues is the number of rows. Example: mail with 3 values
            // and phone with 2 gives 3 rows, and the third row has no phone column.
            if (attrValues.length > 1 /*multivalued*/) {
                if (multiRowTable) {
                    multiValuedAttributes.add(attr);
                    if (attrValues.length > maxMultiValues) {
                        maxMultiValues = attrValues.length;
                    }
                }
                else {
                    return "Attribute " + attrName + "must be single-valued";
                }
            }
            else {
                singleValuedAttributes.add(attr);
                if (columnStr.length() > 0) {
                    columnStr += ",";
                    valueStr += ",";
                }
                columnStr += col;
                valueStr += objectclass.escapeAttributeValue(attrName, attrValues[0], true);
            }
        }

        if (multiValuedAttributes.size() > 0) {
            // Row 0 carries the join columns, the single-valued columns and the first multi
            // values. Later rows carry only the join columns and the i-th multi values.
            for (int i = 0; i < maxMultiValues; i++) {

                int status;
                if (usePreparedStatement == false) {

                    String sqlStatement = "INSERT INTO " + targetTable + " (";
                    if (i == 0) {
                        sqlStatement += columnStr + (columnStr.length() > 0 ? ", " : "");
                    }
                    else {
                        sqlStatement += joinColumnStr + (joinColumnStr.length() > 0 ? ", " : "");
                    }

                    String mColumnStr = "";
                    String mValueStr = "";
                    for (Attribute mAttr : multiValuedAttributes) { //merge array in mColumnStr and mValueStr
                        String[] mValues = mAttr.getStringValues();
                        // An attribute with fewer values than i leaves its column out of that row.
                        if (i < mValues.length) {
                            String mAttrName = mAttr.getLowerName();
                            String mCol = objectclass.getColumnName(mAttrName);
                            if (mCol == null) {
                                return "Attribute " + mAttrName + " not declared in the data view " + toString();
                            }

                            if (mColumnStr.length() > 0) {
                                mColumnStr += ", ";
                                mValueStr += ", ";
                            }
                            mColumnStr += mCol;
                            mValueStr += objectclass.escapeAttributeValue(mAttrName, mValues[i], true);
                        }
                    }
                    sqlStatement += mColumnStr + ") VALUES (";
                    if (i == 0) {
                        sqlStatement += valueStr + (valueStr.length() > 0 ? ", " : "");
                    }
                    else {
                        sqlStatement += joinValueStr + (joinValueStr.length() > 0 ? ", " : "");
                    }
                    sqlStatement += mValueStr + ")";
                    executeUpdate(theContext, sqlStatement, jdbcResultInfo);
                    // Each row must report exactly one inserted row. The first failure returns a
                    // message; rows inserted before it are not removed here.
                    status = jdbcResultInfo.getRowCount();
                }
                else {
                    LinkedList<String> cols = new LinkedList<String>();
                    LinkedList<ASN1OctetString> vals = new LinkedList<ASN1OctetString>();

                    if (joinColumnList != null) {
                        for (int jIndex = 0; jIndex < joinColumnList.size(); jIndex++) {
                             if (jIndex < joinValueList.size()) {
                                cols.add(joinColumnList.get(jIndex));
                                // In the prepared path, join values are wrapped as octet strings
                                // and bound by column type instead of being escaped.
                                vals.add(new ASN1OctetString(joinValueList.get(jIndex)));
                             }
                        }
                    }

                    if (i == 0) {
                        for (Attribute svAttr : singleValuedAttributes) {
                            cols.add(objectclass.getColumnName(svAttr.getLowerName()));
                            vals.add(svAttr.getValue());
                        }
                        for (Attribute mvAttr : multiValuedAttributes) {
                            cols.add(objectclass.getColumnName(mvAttr.getLowerName()));
                            vals.add(mvAttr.getValues()[i]);
                        }
                    }
                    else {
                        for (Attribute mvAttr : multiValuedAttributes) {
                            cols.add(objectclass.getColumnName(mvAttr.getLowerName()));
                            vals.add(mvAttr.getValues()[i]);
                        }
                    }
                    status = insertRowUsingPreparedStatement(theContext, objectclass, targetTable, cols, vals);
                }
                if (status != 1) {
                    return "Can't insert row into table '" + targetTable + "'";
                }
            }
        }
        else {
            int status;
            if (usePreparedStatement == false) {

                // columnStr already begins with the join columns, so a single statement inserts
                // the whole row.
                String sqlStatement =
                    "INSERT INTO " +
                    targetTable +
                    " (" +
                    columnStr +
                    ") " +
                    "VALUES (" +
                    valueStr +
                    ")";
                executeUpdate(theContext, sqlStatement, jdbcResultInfo);
                status = jdbcResultInfo.getRowCount();
            }
            else {
                LinkedList<String> cols = new LinkedList<String>();
                LinkedList<ASN1OctetString> vals = new LinkedList<ASN1OctetString>();
                if (joinColumnList != null) {
                    for (int jIndex = 0; jIndex < joinColumnList.size(); jIndex++) {
                        if (jIndex < joinValueList.size()) {
                            cols.add(joinColumnList.get(jIndex));
                            vals.add(new ASN1OctetString(joinValueList.get(jIndex)));
                        }
                    }
                }

                // No attribute here is multi-valued, so each one contributes its single value.
                for (Attribute attr : attrList) {
                    cols.add(objectclass.getColumnName(attr.getLowerName()));
                    vals.add(attr.getValue());
                }
                status = insertRowUsingPreparedStatement(theContext, objectclass, targetTable, cols, vals);
            }
            if (status != 1) {
                return "Can't insert row into table '" + targetTable + "'";
            }
        }
        return null;
    }


    /**
     * Handles a compare request against the database.
     */
    public LDAPMessage processCompareRequest(JdbcDataViewContext theContext, LDAPMessage requestMessage) {
        ClientOperation originalOperation = theContext.clientOperation;
        ClientConnection clientConnection = null;
        CompareResponse response = null;
        CompareRequest compareRequest;

        int messageID;
        // Requests raised by the distribution server have no client operation. They use the
        // request's own message ID and a NullClientConnection.
        if (originalOperation == null) // Request made by the distribution server
        {
            messageID = requestMessage.getMessageID();
            clientConnection = new NullClientConnection(distributionServer);
        }
        else {
            messageID = originalOperation.messageID;
            clientConnection = originalOperation.clientConnection;
        }

        //---------------------------------------------------------------------
        // Check attribute flow for this operation. Any attribute that is mapped
        // but not retrievable is a target of the operation and cannot be included
        // in the message.
        //---------------------------------------------------------------------
        compareRequest = requestMessage.getCompareRequest();
        // A non-null op is an error response and is returned as-is.
        ProtocolOp cmpResponseOp = checkAttributeFlow(compareRequest);
        if (cmpResponseOp != null /*error*/) {
            LDAPMessage lresponse = new LDAPMessage(messageID, cmpResponseOp);
            logCompareResponseServerOp(originalOperation, lresponse, theContext);
            return lresponse;
        }
        //==> At this stage cmpResponseOp==null

        // Rewrite the request
        if (isMapped(requestMessage.getCompareRequest())) {
            StringBuffer errorBuffer = new StringBuffer();
            // Mapping works on a duplicate of the compare request, so the message passed in is not
            // modified. Mapping errors arrive through errorBuffer, not as exceptions.
            requestMessage = mapCompareRequest(new LDAPMessage(messageID, requestMessage.getCompareRequest().duplicate(), requestMessage.getControls()), errorBuffer);
            // If errors occurred
            if (errorBuffer.length() != 0) {
                // LDAP result code 1 is operationsError.
                CompareResponse compareResponse = new CompareResponse(LDAPResultCode.OPERATIONS_ERROR, errorBuffer.toString());
                LDAPMessage lresponse = new LDAPMessage(messageID, compareResponse);
                logCompareResponseServerOp(originalOperation, lresponse, theContext);
                return lresponse;
            }
        }

        // The context keeps the mapped message from here on.
        theContext.requestMessage = requestMessage;
        compareRequest = requestMessage.getCompareRequest();

        String attributeName = compareRequest.getAttributeName();
        String canonicalAttributeName = internalSchema.getCanonicalAttributeName(attributeName);
        String assertionValue  = compareRequest.getAssertionValue().getStringValue();

        // Special handling for password compares
        if (canonicalAttributeName.equalsIgnoreCase(canonicalPasswordAttribute)) {
            compareRequest.getNormalizedDN();

            String[] requestAttributes = new String[] { attributeName };

            // Scope 0 is a base-object search. The presence filter on objectclass matches the
            // entry itself, and only the compared attribute is requested.
            SearchRequest searchRequest = new SearchRequest(
                                                requestMessage.getCompareRequest().getNormalizedDN(),
                                                0,
                                                SearchFilter.createPresenceFilter("objectclass"),
                                                requestAttributes);

            // Message ID 1 belongs to this internal search, not to the client's request.
            LDAPMessage aMessage = new LDAPMessage(1, searchRequest);
            SearchResultEntry userEntry = theContext.getEntry(aMessage, true, null);

            // A missing entry yields compareFalse (LDAP result 5), not noSuchObject.
            if (userEntry == null) {
                response = response = new CompareResponse(LDAPResultCode.COMPARE_FALSE);
            }

            Attribute attr = null;
            if (userEntry != null) {
                attr = userEntry.getAttribute(attributeName);
            }

            // check existence of attribute type
            if (attr == null) {
                response = new CompareResponse(LDAPResultCode.COMPARE_FALSE);
            }
            else {
                String value = attr.getStringValue();
                if (value == null) {
                    response = new CompareResponse(LDAPResultCode.COMPARE_FALSE);
                }
                else if (distributionServer.comparePasswordsWithEncryptionScheme(assertionValue.getBytes(), value.getBytes())) {
                    // LDAP result 6 is compareTrue.
                    response = new CompareResponse(LDAPResultCode.COMPARE_TRUE);
                }
                else {
                    response = new CompareResponse(LDAPResultCode.COMPARE_FALSE);
                }
            }
        }
        else {
            String[] attrs = new String[] {attributeName};

            // Other attributes are compared by a base search with an equality filter, so the entry
            // comes back only when the value matches.
            SearchRequest searchRequest = new SearchRequest(
                    requestMessage.getCompareRequest().getNormalizedDN(),
                    0,
                    SearchFilter.createEqualityFilter(attributeName, assertionValue),
                    attrs);

            LDAPMessage aMessage = new LDAPMessage(1, searchRequest);
            SearchResultEntry userEntry = theContext.getEntry(aMessage, true, null);

            // No entry, whether the entry is missing or the value did not match, yields
            // compareFalse.
            if (userEntry == null) {
                response = response = new CompareResponse(LDAPResultCode.COMPARE_FALSE);
            }
            else {
                response = new CompareResponse(LDAPResultCode.COMPARE_TRUE);
            }
        }
        LDAPMessage lresponse = new LDAPMessage(messageID, response);
        logCompareResponseServerOp(originalOperation, lresponse, theContext);
        return lresponse;
    }
    
    public LDAPMessage processSearchRequest(JdbcDataViewContext ctx, LDAPMessage requestMessage, DataViewConsumer caller) {

        LDAPMessage responseMessage = null;

        try{
            // build and send the search request
            responseMessage = sendSearchRequest(ctx,requestMessage);
            
            if(responseMessage != null)
                return responseMessage; // quick return for errors or a search that is already done

            boolean foundEntries = false;
            SearchRequest searchRequest = requestMessage.getSearchRequest();
            int nbOfResultEntries = 0; // this will only be used if ctx.clientOperation is not null.
            while( (responseMessage = nextEntry(ctx)) != null ) {

                switch(responseMessage.getProtocolOpType()) {

                case 100: // search result entry
                    foundEntries = true;
                    if (ctx.clientOperation != null) {
                        nbOfResultEntries++;
                        if ((searchRequest.getSizeLimit() > 0) && (nbOfResultEntries > searchRequest.getSizeLimit())) {
                            return new LDAPMessage(ctx.clientOperation.messageID, new SearchResultDone(LDAPResultCode.SIZE_LIMIT_EXCEEDED));
                        }
                    }
                    caller.sendSearchEntry(responseMessage, this);
                    break;
                    
                case 101: // search result done
                    if(responseMessage.getSearchResultDone().getResultCode()==LDAPResultCode.SUCCESS && !foundEntries) {
                        SearchResultDone searchDone = searchBaseDnEntry(ctx);
                        responseMessage = new LDAPMessage(responseMessage.getMessageID(), searchDone);
                    }

                    return responseMessage;

                case 115: // search result reference
                    caller.sendSearchReference(responseMessage, this);
                    foundEntries = true;
                    break;
                }
            }
            return responseMessage;
        } finally {
            // always close the ResultSet of the current request
            if(ctx != null && ctx.currentRequest != null) {
                closeStatement(ctx.currentRequest.rs);
            }
        }
    }

    public LDAPMessage sendSearchRequest( JdbcDataViewContext theContext, LDAPMessage requestMessage ) {
        theContext.requestMessage = requestMessage;
        return sendSearchRequest( theContext );
    }

    private LDAPMessage sendSearchRequest( JdbcDataViewContext theContext ) {

        JdbcConnection theSearchConnection = theContext.currentConnection;
        ClientOperation originalOperation = theContext.clientOperation;
        LDAPMessage requestMessage = theContext.requestMessage;

        //
        //     CHECK FOR ERRORS BASED ON THE REQUEST ITSELF
        //
        LDAPMessage responseMessage = null;

        SearchRequest theRequest = requestMessage.getSearchRequest();

        SearchRequest originalSearchRequest = requestMessage.getSearchRequest();
        
        if (isMapped(originalSearchRequest)) {
            StringBuffer errorBuffer = new StringBuffer();
            requestMessage = mapSearchRequest(theContext,new LDAPMessage(originalOperation.messageID, 
                                                                          originalSearchRequest.duplicate(), 
                                                                          requestMessage.getControls()), 
                                                                          errorBuffer);
        
            if (errorBuffer.length() != 0) {
                SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,errorBuffer.toString());
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false;
                return responseMessage;
            } 
            theContext.originalSearchRequest=originalSearchRequest;
        }

        // Restore if snapshot is available
        if(requestMessage.getSnapshotAvailable())
            requestMessage.restoreSnapshot();

        theRequest = requestMessage.getSearchRequest();
        String theSearchBase = DN.normalizeNoCase(theRequest.getSearchBase());
        int lvb = fullyNormalizedInternalBaseDN.length();
        int lsb = theSearchBase.length();
        
        if ((lsb>lvb)) {
        theSearchBase=theSearchBase.substring(0,(lsb-lvb)) + fullyNormalizedInternalBaseDN;
        }
        else
            theSearchBase=theSearchBase.toLowerCase(); // search base not longer than the view base

        String thePattern = "";
        LinkedList candidates = new LinkedList();
        String theRoutableDN = "";
        String[][] theDNComponents = (String[][])null;
        String fullyNormalizedSearchBase = null;

        fullyNormalizedSearchBase = DN.normalize( theSearchBase, internalSchema, true );

        if (fullyNormalizedSearchBase == null) {
            SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.INVALID_DN_SYNTAX,"Invalid DN.");
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            return responseMessage;
        }

        if( !fullyNormalizedSearchBase.equals(fullyNormalizedInternalBaseDN) && !DN.isAncestor(fullyNormalizedSearchBase,fullyNormalizedInternalBaseDN) ) {

            theRoutableDN = theSearchBase.substring( 0, theSearchBase.indexOf(commaFullyNormalizedInternalBaseDN) );

            theDNComponents = DN.explode( theRoutableDN, false );
            thePattern = "";
            if( theDNComponents != null ) {
                for( int i = 0; i < theDNComponents.length; i++ ) {
                    thePattern += theDNComponents[i][0];
                    if( i != theDNComponents.length-1 ) {
                        thePattern += ",";
                    }
                }
            }
        }
        else {
            if(((theRequest.getSearchScope() == SearchRequest.SCOPE_BASE) && fullyNormalizedSearchBase.equals(fullyNormalizedInternalBaseDN)) ||
               ((theRequest.getSearchScope() == SearchRequest.SCOPE_ONELEVEL) && (fullyNormalizedSearchBase.length() < fullyNormalizedInternalBaseDN.length()))) {
                
                if(glueTopEntry.matchesFilter(theRequest.getSearchFilter(), internalSchema)) {
                    theContext.returnTopEntry = true;
                    return null;
                }
                else {
                    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.SUCCESS,"");
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false;
                    return responseMessage;
                }
            }
            else if( (theRequest.getSearchScope() == SearchRequest.SCOPE_SUBTREE) && glueTopEntry.matchesFilter(theRequest.getSearchFilter(), internalSchema)) {
                theContext.returnTopEntry = true;
            }
        }

        theContext.searchBaseDnComponents = theDNComponents;
        SearchFilter theFilter = theRequest.getSearchFilter();

        if( classes != null) {

            SearchFilter theObjectClassFilter = SearchFilter.createPartialFilter(theFilter,
                                                                                 objectClassAsArray,
                                                                                 null,
                                                                                 null);

            for( int i = 0; i < classes.length; i++ ) {
                
                boolean classmatch = false;
                // no objectclass in the filter: every class matches
                if (theObjectClassFilter == null )
                    classmatch=true;
                else
                    classmatch=classes[i].match(theObjectClassFilter);
                
                if( classes[i].match(thePattern,theRequest.getSearchScope()) &&
                        classmatch) {
                    candidates.add( classes[i] );
                }
            }
        }
        
        if( candidates.size() == 0 ) {
            // either the classes field is null or the search filter does not contain a mapped objectClass or
            // the search does not match any mapping of the classes field.
            boolean searchBaseResolvable = false;
            if(theRoutableDN.equals("") || classes == null) {
                searchBaseResolvable = false;
            }
            else {
                for(int i=0; i<classes.length; i++) {
                    if(classes[i].match(thePattern, 2)) {
                        searchBaseResolvable = true;
                        break;
                    }
                }
            }

            SearchResultDone searchDone = null;
            if(searchBaseResolvable == false) {
                searchDone = new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                                  normalizedViewBaseDN,
                                                  "no objectclass mapping found",
                                                  null);
            }
            else {
                Log.info(Category.SERVER_OP_DETAIL, "no objectclass mapping found");
                if(theContext.returnTopEntry)
                    return null;

                searchDone = new SearchResultDone(LDAPResultCode.SUCCESS,"");
            }

            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false; // nothing outstanding
            return responseMessage;
        }

        boolean requestSent = false;
        String theAttrs[] = internalSchema.normalizeAttributes(theRequest.getAttributesToReturn());
        for (int i = 0; i < candidates.size(); i++) {
        JdbcObjectClass candidate = (JdbcObjectClass)candidates.get(i);
            LinkedList<String> targetTables = new LinkedList<String>();
            
            // build the DN condition and the filter condition of the sql statement
            String dnCondition = null;

            try {
                dnCondition = candidate.buildDNCondition(theDNComponents,targetTables);
            } catch (InvalidAttributeValueException e) {
                SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                                                   normalizedViewBaseDN,
                                                                   e.getMessage(),
                                                                   null);
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                continue;
            }

            if(dnCondition.equals("CISCESCONDITION")) {
                // case exact string columns are not supported
                SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM,"ces not supported by DBs column");
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false; // nothing outstanding
                return responseMessage;
            }
            String filterCondition = null;
            SearchFilter subFilter = null;
            try {

                LinkedList<String> undefinedAttrs = candidate.getUndefinedAttributes(theFilter); // all mapped attributes are defined by default. This call gets undefined attributes (not mapped)
                String[] attrsToExclude = null;
                
                if( (undefinedAttrs != null) && (undefinedAttrs.size() != 0) ) {
                    boolean ocAttrFound = false;
                    // check if any of the undefined attributes is objectclass.
                    for (String undefinedAttr: undefinedAttrs) {
                        if (undefinedAttr.equalsIgnoreCase(objectClassAsArray[0])) {
                            ocAttrFound = true;
                            break;
                        }
                    }
                    if (!ocAttrFound) {
                        attrsToExclude = new String[undefinedAttrs.size() + objectClassAsArray.length];
                        attrsToExclude = undefinedAttrs.toArray(attrsToExclude);
                        for (int oi = 0; oi < objectClassAsArray.length; oi++) {
                            attrsToExclude[undefinedAttrs.size() + oi] = objectClassAsArray[oi];
                        }
                        theContext.evalFilterOnEntryNeeded=true;
                    }

                    else {
                        attrsToExclude = undefinedAttrs.toArray(new String[undefinedAttrs.size()]);
                        if (undefinedAttrs.size() > 1) {
                            theContext.evalFilterOnEntryNeeded=true;
                        }
                    }
                }
                else {
                    attrsToExclude = objectClassAsArray;
                }
                
                // create a filter with all the excluded attributes omitted.

                subFilter = SearchFilter.createPartialFilter(
                    theFilter, null, attrsToExclude, null);
                
                filterCondition = candidate.buildFilterCondition(theContext, subFilter, targetTables);

            } catch (InvalidAttributeValueException iae) {
                LinkedList<String> attrsWithInvalidValues = candidate.getAttributesWithInvalidValues(subFilter);
                subFilter = SearchFilter.createPartialFilter(subFilter, 
                                                             null, 
                                                             attrsWithInvalidValues.toArray(new String[attrsWithInvalidValues.size()]), 
                                                             null); 
                try {
                    filterCondition = candidate.buildFilterCondition(theContext,subFilter, targetTables);
                    theContext.evalFilterOnEntryNeeded=true;
                    
                } catch (AVASyntaxErrorException ase) {
                    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM,ase.getLocalizedMessage());
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false; // nothing outstanding
                    return responseMessage;
                } catch (Exception e) {
                    if(Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }

                    if ((theContext.currentRequest==null)&&(i==candidates.size()-1)){
                        SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                                                           normalizedViewBaseDN,
                                                                           e.getMessage(),
                                                                           null);
                        responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    }
                    continue;
                }

            } catch (AttributeUnavailableException aue) {
                // the filter condition stays null, which selects every row
                
            } catch (AVASyntaxErrorException ase) {
                SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.UNWILLING_TO_PERFORM ,ase.getLocalizedMessage());
                responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                theContext.requestOutstanding = false; // nothing outstanding
                return responseMessage;
            } catch (Exception e) {
                if(Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }

                if ((theContext.currentRequest==null)&&(i==candidates.size()-1)){
                    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                                                       normalizedViewBaseDN,
                                                                       e.getMessage(),
                                                                       null);
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                }
                continue;

            }
            responseMessage = null;
            int colindex=1;
            
            String sqlString = "";

            LinkedList<String> globalAttributeList = new LinkedList();

            LinkedList dnAttributeList = new LinkedList();

            for(int ii=0;ii<candidate.dnPatternArray.length;ii++){
                    if(!globalAttributeList.contains(candidate.getColumnName(candidate.dnPatternArray[ii]))){
                        globalAttributeList.add(candidate.getColumnName(candidate.dnPatternArray[ii]));
                        dnAttributeList.add(new Integer(colindex));
                        dnAttributeList.add(candidate.dnPatternArray[ii]);
                        colindex++;
                    }
            }

            
           boolean _allAttrs = false;
           
           _allAttrs=areAllAttributesRequested(theAttrs);
           
           LinkedList attributeList = new LinkedList();

           if (_allAttrs) {

                attributeList.add(new Integer(0));
                attributeList.add("objectclass");
                for (int m=0;m<candidate.tableList.size();m++){
                    JdbcTable theTable = candidate.tableList.get(m);
                    Iterator attrIt = theTable.attributes.keySet().iterator();
                    while(attrIt.hasNext()) {
                        JdbcAttribute theAttribute = theTable.attributes.get((String) attrIt.next());
                        boolean added=false;
                        
                        if(!theAttribute.alias) {
                            for(int jj=0;jj<candidate.dnPatternArray.length;jj++){
                                if(candidate.dnPatternArray[jj].equalsIgnoreCase(theAttribute.name)){
                                    attributeList.add(new Integer(jj+1));
                                    attributeList.add(theAttribute.name);
                                    added=true;
                                    break;
                                }
                            }

                            // attributes of the DN pattern already refer to their DN column
                            if(!added){

                                if (!globalAttributeList.contains(theAttribute.column)){
                                    globalAttributeList.add(theAttribute.column);
                                    attributeList.add(new Integer(colindex));
                                    attributeList.add(theAttribute.name);
                                    colindex++;
                                }
                                else{
                                    attributeList.add(new Integer(globalAttributeList.indexOf(theAttribute.column)+1));
                                    attributeList.add(theAttribute.name);
                                }
                                if (!targetTables.contains(theAttribute.table)){
                                    targetTables.add(theAttribute.table);
                                }
                            }
                        }
                    }
                }
           }
           else {
                for (int j=0;j<theAttrs.length;j++){
                    if(theAttrs[j].equalsIgnoreCase("objectclass")) {
                        attributeList.add(new Integer(0));
                        attributeList.add("objectclass");
                    }
                    else{
                        String theColumn = candidate.getColumnName(theAttrs[j]);
                        if (theColumn != null) {
                            boolean added=false;
                            for(int jj=0;jj<candidate.dnPatternArray.length;jj++){
                                if(candidate.dnPatternArray[jj].equalsIgnoreCase(theAttrs[j])){
                                    attributeList.add(new Integer(jj+1));
                                    attributeList.add(theAttrs[j]);
                                    added=true;
                                    break;
                                }
                            }
                            //put this attr into the returnable list only
                            // if the add was successful.
                            if (!added && globalAttributeList.add(theColumn)) {
                                attributeList.add(new Integer(colindex));
                                colindex++;
                                attributeList.add(theAttrs[j]);
                            }
                            if (!targetTables.contains(candidate.getTableName(theAttrs[j]))) {
                                targetTables.add(candidate.getTableName(theAttrs[j]));
                            }
                        }
                    }
                }
           }            
                        
            Iterator theAttrIterator=globalAttributeList.iterator();
            
            boolean first=true;

            while(theAttrIterator.hasNext()) {
                if(first) {
                    sqlString+=(String)theAttrIterator.next();
                    first=false;
                }
                else{
                    sqlString+="," +  (String)theAttrIterator.next();
                }
            }
            for (int k=0;k<targetTables.size();k++){
                JdbcTable jTable = candidate.getTable(targetTables.get(k));
                if(jTable != null) {
                    String joinInfo = jTable.getJoinInfo();
                    if(joinInfo != null && joinInfo.length() > 0) {
                        String[] joinData = joinInfo.split("#");
                        for(String aJoinData: joinData) {
                            String[] cols = aJoinData.split("=");
                            String col0TableName = cols[0].split("\\.")[0];
                            if(candidate.hasTable(col0TableName) && !targetTables.contains(col0TableName))
                                targetTables.add(col0TableName);
                                
                            String col1TableName = cols[1].split("\\.")[0];
                            if(candidate.hasTable(col1TableName) && !targetTables.contains(col1TableName))
                                targetTables.add(col1TableName);
                           
                        }
                    }
                }
            }
            String fromClause = "";
            if (targetTables.size()==1) {
                fromClause+=targetTables.getFirst();
            }
            else{
                // order the tables by their join rules so that the joins in the from clause
                // follow those rules and do not become cross joins.
                orderTablesBasedOnJoinRules(targetTables,candidate);
                boolean multiJoin=false;
                // join every other table to the first table
                for (int j=0;j<1;j++){
                    for (int k=j+1;k<targetTables.size();k++){
                        String aJoin=candidate.getJoinFilter(targetTables.get(k),targetTables.get(j),multiJoin);
                        if(aJoin != null && aJoin.length() != 0) {
                            if(fromClause.length() == 0) {
                                fromClause = aJoin;
                                multiJoin = true;
                            }
                            else
                                fromClause+=" "+aJoin;
                        }
                    }
                }
            }
            
            String selectStr = "SELECT ";
            if (candidate.performDistinctSelectDuringSearch) {
                selectStr = "SELECT DISTINCT ";
            }

            sqlString = selectStr+sqlString+" FROM "+fromClause + " ";
            
            if(filterCondition != null && filterCondition.length() != 0){
                if(dnCondition != null && dnCondition.length() != 0)
                    sqlString+=" WHERE "+"("+ dnCondition +")"+ " AND "+"(" + filterCondition+")";
                else
                    sqlString+=" WHERE ("+filterCondition+")";
            } else if(dnCondition != null && dnCondition.length() != 0){
                sqlString+=" WHERE " + dnCondition;
            }
            sqlString += candidate.buildOrderByClause();
            if (requestSent) {
                if(theContext.nextRequests == null) {
                    theContext.nextRequests = new LinkedList();
                }
                theContext.nextRequests.add(new JdbcOperation(candidate, sqlString, attributeList, dnAttributeList,null));
            }
            else{
                try {
                    theContext.requestOutstanding = true; // this is set here in case executeQuery throws an exception
                    JdbcResultSet rs = executeQuery(theContext, sqlString);
                    theContext.requestOutstanding = false; // set this since we successfully executed the query on the server
                    theContext.currentRequest = new JdbcOperation(candidate, sqlString, attributeList, dnAttributeList,rs);
                    requestSent = true;
                }
                catch(Exception e) {
                    SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, e.getMessage());
                    responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                    theContext.requestOutstanding = false; // nothing outstanding
                    theContext.connectionIsValid = false; // connection is invalid
                    if(Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                    return responseMessage;
                }
            }
        }

        if(requestMessage.getSnapshotAvailable())
            requestMessage.restoreSnapshot();
            
        return responseMessage;
    }

    private boolean areAllAttributesRequested(String[] attributesRequested) {
    
        if (attributesRequested.length == 0){
                return true;
        }

        //loop thru entire set of requested attrs
        for (int attrInd = 0; attrInd < attributesRequested.length; attrInd++){
        
            if (attributesRequested[attrInd].equalsIgnoreCase("*")){
                return true;
            }
        }
        return false;
    }
    
    /*
        Put the main table first, then order tables depending on the join
        rules
     */
    private void orderTablesBasedOnJoinRules(LinkedList<String> tables,
                                             JdbcObjectClass candidate) {
        // Move primaryTable to the 1st position in the table list
        tables.remove(candidate.primaryTableName);
        tables.addFirst(candidate.primaryTableName);
        
        // Walks the tables after the primary one. Every table named in table i's join rule with
        // the primary table must already sit at or before position i. If one does not, table i is
        // moved to the end and i is decremented, so the table that slides into position i is
        // examined next.
        for (int i = 1; i < tables.size(); i++) {
            String joinInfo =
                    candidate.getJoinInfo(tables.get(i), candidate.primaryTableName);
            if (joinInfo != null && joinInfo.length() > 0) {
                // Put all the tables involved in the join rule in a list
                LinkedList<String> joinRuleTables = new LinkedList<String>();
                // Join info is a "#"-separated list of conditions. Each condition is read as
                // "tableA.col=tableB.col", and its table name is the text before the first dot. A
                // condition without "=" leaves cols[1] out of range.
                String[] joinData = joinInfo.split("#");

                for (String aJoinData : joinData) {
                    String[] cols = aJoinData.split("=");
                    String col0TableName = cols[0].split("\\.")[0];
                    
                    // Only tables that belong to this object class are kept, each once, so a table
                    // named on both sides or in several conditions is checked a single time.
                    if (candidate.hasTable(col0TableName) &&
                            !joinRuleTables.contains(col0TableName)) {
                        joinRuleTables.add(col0TableName);
                    }

                    String col1TableName = cols[1].split("\\.")[0];
                    if (candidate.hasTable(col1TableName) &&
                            !joinRuleTables.contains(col1TableName)) {
                        joinRuleTables.add(col1TableName);
                    }
                }

                for (String aJoinRuleTable : joinRuleTables) {
                    // If joinRuleTable is in the [0,i] array, do not move the table
                    boolean joinRuleTableFound = false;
                    // Positions 0..i already count as placed, including table i itself.
                    for (int j = 0; j < i+1; j++) {
                        if (aJoinRuleTable.equals(tables.get(j))) {
                            joinRuleTableFound = true;
                            break;
                        }
                    }

                    if (!joinRuleTableFound) {
                        // The joinRuleTable needs to be moved after position
                        // i in the tables list
                        if (tables.contains(aJoinRuleTable)) {
                            // Move it to the end of the list
                            String t = tables.remove(i);
                            // Table i goes to the end rather than after its join table, so it is
                            // looked at again after all the others.
                            tables.addLast(t);
                            i--;
                        } else {
                            // Not worth ordering that set of tables
                            return;
                        }
                    }
                }
            }
        }        
    }

    /**
     * Returns one LDAP message per call: the top entry, an entry, or a SearchResultDone that ends
     * the search. It returns null only when the client has abandoned. Any exception ends the
     * search with result code 1 and marks the connection invalid.
     */
    public LDAPMessage nextEntry(JdbcDataViewContext theContext) {     
        ClientOperation originalOperation = theContext.clientOperation;
        
        // If the client has abandoned, get out of here
        if (originalOperation.abandonRequested) {
            return null;
        }
        
        // Perform a while loop to ensure that if the exact match entry we fetch
        // doesn't succeed in the filter evaluation, we continue on the search 
        // to the next entries
        LDAPMessage responseMessage = null;
        
        // The top entry is served on the first call only. nbEntries starts at 1 so the final count
        // includes it.
        if (theContext.returnTopEntry) {
            // Modify the context so that next time nextEntry is called,
            // we'll execute the SQL query
            theContext.returnTopEntry = false;
            theContext.nbEntries = 1;
            
            SearchRequest searchRequest = theContext.requestMessage.getSearchRequest();
            String[] attributesRequested =
                    internalSchema.normalizeAttributes(searchRequest.getAttributesToReturn());
            // The glue entry is reused as is only when all attributes are requested. Otherwise a
            // new entry is built from the attributes it actually has, and requested names it lacks
            // are dropped.
            if (areAllAttributesRequested(attributesRequested)) {
                return new LDAPMessage(originalOperation.messageID, glueTopEntry);
            } else {
                SearchResultEntry partialGlueEntry =
                        new SearchResultEntry(glueTopEntry.getEntryDN());
                AttributeList partialAttrList = new AttributeList();
                for (String attrName : attributesRequested) {
                    Attribute attribute = glueTopEntry.getAttribute(attrName);
                    if (attribute != null) {
                        partialAttrList.addAttribute(attribute);
                    }
                }
                partialGlueEntry.setAttributeList(partialAttrList);
                return new LDAPMessage(originalOperation.messageID, partialGlueEntry);
            }
        }
        
        // A context with no query left ends the search with success, even when no entry was found.
        if (theContext.currentRequest == null) {
            // No current request: the search is done
            SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.SUCCESS, "");
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
            return responseMessage;
        }
        
        try {           
            while (true) {
                // theEntry contains all the data so far
                SearchResultEntry theEntry = new SearchResultEntry("");
                AttributeList theAttrList = theEntry.getAttributeList();
                       
                boolean keepProcessing = true;
                // dataAvailable means the result set already sits on a row read in the previous
                // call that belongs to the next entry. Calling next() here would skip that row.
                if (theContext.dataAvailable) {
                    theContext.dataAvailable = false;
                } else {
                    keepProcessing = theContext.currentRequest.rs.next();
                }

                // Consecutive rows with the same DN are merged into one entry, so a joined column
                // with several rows gives several attribute values. The first row with a different
                // DN stops the merge and is kept for the next call.
                while (keepProcessing) {
                    String dn = "";
                    // dnAttrList holds flat pairs (column index, RDN attribute name). For pairs
                    // (1,"uid"),(2,"ou") and row values "jdoe","people" the DN is
                    // "uid=jdoe,ou=people," followed by the base DN. Columns that read as null are
                    // left out.
                    for (int j = 0; j < theContext.currentRequest.dnAttrList.size() / 2; j++) {
                        String namingAttr = theContext.currentRequest.rs.
                                    getString((Integer) theContext.currentRequest.dnAttrList.get(j * 2));
                        if (namingAttr != null) {
                            if (dn.length() == 0) {
                                dn = (String) theContext.currentRequest.dnAttrList.get(j * 2 + 1) +
                                        "=" + namingAttr;
                            } else {
                                dn = dn +
                                        "," + 
                                        (String) theContext.currentRequest.dnAttrList.get(j * 2 + 1) +
                                        "=" + namingAttr;
                            }
                        }
                    }
                    
                    dn = dn + "," + normalizedInternalBaseDN;
                    keepProcessing = true;
                    
                    if (theEntry.getEntryDN().equals("")) {
                        theEntry.setEntryDN(dn);
                    } else if (!theEntry.getEntryDN().equalsIgnoreCase(dn)) {
                        theContext.dataAvailable = true;
                        // There is a discrepancy of DNs, so stop here
                        break;
                    }                  
                    
                    // No discrepancy detected, keep processing
                    // The DNs match
                    if (keepProcessing) {
                        // attrList also holds flat pairs (column index, attribute name). Column
                        // index 0 is not a SQL column: it stands for the objectclass attribute,
                        // filled from the mapped class.
                        for (int j = 0; j < theContext.currentRequest.attrList.size() / 2; j++) {
                            int colIndex = (Integer) theContext.currentRequest.attrList.get(j * 2);
                            if (colIndex == 0) {
                                // objectClass Data
                                theAttrList.addAttribute(new Attribute("objectclass",
                                            theContext.currentRequest.moc.allClasses));
                            } else {
                                // JDBC Data
                                String attrName = (String) theContext.currentRequest.attrList.get(j * 2 + 1);
                                JdbcAttribute jAttr = theContext.currentRequest.moc.getAttribute(attrName);
                                switch(jAttr.getSqlSyntax()) {
                                    case Types.VARBINARY:
                                    case Types.BINARY:
                                    case Types.LONGVARBINARY: {
                                        byte[] attrByteArrayValue = null;
                                        attrByteArrayValue =
                                                theContext.currentRequest.rs.getBytes(colIndex);
                                        // A null or zero-length binary value adds no attribute.
                                        if (attrByteArrayValue != null && attrByteArrayValue.length != 0) {
                                            theAttrList.addAttribute(new Attribute(attrName,
                                                                attrByteArrayValue));
                                        }
                                        break;
                                    }
                                    case  Types.BLOB: {
                                        byte[] attrByteArrayValue = null;
                                        Blob bl = theContext.currentRequest.rs.getBlob(colIndex);
                                        if (bl != null) {
                                            ByteArrayOutputStream baos = null;
                                            BufferedInputStream bis = null;
                                            try {
                                                int bytesRead = 0;
                                                // The BLOB is copied in 2048-byte chunks until the
                                                // stream ends. Both streams are closed even when a
                                                // read fails.
                                                byte[] b = new byte[2048];
                                                       
                                                bis = new BufferedInputStream(bl.getBinaryStream(),
                                                      2048);
                                                baos = new ByteArrayOutputStream();
                                                while (true) {
                                                    bytesRead = bis.read(b, 0, b.length);
                                                    if (bytesRead == -1) {
                                                        attrByteArrayValue = baos.toByteArray();
                                                        break;
                                                    }
                                                    baos.write(b, 0, bytesRead);
                                                }
                                             } finally {
                                                if (bis != null) {
                                                    bis.close();
                                                }
                                                if (baos != null) {
                                                    baos.close();
                                                }
                                             }
                                             if (attrByteArrayValue != null && attrByteArrayValue.length != 0) {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                                        attrByteArrayValue));
                                             }
                                        }
                                        break;
                                    }
                                    case Types.DATE: {
                                        java.sql.Date d = theContext.currentRequest.rs.getDate(colIndex);
                                        String attrValue = null;
                                        if (d != null) {
                                            // SQL date, time and timestamp values become strings
                                            // through the view's formatters. A null column adds
                                            // nothing.
                                            attrValue = jdbcAttrDateFormatter.format(new Date(d.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                   case Types.TIME: {
                                        Time t = theContext.currentRequest.rs.getTime(colIndex);
                                        String attrValue = null;
                                        if (t != null) {
                                            attrValue = jdbcAttrTimeFormatter.format(new Date(t.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                    case Types.TIMESTAMP: {
                                        Timestamp ts = theContext.currentRequest.rs.getTimestamp(colIndex);
                                        String attrValue = null;
                                        if (ts != null) {
                                            attrValue = jdbcAttrTimestampFormatter.format(new Date(ts.getTime()));
                                            theAttrList.addAttribute(new Attribute(attrName, attrValue));
                                        }
                                        break;
                                    }
                                    case Types.CLOB: {
                                        String attrValue = null;
                                        Clob cl = theContext.currentRequest.rs.getClob(colIndex);
                                        if (cl != null) {
                                            BufferedReader br = null;
                                            CharArrayWriter caw = null;
                                            try {
                                                int charsRead = 0;
                                                char[] c = new char[2048];

                                                br = new BufferedReader(cl.getCharacterStream(),
                                                        2048);
                                                caw = new CharArrayWriter();
                                                while (true) {
                                                    charsRead = br.read(c, 0, c.length);
                                                    if (charsRead == -1) {
                                                        attrValue = caw.toString();
                                                        break;
                                                    }
                                                    caw.write(c, 0, charsRead);
                                                }
                                            } finally {
                                                if (br != null) {
                                                    br.close();
                                                }
                                                if (caw != null) {
                                                    caw.close();
                                                }
                                            }
                                            // An empty CLOB adds no attribute. For attributes
                                            // marked binary, the text is turned into bytes with
                                            // the platform default charset.
                                            if (attrValue != null && attrValue.length() != 0) {
                                                if (!jAttr.isBinary()) {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                            attrValue));
                                                } else {
                                                    theAttrList.addAttribute(new Attribute(attrName,
                                                            attrValue.getBytes()));
                                                }
                                            }   
                                        }
                                        break;
                                    }
                                    default: {
                                        String attrValue = null;
                                        attrValue =
                                                theContext.currentRequest.rs.getString(colIndex);
                                        // Unlike the binary and CLOB cases, an empty string is
                                        // still added here. Only null is skipped.
                                        if (attrValue != null) {
                                            if (!jAttr.isBinary()) {
                                                theAttrList.addAttribute(new Attribute(attrName,
                                                        attrValue));
                                            } else {
                                                theAttrList.addAttribute(new Attribute(attrName,
                                                        attrValue.getBytes()));
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        
                        keepProcessing = theContext.currentRequest.rs.next();
                    }
                }
                
                // An empty DN after the merge means the result set had no row left. The current
                // query is finished and the next queued query is run.
                if (theEntry.getEntryDN().equals("")) {
                    // No data left for the current request. Move to the next
                    // request. 
                    
                    // Close the ResultSet of the current request
                    closeStatement(theContext.currentRequest.rs);                        
                    
                    JdbcOperation nextRequest = null;
                    // Move to the next request
                    if (theContext.nextRequests != null &&
                            theContext.nextRequests.size() != 0) {
                        nextRequest = theContext.nextRequests.removeFirst();
                    }
                    if (nextRequest == null) {
                        // No more request to process -- return SearchResultDone
                        SearchResultDone searchDone = new SearchResultDone(LDAPResultCode.SUCCESS, "");
                        responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                        theContext.requestOutstanding = false;
                        logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
                        return responseMessage;
                    } else {
                        // Execute the next request
                        try {
                            theContext.requestOutstanding = true;
                            theContext.currentRequest = nextRequest;                            
                            // A failing query ends the whole search with code 1 and marks the
                            // connection invalid. Queries still queued are not run.
                            nextRequest.rs = executeQuery(theContext,
                                    nextRequest.sqlStatement);
                        } catch (Exception e) {
                            SearchResultDone searchDone =
                                    new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR, e.toString());
                            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
                            theContext.requestOutstanding = false;
                            theContext.connectionIsValid = false;
                            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);
                            if (Category.EXCEPTION.logsAtDebug()) {
                                Log.debug(Category.EXCEPTION, "", e);
                            }
                            return responseMessage;
                        }
                        // Reads the first row of the new result set in the next loop pass.
                        continue;
                    }
                } else {
                    responseMessage = new LDAPMessage(originalOperation.messageID, theEntry);
                    // Entries that cannot be unmapped, or that fail the original filter when the
                    // filter has to be checked here, are skipped. The loop then goes on to the
                    // next entry instead of ending the search.
                    LDAPMessage entryCandidate = unmapSearchEntry(theContext, responseMessage);
                    // If the client has abandoned, get out of here
                    if (originalOperation.abandonRequested) {
                        return null;
                    } else if (entryCandidate == null) {
                        // The search entry transformation didn't succeed -- just
                        // skip and move to the next entry
                    } else if (entryCandidate != null && theContext.evalFilterOnEntryNeeded &&
                            !entryCandidate.getSearchResultEntry().matchesFilter(theContext.originalSearchRequest.getSearchFilter(), null)) {
                        // Nothing to do - go to the next cycle in the while loop
                    } else {
                        // Only entries actually returned to the client are counted in nbEntries.
                        theContext.nbEntries++;
                        return entryCandidate;
                    }
                }
            }
        } catch (Exception e) {
            SearchResultDone searchDone =
                    new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,
                                         e.toString());
            responseMessage = new LDAPMessage(originalOperation.messageID, searchDone);
            theContext.requestOutstanding = false;
            theContext.connectionIsValid = false;
            logSearchResultDoneServerOp(originalOperation, responseMessage, theContext, theContext.nbEntries);           
            if (Category.EXCEPTION.logsAtDebug()) {
                Log.debug(Category.EXCEPTION, "", e);
            }
            return responseMessage;
        }
    }
    
    // Search into the base DN
    private SearchResultDone searchBaseDnEntry(JdbcDataViewContext theContext) {
        LDAPMessage requestMsg = theContext.requestMessage;
        SearchRequest theRequest = requestMsg.getSearchRequest();
        String fullyNormalizedSearchBase = DN.normalize(theRequest.getSearchBase(),
                                                        internalSchema, true);
                
        if (fullyNormalizedSearchBase.equals(fullyNormalizedViewBaseDN)) {
            // The search base matches the view base DN
            return new SearchResultDone(LDAPResultCode.SUCCESS, "");
        } else if (DN.isAncestor(fullyNormalizedViewBaseDN, fullyNormalizedSearchBase)) {
            // The search base is below the view base DN
            String[][] theDNComponents = theContext.searchBaseDnComponents;
            
            // Code 32 is also returned when the view has no class definitions or the search base
            // could not be split into components.
            if (classes == null || theDNComponents == null) {
                // We were unable to figure out the view definitions -- 
                // return an empty result and be done with it
                return new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT, "");
            }

            // Build the pattern of RDN attributes of the search base
            String thePattern = "";
            // Builds a comma-separated pattern from the first item of each DN component. For
            // components [["uid","jdoe"],["ou","people"]] the pattern is "uid,ou".
            for (int i = 0; i < theDNComponents.length; i++) {
                thePattern = thePattern + theDNComponents[i][0];
                if (i != theDNComponents.length - 1) {
                    thePattern = thePattern + ",";
                }
            }

            // Create the partial filter on the object classes
            SearchFilter theObjectClassFilter =
                             SearchFilter.
                                        createPartialFilter(theRequest.getSearchFilter(), 
                                                objectClassAsArray, null, null);
                
            // Loop through the classes
            JdbcObjectClass candidate = null;
            for (JdbcObjectClass aClass : classes) {
                boolean classmatch;
                // A null partial filter means the search filter puts no constraint on objectclass,
                // so every class passes that test.
                if(theObjectClassFilter == null){
                       classmatch = true;
                } else {
                       classmatch = aClass.match(theObjectClassFilter);
                }
                // The first class in array order that matches both the pattern and the filter is
                // used. Later classes are never tried, even if the entry does not exist for this
                // one.
                if (aClass.match(thePattern, 0) && classmatch) {
                    candidate = aClass;
                    break;
                }
            }
                                   
            if (candidate == null) {
                return new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                             normalizedViewBaseDN,
                                             "", null);                  
            } else {
                // Try to get the entry from the sql table
                try {
                    if (entryExists(candidate, theDNComponents, theContext)) {
                        return new SearchResultDone(LDAPResultCode.SUCCESS, "");
                    } else {
                        return new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                                     normalizedViewBaseDN,
                                                     "", null);                    
                    }
                } catch (Exception e) {
                    // Unlike the other failures here, an existence query error also clears
                    // requestOutstanding and reports only the exception message.
                    theContext.requestOutstanding = false;
                    return new SearchResultDone(LDAPResultCode.OPERATIONS_ERROR,
                                                e.getMessage());
                }
            }                    
        } else {
            // The DN in the search request is neither the JDBC view base DN
            // nor below it
            return new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT,
                                        "");
        }
    }
    /*********************************************************
     *              Configuration Related Methods     									
     *********************************************************/


    
    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
	throws ConfigException
    {
	// The state is read before the superclass update runs, so listener registration further down
	// depends on the state this view had on entry.
	int				theState = this.objectState;
	super.handleConfigUpdate(configEntry, checkOnly);

	PasswordStorageSchemePlugin newPasswordScheme = null;

	ConfigAttribute	attr = null;

	boolean			newLogSqlStatement = true;
	int		    	newSqlTimeOut = 10;

	String                  newDateFormatPattern;
	String                  newTimestampFormatPattern;
	String			newTimeFormatPattern;

	SimpleDateFormat        newDateFormatter;
	SimpleDateFormat        newTimestampFormatter;
	SimpleDateFormat        newTimeFormatter;
	
	attr = configEntry.getAttribute("jdbcAttrDateFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newDateFormatPattern = "yyyy-MM-dd";
	    // An absent pattern reuses the shared escape formatter instance itself, so the
	    // setLenient(false) calls below also switch that shared formatter to strict parsing.
	    newDateFormatter = jdbcEscapeDateFormatter;
	} else {
	    newDateFormatPattern = attr.getValue();
	    try {
		newDateFormatter = new SimpleDateFormat(newDateFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrDateFormat");
	    }
	}

	attr = configEntry.getAttribute("jdbcAttrTimestampFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newTimestampFormatPattern = "yyyy-MM-dd HH:mm:ss";
	    newTimestampFormatter = jdbcEscapeTimestampFormatter;
	} else {
	    newTimestampFormatPattern = attr.getValue();
	    try {
		newTimestampFormatter = new SimpleDateFormat(newTimestampFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrTimestampFormat");
	    }
	}
	
	attr = configEntry.getAttribute("jdbcAttrTimeFormat");
	if ( (attr == null) || (attr.getValue() == null) )  {
	    newTimeFormatPattern = "HH:mm:ss";
	    newTimeFormatter = jdbcEscapeTimeFormatter;
	} else {
	    newTimeFormatPattern = attr.getValue();
	    try {
		newTimeFormatter = new SimpleDateFormat(newTimeFormatPattern);
	    } catch (IllegalArgumentException e) {
		throw new ConfigException("Invalid format provided for attribute - jdbcAttrTimeFormat");
	    }
	}

	attr = configEntry.getAttribute("sqlQueryTimeOutInSec");
	if ( (attr != null) && (attr.getValue() != null) )
	    newSqlTimeOut = attr.getIntValue(10, 1, true);
	

	attr = configEntry.getAttribute("logSqlStatement");
	if ( (attr != null) && (attr.getValue() != null) )
	    newLogSqlStatement = attr.getBooleanValue(true);
	

	String newPasswordAttr = null;
	attr = configEntry.getAttribute("passwordAttribute");
	// The assignment inside the condition means both a missing attribute and a valueless one fall
	// back to "userPassword".
	if ( (attr == null) || ((newPasswordAttr = attr.getValue()) == null) )
	    newPasswordAttr = "userPassword";
	
	attr = configEntry.getAttribute("passwordStorageScheme");
	if (attr != null) {
	    // An unknown scheme name may resolve to null here; initComplete repeats the lookup and
	    // rejects that case.
	    newPasswordScheme = 
		distributionServer.getPasswordStorageSchemeByName(attr.getValue());
	}
	    
	ConfigAttribute	attachedDsAttr = null;	    
	attachedDsAttr = configEntry.getAttribute("dataSourcePool");	
	// The pool name becomes a normalized config DN so it matches the config handler's keys, e.g.
	// pool "p1" gives "cn=p1,cn=datasource pools,cn=config".
	String poolDN = DN.normalize("cn=" + attachedDsAttr.getValue() + "," + 
			"cn=datasource pools" +
			",cn=config");

    	ConfigEntry				poolEntry = null;
	poolEntry = distributionServer.configHandler.getConfigEntry(poolDN);
	if (poolEntry == null) {
	    distributionServer.handleConfigError(
			"DataSource pool " +  
			     attachedDsAttr.getValue() + 
			     " specified in attribute " +
			     "dataSourcePool" +
			     " in configuration entry " +
			     configEntry.getDN() +
			     " does not exist.",
			"Data view disabled");

	    this.enabled = false;
	}

        if ( !poolEntry.matchesFilter(
            SearchFilter.createFilterFromString("objectclass=jdbcdatasourcepool"),
            null) ) {
            distributionServer.handleConfigError(
			"DataSource pool " +
                          attachedDsAttr.getValue() +          
                          " specified in attribute " +
                          "dataSourcePool" +
                          " in configuration entry " +
                          configEntry.getDN() +
                          " is not a valid JDBC data source pool.",
			"Data view disabled");

            this.enabled = false;
        }
	    
        JdbcServer theServer = null;
	// Each pool child naming a jdbcServer is resolved in turn; children without that attribute are
	// skipped, and when several resolve, the last one becomes this view's server.
	for (ConfigEntry attachedChild : poolEntry.getChildEntries()) {
	    attr = attachedChild.getAttribute("jdbcServer");
  	    if ( (attr == null) || (attr.getValue() == null) )
		continue;
	    String value = attr.getValue();
	    String nvalue = DN.normalize(value);
	    ConfigEntry jdbcEntry = 
		distributionServer.configHandler.getConfigEntry(nvalue);
	    if (jdbcEntry == null) {
		distributionServer.handleConfigError(
				"DataSource " +
				nvalue +
				" specified in attribute " +
				"jdbcServer" +
				" in configuration entry " +
				configEntry.getDN() +
				" is not a valid JDBC data source.",
				"Data view disabled");

		this.enabled = false;
	    }

	    if (jdbcEntry != null) {
		theServer = distributionServer.getJdbcServerByDn(jdbcEntry.getNormalizedDN());
		if ((theServer != null) && (! checkOnly) ) {

		    // The dependency ties the server entry to the pool child that names it, so the server
		    // entry is held while that child references it.
		    theServer.getConfigEntry().registerDependency(attachedChild,
							    "\"" + poolEntry.getValue("cn") + "\" data source pool");
		    theServer.registerDataView(this);
		    this.server = theServer;
		}
	    }
	}

	// Now process any children entries that are attached
	// to the dataview.

	if (checkOnly) {
	    ConfigEntry[] children = configEntry.getChildEntries();
	    if ( children != null )	{
		for( int i = 0; i < children.length; i++ )
		    handleChildAdded(children[i], checkOnly);
	    }
	    return;
	}
	// On reconfiguration the dependency moves from the previously attached pool entry to the
	// current one, so that only the current pool is held by this view.
	if (this.poolConfigEntry != null)
		this.poolConfigEntry.unregisterDependency(configEntry);
	if ( poolEntry != null ) {
		poolEntry.registerDependency(configEntry, "\"" + nickName + "\" jdbc data view");
		/*
		 * Listen for config changes in the datasource pool in order to
		 * get aware of any change.
		 */
		poolEntry.registerChildChangeListener(this);
		this.poolConfigEntry = poolEntry;		
	}

	// Listeners are registered only on the first configuration; later updates reuse them and only
	// move the pool dependency.
	if (theState == 0) {
	    configEntry.registerChangeListener(this);
	    configEntry.registerChildChangeListener(this);
	    poolConfigEntry.registerChildChangeListener(this);

	    theState = 1;
	}

	// Every new value is computed into locals first and assigned only from here on, so an update
	// rejected by a ConfigException above leaves the view's current settings untouched.
	this.passwordAttr = newPasswordAttr;

	this.defaultPasswordScheme = newPasswordScheme;

	this.logSqlStatement = newLogSqlStatement;
	this.sqlTimeOut = newSqlTimeOut;


	this.jdbcAttrDateFormat = newDateFormatPattern;
	this.jdbcAttrDateFormatter = newDateFormatter;
	this.jdbcAttrDateFormatter.setLenient(false);
	this.jdbcAttrTimestampFormat = newTimestampFormatPattern;
	this.jdbcAttrTimestampFormatter = newTimestampFormatter;
	this.jdbcAttrTimestampFormatter.setLenient(false);
	this.jdbcAttrTimeFormat= newTimeFormatPattern;
	this.jdbcAttrTimeFormatter = newTimeFormatter;
	this.jdbcAttrTimeFormatter.setLenient(false);	

	// build the glue entry
	AttributeList theList = new AttributeList();
	theList.addAttribute(new Attribute("objectclass", "top"));
	theList.addAttribute(new Attribute("objectclass", "extensibleObject"));
	theList.addAttribute(new Attribute("description", "Glue entry automatically generated"));

	// The glue entry gets the naming attribute and value of the first RDN, e.g.
	// "ou=people,dc=example" gives ou=people; an empty base DN adds no naming attribute.
	if ( normalizedViewBaseDN.length() != 0) {
	    String viewNamingAttr = normalizedViewBaseDN.substring(0, normalizedViewBaseDN.indexOf("="));
	    String viewNamingValue;
	    int idx3 = normalizedViewBaseDN.indexOf(",");
	    int idx1 = normalizedViewBaseDN.indexOf("=");	
	    if (idx3 >= 0) {
		viewNamingValue = normalizedViewBaseDN.substring(idx1+1, idx3);
	    } else {
		viewNamingValue = normalizedViewBaseDN.substring(idx1+1);
	    }
	    theList.addAttribute(new Attribute(viewNamingAttr, viewNamingValue));

	}
	this.glueTopEntry = new SearchResultEntry(normalizedViewBaseDN, theList);

	// An absent or empty allowed list means the policy is derived from the mapped object classes
	// and is recomputed whenever a mapping child is added or removed.
	if (( retrievable.getAllowedAttributes() == null ) ||
	    ( retrievable.getAllowedAttributes().length == 0))
		this.computeRetrievableAttributes = true;
	else
		this.computeRetrievableAttributes = false;
	
	if (( storable.getAllowedAttributes() == null ) ||
	    ( storable.getAllowedAttributes().length == 0))
		this.computeStorableAttributes = true;
	else
		this.computeStorableAttributes = false;

	// During startup initComplete is not run from here.
	if (!distributionServer.startupInProgress())
		this.initComplete();	
	
    } // handleConfigUpdate()



    public void handleChildAdded(ConfigEntry configEntry, boolean checkOnly)
	throws ConfigException
    {
	// A load-balancing child changes which server backs the view, so the whole view is
	// reconfigured instead of adding a mapping.
	if (! checkOnly ) {
	    SearchFilter
		attachedDsFilter = SearchFilter.createFilterFromString(
					"objectclass=jdbcLoadBalancingConfig");
	    if ( configEntry.matchesFilter(attachedDsFilter, null) ) {
		handleConfigUpdate(this.configEntry, checkOnly);
		return;
	    }
	}
	
	SearchFilter jdbcFilter = SearchFilter.createFilterFromString("objectclass=jdbcObjectClassMapping");
	if ( ! configEntry.matchesFilter(jdbcFilter, null) )
	    return;
	JdbcObjectClass aClass =  new JdbcObjectClass(this);
	// A transient metadata failure only logs a warning; the class is still kept, and serverChanged
	// loads its metadata again once the server has started.
	try {
	    aClass.handleConfigUpdate(configEntry, checkOnly);
       } catch (TransientConfigException e) {
                Log.warn(Category.BACKEND, ErrorId.UNDEFINED, "Unable to get SQL metadata from JDBC Server " + server.toString() + " for data view " + this.nickName);
       }

	if (!checkOnly) {
	    if (classes == null) {
		JdbcObjectClass tmpClasses[] = new JdbcObjectClass[1];
		tmpClasses[0] = aClass;
		classes = tmpClasses;
	    }
	    else {
		// The set drops duplicates by JdbcObjectClass equality; the resulting array order is not
		// preserved.
		HashSet<JdbcObjectClass> cl = new HashSet<JdbcObjectClass>();
		for (int i = 0; i < classes.length; i++)
		    cl.add(classes[i]);
		cl.add(aClass);
		classes = cl.toArray(
			new JdbcObjectClass[cl.size()]);
	    }

	    if (computeRetrievableAttributes) {
		retrievable = computeAttributes(retrievable.getExcludedAttributes());
	    }

	    if (computeStorableAttributes) {
		storable = computeAttributes(storable.getExcludedAttributes());
	    }

	    if (computeRetrievableAttributes || computeStorableAttributes) {
		buildFiltrableAttributePolicy();
	    }
	}
    } // end of handleChildAdded()




    public void handleChildRemoved(ConfigEntry childEntry,
                                   boolean checkOnly)
    throws ConfigException {
	ConfigAttribute	attr;
        String                  className;

        if (! checkOnly ) {
            SearchFilter
                attachedDsFilter = SearchFilter.createFilterFromString(
                                        "objectclass=jdbcLoadBalancingConfig");
            // Removing the load-balancing child detaches this view from that server and releases
            // the server entry's dependency on the child.
            if ( childEntry.matchesFilter(attachedDsFilter, null) ) {
		String jdbcServerDn = childEntry.getValue("jdbcServer");
		JdbcServer jServer = 
			this.distributionServer.getJdbcServerByDn(jdbcServerDn);
		jServer.unregisterDataView(this);
		this.server = null;
		jServer.getConfigEntry().unregisterDependency(childEntry);
                return;
            }
        }

        SearchFilter
                serverFilter = SearchFilter.createFilterFromString("objectclass=jdbcDataSource");
	// A data source entry cannot be removed while the static registry still holds a server with
	// its name.
	if (childEntry.matchesFilter(serverFilter, null) ) {
	    String subjectComponents[][] = DN.explode(childEntry.getDN());
	    String sname = subjectComponents[0][1];

	    if (getServerByName(sname) != null) {
	      throw new ConfigException("JDBC server " + childEntry.getDN() + 
					" is still referenced by a data view.");
	    }
        }
	
	
	SearchFilter jdbcFilter = SearchFilter.createFilterFromString("objectclass=jdbcObjectClassMapping");
	if ( ! childEntry.matchesFilter(jdbcFilter, null) )
	    return;
	
	attr = childEntry.getAttribute("cn");
	if ( (attr != null) && ((className = attr.getValue()) != null) ) {
	    // Every mapped class whose name equals the removed entry's cn is dropped.
	    if (classes != null) {
		LinkedList<JdbcObjectClass> remainingClasses = new LinkedList<JdbcObjectClass>();
		for (int i = 0; i < classes.length; i++) {
		    if ( ! classes[i].name.equals(className))
			remainingClasses.add(classes[i]);
		}
		classes = remainingClasses.toArray(new JdbcObjectClass[remainingClasses.size()]);
	    }
	}
	if (checkOnly)
	    return;
	if(computeRetrievableAttributes) {
	    retrievable = computeAttributes(retrievable.getExcludedAttributes());
	}
	if (computeStorableAttributes) {
	    storable = computeAttributes(storable.getExcludedAttributes());
	}
	
	if (computeRetrievableAttributes || computeStorableAttributes) {
	    buildFiltrableAttributePolicy();
	}
    } // end of handleChildRemoved()

    /**
     * Builds the attribute list as the duplicate-free union of all mapped class attributes, then
     * virtual attributes, objectclass and dn; exclusions apply last, so even objectclass or dn can
     * be excluded. classes must be non-null.
     */
    private AttributeRoutingPolicy computeAttributes(String[] excluded) {
	LinkedList<String> attrs = new LinkedList<String>();

	for (int i = 0; i < classes.length; i++) {
	    Iterator iterator = classes[i].getAttibutes().iterator();
	    while (iterator.hasNext()) {
		String attrName = (String)iterator.next();
		if ( ! attrs.contains(attrName))
		    attrs.add(attrName);
	    }
	}

	String virtualAttrs[] = attributeRules.getAllVirtualAttributes();
	for (int i = 0; i < virtualAttrs.length; i++) {
	    attrs.add(virtualAttrs[i]);
	}
	attrs.add("objectclass");
	attrs.add("dn");

	if (excluded != null) {
	    for (int i = 0; i < excluded.length; i++) {
		attrs.remove(excluded[i]);
	    }
	}
	String attrArray[] = new String[attrs.size()];
	return new AttributeRoutingPolicy(attrs.toArray(attrArray), excluded);

    }

    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, boolean psearch,
							      LDAPError errorMessage,
							      DataViewOpContext parentCtx) {

	// Result code 53 is the LDAP unwillingToPerform code.
	if (psearch) {
	    errorMessage.errorMessage = "Persistent search is not supported on JDBC.";
	    errorMessage.errorCode = LDAPResultCode.UNWILLING_TO_PERFORM;
	    return null;
	} else {
	    return getSearchContext(operation, errorMessage, parentCtx);
	}
    }

    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation,
							      LDAPError errorMessage,
							      DataViewOpContext parentCtx) {

	// A compare is served through the search context.
	return getSearchContext(operation, errorMessage, parentCtx);
    }

    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation,
                                              LDAPError errorMessage,
                                              DataViewOpContext parentCtx) {
	// A delete goes through the generic write context.
	return getWriteContext(operation, errorMessage, parentCtx); 
    }

    @Override
    public void updateSchema() {
	super.updateSchema();
	// Without a loaded schema the canonical password attribute keeps its previous value.
	if (this.internalSchema != null) 
	    this.canonicalPasswordAttribute = this.internalSchema.getCanonicalAttributeName(this.passwordAttr);
    }

   @Override
   public void
    initComplete()
	throws ConfigException
    {
	super.initComplete();
	// Unlike handleConfigUpdate, an unknown storage scheme here fails the initialization.
	ConfigAttribute attr = configEntry.getAttribute("passwordStorageScheme");
	if (attr != null) {
	    this.defaultPasswordScheme =
		distributionServer.getPasswordStorageSchemeByName(attr.getValue());
	    if (this.defaultPasswordScheme == null)
		throw new ConfigException("Password storage scheme " +
					  attr.getValue() +
					  " specified in attribute " +
					  "passwordStorageScheme" +
					  " in configuration entry " +
					  this.configEntry.getDN() +
					  " does not exist.");
	}

	ConfigEntry[] children = this.configEntry.getChildEntries();
	// The class array is reset and rebuilt from the current children, so a repeated initComplete
	// does not keep stale mappings; serverChanged then loads their metadata.
	this.classes = null;
	for( int i = 0; i < children.length; i++ )
	    handleChildAdded(children[i], false);
	serverChanged();
    }

    @Override
    public boolean isParentCheckNeeded() {
      // Entries in a JDBC view are not checked for an existing parent.
      return false;
    }

    public int rollbackAddRequest(JdbcDataViewContext ctx, String normalizedDN) {
	LDAPMessage 	deleteMessage = 
		new LDAPMessage(1, new DeleteRequest(normalizedDN));
	LDAPMessage deleteResponse = processDeleteRequest(ctx, deleteMessage);
	return deleteResponse.getDeleteResponse().getResultCode();
    }

    private static void registerServer(JdbcServer server){
	// The static registry is shared by all JDBC views and holds each server at most once, by
	// equals.
	if(JdbcDataView.registeredServer.contains(server))
	    return;
	
	JdbcDataView.registeredServer.add(server);
	return;
    }

    private static void unregisterServer(JdbcServer server) {
	JdbcDataView.registeredServer.remove(server);
    }

    private static JdbcServer getServerByName(String name) {
	for(int i=0; i<JdbcDataView.registeredServer.size(); i++){
	  if( name.equals( ((JdbcServer)JdbcDataView.registeredServer.get(i)).name))
	    return (JdbcServer)JdbcDataView.registeredServer.get(i);
	}
	return null;
    }

    // Maps the original DN through this data view and records the
    // mapping on the client connection.
    @Override
    public void mapAndSetDN(String originalDN, 
                            String sourceDN,
                            ClientConnection clientConnection){
        String mappedDN = mapDN(originalDN, true, false);
        String newDN = (mappedDN!=null?mappedDN:sourceDN);
        clientConnection.setDNMapping( originalDN,  pathString, mappedDN);
    }

    /**
     * Reloads the SQL metadata of the object classes once the
     * JDBC server is started.
     */
    public void serverChanged() {
	// Nothing happens until a server is attached and started; a metadata failure for one class is
	// logged at debug level only and the remaining classes are still initialized.
	if (server == null)
	    return;

	if (server.started()) {
	    if (classes == null)
		    return;

	    for ( int i = 0; i < classes.length; i++ ) {
		try {
		    classes[i].initializeMetaData( false );
		} catch (ConfigException e) {
		    if (Category.EXCEPTION.logsAtDebug())
			Log.debug(Category.EXCEPTION, "", e);
		}
	    }
	}
    }
    /**
     * Writes one SERVER_OP info line: the request as its operation type formats it, the JDBC
     * server of the context's current connection and, when logSqlStatement is set, the SQL text in
     * quotes.
     */
    private void logSQLStatement(String statement, JdbcDataViewContext theContext) {

        ClientOperation op = theContext.clientOperation;
        LDAPMessage requestMessage = theContext.requestMessage;
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            // At most one branch formats the request. A request of any other type logs only the
            // server name and the SQL.
            if (requestMessage.getSearchRequest() != null) {
                SearchOperation.toStringBuffer(op,
                                                requestMessage,
                                                opBuffer.buffer,
                                                distributionServer.logSearchFilter);
            } else if (requestMessage.getDeleteRequest() != null) {
                DeleteOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getAddRequest() != null) {
                AddOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getModifyRequest() != null) {
                ModifyOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getBindRequest() != null) {
                BindOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            } else if (requestMessage.getCompareRequest() != null) {
                CompareOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            }
            opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            if (logSqlStatement) {
                // SQL Statement to be logged
                opBuffer.buffer.append(" sqlStatement=\"");
                opBuffer.buffer.append(statement);
                opBuffer.buffer.append("\"");
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            // The pooled buffer goes back to its pool only after toString has copied the text out.
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Logs one SERVER_OP info line for a bind response. The buffer is taken and filled only when
     * info logging is enabled.
     */
    private static void logBindResponseServerOp(ClientOperation originalOperation,
                                        LDAPMessage ldapResponse,
                                        JdbcDataViewContext theContext
                                       ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            BindResponse response = ldapResponse.getBindResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // prevent NullPointerException when the client connection is not set
            if (originalOperation.clientConnection != null) {
                opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            } else {
                // -1 takes the place of the connection ID when the operation has no client
                // connection.
                opBuffer.buffer.append("-1");
            }
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" BIND RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            // The server name is added only when the context holds a connection.
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    private static void logAddResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            AddResponse response = ldapResponse.getAddResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" ADD RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    private static void logDeleteResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            DeleteResponse response = ldapResponse.getDeleteResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" DELETE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private static void logCompareResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            CompareResponse response = ldapResponse.getCompareResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" COMPARE RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private static void logModifyResponseServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext
           ) {

        if (Category.SERVER_OP.logsAtInfo()) {
            ModifyResponse response = ldapResponse.getModifyResponse();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            opBuffer.buffer.append(originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            opBuffer.buffer.append(originalOperation.operationID);
            opBuffer.buffer.append(" MODIFY RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    public static void logSearchResultDoneServerOp(ClientOperation originalOperation,
            LDAPMessage ldapResponse,
            JdbcDataViewContext theContext, int nbEntries) {

        if (Category.SERVER_OP.logsAtInfo()) {
            SearchResultDone response = ldapResponse.getSearchResultDone();
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            opBuffer.buffer.append("conn=");
            // prevent NullPointerException when originalOperation is not set
            opBuffer.buffer.append(originalOperation == null ? -1 : originalOperation.clientConnection.connectionID);
            opBuffer.buffer.append(" op=");
            // prevent NullPointerException when originalOperation is not set
            opBuffer.buffer.append(originalOperation == null ? -1 : originalOperation.operationID);
            opBuffer.buffer.append(" SEARCH RESPONSE err=");
            opBuffer.buffer.append(response.getResultCode());
            opBuffer.buffer.append(" msg=\"");
            opBuffer.buffer.append(response.getErrorMessage());
            opBuffer.buffer.append("\"");
            opBuffer.buffer.append(" nentries=");
            opBuffer.buffer.append(nbEntries);
            if (theContext.currentConnection != null)  {
                opBuffer.buffer.append(" jdbcServer=" +  theContext.currentConnection.server.name);
            }
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }


    private void logModifyDNServerOperation(ClientOperation op, LDAPMessage requestMessage) {
        if (Category.SERVER_OP.logsAtInfo()) {
            PooledStringBuffer opBuffer = StringBufferPool.getBufferPool().getBuffer();
            // get toString from ModifyDNOperation
            ModifyDNOperation.toStringBuffer(op, requestMessage, opBuffer.buffer);
            // Unlike the other log helpers, this names the view's configured server, not the
            // context's current connection.
            opBuffer.buffer.append(" jdbcServer=" +  server.name);
            Log.info(Category.SERVER_OP, opBuffer.buffer.toString());
            opBuffer.bufferPool.releaseBuffer(opBuffer);
        }
    }

    /**
     * Runs sqlString on the context's current connection with a query timeout of sqlTimeOut
     * seconds. The loop ends only through the break after rs is set or through a throw, so the
     * method never returns null.
     */
    private  JdbcResultSet executeQuery(JdbcDataViewContext theContext, String sqlString) throws Exception {

        int ctry = 1;
        JdbcResultSet rs = null;
        Statement st = null;

        // The statement is logged once, before any attempt, so a retried query is not logged a
        // second time.
        logSQLStatement(sqlString, theContext);
        // At most two attempts. ctry is bumped at the start of each attempt, so the first attempt
        // fails with ctry at 2 and the second with ctry at 3. Only the first failure can lead to a
        // retry.
        while ( ctry <= 2 ) {
            try {
                 ++ctry;
                  JdbcConnection theModifyConnection = theContext.currentConnection;
                  st = theModifyConnection.createStatement();
                  st.setQueryTimeout(sqlTimeOut);
                  rs  = new  JdbcResultSet(st.executeQuery(sqlString));
                  // Activity time is updated only after the query succeeds.
                  theModifyConnection.setLastActivityTime(TimeThread.getTime());
                  break;
             } catch(Exception exception) {
                  // The statement is closed only on failure. On success it stays open because
                  // closing a JDBC Statement also closes the ResultSet wrapped in rs.
                  if (st != null) {
                    try {
                         st.close();
                    } catch (SQLException sqle) { }
                  }

                  if ( exception instanceof SQLException) {
                      // The count in the message is the already incremented ctry, so the first
                      // failure reads "Replay: 2".
                      String errMsg = "Replay: "+ctry+" SQL Exception when executing query: "+exception.getMessage();
                      String cause = "Cause:"+((SQLException) exception).getCause();
                      String sqlState = "SQL State:"+((SQLException) exception).getSQLState();
                      String vendorCode = "Vendor specific exception code:"+((SQLException) exception).getErrorCode();
                      Log.error(Category.PROCESSING, ErrorId.UNDEFINED,  errMsg + " " + cause + " " + sqlState + " " + vendorCode);
                  }

                  // A retry happens only when the connection itself has gone bad. If it is still
                  // valid, the error is taken to come from the query and is thrown at once.
                  if ( theContext.currentConnection.isValid() == false ) {
                        // The broken connection is handed back before a replacement is requested,
                        // so the context never holds both.
                        server.releaseInvalidConnection(theContext.currentConnection);
                        if ( ctry == 2 )  {
                            // Get a new connection for second try
                            JdbcConnection theNewConnection = server.getConnection(distributionServer.connectionPoolTimeout, null);
                            if (theNewConnection == null) {
                                throw new Exception ("Unable to get backend JDBC connection");
                            }
                            // The replacement becomes the context's connection, so the second
                            // attempt, later statements and the response logs all use it and its
                            // server name.
                            theContext.currentConnection = theNewConnection;

                         } else  {
                             throw new Exception("Read operation to the table failed");
                        }
                   } else {
                          throw new Exception("Read operation to the table failed");
                   }
             }
        }
        return rs;
    }

    /**
     * Builds the join condition for table from the columns and values found for dnCondition, then
     * passes it to the overload that does the inserts. Returns null on success. Returns an
     * unwillingToPerform (53) add response when the overload reports an error or anything throws.
     */
    private LDAPMessage insertRows(JdbcDataViewContext  theContext, JdbcObjectClass candidate,
                                   String table, LinkedList<Attribute> theAttrList,
                                   String dnCondition,
                                   JdbcResultInfo jdbcResultInfo) {

        LDAPMessage responseMessage = null;
        // A null table skips all work and returns null, the same as success.
        if (table != null ) {
            try {
                StringBuilder jCondition = new StringBuilder();
                LinkedList<String> joinValueList   = new LinkedList<String>();
                LinkedList<String> joinColumnList = new LinkedList<String>();

                getJoinColumnsAndValues(theContext, candidate , null, table, dnCondition,
                                            joinValueList, joinColumnList);

                // join Condition forms the where clause for the queries.

                if (! joinValueList.isEmpty()) {
                    // joinColumnList and joinValueList are read in step by index, so they must be
                    // the same length. Columns A and B with values v1 and v2 give "A=<escaped v1>
                    // AND B=<escaped v2>".
                    for (int i = 0; i < joinColumnList.size(); i++) {
                        if (i != 0) {
                            jCondition.append(" AND ");
                        }
                        String joinCol   = joinColumnList.get(i) ;
                        String  joinValue = joinValueList.get(i)  ;
                        jCondition.append(joinCol).append("=").append(candidate.escapeColumnValue(joinCol,joinValue,false)) ;
                    }
                }
                // When no join values were found, the condition passed on is the empty string.
                String errorMsg = insertRows(theContext, candidate, table, jCondition.toString(), joinColumnList,
                               joinValueList, theAttrList, 0, jdbcResultInfo) ;

                if (errorMsg != null)  {
                    AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Add to multiple tables failed. " + errorMsg);
                    responseMessage = new LDAPMessage(theContext.clientOperation.messageID, addResponse);
                }
            } catch (Exception e) {
                AddResponse addResponse = new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Add to multiple tables failed. " + e.toString());
                responseMessage = new LDAPMessage(theContext.clientOperation.messageID, addResponse);
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }
        return responseMessage;
    } // insertRows


    /**
     * Checks run only when the writable list is explicit or has exclusions. Otherwise every
     * attribute passes. Returns null when the add may proceed, else an insufficientAccessRights
     * (50) response naming the first attribute refused.
     */
    public ProtocolOp checkAttributeFlow (AddRequest request){
        if( storable != null && (storable.isExplicit() || storable.hasExcluded()) ){
            Attribute[] attrs = request.getAttributeList().getAttributes();
            for(int i=0; i<attrs.length; i++ ){
                // objectclass is always accepted, compared without regard to case.
                if (!attrs[i].getName().equalsIgnoreCase("objectclass") && !storable.isAllowed(attrs[i].getName()))
                  return new AddResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
                                         "The attribute \"" +
                                         attrs[i].getName() +
                                         "\" is not referenced in the writable-attr list" +
                                         " of the data view: " + getName());
            }
            return (null);
        }
        return (null);
    }

    public ProtocolOp checkAttributeFlow (CompareRequest request){
        if( retrievable != null && (retrievable.isExplicit() || retrievable.hasExcluded()) ){
            // The name is lowercased before the check, so both the lookup and the name in the
            // error message are lowercase.
            String attrs = request.getAttributeName().toLowerCase();

            // objectclass is always allowed to be compared.
            if(attrs.equals("objectclass"))
                return(null);

            if (!retrievable.isAllowed(attrs)) {
                return new CompareResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
                                           "The attribute \"" +
                                           attrs +
                                           "\" is not referenced in the viewable-attr attributes list" +
                                           " of the data view: " + getName());
            }
            return (null);
        }
        return (null);
    }

    public ProtocolOp checkAttributeFlow (ModifyRequest request){
        if ( storable != null && (storable.isExplicit() || storable.hasExcluded())) {
            Modification[] mods = request.getModifications();
            for(int i=0; i< mods.length; i++) {

                // objectclass modifications skip both the mapping check and the writable check.
                if(!mods[i].getAttribute().getName().equalsIgnoreCase("objectclass")) {
                    // if no JDBC attribute is found in any class return an error, else continue.
                    if (classes != null && classes.length > 0) {
                        JdbcAttribute jAttr = null;
                                // The first class that maps the attribute ends the search.
                                for (JdbcObjectClass oc : classes) {
                                        jAttr = oc.getAttribute(mods[i].getAttribute().getName());
                                        if (jAttr != null)
                                                break;
                                }

                        if (jAttr == null) {
                            int modType = mods[i].getModificationType();
                            // LDAP modification type 0 is add and 2 is replace. Adding or
                            // replacing an unmapped attribute is an objectClassViolation (65),
                            // while delete and any other type gives noSuchAttribute (16).
                            if (modType == Modification.MOD_TYPE_ADD || modType == Modification.MOD_TYPE_REPLACE) {
                                return (new ModifyResponse(LDAPResultCode.OBJECT_CLASS_VIOLATION));
                            } else {
                                return (new ModifyResponse(LDAPResultCode.NO_SUCH_ATTRIBUTE));
                            }
                        }
                    }
                    if (!storable.isAllowed(mods[i].getAttribute().getName())) {
                        return new ModifyResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS,
                                                  "The attribute \"" +
                                                  mods[i].getAttribute().getName() +
                                                  "\" is not referenced in the writable-attr list" +
                                                  " of the data view: " + getName());
                    }
                }
            }
            return (null);
        }
        return (null);
    }


    public boolean isServerInitialized() {
        // True only when a server is attached and has started.
        return (server != null && server.started) ? true : false;
    }

    String getAnyRegisteredTableName() {
        if (classes != null && classes.length > 0) {
            // Only the first class is used. Returns null when no class is defined.
            return(classes[0].primaryTableName);
        } else {
            return (null);
        }
    }
}
