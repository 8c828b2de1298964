package com.sun.symon.base.client.service;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMDBRemoteChangeListener, as the container manager calls it. */
public interface SMDBRemoteChangeListener  {
}
