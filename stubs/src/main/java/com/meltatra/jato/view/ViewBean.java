/* Stand-in for the JATO web framework (com.meltatra.jato): a page, the root of a view tree, shown through its JSP. */
package com.meltatra.jato.view;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import java.io.Serializable;
import java.util.Map;

public interface ViewBean extends ContainerView {
    /** The request parameter carrying the page-session attributes. */
    String PAGE_SESSION_ATTRIBUTE_NVP_NAME = "jato.pageSession";

    String getDisplayURL();
    void setRequestContext(RequestContext context);
    RequestContext getRequestContext();
    String getModuleURL();
    void forwardTo(RequestContext context) throws NavigationException;
    javax.servlet.http.HttpSession getSession();
    Object getPageSessionAttribute(String name);
    void setPageSessionAttribute(String name, Serializable value);
    void removePageSessionAttribute(String name);
    Map getPageSessionAttributes();
    void setPageSessionAttributes(Map attributes);
    String getPageSessionAttributeString(boolean compress);
    void deserializePageAttributes();
}
