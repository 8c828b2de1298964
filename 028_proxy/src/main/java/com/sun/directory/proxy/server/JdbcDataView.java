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

public class JdbcDataView extends DataView implements ConfigChangeListener,
	ConfigChildChangeListener {

    private static final LinkedList registeredServer = new LinkedList();
    public static final String ATTR_SERVER_POOL = "dataSourcePool";
    public static final String DEFAULT_SERVER_POOL = "REQUIRED";

    public static final String ATTR_JDBC_SERVER = "jdbcServer";
    public static final String DEFAULT_JDBC_SERVER = "REQUIRED";

    JdbcServer server;
    
    JdbcObjectClass[] classes;

    public static final String ATTR_PASSWORD = "passwordAttribute";//has only 1 value!
    public static final String DEFAULT_ATTR_PASSWORD = "userPassword";

    public static final String ATTR_PASSWORD_STORAGE_SCHEME = "passwordStorageScheme";
    public static final String DEFAULT_ATTR_PASSWORD_STORAGE_SCHEME = null;
    
    public static final String ATTR_SQL_QUERY_TIMEOUT = "sqlQueryTimeOutInSec";

    public static final String JDBC_ATTR_DATE_FORMAT =  "jdbcAttrDateFormat";
    public static final String DEFAULT_JDBC_ATTR_DATE_FORMAT = "yyyy-MM-dd";
    public static final String JDBC_ATTR_TIMESTAMP_FORMAT =  "jdbcAttrTimestampFormat";
    public static final String DEFAULT_JDBC_ATTR_TIMESTAMP_FORMAT = "yyyy-MM-dd hh:mm:ss";
    public static final String JDBC_ATTR_TIME_FORMAT = "jdbcAttrTimeFormat";
    public static final String DEFAULT_JDBC_ATTR_TIME_FORMAT = "hh:mm:ss";

    private SearchResultEntry glueTopEntry;

    PasswordStorageSchemePlugin defaultPasswordScheme;

    
    String [] objectClassAsArray = new String[1];
    {
	objectClassAsArray[0]="objectclass";
    }
    
    String jdbcAttrDateFormat;
    SimpleDateFormat jdbcAttrDateFormatter;
    String jdbcAttrTimestampFormat;
    SimpleDateFormat jdbcAttrTimestampFormatter;
    String jdbcAttrTimeFormat;
    SimpleDateFormat jdbcAttrTimeFormatter;
    
    SimpleDateFormat jdbcEscapeDateFormatter = new SimpleDateFormat ("yyyy-MM-dd");
    SimpleDateFormat jdbcEscapeTimestampFormatter = new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat jdbcEscapeTimeFormatter = new SimpleDateFormat ("hh:mm:ss");


    String passwordAttr;
    String canonicalPasswordAttribute;
	
    // set to true when metadata for tables has been read
    // from the database.
    
    boolean metadataAvailable = false;

    
    public static final String ATTR_LOG_SQL = "logSqlStatement";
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
	errorMessage.errorCode=53;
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
		    messageID,new BindResponse(32,errorBuffer.toString()));
		logBindResponseServerOp(originalOperation,response,theContext);
		return response;
	    }
	}
	theContext.requestMessage=requestMessage;

	// binding as the internal base DN is refused
	if (requestMessage.getBindRequest().getNormalizedBindDN().
	    equals(fullyNormalizedInternalBaseDN)) {
	    LDAPMessage response = new LDAPMessage(messageID,
		new BindResponse(49,""));
	    logBindResponseServerOp(originalOperation,response,theContext);
	    return response;
	}

	// With no password attribute configured, no bind can succeed, so every bind is refused with
	// 49.
	if (passwordAttr == null ) {
	    LDAPMessage response = new LDAPMessage(messageID,
		new BindResponse(49,null));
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
		    new BindResponse(32,null));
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
                    new BindResponse(0,null));

                logBindResponseServerOp(originalOperation,response,theContext);
		return response;
            } else {
		//password comparison failed
		LDAPMessage response = new LDAPMessage(messageID,
		    new BindResponse(49,null));
		logBindResponseServerOp(originalOperation,response,theContext);
		return response;
	    }
	} else {
            //bind failed
	    LDAPMessage response = new LDAPMessage(messageID,
                new BindResponse(49,null));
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
            errorMessage.errorCode = 52;
            return null;
        }

	if (server != null && server.started) {
	    // Only write contexts check readOnly; getSearchContext accepts the same server.
	    if (server.readOnly()) {
		errorMessage.errorMessage="Unable to retrieve a r/w JDBC connection (server is read-only).";
		errorMessage.errorCode = 52;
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
		errorMessage.errorCode = 52;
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
	    errorMessage.errorCode=52;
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
            errorMessage.errorCode = 52;
            return null;
        }

        if (server != null && server.started) {
            JdbcConnection theConnection =
                server.getConnection(
                    distributionServer.connectionPoolTimeout, null);
            if (theConnection == null) {
                errorMessage.errorMessage =
                    "Unable to retrieve a backend JDBC connection.";
                errorMessage.errorCode = 52;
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
            errorMessage.errorCode=52;
        }
        return null;
    }

}
