package com.sun.symon.base.client.attribute;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMAttributeUpdateData, as the container manager calls it. */
public class SMAttributeUpdateData {
}
