/*
 * Generic create-<entity> subcommand driven by a CreateableMultipleEntitySubCommandImpl, which
 * supplies the entity name, operand layout, listing, validation and instance creation. The last
 * name position is repeatable, so every operand from that position on is a new name.
 * validateCmdOperands checks the names and defers to the implementation. doSubcommand then lists
 * the existing instances, refuses the whole request if any new name already exists, and adds one
 * entity per name. The connection is released when doSubcommand ends.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.AttachedLDAPDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CreateMultipleEntityCmd extends AbstractDpcfgCmd
{
   /**
    * Every entity-specific decision in this command is delegated to this implementation.
    */
   private CreateableMultipleEntitySubCommandImpl pimpl;

   private boolean isHidden = false;

   public CreateMultipleEntityCmd(CreateableMultipleEntitySubCommandImpl pimpl)
   {
      super();

      this.pimpl = pimpl;

      // At least one operand per name position is required; no maximum is set here.
      setOperandMinCount(pimpl.getNameOperandCount());
   }

   public CreateMultipleEntityCmd(CreateableMultipleEntitySubCommandImpl pimpl,
                                  boolean isHidden)
   {
      this(pimpl);

      this.isHidden = isHidden;
   }

   public boolean isHidden()
   {
      return isHidden;
   }

   /**
    * Lists each name operand, then repeats the last one as optional: for positions "A" and "B" the
    * result is "A B [B ...]".
    */
   protected String getSynopsisOperands()
   {
      StringBuffer sb = new StringBuffer();

      int i;
      for (i = 0; i < pimpl.getNameOperandCount(); i++) {
         sb.append(pimpl.getNameOperandSynopsis(i));
         sb.append(" ");
      }
      sb.append("[" + pimpl.getNameOperandSynopsis(i-1) + " ...]");

      return sb.toString();
   }

   protected String getSynopsisOptions()
   {
      return "";
   }

   public String getName()
   {
      // An entity name "x" yields the subcommand name "create-x".
      return "create-" + pimpl.getEntityName();
   }

   protected void doSubcommand()
      throws CmdException
   {
      DirContext dirContext = getLDAPConnectionContext();

      try {
         Iterator operandsIterator = getOperands().iterator();
         // Skips the leading fixed operands so the iterator starts at the last name position; that
         // operand and every one after it become names to create.
         for (int i = 0; i < pimpl.getNameOperandCount()-1; i++) {
            operandsIterator.next();
         }
         // Existing names are lowercased before the key lookup below, and the map's values are the
         // names actually created.
         Map newNames = DpcfgUtil.getNameOperandMap(operandsIterator);
         
         displayVerboseMessage(I18N.getString("info-task-starting"));
         
         String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
         String entityPluralName
                = ContextI18N.getEntityPluralName(pimpl.getEntityName());
         
         /*
          * Check for already existing entities.
          */
         displayVerboseMessage(I18N.getString("info-create-entity-check",
                                              entityPluralName));
         String[] existingNames;
         try {
            // The implementation receives the whole operand list, not just the new names.
            existingNames = pimpl.listInstances(dirContext,
                                                getOperands().iterator());
         } catch (EntityReadFailureException e) {
            throw new CmdEntityReadFailureException(e);
         } catch (NamingException e) {
            throw new CmdNamingException(e, getHostName(), getPortNumber());
         }
         
         // All clashes are checked before anything is created, so a single existing name aborts
         // the command with nothing added.
         for (int i = 0; i < existingNames.length; i++) {
            String name = existingNames[i].trim();
            if (newNames.containsKey(name.toLowerCase())) {
               String msg = I18N.getString("error-" + pimpl.getEntityName()
                                           + "-already-exists",
                                           name);
               throw new CmdSyntaxException(msg);
            }
         }
         
         /*
          * Create a new entity, for each specified name.
          */
         for (Iterator i = newNames.values().iterator(); i.hasNext(); ) {
            // Entities are added one at a time. A failure stops the loop and leaves the ones
            // already added on the server.
            String name = (String)i.next();
            SimpleEntity entity
                         = pimpl.createInstance(dirContext,
                                                getOperands().iterator(),
                                                name);
            try {
               entity.addEntityToServer();
               String msg = I18N.getString("info-create-entity-created",
                                           entityName, name);
               displayVerboseMessage(msg);
            } catch (EntityPropertyDependencyException e) {
               // The dependency message names this command's entity type and subcommand.
               String msg = I18N.getString("exception-entity-dependency-failure-create",
                                           ContextI18N.getEntityName(getEntityName()),
                                           getName());
               throw new CmdEntityPropertyDependencyException(e,msg);
            } catch (PropertyIsMandatoryException e) {
               throw new CmdPropertyException(e);
            } catch (NamingException e) {
               throw new CmdNamingException(e, getHostName(), getPortNumber());
            } catch (VersionException e) {
               throw new CmdVersionException(e, getHostName(), getPortNumber());
            }
         }
         
         // Only attached LDAP data source creation prints this hint, even in non-verbose mode,
         // pointing to the set-attached-ldap-data-source-prop subcommand.
         if(pimpl instanceof AttachedLDAPDataSourceSubCommandImpl){
            String subcommandname = "set-attached-ldap-data-source-prop";
                                  
            String infomsg = I18N.getString("guide-cmd-to-specify-op-weigths",
                                            getClipParser().getCommandName() + " " + subcommandname);
         
            displayNonVerboseMessage(infomsg);
         }
            
         displayVerboseMessage(I18N.getString("info-task-complete"));
            
      } catch (VersionException e) {
         // Catches version failures from the steps above that are not wrapped individually.
         throw new CmdVersionException(e, getHostName(), getPortNumber());
         
      } finally {
         // Runs on every path, so the connection opened at the start is always released.
         releaseLdapConnection();
      }
      
   }
   
   protected void validateCmdOptions()
      throws CmdException
   {
   }
   
   protected void validateCmdOperands()
      throws CmdException
   {
      /*
       * Check for duplicate names in specified operands
       */
      Iterator operandsIterator = getOperands().iterator();
      // Same skip as in doSubcommand. The resulting map is discarded, and the call is made only
      // for the checks it performs on the names.
      for (int i = 0; i < pimpl.getNameOperandCount()-1; i++) {
         operandsIterator.next();
      }
      DpcfgUtil.getNameOperandMap(operandsIterator);

      DirContext dirContext = getLDAPConnectionContext();
      try {
         // The implementation gets the whole operand list for its own checks.
         pimpl.validateCreateCmdOperands(dirContext, getOperands());

      } catch (VersionException e) {
         throw new CmdVersionException(e, getHostName(), getPortNumber());
      }
   }

   protected String getEntityName()
   {
      return pimpl.getEntityName();
   }

   protected String getOperandHelpArgument(int i)
   {
      // Help text exists only for the name positions; later indexes return null.
      if (i < pimpl.getNameOperandCount()) {
         return pimpl.getNameOperandSynopsis(i);
      } else {
         return null;
      }
   }

   protected String getOperandHelpDescription(int i)
   {
      if (i < pimpl.getNameOperandCount()) {
         return pimpl.getNameOperandDescription(i);
      } else {
         return null;
      }
   }

   public String getHelpDescription()
   {
      String entityName = ContextI18N.getEntityPluralName(pimpl.getEntityName());

      return I18N.getString("help-desc-create-entity", entityName);
   }
}
