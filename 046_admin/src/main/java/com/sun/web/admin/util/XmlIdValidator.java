package com.sun.web.admin.util;

import com.meltatra.ias.config.ConfigContext;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.ConfigFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects every id declared by listen sockets, MIME, ACL files, virtual server classes and
 * virtual servers, mapped to the element name that owns it.
 */
public class XmlIdValidator {
    private ConfigContext _ctx = null;
    private HashMap _ids = new HashMap();

    public XmlIdValidator(String host) throws ConfigException {
        // Builds its own config context for the given host; the flags are passed through
        // unchanged.
        _ctx = ConfigFactory.createConfigContext(host, true, false, false);
        init();
    }

    public XmlIdValidator(ConfigContext webSharedContext) throws ConfigException {
        _ctx = webSharedContext;
        init();
    }

    /**
     * Ids live in one shared space, so when two elements share an id the one read later wins the
     * recorded name.
     */
    private void init() throws ConfigException {
        XmlNode server = _ctx.getRootNode().findConfig("SERVER");
        if (server != null) {
            putIds(server, "LS", "ListenSocket");
            putIds(server, "MIME", "MIME");
            putIds(server, "ACLFILE", "ACLFILE");
            putIds(server, "VSCLASS", "VSCLASS");
            // Virtual servers are nested in their class, so they are gathered while walking the
            // classes.
            Iterator it = server.iterate("VSCLASS");
            while (it.hasNext()) {
                putIds((XmlNode) it.next(), "VS", "VS");
            }
        }
    }

    private void putIds(XmlNode parent, String tag, String elementName) {
        Iterator it = parent.iterate(tag);
        while (it.hasNext()) {
            _ids.put(((XmlNode) it.next()).getString("id", null), elementName);
        }
    }

    public boolean isUnique(String id) {
        // A null id is unique only if no element was stored with a null id.
        return (_ids.get(id) == null) ? true : false;
    }

    public String getElementNameForId(String id) {
        // Returns null for an id that no element declared.
        return (String) _ids.get(id);
    }
}
