package com.sun.management.services.audit;

import com.sun.management.services.authentication.UserRolePrincipal;
import com.sun.management.services.authorization.AuthorizationServiceFactory;
import com.sun.management.services.common.Debug;
import com.sun.management.services.logging.ConsoleLogService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.Principal;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * The logauditsession class implements a session using
 * the Logging subsystem for management console auditing.
 */

public class LogAuditSession implements ConsoleAuditSession {

    private final static String UNKNOWN = "unknown";
    private final static String HEADER = "console_audit_event";
    private final static String SUCCESS = "succeeded";
    private final static String FAILURE = "failed";
    private final static String SEPARATOR = " : ";

    private final static String RESOURCE_BUNDLE =
	"com.sun.management.services.audit.resources.Resources";

    private final static String AUDIT_TYPE_LOG = "Log";
    private final static String AUDIT_TYPE_NONE = "None";

    // audit id counter base
    private static long auditbase = System.currentTimeMillis();

    private String audittype = null;
    private Logger auditlog = null;
    private ResourceBundle auditprb = null;
    private String auditid = null;
    private String prefix = null;
    private String username = null;
    private String rolename = null;
    private String hostname = null;
    private int portnum = 0;
    private boolean auditon = false;

    /**
     * Constructor for <code>LogAuditSession<code>object that takes no incoming
     * parameters and starts an AuditSession
     *
     */
    public LogAuditSession() {
        this(AUDIT_TYPE_LOG);
    }

    /**
     * Constructor for <code>LogAuditSession<code>object that takes string that
     * is used to identify the type of logging session to be created. A Logging 
     * Session is, itself, an AuditSession. *
     * @param type   name used to identify this audit event type 
     */
    public LogAuditSession(String type) {
	// A null type becomes "None". Any type other than "Log" sends records to the debug trace
	// instead of the logger.
	audittype = type;
	if (type == null) {
	    audittype = AUDIT_TYPE_NONE;
	}

	auditon = true;
	auditid = getNextAuditId();
	// The bundle may be null if it cannot be loaded; lookups then fall back to the key text
	// itself.
	auditprb = getResourceBundle(null);
	prefix = "Audit(" + audittype + "): ";

	auditlog = ConsoleLogService.getConsoleLogger();

	// check if auditing cannot be done for this session
	if (auditlog == null) {
	    // Auditing stays on only when a logger is available; when it is off, getSessionId() and
	    // exportSession() return null and setIdentity() does nothing.
	    auditon = false;
	    Debug.trace1(prefix + "logging subsytem unavailable");
	}
    }

    /**
     * This method is the API used to obtain a the platform level handle
     * for the logging subsystem
     * @return a reference to this currently active logging handler object.
     */

    public Object getPlatformAuditSession()
	throws ConsoleAuditException
    {
	return auditlog;
    }

    /**
     * This method is the API used to obtain a the SessionId for this
     * logging session
     * @return a String representing this Audit Session Id.
     */

    public String getSessionId()
	throws ConsoleAuditException
    {
	String sessionID = null;
	if (auditon) {
	    sessionID = auditid;
	}
	return sessionID;
    }

    /**
     * This method is the API is used to determine if an Audit Session
     * is currently active.
     * @return a boolean representing whether a LogAudit Session is active.
     */
    public boolean isAuditOn() {
	return auditon;
    }


    /**
     * This method is the API that converts the session's audit info
     * into an array of UTF-8 bytes and returns this data
     * @return <code>null</code> if auditing is off or the conversion fails.
     */
    public byte[] exportSession()
	throws ConsoleAuditException
    {
	byte[] es = null;

	if (auditon) {
	    String auditInfo = getAuditInfo();
	    try {
	        // Every Java platform must support UTF-8, so this conversion is not expected to fail.
	        es = auditInfo.getBytes("UTF-8");
	    } catch (Exception e) {
	    }
	}

	return es;
    }


    /**
     * This method is the API used to set the identity of the
     * user accessing Audit Session. Thid function also Obtains from 
     * Subject, the user (and possibly role) name as well as client
     * host and port.
     * @param subject reflects the user attempting to authenticate, and hostname
     * and port of the clientt accessing the auditsession
     */
    public void setIdentity(Subject subject, String host, int port) {
	if (!auditon) {
	    return;
	}

	String user = null;
	String role = null;

	// A UserRolePrincipal supplies separate user and role names; any other principal's name
	// becomes the user with no role.
	Principal pr = AuthorizationServiceFactory.getPrincipal(subject, null);
	if (pr != null) {
            user = pr.getName();
            if (pr instanceof UserRolePrincipal) {
                UserRolePrincipal urp = (UserRolePrincipal)pr;
                user = urp.getUserName();
                role = urp.getRoleName();
            }
        }

	// The four identity fields change together under the lock, so getUserName() never pairs a user
	// from one call with a role from another.
	synchronized (this) {
	    username = user;
	    rolename = role;
	    hostname = host;
	    portnum = port;
	}

	Debug.trace3(prefix + "set identity: " + getAuditInfo());
    }

