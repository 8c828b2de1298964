/*
 * Builds and runs a modal form for entering a directory host, either a domain controller (NT4 or
 * Active Directory flavor) or a global catalog, with host name, port, an SSL option and,
 * optionally, bind credentials. The static specifyController methods create a fresh host model
 * with default ports for the flavor. editController wraps a new view around that model in an
 * Editor and reports whether the dialog was left without cancelling. Inside the view, resetContent
 * copies the model into the fields, and applyChanges validates the fields, writes them back, swaps
 * in an equivalent model from ModelFactory, sets the credentials and then tests them
 * interactively.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IFramework;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.Editor;
import com.sun.directory.wps.ui.gui.components.FilteredInputDocument;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SecurePortOptionListener;
import com.sun.directory.wps.ui.model.BasicHostModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *  The view used for specifying an AD domain controller (Nt4) or a
 *  global catalog server (Ad).
 */
public class DomainControllerView extends ConfigurationView
   implements SuiConstants {

   /* for specifying the target, constructors accept one of these flavors*/

   /**  create a view specialized for NT4 domain controllers */
   public static final int FLAVOR_NT = 0;  

   /**  create a view specialized for Active Directory domain controllers */
   public static final int FLAVOR_AD = 1;  
   /**  create a view specialized for Active Directory global catalogs */
   public static final int FLAVOR_GC = 2;  

   /**
    *    port numbers corresponding to the Global Catalog  
    */
   public static final int GC_PORT = 3268;
   /**
    * Only the global catalog branch of specifyController sets this as the model's secure port; the
    * domain controller branch sets only the standard port.
    */
   public static final int GC_PORT_SECURE = 3269; 

   /**
    *    port numbers corresponding to the Domain Controller  
    */   
   public static final int DC_PORT = 389;
   public static final int DC_PORT_SECURE = 636;

   /*
    *   GUI controls
    */
   private JTextField  tfHost       = null;
   private JTextField  tfPort       = null;
   /**
    * SecurePortOptionListener ties this box to tfPort in initComponents. applyChanges stores its
    * state as the model's SSL option, and resetContent enables it only when the model reports the
    * option as editable.
    */
   private JCheckBox   chkSecurePort= null;   
   private JTextField  tfUserDn     = null;
   /**
    * The password is read as a char array and turned into a String both in applyChanges and in
    * getPassword.
    */
   private JPasswordField  tfPassword = null;
   /**
    * Holds the note, host, host help, port and secure-port controls; setServerInformationEnabled
    * toggles all of its direct children together.
    */
   private BlankPanel pnlServerInformation = null;
   /**
    * Stays null unless showCredentialsPanel is true, because initComponents builds and adds it
    * only in that case.
    */
   private BlankPanel pnlCredentials = null;
   private TitlePanel pnlTitle = null;
   
   /**
    * Must be set before initComponents runs: it decides whether pnlCredentials exists, and it
    * changes insets and vertical weights throughout the layout.
    */
   private boolean showCredentialsPanel = false;

   /**
    * Any value other than FLAVOR_AD or FLAVOR_GC gets the NT icon, and it takes the domain
    * controller branch in specifyController.
    */
   private int flavor = FLAVOR_AD;

   /**
    * Uses the Active Directory flavor, shows credentials and attaches no listener.
    */
   public  static BasicHostModel specifyController(ConsoleInfo info) {
      return specifyController(FLAVOR_AD, 
            true, info, null);
   }
   public  static BasicHostModel specifyController(int flavor, ConsoleInfo info) {
      return specifyController(flavor, 
            true,  info, null);
   }
   public  static BasicHostModel specifyController(boolean showCred, ConsoleInfo info) {
      return specifyController(FLAVOR_AD, 
            showCred, info, null);
   }      

   /**
    * Returns the edited model, or null when the editor was cancelled. For example, FLAVOR_GC
    * yields a TopologyHostModel on port 3268, with 3269 as its secure port and the standard port
    * selected. FLAVOR_NT or FLAVOR_AD yields a SynchronizationHostModel on port 389.
    */
   public  static BasicHostModel specifyController(int flavor, 
         boolean showCred, ConsoleInfo info, IswDialogListener listener) {
      BasicHostModel model = null;

      if(flavor == FLAVOR_GC) {
         // global catalog targeted
         try {
            // The Class object is looked up by name on first use and then cached in the static
            // field for later calls.
            model = (TopologyHostModel) ModelFactory.createModelAndBean(
                  topologyHostModelClass == null ? topologyHostModelClass=loadClass("com.sun.directory.wps.ui.model.TopologyHostModel"):topologyHostModelClass);
            model.setPort(GC_PORT);
            model.setSecurePort(GC_PORT_SECURE);
            model.setPortSSLOption(false); // default to standard port
         } catch (InvalidValueException e) {
             // Exception should never occur here.
            PSWDebug.logUnexpectedException(e, domainControllerViewClass==null ? domainControllerViewClass=loadClass("com.sun.directory.wps.ui.gui.view.DomainControllerView"):domainControllerViewClass);
         }
      } else {
         // NT4 or AD, target a domain controller
         try {
            model = (SynchronizationHostModel) ModelFactory.createModelAndBean(
                  synchronizationHostModelClass == null ? synchronizationHostModelClass=loadClass("com.sun.directory.wps.ui.model.SynchronizationHostModel"):synchronizationHostModelClass);
            model.setPort(DC_PORT);
            model.setPortSSLOption(false); // set up by default to use standard
         } catch (InvalidValueException e) {
            // Exception should never occur here.
            PSWDebug.logUnexpectedException(e, domainControllerViewClass==null ? domainControllerViewClass=loadClass("com.sun.directory.wps.ui.gui.view.DomainControllerView"):domainControllerViewClass);
         }

      }
      // On cancel the caller gets null. Any values that applyChanges has already written into the
      // model are not rolled back here.
      if(!editController(model, flavor, showCred, info, listener)) {
         model = null;
      }
      return(model);
   }


   /**
    * The cast holds because the FLAVOR_GC branch creates a TopologyHostModel, and a null result
    * from a cancelled dialog passes through the cast unchanged.
    */
   public  static TopologyHostModel specifyGlobalCatalog(ConsoleInfo info) {
      return (TopologyHostModel)specifyController(FLAVOR_GC, true, info, null);
   }

   public  static TopologyHostModel specifyGlobalCatalog(ConsoleInfo info, IswDialogListener listener) {
      return (TopologyHostModel)specifyController(FLAVOR_GC, true, info, listener);
   }   

   /**
    *   Edits a domain controller in a modal Editor and returns true if it was "approved"
    */
   public static boolean editController(BasicHostModel model, 
         int flavor, boolean showCred,  ConsoleInfo info, 
         IswDialogListener listener) {      
      // A new view is built for each call, so no field contents carry over from an earlier edit.
      DomainControllerView view = new DomainControllerView(flavor, showCred, info);
      view.setDataModel(model);
      // The dialog is parented to the console framework's frame when a framework exists; otherwise
      // it uses the currently activated frame.
      IFramework fw = PSWUtilities.getFramework();
      JFrame frame = null;
      if(fw != null) {
         frame = fw.getJFrame();
      } else {
         frame = UtilConsoleGlobals.getActivatedFrame();
      }
      Editor editor = new Editor(
            frame,
            view.getTitleText(),11, false);
      editor.setConfigurationViewAsComponent(view);
      if(listener != null) {
         editor.addListener(listener);
      }
      // showModal blocks until the editor closes, and only then is isCancel read to decide the
      // result.
      editor.showModal();
      return(!editor.isCancel());
   }

   /** creates a view for an Active Directory domain controller */
   public DomainControllerView(ConsoleInfo info) {
      this(FLAVOR_AD, info);
   }

   public DomainControllerView(int flavor, ConsoleInfo info) {
      this(flavor, true, info);
   }
   /**
    * flavor and showCredentialsPanel are assigned before initComponents because it reads both. The
    * title is set afterwards so that setTitleText can also update pnlTitle, which initComponents
    * creates.
    */
   public DomainControllerView(int flavor, 
         boolean showCredentials, ConsoleInfo info) {
      super(info);
      showCredentialsPanel = showCredentials;
      this.flavor = flavor;
      initComponents();

      //set the default title for the target type
      String title = null;
      if(this.flavor == FLAVOR_GC) {
         title = PSWResourceSet.getString("ad","GC_TITLE");
      } else {
         title = PSWResourceSet.getString("ad", "TITLE");   
      }
      setTitleText(title);
   }

   /**
    * pnlTitle is null until initComponents has run, so an earlier call only updates the title
    * stored by the superclass.
    */
   public void setTitleText(String title) {
      super.setTitleText(title);
      if(pnlTitle != null) {
         pnlTitle.setText(title);
      }
   }

   public String getHelpTopic() {
      return "domain_controller";
   }

   public java.awt.Component getDefaultFocusComponent() {
      return tfHost;
   }

   /**
    * The steps run in a fixed order. A blank host is rejected before anything is written. Host,
    * port and SSL option are then saved, and the host is checked for resolution. The model is then
    * exchanged for its equivalent, and the credentials are checked and stored on that equivalent.
    * Finally the credentials are tested. Exceptions built with setShouldCancel(false) ask the
    * editor not to cancel, so the user can correct the input.
    */
   protected void applyChanges() throws ConfigurationViewException {
      BasicHostModel model =
         (BasicHostModel)getDataModel(basicHostModelClass==null ? basicHostModelClass=loadClass("com.sun.directory.wps.ui.model.BasicHostModel"):basicHostModelClass);
      try {

         String hostName = tfHost.getText();
         // Whitespace-only input such as "  " counts as blank. The message gets an empty string as
         // its argument, and the model is left untouched.
         if ((hostName == null) || (hostName.trim().length() == 0)) {
            throw new ConfigurationViewException(
                  PSWResourceSet.getString("error", "INVALID_HOST", new String[] { "" }));
         }

         //Save all the settings.
         model.setHostname(hostName);
         // tfPort admits only digits, so parseInt can fail here only on empty text or on a value
         // beyond int range. That failure goes to the NumberFormatException handler at the end.
         model.setPort(Integer.parseInt(tfPort.getText()));
         model.setPortSSLOption(chkSecurePort.isSelected());
  
         //Try to resolve the host and inform the user of errors.
         try {
             // Only the outcome of the lookup matters here. The model already holds the name as
             // typed, and the resolved value is used only for the error text.
             hostName = PSWUtilities.resolveHostName(hostName);   
         } catch (UnknownHostException e) {
             // Yes keeps the unresolved name and continues. Any other choice, including closing
             // the dialog, throws an exception marked as already shown to the user, so no second
             // message appears.
             int chosenOption =
                 JOptionPane.showConfirmDialog(
                     (JFrame)PSWUtilities.getFramework(), PSWResourceSet.getString("error", "HOST_NOT_FOUND", hostName), PSWResourceSet.getString("error", "TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

             //If clicked no, then make the user re-enter the host name.
             if (JOptionPane.YES_OPTION != chosenOption)
             {
                 ConfigurationViewException cve =
                     new ConfigurationViewException(PSWResourceSet.getString("error", "INVALID_HOST", hostName));
                 cve.setUserAlreadyAlerted(true);
                 cve.setShouldCancel(false);   
                 throw cve;   
             }
         }


         //Replace the model with it's equivalent and then set the username/password.
         model =
             (BasicHostModel)ModelFactory.exchangeModelForEquivalent(model);

         String user = tfUserDn.getText();
         String pwd = new String(tfPassword.getPassword());

         // A user DN that is empty or only whitespace, or an empty password, triggers the warning.
         // Yes goes on with those values stored as they are; any other answer throws, and the
         // editor stays open.
         if ((user == null) || (user.trim().equals("")) || (pwd == null)
            || (pwd.equals("")))
         {
            int chosenOption =
               JOptionPane.showConfirmDialog(
                  (JFrame)PSWUtilities.getFramework(), PSWResourceSet.getString("error", "INVALID_USERNAME_PWD"), PSWResourceSet.getString("message", "WARNING_TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            //If clicked no, then make the users re-enter the model settings.
            if (JOptionPane.YES_OPTION != chosenOption)
            {
               ConfigurationViewException cve =
                  new ConfigurationViewException(PSWResourceSet.getString("error", "INVALID_USERNAME_PWD"));
               cve.setUserAlreadyAlerted(true);
               cve.setShouldCancel(false);
               throw cve;
            }

            //User specified an anonymous user with no username and password.  Log a warning for auditing purposes.
            PSWDebug.audit.warning("Creating a Global Catalog using an anonymous user with no username or password specified.");
         }

         // Credentials are written to the model returned by exchangeModelForEquivalent, not to the
         // one the view was editing. findOrCreateCredentials creates the credentials object if the
         // model has none yet.
         model.findOrCreateCredentials().setCleartextPassword(pwd);
         model.findOrCreateCredentials().setUserName(user);
      } catch (InvalidValueException e) {
         // log the rejected value and report it to the user
         PSWDebug.audit.warning(e.getFullLocalizedMessage());
         // A value rejected by any model setter is logged and rethrown with userAlreadyAlerted
         // false, leaving the message for the editor to show.
         ConfigurationViewException cve = new ConfigurationViewException(e.getFullLocalizedMessage());
         cve.setUserAlreadyAlerted(false);
         cve.setShouldCancel(false);
         throw cve;
         
      } catch (NumberFormatException e) {
         // port parsing failed. illegal number format.  Log it.
         Debug.println("illegal port value "+tfPort.getText());
      }
      // Runs after the try block with the raw field values, so it is reached even when the port
      // text failed to parse.
      PSWUtilities.interactivelyTestCredentials(this,model,tfUserDn.getText(),
            tfPassword.getPassword());
   }
   /**
    * Mirrors applyChanges in reverse. If the model has no credentials yet, findOrCreateCredentials
    * creates them before their user name and password are read.
    */
   public void resetContent() throws ConfigurationViewException {
      Debug.println(5);
      BasicHostModel model =
         (BasicHostModel)getDataModel(basicHostModelClass==null ? basicHostModelClass=loadClass("com.sun.directory.wps.ui.model.BasicHostModel"):basicHostModelClass);
      tfHost.setText(model.getHostname());
      tfPort.setText(Integer.toString(model.getPort()));
      chkSecurePort.setSelected(model.getPortSSLOption());
      chkSecurePort.setEnabled(model.isSslOptionEditable());
      tfUserDn.setText(model.findOrCreateCredentials().getUserName());
      tfPassword.setText(model.findOrCreateCredentials().getCleartextPassword()); 
   }
   /**
    * Reads the field directly rather than the model, so it reflects edits that have not yet been
    * applied.
    */
   public String getUserDn() {
      return(tfUserDn.getText());
   }
   public String getPassword() {
      return(new String(tfPassword.getPassword()));
   }
   /**
    * Builds the title panel, the server information grid and, when showCredentialsPanel is true,
    * the credentials grid, then stacks them in this view. Reads flavor and showCredentialsPanel,
    * so it must run after the constructor has set both.
    */
   protected void initComponents() {
    
      pnlTitle = new TitlePanel();

      if((flavor == FLAVOR_AD) || (flavor == FLAVOR_GC)) {
         // show the active directory icon for an active directory controller or
         // global catalog
         pnlTitle.setIcon(ImageFactory.getImage("DC_AD_16"));
      } else {
         pnlTitle.setIcon(ImageFactory.getImage("DC_NT_16"));
      }
      // The constructor sets the flavor-specific title only after this method returns. Its
      // setTitleText call then replaces this text through the pnlTitle branch.
      pnlTitle.setText(getTitleText());

      InlineHelp taNote = new InlineHelp();
      // Only global catalogs get note text, but the InlineHelp component is added to row 0 for
      // every flavor.
      if(flavor == FLAVOR_GC) {
         taNote.setText(PSWResourceSet.getString("ad", "GC_NOTE"));
      }
      taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
      taNote.setBackground(
         getBackground()); // use a color matched to our owning Editor (or other parent)
         
      tfHost = new JTextField();
      tfHost.addFocusListener(
        new FocusListener() {
            public void focusGained(FocusEvent e) {}
            // For a global catalog with credentials shown, leaving a non-empty host field while
            // the user DN is still empty fills in a suggested DN built from the host's domain.
            // Nothing is suggested when no domain can be derived from the host name.
            public void focusLost(FocusEvent e) {
                //For a global catalog, suggest a default user DN derived from the host's domain.
                if(flavor == FLAVOR_GC && showCredentialsPanel)
                {
                    String userDN = tfUserDn.getText();
                    
                    String hostName = tfHost.getText();
                    if(hostName != null && hostName.length() != 0 && (userDN == null || userDN.length() == 0))
                    {
                        String hostsDomain = PSWUtilities.getDomainFromHostName(hostName);
                        if(hostsDomain != null)
                        {
                            String suggestedUserDN = PSWUtilities.generateDefaultUserName(hostsDomain).toString();
                            if(suggestedUserDN != null)
                            {
                                tfUserDn.setText(suggestedUserDN);
                                //Set the selection beyond the cn= region to make it easier to enter.
                                tfUserDn.setSelectionStart(3);
                                // Selects from index 3 to index 16, the length of
                                // "cn=Administrator". For a suggestion starting with a
                                // three-character "cn=" prefix, this highlights the text after it,
                                // so typing replaces that part.
                                tfUserDn.setSelectionEnd("cn=Administrator".length());
                                
                            }
                        }
                    }
                }
            }
        }
      );
      JLabel lblHost = PSWUtilities.setLabelAndMnemonic(
            tfHost, "ad", "HOST", ":");
      JLabel lblHostNameHelp = new JLabel(
            PSWResourceSet.getString("ad","HOST_HELP"));
      lblHostNameHelp.setFont(PSWUtilities.deriveInlineHelpFont(lblHostNameHelp));
            
      tfPort = new JTextField(10);
      // Swapping in the filtering document makes the field accept digits only, which bounds what
      // parseInt in applyChanges can receive.
      tfPort.setDocument(FilteredInputDocument.allowDigitsOnly());
      // The port label is registered against tfPort.
      JLabel lblPort = PSWUtilities.setLabelAndMnemonic(
            tfPort, "ad", "PORT", ":");
      chkSecurePort = new JCheckBox();
      SecurePortOptionListener.createListener(this, chkSecurePort, tfPort);
      // The field still shows the model's default port; only typing into it is blocked.
      if(flavor == FLAVOR_GC) {
         // global catalogs don't support specification of a port
         tfPort.setEnabled(false);
      }
      PSWUtilities.setLabelAndMnemonic(chkSecurePort, "host", "SECURE_PORT");

      // Server information grid: row 0 is the note spanning all columns; row 1 is the host label
      // and field; row 2 is the help text under the field in column 1; row 3 is the port label,
      // port field and secure-port box in columns 0 to 2.
      pnlServerInformation = new BlankPanel();
      int y = 0;
      pnlServerInformation.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets.top = 9;
      gbc.insets.left = 9;
      gbc.insets.bottom = 9;
      gbc.insets.right = 9;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridx = 0;
      gbc.gridy = y++;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      pnlServerInformation.add(taNote, gbc);

      // row 1: Host Field
      gbc = new GridBagConstraints();
      gbc.insets = new Insets(9, 9, 0, 0);
      gbc.gridx=0;
      gbc.gridy=y;
      // Without a credentials panel, these rows get bottom gaps and vertical weight so that they
      // spread out to fill the dialog; with it, they stay compact.
      if(!showCredentialsPanel) {
         gbc.insets.bottom = 9;
      } else {
         gbc.insets.bottom =0;
      }
      if(!showCredentialsPanel) {
         gbc.weighty=1.0;
      }

      gbc.anchor =  GridBagConstraints.EAST;
      pnlServerInformation.add(lblHost,gbc);
      gbc = new GridBagConstraints();
      gbc.insets.top = 0;
      gbc.insets.left = 9;
      gbc.insets.bottom = 0;
      gbc.insets.right = 9;

      gbc.gridx=1;
      gbc.gridy=y++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx=1.0;
      pnlServerInformation.add(tfHost,gbc);



      // row 2: Help Text
      gbc = new GridBagConstraints();
      gbc.insets.top = 0;
      gbc.insets.left = 9;
      gbc.insets.bottom = 0;      
      gbc.insets.right = 9;

      gbc.gridx=1;
      gbc.gridy=y++;
      gbc.weighty=1.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.anchor = GridBagConstraints.NORTHWEST; 
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if(!showCredentialsPanel) {
         gbc.weighty=1.0;
      }
      
      pnlServerInformation.add(lblHostNameHelp, gbc);
      

      // row 3, port definition
      gbc = new GridBagConstraints();
      gbc.insets.top = 9;
      gbc.insets.left = 9;
      if(!showCredentialsPanel) {
         gbc.insets.bottom = 9;
      } else {
         gbc.insets.bottom =0;
      }
      gbc.insets.right =0;
      gbc.gridx=0;
      gbc.gridy=y;
      gbc.fill = GridBagConstraints.NONE; 
      gbc.anchor =   GridBagConstraints.EAST; 
      if(!showCredentialsPanel) {
         gbc.weighty=1.0;
      }
      
      pnlServerInformation.add(lblPort, gbc);
      // tfPort is given constraints here and added next to its label.
      gbc = new GridBagConstraints();
      gbc.insets.top = 9;
      gbc.insets.left = 9;      
      gbc.insets.right =9;
      if(!showCredentialsPanel) {
         gbc.insets.bottom = 9;
      } else {
         gbc.insets.bottom =0;
      }
      gbc.insets.right =9;
      gbc.gridx=1;
      gbc.gridy=y;
      gbc.anchor = GridBagConstraints.WEST; 
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if(!showCredentialsPanel) {
         gbc.weighty=1.0;
      }
      pnlServerInformation.add(tfPort, gbc);
      
      // The constraints from the port field are reused without being reset, so its WEST anchor
      // and, when credentials are hidden, its vertical weight also apply to the checkbox.
      gbc.insets.top = 9;
      gbc.insets.left = 9;      
      gbc.insets.right =9;
      if(!showCredentialsPanel) {
         gbc.insets.bottom = 9;
      } else {
         gbc.insets.bottom =0;
      }
      gbc.insets.right =9;
      gbc.gridx=2;
      gbc.gridy=y++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx=1.0;
      pnlServerInformation.add(chkSecurePort, gbc);      




      // The credential fields are created even when their panel is hidden, so getUserDn,
      // getPassword, applyChanges, resetContent and the focus listener always find them non-null.
      tfUserDn = new JTextField();
      JLabel lblUserDn = PSWUtilities.setLabelAndMnemonic(
            tfUserDn, "ad", "USER", ":");
      tfPassword = new JPasswordField();      
      JLabel lblPassword = PSWUtilities.setLabelAndMnemonic(
            tfPassword, "ad", "PASSWORD", ":");



      // Two rows, user DN and then password, with labels right-aligned in column 0 and fields
      // stretched across the rest.
      if(showCredentialsPanel) {
         pnlCredentials = new BlankPanel();
         pnlCredentials.setBorder(
            BorderFactory.createTitledBorder(
              PSWResourceSet.getString("ad", "CREDENTIALS")));
         pnlCredentials.setLayout(new GridBagLayout());
         y =0;
         // row 1, user dn
         gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 0);
         gbc.gridx=0;
         gbc.gridy=y;
         gbc.anchor =  GridBagConstraints.EAST;
         pnlCredentials.add(lblUserDn,gbc);


         gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 9);
         gbc.gridx=1;
         gbc.gridy=y++;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.NORTHEAST;      
         gbc.weightx=1.0;
         pnlCredentials.add(tfUserDn,gbc);


         // row 2 - password
         gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 0);
         gbc.gridx=0;
         gbc.gridy=y;
         gbc.anchor = GridBagConstraints.NORTHEAST;
         pnlCredentials.add(lblPassword,gbc);

         gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 9, 9);
         gbc.gridx=1;
         gbc.gridy=y++;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx=1.0;
         pnlCredentials.add(tfPassword, gbc);
      }
      // Outer grid: title in row 0, server information in row 1, credentials in row 2 when shown.
      // Extra height goes to the server panel when credentials are hidden, and otherwise to the
      // credentials row.
      y = 0;
      setLayout(new GridBagLayout());
      gbc = new GridBagConstraints();
      // title
      gbc.gridx=0;
      gbc.gridy=y++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.fill =  GridBagConstraints.HORIZONTAL;
      add(pnlTitle, gbc);
         
      // server information panel
      gbc = new GridBagConstraints();
      gbc.insets.top = 0;
      gbc.insets.left = 9;
      gbc.insets.bottom = 0;
      gbc.insets.right = 9;
      gbc.gridx=0;
      gbc.gridy=y++;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      if(!showCredentialsPanel) {
         gbc.weighty = 1.0;
      }
      gbc.fill =  GridBagConstraints.BOTH;
      add(pnlServerInformation, gbc);

      if(showCredentialsPanel) {
         gbc = new GridBagConstraints();
         gbc.insets.top = 9;
         gbc.insets.left = 9;
         gbc.insets.bottom = 9;
         gbc.insets.right = 9;
         gbc.gridx=0;
         gbc.gridy=y++;
         gbc.weightx = 1.0;
         gbc.weighty = 1.0; 
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill =  GridBagConstraints.HORIZONTAL;
         add(pnlCredentials,gbc);
      }
   }

   /**
    *  sets the enablement state of the server information panel
    *  to enabled== true/false
    */
   protected void setServerInformationEnabled(boolean enabled) {
      // Covers direct children only, including the labels and the note. Passing true also
      // re-enables the port field that initComponents disables for FLAVOR_GC.
      java.awt.Component[] children =
         pnlServerInformation.getComponents();
      for(int i=0; i< children.length; i++) {
         children[i].setEnabled(enabled);
      }
   }
   
 /**
  * The four static fields cache the Class objects looked up on first use by the ternaries above.
  * loadClass wraps a ClassNotFoundException into a NoClassDefFoundError that keeps the original as
  * its cause.
  */
 static  Class  topologyHostModelClass;static  Class  domainControllerViewClass;static  Class  synchronizationHostModelClass;static  Class  basicHostModelClass;static   Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
