package com.sun.cmm.relations.j2ee;

/**
 * The CMM relation J2ee Module Hosted On Server.
 */
public interface CMM_J2eeModuleHostedOnServer {
}
