/*
 * Lists the administrators in the DSCC registry as the hidden list-admins subcommand. perform
 * opens the directory context, reads the administrator registry through ADSContext, and prints a
 * table of each uid, the DN derived from it and a star marking the default administrator, followed
 * by a count.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CmdListAdmins extends CmdBase {

  public CmdListAdmins() {}
  
  
	public String getName() {
		return "list-admins";
	}
  
  
  public boolean isHidden() {
    return true;
  }

  
	protected int perform() {
    // Local variables
    ADSContext ctx            = null;
    String     defaultAdmin   = null;
    // Each element is one administrator's property map, and only its "admin-uid" entry is used.
    Set        AdministratorsSet  = null;
    int        rc;

    // Create directory context
    rc = performCreateDirContext();
    
    // Read administrator registry
    if (rc == 0) {
      ctx = new ADSContext(getDirContext());
      try {
        AdministratorsSet    = ctx.readAdministratorRegistry();
        defaultAdmin     = ADSContext.getDefaultCentralAdminDN();
      }
      catch (ADSContextException x) {
        x.printStackTrace();
        // A registry read failure is printed and gives 125, which skips the table and the count
        // but still closes the context.
        rc = 125;
      }
    }
    
    // Table contents
    if (rc == 0) {
      int adminCount= 0;
      if (AdministratorsSet.size() >= 1) {
        TablePrinter tb   = new TablePrinter();
        Iterator      iter   = AdministratorsSet.iterator();
        
        tb.print("User");
        tb.print("Distinguished DN");
        tb.print("Default Administrator");
        tb.setSortColumnIndex(0);
        tb.println();
        tb.setHeaderSize(1);
        
        while(iter.hasNext()) {
          Map    properties = (Map)iter.next();
          String user       = (String)properties.get("admin-uid");
          // The DN is computed from the uid by ADSContext rather than read from the registry
          // entry.
          String dn         = ADSContext.getCentralAdminDN(user);
          tb.print((user  == null) ? "" : user);
          tb.print((dn    == null) ? "" : dn);          
          // Only the row whose uid equals the default central admin uid gets "*"; a null uid gets
          // an empty cell.
          if (user != null && user.equals(ADSContext.getDefaultCentralAdminUID())) {
            tb.print("*");
          }
          else {
            tb.print("");
          }
          tb.println();
          adminCount++;
        }

        tb.flush();
      }

      System.out.println(adminCount + " administrators found in " + getNiceHostnameAndPort() +
        " DSCC registry");
    }
    
    // Close directory context
    closeDirContext();
    
    // Done
		return rc;
	}
  

	public String getHelpDescription() {
		return "List administrators";
	}
  
  
	protected String getHelpSynopsis(int synopsisNumber) {
		String synopsis = null;
		if (synopsisNumber == 0) {
			synopsis = getClipParser().getCommandName() + " " + getName();
		}		
		return synopsis;
	}

}
