/* Stand-in for the JATO web framework (com.meltatra.jato): the request context of one request. */
package com.meltatra.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContextImpl implements RequestContext {
    private String moduleName;
    private HttpServlet servlet;
    private ServletContext servletContext;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ViewBeanManager viewBeanManager;
    private ModelManager modelManager;

    public RequestContextImpl() {
    }

    public RequestContextImpl(String moduleName, ServletContext servletContext,
            HttpServletRequest request, HttpServletResponse response) {
        this.moduleName = moduleName;
        this.servletContext = servletContext;
        this.request = request;
        this.response = response;
        this.modelManager = new ModelManager(this);
    }

    public String getModuleName() { return moduleName; }
    public HttpServlet getServlet() { return servlet; }
    public void setServlet(HttpServlet servlet) { this.servlet = servlet; }
    public ServletContext getServletContext() { return servletContext; }
    public void setServletContext(ServletContext c) { servletContext = c; }
    public HttpServletRequest getRequest() { return request; }
    public void setRequest(HttpServletRequest r) { request = r; }
    public HttpServletResponse getResponse() { return response; }
    public void setResponse(HttpServletResponse r) { response = r; }
    public ViewBeanManager getViewBeanManager() { return viewBeanManager; }
    public void setViewBeanManager(ViewBeanManager m) { viewBeanManager = m; }
    public ModelManager getModelManager() { return modelManager; }
    public void setModelManager(ModelManager m) { modelManager = m; }
}
