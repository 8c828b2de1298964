/*
 * Reads the server configuration once, at construction, and records every listen socket, MIME, ACL
 * file, virtual server class and virtual server id in a map, together with a label for its element
 * kind. Queries then check ids against that snapshot. When two elements share an id, the one
 * stored later wins: listen sockets first, then MIME, ACL files, and each class followed by its
 * virtual servers.
 */
package com.sun.web.admin.util;

import com.meltatra.ias.config.ConfigContext;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.ConfigFactory;
import com.meltatra.ias.config.serverbeans.Aclfile;
import com.meltatra.ias.config.serverbeans.Ls;
import com.meltatra.ias.config.serverbeans.Mime;
import com.meltatra.ias.config.serverbeans.Server;
import com.meltatra.ias.config.serverbeans.ServerBeansFactory;
import com.meltatra.ias.config.serverbeans.Vs;
import com.meltatra.ias.config.serverbeans.Vsclass;

import java.util.HashMap;

public class XmlIdValidator {
    private ConfigContext _ctx = null;
    /**
     * Keys are ids and values are element labels. The map is filled only by init, so ids added to
     * the configuration later are not seen.
     */
    private HashMap _ids = new HashMap();

    public XmlIdValidator(String host) throws ConfigException {
        _ctx = ConfigFactory.createConfigContext(host, true, false, false);
        init();
    }

    public XmlIdValidator(ConfigContext webSharedContext) throws ConfigException {
        _ctx = webSharedContext;
        init();
    }

    /**
     * If no server bean is found, the map stays empty and every id counts as unique.
     */
    private void init() throws ConfigException {
        Server server = ServerBeansFactory.getServerBean(_ctx);
        if (server != null) {
            getLSids(server);
            getMIMEids(server);
            getACLFILEids(server);
            getVSCLASSids(server);
        }
    }

    private void getLSids(Server server) {
        Ls[] ls = server.getLs();
        if (ls == null) {
            return;
        }
        for (int i = 0; i < ls.length; i++) {
            _ids.put(ls[i].getId(), "ListenSocket");
        }
    }

    private void getMIMEids(Server server) {
        Mime[] mime = server.getMime();
        if (mime == null) {
            return;
        }
        for (int i = 0; i < mime.length; i++) {
            _ids.put(mime[i].getId(), "MIME");
        }
    }

    private void getACLFILEids(Server server) {
        Aclfile[] aclfile = server.getAclfile();
        if (aclfile == null) {
            return;
        }
        for (int i = 0; i < aclfile.length; i++) {
            _ids.put(aclfile[i].getId(), "ACLFILE");
        }
    }

    private void getVSCLASSids(Server server) {
        Vsclass[] vsclass = server.getVsclass();
        if (vsclass == null) {
            return;
        }
        for (int i = 0; i < vsclass.length; i++) {
            // The class id is stored before its virtual servers, so a virtual server reusing its
            // class id replaces the label with "VS".
            _ids.put(vsclass[i].getId(), "VSCLASS");
            getVSids(vsclass[i]);
        }
    }

    private void getVSids(Vsclass vsclass) {
        Vs[] vs = vsclass.getVs();
        if (vs == null) {
            return;
        }
        for (int i = 0; i < vs.length; i++) {
            _ids.put(vs[i].getId(), "VS");
        }
    }

    /**
     * Stored labels are never null, so a null lookup means the id was never recorded.
     */
    public boolean isUnique(String id) {
        return (_ids.get(id) == null) ? true : false;
    }

    public String getElementNameForId(String id) {
        return (String) _ids.get(id);
    }
}
