/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.sun.directory.proxy.server;

class NetworkGroupManagerClosure {
}
