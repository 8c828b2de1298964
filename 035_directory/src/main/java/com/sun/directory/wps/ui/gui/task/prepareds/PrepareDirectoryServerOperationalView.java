package com.sun.directory.wps.ui.gui.task.prepareds;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.cli.CLIException;
import com.sun.directory.wps.ui.cli.PrepareSunDirectory;
import com.sun.directory.wps.ui.gui.components.ProgressiveStatusView;
import com.sun.directory.wps.ui.gui.util.KeyEventDirector;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.DirectoryManagerCredentialsListModel;
import com.sun.directory.wps.ui.model.DirectoryManagerCredentialsModel;
import com.sun.directory.wps.ui.model.NamingContextModel;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerConfigurationModel;
import com.sun.directory.wps.ui.model.SelectedHostListModel;

import java.awt.List;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class presents an editing view to the user for the operational
 * aspects of the prepareds setup panel. The Prepare Sun Directory setup wizard
 * leverages an activity progress view for reporting on the progressive
 * status of its operation.
 *
 *
 */
public class PrepareDirectoryServerOperationalView extends ProgressiveStatusView
{


     /**
      * Prologue buffer prepended to the progressive status text.
      */
     public static final String PREPENDED_TEXT_STRING = "\n";

     /**
      * This is the top panel for the Prepare Sun Directory panel.
      */
     private JPanel topPanel = null;

     /**
      * A scroll pane for the top panel.
      */
     private JScrollPane scrollPane = null;

     /**
      * This panel holds all of the panel components comprising the UI for this
      * panel.
      */
     private JPanel outerPanel = null;

     /**
      * The hosts selected by the user.
      */
     private List hostsList = null;

     private BasicHostModel primaryHost;
     private BasicHostModel[] secondaryHosts;
     private DirectoryManagerCredentialsModel primaryCred;
     private DirectoryManagerCredentialsModel[] secondaryCreds;

     /**
      * Constructor for the PrepareDirectoryServerOperationalView
      *
      * @param  parent - the <code>ConsoleInfo</code> object that is required
      * to hook into directory server console.
      * @param  name - the text shown while the view is loading.
      * @param  eventTarget - the <code>KeyEventDirector</code> object that
      * handles key events.
      */
     public PrepareDirectoryServerOperationalView(ConsoleInfo parent, String name, KeyEventDirector eventTarget)
     {
          super(parent, true, name, eventTarget);
     }



     public boolean willReportProgressiveTextualStatus()
     {return true;}

     public String generatePrependedText()
     {
          return PREPENDED_TEXT_STRING;
     }

     /*
      * Implements an abstract method defined in the base class. This is
      * where the prepareds core functionality gets called.
      */
     public void performTask()
     {
          String[] prepdsArgs = buildArguments();

          // The auditor is given this view so the preparation run can report progress back through
          // it.
          PrepareSunDirectory.PrepDSAuditor prepDSAuditor = new PrepareSunDirectory.PrepDSAuditor(PrepareDirectoryServerOperationalView.this);
          try {
               /*
                * Creating an instance of the PrepareSunDirectory performs the actual
                * work. The first argument holds the command-line arguments, the
                * second is the PrepDSAuditor and the last is the list of host maps.
                */
               new PrepareSunDirectory(prepdsArgs, prepDSAuditor, false, createHostsList(primaryHost, secondaryHosts, primaryCred, secondaryCreds));
          }
          catch (CLIException cliException) {
               cliException.printStackTrace();
               // Failures are shown in the status text rather than thrown, so the wizard page
               // stays open after an error.
               reportProgressiveTextualStatus(cliException.getMessage(), true, false);
          }
          catch (Exception exception) {
               exception.printStackTrace();
               reportProgressiveTextualStatus(exception.getMessage(), true, false);
          }
     }

