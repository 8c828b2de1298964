/*
 * Grants agent MBean access only for non-registration actions on MBeans whose domain equals
 * NquickMBean.NQUICK_DOMAIN.
 */
package com.sun.directory.nquick;

public class NquickAccessController implements com.sun.cacao.agent.auth.AccessController {
    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.sun.directory.nquick");
    /**
     * Passed to logp as the source class name, since the logger cannot infer it.
     */
    private static String sourceClass = "com.sun.directory.nquick.NquickAccessController";


    public boolean checkMBeanPermission(java.security.Principal principal, ClassLoader classloader, String classname, String member, javax.management.ObjectName objectName, com.sun.cacao.agent.auth.AccessControlActionEnum action) throws SecurityException {
        logger.logp(java.util.logging.Level.FINEST, sourceClass, "checkMBeanPermission", "GRANTED ON THE MODULE'S MBEANS ONLY");
        // The result depends only on the domain and the action; principal, class loader, class
        // name and member are ignored, so registering or unregistering an MBean in that domain is
        // denied.
        return NquickMBean.NQUICK_DOMAIN.equals(objectName.getDomain())
            && action != com.sun.cacao.agent.auth.AccessControlActionEnum.REGISTER_MBEAN
            && action != com.sun.cacao.agent.auth.AccessControlActionEnum.UNREGISTER_MBEAN;
    }

}
