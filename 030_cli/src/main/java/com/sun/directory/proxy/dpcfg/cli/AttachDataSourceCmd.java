/*
 * Implements attach-<sub-name> commands that link data sources to a data source pool. Construction
 * and most behaviour come from CreateMultipleEntityCmd. This class supplies the command name, the
 * help text and a hidden flag, and adds an operand check that looks up the existing pools and data
 * sources through the delegate before the command runs.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class AttachDataSourceCmd extends CreateMultipleEntityCmd {
  private AttachableEntitySubCommandImpl pimpl;
  private boolean isHidden = false;

  protected AttachDataSourceCmd(AttachableEntitySubCommandImpl pimpl) {
    super(pimpl);

    this.pimpl = pimpl;
  }


  protected AttachDataSourceCmd(AttachableEntitySubCommandImpl pimpl,
                                boolean isHidden)
  {
    this(pimpl);  // call regular constructor
    this.isHidden = isHidden;
  }

  
  public boolean isHidden() {
    return isHidden;
  }


  // return the command name
  public String getName() {
    return "attach-" + pimpl.getSubName();
  }


  // return a description string for the help output
  public String getHelpDescription() {
    return I18N.getString("help-operand-desc-attach-" + pimpl.getEntityName());
  }

  
  /**
   * The first operand is the pool name and each later operand is a data source name. Each must
   * match a listed instance case-insensitively, with spaces trimmed from the listed names, or a
   * CmdInvalidEntityStateException names the first one missing.
   */
  protected void validateCmdOperands() throws CmdException {
    super.validateCmdOperands();

    try {
      DirContext ldapContext = getLDAPConnectionContext();
      Iterator allOperandIter = getOperands().iterator();
      // The pool name is trimmed before comparison, so " pool1 " matches a listed "Pool1".
      String poolName = (String)allOperandIter.next();
      poolName = poolName.trim();

      String[] poolNames = pimpl.listDataSourcePoolInstances(ldapContext);               
      String[] dsNames = pimpl.listDataSourceInstances(ldapContext);               

      boolean found = false;
      for (int i= 0; i < poolNames.length; i++) {
        if (poolName.equalsIgnoreCase(poolNames[i].trim())) {
          found = true;
          break;
        }
      }

      if (!found) {
        pimpl.getDataSourcePoolName();
        throw new
                     CmdInvalidEntityStateException(I18N.getString("error-data-source-pool-does-not-exist",
                                                                   poolName));
      }

      // Data source names are checked in operand order, so for operands pool1 ds1 ds2, where pool1
      // and ds1 exist but ds2 does not, the error names ds2.
      while(allOperandIter.hasNext()) {
        String dsName = (String)allOperandIter.next();
        found = false;
        for (int i= 0; i < dsNames.length; i++) {
          if (dsName.equalsIgnoreCase(dsNames[i].trim())) {
            found = true;
            break;
          }
        }
        if (!found) {
          pimpl.getDataSourceName();
          throw new
                     CmdInvalidEntityStateException(I18N.getString("error-data-source-does-not-exist",
                                                                   dsName));
        }
      }

    } catch (NamingException e) {
      throw new CmdNamingException(e, getHostName(), getPortNumber());
    } catch (VersionException e) {
      throw new CmdVersionException(e, getHostName(), getPortNumber());
    }
  }

}