     protected String[] buildArguments()
     {
          // The one wizard data model is cast to four model types, so it must implement all of
          // them, or a ClassCastException is thrown.
          PrepareDirectoryServerConfigurationModel prepareConfigModel = (PrepareDirectoryServerConfigurationModel)getDataModel();
          SelectedHostListModel selectedHostListModel = (SelectedHostListModel)getDataModel();
          DirectoryManagerCredentialsListModel credentialsListModel = (DirectoryManagerCredentialsListModel)getDataModel();
          NamingContextModel namingContextModel = (NamingContextModel)getDataModel();

          ArrayList myargs =new ArrayList();

          // These fields are set here as a side effect and read by performTask when it builds the
          // hosts list.
          primaryHost = selectedHostListModel.getSelectedHost(SelectedHostListModel.PRIMARY);
          secondaryHosts = selectedHostListModel.getSelectedHosts(SelectedHostListModel.SECONDARY);
          primaryCred = credentialsListModel.getCredentialsByType(DirectoryManagerCredentialsListModel.PRIMARY);
          secondaryCreds = credentialsListModel.getCredentialsArrayByType(DirectoryManagerCredentialsListModel.SECONDARY);

          myargs.add("-h");
          myargs.add(primaryHost.getHostname());
          myargs.add("-p");
          // The port is sent as decimal text; for example 389 becomes "389".
          myargs.add(Integer.toString(primaryHost.getPreferredPort()));
          myargs.add("-D");
          myargs.add(primaryCred.getDirectoryManagerDN());
          myargs.add("-w");
          // The password is passed as a plain command-line style argument.
          myargs.add(primaryCred.getDirectoryManagerPassword());
          myargs.add("-s");
          myargs.add(namingContextModel.getNamingContext());
          // The -x flag is added only when index preparation is turned off, so the default run
          // prepares indexes.
          if (!prepareConfigModel.getPrepareIndexNow()) {
              myargs.add("-x");
          }
          // -Z is added only when the primary host has its SSL port option set.
          if (primaryHost.getPortSSLOption()) {
              myargs.add("-Z");
          }
          return (String[])myargs.toArray(new String[myargs.size()]);
     }

     /**
      * create a list of maps between the host, port and bindDN.
      * @param preferredHost is the preferred (primary) host.
      * @param secondaryHosts is an array of secondary hosts.
      * @param preferredCreds are the credentials used for the preferred host.
      * @param secondaryCreds are the credentials for the secondary hosts. Each
      * secondary host is matched with the credentials whose host model is
      * that same host.
      */
     private java.util.List createHostsList(BasicHostModel preferredHost, BasicHostModel[] secondaryHosts, DirectoryManagerCredentialsModel preferredCreds, DirectoryManagerCredentialsModel[] secondaryCreds)
     {
          java.util.List list = new ArrayList();
          HashMap map = null;

          // add master/prefered first
          map = createHostMap(preferredHost, preferredCreds, true);
          // The preferred host always goes first in the list, with type "1".
          list.add(map);

          // add secondary hosts
          if (secondaryHosts == null || secondaryHosts.length == 0 ||
                  secondaryCreds == null || secondaryCreds.length == 0) {

               // do nothing
          } else {

               // create map for each secondary
               for (int i=0; i<secondaryHosts.length; i++) {
                    BasicHostModel host = secondaryHosts[i];
                    DirectoryManagerCredentialsModel creds = null;

                    // attempt to find matching credentials
                    for (int j=0; j<secondaryCreds.length; j++) {
                         // Hosts are matched by object identity, not by name; when several
                         // credentials match, the last one wins.
                         if (secondaryCreds[j] != null &&
                            secondaryCreds[j].getBasicHostModel() == host) {

                            creds = secondaryCreds[j];
                         }
                    }

                    // create secondary host's map
                    map = createHostMap(host, creds, false);
                    list.add(map);
               }
          }

          return list;
     }

     /**
      * create a map between host, port and bindDN.
      * @param host is a specific host
      * @param creds are the credentials to bind to that host.
      */
     private HashMap createHostMap(BasicHostModel host, DirectoryManagerCredentialsModel creds, boolean isPreferred)
     {
          HashMap map = new HashMap();

          String hostName = host.getHostname();
          // For example, port 636 becomes "636".
          String port = ""+host.getPreferredPort();
          String bindDN = creds.getDirectoryManagerDN();
          String password = creds.getDirectoryManagerPassword();
          // Type "1" marks the preferred host and "2" marks a secondary host.
          String significance = ((isPreferred) ? "1" : "2");

          map.put("HostName", hostName);
          map.put("Port", port);
          map.put("BindDN", bindDN);
          map.put("BindPWD", password);
          map.put("Type", significance);

          return map;
     }

     public String getHelpTopic() {return "prepdsop";}

}
