package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.ProxyInstanceEditResourcePolicyViewBean;

/**
  * Interface definition for ResourceLimitsPolicy.
  */
public interface ResourceLimitsPolicy extends Policy {

    /**
     * The editor view bean class shown for resource limits policies.
     */
    final public static Class EDITOR = ProxyInstanceEditResourcePolicyViewBean.class;

    /**
     * Acronym identifying the follow referral policy
     */
    final public static String REFERRAL_POLICY_FOLLOW = "follow";

    /**
     * Acronym identifying the forward referral policy
     */
    final public static String REFERRAL_POLICY_FORWARD = "forward";

    /**
     * Acronym identifying the discard referral policy
     */
    final public static String REFERRAL_POLICY_DISCARD = "discard";

    /**
     * Acronym identifying the original user identity referral bind policy
     */
    final public static String REFERRAL_BIND_POLICY_ORIGINAL_USER_IDENTITY = "user";

    /**
     * Acronym identifying the anonymous referral bind policy
     */
    final public static String REFERRAL_BIND_POLICY_ALWAYS_ANONYMOUS = "anonymous";

    /**
     * Default referral hop limit
     */
    final public static String DEFAULT_REFERRAL_HOP_LIMIT = "10";

    
    // setters -------------------------------------------------------
    
    /**
     * Set maximum number of connections.
     * @param maxConnections    limit as  String.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxConnections(
     String maxConnections)
     throws PropertyException; 

    /**
     * Set connection limit from single IP.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxConnectionsSingleIP(
     String maxConnectionsSingleIP)
     throws PropertyException; 

    /**
     * Set maximum operations per connection.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxOperationsPerConnection(
     String maxOperationsPerConnection)
     throws PropertyException; 

    /**
     * Set maximum simultaneous operations per connection.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxSimultaneousOperationsPerConnection(
     String maxSimultaneousOperationsPerConnection)
     throws PropertyException; 

     /**
     * Set maximum search size.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxSearchSize(
     String maxSearchSize)
     throws PropertyException;

    /**
     * Set maximum search time.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxSearchTime(
     String maxSearchTime)
     throws PropertyException;

    /**
     * Set the maximum number of hops.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMaxHops(
     String maxHops)
     throws PropertyException;

     /**
     * Set the referral policy.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setReferralPolicy(
     String referralPolicy)
     throws PropertyException;


    /**
     * Set the referral binding policy.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setReferralBindPolicy(
     String referralBindPolicy)
     throws PropertyException;


    /**
     * Set the minimum search filter size.
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setMinimumSearchFilterSize(
     String minimumSearchFilterSize)
     throws PropertyException;


    // getters---------------------------------------------------------


    /**
     * Get the maximum allowed no. of connections.
     * @return maximum allowed no. of connections
     */
    String getMaxConnections();

    /**
     * Get connection limit from single IP.
     * @return  connection limit from single IP.
     */
    String getMaxConnectionsSingleIP();
    
    /**
     * Get maximum search time.
     * @return maximum search time.
     */
    String getMaxSearchTime();

    /**
     * Get the maximum search size.
     * @return maximum search size
     */
    String getMaxSearchSize();

    /**
     * Get the maximum number of hops.
     * @return maximum number of hops
     */
    String getMaxHops();

    /**
     * Get the referral policy (follow, forward, discard)
     * @return referral policy
     */
    String getReferralPolicy();

    /**
     * Get the referral binding policy (user, anonymous)
     * @return referral binding policy
     */
    String getReferralBindPolicy();

    /**
     * Get the minimum search filter size.
     * @return minimum search filter size
     */
    String getMinimumSearchFilterSize();
    
    /**
     * Get maximum operations per connection.
     * @return maximum operations per connection.
     */
    String getMaxOperationsPerConnection();
    
    
    /**
     * Get maximum simultaneous operations per connection.
     * @return maximum simultaneous operations per connection
     */
   String getMaxSimultaneousOperationsPerConnection();   
    
}
