/*
 * Hands out per-session client handles: a raw data request handle taken from the SSO token's
 * principal, and service, task, task-request, object-group and task-request-log handles built on
 * top of it. Each getter first checks its own static Hashtable keyed by session id, and on a miss
 * it builds the handle and caches it. It returns null when the raw handle or the construction
 * fails and caches nothing, so a later call tries again. cleanUp closes and removes every handle
 * of a session. The caches and the i18n resource are static, so all sessions share them through
 * the single instance.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authentication.SMLegacyPrincipal;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.group.SMObjectGroup;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.task.SMTask;
import com.sun.symon.base.client.task.SMTaskRequest;
import com.sun.symon.base.client.task.SMTaskRequestLog;
import com.sun.web.ui.common.CCI18N;

import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates the SunMC handles on demand from the principal
 * of the request's SSO token and caches them per session id.
 *
 */
public class SCMHandle implements SCMConsoleConstant {


    /**
     * Single shared instance; the private constructor prevents others, and all state is static
     * anyway.
     */
    private static SCMHandle instance_ = new SCMHandle() ;

    // store SunMC handle in key value pair with session id
    private static Hashtable rawRequestHash = new Hashtable();
    private static Hashtable scmServiceHash = new Hashtable();
    private static Hashtable scmTaskHash = new Hashtable();
    private static Hashtable scmGroupHash = new Hashtable();
    private static Hashtable scmTaskRequestHash = new Hashtable();

    private static Hashtable scmTaskRequestLogHash = new Hashtable();
    // lock objects
    private static Object lock1 = new Object();
    private static Object lock2 = new Object();

    private static CCI18N resource = null;

    private SCMHandle() {}

    public static SCMHandle getInstance() {
       return instance_;
    }

    /**
     * session must be non-null, because Hashtable.get throws NullPointerException on a null key;
     * the same holds for every method here.
     */
    public SMRawDataRequest getSunMCHandle(RequestContext rc, String session) {

	SMRawDataRequest ret = null;

        if (rawRequestHash.get(session) != null) {
            return (SMRawDataRequest) rawRequestHash.get(session);
        }

	Log.log(" init handle ....");
	HttpServletRequest req = null;
	// Without a request context there is no request to read the SSO token from, so null is
	// returned and nothing is cached.
	if (rc != null) {
	    req = rc.getRequest();
	} else {
	    return null;
	}

	try {
	    SSOToken ssoToken = SSOTokenManager.getInstance().createSSOToken(req);
	    Set s = ssoToken.getSubject().getPrincipals(SMLegacyPrincipal.class);
	    Object[] o = s.toArray();
	    // Only the first SMLegacyPrincipal is used; with several, whichever the Set's toArray
	    // lists first wins.
	    if (o !=null && o.length > 0) {
		SMLegacyPrincipal p1 = (SMLegacyPrincipal)o[0];
		ret =  p1.getHandle();
	    } else {
		Log.log("SCMHandle: Empty Principal list");
	    }
	    if (ret == null) {
		Log.log(" ===== failed to get SunMC handle ===");
	    }
	} catch (Exception e) {
	    // Any failure while reading the token is logged and leaves ret null, so the caller gets
	    // null instead of an exception.
	    Log.log("exception occurred while obtaining SunMC handle" +
		    e.getStackTrace());
	}

        Log.log("**** Session ID " + session + (ret == null));

        // Hashtable rejects null values
        if (ret != null) {
            rawRequestHash.put(session, ret);
        }

	return ret;

    }

    public SCMService getSMCServiceHandle(RequestContext rc, String session) {

    	// Runs before the cache check, so the shared i18n resource is built on the first service
    	// lookup even if that lookup then fails.
    	initCCI18NResource(rc);

	SCMService ret = null;

    	if (scmServiceHash.get(session) != null) {
    		return (SCMService)scmServiceHash.get(session);
    	}

	// Derived handles reuse the session's cached raw handle, so all of them share one raw handle
	// per session.
	SMRawDataRequest raw = getSunMCHandle(rc, session);
	if (raw == null) {
	    Log.log("Handle is null");
	    return null;
	}

	try {
	    SCMService scm = new SCMService(raw);
	    scmServiceHash.put(session, scm);
            ret = scm;
	} catch (Exception e) {
	    Log.log("Error initiating SCMService " + e.getMessage());
	}

        return ret;
    }

    public SMTask getTaskHandle(RequestContext rc, String session) {

	SMTask ret = null;

    	if (scmTaskHash.get(session) != null) {
		return (SMTask)scmTaskHash.get(session);
    	}

	SMRawDataRequest raw = getSunMCHandle(rc, session);
	if (raw == null) {
	    Log.log("Null handle");
	    return null;
	}

	try {
	    SMTask scm = new SMTask(raw, true);

	    scmTaskHash.put(session, scm);
        ret = scm;
	} catch (Exception e) {
	    Log.log("Error initiating SCMService " + e.getMessage());
	}

        return ret;
    }

