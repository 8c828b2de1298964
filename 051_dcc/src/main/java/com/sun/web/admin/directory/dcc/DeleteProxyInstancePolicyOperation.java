package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * This operation deletes a policy on the proxy instance
 *
 */
public class DeleteProxyInstancePolicyOperation extends GenericProxyOperation
    implements Runnable {

  /**
   * Constructor
   * @param vb the input view bean
   * @param i18n the i18n object for this view bean
   * @param policyIds the ids of the policies to delete
   * @param form the form to be refreshed when the progress pannel is closed
   * @param server the proxy server
   */
  public DeleteProxyInstancePolicyOperation (
                           InstanceGlobalViewBean vb,
                           CCI18N i18n,
                           Set policyIds,
                           String form,
                           DPSServerCacheEntry server) {
    // The form argument is not used; the close listener always targets
    // ProxyInstancePoliciesViewBean whatever form is passed.
    super(vb, i18n, policyIds, server);
    // add close listeners
    getModel().setValue("Close listeners", getCloseListeners());
  }

  /**
   * Get the listeners that will have to be fired on progress bar close
   * @return a set with one PairFormLink
   */
  public static HashSet getCloseListeners() {
    // The set is built once and shared by every instance, so callers receiving it share the same
    // object; the check-then-assign is not synchronized.
    if (_closeListeners == null) {
      _closeListeners = new HashSet();
      _closeListeners.add(new PairFormLink("Form",
                                           ProxyInstancePoliciesViewBean.class,
                                           "SimpleReloadHref"));
    }
    return _closeListeners;
  }

  /**
   * Get the name of the section in the messages properties
   * Specific to each kind of operation.
   * @return the variable part of the name for the section's messages, etc.
   */
  public String getSection() {
    return "proxyinstancepolicies";
  }

  /**
   * Get the specific name of the operation
   * @return the variable part of the name for the operation
   */
  public String getOperationName() {
    return "deletepolicy";
  }


  /**
   * Do the operation
   * @param operationDetail the details of the operation (value voluntarily not
   *        restricted to object, can be anything)
   * @exception OperationException if something went wrong. Message in the
   *            OperationException will be the message stored in text area.
   */
  public void doOperation(Object operationDetail)
      throws OperationException {
    try {
      // Any exception here, including a ClassCastException when operationDetail is not a String,
      // is reported as a communication error with the server.
      DataFacade data = DataFacade.getInstance(getDirContext(),
                                               getServer());
      // delete the policy
      data.deletePolicy((String)operationDetail);
    } catch (Exception e) {
      // unforeseen problem: let's consider it is something network related
      String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(),
                                                      getI18n());
      String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(
                                                                e,
                                                                dsDisplay,
                                                                getI18n());
      // The error is written to the text area before being thrown, so callers should not add it
      // again.
      OperationException oe = new OperationException(msg, e);
      startLineInTextArea();
      addErrorInTextArea(oe);
      throw oe;
    }
  }

  /*********** INSTANCE VARIABLES ***************************************************/
  private static HashSet _closeListeners;
}
