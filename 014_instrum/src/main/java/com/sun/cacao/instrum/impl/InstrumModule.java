/*
 * start registers the Instrum MBean and two InstrumLifecycleStat objects. Only when the container
 * has a connector server does it also install an InstrumForwarder as that server's MBeanServer
 * forwarder and notification listener, registering the forwarder's statistics under the "JMXMP"
 * key. Any failure calls stop, which releases whatever was set up because each field is checked
 * for null, and the error is rethrown as a RuntimeException.
 */
package com.sun.cacao.instrum.impl;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.common.instrum.InstrumForwarderStatsMBean;
import com.sun.cacao.common.instrum.impl.InstrumForwarderStats;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.instrum.InstrumForwarderMBean;
import com.sun.cacao.instrum.InstrumMBean;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;

/**
 * The instrumentation module: registers the Instrum MBean, the statistics
 * of the module starts and stops, and counts the requests of the container
 * connector through an InstrumForwarder whose statistics it registers.
 */
public class InstrumModule extends Module {

    private ObjectName instrumName;

    private ObjectName forwarderName;

    private InstrumLifecycleStat startStat;

    private InstrumLifecycleStat stopStat;

    public InstrumModule(DeploymentDescriptor descriptor) {
        super(descriptor);
    }

    protected void start() {
        try {
            ObjectNameFactory f = new ObjectNameFactory(InstrumMBean.class);
            instrumName = f.getObjectName(InstrumMBean.class, null);
            getMbs().registerMBean(new StandardMBean(new Instrum(),
                InstrumMBean.class), instrumName);

            startStat = new InstrumLifecycleStat(AdministrativeStateEnum.UNLOCKED);
            startStat.init(getMbs(), "module start");
            stopStat = new InstrumLifecycleStat(AdministrativeStateEnum.LOCKED);
            stopStat.init(getMbs(), "module stop");

            JMXConnectorServer cs = ContainerPrivate.getConnectorServer();
            // Without a connector server no forwarder is installed and forwarderName stays null,
            // so stop skips it.
            if (cs != null) {
                InstrumForwarderStats stats = new InstrumForwarderStats();
                InstrumForwarder forwarder = new InstrumForwarder(stats, "JMXMP");
                cs.setMBeanServerForwarder(forwarder);
                // The forwarder also listens to the connector server's notifications, with no
                // filter and no handback.
                cs.addNotificationListener(forwarder, null, null);
                forwarderName = f.getObjectName(InstrumForwarderMBean.class, "JMXMP");
                getMbs().registerMBean(new StandardMBean(stats,
                    InstrumForwarderStatsMBean.class), forwarderName);
            }
        } catch (Exception e) {
            stop();
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    protected void stop() {
        if (stopStat != null) {
            // fini is called on the stop stat before the start stat, and each field is cleared so
            // a second stop does nothing for it.
            stopStat.fini();
            stopStat = null;
        }
        if (startStat != null) {
            startStat.fini();
            startStat = null;
        }
        // The forwarder is unregistered before Instrum. Each failure is ignored so the other name
        // is still tried and both fields are cleared.
        ObjectName[] names = { forwarderName, instrumName };
        for (int i = 0; i < names.length; i++) {
            try {
                if (names[i] != null) {
                    getMbs().unregisterMBean(names[i]);
                }
            } catch (Exception e) {
                // already gone
            }
        }
        forwarderName = null;
        instrumName = null;
    }
}
