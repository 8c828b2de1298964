package com.sun.cacao.snmpv3adaptor;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.management.comm.SnmpV3AdaptorServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * The SNMP adaptor module: starts the container's SNMPv3 adaptor on the UDP
 * port of its "port" parameter (0 for any free port) and keeps the access
 * settings the modules add per context: the IP ACL and user ACL files and the
 * USM users of security files ("userEntry=engine,user,...").
 */
public class SnmpV3AdaptorModule extends Module {

    private static Logger logger = Logger.getLogger("com.sun.cacao.snmpv3adaptor");

    /**
     * One adaptor per JVM, shared through the static getter; null before start and after stop.
     */
    private static SnmpV3AdaptorServer adaptor;

    /**
     * Keyed by context; adding again for a context replaces its file.
     */
    private static final Map inetAcls = new HashMap();
    private static final Map userAcls = new HashMap();
    private static final Set usmUsers = new HashSet();

    /** Data kept for the length of one request, by context. */
    private static final ThreadLocal requestData = new ThreadLocal() {
        // Each thread gets its own map of context to request data, so concurrent requests never
        // share entries.
        protected Object initialValue() {
            return new HashMap();
        }
    };

    public SnmpV3AdaptorModule(DeploymentDescriptor descriptor) {
        super(descriptor);
    }

    protected void start() {
        // A missing "port" gives 0; a non-numeric value throws before any socket is opened.
        int port = Integer.parseInt(descriptor.getParameters().getProperty("port", "0"));
        SnmpV3AdaptorServer server = new SnmpV3AdaptorServer(port) {
            // Clears this thread's data at each request, so what a previous request on the same
            // thread left is not seen by the next.
            protected void beginRequest(String context) {
                ((Map) requestData.get()).clear();
            }
        };
        try {
            server.start();
        } catch (Exception e) {
            throw new RuntimeException("Cannot start SNMP adaptor: " + e, e);
        }
        // Set only once start has succeeded; a failed start leaves the field as it was.
        adaptor = server;
        logger.info("SNMP adaptor listening on UDP port " + server.getPort());
    }

    protected void stop() {
        if (adaptor != null) {
            adaptor.stop();
            adaptor = null;
        }
    }

    public static SnmpV3AdaptorServer getSnmpV3AdaptorServer() {
        return adaptor;
    }

    /**
     * @return a map that holds what is put in it while the current request of
     *         the context is answered
     */
    public static Map getContextUserData(String context) {
        Map contexts = (Map) requestData.get();
        Map data = (Map) contexts.get(context);
        // Created on first use for the context, then the same map is returned until the next
        // request clears it.
        if (data == null) {
            data = new HashMap();
            contexts.put(context, data);
        }
        return data;
    }

    public static synchronized void addInetAcl(String context, String aclFile) {
        inetAcls.put(context, aclFile);
    }

    public static synchronized void removeInetAcl(String context) {
        inetAcls.remove(context);
    }

    public static synchronized void addUserAcl(String context, String aclFile) {
        userAcls.put(context, aclFile);
    }

    public static synchronized void removeUserAcl(String context) {
        userAcls.remove(context);
    }

    /**
     * @return the names of the users of the file's userEntry lines
     */
    public static synchronized String[] addUsmUserFromFile(String securityFile, boolean persist)
        throws Exception {
        List added = new ArrayList();
        BufferedReader r = new BufferedReader(new FileReader(securityFile));
        try {
            // Lines are trimmed first, so indented "userEntry=" lines count too.
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.startsWith("userEntry=")) {
                    String[] fields = line.substring("userEntry=".length()).split(",");
                    // Field 1 is the user, e.g. "userEntry=engine,alice,x" gives "alice". Lines
                    // with one field are ignored, and users already held (from any file) are not
                    // returned again, so the result holds only the newly added names.
                    if (fields.length > 1 && usmUsers.add(fields[1].trim())) {
                        added.add(fields[1].trim());
                    }
                }
            }
        } finally {
            // Closed even when a read fails.
            r.close();
        }
        return (String[]) added.toArray(new String[added.size()]);
    }

    public static synchronized void removeUsmUsers(String[] users, boolean persist) {
        for (int i = 0; i < users.length; i++) {
            // Removing a user not held does nothing.
            usmUsers.remove(users[i]);
        }
    }
}
