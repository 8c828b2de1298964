/*
 * Receives progress phases and error messages from a running copy operation.
 */
package com.sun.web.admin.directory.dcc;

public interface CopyServerConfigurationReporter {

    void setCurrentPhase(AbstractOperation.OperationPhase phase);

    void reportError(String errorMsg);
    
}