    public SMTaskRequest getTaskRequestHandle (RequestContext rc, String session){

        SMTaskRequest ret = null;

    	if (scmTaskRequestHash.get(session) != null) {
		return (SMTaskRequest)scmTaskRequestHash.get(session);
    	}

	SMRawDataRequest raw = getSunMCHandle(rc, session);
	if (raw == null) {
	    Log.log("raw handle is null");
	    return null;
	}

	try {
	    SMTaskRequest scm = new SMTaskRequest (raw, true);
	    scmTaskRequestHash.put(session, scm);
        ret = scm;
	} catch (Exception e) {
	    Log.log("Error initiating SCMService " + e.getMessage());
	}

        return ret;
    }


    public SMObjectGroup getGroupHandle(RequestContext rc, String session) {

	SMObjectGroup ret = null;

    	if (scmGroupHash.get(session) != null) {
		return (SMObjectGroup)scmGroupHash.get(session);
    	}

	SMRawDataRequest raw = getSunMCHandle(rc, session);
	if (raw == null) {
	    Log.log("raw handle is null.. ");
	    return null;
	}

	try {
	    SMObjectGroup g = new SMObjectGroup(raw, true);
	    scmGroupHash.put(session, g);
        ret = g;
	} catch (Exception e) {
	    Log.log("Error initiating SCMService " + e.getMessage());
	}

        return ret;
    }

    public SMTaskRequestLog getTaskRequestLogHandle( RequestContext rc, String session) {

	SMTaskRequestLog ret = null;

    	if (scmTaskRequestLogHash.get(session) != null) {
    		return (SMTaskRequestLog)(scmTaskRequestLogHash.get(session));
    	}

	SMRawDataRequest raw = getSunMCHandle(rc, session);
	if (raw == null) {
	    Log.log("null handle..");
	    return null;
	}

	try {
	    SMTaskRequestLog t = new SMTaskRequestLog(raw);
	    scmTaskRequestLogHash.put(session, t);
            ret = t;
	} catch (Exception e) {
	    Log.log("Error initiating SCMService " + e.getMessage());
        }

        return ret;
    }

    public void initCCI18NResource (RequestContext rc) {
        // Built once from the first request context that reaches here and then reused for every
        // session; later calls with other contexts leave it unchanged.
        if (resource == null) {
                resource = new CCI18N(rc,
                                      "com.sun.web.admin.scm.common.Resources");
        }
    }

    public static String getI18nMsg(String messageName) {
        // Falls back to the key itself until initCCI18NResource has run; for example
        // getI18nMsg("x") returns "x" before the first getSMCServiceHandle call.
        String message = messageName;
        if (resource != null) {
            message = resource.getMessage(messageName);
        }
        return message;
    }

    /**
     * Each handle is closed and then removed, and the service handle is closed before the raw
     * handle it was built from is disconnected. Failures from close and disconnect are swallowed
     * so that removal still happens. A session with no entries is left untouched.
     */
    public static void cleanUp (String session) {

    	// clean up the handles corresponding to this session

    	if (scmServiceHash.get(session) != null) {

		SCMService scm = (SCMService)scmServiceHash.get(session);
	    try {
	    	scm.close();
	    } catch (Exception e) {}

		scmServiceHash.remove(session);
    	}

    	if (rawRequestHash.get(session) != null) {

	    SMRawDataRequest raw =
		(SMRawDataRequest)rawRequestHash.get(session);
	    try {
                raw.disconnect();
	    } catch (Exception e) {}

            rawRequestHash.remove(session);
	}

    	if (scmTaskHash.get(session) != null) {

		SMTask task = (SMTask) scmTaskHash.get(session);
	    try {
            task.close();
        } catch (Exception e) {}

	    scmTaskHash.remove(session);
    	}

    	if (scmTaskRequestHash.get(session) != null) {

		SMTaskRequest taskrequest = (SMTaskRequest)scmTaskRequestHash.get(session);
	    try {
            taskrequest.close();
        } catch (Exception e) {}

            scmTaskRequestHash.remove(session);
    	}

    	if (scmGroupHash.get(session) != null) {

		SMObjectGroup og = (SMObjectGroup) scmGroupHash.get(session);
	    try {
            og.close();
        } catch (Exception e) {}
        scmGroupHash.remove(session);
    	}

    	if (scmTaskRequestLogHash.get(session) != null) {

		SMTaskRequestLog trl = (SMTaskRequestLog) scmTaskRequestLogHash.get(session);
	    try {
            trl.close();
        } catch (Exception e) {}
        scmTaskRequestLogHash.remove(session);
    	}
    }

    /**
     * Returns a new four-element array on each call, so callers may modify it without affecting
     * later calls.
     */
    public String[] getAllServiceElement () {
	return new String[] {"ftp", "telnet", "http", "webservice"};
    }

    public String[] getAllHosts () {
	return new String[] {"alpha.example", "bravo.example", "charlie.example", "delta.example"};
    }


}
