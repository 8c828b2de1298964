/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sun.directory.proxy.server;

class JdbcServerClosure {}
