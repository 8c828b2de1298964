/* Stand-in for the N1 Service Provisioning System client: ConfigurationException. */
package com.sun.n1.sps.client;

public class ConfigurationException extends com.sun.n1.sps.model.util.ClientException {
    public ConfigurationException(String message) {
        super(message);
    }
}
