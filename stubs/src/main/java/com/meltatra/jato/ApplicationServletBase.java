/* Stand-in for the JATO web framework (com.meltatra.jato): a module's servlet. A request for <module>/<Page> goes to
   the module's view bean <Page>ViewBean: the posted values are mapped onto its fields, a posted command field is
   dispatched to its container's handle<Field>Request method (or its command), and otherwise the page is displayed. */
package com.meltatra.jato;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ApplicationServletBase extends HttpServlet {

    /** The package part of a class name. */
    public static String getPackageName(String className) {
        int i = className.lastIndexOf('.');
        return i < 0 ? "" : className.substring(0, i);
    }

    /** The module's URL from the "moduleURL" init parameter, or null. */
    public String getModuleURL() {
        return getServletConfig() == null ? null : getInitParameter("moduleURL");
    }

    /** Gives the context the module's view bean manager (view beans of this servlet's package). */
    protected void initializeRequestContext(RequestContext requestContext) {
        ((RequestContextImpl) requestContext).setViewBeanManager(
            new ViewBeanManager(requestContext, getPackageName(getClass().getName())));
    }

    protected void onNewSession(RequestContext requestContext) throws ServletException {
    }

    protected void onBeforeRequest(RequestContext requestContext) throws ServletException {
    }

    protected void onAfterRequest(RequestContext requestContext) {
    }

    public void onSessionTimeout(RequestContext requestContext) throws ServletException {
    }

    protected void onPageNotFound(RequestContext requestContext, String pageName) throws ServletException {
        try {
            requestContext.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "No page " + pageName);
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

    protected void onUncaughtException(RequestContext requestContext, Exception e)
            throws ServletException, IOException {
        throw e instanceof ServletException ? (ServletException) e : new ServletException(e);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        serviceRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        serviceRequest(request, response);
    }

    private void serviceRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        RequestContextImpl rc = new RequestContextImpl(getServletName(), getServletContext(), request, response);
        rc.setServlet(this);
        RequestManager.setRequestContext(rc);
        try {
            if (request.getSession(true).isNew()) onNewSession(rc);
            initializeRequestContext(rc);
            onBeforeRequest(rc);
            String path = request.getPathInfo();
            String page = path == null ? "" : path.replaceAll("^/+", "");
            int slash = page.indexOf('/');
            if (slash >= 0) page = page.substring(0, slash);
            if (page.length() == 0) {
                onPageNotFound(rc, page);
                return;
            }
            ViewBean vb;
            request.setAttribute(com.meltatra.jato.view.ViewBeanBase.REQUESTED_PAGE_KEY, page);
            try {
                vb = rc.getViewBeanManager().getViewBean(page);
            } catch (NavigationException e) {
                onPageNotFound(rc, page);
                return;
            }
            processRequest(rc, vb);
        } catch (CompleteRequestException e) {
            // the handler wrote the whole response
        } catch (Exception e) {
            onUncaughtException(rc, e);
        } finally {
            try {
                onAfterRequest(rc);
            } finally {
                RequestManager.setRequestContext(null);
            }
        }
    }

    /** Maps the request onto the page, then runs the activated command or displays the page. A request running a
        command has all the page's children made while mapping (its handler may read any of them); one that only
        displays the page has just those it posts values for, the others being made when the page is shown. */
    protected void processRequest(RequestContext rc, ViewBean vb) throws Exception {
        HttpServletRequest request = rc.getRequest();
        vb.deserializePageAttributes();
        boolean command = commandField(vb, request, false) != null;
        request.setAttribute(ContainerViewBase.MAP_ALL_CHILDREN, Boolean.valueOf(command));
        if (vb instanceof ContainerViewBase) ((ContainerViewBase) vb).mapRequestParameters(request);
        CommandField field = command ? commandField(vb, request, true) : null;
        if (field != null) dispatch(rc, field);
        else vb.forwardTo(rc);
    }

    /** The command field a parameter of the request activates, or null; with moveTiles, the tiled views on its way
        are moved to the tiles it names. */
    private CommandField commandField(ViewBean vb, HttpServletRequest request, boolean moveTiles) throws Exception {
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String param = (String) e.nextElement();
            if (!param.startsWith(vb.getName() + ".")) continue;
            if (param.endsWith(".x") || param.endsWith(".y")) param = param.substring(0, param.length() - 2);
            View field = resolve(vb, param.substring(vb.getName().length() + 1), moveTiles);
            if (field instanceof CommandField) return (CommandField) field;
        }
        return null;
    }

    /** Finds the view a qualified name such as "Table[2].Name" points at, moving tiled views to the named tile. */
    private View resolve(ContainerView root, String path, boolean moveTiles) throws Exception {
        View v = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (!(v instanceof ContainerView)) return null;
            String name = parts[i];
            int tile = -1;
            int b = name.indexOf('[');
            if (b > 0 && name.endsWith("]")) {
                tile = Integer.parseInt(name.substring(b + 1, name.length() - 1));
                name = name.substring(0, b);
            }
            try {
                v = ((ContainerView) v).getChild(name);
            } catch (RuntimeException e) {
                return null;
            }
            if (moveTiles && tile >= 0 && v instanceof TiledView) ((TiledView) v).setTileIndex(tile);
        }
        return v;
    }

    /** Runs the command bound to the field; else calls handle&lt;Field&gt;Request on the nearest container having
        it; else displays the page. */
    private void dispatch(RequestContext rc, CommandField field) throws Exception {
        String method = "handle" + Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1)
            + "Request";
        CommandDescriptor d = field.getCommandDescriptor();
        if (d != null) {
            d.getCommand().execute(new ViewCommandEvent(field, rc, d.getOperationName(), d.getParameters(), field));
            return;
        }
        for (View c = field.getParent(); c != null; c = c.getParent()) {
            Method m = findHandler(c.getClass(), method);
            if (m == null) continue;
            RequestInvocationEvent event = c instanceof TiledView
                ? new TiledViewRequestInvocationEvent(field, rc, ((TiledView) c).getTileIndex())
                : new RequestInvocationEvent(field, rc);
            m.setAccessible(true);
            try {
                m.invoke(c, new Object[] { event });
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                throw t instanceof Exception ? (Exception) t : new ServletException(t);
            }
            return;
        }
        View root = field;
        while (root.getParent() != null) root = root.getParent();
        ((ViewBean) root).forwardTo(rc);
    }

    private static Method findHandler(Class c, String name) {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            Method[] ms = k.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == 1
                        && RequestInvocationEvent.class.isAssignableFrom(ms[i].getParameterTypes()[0])) return ms[i];
            }
        }
        return null;
    }
}
