package com.sun.ichange.client.template;

import com.sun.ichange.client.common.ICObjectInfo;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a host profile (template) of the file
    store, its attributes (base_config_... names). */
public class ICTemplateData extends ICObjectInfo {
    Properties attributes;

    public ICTemplateData(String path, Properties attributes) {
        super(path);
        this.attributes = attributes;
    }

    protected ICObjectInfo copy(String path) {
        ICTemplateData c = (ICTemplateData) super.copy(path);
        c.attributes = new Properties();
        c.attributes.putAll(attributes);
        return c;
    }
}
