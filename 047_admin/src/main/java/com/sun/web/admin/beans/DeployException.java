package com.sun.web.admin.beans;

/**
 * Failure to deploy, change or remove a web application.
 */
public class DeployException extends Exception {

    /**
     * Always carries a message; other failures are passed on by their message only, without the
     * cause.
     */
    public DeployException(String msg) {
        super(msg);
    }
}
