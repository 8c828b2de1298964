package com.sun.symon.base.client.task;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMTaskRequest, as the container manager calls it. */
public class SMTaskRequest {
}
