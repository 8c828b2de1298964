/* Stand-in for the JATO web framework (com.meltatra.jato): finds a module's view beans by page name or class, one
   instance of each per request. */
package com.meltatra.jato;

import com.meltatra.jato.view.ViewBean;
import java.util.HashMap;
import java.util.Map;

public class ViewBeanManager {
    private final RequestContext context;
    private final String packageName;
    private final Map beans = new HashMap();

    public ViewBeanManager(RequestContext context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public RequestContext getRequestContext() { return context; }

    public String getPackageName() { return packageName; }

    public ViewBean getViewBean(Class viewBeanClass) {
        ViewBean vb = (ViewBean) beans.get(viewBeanClass);
        if (vb == null) {
            RequestContext saved = RequestManager.getRequestContext();
            if (saved == null) RequestManager.setRequestContext(context);
            try {
                try {
                    vb = (ViewBean) viewBeanClass.getConstructor(new Class[] { RequestContext.class })
                        .newInstance(new Object[] { context });
                } catch (NoSuchMethodException e) {
                    vb = (ViewBean) viewBeanClass.newInstance();
                }
            } catch (Exception e) {
                throw new NavigationException("Cannot create view bean " + viewBeanClass.getName(), e);
            } finally {
                if (saved == null) RequestManager.setRequestContext(null);
            }
            vb.setRequestContext(context);
            beans.put(viewBeanClass, vb);
        }
        return vb;
    }

    /** Finds a view bean by its class name, or by its page name in this module's package
        (page name "Help" gives class HelpViewBean). */
    public ViewBean getViewBean(String name) {
        String[] candidates = { name, packageName + "." + name + "ViewBean", packageName + "." + name };
        for (int i = 0; i < candidates.length; i++) {
            try {
                Class c = Class.forName(candidates[i], true, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : ViewBeanManager.class.getClassLoader());
                if (ViewBean.class.isAssignableFrom(c)) return getViewBean(c);
            } catch (ClassNotFoundException e) {
                // try the next form of the name
            }
        }
        throw new NavigationException("No view bean for page \"" + name + "\" in " + packageName);
    }

    public ViewBean getLocalViewBean(String name) {
        return getViewBean(name);
    }

    public ViewBean getLocalViewBean(Class viewBeanClass) {
        return getViewBean(viewBeanClass);
    }
}
