package com.sun.symon.base.client.probe;

import com.sun.symon.base.client.SMAPIException;

/** Stand-in for the Sun Management Center server API (com.sun.symon): receives a probe's output. */
public interface SMProbeListener {
    void receiveData(String data);

    void receiveException(SMAPIException e);
}
