package com.sun.cacao.instrum.impl;

import com.sun.cacao.ModuleMBean;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.common.instrum.impl.InstrumConfiguration;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.OperationalStateEnum;
import com.sun.cacao.instrum.InstrumMBean;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Entry point for global instrumentation
 */
public class Instrum
    implements InstrumMBean {

    // logger for traces
    private Logger logger = null;

    /**
     * Default constructor. Create and setup a Logger instance.
     */
    public Instrum() {
        // The logger name is built from the "core" suffix, so this instance logs under the instrum
        // logger tree.
        this.logger = Logger
            .getLogger(InstrumConfiguration.getInstrumLoggerName("core"));
        // A null level makes this logger inherit its effective level from its parent, so
        // changeLogLevel on the parent also governs it.
        this.logger.setLevel(null);
    }

    /**
     * Request to change instrum log level for logging output.
     * @param strLevel new log level
     * @exception Exception if log level is not recognized
     */
    public void changeLogLevel(String strLevel)
        throws Exception {
        // if instum is disabled, quit
        if (InstrumConfiguration.isInstrumActivated() == false) {
            // When instrumentation is off the request is ignored silently, even for an unparsable
            // level string.
            return;
        }

        Level newLevel = null;
        // conversion from String to Level
        try {
            // Level.parse accepts standard level names or integer values; a null argument or an
            // unknown name throws, and the exception is passed on to the caller.
            newLevel = Level.parse(strLevel);
        } catch (Exception e) {
            if (this.logger.isLoggable(Level.WARNING)) {
                this.logger.log(Level.WARNING, "Invalid log level refused <{0}>", 
                    strLevel);
            }
            throw e;
        }
        // setting new log level
        try {
            // The level is set on the parent "com.sun.cacao.instrum" logger, so every child logger
            // left with a null level follows the change.
            Logger myLogger = Logger.getLogger("com.sun.cacao.instrum");
            myLogger.setLevel(newLevel);
            if (myLogger.isLoggable(Level.FINE)) {
                myLogger.log(Level.FINE, "log level is now  <{0}>", 
                    myLogger.getLevel().toString());
            }
        } catch (Exception e) {
            if (this.logger.isLoggable(Level.WARNING)) {
                this.logger.log(Level.WARNING,  
                    "Problem when setting new log level :{0}", 
                    e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Free, max and total memory are read live on each call, so each value is a snapshot at call
     * time.
     */
    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public int getMBeanCount() {
        return Container.getMbs().getMBeanCount();
    }

    public int getDeployedModuleCount() {
        return ContainerPrivate.getModuleInformation().size();
    }

    /**
     * Counts modules that are both UNLOCKED and ENABLED; a module whose state cannot be read is
     * left out of the count, not reported as an error.
     */
    public int getStartedModuleCount() {
        int count = 0;
        ObjectName moduleObjectName;
        // LATER override with individual call
        ObjectName modulePattern = null;
        Set mlist = null;
        Iterator i;
        ObjectNameFactoryInterface objnFactory = null;
        MBeanServer myMbs = null;
        AdministrativeStateEnum mAdminState = null;
        OperationalStateEnum mOperationalState = null;

        // fetch Mbs references
        myMbs = Container.getMbs();
        objnFactory = Container.getCacaoObjectNameFactory();
        modulePattern = objnFactory.getObjectNamePattern(ModuleMBean.class);
        // fetch all instances representing a cacao module
        mlist = myMbs.queryNames(modulePattern, null);

        // iterate on the found instances and test their state
        count = 0;
        // The set comes from a pattern query, so modules registered after the query are not
        // counted in this call.
        i = mlist.iterator();
        while (i.hasNext()) {
            moduleObjectName = (ObjectName) i.next();
            try {
                // fetch admin and operational state
                mAdminState = (AdministrativeStateEnum)
                    myMbs.getAttribute(moduleObjectName, "AdministrativeState");
                mOperationalState = (OperationalStateEnum)
                    myMbs.getAttribute(moduleObjectName, "OperationalState");
                // compare them to determine if now started;
                if (mAdminState == AdministrativeStateEnum.UNLOCKED
                    && mOperationalState == OperationalStateEnum.ENABLED) {
                    count++;
                }
            } catch (Exception e) {
                // just ignore the issue
            }
        }
        return count;
    }

    public long getStartDurationTime() {
        return ContainerPrivate.getStartDurationTime();
    }
}
