package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;

import java.util.ArrayList;

/**
 * This operation exports a certificate through the server MBean.
 */
public class ExportCertificateOperation extends CertificateOperation {
    /**
     * All three values are passed to the MBean as given, without checks; they are expected to be
     * validated by the view bean before the operation is built.
     */
    private String _certPath;
    private String _certPwd;
    private String _certName;

    /**
     * Sets the certificate path.
     *
     * @param certPath The certificate path.
     */
    public void setCertPath(String certPath) {
        _certPath = certPath;
    }

    /**
     * Sets the certificate alias name.
     *
     * @param certName The certificate alias name.
     */
    public void setCertName(String certName) {
        _certName = certName;
    }

    /**
     * Sets the certificate password.
     *
     * @param certPwd The certificate password.
     */
    public void setCertPwd(String certPwd) {
        _certPwd = certPwd;
    }

    /**
     * This method is called by the run method of the inherited Operation class.
     * It is the core that does the operation.
     *
     * @param server The server MBean
     * @throws OperationException
     */
    @Override
    protected void doOperation(ServerMBean server)
                               throws OperationException {
        // ops and types are parallel lists: every option added to ops must be followed by exactly
        // one type in types, or the arrays built below will misalign.
        ArrayList ops = new ArrayList();
        // Option types: 0 for a plain value, 1 for a password value.
        ArrayList types = new ArrayList();

        String certDBPwd = getCertificateDatabasePassword();
        // The database password option is sent only when a password is known; it is typed 1 so
        // that it is handled as a password value.
        if (certDBPwd != null) {
            ops.add("-W");
            types.add(new Integer(0));
            ops.add(certDBPwd);
            types.add(new Integer(1));
        }

        ops.add("--output");
        types.add(new Integer(0));
        ops.add(_certPath);
        types.add(new Integer(0));

        ops.add("--output-pwd-file");
        types.add(new Integer(0));
        // The export password is typed 1, unlike the path and name, which are plain values.
        ops.add(_certPwd);
        types.add(new Integer(1));

        // The positional arguments come last, after all flags: the database path first, then the
        // certificate alias.
        ops.add(getPath());
        types.add(new Integer(0));

        ops.add(_certName);
        types.add(new Integer(0));

        String[] args = {_certName, getDirectoryDisplay(), _certPath};

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("exportcertificate.exportingcertificate", args), true);
        addPointsInTextArea();

        // Copies into arrays of equal length, so options[i] keeps the type opTypes[i]. For
        // example, with a database password the arrays hold 8 entries with types 0,1,0,0,0,1,0,0.
        String[] options = new String[ops.size()];
        int[] opTypes = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            options[i] = (String)ops.get(i);
            opTypes[i] = ((Integer)types.get(i)).intValue();
        }

        // Failures are expected to surface as OperationException, which skips the done marker
        // below.
        doMBeanOperation(server, "export-cert", options, opTypes, null, getLocale());

        addDoneInTextArea();
    }

    /**
     * Gets the operation succeeded message to be displayed in the page main text.
     *
     * @return The message.
     */
    @Override
    protected String getSucceededMessage() {
        return getI18n().getMessage("exportcertificate.succeeded");
    }

    /**
     * Gets the operation error message to be displayed in the page main text.
     *
     * @return The message.
     */
    @Override
    protected String getErrorMessage() {
        return getI18n().getMessage("exportcertificate.error.main");
    }
}
