/* Stand-in for the N1 Service Provisioning System client: ConversionException. */
package com.sun.n1.sps.client;

public class ConversionException extends com.sun.n1.sps.model.util.ClientException {
    public ConversionException(String message) {
        super(message);
    }
}
