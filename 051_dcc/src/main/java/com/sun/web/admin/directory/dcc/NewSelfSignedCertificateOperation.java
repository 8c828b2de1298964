/*
 * Creates a self-signed certificate as a progress-page operation. The view bean supplies the
 * certificate name and the subject options, and setModel stores reload links on the model.
 * doOperation builds the arguments for the add-selfsign-cert command and rejects a name already in
 * the certificate cache, ignoring case. It then writes progress text and calls the MBean.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewSelfSignedCertificateOperation extends CertificateOperation {
    private String[] _options;
    private String _name;
    
    /**
     * super.setModel must run first so that getModel returns the new model when the close
     * listeners are stored.
     */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        getModel().setValue("Close listeners", getCloseListeners());
    }
    
    public void setOptions(String[] value) {
        _options = value;
    }
    
    protected String[] getOptions() {
        return _options;
    }
    
    public void setName(String value) {
        _name = value;
    }
    
    protected String getName() {
        return _name;
    }
    
    protected Set getCloseListeners() {
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", 
        DSServerCertificatesViewBean.class, 
        "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", 
        ProxyServerCertificatesViewBean.class, 
        "SimpleReloadHref"));
        return closeListeners;
    }
    
    protected String getSection() {
        return "newselfsignedcertificate";
    }
    
    protected void doOperation(ServerMBean mBean)
    throws OperationException {
        String cmd = "add-selfsign-cert";
        ArrayList options = new ArrayList();
        // Argument types: 0 for plain values, 1 for the password value
        ArrayList types = new ArrayList();
        
        // With a database password, -W and the password lead the list, and the password is tagged
        // 1. Without a password, neither is added.
        String pwd = getCertificateDatabasePassword();
        if (pwd != null) {
            options.add("-W");
            types.add(new Integer(0));
            
            options.add(pwd);
            types.add(new Integer(1));
        }
        // setOptions must have been called with a non-null array. Example for a DN choice: -W,
        // pwd, -S, cn=a, path, name with types 0,1,0,0,0,0.
        for (int i = 0; i < _options.length; i++) {
            options.add(_options[i]);
            types.add(new Integer(0));
        }
        options.add(getPath());
        types.add(new Integer(0));
        options.add(_name);
        types.add(new Integer(0));
        
        String[] args = new String[] { _name, getDirectoryDisplay() };
        // Only the OperationException built here escapes. A failure reading the cache is swallowed
        // and the command still runs.
        try {
            Set ids =
            getCertificatesCache().getCertificateIDs(getServer(), getCertificateDatabasePassword());
            if (ViewBeanUtils.containsCaseInsensitive(_name, ids)) {
                String msg = getI18n().getMessage(getSection() +
                ".error.alreadyexists", args);
                throw new OperationException(msg, null);
            }
        } catch (OperationException oe) {
            throw oe;
        } catch (Exception ex) {
            // Ignore
        }
        
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(getSection() +
        ".creatingcertificate", 
        args), true);
        // Copies the two parallel lists into arrays so each argument keeps its type at the same
        // index.
        String[] ops = new String[options.size()];
        int[] ts = new int[ops.length];
        for (int i = 0; i < ops.length; i++) {
            ops[i] = (String)options.get(i);
            ts[i] = ((Integer)types.get(i)).intValue();
        }
        addPointsInTextArea();
        doMBeanOperation(mBean, cmd, ops, ts, null, getLocale());
        // Reached only if doMBeanOperation returns normally.
        clearCache();
        addDoneInTextArea();
    }
    
    protected String getSucceededMessage() {
        return getI18n().getMessage(getSection() + 
        ".succeeded");
    }
    
    protected String getErrorMessage() {
        return getI18n().getMessage(getSection() +
        ".error.main"); 
    }
}
