/*
 * Holds one certificate's details in public fields; CACertificatesTableModel reads isBuiltIn to
 * decide whether the row is shown.
 */
package com.sun.web.admin.directory.dcc;

import java.security.cert.X509Certificate;
import java.util.Date;

public class Certificate  {
    public String name;
    public Date expiresOn;  
    public Date validFrom;
    public String issuedByDN;
    public String issuedToDN;
    public boolean isSelfSigned;
    public boolean isBuiltIn;   
    public X509Certificate certificate;
    public String asciiRepresentation;
}
