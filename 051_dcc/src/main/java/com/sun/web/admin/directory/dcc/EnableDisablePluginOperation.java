/*
 * Runs in the background to turn a set of plugins on or off on one server, writing progress and
 * the final outcome into the progress model. run sets the starting bar, then calls
 * enableDisablePlugins and chooses the closing text by whether a per-plugin failure was recorded.
 * enableDisablePlugins opens one SlapyContext and sends the same "enabled" modification for each
 * plugin whose cached state differs, then updates that cache entry. A per-plugin SlapyException is
 * recorded and the loop goes on, while a failure to reach the server aborts the whole run.
 * setPlugins and setModel are expected before run, because run reads both without null checks.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.PluginCacheEntry;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class EnableDisablePluginOperation extends AbstractServerOperation {

    /**
     * Target state fixed by the constructor; it also picks the i18n key prefix through getSection.
     */
    private boolean _enable;
    /**
     * Elements are cast to PluginCacheEntry while iterating, so any other element type fails
     * there.
     */
    private Set _plugins;
    /**
     * Holds only the most recent per-plugin failure. Nothing resets it, so a non-null value makes
     * run report partial failure.
     */
    private OperationException _lastNotCriticalException;

    /**
     * Constructor when enabling or disabling plugins.
     * @param enable  true if enable, false otherwise.
     */
    public EnableDisablePluginOperation(boolean enable) {
        _enable = enable;
    }

    private boolean isEnable() {
        return _enable;
    }

    private Set getPlugins() {
        return _plugins;
    }

    /**
     * Sets the plugins to enable or disable
     * @param plugins the plugins to enable,or disable.
     */
    public void setPlugins(Set plugins) {
        _plugins = plugins;
    }

    /**
     * Sets the model object that receives the status of the operation and
     * registers the close listeners on it.
     */
    @Override
    public void setModel(ProgressModel model) {
        super.setModel(model);
        // The listener set is stored under "Close listeners" so the progress page can act on the
        // two plugin views when it closes.
        getModel().setValue("Close listeners", getCloseListeners());
    }

    private Set getCloseListeners() {
        // A new set is built on each call, so callers never share it.
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", DSInstancePluginsViewBean.class,
                                                "SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", DSPluginViewBean.class,
                                                "SimpleReloadHref"));
        return closeListeners;
    }

    /**
     * Key prefix for every message of this operation; for example, disabling plus ".succeeded"
     * gives "disableplugins.succeeded".
     */
    private String getSection() {
        String section = null;
        if (isEnable()) {
            section = "enableplugins";
        } else {
            section = "disableplugins";
        }
        return section;
    }

    public void run() {
        try {
            // Update the progress bar
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime, getI18n()));
            getModel().setValue("Progress Bar ratio",
                    STARTING_BAR_RATIO);

            // Enable or disable the plugins
            try {
                enableDisablePlugins();

                // Per-plugin failures do not throw, so partial failure is detected only through
                // this field.
                if (_lastNotCriticalException != null) {
                    getModel().setValue("Page main text",
                        getI18n().getMessage("general.operation.notcritical.error"));
                    getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.notcritical.bar"));
                    getModel().setValue("Operation Over with error", Boolean.TRUE);
                } else {
                    getModel().setValue("Page main text",
                        getI18n().getMessage(getSection() + ".succeeded"));
                    getModel().setValue("Progress Bar text",
                                ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                                                            _startTime, getI18n()));
                }
                // The bar is set to complete on both success and partial failure, but not when the
                // operation aborts.
                getModel().setValue("Progress Bar ratio",
                                    COMPLETED_BAR_RATIO);
            } catch (OperationException oe) {
                // Reached only when the server could not be contacted, before any plugin was
                // changed.
                getModel().setValue("Operation Over with error", Boolean.TRUE);
                getModel().setValue("Page main text",
                    getI18n().getMessage(getSection() + ".error.main"));
                getModel().setValue("Progress Bar text",
                        getI18n().getMessage("general.operation.error.bar"));
            }
        } catch (Exception ex) {
            // Catches everything else, such as runtime exceptions from the loop or the model, and
            // reports the same generic error.
            ViewBeanUtils.debug(ex);
            getModel().setValue("Page main text",
                getI18n().getMessage(getSection() + ".error.main"));
            getModel().setValue("Progress Bar text",
                getI18n().getMessage("general.operation.error.bar"));
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }

    /**
     * Enables or Disables the plugins.
     */
    private void enableDisablePlugins()
        throws OperationException {
        SlapyContext ctx = null;
        try {
            ctx = getSlapyContext(getServer());
        } catch (NamingException ne) {
            String[] arg = {ViewBeanUtils.getHostDisplay(getServer(), getI18n())};
            String msg = getI18n().getMessage("general.couldnotcontactserver", arg);
            // Wraps the naming failure with the host display name; it propagates to run, which
            // marks the operation as failed.
            throw new OperationException(msg, ne);
        }
        int n = getPlugins().size();
        int currentIndex = 0;

        // Build the modification that sets the enabled flag.
        Map mods = new HashMap();
        // One map is built once and sent for every plugin, since all of them get the same "on" or
        // "off" value.
        if (isEnable()) {
            mods.put("enabled", "on");
        } else {
            mods.put("enabled", "off");
        }

        // Enable or disable each plugin.
        Iterator it = getPlugins().iterator();
        while (it.hasNext()) {
            PluginCacheEntry plugin = (PluginCacheEntry)it.next();
            try {
                // The server is only written when the cached state differs. For example, enabling
                // an already enabled plugin just logs the "noneedtoupdate" line.
                if (isEnable() != plugin.isEnabled()) {
                    String[] arg = {plugin.getName()};
                    startLineInTextArea();
                    addTextInTextArea(getI18n().getMessage(getSection() + ".updating", arg), true);
                    addPointsInTextArea();
                    // The cache entry below is updated only after this call returns, so a failed
                    // write leaves the cached properties unchanged.
                    ctx.setPluginProperties(plugin.getName(), mods);

                    // If the operation is successful, update the local cache entry.
                    plugin.getProperties().putAll(mods);
                    // When the change needs a restart, it is flagged both in the session, under
                    // the server ID plus " Plugins Modified", and in ServerStatusCache.
                    if (plugin.restartRequiredIfEnabled()) {
                        getSession().setAttribute(ViewBeanUtils.getServerID(getServer())
                            + "Plugins Modified", Boolean.TRUE);
                        ServerStatusCache.addStatus(getServer(),
                                                         ServerStatus.REQUIRES_RESTART);
                    }
                    addDoneInTextArea();
                } else {
                    startLineInTextArea();
                    String[] arg = {plugin.getName()};
                    addTextInTextArea(getI18n().getMessage(getSection() + ".noneedtoupdate", arg), true);
                }
            } catch (SlapyException se) {
                // The failure is logged and remembered, and the loop continues with the next
                // plugin.
                String[] args = {plugin.getName(), se.toString()};
                String msg = getI18n().getMessage(getSection() + ".errormodifyingplugin", args);
                OperationException oe = new OperationException(msg, se);
                _lastNotCriticalException = oe;
                addFailedInTextArea(oe);
            }
            // Runs for every plugin, including skipped and failed ones. Index 0 is passed for the
            // first plugin, because the increment comes afterwards.
            updateProgressBar(currentIndex, n, _startTime);
            currentIndex++;
        }
        if (ctx != null) {
            releaseSlapyContext(ctx);
        }
    }
}
