package com.sun.symon.base.client.group;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMObjectGroupData, as the container manager calls it. */
public class SMObjectGroupData {
}
