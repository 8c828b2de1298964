/*
 * Plugs RBAC into the container as a module. The constructor loads the native library named by the
 * descriptor's native_library parameter from the container library directory, which the native
 * methods of RbacAuthorization need. start registers the shared RbacAuthorization as a standard
 * MBean and puts a new RbacAccessController at the head of the dispatcher's controller list for
 * both the user and the role principal type. stop unregisters the MBean and removes that same
 * controller, using the objectName and accessController fields that start set.
 */
package com.sun.cacao.rbac.impl;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.agent.auth.AccessControlDispatcher;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.rbac.RbacAuthorizationMBean;

import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.StandardMBean;

public class RbacModule extends Module {

    /**
     * JMX Domain name.
     */
    public static final String DOMAIN = "com.sun.cacao.rbac";

    private static Logger logger =
            Logger.getLogger(DOMAIN);

    private ObjectName objectName;

    private RbacAccessController accessController;


    /**
     * Built when the class initializes; start and stop both loop over exactly these two types, so
     * both principal kinds get the RBAC controller.
     */
    private static Class[] principalTypes = {
        RbacModule.userPrincipalClass == null ? (RbacModule.userPrincipalClass = RbacModule.classForName("com.sun.cacao.agent.auth.UserPrincipal")) :        RbacModule.userPrincipalClass
            ,
        RbacModule.rolePrincipalClass == null ? (RbacModule.rolePrincipalClass = RbacModule.classForName("com.sun.cacao.agent.auth.RolePrincipal")) :        RbacModule.rolePrincipalClass
    };

    /**
     * Constructor
     * @param deploymentDescriptor the deployment descriptor for the
     * RBAC module
     */
    public RbacModule(DeploymentDescriptor deploymentDescriptor) {
        super(deploymentDescriptor);

        try {
            Map m = deploymentDescriptor.getParameters();
            // A missing native_library parameter gives null, and System.mapLibraryName throws
            // NullPointerException for null, caught below; a value such as "foo" maps to
            // "libfoo.so" on Linux or "foo.dll" on Windows.
            String libfile = System.mapLibraryName((String) m.get("native_library"));
            String libDir = ContainerPrivate.getCacaoLibraryDir();
            // Loads by absolute path, so the library must sit directly in the container library
            // directory; otherwise UnsatisfiedLinkError is raised.
            Runtime.getRuntime().load(new StringBuffer().append(libDir).append("/").append(libfile).toString());

        } catch (NullPointerException npe) {
            // Logs the descriptor path and then rethrows, so construction fails instead of leaving
            // a module whose native calls cannot work.
            logger.log(Level.WARNING,
                    "Unable to load cacao rbac native runtime library. Missing native_library parameter in the {0} {1}",
                    new Object[]{deploymentDescriptor.getCanonicalPath(), npe});
            throw npe;
        } catch (UnsatisfiedLinkError ule) {
            logger.log(Level.WARNING, new StringBuffer().append("Unable to load cacao rbac native runtime library ").append(ule).toString());
            throw ule;
        }
    }

    /**
     * Start the RBAC module
     * @exception RuntimeException Thrown if the execution fails
     */
    protected void start() throws RuntimeException {
        try {
            // Create our MBean object.
            RbacAuthorizationMBean myMBean = RbacAuthorization.getInstance();

            // Generate client-side ObjectName.
            final ObjectNameFactory objectNameFactory = new ObjectNameFactory(this.getClass());
            // The name comes from the module class and the MBean interface; it is stored so stop
            // can unregister the same MBean.
            objectName = objectNameFactory.getObjectName(rbacAuthorizationMBeanClass == null ? (rbacAuthorizationMBeanClass = RbacModule.classForName("com.sun.cacao.rbac.RbacAuthorizationMBean")) : rbacAuthorizationMBeanClass, null);

            // Register as a JMX MBean.
            getMbs().registerMBean(new StandardMBean(myMBean, rbacAuthorizationMBeanClass == null ? (rbacAuthorizationMBeanClass = RbacModule.classForName("com.sun.cacao.rbac.RbacAuthorizationMBean")) : rbacAuthorizationMBeanClass) {}, objectName);

            // Register the access controller for each principal type
            accessController = new RbacAccessController(getMbs());
            // The map is shared with the dispatcher, so each read and update here holds the map's
            // own lock.
            Map m = AccessControlDispatcher.getPrincipalMap();
            for (int i = 0; i < principalTypes.length; i++) {
                synchronized (m) {
                    LinkedList l = (LinkedList) m.get(principalTypes[i]);
                    // A type with no list yet gets a new one that already holds the controller
                    // before it is put into the map.
                    if (l == null) {
                        l = new LinkedList();
                        l.add(0, accessController);
                        m.put(principalTypes[i], l);
                    } else {
                        l.add(0, accessController); // ordered by recent first
                    }
                }
            }
            
            // throw runtime exception if it fails
        } catch (Exception e) {
            // The log keeps the stack trace; the RuntimeException thrown carries only the message
            // text.
            logger.log(Level.WARNING, "caught exception", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Stops the execution of the RBAC module
     * @exception RuntimeException Thrown if the execution fails
     */
    protected void stop() throws RuntimeException {
        try {
            // The null check lets stop run when start failed before registering, or when stop is
            // called a second time.
            if (objectName != null) {
                getMbs().unregisterMBean(objectName);
            }

            objectName = null;

            Map m = AccessControlDispatcher.getPrincipalMap();

            for (int i = 0; i < principalTypes.length; i++) {
                synchronized(m) {
                    LinkedList l = (LinkedList) m.get(principalTypes[i]);

                    if (l != null) {
                        // Removes only this module's controller, leaving controllers added for
                        // other modules in place.
                        l.remove(accessController);

                        // An empty list is dropped, so the map goes back to having no entry for
                        // that type, the case start handles by creating a list.
                        if (l.size() == 0) {
                            m.remove(principalTypes[i]);
                        }
                    }
                }
            }
            // Cleared so a later start installs a fresh controller rather than reusing this one.
            accessController = null;

            // throw runtime exception if it fails
        } catch (Exception e) {
            logger.log(Level.WARNING, "caught exception", e);
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Class caches filled lazily by the conditional expressions in principalTypes and start.
     */
    static Class userPrincipalClass, rolePrincipalClass, rbacAuthorizationMBeanClass;

    /**
     * Same conversion as in RbacAuthorization: a missing class becomes a NoClassDefFoundError with
     * the original exception as cause.
     */
    static Class classForName(String x0) {
        try {
            try {
                return Class.forName(x0);
            } catch (ClassNotFoundException x1) {
                throw (NoClassDefFoundError)new java.lang.NoClassDefFoundError().
                        initCause(x1);
            }
        } catch (Throwable x1) {
            throw rethrow(x1);
        }
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

}
