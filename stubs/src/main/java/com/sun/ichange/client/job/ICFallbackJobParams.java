package com.sun.ichange.client.job;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the parameters of a job falling hosts back to their last archive. */
public class ICFallbackJobParams extends ICJobParams {
    private String postFallbackOperation;

    public ICFallbackJobParams() {
    }

    public ICFallbackJobParams(String postFallbackOperation) {
        this.postFallbackOperation = postFallbackOperation;
    }

    public String getPostFallbackOperation() { return postFallbackOperation; }
}
