package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * This operation deletes a given list of Schema Attributes, after having verified
 * that these are not used by objectclasses (as required or allowed attributes)
 *
 */
public class DeleteSchemaAttributesOperation extends DeleteSchemaElementsOperation {

  /**
   * Set the attributes to delete
   */
  public void setAttributes(Set attributes) {
    setSchemaElements(attributes);
  }

  /**
   * Set the model properties and add close listeners
   */
  public void setModel(ProgressModel model) {
    super.setModel(model);
    HashSet closeListeners = new HashSet();
    // Unlike the other operations, this listener names the target by a string rather than a view
    // bean class, and a new set is built on every call.
    closeListeners.add(new PairFormLink("Form","SchemaAttributes.SimpleReloadHref"));
    getModel().setValue("Close listeners", closeListeners);
  }

  /**
   * Get the name of the section
   */
  protected String getSection() {
    return "deleteschemaattributes";
  }
  
  /**
   * Check that this element is not used in Objectclasses
   */
  protected void checkDelete(LDAPSchemaElement element, DirContext ctx) 
  throws OperationException {
    LDAPAttributeSchema attr = (LDAPAttributeSchema)element;
    // check if the attribute is used in objectclasses
    String errorMsg=null;
    // An attribute is refused if any objectclass lists it as required or as allowed; both sets are
    // checked so the message can name each list.
    Set required = ViewBeanUtils.getObjectclassesUsingAsRequired(attr.getName(), getSchema());
    Set allowed = ViewBeanUtils.getObjectclassesUsingAsAllowed(attr.getName(), getSchema());
    // make lists of these objectclasses
    String sReq = null;
    String sAllow = null;
    if (required.size() > 0) {
      sReq = ViewBeanUtils.toString(required);
    }
    if (allowed.size() > 0) {
      sAllow = ViewBeanUtils.toString(allowed);
    }
    // Three message keys cover the cases: both lists, required only, allowed only. Empty sets
    // leave the string null, so no error is raised.
    if ((sReq != null) && (sAllow != null)) {
      String[] args = { attr.getName(), sReq, sAllow };
      errorMsg = getI18n().getMessage(getSection() + ".requiredandallowed.error", args);
    } else if (sReq != null) {
      String[] args = { attr.getName(), sReq };
      errorMsg = getI18n().getMessage(getSection() + ".required.error", args);
    } else if (sAllow != null) {
      String[] args = { attr.getName(), sAllow };
      errorMsg = getI18n().getMessage(getSection() + ".allowed.error", args);
    }
    if (errorMsg != null) {
      // The exception carries no cause; it is a refusal, not a failure, and run() records it as
      // not critical and goes on with the next element.
      throw new OperationException(errorMsg, null);
    }
  }


}
