/*
 * An abstract UI model for a directory host. It wraps a BasicHostBean and forwards hostname,
 * ports, the SSL option and credentials to it, and the hostname and port setters run the inherited
 * validity check before writing. Validation adds a DNS-resolvability check and an LDAP bind test
 * of the credentials, and both report warnings into a ValidityInfoList instead of throwing. The
 * model also keeps state the bean does not hold: a SourceInfo, an SSL-editable flag that fires
 * model events, and status codes for credentials and NetscapeRoot. compareTo and
 * equalsIgnoreSSLOption look at hostname, secure port and port, and ignore any port outside
 * 1..65535.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.BasicHostBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewConnectionException;
import com.sun.directory.wps.ui.task.SourceInfo;
import com.sun.directory.wps.util.ExceptionDumper;
import com.sun.directory.wps.xml.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

import netscape.ldap.LDAPException;

public abstract class BasicHostModel extends CROMModel implements Comparable {

    /**
     * This is the property name carried by the ModelEvent fired when the SSL-editable flag
     * changes.
     */
    public static final String SSL_OPTION_EDITABLE = "SslOptionEditable";

    /**
     * These are the standard LDAP and LDAPS ports, and MAXIMUM_LEGAL_PORT is the upper bound used
     * by isPortValid.
     */
    public static final int DEFAULT_LDAP_PORT = 389;
    public static final int DEFAULT_LDAP_SSL_PORT = 636;
    public static final int MAXIMUM_LEGAL_PORT = 65535;

    /**
     * Held only on the model and never written to the bean.
     */
    private SourceInfo sourceInfo = null;

    /**
     * The Default Constructor for the BasicHostModel.
     */
    protected BasicHostModel() {
    }

    /**
     * The Constructor for the BasicHostModel.
     */
    public BasicHostModel(BasicHostBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }

    private BasicHostBean m_typedDelegate = null;

    /**
     * Returns null for a model built without a delegate, instead of throwing.
     */
    public String getHostname() {
        if (m_typedDelegate == null) {
            return null;
        } else {
            return m_typedDelegate.getHostname();
        }
    }

    /**
     * Without a delegate, this falls back to super.hashCode. Otherwise it hashes toString, which
     * is "host:preferredPort", followed by " user password" when credentials exist. For example,
     * that gives "dir1:389 admin pw". The hash therefore changes whenever the hostname, the
     * preferred port or the credentials change, and a null user name contributes the text "null".
     */
    public int hashCode() {
        if (m_typedDelegate == null) {
            return super.hashCode();
        } else {
            String one = this.toString();
            String two = "";
            String three = "";
            String output = null;
            CredentialsBean b = m_typedDelegate.getCredentials();
            if (b != null) {
                two = b.getUserName();
                three = b.getPassword();
                two = new String(two + " " + three);
                output = new String(one + " " + two);
            } else {
                output = one;
            }
            return output.hashCode();
        }
    }

    /**
     * Validation runs first, so if it throws InvalidValueException the bean keeps its old
     * hostname.
     */
    public void setHostname(String hostname) throws InvalidValueException {
        checkValidity(this, "Host", hostname);
        m_typedDelegate.setHostname(hostname);
    }

    public int getPort() {
        return m_typedDelegate.getPort();
    }

    /**
     * The port is boxed into an Integer for the generic validity check, and it is written to the
     * bean only if that check does not throw.
     */
    public void setPort(int port) throws InvalidValueException {
        if (Flags.DBG)
            Log.debug.finer("setPort(int): port=" + port);
        checkValidity(this, "Port", new Integer(port));
        m_typedDelegate.setPort(port);
        if (Flags.DBG)
            Log.debug.exiting();
    }

    public boolean getPortSSLOption() {
        return m_typedDelegate.getPortSSLOption();
    }

    public void setPortSSLOption(boolean option) {
        m_typedDelegate.setPortSSLOption(option);
    }

    /**
     * Only -1 counts as "no secure port", so 0 or any other value still reports SSL as enabled.
     */
    public boolean isSslEnabled() {
        return (getSecurePort() != -1);
    }

    private boolean sslEditable = true;

    /**
     * Reports false whenever SSL is disabled, whatever the stored flag says.
     */
    public boolean isSslOptionEditable() {
        return isSslEnabled() && sslEditable;
    }

    /**
     * Listeners are notified only on an actual change, with the old and new values as Boolean.
     */
    public void setSslOptionEditable(boolean editable) {
        boolean oldValue = sslEditable;
        sslEditable = editable;

        if (oldValue != sslEditable) {
            fireCROMModelChanged(new ModelEvent(this, SSL_OPTION_EDITABLE, new Boolean(oldValue),
                    new Boolean(sslEditable)));
        }
    }

    public int getSecurePort() {
        return m_typedDelegate.getSecurePort();
    }

    public void setSecurePort(int sport) throws InvalidValueException {
        if (Flags.DBG)
            Log.debug.finer("setSecurePort(int): sport=" + sport);
        checkValidity(this, "SecurePort", new Integer(sport));
        m_typedDelegate.setSecurePort(sport);
        if (Flags.DBG)
            Log.debug.exiting();
    }

    /**
     * Create a new DirectoryCredentialsBean if it is
     * not already there.
     * @return The CredentialsModel attached to this host
     */
    public CredentialsModel findOrCreateCredentials() {
        // When there are no credentials, a new credentials bean is created through CROMBeanFactory
        // and attached to the host before it is wrapped. Later calls then return that same bean.
        if (!hasCredentials()) {
            CredentialsBean b = CROMBeanFactory.getInstance().createDirectoryCredentialsBean();
            m_typedDelegate.setCredentials(b);
            return (CredentialsModel) ModelFactory.wrapBean(b);
        } else {
            return getCredentials();
        }
    }

    /**
     * Returns true if the Host has Credentials.
     * @return True if the Host has Credentials, false otherwise.
     */
    public boolean hasCredentials() {
        CredentialsBean b = m_typedDelegate.getCredentials();
        return (b != null);
    }

    /**
     * Returns the Credentials attached to this Host.
     * @return The CredentialsModel attached to this host
     */
    public CredentialsModel getCredentials() {
        CredentialsBean b = m_typedDelegate.getCredentials();
        return (CredentialsModel) ModelFactory.wrapBean(b);
    }

    public void setCredentials(CredentialsModel credentials) {
        m_typedDelegate.setCredentials(credentials.getTypedDelegate());
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Produces "hostname:preferredPort". For example, host "dir1" with the SSL option on and
     * secure port 636 gives "dir1:636". A null hostname is appended as the text "null".
     */
    public String toString() {
        // forward to the underlying bean
        if (m_typedDelegate == null) {
            return super.toString();
        }
        final StringBuffer sb = new StringBuffer();
        sb.append(getHostname());
        sb.append(":");
        sb.append(this.getPreferredPort());
        return sb.toString();
    }

    /**
     * The SSL option itself is never compared. Each kind of port is compared only when both sides
     * hold a valid value, so port 389 against port 0 skips the port check. The hostnames must
     * match exactly, and two null hostnames count as equal.
     */
    public boolean equalsIgnoreSSLOption(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BasicHostModel))
            return false;

        final BasicHostModel hostModel = (BasicHostModel) o;

        if (isPortValid(this.getSecurePort()) && isPortValid(hostModel.getSecurePort())
                && this.getSecurePort() != hostModel.getSecurePort()) {
            return false;
        }

        if (isPortValid(this.getPort()) && isPortValid(hostModel.getPort())
                && this.getPort() != hostModel.getPort()) {
            return false;
        }

        if (this.getHostname() != null ? !this.getHostname().equals(hostModel.getHostname())
                : hostModel.getHostname() != null)
            return false;

        return true;
    }

    /**
     * Comparator for host model.
     * @param o Model object to be compared.
     * @return -1, 0 and 1 for less, equals and greater than respectively.
     */
    public int compareTo(Object o) {
        if (this == o)
            return 0;
        if (o == null)
            return 1;

        final BasicHostModel hostModel = (BasicHostModel) o;

        // A null hostname sorts before any non-null hostname; two null hostnames skip the name
        // comparison.
        if (this.getHostname() != null || hostModel.getHostname() != null) {
            if (this.getHostname() == null)
                return -1;
            if (hostModel.getHostname() == null)
                return 1;
            final int result = this.getHostname().compareTo(hostModel.getHostname());
            if (result != 0)
                return result;
        }

        if (isPortValid(this.getSecurePort()) && isPortValid(hostModel.getSecurePort())) {
            if (this.getSecurePort() > hostModel.getSecurePort())
                return 1;
            if (this.getSecurePort() < hostModel.getSecurePort())
                return -1;
        }

        if (isPortValid(this.getPort()) && isPortValid(hostModel.getPort())) {
            if (this.getPort() > hostModel.getPort())
                return 1;
            if (this.getPort() < hostModel.getPort())
                return -1;
        }

        return 0;
    }

    private boolean isIPAddress(String hostname) {
        boolean ret = hostname.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (Flags.DBG)
            Log.debug.finer("hostname='" + hostname + "', ret=" + ret);
        return ret;
    }

    protected void innerResolve() {
        // nothing to do at this level
        super.innerResolve();
    }

    /**
     * The superclass checks run first, and the DNS check then appends its own warning to the same
     * list.
     */
    protected void checkValidity(ValidityInfoList info) throws InvalidValueException {
        super.checkValidity(info);
        checkResolvableHostname(info);
    }

    public DirectorySourceModel[] getDirectorySources() {
        final DirectorySourceBean[] dss = m_typedDelegate.getDirectorySources();
        final DirectorySourceModel[] models = new DirectorySourceModel[dss.length];
        return (DirectorySourceModel[]) ModelFactory.wrapBeans(dss, models);
    }

    /**
     * Only the first directory source is inspected. If it is an NT source, the name is treated as
     * a network name and no DNS lookup is done. A failed lookup adds a WARNING and does not throw.
     */
    protected void checkResolvableHostname(ValidityInfoList info) {
        // Don't attempt to resolve nt network names
        final DirectorySourceModel[] dsms = this.getDirectorySources();
        if ((dsms.length > 0) && (dsms[0] instanceof NTDirectorySourceModel)) {
            return;
        }

        try {
            InetAddress.getByName(getHostname());
        } catch (UnknownHostException e) {
            info.addInfo(new ValidityInfo(ValidityCode.WARNING, new WPSyncException(
                    ErrorID.CMM_HOST_NOT_DNS_RESOLVABLE_1, toString())));
        }
    }

    protected void checkCredentials(ValidityInfoList info) {
        checkCredentials(info, false);
    }

    /**
     * The cleartext password is copied into a char array because testCredentials takes char[]. An
     * LDAPException marks a bind failure. A ConfigurationViewConnectionException leaves both flags
     * false, which is the same outcome as missing credentials or a null user name or password. The
     * checkNetscapeRoot flag is passed on to the bind test and also enables the NetscapeRoot
     * branch below.
     */
    protected void checkCredentials(ValidityInfoList info, boolean checkNetscapeRoot) {
        boolean goodCreds = false;
        boolean bindFailure = false;
        CredentialsModel creds = getCredentials();
        if (creds != null) {
            final String pwdStr = creds.getCleartextPassword();
            final String userName = creds.getUserName();

            if (pwdStr != null && userName != null) {
                final char[] pwdChars = new char[pwdStr.length()];
                pwdStr.getChars(0, pwdStr.length(), pwdChars, 0);
                try {
                    goodCreds = PSWUtilities.testCredentials(this, userName, pwdChars,
                            checkNetscapeRoot);
                } catch (final LDAPException e) {
                    Log.audit.warning("Exception when checking credentials of Host: " + this
                            + ", exception: " + e.getMessage() + ", resultCode="
                            + e.getLDAPResultCode());
                    Log.debug.fine(ExceptionDumper.getStackTrace(e));
                    bindFailure = true;
                } catch (final ConfigurationViewConnectionException cvce) {
                    goodCreds = false;
                    bindFailure = false;
                }
            }
        }

        // Exactly one warning is chosen. A bind failure wins first. Otherwise, a missing
        // NetscapeRoot warns only when it has not been accepted, and adds nothing once it has. In
        // every remaining case the credentials are reported as invalid.
        if (!goodCreds) {
            if (bindFailure) {
                info.addInfo(new ValidityInfo(ValidityCode.WARNING, new WPSyncException(
                        ErrorID.CMM_CANNOT_BIND_TO_HOST_1, getHostname())));
            } else if (checkNetscapeRoot && isNetscapeRootMissing()) {
                if (!isNetscapeRootAccepted()) {
                    info.addInfo(new ValidityInfo(ValidityCode.WARNING, new WPSyncException(
                            ErrorID.CMM_NETSCAPEROOT_MISSING_1, getHostname())));
                }
            } else {
                info.addInfo(new ValidityInfo(ValidityCode.WARNING, new WPSyncException(
                        ErrorID.CMM_INVALID_CREDENTIALS_FOR_HOST_1, getHostname())));
            }
        }
    }

    /**
     * Returns the port number to use 
     * @return hostModel:sslPort if hostModel:sslOption is true 
     * 		   hostModel:port     if hostModel:sslOption is false;
     */
    public int getPreferredPort() {
        if (getPortSSLOption()) {
            return getSecurePort();
        }

        return getPort();
    }

    /**
     * Checks if the port is valid
     * 
     * @param candidatePort	The port number to check for validity
     * 
     * @return true if port is valid; otherwise false
     */
    protected boolean isPortValid(final int candidatePort) {
        if (candidatePort <= 0 || candidatePort > MAXIMUM_LEGAL_PORT)
            return false;
        return true;
    }

    /**
     * Starts as UNCHECKED_CREDENTIALS and is kept only on the model. The setter accepts any int,
     * and a value outside 1..5 is neither good nor bad.
     */
    private int credentialsStatus = UNCHECKED_CREDENTIALS;

    public static final int UNCHECKED_CREDENTIALS = 1;
    public static final int GOOD_CREDENTIALS = 2;
    public static final int BAD_CREDENTIALS_ACCEPTED = 3;
    public static final int BAD_CREDENTIALS_REJECTED = 4;
    public static final int BAD_CREDENTIALS_UNASKED = 5;

    public int getCredentialsStatus() {
        return credentialsStatus;
    }

    public void setCredentialsStatus(int credentialsStatus) {
        this.credentialsStatus = credentialsStatus;
    }

    public boolean areCredentialsGood() {
        return credentialsStatus == GOOD_CREDENTIALS;
    }

    public boolean areCredentialsBad() {
        return credentialsStatus == BAD_CREDENTIALS_ACCEPTED
                || credentialsStatus == BAD_CREDENTIALS_REJECTED
                || credentialsStatus == BAD_CREDENTIALS_UNASKED;
    }

    /**
     * Treats the host as usable when the credentials tested good or when the bad credentials were
     * explicitly accepted.
     */
    public boolean areCredentialsAccepted() {
        return areCredentialsGood() || credentialsStatus == BAD_CREDENTIALS_ACCEPTED;
    }

    /**
     * Starts as UNCHECKED_NETSCAPEROOT. The codes mirror the credentials status: present, or
     * missing and then accepted, rejected or not yet asked.
     */
    private int netscapeRootStatus = UNCHECKED_NETSCAPEROOT;

    public static final int UNCHECKED_NETSCAPEROOT = 1;
    public static final int NETSCAPEROOT_PRESENT = 2;
    public static final int NETSCAPEROOT_MISSING_ACCEPTED = 3;
    public static final int NETSCAPEROOT_MISSING_REJECTED = 4;
    public static final int NETSCAPEROOT_MISSING_UNASKED = 5;

    public int getNetscapeRootStatus() {
        return netscapeRootStatus;
    }

    public void setNetscapeRootStatus(int netscaperootStatus) {
        this.netscapeRootStatus = netscaperootStatus;
    }

    /**
     * If the status is already one of the missing variants, it is left alone so an earlier accept
     * or reject answer is not reset to UNASKED.
     */
    public void setNetscapeRootStatusMissing() {
        if (isNetscapeRootMissing())
            return;
        this.netscapeRootStatus = NETSCAPEROOT_MISSING_UNASKED;
    }

    public boolean isNetscapeRootPresent() {
        return netscapeRootStatus == NETSCAPEROOT_PRESENT;
    }

    public boolean isNetscapeRootMissing() {
        return netscapeRootStatus == NETSCAPEROOT_MISSING_ACCEPTED
                || netscapeRootStatus == NETSCAPEROOT_MISSING_REJECTED
                || netscapeRootStatus == NETSCAPEROOT_MISSING_UNASKED;
    }

    /**
     * Used by checkCredentials to suppress the NetscapeRoot warning once a missing root has been
     * accepted.
     */
    public boolean isNetscapeRootAccepted() {
        return isNetscapeRootPresent() || netscapeRootStatus == NETSCAPEROOT_MISSING_ACCEPTED;
    }
}
