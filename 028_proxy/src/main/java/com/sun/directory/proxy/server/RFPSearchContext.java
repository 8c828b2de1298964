/*
 * Carries per-request search settings as a Context: additional attributes to return, hidden
 * subtrees and a scope.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.util.Context;

class RFPSearchContext extends Context {
    
    String[] additionalAttrsToReturn = null;
    String[] hiddenSubtrees = null;
    /**
     * Defaults to 2 until setScope changes it.
     */
    int scope = 2;

    public RFPSearchContext() {
    }

    public String[] getAdditionalAttrsToReturn() {
        return additionalAttrsToReturn;
    }

    public void setAdditionalAttrsToReturn(String[] additionalAttrsToReturn) {
        this.additionalAttrsToReturn = additionalAttrsToReturn;
    }

    public String[] getHiddenSubtrees() {
        return hiddenSubtrees;
    }

    public void setHiddenSubtrees(String[] hiddenSubtrees) {
        this.hiddenSubtrees = hiddenSubtrees;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
    
    /**
     * Holds no resources, so releasing the context does nothing.
     */
    public void release() {
        return;
    }
    
}
