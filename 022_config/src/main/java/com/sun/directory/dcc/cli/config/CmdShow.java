/*
 * Shows one server instance from the DSCC registry, found by its instance path and an optional
 * host, given either as two operands or as INST_PATH@HOST. perform parses the operands, opens the
 * directory context and looks the instance up through ADSContext. It then prints every stored
 * property except the certificate as a sorted key and value table, and decodes and prints the
 * certificate last. Each step runs only while the result code is 0, and closeDirContext runs at
 * the end whatever the result code.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

/**
 * The CmdShow class holds the data and functions necessary to show a
 * single server instance. 
 */
class CmdShow extends CmdBase {

	/**
	 * The single constructor
	 */
  public CmdShow() {
    // The first operand is the instance path, and an optional second one is the host.
    setOperandMinCount(1);
    setOperandMaxCount(2);
  }
	

	/** 
	 * Returns the name of the command in the CLI.
	 */
	public String getName() {
		return "show-server";
	}
  
  
  /**
   * Hide from help
   */
  public boolean isHidden() {
    return true;
  }
	
	
	
	/** 
	 * Performs the action requested by the sub-command. All the
	 * error messages and the exception handling are done here.
	 */
	protected int perform() {
		// Local variables
		int                result;
    ADSContext         ctx            = null;
    Map                properties     = null;
    String             ipath          = null;
    String             hostname       = null;
    
    // Get server instance
    if (getOperands().size() == 1) {
      ipath = (String)getOperands().get(0);
      // A null hostname is passed on as null to lookupServerRegistry.
      hostname = null;
    }
    else {
      ipath = (String)getOperands().get(0);
      hostname = (String)getOperands().get(1);
    }
    
    // Accept the INST_PATH@HOST form
		String operand = (String)getOperands().get(0);
    // The @ form is checked on the first operand after the plain form, so it overrides both
    // values; for example, "/local/ds1@hostA" gives ipath "/local/ds1" and hostname "hostA",
    // replacing any second operand. The split happens at the first @.
    int idx = operand.indexOf("@");
    if (idx == -1) {
      result = 0;
    }
    else {
      ipath = operand.substring(0, idx);
      hostname = operand.substring(idx + 1);
      // Operands such as "/local/ds1@" or "@hostA" leave one side empty and return 1 with "Syntax
      // error" before any connection is made.
      if ((ipath.length() == 0) || (hostname.length() == 0)) {
        System.err.println("Syntax error");
        result = 1;
      }
      else {
        result = 0;
      }
    }
		
    // Create directory context
    if (result == 0) {
      result = performCreateDirContext();
    }
    
    // Look up the server instance
    if (result == 0) {
      ctx = new ADSContext(getDirContext());
      try {
        properties = ctx.lookupServerRegistry(hostname, ipath);
        // An unregistered instance comes back as null; it is reported using the operand as typed
        // and returns 1, while registry errors return 125.
        if (properties == null) {
          System.err.println(operand + " is unknown");
          result = 1;
        }
      }
      catch (ADSContextException x) {
        x.printStackTrace();
        result = 125;
      }
    }
    
    // Print result
    if (result == 0) {
      TablePrinter tb = new TablePrinter();
      tb.setSortColumnIndex(0);
      
      Iterator iter = properties.keySet().iterator();
      while(iter.hasNext()) {
        String key = (String)iter.next();
        Object value = properties.get(key);
        // The certificate is skipped here because its value is raw bytes; it is printed separately
        // below.
        if (!key.equalsIgnoreCase("usercertificate")) {
          tb.print(key);
          tb.print(":");
          // Some attributes are multi valued, so the value is not always a string
          tb.print((value == null) ? null : value.toString());
          tb.println();
        }
      }
      
      tb.flush();
      
      
      // Certificate
      byte[] certificateBytes = (byte[])properties.get("usercertificate");
      if (certificateBytes == null) {
        System.out.println("No certificate found");
      }
      else {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(certificateBytes);
        CertificateFactory   cf;
        X509Certificate      certificate;
        
        try {
          cf             = CertificateFactory.getInstance("X.509");
          // The decoded certificate is printed in full through its toString; a decoding failure is
          // reported and traced but leaves the result code at 0.
          certificate    = (X509Certificate)cf.generateCertificate(byteArrayInputStream);
          System.out.println(certificate.toString());
        }
        catch (CertificateException ex) {
          System.out.println("Failed to decode certificate !");
          ex.printStackTrace();
        }
      }
    }
    
    // Close directory context
    closeDirContext();

    // Done
		return result;
	}


	public String getHelpDescription() {
		return "Show DSCC registry information related to a server instance";
	}


	protected String getHelpSynopsis(int synopsisNumber) {
		String synopsis = null;
		if (synopsisNumber == 0) {
			synopsis = getClipParser().getCommandName() + " " + getName() + " " +
        "INST_PATH" + " " + "[HOST]";
		}		
		return synopsis;
	}


	protected String getOperandHelpArgument(int operandNumber) {
    String argument = null;
    if (operandNumber == 0) {
      argument = "INST_PATH";
    }
    else if (operandNumber == 1) {
      argument = "HOST";
    }
		return argument;
	}


  protected String getOperandHelpDescription(int operandNumber) {
    String description = null;
    if (operandNumber == 0) {
      description = "Path of an existing DS or DPS instance";
    } 
    else if (operandNumber == 1) {
      description = "Hostname on which resides the server instance (default: current host)";
    }
    return description;
	}
}
