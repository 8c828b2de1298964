/*
 * Marker MBean with no members, created and registered by NquickModule.start.
 */
package com.sun.directory.nquick;

public class Nquick
    implements NquickMBean
{
}
