package com.sun.cacao.instrum;

import com.sun.cacao.common.instrum.InstrumForwarderStatsMBean;

/**
 * Management interface for the Instrum Event forwarder.
 */
public interface InstrumForwarderMBean
    extends InstrumForwarderStatsMBean {
}
