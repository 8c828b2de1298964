package com.sun.symon.base.client.task;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMTaskRequestLogOperation, as the container manager calls it. */
public class SMTaskRequestLogOperation {
}
