package com.sun.symon.base.client.attribute;

/** Stand-in for the Sun Management Center server API (com.sun.symon): SMAttributeEntryData, as the container manager calls it. */
public class SMAttributeEntryData {
}
