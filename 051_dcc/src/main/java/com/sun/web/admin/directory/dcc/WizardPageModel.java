/*
 * Holds a wizard page's values in one context, selected at construction with default values turned
 * off, and can dump them as text.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;

import java.util.Iterator;
import java.util.Map;

public class WizardPageModel extends DefaultModel {

    final String WIZARD_CONTEXT = "WIZARD_CONTEXT";

    public WizardPageModel() {
        this(null);
    }
    
    public WizardPageModel(String name) {
        setName(name);
        addContext(WIZARD_CONTEXT);
        // If selecting the context fails, the exception is ignored and construction goes on.
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (Exception ex) {

        }
        setUseDefaultValues(false);
    }

    public void setValue(String name, Object value) {
        super.setValue(name,value);
    }

    public String dumpContent() {
        String s = "";
        Map map = getValueMap();
        Iterator it = map.keySet().iterator();
        Object key;
        while(it.hasNext()) {
            key = it.next();
            // Writes each entry as "[key] : [value]" on its own line; a key that is not a String
            // fails the cast.
            s+="["+ key + "] : [" + getValue((String)key) + "]\n";
        }

        return s;
    }
}
