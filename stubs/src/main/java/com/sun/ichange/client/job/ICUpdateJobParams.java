package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job updating hosts. */
public class ICUpdateJobParams extends ICJobParams {
    private String postUpdateOperation;

    public ICUpdateJobParams() {
    }

    public ICUpdateJobParams(String postUpdateOperation) {
        this.postUpdateOperation = postUpdateOperation;
    }

    public String getPostUpdateOperation() { return postUpdateOperation; }
}
