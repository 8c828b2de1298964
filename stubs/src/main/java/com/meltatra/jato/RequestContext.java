/* Stand-in for the JATO web framework (com.meltatra.jato): the request's context as the views see it. */
package com.meltatra.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestContext {
    String getModuleName();
    HttpServlet getServlet();
    ServletContext getServletContext();
    HttpServletRequest getRequest();
    HttpServletResponse getResponse();
    ViewBeanManager getViewBeanManager();
    ModelManager getModelManager();
}
