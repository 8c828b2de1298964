/*
 * Implements the info subcommand, which takes no operands. It opens the LDAP connection and
 * determines the server version. It then reads the global settings, the LDAP and LDAPS listener
 * settings and, when exactly one instance exists, that instance's host and path, and prints them
 * all as label:value lines. The version line compares the server's version with "11.1.1.3.0", and
 * a restart notice follows when the server reports one. Read failures become command exceptions,
 * and doSubcommand releases the connection in a finally block whichever way it ends.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.proxy.dpcfg.cli.impl.GlobalConfigurationSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPListenerSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPSListenerSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.InstanceMonitoringEntity;
import com.sun.directory.proxy.dpcfg.context.InstanceProductMonitoringEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.Version;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.HashSet;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CmdInfo extends AbstractDpcfgCmd
{
   /**
    * Set only through the protected constructor and reported by isHidden.
    */
   private boolean isHidden = false;

   public CmdInfo()
   {
      super();
      // A minimum and maximum of zero make info reject any operand.
      setOperandMinCount(0);
      setOperandMaxCount(0);
   }

   protected CmdInfo(boolean isHidden)
   {
      this();
      this.isHidden = isHidden;
   }

   public boolean isHidden()
   {
      return isHidden;
   }

   protected void doSubcommand()
      throws CmdException
   {
      DirContext dirContext = getLDAPConnectionContext();

      try {
         
         // The version lookup runs before the display step, which reads getServerVersion and
         // getServerVersionNumber.
         initServerVersion(dirContext);
       
         displayGlobalServerInformation(dirContext);

         
      } catch (EntityReadFailureException e) {
         // Each checked failure is rewrapped as the command exception for its kind, and naming and
         // version failures also carry the host and port. An EntityPropertyUnknownException is
         // only printed, so the command then returns without error.
         throw new CmdEntityReadFailureException(e);
      } catch (NamingException e) {
         throw new CmdNamingException(e, getHostName(), getPortNumber());
      } catch (VersionException e) {
         throw new CmdVersionException(e, getHostName(), getPortNumber());
      } catch (EntityPropertyUnknownException e) {

         //this shoud not happen
         e.printStackTrace();
      } finally {
         // Reached on success and on every failure path, so the connection obtained above is
         // released in all cases.
         releaseLdapConnection();
      }

   }

   //GlobalInformation;
   void displayGlobalServerInformation(DirContext dirContext)
          throws NamingException, VersionException, 
                 EntityReadFailureException, EntityPropertyUnknownException
   { 
      // One TablePrinter collects every line: instance path, host, non-default listen addresses,
      // both ports, certificate nickname and version status. It is flushed before any restart
      // notice is shown.
      TablePrinter tp = new TablePrinter();
      GlobalConfigurationSubCommandImpl globalImpl
              = new GlobalConfigurationSubCommandImpl();
      LDAPListenerSubCommandImpl ldapListernerImpl
              = new LDAPListenerSubCommandImpl();
      LDAPSListenerSubCommandImpl ldapsListernerImpl
              = new LDAPSListenerSubCommandImpl();

      // Only these global properties are requested; later steps read the certificate nickname and
      // the restart flag from serverInfo.
      HashSet serverProps = new HashSet(); 
      serverProps.add("ssl-server-certificate-nickname");
      serverProps.add("server-version");
      serverProps.add("is-restart-required");

      String serverVersion = this.getServerVersion();
      String serverVersionNum = this.getServerVersionNumber();

      Entity serverInfo = globalImpl.getInstance(dirContext, serverProps.iterator(),
                                                 null);

      String[] instances = null;

      // A version number containing "6." selects the InstanceMonitoringEntity family, and any
      // other number uses InstanceProductMonitoringEntity; the same test picks the entity type
      // again below.
      if(serverVersionNum.indexOf("6.") !=  -1){
         instances = InstanceMonitoringEntity.listInstances(dirContext);
      }
      else{
         instances = InstanceProductMonitoringEntity.listInstances(dirContext);
      }

      String instanceName = null;
      // The name is kept only when exactly one instance is listed; with none or several it stays
      // null, and host and path print as N/A.
      if (instances.length == 1){
         instanceName = instances[0];
      }

      HashSet ldapListernerProps = new HashSet();
      ldapListernerProps.add("listen-port");
      ldapListernerProps.add("listen-address");
      Entity ldapListenerInfo = ldapListernerImpl.getInstance(dirContext, 
	                                                          ldapListernerProps.iterator(), null);
      
      HashSet ldapsListernerProps = new HashSet();
      ldapsListernerProps.add("listen-port");
      ldapsListernerProps.add("listen-address"); 
      Entity ldapsListenerInfo = ldapsListernerImpl.getInstance(dirContext, 
	                                                            ldapsListernerProps.iterator(), null);


      // Fallback when no single instance was found: splitting "N/A:N/A" at the colon gives host
      // N/A and path N/A.
      String instanceHostInstancePath = "N/A:N/A";
      if(instanceName != null){
         if(serverVersionNum.indexOf("6.") != -1){

            InstanceMonitoringEntity instanceMonitoringEntity
               = InstanceMonitoringEntity.getInstance(dirContext, instanceName);
            instanceHostInstancePath 
               = (String)instanceMonitoringEntity.getProperty("hostname-instancepath");
         }
         else{

            InstanceProductMonitoringEntity instanceProductMonitoringEntity
               = InstanceProductMonitoringEntity.getInstance(dirContext, instanceName);

            instanceHostInstancePath 
               = (String)instanceProductMonitoringEntity.getProperty("hostname-instancepath");

         }
      }
      
      // string format: host:instancepath

      int posColum = instanceHostInstancePath.indexOf(":");
      // Splits at the first colon, so for "box:/opt/inst" the host is "box", the path is
      // "/opt/inst", and any further colons stay in the path.
      String host = instanceHostInstancePath.substring(0, posColum);
      String instancePath = instanceHostInstancePath.substring(posColum +1);

      tp.print(I18N.getString("header-info-instancepath"));
      tp.print(":");
      tp.print(instancePath);
      tp.println();

      tp.print(I18N.getString("header-info-hostname"));
      tp.print(":");
      tp.print(host);
      tp.println();

      Object ldapPortVal = ldapListenerInfo.getProperty("listen-port");
      Object ldapListenAddress = ldapListenerInfo.getProperty("listen-address");

      // The defaults let the address lines below be skipped when the configured value is just the
      // default.
      Object defaultLdapListenAddressVal = ldapListenerInfo.getPropertyDefault("listen-address");

      Object ldapsPortVal = ldapsListenerInfo.getProperty("listen-port");
      Object ldapsListenAddress = ldapsListenerInfo.getProperty("listen-address");

      Object defaultLdapsListenAddressVal =  ldapsListenerInfo.getPropertyDefault("listen-address");

      // A null address, or one equal to the listener's default, prints no line; the LDAPS address
      // below follows the same rule.
      if (ldapListenAddress != null && !ldapListenAddress.equals(defaultLdapListenAddressVal)){
         tp.print(I18N.getString("header-info-ldap-listen-address"));
         tp.print(":");
         tp.print(ldapListenAddress.toString());
         tp.println();
      }

      if (ldapsListenAddress != null && !ldapsListenAddress.equals(defaultLdapsListenAddressVal)){
         tp.print(I18N.getString("header-info-ssl-listen-address"));
         tp.print(":");
         tp.print(ldapsListenAddress.toString());
         tp.println();
      }


      // Both port lines are always printed, unlike the address lines above.
      tp.print(I18N.getString("header-info-ldapport"));
      tp.print(":");
      tp.print(ldapPortVal.toString());
      tp.println();
       
      tp.print(I18N.getString("header-info-sslport"));
      tp.print(":");
      tp.print(ldapsPortVal.toString());
      tp.println();

      Object certifAliasName = serverInfo.getProperty("ssl-server-certificate-nickname");
      // The certificate line appears only when a nickname is configured.
      if(certifAliasName != null){
         tp.print(I18N.getString("header-info-ssl-certificate"));
         tp.print(":");
         tp.print(certifAliasName.toString());
         tp.println();
      }

      // A version string without "11.1.1.3.0" is compared as a Version.
      // officialVersion.compareTo(current) below zero labels the number more recent; zero or above
      // labels it older.
      if (serverVersion.indexOf("11.1.1.3.0") == -1){

          Version currentVersion = new Version(serverVersionNum);
          Version officialVersion = new Version("11.1.1.3.0");
          int comp = officialVersion.compareTo(currentVersion);

          tp.print(I18N.getString("header-info-serverversion"));
          tp.print(":");

          if(comp < 0){
             // in this case the current version is more recent than official version
             tp.print(currentVersion.getVersionNum() + " (" + I18N.getString("info-val-morerecent-serverversion", getClipParser().getCommandName()) + ")");
          }
          else{
             tp.print(currentVersion.getVersionNum() + " (" + I18N.getString("info-val-older-serverversion", getClipParser().getCommandName()) + ")");
          }
          tp.println();

       } else{

          // Position of the official version text, used to measure what follows it in the full
          // string.
          int versionpos = serverVersion.indexOf("11.1.1.3.0");

          // Nothing is printed when the string ends right after "11.1.1.3.0". With one or two
          // characters following, as in "...11.1.1.3.0-1", the full string is labelled more
          // recent. With three or more, a line appears only if the next two characters are any
          // character followed by a digit, as in "11.1.1.3.0.12".
          if(serverVersion.length() != (versionpos 
                                          + "11.1.1.3.0".length())){

              //this means that there is something just after the official version
              //
            if(serverVersion.length() > (versionpos + 2 
                                          + "11.1.1.3.0".length())){

               //this means that there is, just after the official version,
               //something like ".#"

               String s1 = serverVersion.substring((versionpos 
                                                      + "11.1.1.3.0".length()),
                                                   (versionpos + 2 
                                                      + "11.1.1.3.0".length()));
               // The two-character slice matches only when its second character is a digit, e.g.
               // ".1" but not ".x".
               if(Pattern.matches(".\\d++", s1)){
                  tp.print(I18N.getString("header-info-serverversion"));
                  tp.print(":");
                  tp.print(serverVersion + " (" + I18N.getString("info-val-morerecent-serverversion", getClipParser().getCommandName()) + ")");
               }
            } 
            else{
               // this means that there is, just after the official version,
               //something like "-1"

               tp.print(I18N.getString("header-info-serverversion"));
               tp.print(":");
               tp.print(serverVersion + " (" + I18N.getString("info-val-morerecent-serverversion", getClipParser().getCommandName()) + ")");
            }
          }
       }
       // The table lines are flushed before the restart notice is displayed.
       tp.flush();

      // A null flag prints nothing; only a true value adds a blank line and the restart notice.
      Boolean serverNeedTobeRestarted 
             = (Boolean)serverInfo.getProperty("is-restart-required");

      if(serverNeedTobeRestarted != null){
         if((boolean)serverNeedTobeRestarted == true){
            displayNonVerboseMessage("");
            displayNonVerboseMessage(I18N.getString("info-restart-is-needed"));
         }
      }
   }

   /**
    * The null synopsis pieces fit a command that has no entity, takes no operands and validates no
    * options.
    */
   protected String getEntityName()
   {
      return null;
   }

   protected String getSynopsisOperands()
   {
      return null;
   }

   protected String getSynopsisOptions()
   {
      return null;
   }

   protected void validateCmdOperands()
      throws CmdException
   {
      // no operands
   }

   protected void validateCmdOptions()
      throws CmdException
   {
      // no options
   }

   public String getName()
   {
      return "info";
   }

   public String getHelpDescription()
   {
      return I18N.getString("help-desc-info");
   }
}
