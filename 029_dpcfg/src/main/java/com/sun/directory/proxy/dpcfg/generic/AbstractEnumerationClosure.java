/*
 * Declares an empty package-private class with no members.
 */
package com.sun.directory.proxy.dpcfg.generic;

class AbstractEnumerationClosure
{
}
