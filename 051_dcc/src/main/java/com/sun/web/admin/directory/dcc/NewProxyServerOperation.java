package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates a Directory Proxy Server instance through its host's agent, registers it, lets this
 * console administer it and, when asked, copies the configuration of a registered proxy server
 * to it (the settings chosen on the wizard's settings page).
 */
public class NewProxyServerOperation extends NewServerOperation
{
    String getSection() {
        return "newproxyserver";
    }

    public String getServerType() {
        return "DPS";
    }

    public void setModel(ProgressModel model) {
        super.setModel(model);
        // On close, the tasks page and the proxy server list reload. These listeners go into the
        // model just passed to super.setModel.
        Set closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", TasksViewBean.class, "ProxyHref"));
        closeListeners.add(new PairFormLink("Form", ProxyServersViewBean.class,
                                            "SimpleReloadHref"));
        getModel().setValue("Close listeners", closeListeners);
    }

    /**
     * Runs the agent's "create" command: port, secure port, proxy manager DN and password,
     * host, the owner (unless nobody) and the instance path last.
     */
    protected void createServer(ServerMBean mBean) throws OperationException {
        List options = new ArrayList();
        List types = new ArrayList();
        // "-w" must stay first, because the loop flags the value at index 0 as the password.
        String[][] pairs = {
            {"-w", getManagerPassword()}, {"-p", getPort()}, {"-P", getSecurePort()},
            {"-D", getManagerDN()}, {"-h", getHostName()}};
        for (int i = 0; i < pairs.length; i++) {
            options.add(pairs[i][0]);
            options.add(pairs[i][1]);
            // Each option and its value add one type each, so typeArray stays parallel to options.
            // Without an owner there are 5 pairs plus the path, 11 entries; with an owner, 15.
            types.add(new Integer(0));
            // 1 marks the password value, which the agent must not log
            types.add(new Integer(i == 0 ? 1 : 0));
        }
        // For the nobody owner, -u and -g are left out.
        if (!ViewBeanUtils.isNobody(getOwner())) {
            options.addAll(java.util.Arrays.asList(
                new String[] {"-u", getOwner(), "-g", getOwner()}));
            types.addAll(Collections.nCopies(4, new Integer(0)));
        }
        // The instance path goes last, as a bare argument.
        options.add(getPath());
        types.add(new Integer(0));
        int[] typeArray = new int[types.size()];
        for (int i = 0; i < typeArray.length; i++) {
            typeArray[i] = ((Integer)types.get(i)).intValue();
        }

        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(getSection() + ".creating",
                                               new String[] {getHostDisplay()}), true);
        startTabInTextArea();
        startServerLogsInTextArea();
        try {
            doMBeanOperation(mBean, "create",
                             (String[])options.toArray(new String[options.size()]),
                             typeArray, null, getLocale());
        } finally {
            closeServerLogsInTextArea();
            closeTabInTextArea();
        }
    }

    /**
     * Adds this console to the proxy's administration settings, then copies the chosen
     * configuration; returns whether the proxy must be restarted.
     */
    protected boolean modifyServerConfiguration() throws OperationException {
        boolean mustRestartServer;
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage("general.operation.updatingserver"), true);
        addPointsInTextArea();
        try {
            mustRestartServer = ADSUtils.setupDpsForDccAccess(getDirContext(), true,
                                                              getADSContext(), false);
        } catch (OperationException oe) {
            throw oe;
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            throw new OperationException(ViewBeanUtils.getErrorMessageUpdatingServer(e,
                getHostDisplay(), getI18n()), e);
        }
        addDoneInTextArea();
        // This compares against the settings page's radio value literally, including its leading
        // dot.
        if (".radiobutton.copysettings".equals(
                getWizardModel().getValue("Page2RadioButtonSettings"))) {
            ServerCacheEntry source = ViewBeanUtils.getServerForID(
                (String)getWizardModel().getValue("Page2ComboboxServer"),
                getTopologyCache().getAllDPSServers());
            Set selected = new HashSet();
            String[] names = CopyProxyServerConfigurationWizardSettingsView.SETTINGS_TO_COPY;
            for (int i = 0; i < names.length; i++) {
                // A setting is copied only when its checkbox value is "true" in any case; an
                // absent value means the setting is not copied.
                if ("true".equalsIgnoreCase((String)getWizardModel().getValue(names[i]))) {
                    selected.add(names[i]);
                }
            }
            // A restart is needed if either the access setup or the copy asks for one.
            mustRestartServer |= CopyProxyServerConfigurationOperation.copySettings(this,
                selected, source, Collections.singleton(getServer()), getI18n(),
                getSession());
        }
        return mustRestartServer;
    }
}
