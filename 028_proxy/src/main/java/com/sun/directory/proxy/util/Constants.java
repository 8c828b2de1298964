package com.sun.directory.proxy.util;

import com.sun.directory.proxy.server.EnumActionType;

/**
 * Server-wide constants: the line separator, the "no key" and "no password" markers and the
 * defaults used when a configuration attribute is absent.
 */
public class Constants
{
    /**
     * Taken from the running JVM, so text joined with it ends lines as "\n" on Unix and "\r\n" on
     * Windows.
     */
    public static final String EOL = System.getProperty("line.separator");

    /** Marks an unset encryption key; PasswordManager compares by identity and encrypts nothing. */
    public static final byte[] NO_KEY = new byte[0];

    /** Marks an unset key store password; compared by identity. */
    public static final char[] NO_PASSWORD = new char[0];

    /**
     * Null means no key file is configured.
     */
    public static final String DEFAULT_ENCRYPTION_KEY_FILE = null;
    /**
     * Only userPassword is encrypted unless the configuration names other attributes.
     */
    public static final String[] DEFAULT_ENCRYPTED_ATTRIBUTES = { "userPassword" };
    /**
     * Empty array: no control OID is configured by default.
     */
    public static final String[] DEFAULT_PASS_THROUGH_CONTROL_OID = new String[0];

    public static final boolean DEFAULT_BACKEND_SERVER_ENABLED = true;

    /** 1 is useBind: the client's own bind is forwarded to the backend. */
    public static final int DEFAULT_AUTH_POLICY = 1;

    /** 1 is follow. */
    public static final int DEFAULT_REFERRAL_POLICY = 1;
    /** 1 is originalUserIdentity. */
    public static final int DEFAULT_REFERRAL_BIND_POLICY = 1;
    /**
     * Default used when the configuration gives no hop limit.
     */
    public static final int DEFAULT_REFERRAL_HOP_LIMIT = 5;

    /** No attribute is barred from presence filters; compared by identity. */
    public static final String[] DEFAULT_DENIED_PRESENCE_FILTER_ATTR = new String[0];

    /** Base, one level and subtree searches are all permitted. */
    public static final boolean[] DEFAULT_CONN_PERMITTED_SCOPE = { true, true, true };
    /** Null lists put no restriction on a connection. */
    public static final String[] DEFAULT_CONN_FORBIDDEN_COMPARE = null;
    public static final String[] DEFAULT_CONN_PERMIT_COMPARE = null;
    public static final String[] DEFAULT_CONN_FORBIDDEN_SUBTREE = null;
    public static final String[] DEFAULT_CONN_MINIMUM_BASE = null;
    public static final String[] DEFAULT_CONN_FORBIDDEN_ENTRY_POLICY = null;
    public static final String[] DEFAULT_CONN_DN_EXACT_TO_MATCH = null;
    public static final String[] DEFAULT_CONN_DN_REGEXP_TO_MATCH = null;
    public static final String[] DEFAULT_CONN_AVA_TO_MATCH = null;
    public static final String[] DEFAULT_CONN_ATTRIBUTES = null;
    /**
     * Default action applied to an entry matched by the connection's rules.
     */
    public static final EnumActionType DEFAULT_CONN_ACTION_TYPE = EnumActionType.HIDE_ENTRY;

    /**
     * Null means no data view and no manager DN are set.
     */
    public static final String DEFAULT_ACI_DATA_VIEW = null;
    public static final String DEFAULT_ACI_MANAGER_DN = null;

    /** How operation times are taken: from the time thread (CUSTOM), or the system clock. */
    public enum TimeResolutionMode { MILLI, MICRO, CUSTOM }

    /** How strictly changes to a data view are checked against the views that depend on it. */
    public enum DataViewDependencyCheckMode { FULL, LIMITED, NONE }

    /** Which unauthenticated clients may run operations. */
    public enum AllowUnauthenticatedOpsMode
    {
        /**
         * The modes exclude one another, so exactly one of the three predicates below is true for
         * any value.
         */
        ANONYMOUS_ONLY, DN_IDENTIFIED_ONLY, ANONYMOUS_AND_DN_IDENTIFIED;

        public boolean anonymousOnly() { return this == ANONYMOUS_ONLY; }

        public boolean dnIdentifiedOnly() { return this == DN_IDENTIFIED_ONLY; }

        public boolean anonymousAndDnIdentified() { return this == ANONYMOUS_AND_DN_IDENTIFIED; }
    }
}
