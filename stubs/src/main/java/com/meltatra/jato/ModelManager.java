/* Stand-in for the JATO web framework (com.meltatra.jato): hands out models by class and name, kept per request or,
   when asked, in the session. */
package com.meltatra.jato;

import com.meltatra.jato.model.Model;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpSession;

public class ModelManager {
    private final RequestContext context;
    private final Map models = new HashMap();
    private ModelTypeMap typeMap;

    public ModelManager(RequestContext context) {
        this.context = context;
    }

    public ModelManager(RequestContext context, ModelTypeMap typeMap) {
        this(context);
        this.typeMap = typeMap;
    }

    public RequestContext getRequestContext() { return context; }

    public Model getModel(Class modelClass) {
        return getModel(modelClass, modelClass.getName(), true, false);
    }

    public Model getModel(Class modelClass, String name) {
        return getModel(modelClass, name, true, false);
    }

    public Model getModel(Class modelClass, String name, boolean lookInSession) {
        return getModel(modelClass, name, lookInSession, false);
    }

    /** Drops a model kept in the session. */
    public void removeFromSession(Model model) {
        HttpSession session = context.getRequest() == null ? null : context.getRequest().getSession(false);
        if (session == null) return;
        for (java.util.Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (session.getAttribute(key) == model) session.removeAttribute(key);
        }
    }

    public Model getModel(Class modelClass, String name, boolean lookInSession, boolean storeInSession) {
        String key = modelClass.getName() + "/" + name;
        Model m = (Model) models.get(key);
        HttpSession session = context.getRequest() == null ? null : context.getRequest().getSession(true);
        if (m == null && lookInSession && session != null) m = (Model) session.getAttribute(key);
        if (m == null) {
            Class impl = typeMap != null ? typeMap.getModelClass(modelClass) : modelClass;
            try {
                m = (Model) impl.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create model " + impl.getName(), e);
            }
        }
        models.put(key, m);
        if (storeInSession && session != null) session.setAttribute(key, m);
        return m;
    }
}
