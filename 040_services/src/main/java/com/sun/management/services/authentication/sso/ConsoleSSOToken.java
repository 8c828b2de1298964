package com.sun.management.services.authentication.sso;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenID;
import com.meltatra.sso.SSOTokenListener;
import com.sun.management.services.common.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;
import java.util.Calendar;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 *  Initial implementation of an SSO Token for the console.
 *  Some of the methods only return fixed values.
 */
public final class ConsoleSSOToken implements SSOToken {

    HttpServletRequest request = null;
    HttpSession session = null;
    Subject subject = null;
    ConsoleSSOTokenID tokenID = null;

    /**
     * Despite the name, this is the last-use time. Every call to setLastUseTime moves it forward.
     */
    long activationTime = 0;
    /**
     * 10000 ms is 10 seconds of allowed idle time.
     */
    long maxIdleTime = 10000;
    /**
     * 500000 ms is 500 seconds. It is only reported by getMaxSessionTime.
     */
    long maxSessionTime = 500000;

    Vector listeners = null;

    /**
     * Creates a new <code>SSOToken</code> (<i>Console</i> implementation).
     * @param request HttpServletRequest
     * @param subject Subject associated with the user whose information will be
     * queried.
     * @param tokenID Within this implementation qualified SSOToken ID will be
     * used to identify a token instead of using a single session ID.
     */

    public ConsoleSSOToken(HttpServletRequest request,
            Subject subject,
            ConsoleSSOTokenID tokenID) {

        this.request = request;
        // Resolves the same console session the provider caches this token in.
        this.session = ConsoleSSOProvider.getConsoleSession(request);
        this.tokenID = tokenID;
        this.subject = subject;

        // Starts the idle clock at creation.
        this.setLastUseTime();

        // Listeners are collected here; this class does not notify them.
        listeners = new Vector();
    }

    /**
     * Returns the subject associated with the token.
     * @return a subject associated with the token.
     * @exception SSOException if no subject is associated with the token.
     */

    public Subject getSubject()
            throws SSOException {

        if (subject == null) {
            Debug.trace2("No subject found");
            throw new SSOException("no_subject_found");
        }

        this.setLastUseTime();
        return subject;
    }

    public Principal getPrincipal()
            throws SSOException {

        if (subject == null)
            throw new SSOException("no_subject_found");

        this.setLastUseTime();

        Object prin = null;

        // Only the first principal is returned. Which one that is depends on the iteration order
        // of the Subject's principal set.
        Object  [] auxArray = subject.getPrincipals().toArray();

        if ((auxArray == null) || (auxArray.length == 0)) {
            Debug.trace2("No principal found");
            throw new SSOException("no_principal_found");
        }

        return (Principal) auxArray[0];
    }

    public String getAuthType () throws SSOException {
        this.setLastUseTime();
        return null;
    }

    public int getAuthLevel()
            throws SSOException {

        this.setLastUseTime();
        return 0;
    }

    public InetAddress getIPAddress()
            throws SSOException {

        this.setLastUseTime();

        try {
            // getRemoteHost may return a host name or an address literal. A name can need a lookup
            // here, and a failed lookup becomes an SSOException.
            return InetAddress.getByName(request.getRemoteHost());

        } catch (UnknownHostException ube) {

            throw new SSOException(ube.getMessage());
        }
    }

    /**
     * Returns the hostname from which the <code>SSOToken</code> was issued;
     * this implementation always returns "localhost".
     * @return the hostname from which the <code>SSOToken</code> was issued
     */

    public String getHostName()
            throws SSOException {

        this.setLastUseTime();
        return "localhost";
    }

    /**
     * Returns the maximum time before which a given <code>SSOToken</code> expires.
     * @return the maximum time before which a given <code>SSOToken</code> expires
     * in <i>milli secs</i>.
     */

    public long getMaxSessionTime()
            throws SSOException {

        this.setLastUseTime();

        return maxSessionTime;
    }

    /**
     * Returns the <i>time</i> in milliseconds the given <code>SSOToken</code> has
     * been idle. The idle time is defined as the elapsed time between the
     * <i>current time</i> and the time of last use of the token.
     * @return Idle time in milli secs
     */

    public long getIdleTime()
            throws SSOException {

        // Unlike the other getters, this does not refresh the last-use time, so reading it does
        // not reset the clock. Example: last use at 1000 ms and now 12500 ms gives 11500 ms, which
        // exceeds the default 10000.
        return (Calendar.getInstance().getTimeInMillis() - activationTime);
    }

    /**
     * This constraint will be used to check the validity of the idle time of the
     * SSO Token.
     * @return Idle time constraint in <code>SSOToken</code> in milli secs.
     */

    public long getMaxIdleTime()
            throws SSOException {

        this.setLastUseTime();
        return maxIdleTime;
    }

    public SSOTokenID getTokenID() {

        this.setLastUseTime();
        return tokenID;
    }

    /**
     * Values are discarded, and getProperty always throws, so properties set here cannot be read
     * back.
     */
    public void setProperty(String name, String value)
            throws SSOException {
    }

    public String getProperty(String name)
            throws SSOException {

        throw new SSOException("not_supported");
    }

    public void addSSOTokenListener(SSOTokenListener listener)
            throws SSOException {

        listeners.add(listener);
        this.setLastUseTime();
    }

    private void setLastUseTime() {

        // Wall-clock time, so a change of the system clock shifts the computed idle time.
        activationTime = Calendar.getInstance().getTimeInMillis();
    }
}
