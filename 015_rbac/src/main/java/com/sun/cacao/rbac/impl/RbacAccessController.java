package com.sun.cacao.rbac.impl;

import com.sun.cacao.agent.auth.AccessControlActionEnum;
import com.sun.cacao.agent.auth.AccessControlDispatcher;
import com.sun.cacao.agent.auth.AccessController;
import com.sun.cacao.rbac.RbacAuthorizationMBean;

import java.security.Principal;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Access control implementation for RBAC security.
 * Requires action properties naming the RBAC authorizations in the cdd for a given mbean.
 * 
 */

public class RbacAccessController implements AccessController {
    private static Logger logger = Logger.getLogger("com.sun.cacao.rbac");
    private MBeanServer mbs;
    private RbacAuthorization rbacAuthorization;

    /**
     * Constructor
     * @param mbs the MBeanServer for which this access controller is used
     */
    public RbacAccessController(MBeanServer mbs) {
        this.rbacAuthorization = RbacAuthorization.getInstance();
        this.mbs = mbs;
    }

    /**
     * Checks whether the subject represented by the specified principal
     * is allowed to perform the action specified by <code>action</code>
     * on the MBean specified by <code>objectName</code>
     * @param principal the principal making the request
     * @param loader the class loader used to retrieve the permissions
     * @param classname the class name of the target MBean
     * @param member name of target member
     * @param objectName the name of the target MBean
     * @param action the action to be performed. See AccessControlActionEnum for
     * a list of possible values
     * @return true if the action is allowed; false otherwise.
     * @exception SecurityException the action is not allowed
     */
    public boolean checkMBeanPermission(Principal principal, ClassLoader loader,
            String classname, String member, ObjectName objectName, AccessControlActionEnum action)
            throws SecurityException {

        Properties prop = null;

        try {
            prop =
            AccessControlDispatcher.getPropertiesForClass(classname,
                    RbacAuthorizationMBean.TYPE, loader, this.mbs);
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, MessageFormat.format(
                        "rbac authorization failure - cannot find properties for : {0}"
                        + " for action {1} on {2}",classname, action, objectName), e);
            }
            // Any lookup failure denies the action by throwing rather than returning false.
            throw new SecurityException("rbac authorization failure - cannot find properties for : "
                    + classname + " for action " + action + " on " + objectName);
        }

        // With no RBAC properties for the class, this controller gives no decision.
        if (prop == null) {
            return false;
        }

        String rbacAttrs = null;
        /*
         * First look up the member-specific property, falling back to the
         * property of the action itself.
         */
        String actionString = action.toString();
        // The member-specific key is "action.member", so a member entry overrides the action-wide
        // entry.
        String memberPropertyName = new StringBuffer().append(actionString).append(".").
                append(member).toString();

        // With a null member the key would end in "null", so the member lookup is skipped.
        if (member != null) {
            rbacAttrs = prop.getProperty(memberPropertyName);
        }

        if (rbacAttrs == null) {
            rbacAttrs = prop.getProperty(actionString);
        }

        // Returning false lets another access controller decide, unlike a failed check, which
        // throws.
        if (rbacAttrs == null) {
            // not found - let other access controller, if any, decide
            return false;
        }

        // All listed authorizations are required, because anyAuthorization is false. A null
        // principal name is passed through unchanged.
        if (rbacAuthorization.checkAuthorizations(principal.getName(), rbacAttrs, false)) {
            return true;
        } else {
            throw new SecurityException("User does not have required RBAC authorization '"
                    + rbacAttrs + "' to " + "perform action '"+ actionString + "'");
        }
    }
}
