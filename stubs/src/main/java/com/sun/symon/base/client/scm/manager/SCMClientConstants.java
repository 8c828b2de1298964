package com.sun.symon.base.client.scm.manager;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SCMClientConstants, as the container manager calls it. */
public interface SCMClientConstants  {
}