    /**
     * This method is the API used to construct one of the supported
     * audit events using an incoming event type name.
     * @param eventType reflects one of the supported types of audit events:
     * LoginAuditEvent, LogoutAuditEvent, RoleLoginAuditEvent, or AuthorizationAuditEvent
     */
    public ConsoleAuditEvent getAuditEvent(String eventType)
	throws ConsoleAuditException
    {
	Class cl = getAuditEventClass(eventType);
	ConsoleAuditEvent event =null;

	try {
	    // The implementation must declare a public constructor whose parameter type is exactly
	    // ConsoleAuditSession, because getConstructor matches declared types.
	    Class[] paramTypes = new Class[] { ConsoleAuditSession.class };
            Object[] paramList = new Object[] { this };
	    Constructor ctr = cl.getConstructor(paramTypes);
	    event = (ConsoleAuditEvent)ctr.newInstance(paramList);
	    return event;
	} catch (InvocationTargetException ix) {
            // The constructor's own exception is unwrapped so the reported message names the real
            // cause.
            Throwable ax = ix.getTargetException();
	    Debug.trace1(prefix + "new event constructor error: " + ax.getMessage());
	    throw new ConsoleAuditException("audit_err_06", eventType, ax.getMessage());
	} catch (Exception ex) {
	    Debug.trace1(prefix + "new event unexpected error: " + ex.getMessage());
	    throw new ConsoleAuditException("audit_err_06", eventType, ex.getMessage());
	}
    }

    /**
     * This method is the API used to accept a security label
     * @param label reflects the security label.
     */
    public void setLabel(String label)
	throws ConsoleAuditException
    {
	Debug.trace1(prefix + "wrote a security label!");
    }

    /**
     * This method is the API used to obtain a userName for the audit session
     * @return a String identifying the user accessing the management console.
     */
    public String getUserName() {
	String user;
	String role;

	synchronized (this) {
	    user = username;
	    role = rolename;
	}

	// Role "admin" with user "u1" gives "admin(u1)". Without a user the result is "unknown", even
	// if a role is set.
	if (user != null) {
	    if (role != null) {
		user = role + '(' + user + ')';
	    }
	} else {
	    user = UNKNOWN;
	}

	return user;
    }

    /**
     * This method is the API used to clean up a session and close connections
     * and release allocated resources.
     */
    public void dispose() {
	Debug.trace3(prefix + "clean up session " + auditid);
    }

    /**
     * This method is called by the audit event objects to write
     * an audit event to the configured log service. It handles
     * all the necesary formatting and creates an audit trail entry
     * for inclusion into the log file
     *
     * @param type the Audit Event Type to be logged
     * @param msg content to be appended to the audit record
     * @param status of this audit event: success or fail
     */
    public void putEvent(String type, String msg, int status) {
	// Layout: header : id : type status : user : msg. For example "console_audit_event : 12345 :
	// logout succeeded : admin(u1) : " uses the key text as the header when no resource is found.
	// The trailing separator is kept when msg is null.
	StringBuffer sb = new StringBuffer(256);

	sb.append(getLocalizedResource(HEADER));
	sb.append(SEPARATOR);
	sb.append(auditid);
	sb.append(SEPARATOR);
	if (type == null) {
	    sb.append(UNKNOWN);
	} else {
	    sb.append(type);
	}
	sb.append(' ');
	// Only 0 counts as success; every other value, negative ones included, is recorded as failed.
	if (status == 0) {
	    sb.append(getLocalizedResource(SUCCESS));
	} else {
	    sb.append(getLocalizedResource(FAILURE));
	}
	sb.append(SEPARATOR);
	sb.append(getUserName());
	sb.append(SEPARATOR);
	if (msg != null) {
	    sb.append(msg);
	}

	String auditRecord = sb.toString();

	// regardless of the audittype, we emit an audit event.
	if (audittype.equals(AUDIT_TYPE_LOG)) {
	    auditlog.log(Level.INFO, auditRecord);
	} else {
	    // otherwise dump to trace1
	    Debug.trace1(prefix + auditRecord);
	}
    }

