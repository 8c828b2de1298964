package com.sun.directory.nquick;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;

/**
 * Management interface of the Directory Server, registered under its own object name. Its log
 * indexes LOG_ACCESS and LOG_ERROR match those of DPSMBean, and LOG_AUDIT adds a third slot, so
 * tables indexed by these constants need three entries here against two for the proxy.
 */
public interface DSMBean extends ServerMBean
{

    /**
     * Pre-defined object name under which this interface is registered.
     */
    public static final String DS_OBJECT_NAME = "com.sun.directory.dscc7:name=DSMBean";

    /**
     * Index in tables for Ldap Access Log statistics
     */
    public final static int LOG_ACCESS = 0;

    /**
     * Index in tables for Ldap Error Log statistics
     */
    public final static int LOG_ERROR = 1;

    /**
     * Index in tables for Ldap Audit Log statistics
     */
    public final static int LOG_AUDIT = 2;


    /**
     * Runs a slapx command and waits for its outcome.
     *
     * @param command the DS server instruction
     * @param argv a list (array) of arguments to the command
     * @param argvKind the kind of each argument (see {@link ServerMBean})
     * @param systemInput the standard input given to the command
     * @param clientLocale the locale of the client
     * @return the status of the invocation
     * @throws InvocationException
     * @throws NquickException
     */
    public InvocationStatus slapx_sync(
            String command,
            String[] argv,
            int[] argvKind,
            String systemInput,
            java.util.Locale clientLocale)
            throws InvocationException, NquickException;

    /**
     * Starts a slapx command without waiting for its outcome.
     *
     * @param command the DS server instruction
     * @param argv a list (array) of arguments to the command
     * @param argvKind the kind of each argument (see {@link ServerMBean})
     * @param systemInput the standard input given to the command
     * @param clientLocale the locale of the client
     * @return an opaque id to identify the command being executed
     * @throws NquickException
     */
    public int slapx_async(
            String command,
            String[] argv,
            int[] argvKind,
            String systemInput,
            java.util.Locale clientLocale) throws NquickException;
}
