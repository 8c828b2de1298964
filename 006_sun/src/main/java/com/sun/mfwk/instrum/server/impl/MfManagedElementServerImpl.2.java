package com.sun.mfwk.instrum.server.impl;
import com.sun.mfwk.instrum.server.MfManagedElementServer;

/**
 * Declares no members of its own; its type comes only from MfManagedElementServer.
 */
public class MfManagedElementServerImpl implements MfManagedElementServer {
}
