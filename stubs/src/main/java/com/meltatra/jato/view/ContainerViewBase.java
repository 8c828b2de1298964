/* Stand-in for the JATO web framework (com.meltatra.jato): a container of child views created on first use through
   createChild, with its fields' values held in its default model. */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public class ContainerViewBase implements ContainerView {
    private View parent;
    private String name;
    private Model defaultModel;
    private final Map childTypes = new LinkedHashMap();
    private final Map children = new HashMap();

    protected ContainerViewBase() {
    }

    protected ContainerViewBase(String name) {
        this.name = name;
    }

    protected ContainerViewBase(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** Creates a registered child from its class: a constructor (parent, name), else (parent, name, value) with
        no value. */
    protected View createChild(String name) {
        Class type = getChildType(name);
        if (type == null) throw new IllegalArgumentException("Invalid child name [" + name + "]");
        java.lang.reflect.Constructor[] cs = type.getConstructors();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < cs.length; i++) {
                Class[] p = cs[i].getParameterTypes();
                if (p.length != 2 + pass || !p[0].isInstance(this) || p[1] != String.class) continue;
                if (pass == 1 && p[2].isPrimitive()) continue;
                try {
                    return (View) cs[i].newInstance(pass == 0 ? new Object[] { this, name }
                        : new Object[] { this, name, null });
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create child " + name + ": " + e);
                }
            }
        }
        throw new IllegalArgumentException("No way to create child [" + name + "] of " + type.getName());
    }

    public String getName() { return name; }
    protected void setName(String name) { this.name = name; }
    public View getParent() { return parent; }
    public void setParent(View parent) { this.parent = parent; }

    public String getQualifiedName() {
        return parent == null ? name : parent.getQualifiedName() + "." + name;
    }

    public void registerChild(String name, Class type) {
        childTypes.put(name, type);
    }

    public Class getChildType(String name) { return (Class) childTypes.get(name); }

    public String[] getChildNames() {
        return (String[]) childTypes.keySet().toArray(new String[childTypes.size()]);
    }

    public int getNumChildren() { return childTypes.size(); }

    /** The names of the registered children of that type (or a subtype). */
    public String[] getChildNames(Class type) {
        java.util.List l = new java.util.ArrayList();
        for (java.util.Iterator i = childTypes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (type.isAssignableFrom((Class) e.getValue())) l.add(e.getKey());
        }
        return (String[]) l.toArray(new String[l.size()]);
    }

    public boolean isChildSupported(String name) { return childTypes.containsKey(name); }

    public View getChild(String name) {
        View child = (View) children.get(name);
        if (child == null) {
            child = createChild(name);
            if (child == null) throw new IllegalArgumentException("No child named \"" + name + "\" in " + getName());
            children.put(name, child);
        }
        return child;
    }

    public DisplayField getDisplayField(String name) { return (DisplayField) getChild(name); }

    protected void removeChild(String name) { children.remove(name); }

    public void resetChildren() { children.clear(); }

    public Model getDefaultModel() {
        if (defaultModel == null) defaultModel = new DefaultModel();
        return defaultModel;
    }

    public void setDefaultModel(Model model) { defaultModel = model; }

    public Object getDisplayFieldValue(String name) { return getDisplayField(name).getValue(); }

    /** The field's value as text; null when it has none. */
    public String getDisplayFieldStringValue(String name) {
        Object v = getDisplayFieldValue(name);
        return v == null ? null : v.toString();
    }

    /** The field's value as a boolean: a Boolean as it is, else its text read as "true"/"false". */
    public boolean getDisplayFieldBooleanValue(String name) {
        Object v = getDisplayFieldValue(name);
        return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && Boolean.valueOf(v.toString().trim());
    }

    /** The field's value as an int: a number's int value, else its text parsed (no value: 0). */
    public int getDisplayFieldIntValue(String name) {
        Object v = getDisplayFieldValue(name);
        if (v instanceof Number) return ((Number) v).intValue();
        return v == null || v.toString().trim().length() == 0 ? 0 : Integer.parseInt(v.toString().trim());
    }

    public void setDisplayFieldValue(String name, Object value) { getDisplayField(name).setValue(value); }
    public void setDisplayFieldValue(String name, int value) { setDisplayFieldValue(name, new Integer(value)); }
    public void setDisplayFieldValue(String name, boolean value) { setDisplayFieldValue(name, Boolean.valueOf(value)); }
    public Object[] getDisplayFieldValues(String name) { return getDisplayField(name).getValues(); }
    public void setDisplayFieldValues(String name, Object[] values) { getDisplayField(name).setValues(values); }

    /** Runs the component's own display preparation (beginComponentDisplay). */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        beginComponentDisplay(event);
    }

    /** What a component does before it is displayed; nothing here. */
    public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
    }

    public void endDisplay(DisplayEvent event) {
    }

    /** Calls begin&lt;Child&gt;Display(ChildDisplayEvent) where the class has it; false there hides the child. */
    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        if (event.getChildName() == null || event.getChildName().length() == 0) return true;
        Method m = findMethod(getClass(), "begin" + capitalized(event.getChildName()) + "Display", event.getClass());
        if (m == null || m.getReturnType() != boolean.class) return true;
        return ((Boolean) invokeChildCallback(m.getName(), event)).booleanValue();
    }

    /** Calls end&lt;Child&gt;Display(ChildContentDisplayEvent) where the class has it; it may change the content. */
    public String endChildDisplay(ChildContentDisplayEvent event) throws ModelControlException {
        if (event.getChildName() == null || event.getChildName().length() == 0) return event.getContent();
        Method m = findMethod(getClass(), "end" + capitalized(event.getChildName()) + "Display", event.getClass());
        if (m == null || m.getReturnType() != String.class) return event.getContent();
        return (String) invokeChildCallback(m.getName(), event);
    }

    private static String capitalized(String name) {
        return name == null || name.length() == 0 ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private Object invokeChildCallback(String methodName, Object event) throws ModelControlException {
        Method m = findMethod(getClass(), methodName, event.getClass());
        if (m == null) return null;
        try {
            m.setAccessible(true);
            return m.invoke(this, new Object[] { event });
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof ModelControlException) throw (ModelControlException) t;
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new ModelControlException(t);
        } catch (IllegalAccessException e) {
            throw new ModelControlException(e);
        }
    }

    /** A one-argument method of that name taking the given argument type (or a supertype of it). */
    static Method findMethod(Class c, String name, Class argType) {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            Method[] ms = k.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == 1
                        && ms[i].getParameterTypes()[0].isAssignableFrom(argType)) return ms[i];
            }
        }
        return null;
    }

    /** The request attribute (Boolean) telling mapRequestParameters to make every child, not only the posted ones. */
    public static final String MAP_ALL_CHILDREN = "com.meltatra.jato.mapAllChildren";

    /** Makes the child containers (a table fills its model as it is made), then sets each child field from the
        request parameter of its qualified name (so a table row's posted value stays in the filled model), then lets
        the child containers map their own children (so they can rely on this level's fields). Unless the request
        says to make all children (MAP_ALL_CHILDREN), only those it has parameters for are made here, and the check
        boxes of a posted form (unticked ones send nothing); the others wait for the page's own code. Static text
        fields post nothing: they are made when the page reads or shows them. */
    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException {
        String[] names = getChildNames();
        java.util.Set posted = request.getParameterMap().keySet();
        boolean all = Boolean.TRUE.equals(request.getAttribute(MAP_ALL_CHILDREN));
        boolean form = "POST".equals(request.getMethod()) && posted.contains(ViewBean.PAGE_SESSION_ATTRIBUTE_NVP_NAME);
        for (int pass = 0; pass < 3; pass++) {
            for (int i = 0; i < names.length; i++) {
                boolean container = ContainerView.class.isAssignableFrom(getChildType(names[i]));
                if ((pass == 1) == container) continue;
                boolean box = form && com.meltatra.jato.view.html.CheckBox.class.isAssignableFrom(getChildType(names[i]));
                boolean text = com.meltatra.jato.view.html.StaticTextField.class.isAssignableFrom(getChildType(names[i]));
                if ((!all || text) && !box && !isPosted(posted, getQualifiedName() + "." + names[i])) continue;
                if (pass > 0) {
                    mapChild(names[i], request, form);
                } else {
                    try {
                        getChild(names[i]);
                    } catch (RuntimeException e) {
                        // mapChild passes over it as well
                    }
                }
            }
        }
    }

    private static boolean isPosted(java.util.Set posted, String name) {
        for (java.util.Iterator i = posted.iterator(); i.hasNext();) {
            String p = (String) i.next();
            if (p.startsWith(name) && (p.length() == name.length() || p.charAt(name.length()) == '.'
                    || p.charAt(name.length()) == '[')) return true;
        }
        return false;
    }

    private void mapChild(String name, HttpServletRequest request, boolean form) throws ModelControlException {
        View child;
        try {
            child = getChild(name);
        } catch (RuntimeException e) {
            return;
        }
        if (child instanceof ContainerViewBase) {
            ((ContainerViewBase) child).mapRequestParameters(request);
        } else if (child instanceof DisplayField) {
            String[] values = request.getParameterValues(child.getQualifiedName());
            // a box left unticked in a posted form sends nothing: it is unchecked
            if (values == null && form && child instanceof com.meltatra.jato.view.html.CheckBox) {
                ((com.meltatra.jato.view.html.CheckBox) child).setChecked(false);
            }
            if (values == null) return;
            if (values.length == 1) ((DisplayField) child).setValue(values[0]);
            else ((DisplayField) child).setValues(values);
        }
    }

    /** Writes a message of the application to the web application's log. */
    public void appMessage(String message) {
        RequestContext c = getRequestContext();
        if (c != null && c.getServletContext() != null) c.getServletContext().log(message);
    }

    /** The view bean at the root of this view's tree. */
    public ViewBean getParentViewBean() {
        return getRootView(this);
    }

    /** The view bean at the root of that view's tree. */
    public ViewBean getRootView(View view) {
        View v = view;
        while (v != null && !(v instanceof ViewBean)) v = v.getParent();
        return (ViewBean) v;
    }

    public RequestContext getRequestContext() {
        ViewBean vb = getParentViewBean();
        RequestContext c = vb != null && vb != this ? ((ContainerViewBase) vb).getRequestContext() : null;
        return c != null ? c : RequestManager.getRequestContext();
    }

    /** The session of the request being served. */
    public javax.servlet.http.HttpSession getSession() {
        return getRequestContext().getRequest().getSession(true);
    }

    /** The request's view bean of that class. */
    public ViewBean getViewBean(Class viewBeanClass) {
        return getRequestContext().getViewBeanManager().getViewBean(viewBeanClass);
    }
}
