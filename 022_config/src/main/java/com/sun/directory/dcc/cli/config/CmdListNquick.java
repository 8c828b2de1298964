/*
 * Lists the agents registered in the DSCC registry as the hidden list-agents subcommand. perform
 * opens the directory context, reads the agent registry through ADSContext, and prints one row per
 * property map with the hostname, the port and the subject of the stored certificate. An Access
 * column is added when --check-access is given. certificateString decodes the certificate bytes,
 * while checkAccess returns a fixed string.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CmdListNquick extends CmdBase {
  
  // Option names
  public static final String OPTION_CHECK_ACCESS = "--check-access";

  // Alias names
	public static final String ALIAS_CHECK_ACCESS = "-C";

  public CmdListNquick() {
    registerBooleanOption(OPTION_CHECK_ACCESS, false);
    registerAliasOption(ALIAS_CHECK_ACCESS, OPTION_CHECK_ACCESS);
	}


	public String getName() {
    return "list-agents";
	}


  public boolean isHidden() {
    return true;
  }


  protected int perform() {
    // Local variables
    ADSContext ctx              = null;
    Set        nquickPropertySet  = null;
    int        rc;
    
    // Create directory context
    rc = performCreateDirContext();
    
    // Read agent registry
    if (rc == 0) {
      ctx = new ADSContext(getDirContext());
      try {
        nquickPropertySet  = ctx.readNquickRegistry();
      }
      catch (ADSContextException x) {
        x.printStackTrace();
        // A registry read failure is printed and returns 125; the table is skipped, but the
        // context is still closed.
        rc = 125;
      }
    }
    
    // Table contents
    if (rc == 0) {
      int agentCount = 0;
      // An empty registry prints no table, only "0 agent(s) displayed".
      if (nquickPropertySet.size() >= 1) {
        TablePrinter tb   = new TablePrinter();
        Iterator      iter             = nquickPropertySet.iterator();
        
        tb.print("Hostname");
        tb.print("Port");
        tb.print("Certificate");
        tb.setSortColumnIndex(0);
        // The Access header is added only with --check-access, which matches the extra cell
        // printed per row below.
        if (getBooleanOptionArg(OPTION_CHECK_ACCESS)) {
          tb.print("Access");
        }
        tb.println();
        tb.setHeaderSize(1);
  
        while(iter.hasNext()) {
          Map    properties  = (Map)iter.next();
          String hostname    = (String)properties.get("hostname");
          String port        = (String)properties.get("port");
          tb.print((hostname == null) ? "" : hostname);
          tb.print((port     == null) ? "" : port);
          // A missing hostname or port shows as an empty cell, and a missing certificate shows as
          // "undefined".
          tb.print(certificateString(properties));
          if (getBooleanOptionArg(OPTION_CHECK_ACCESS)) {
            tb.print(checkAccess(properties));
          }
          tb.println();
          agentCount++;
        }
    
        tb.flush();
      }

      System.out.println(agentCount + " agent(s) displayed");
    }
    
    // Close directory context
    closeDirContext();
  
    // Done
		return rc;
	}


	public String getHelpDescription() {
    return "List agents registered with DSCC registry";
	}


	protected String getHelpSynopsis(int synopsisNumber) {
		String synopsis = null;
		if (synopsisNumber == 0) {
			synopsis = getClipParser().getCommandName() + " " + getName() + " [" +
				ALIAS_CHECK_ACCESS + "]";
		}		
		return synopsis;
	}


	protected String getOptionHelpDescription(String optionName) {
		String description = null;
		if (optionName.equals(OPTION_CHECK_ACCESS)) {
			description = "Indicates whether an agent is accessible from DSCC or not";
		}	
		return description;
	}


  /**
   * Access check for agents; always reports "not-implemented".
   */
  private String checkAccess(Map nquickProperties) {
    // Local variables
    String result = "not-implemented";
    
    // Done
    return result;
  }


  /**
   * Returns the subject DN of the agent certificate, or a status string.
   */
  private String certificateString(Map nquickProperties) {
    // Local variables
    String      result = null;
    // The "usercertificate" value is read as raw bytes. The result is "undefined" when it is
    // absent, the subject DN for an X.509 certificate, "not-x509" for another certificate type,
    // and "cannot-decode" when parsing fails.
    byte[]      certBytes = (byte[])nquickProperties.get("usercertificate");
    
    if (certBytes == null) {
      result = "undefined";
    }
    else {
      ByteArrayInputStream      byteArrayInputStream = new ByteArrayInputStream(certBytes);
      CertificateFactory        cf;
      Certificate               cert;
      
      try {
        // getInstance and generateCertificate both throw CertificateException, so a failure in
        // either one ends up as "cannot-decode".
        cf = CertificateFactory.getInstance("X.509");
        cert = cf.generateCertificate(byteArrayInputStream);
        if (cert instanceof X509Certificate) {
          result = ((X509Certificate)cert).getSubjectDN().toString();
        }
        else {
          result = "not-x509";
        }
      }
      catch (CertificateException ex) {
        result = "cannot-decode";
      }
    }
    
    // Done
    return result;
  }
  
}
