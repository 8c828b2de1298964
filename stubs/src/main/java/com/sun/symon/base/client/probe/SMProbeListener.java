package com.sun.symon.base.client.probe;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMProbeListener, as the container manager calls it. */
public interface SMProbeListener  {
}
