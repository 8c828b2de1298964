package com.sun.symon.base.mgmtservice.framework;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a service registered with the server. */
public interface MSServiceProvider {
    MSServiceProvider register();
}
