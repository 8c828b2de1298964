/*
 * Exposes the slapx command as an MBean that can emit JMX notifications. Each call builds an
 * NquickOperation from the module's slapx path and the caller's subcommand, options, file options
 * and input. It then runs the operation either on the calling thread or on a new one.
 */
package com.sun.directory.nquick;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;

import java.util.Locale;

import javax.management.NotificationBroadcasterSupport;

public class DS
    extends  NotificationBroadcasterSupport
    implements  DSMBean
{
    public DS(NquickModule nquickModule) {
        this.nquickModule = nquickModule;
    }

    /**
     * Runs the operation to completion on the caller's thread and returns its final status.
     */
    public InvocationStatus  slapx_sync(String subcmd, String[] options, int[] fileOptions,
                                String input, Locale locale)
        throws InvocationException, NquickException
    {
        NquickOperation  op = new NquickOperation(nquickModule, nquickModule.getSlapxPath(),
                subcmd, options, fileOptions, input);
        op.run();
        return op.getInvocationStatus();
    }

    /**
     * Returns the operation's uid at once while the thread is still running and unjoined. Only
     * this path passes this MBean to setBroadcaster.
     */
    public int slapx_async(String subcmd, String[] options, int[] fileOptions,
                           String input, Locale locale)
        throws NquickException
    {
        NquickOperation op = new NquickOperation(nquickModule, nquickModule.getSlapxPath(),
                subcmd, options, fileOptions, input);
        op.setBroadcaster(this);
        Thread t = new Thread(op);
        t.start();  // start a new thread for the operation, but don't join it.
        return op.getUid();
    }

    private NquickModule nquickModule;
}
