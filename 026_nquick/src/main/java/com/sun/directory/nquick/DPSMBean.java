package com.sun.directory.nquick;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;

/**
 * Management interface of the Directory Proxy Server, the proxy counterpart of {@link DSMBean}
 * with its own object name.
 */
public interface DPSMBean extends ServerMBean
{

    /**
     * Pre-defined object name under which this interface is registered.
     */
    public static final String DPS_OBJECT_NAME = "com.sun.directory.dscc7:name=DPSMBean";

    /**
     * Index in tables for Ldap Access Log statistics
     */
    public final static int LOG_ACCESS = 0;

    /**
     * Index in tables for Ldap Error Log statistics
     */
    public final static int LOG_ERROR = 1;

    /**
     * Runs a dpadm command and waits for its outcome.
     *
     * @param command the DPS server instruction
     * @param argv a list (array) of arguments to the command
     * @param argvKind the kind of each argument (see {@link ServerMBean})
     * @param systemInput the standard input given to the command
     * @param clientLocale the locale of the client
     * @return the status of the invocation
     * @throws InvocationException
     * @throws NquickException
     */
    public InvocationStatus dpadm_sync(
            String command,
            String[] argv,
            int[] argvKind,
            String systemInput,
            java.util.Locale clientLocale)
            throws InvocationException, NquickException;

    /**
     * Starts a dpadm command without waiting for its outcome.
     *
     * @param command the DPS server instruction
     * @param argv a list (array) of arguments to the command
     * @param argvKind the kind of each argument (see {@link ServerMBean})
     * @param systemInput the standard input given to the command
     * @param clientLocale the locale of the client
     * @return an opaque id to identify the command being executed
     * @throws NquickException
     */
    public int dpadm_async(
            String command,
            String[] argv,
            int[] argvKind,
            String systemInput,
            java.util.Locale clientLocale) throws NquickException;
}
