package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.TagSupportEx;
import com.sun.web.search.util.CollectionInfo;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * The 'collItem' tag gets the specified property of the nested iteration
 * state.
 */
public class CollItemTag extends TagSupportEx {
    private static final String COLL_NAME = "name";
    private static final String COLL_DISP = "display name";
    private static final String COLL_DESCRIPTION = "description";

    /** the property which we want to access */
    private String property;

    /** reference to the current Item(collection) */
    private CollectionInfo coll;

    /** reference to the nearest enclosing CollectionTag */
    private CollectionTag parent;

    /* Restore the specified property from the iteration state of the
     * enclosing tag.
     */
    private String getPropertyValue() throws JspException {
          // Property names match case-insensitively, and "display name" contains a space. Any
          // other value throws.
          if (property.equalsIgnoreCase(COLL_NAME)) {
                  return coll.getName();
          } else if (property.equalsIgnoreCase(COLL_DISP)) {
                  return coll.getDisplayName();
          } else if (property.equalsIgnoreCase(COLL_DESCRIPTION)) {
                  return coll.getDescription();
          } else {
              throw new JspTagException("invalid property: " + property);
          }
    }

    public void otherDoStartTagOperations() throws JspException {
          // Only the nearest enclosing CollectionTag is used, and the current item comes from its
          // iteration.
          parent = (CollectionTag)findAncestorWithClass(this, CollectionTag.class);

          if (parent == null) {
              throw new JspTagException("CollItemTag must be inside Collection tag.");
          }

          try {
              coll = (CollectionInfo)parent.getCurrentItem();
          } catch (JspException ex) {
              throw new JspTagException("No current item found");
          }

          // When there is no current item, nothing is printed and no error is raised.
          if (coll != null) {
              String value = getPropertyValue();
              try {
                  pageContext.getOut().print(value);
              } catch (IOException ex) {
                  throw new JspTagException("Error in CollItemTag: " +
                      ex.getMessage());
              }
          }
    }

    /**
     * Tell container not to evaluate the body of this tag.
     */
    public boolean theBodyShouldBeEvaluated() {
        return false;
    }

    /**
     * Do nothing.
     */
    public void otherDoEndTagOperations() {
    }

    /**
     * Continue processing this page.
     */
    public boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    /**
     * The method to be called when the tag is fisrt called.
     */
    public int doStartTag() throws JspException {
        otherDoStartTagOperations();
        return theBodyShouldBeEvaluated() ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    /**
     * The method to be called when the end tag is first encountered.
     */
    public int doEndTag() throws JspException {
        otherDoEndTagOperations();
        return shouldEvaluateRestOfPageAfterEndTag() ? EVAL_PAGE : SKIP_PAGE;
    }

    /**
     * Get the property contained in this bean Item.
     */
    public String getProperty() {
        return property;
    }

    /**
     * Set the property contained in this bean Item.
     */
    public void setProperty(String property) {
        this.property = property;
    }
}
