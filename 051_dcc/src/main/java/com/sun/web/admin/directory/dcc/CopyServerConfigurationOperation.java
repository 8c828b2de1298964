package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Operation for the copy server configuration wizard.
 */
public abstract class CopyServerConfigurationOperation
        extends AbstractServerOperation
        implements Runnable
{

    /**
     * Each operation copies from one source. Finish gives every operation a single-element target
     * set.
     */
    private ServerCacheEntry source;
    private Set targets;
    private Set settingChildNames;
    private Model wizardModel;

    /**
     * Returns the source Server Cache Entry.
     *
     * @return The Server Cache Entry object.
     */
    public ServerCacheEntry getSource()
    {
        return this.source;
    }

    /**
     * Returns the server that is being processed. If none is set, returns
     * the first target server.
     *
     * @return The Server Cache Entry object.
     */
    public ServerCacheEntry getServer()
    {
        // With no server set, this falls back to the first target. The target set must then be
        // non-null and non-empty, otherwise iterator().next() throws.
        ServerCacheEntry _server = super.getServer();
        if (_server == null)
        {
            _server = (ServerCacheEntry) targets.iterator().next();
        }
        return _server;
    }

    /**
     * Gets the JNDI context for the source server.
     *
     * @return The context for the source server.
     * @throws NamingException
     */
    public DirContext getSourceContext() throws NamingException
    {
        // Opens a new context for the source each call, using this operation's session.
        return ViewBeanUtils.getDirContext(getSource(), getSession());
    }

    /**
     * Sets the source server.
     *
     * @param source The ServerCacheEntry object.
     */
    public void setSource(ServerCacheEntry source)
    {
        this.source = source;
    }

    /**
     * Returns target server set.
     *
     * @return The set with target servers.
     */
    public Set getTargetServers()
    {
        // Returns the stored set itself, so changes made by the caller are visible to this
        // operation.
        return this.targets;
    }

    /**
     * Sets the target servers set.
     *
     * @param serves The set withe target servers.
     */
    public void setTargetServers(Set serves)
    {
        this.targets = serves;
    }

    /**
     * Return the set of chosen children names.
     * 
     * @return The Set of chosen setting children names.
     */
    public Set getSelectedSettingChildNames()
    {
        return settingChildNames;
    }

    /**
     * Set the child names the user had chosen for settings.
     * 
     * @param selectedSettingChildNames The Set of child names.
     */
    public void setSelectedSettingChildNames(Set selectedSettingChildNames)
    {
        this.settingChildNames = selectedSettingChildNames;
    }

    /**
     * Set the wizard model. 
     * 
     * @param m Model. The Wizard Model.
     */
    public void setWizardModel(Model m)
    {
        this.wizardModel = m;
    }

    /**
     * Get the wizard model.
     * 
     * @return Model, the wizard model.
     */
    public Model getWizardModel()
    {
        return this.wizardModel;
    }

    /**
     * Simulated phases used by the test run.
     */
    protected static AbstractOperation.OperationPhase[] TEST_PHASES;
    public static final String WIZARD_MODEL = "Wizard Model";

    /**
     * The array has exactly five entries, and run() indexes 0 to 4 directly. Adding or removing a
     * phase means changing both.
     */
    static
    {
        int index = 0;
        TEST_PHASES = new AbstractOperation.OperationPhase[5];
        TEST_PHASES[index++] = new AbstractOperation.OperationPhase(
                new Integer(0), "TEST:  Launching copy configuration of the server");
        TEST_PHASES[index++] = new AbstractOperation.OperationPhase(
                new Integer(3), "TEST:  Simulation of copying...");
        TEST_PHASES[index++] = new AbstractOperation.OperationPhase(
                new Integer(50), "TEST:  We are trying to copy...");
        TEST_PHASES[index++] = new AbstractOperation.OperationPhase(
                new Integer(75), "TEST:  Almost done with the copy...");
        TEST_PHASES[index] = new AbstractOperation.OperationPhase(
                new Integer(100), "TEST:  Copy Server Configuration finished.");
    }

    /**
     * Run method for the copy thread task; steps through the test phases.
     */
    public void run()
    {
        ViewBeanUtils.debug("CopyServerConfigurationOperation.run()");
        // Four 5-second sleeps, so a full run takes about 20 seconds before the 100% phase is set.
        try
        {
            setCurrentPhase(TEST_PHASES[0]);
            Thread.sleep(5000);

            ViewBeanUtils.debug("CopyServerConfigurationOperation.run() 1");
            setCurrentPhase(TEST_PHASES[1]);
            Thread.sleep(5000);

            setCurrentPhase(TEST_PHASES[2]);
            Thread.sleep(5000);

             ViewBeanUtils.debug("CopyServerConfigurationOperation.run() 2");
            setCurrentPhase(TEST_PHASES[3]);
            Thread.sleep(5000);

            ViewBeanUtils.debug("CopyServerConfigurationOperation.run() 3");
            setCurrentPhase(TEST_PHASES[4]);
            ViewBeanUtils.debug("CopyServerConfigurationOperation.run() OUT!");
        }
        catch (Exception ex)
        {
            ViewBeanUtils.debug("CopyServerConfigurationOperation.run() exception: " + ex);
            ViewBeanUtils.debug(ex);
        }
    }
}
