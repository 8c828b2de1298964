/*
 * Turns a JNDI NamingException into a command exception whose localized message and numeric result
 * code both depend on the exception's class, tested in a fixed order. A host and port, when given,
 * enter only the message for communication failures.
 */
package com.sun.directory.proxy.dpcfg.cli;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ReferralException;

public class CmdNamingException
   extends CmdException
{
   private static final long serialVersionUID = -5422720675749945625L;

   /**
    * Without host and port, a communication failure gets the generic unknown-error message
    * carrying the exception's own text.
    */
   public CmdNamingException(NamingException e)
   {
      super(getNamingExceptionMessage(e, null, null),
            getNamingExceptionResultCode(e));
   }
   
   public CmdNamingException(NamingException e, String host, String port)
   {
      super(getNamingExceptionMessage(e, host, port),
            getNamingExceptionResultCode(e));
   }
   
   /**
    * The first matching class decides the message. For NameNotFoundException the resolved and
    * remaining names choose among four keys. For example, a resolved name "" with a remaining
    * "ou=x" gives the remainder-only message, while a resolved "o=root" with a remaining "ou=x"
    * passes both names.
    */
   private static String getNamingExceptionMessage(NamingException ne,
                                                   String host,
                                                   String port)
   {
      if (ne instanceof AuthenticationException) {
         return I18N.getString("exception-naming-authentication");
         
      } else if (ne instanceof CommunicationException) {
         // Both host and port must be non-null; otherwise the raw exception message is shown.
         if (host != null & port != null) {
            return I18N.getString("exception-naming-communication", host, port);            
         } else {
            return I18N.getString("exception-naming-unknown", ne.getMessage());
         }
      } else if (ne instanceof NameNotFoundException) {
         NameNotFoundException e = (NameNotFoundException)ne;
         if (e.getResolvedName() != null) {
            String name = e.getResolvedName().toString().trim();
            if (e.getRemainingName() != null) {
               String rname = e.getRemainingName().toString().trim();
               if (name.length() == 0) {
                  return I18N.getString("exception-naming-name-not-found-remainder",
                                        rname);
               } else {
                  return I18N.getString("exception-naming-name-not-found-matched-remainder",
                                        name, rname);
               }
            } else {
               return I18N.getString("exception-naming-name-not-found-matched");
            }
         } else {
            return I18N.getString("exception-naming-name-not-found");
         }
      } else if (ne instanceof AuthenticationNotSupportedException) {
         AuthenticationNotSupportedException e
                 = (AuthenticationNotSupportedException)ne;
         return I18N.getString("exception-naming-authentication-nyi", 
                 e.getExplanation());
         
      } else if (ne instanceof ReferralException) {
         return I18N.getString("exception-naming-referral");
         
      } else {
         return I18N.getString("exception-naming-unknown", ne.getMessage());
      }
   }
   
   /**
    * Authentication failures map to 9, communication failures to 146 and missing names to 4. Every
    * other class, including referrals and unsupported authentication, maps to 125.
    */
   private static int getNamingExceptionResultCode(NamingException ne)
   {
      if (ne instanceof AuthenticationException) {
         return 9;
         
      } else if (ne instanceof CommunicationException) {
         return 146;
         
      } else if (ne instanceof NameNotFoundException) {
         return 4;
         
      } else {
         return 125;
      }
   }
   
}
