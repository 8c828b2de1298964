package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchRequest;

/**
 * DistributionAlgorithm classes abstract out the knowledge of what DataViews
 * a particular LDAP operation should be routed to inside the DistributionServer.
 *
 * The DistributionAlgorithm is initialized with a reference to the
 * DistributionServer.
 */

public interface DistributionAlgorithm {

  /**
   * Initialize DistributionAlgorithm
   */
  public void initializeDistribution(DistributionServer ds, DataView [] dataViews)
    throws ConfigException;

  /**
   * Return the data views where the add request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, AddRequest message, LDAPError ldapErr);

  /**
   * Return the data views where the bind request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, BindRequest message, LDAPError ldapErr);

  /**
   * Return the data views where the compare request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, CompareRequest message, LDAPError ldapErr);

  /**
   * Return the data views where the delete request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, DeleteRequest message, LDAPError ldapErr);

  /**
   * Return the data views where the modify request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, ModifyRequest message, LDAPError ldapErr);


  /**
   * Return the data views where the modify DN request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, ModifyDNRequest message, LDAPError ldapErr);

  /**
   * Return the data views where the search request should be sent.
   */
  public DataView [] getDataViews(RequestContext op, SearchRequest message, LDAPError ldapErr);

  /**
   * Perform whatever cleanup is needed on shutdown
   */
  public void cleanup();

}
