package com.sun.directory.proxy.server;

/**
 *  Exception thrown when one tries to access a search context that is either
 *  used by a concurrent search or has been released.
 */
public class SearchCtxtUnavailableException extends Exception {}
