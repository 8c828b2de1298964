/*
 * Sets up the shared multiple-entity create command with a CustomSizeLimitSubCommandImpl and adds
 * one server-side operand check. Before anything is created, the first operand must match a
 * resource limits policy listed on the server.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.CustomSizeLimitSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.ResourceLimitsPolicyEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CreateCustomSizeLimitCmd
   extends CreateMultipleEntityCmd
{  
   public CreateCustomSizeLimitCmd()
   {
      super(new CustomSizeLimitSubCommandImpl());
   }

   protected void validateCmdOperands()
      throws CmdException
   {
      // The base checks (duplicate names and the implementation's own validation) run before the
      // policy lookup below.
      super.validateCmdOperands();

      try {
         DirContext dirContext = getLDAPConnectionContext();

         Iterator operandIterator = getOperands().iterator();

         // The first operand is the policy name. Trimming and a case-insensitive compare mean "
         // Policy1 " matches a listed "policy1".
         String resourceLimitsPolicy = ((String)operandIterator.next()).trim();

         String[] resourceLimitsPolicies 
                 = ResourceLimitsPolicyEntity.listInstances(dirContext);

         boolean found = false;

         for (int i = 0; i < resourceLimitsPolicies.length; i++) {
            if (resourceLimitsPolicy.equalsIgnoreCase(
                                     resourceLimitsPolicies[i].trim())) {
               found = true;
               break;
            }
         }

         // An unknown policy is reported as a syntax error naming the entity type and the value
         // given.
         if (!found) {
            String entityName = ContextI18N.getEntityName("resource-limits-policy");
            throw new CmdSyntaxException(I18N.getString("exception-syntax-named-entity-not-found",
                                                        entityName, 
                                                        resourceLimitsPolicy));
         }

      } catch (NamingException e) {
         throw new CmdNamingException(e, getHostName(), getPortNumber());

      } catch (VersionException e) {
         throw new CmdVersionException(e, getHostName(), getPortNumber());
      }

   }

}