    /**
     * This method is called by authorization event to create a
     * localized message given a resource key
     * and a set of input arguments.
     * @param key The resource key of the message pattern
     * @param args A set of input arguments to the authorization object
     * @return the formatted message, or "null" if the key is null
     */
    String getLocalizedMessage(String key, String[] args) {
	String msg = null;

	if (key != null) {
	    // A key missing from the bundle is used as the pattern itself, so the arguments still fill
	    // any {n} it contains.
	    msg = MessageFormat.format(getLocalizedResource(key), args);
	} else {
	    msg = "null";
	}

	return msg;
    }

    /**
     * This method is a function to generate the next AuditId 
     * @return a String which contains a unique identifier for this audit session
     */
    private String getNextAuditId() {
	long lval = 0;
	// The counter is static and shared by all sessions, so the lock is a class object rather than
	// this instance. If the counter starts at 1000, successive sessions get "1000", "1001", ...
	synchronized(getClass()) {
	    lval = auditbase++;
	}
	return Long.toString(lval);
    }

    /**
     * EVENT_TABLE_IF and EVENT_TABLE_IMPL are parallel arrays: the interface at index i maps to
     * the implementation at the same index, so an added event needs entries at the same position
     * in both.
     */
    private final static String[] EVENT_TABLE_IF = {
	"com.sun.management.services.audit.ConsoleAuditEvent_Login",
	"com.sun.management.services.audit.ConsoleAuditEvent_Logout",
	"com.sun.management.services.audit.ConsoleAuditEvent_RoleLogin",
	"com.sun.management.services.audit.ConsoleAuditEvent_Authorization" 
    };

    private final static String[] EVENT_TABLE_IMPL = {
	"com.sun.management.services.audit.LogAuditEvent_Login",
	"com.sun.management.services.audit.LogAuditEvent_Logout",
	"com.sun.management.services.audit.LogAuditEvent_RoleLogin",
	"com.sun.management.services.audit.LogAuditEvent_Authorization" 
    };

    private Class getAuditEventClass(String eventType)
	throws ConsoleAuditException
    {
	String implName = null;

	if (eventType != null) {
            for (int i = 0; i < EVENT_TABLE_IF.length; i++) {
                // The match is exact and case-sensitive on the fully qualified interface name.
                if (eventType.equals(EVENT_TABLE_IF[i])) {
		    implName = EVENT_TABLE_IMPL[i];
		    break;
                }
            }
	}

 	if (implName == null) {
	    String eventName = (eventType == null) ? "null" : eventType;
	    Debug.trace1(prefix + "unsupported event: " + eventName);
	    throw new ConsoleAuditException("audit_err_07", eventName);
	}

	Class cl = null;
	try {
	    cl = Class.forName(implName);
	    return cl;
	} catch (Exception e) {
	    Debug.trace1(prefix + "event class not found: " + implName);
	    throw new ConsoleAuditException("audit_err_08", implName);
	}
    }

    /**
     * This method is a function to obtain a resource string
     * see getResourceBundle().
     * @param key A resource key being localized
     * @return the key itself if the resource is not found
     */
    private String getLocalizedResource(String key) {
	String ptrn = null;
	try {
	    // A missing key or a null bundle both end up here, and the key text is returned instead.
	    ptrn = auditprb.getString(key);
	}
	catch(Exception e) {
	    ptrn = key;
	}
	return ptrn;
    }

    private ResourceBundle getResourceBundle(Locale loc) {
	ResourceBundle prb = null;

	if (loc == null) {
	    loc = Locale.getDefault();
	}

	ClassLoader cl = getResourceClassLoader();

	try {
	    // With no class loader, the two-argument getBundle is used and finds the bundle through
	    // the caller's loader.
	    if (cl == null) {
		prb = ResourceBundle.getBundle(RESOURCE_BUNDLE, loc);
	    } else {
		prb = ResourceBundle.getBundle(RESOURCE_BUNDLE, loc, cl);
	    }
	} catch(Exception e) {
	    Debug.trace1(prefix + "error getting resources: " + e.getMessage());
        }

	return prb;
    }

    private ClassLoader getResourceClassLoader() {
	ClassLoader cl = null;

	try {
	    cl = getClass().getClassLoader();
	} catch(Exception ex) {
	    cl = ClassLoader.getSystemClassLoader();
	}

	return cl;
    }

    private String getAuditInfo() {
	StringBuffer sb = new StringBuffer(128);
	sb.append(auditid);
	sb.append(SEPARATOR);
	sb.append(getUserName());
	sb.append(SEPARATOR);
	// With no identity set, id 12345 gives "12345 : unknown : unknown : unknown". A port of zero
	// or less is reported as unknown.
	if (hostname != null) {
	     sb.append(hostname);
	} else {
	     sb.append(UNKNOWN);
	}
	sb.append(SEPARATOR);
	if (portnum > 0) {
	     sb.append(portnum);
	} else {
	     sb.append(UNKNOWN);
	}
	return sb.toString();
    }

}
