package com.sun.directory.wps.ui.gui.task.prepareds;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.ProgressiveStatusView;
import com.sun.directory.wps.ui.gui.task.DefaultPSWWizardPageControl;
import com.sun.directory.wps.ui.gui.task.PSWWizardPage;
import com.sun.directory.wps.ui.gui.util.KeyEventDirector;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.PrepareDirectoryServerWizardDataModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;

import java.awt.event.KeyEvent;

/**
 * This class acts as a control for the Prepare Sun Directory wizard. This
 * control sets up all the appropriate views in the sequence defined in code.
 * This control also handles default button events.
 *
 *
 */
public class PrepareDirectoryServerWizardPageControl extends DefaultPSWWizardPageControl implements KeyEventDirector
{
     /**
      * Looks up the Sun directory globals model; returns null if it cannot
      * be retrieved.
      */
     protected DirectoryGlobalsModel getModel()
     {
          ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
          SunDirectoryGlobalsModel globalsModel = null;
          try {
               globalsModel = config.findSunDirectoryGlobals();
          } catch (CROMModelException cme) {
               PSWDebug.audit.severe("ERROR: CROM ERROR could not retrieve directory globals model");
               PSWDebug.logUnexpectedException(cme, this.getClass());
          }
          return globalsModel;
     }

     /**
      * Notifies core that the setup wizard has completed.
      */
     public boolean wizardCompleted() throws Exception {
          return super.wizardCompleted();
     }

     /**
      * Constructor for the PrepareDirectoryServerWizardPageControl. The constructor
      * sets up the views of the wizard.
      *
      * @param  parent - the <code>ConsoleInfo</code> object that is required
      * to hook into directory server console.
      * @param  wizardDataModel - the <code>PrepareDirectoryServerWizardDataModel</code> object
      * used for this wizard
      * @param mode - true, if failover mode has been selected.
      */
     public PrepareDirectoryServerWizardPageControl(
          ConsoleInfo                              parent,
          PrepareDirectoryServerWizardDataModel    wizardDataModel,
          boolean                                  mode)
     {
          super(parent);

          final String instr[] = {
               PSWResourceSet.getString("prepDSPanel1", "TITLE"),
               PSWResourceSet.getString("prepDSPanel2", "TITLE"),
               PSWResourceSet.getString("prepDSPanel3", "TITLE")
          };

          // One page per title; each page's index must match its position in the titles array.
          PSWWizardPage pages[] = new PSWWizardPage[instr.length];
          int i = 0;

          // This must be set before the credentials view is built, because that view takes the
          // flag in its constructor.
          showFailOver = mode;

          /*
           * Add the first page, which is the credentials panel.
           */
          final DirectoryManagerCredentialsView credentialsView = new DirectoryManagerCredentialsView(parent, showFailOver);
          credentialsView.setDataModel(wizardDataModel);
          credentialsView.setEventFiringEnabled(true);
          pages[i] = new PSWWizardPage(instr, i++, credentialsView);


          final PrepareDirectoryServerConfigurationView configurationView =
               new PrepareDirectoryServerConfigurationView(parent);
          configurationView.setDataModel(wizardDataModel);
          configurationView.setEventFiringEnabled(true);
          pages[i] = new PSWWizardPage(instr, i++, configurationView);


          /*
           * This panel is a progressive status view, which shows the operational aspects
           * of prepareds.
           */
          final PrepareDirectoryServerOperationalView operationalView = new
               PrepareDirectoryServerOperationalView(parent, PSWResourceSet.getString("prepDSPanel3", "STATUS"),
                    this);
          operationalView.setDataModel(wizardDataModel);
          operationalView.setEventFiringEnabled(true);
          // The status page starts its work when it is shown, and it cannot be cancelled or left
          // backward once running.
          pages[i] = new LoadingWizardPage(instr, i++, operationalView);


          // The views are set first, and then the shared data model is attached to the control.
          setViews(pages);
          setDataModel(wizardDataModel);
     }

     /**
      * Handles a default button key event by advancing the wizard.
      */
     public void directEvent(KeyEvent e) {
          // Any default-button key event moves the wizard forward, whatever the key.
          getController().nextInvoked();
     }

     /*
      * This wizard page manages a ProgressiveStatusView, loading it when
      * shown; it can be neither cancelled nor left backward.
      */
     public static class LoadingWizardPage
          extends PSWWizardPage
     {
          public LoadingWizardPage(String[] topics,int page,ProgressiveStatusView content)
          {
               super(topics,page,content);
          }

          public void showCalled()
          {
               super.showCalled();

               ProgressiveStatusView view =
                    (ProgressiveStatusView)getContent();
               // Loading on every show starts the operation each time the page is displayed.
               view.load();
          }
          public boolean canBeCancelled()
          {return false;}
          public boolean canGoBackward()
          {return false;}
     }

     /**
      * Controls whether we're in preparing for failover mode.
      */
     private boolean showFailOver = false;
}
