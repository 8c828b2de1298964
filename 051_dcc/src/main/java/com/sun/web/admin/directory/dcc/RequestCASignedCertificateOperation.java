/*
 * Builds a certificate signing request for a directory or proxy server, runs it through the
 * server's MBean, and writes the progress and the resulting request into the progress model's text
 * area. It reuses the self-signed certificate operation and changes only the section key, the
 * close behaviour and the command it builds. doOperation collects the argument strings and their
 * type codes in two lists, turns them into arrays, and dispatches on the MBean type. It then shows
 * the command's standard output as the request text, followed by instructions.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RequestCASignedCertificateOperation extends NewSelfSignedCertificateOperation {
    /** Explicitly sets the value of "Allow to close automatically" to false */
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // Written after super.setModel so this value replaces anything the parent stored under the
        // same key.
        model.setValue("Allow to close automatically", Boolean.FALSE);
    }

    protected Set getCloseListeners() {
        // Directory operations get a new empty set on every call; other servers share the listener
        // set returned by DeleteServerCertificateOperation.
        if (isDirectoryOperation()) {
            return new HashSet();
        }
        return DeleteServerCertificateOperation.getCloseListeners();
    }

    protected String getSection() {
        // Used as the prefix of every message key below, for example
        // "requestcasignedcertificate.generatingrequest".
        return "requestcasignedcertificate";
    }

    protected void doOperation(ServerMBean mBean) throws OperationException {
        String arg [] = {getDirectoryDisplay()};
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(getSection()+".generatingrequest", arg),true);

        addPointsInTextArea();

        InvocationStatus ret = null;
        String cmd = "request-cert";
        String certDBPwd = getCertificateDatabasePassword();
        // ops and types are parallel lists: element i of types is the type code for element i of
        // ops, so every add to one list is paired with an add to the other.
        ArrayList ops = new ArrayList();
        ArrayList types = new ArrayList();
        // With no password, the -W pair is left out entirely rather than passed empty.
        if (certDBPwd != null) {
            // Option type 0 is a plain value, 1 a secret value
            ops.add("-W");
            types.add(new Integer(0));
            ops.add(certDBPwd);
            types.add(new Integer(1));
        }

        // Add the various options
        for (int i=0; i<getOptions().length; i++) {
            ops.add(getOptions()[i]);
            types.add(new Integer(0));
        }

        // The order differs by server type. For a directory server with options {a, b} and
        // password p, the arguments are -W p a b -F ascii path with types 0 1 0 0 0 0 0. For a
        // proxy, "-F ascii" is dropped and the name follows the path.
        if (isDirectoryOperation()) {
            ops.add("-F");
            types.add(new Integer(0));
            ops.add("ascii");
            types.add(new Integer(0));
        }

        ops.add(getPath());
        types.add(new Integer(0));

        if (!isDirectoryOperation()) {
            ops.add(getName());
            types.add(new Integer(0));
        }

        // Copy to an array to string array and int array
        String [] options = new String[ops.size()];
        int [] opTypes = new int[options.length];
        for (int i=0; i<options.length; i++) {
            options[i] = (String) ops.get(i);
            opTypes[i] = ((Integer) types.get(i)).intValue();
        }
        try {
            if (mBean instanceof DSMBean) {
                // If the MBean is neither a DSMBean nor a DPSMBean, ret stays null: "done" is
                // still printed, but the output block below is skipped.
                ret = ((DSMBean) mBean).slapx_sync(cmd, options, opTypes, null, getLocale());
            } else if (mBean instanceof DPSMBean) {
                ret = ((DPSMBean) mBean).dpadm_sync(cmd, options, opTypes, null, getLocale());
            }
        } catch (NquickException ne) {
            throw new OperationException(getErrorMessageForNquick(ne), ne);
        } catch (InvocationException ie) {
            ViewBeanUtils.debug(ie);
            // Reads only the first status in the array, so the array is expected to be non-empty.
            ViewBeanUtils.debug(ie.getInvocationStatusArray()[0].toString());
            throw new OperationException(getErrorMessageForInvocation(ie), ie);
        }
        addDoneInTextArea();

        if (ret != null) {
            String request = ret.getStdout();

            String msg = getI18n().getMessage(getSection()+".requestsuccessful");

            startLineInTextArea();
            addTextInTextArea(msg, true);

            // Proxy output gets one more line break before the request block than directory output
            // does.
            if (!isDirectoryOperation()) {
                startLineInTextArea();
            }

            startNonProportionalInTextArea();
            addTextInTextArea(request, true);
            closeNonProportionalInTextArea();

            startLineInTextArea();
            msg = getI18n().getMessage(getSection()+".requestsuccessful.instructions");
            addTextInTextArea(msg, true);

            if (!isDirectoryOperation()) {
                startLineInTextArea();
                addWarningInTextArea(getI18n().getMessage(getSection()+".requestfordpswarning"));

                // Only the proxy path clears the cache; the directory path leaves it as it is.
                clearCache(); // Reload server
            }
        }
    }

}
