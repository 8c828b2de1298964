package com.sun.symon.base.client.task;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMTaskOperationData, as the container manager calls it. */
public class SMTaskOperationData {
}
