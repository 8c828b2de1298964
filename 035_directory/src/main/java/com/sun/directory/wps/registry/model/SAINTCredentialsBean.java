package com.sun.directory.wps.registry.model;

/**
 * The credentials of an NT domain (SAM) account.
 */
public class SAINTCredentialsBean extends CredentialsBean {
}
