package com.sun.cacao.commandstream;

import com.sun.cacao.common.instrum.InstrumForwarderStatsMBean;

/**
 * Management interface of the command stream adaptor: the port it listens
 * on and the statistics of its connections and commands.
 */
public interface CommandStreamAdaptorMBean extends InstrumForwarderStatsMBean {

    /**
     * CommandStreamModule answers -1 while it is not listening.
     */
    public int getPort();
}
