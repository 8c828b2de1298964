/*
 * Queues an "add-cert" request against a server MBean and reports its progress in a shared
 * ProgressModel. The caller calls setModel, then setCertContent, and the framework later calls
 * doOperation. setModel stores reload links for the four certificate list pages under "Close
 * listeners". doOperation turns the stored name, certificate text and CA flag into parallel option
 * and type arrays, calls the MBean, then clears the cache.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AddCertificateOperation extends CertificateOperation {
    private String _name;
    private String _certContent;
    private boolean _isCA;

    /**
     * super.setModel must run first so that getModel returns the new model before the close
     * listeners are stored in it.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    /**
     * Each link points at the "SimpleReloadHref" of a server or CA certificate page, for directory
     * and for proxy.
     */
    protected Set getCloseListeners() {
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form",
            DSServerCertificatesViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
            ProxyServerCertificatesViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
            DSCACertificatesViewBean.class, "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form",
            ProxyCACertificatesViewBean.class, "SimpleReloadHref"));
        return closeListeners;
    }

    /**
     * Must be called before doOperation, which reads all three fields to build the command
     * options.
     */
    public void setCertContent(String name, String certContent, boolean isCA) {
        _name = name;
        _certContent = certContent;
        _isCA = isCA;
    }

    /**
     * Example: a CA certificate on a directory server with a database password gives options -C,
     * -W, pwd, path, name, content with types 0, 0, 1, 0, 0, 1.
     */
    protected void doOperation(ServerMBean mBean) throws OperationException {
        // Option values paired with their types: 0 for plain values, 1 for hidden ones
        ArrayList ops = new ArrayList();
        ArrayList types = new ArrayList();
        String certDBPwd = getCertificateDatabasePassword();
        // -C is sent only when the certificate is a CA certificate and the target is a directory
        // server, so proxy operations never get it.
        if (_isCA && isDirectoryOperation()) {
            ops.add("-C");
            types.add(new Integer(0));
        }
        // The -W pair is left out entirely when no password is known.
        if (certDBPwd != null) {
            ops.add("-W");
            types.add(new Integer(0));
            ops.add(certDBPwd);
            types.add(new Integer(1));
        }
        ops.add(getPath());
        types.add(new Integer(0));
        ops.add(_name);
        types.add(new Integer(0));
        ops.add(_certContent);
        types.add(new Integer(1));
        String[] arg = { getDirectoryDisplay() };
        String[] options = new String[ops.size()];
        int[] opTypes = new int[options.length];
        // Both lists were filled in step, so index i in each refers to the same option.
        for (int i = 0; i < options.length; i++) {
            options[i] = (String) ops.get(i);
            opTypes[i] = ((Integer) types.get(i)).intValue();
        }
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(
            "addcertificate.addingcertificate", arg), true);
        addPointsInTextArea();
        doMBeanOperation(mBean, "add-cert", options, opTypes, null,
            getLocale());
        // Runs only if doMBeanOperation returns normally; if it throws, the cache is kept and no
        // "done" text is added.
        clearCache();
        addDoneInTextArea();
    }

    protected String getSucceededMessage() {
        return getI18n().getMessage(
            "addcertificate.succeeded");
    }

    protected String getErrorMessage() {
        return getI18n().getMessage(
            "addcertificate.error.main");
    }
}
