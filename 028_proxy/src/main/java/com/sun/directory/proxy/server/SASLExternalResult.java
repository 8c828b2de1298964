package com.sun.directory.proxy.server;

/**
 * This class hosts SASL EXTERNAL exchange information.
 */
public class SASLExternalResult extends Exception {
    /**
     * The result code of the authentication attempt.
     */
    int resultCode;
    /**
     * Message to be returned in case of failure.
     */
    String responseMessage;
    /**
     * The certificate bind DN.
     */
    String externalBindDN;
    /**
     * Mapped DN if mapping was done.
     */
    String mappedDN;
    /**
     * Data view used for the bind
     */
    DataView dataView;

    /**
     * Constructor for SASLEXTERNAL result.
     * @param resultCode The result code of the authentication attempt.
     * @param responseMessage Message to be returned in case of failure.
     * @param certificateBindDN The certificate bind DN.
     * @param mappedDN Mapped DN if mapping was done, null otherwise.
     * @param dataView Data view used by the bind.
     */
    public SASLExternalResult(int resultCode, String responseMessage, String certificateBindDN, String mappedDN, DataView dataView) {
        this.resultCode = resultCode;
        this.responseMessage = responseMessage;
        this.externalBindDN = certificateBindDN;
        this.mappedDN = mappedDN;
        this.dataView = dataView;
    }

    /**
     * Method returning The result code of the authentication attempt.
     */
    public int getResultCode() {
        return resultCode;
    }
    
    /**
     * Method returning the message associated with the result.
     */
    public String getResponseMessage() {
        return responseMessage;
    }
    
    /**
     * Method returning the certificate-based bind DN.
     */
    public String getExternalBindDN() {
        return externalBindDN;
    }
    
    /**
     * Method returning the mapped DN if mapping was done.
     */
    public String getMappedDN() {
        return mappedDN;
    }
    
    /**
     * Method returning the DataView used by the bind operation.
     */ 
    public DataView getDataView() {
        return dataView;
    }
}
