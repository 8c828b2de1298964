package com.sun.directory.wps.xml;

/**
 * Base of the objects built from XML configuration elements.
 */
public abstract class BasicElement implements Element {
}
