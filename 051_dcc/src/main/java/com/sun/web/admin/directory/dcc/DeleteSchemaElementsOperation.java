package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * The generic class for deleting a list of LDAPSchemaElements.
 * Specialized classes will implement the type of elements 
 * they delete (by extending this class)
 *
 */
abstract class DeleteSchemaElementsOperation extends SchemaOperation
implements Runnable {

  //equal to the schema of the server
  private LDAPSchema _schema;
  
  // all schema elements to delete
  private Set _schemaElements;
  // keep the last not critical exception that happened, to let it appear
  // in the main page after the progress bar has been finished
  private OperationException _lastNotCriticalException = null;

  /**
   * Constructor
   */
  public DeleteSchemaElementsOperation() {
    super();
  }

  /**
   * Set the cache entry to use to retreive agent name, password, etc.
   * @param server the server object to use for agent params, etc.
   */
  public void setDirectoryServer(DSServerCacheEntry server) {
    super.setDirectoryServer(server);
    // fill the LDAPSchema
    _schema = getDirectoryServer().getSchema();
  }
  
  /**
   * Return this schema
   */
  protected LDAPSchema getSchema() {
    return _schema;
  }

  /**
   * Set the schema elements that must be deleted
   */
  protected void setSchemaElements(Set schemaElements) {
    _schemaElements = schemaElements;
  }

  /**
   * Get the section for which this op is doing the delete
   * Must be implemented for each subclass 
   * @return something like deleteschemaobjectclasses
   */
  protected abstract String getSection();


  /**
   * Check whether this element can be deleted
   * @param element the element to delete
   * @param ctx a DirContext for checks
   * @exception OperationException if the element cannot be deleted
   */
  protected abstract void checkDelete(LDAPSchemaElement element, DirContext ctx) 
  throws OperationException;
    
  /**
   * Do the work
   */
  public void run() {
    
    try {
      getModel().setValue("Progress Bar text",
                          ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
      getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
      
      // Let's delete the schema elements
      int n = _schemaElements.size();
      int currentIndex = 0;
      try {
        DirContext schemaCtx = getSchemaDirContext();
        DirContext ctx = getDirContext();
        Iterator it = _schemaElements.iterator();
        while (it.hasNext()) {
          LDAPSchemaElement element = (LDAPSchemaElement)it.next();
          // update the progress bar !!!
          updateProgressBar(currentIndex, n, _startTime);
          // currentIndex is incremented before the delete so that, in the outer catch, a non-zero
          // value means at least one element was attempted.
          currentIndex++;
          // do the work
          try {
            deleteElement(element, ctx, schemaCtx);
          } catch (OperationException oe) {
            // log the not-critical exception
            _lastNotCriticalException = oe;
            // add the exception in the text area
            addFailedInTextArea(oe);
          }
        }
        // The contexts are released only on this path; if getting or using them throws
        // OperationException they are not released here.
        releaseDirContext(ctx);
        releaseSchemaDirContext(schemaCtx);
        // reload the schema 
        reloadSchema();
        // complete the bar
        if (_lastNotCriticalException != null) {
          getModel().setValue("Page main text", 
                              getI18n().getMessage("general.operation.notcritical.error"));
          getModel().setValue("Progress Bar text", 
                              getI18n().getMessage("general.operation.notcritical.bar"));
          getModel().setValue("Operation Over with error", Boolean.TRUE);
        } else {
          getModel().setValue("Progress Bar text", 
                              ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                                               _startTime,
                                                               getI18n()));
          getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
          getModel().setValue("Page main text", 
                              getI18n().getMessage(getSection() + ".succeeded"));
        }
      } catch (OperationException oe) {
        // this is the kind of error we have if we can't create a dir context
        getModel().setValue("Operation Over with error", Boolean.TRUE);
        // Messages are only set when failure happens before any element was tried; otherwise the
        // messages already written for the elements stay.
        if (currentIndex == 0) {
          getModel().setValue("Page main text", 
                              getI18n().getMessage(getSection() + ".error.main"));
          getModel().setValue("Progress Bar text", 
                              getI18n().getMessage("general.operation.error.bar"));
        }    
      } // end of catch (OperationException oe)
    } catch (Exception ex) {
      ViewBeanUtils.debug(ex);
      getModel().setValue("Page main text",
          getI18n().getMessage(getSection() + ".error.main"));
      getModel().setValue("Progress Bar text",
          getI18n().getMessage("general.operation.error.bar"));
      getModel().setValue("Operation Over with error", Boolean.TRUE);
    }
  }


  /**
   * Delete the given element
   * @param element the element to delete
   * @param ctx used to check whether the element is used or not
   * @param schemaCtx used to delete the element
   */
  private void deleteElement(LDAPSchemaElement element, DirContext ctx, DirContext schemaCtx)
  throws OperationException {
    // Let's delete the element
    String[] args = { element.getName(),
                      ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()) };
    // check if we can
    try {
      checkDelete(element, ctx);
    } catch (OperationException oe) {
      // The "deleting" line is written before rethrowing so the failure text produced by the
      // caller follows the element name, as in the normal path.
      startLineInTextArea();
      addTextInTextArea(getI18n().getMessage(getSection() + ".deleting", args), true);
      addPointsInTextArea();
      throw oe;
    }
    startLineInTextArea();
    addTextInTextArea(getI18n().getMessage(getSection() + ".deleting", args), true);
    addPointsInTextArea();
    try {
      // delete the object
      element.remove(schemaCtx);
    } catch (NamingException ne) {
      // The naming error text is put into the message because the caller only prints the
      // OperationException.
      args = new String[] { element.getName(), 
                            ViewBeanUtils.getHostDisplay(getDirectoryServer(), getI18n()),
                            ne.toString() };
      String msg = getI18n().getMessage(getSection()  + ".errordeleting", args);
      OperationException oe = new OperationException(msg, ne);
      // the caller will add the error
      throw oe;
    }
    addDoneInTextArea();
  }
  
  
}
