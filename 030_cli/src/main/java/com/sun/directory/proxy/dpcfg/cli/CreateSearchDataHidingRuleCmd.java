/*
 * Sets up the shared multiple-entity create command with a SearchDataHidingRuleSubCommandImpl and
 * adds one server-side operand check. Before anything is created, the first operand must match a
 * request filtering policy listed on the server.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.SearchDataHidingRuleSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CreateSearchDataHidingRuleCmd
   extends CreateMultipleEntityCmd
{
   public CreateSearchDataHidingRuleCmd()
   {
      super(new SearchDataHidingRuleSubCommandImpl());
   }

   protected void validateCmdOperands()
      throws CmdException
   {
      // The duplicate-name and implementation checks from the base class run first.
      super.validateCmdOperands();

      try {
         DirContext dirContext = getLDAPConnectionContext();

         Iterator operandIterator = getOperands().iterator();

         // The name is trimmed and compared ignoring case, so " rfp1 " matches a listed "RFP1". No
         // match raises a syntax error naming the entity type and the value given.
         String requestFilteringPolicy = ((String)operandIterator.next()).trim();

         String[] requestFilteringPolicies
                          = RequestFilteringPolicyEntity.listInstances(dirContext);
         boolean found = false;

         for (int i = 0; i < requestFilteringPolicies.length; i++) {
            if (requestFilteringPolicy.equalsIgnoreCase(
                                       requestFilteringPolicies[i].trim())) {
               found = true;
               break;
            }
         }

         if (!found) {
            String entityName = ContextI18N.getEntityName("request-filtering-policy");
            throw new CmdSyntaxException(I18N.getString("exception-syntax-named-entity-not-found",
                                                        entityName, 
                                                        requestFilteringPolicy));
         }

      } catch (NamingException e) {
         // Lookup failures are rewrapped with the host and port, as in the other commands.
         throw new CmdNamingException(e, getHostName(), getPortNumber());

      } catch (VersionException e) {
         throw new CmdVersionException(e, getHostName(), getPortNumber());
      }

   }

}
