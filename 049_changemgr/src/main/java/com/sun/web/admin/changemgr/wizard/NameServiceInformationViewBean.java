/*
 * Wizard page that shows and edits a host profile's name service settings. createChild and
 * getHostModel each fetch the same ICHostModel under "hostProfileModel", creating it if needed, so
 * the form fields are prefilled from the values that handleFinishRequest later writes. Several
 * text fields start with the stored sysidcfg values. One of two single-option radio groups is
 * preselected depending on whether a name server is already stored. On Finish, the hidden
 * NameServiceSelection value picks a branch that first removes stale keys and then stores the
 * submitted fields for DNS, LDAP or NIS. The method then records the service name and forwards to
 * CloseWizardViewBean.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 *  Wizard page which handles name service
 *  information collection.
 *
 *
 */
public class NameServiceInformationViewBean extends ViewBeanBase {

    private static final String SCCS_ID = 
        "@(#)NameServiceInformationViewBean.java" + 
        "\t1.4\t02/09/25 SMI"; 
    public static final String PAGE_NAME = "NameServiceInformation";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/wizard/NameServiceInformation.jsp";
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String BUTTON_LABEL = "buttonLabel";
    public static final String NS_BUTTON_FIND_ONE = "nsButtonFindOne";
    public static final String NS_BUTTON_SPECIFY_ONE = "nsButtonSpecifyOne";
    public static final String PROPERTY = "property";
    public static final String VALUE = "value";
    public static final String SPECIFY_LABEL = "specifyLabel";
    public static final String FIND_LABEL = "findOneLabel";
    public static final String DOMAIN_NAME_LABEL = "domainNameLabel";
    public static final String DOMAIN_NAME = "domainName";
    public static final String NAME_SERVER_LABEL = "nameServerLabel";
    public static final String DNS_LABEL = "dnsLabel";
    public static final String NAME_SERVER = "nameServer"; 
    public static final String SEARCH_DOMAINS_LABEL = "searchNameLabel";
    public static final String SEARCH_DOMAINS = "searchDomains"; 
    public static final String PROFILE_NAME_LABEL = "profileNameLabel";
    public static final String PROFILE_NAME = "profileName";
    public static final String PROFILE_SERVER_LABEL = "profileServerLabel";
    public static final String PROFILE_SERVER = "profileServer";
   
    /**
     * Hidden fields whose submitted values steer handleFinishRequest: NAME_SERVICE selects the
     * branch, and NAME_SERVER_STATE is compared with "specifyone" in the NIS branch.
     */
    public static final String NAME_SERVICE = "NameServiceSelection";
    public static final String NAME_SERVER_STATE = "NamerServerState";
    public static final String FINISH = "Finish";
    /**
     * createChild builds a StaticTextField for this name.
     */
    public static final String COMMA = "comma";

    /**
     * Static option lists each hold one option with an empty label, and they are shared by every
     * instance of this page. A RadioButtonGroup shows its option checked only when the group's
     * value equals the option value, here NameServerFindOne or NameServerSpecifyOne.
     */
    private  static OptionList findOptions = new OptionList(
            new String[] {""}, // labels
            new String[] {"NameServerFindOne"}); // values
    private static OptionList specifyOptions = new OptionList(
            new String[] {""}, // labels
            new String[] {"NameServerSpecifyOne"}); // values


    /**
     * The name and display URL are set before the children are registered, so each child name has
     * a type before createChild can be asked for it.
     */
    public NameServiceInformationViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
  
    /**
     *  Override
     *
     */
    protected void  registerChildren() {
        registerChild(CHILD_PANEL_MASTHEAD,CCWizardPanelMasthead.class);
        registerChild(BUTTON_LABEL, StaticTextField.class);
        registerChild(NS_BUTTON_FIND_ONE, RadioButtonGroup.class);
        registerChild(NS_BUTTON_SPECIFY_ONE, RadioButtonGroup.class);
        registerChild(PROPERTY, StaticTextField.class);
        registerChild(VALUE, StaticTextField.class);
        registerChild(SPECIFY_LABEL, StaticTextField.class);
        registerChild(FIND_LABEL, StaticTextField.class);
        registerChild(DOMAIN_NAME_LABEL, StaticTextField.class);
        registerChild(DOMAIN_NAME, TextField.class);
        registerChild(NAME_SERVER_LABEL, StaticTextField.class);
        registerChild(DNS_LABEL, StaticTextField.class);
        registerChild(NAME_SERVER, TextField.class);
        registerChild(SEARCH_DOMAINS_LABEL, StaticTextField.class);
        registerChild(SEARCH_DOMAINS, TextField.class);
        registerChild(PROFILE_NAME_LABEL, StaticTextField.class);
        registerChild(PROFILE_NAME, TextField.class);
        registerChild(PROFILE_SERVER_LABEL, StaticTextField.class);
        registerChild(PROFILE_SERVER, TextField.class);

        registerChild(FINISH,CCButton.class);
        registerChild(NAME_SERVICE,HiddenField.class);
        registerChild(NAME_SERVER_STATE,HiddenField.class);
    }
    
    /**
     * Override
     *
     */
    protected View createChild(String name) {


        
        // Both settings start empty, so at most one of the two radio groups receives a value that
        // matches its option.
        RadioButtonGroup rbgroup;
        String findOneSetting = "";
        String specifyOneSetting = "";

        // Same model name and create flag as getHostModel, so the text fields show the values
        // handleFinishRequest stored on an earlier submit.
        ICHostModel model =
            (ICHostModel)getRequestContext().getModelManager().getModel(
            ICHostModel.class, "hostProfileModel", true);

        String nameService =
                 model.get("base_config_sysidcfg_nameservice");

        String nameServer =
                 model.get("base_config_sysidcfg_nameserver");

         if(nameService != null && !nameService.equals("")) {

         } else {
             nameService="none";
         }

         // preselect "specify one" when a name server is already set
         if(nameServer != null && !nameServer.equals("")) {

            specifyOneSetting="NameServerSpecifyOne";


         } else {

            // Example: a stored name server "ns1" leaves findOneSetting empty and sets
            // specifyOneSetting, so only the specify-one radio is checked. An empty or null name
            // server checks only find-one.
            findOneSetting = "NameServerFindOne"; 
        }
        

        // wizard panel masthead
        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            // The masthead gets a null third argument.
            return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
        }
        // child for the name/value
        if (name.equals(PROPERTY)) {
            return new StaticTextField(this, name, "wizard.property");
        } else if (name.equals(VALUE)) {
            return new StaticTextField(this, name, "wizard.value");
        } else if (name.equals(FINISH)) {
            // Finish button with an empty value; JATO dispatches its click to handleFinishRequest
            // by the handle<Name>Request naming rule.
            return new CCButton(this, name, "");
        } else if (name.equals(COMMA)) {
             return new StaticTextField(this, name, "wizard.commaSeperated");
        } else if (name.equals(SPECIFY_LABEL)) {
             return new StaticTextField(this, name, "wizard.specifyone");
        } else if (name.equals(FIND_LABEL)){         
             return new StaticTextField(this, name, "wizard.findone");
        } else if (name.equals(BUTTON_LABEL)) {
             return new StaticTextField(this, name, "wizard.NameServiceInformation.radioButton.label");
             
        }
        if (name.equals(DOMAIN_NAME_LABEL)){    
            return new StaticTextField(this, name, "wizard.nameService.domainname.label");
        }
        else if (name.equals(DOMAIN_NAME)) {
            // Text fields are prefilled straight from the host model, so they show whatever the
            // last Finish stored under each key.
            return new TextField(this, name, model.get("base_config_sysidcfg_domainname"));
        }
        else if (name.equals(DNS_LABEL)){         
            return new StaticTextField(this, name, "wizard.nameService.dns.label");
        }
        else if (name.equals(NAME_SERVER_LABEL)){         
            return new StaticTextField(this, name, "wizard.nameService.nameserver.label");
        }
        
        else if (name.equals(NAME_SERVER)) {
            return new TextField(this, name, model.get("base_config_sysidcfg_nameserver"));
        }
        else if (name.equals(SEARCH_DOMAINS_LABEL)){
            return new StaticTextField(this, name, "wizard.nameService.searchDomains.label");
        }
        else if (name.equals(SEARCH_DOMAINS)){
            return new TextField(this, name, model.get("base_config_sysidcfg_searchdomains"));
        }
        else if (name.equals(PROFILE_NAME_LABEL)){         
           return new StaticTextField(this, name, "wizard.nameService.profileName.label");
        }           
        else if (name.equals(PROFILE_NAME)){         
            return new TextField(this, name, model.get("base_config_sysidcfg_ldap_profile"));         
        }
        else if (name.equals(PROFILE_SERVER_LABEL)){         
              return new StaticTextField(this, name, "wizard.nameService.profileServer.label");
        }
        else if (name.equals(PROFILE_SERVER)){         
              return new TextField(this, name, model.get("base_config_sysidcfg_ldap_server"));         
        }    
       

        else if (name.equals(NS_BUTTON_FIND_ONE)) {
            // The group's value is findOneSetting, which matches the option value only when no
            // name server was stored.
            rbgroup = new RadioButtonGroup(this, name, findOneSetting);
            rbgroup.setOptions(findOptions);
            return rbgroup;
        }
        else if (name.equals(NS_BUTTON_SPECIFY_ONE)) {
            // The group's value is specifyOneSetting, which matches the option value only when a
            // name server was stored.
            rbgroup = new RadioButtonGroup(this, name, specifyOneSetting);
            rbgroup.setOptions(specifyOptions);
            return rbgroup;
        }
        else if (name.equals(NAME_SERVICE)){
            // Hidden fields start empty on each render; handleFinishRequest reads whatever value
            // comes back with the submit.
            return new HiddenField(this,name,"");
        }

        else if (name.equals(NAME_SERVER_STATE)){
            return new HiddenField(this,name,"");
        }

      
        else {
             // Unlike the steps page, names not matched here are rejected with
             // IllegalArgumentException instead of being passed to the base class.
             throw new IllegalArgumentException("Invalid child name [" +
                                                name + "]");
        }
    }

    /**
    * Get the Host Model for the page.
    *
    * @return Model
    */
   public ICHostModel getHostModel() {
        // Same lookup as in createChild; passing true creates the model if it does not exist yet.
        return (ICHostModel)getRequestContext().getModelManager().getModel(
            ICHostModel.class, "hostProfileModel", true);
    }

    /**
     * Override
     * @param event RequestInvocationEvent
     * @exception ServletException
     * @exception IOException 
     */
    public void handleFinishRequest(RequestInvocationEvent event)
        throws ServletException, IOException {

        ICHostModel hostModel = getHostModel();

        // The raw submitted value decides every branch below.
        String nameservice = getDisplayFieldStringValue(
            NameServiceInformationViewBean.NAME_SERVICE);

        // get the string values (forced to uppercase) and
        // see which ones match here.
        nameservice = nameservice.toUpperCase();

    
        // This submitted server is used only in the NIS branch, to decide whether a non-empty
        // value gets stored.
        String nameServer = getDisplayFieldStringValue(
        NAME_SERVER);
       
        String nameServerState = getDisplayFieldStringValue(
        NAME_SERVER_STATE);

        
       // NONE removes all six name service keys and sets nothing.
       if (nameservice.equals("NONE")) {
           hostModel.remove("base_config_sysidcfg_searchdomains");
           hostModel.remove("base_config_sysidcfg_nameserver");
           hostModel.remove("base_config_sysidcfg_nameserver_address");
           hostModel.remove("base_config_sysidcfg_domainname");
           hostModel.remove("base_config_sysidcfg_ldap_profile");
           hostModel.remove("base_config_sysidcfg_ldap_server");

       } else if (nameservice.equals("DNS")) {
           // Removing before setting clears keys left from an earlier LDAP or NIS choice, so only
           // the three DNS keys hold the new submitted values.
           hostModel.remove("base_config_sysidcfg_domainname");
           hostModel.remove("base_config_sysidcfg_searchdomains");
           hostModel.remove("base_config_sysidcfg_nameserver");
           hostModel.remove("base_config_sysidcfg_ldap_profile");
           hostModel.remove("base_config_sysidcfg_ldap_server");

          hostModel.set(
                  "base_config_sysidcfg_domainname",
                  getDisplayFieldStringValue(DOMAIN_NAME));
  
          hostModel.set(
                  "base_config_sysidcfg_searchdomains",
                  getDisplayFieldStringValue(SEARCH_DOMAINS));

          hostModel.set("base_config_sysidcfg_nameserver",
                  getDisplayFieldStringValue(NAME_SERVER));

       } else if (nameservice.equals("LDAP")) {
           // The LDAP branch clears the DNS and NIS keys and stores only the profile name and
           // profile server.
           hostModel.remove("base_config_sysidcfg_domainname");
           hostModel.remove("base_config_sysidcfg_searchdomains");
           hostModel.remove("base_config_sysidcfg_nameserver");
           hostModel.remove("base_config_sysidcfg_ldap_profile");
           hostModel.remove("base_config_sysidcfg_ldap_server");

           hostModel.set(
                  "base_config_sysidcfg_ldap_profile",
                  getDisplayFieldStringValue(PROFILE_NAME));
  
           hostModel.set(
                  "base_config_sysidcfg_ldap_server",
                  getDisplayFieldStringValue(PROFILE_SERVER));

       } else if (nameservice.startsWith("NIS")) {
           // startsWith matches any value beginning with NIS, for example "nis+" uppercased to
           // "NIS+". The nameserver key is not removed here; the NAME_SERVER_STATE check decides
           // its fate.
           hostModel.remove("base_config_sysidcfg_domainname");
           hostModel.remove("base_config_sysidcfg_searchdomains");
           hostModel.remove("base_config_sysidcfg_ldap_profile");
           hostModel.remove("base_config_sysidcfg_ldap_server");
           
           // Example: state "SpecifyOne" with server "ns1" stores ns1. State "specifyone" with an
           // empty server leaves any earlier nameserver value in place.
           if(nameServerState.equalsIgnoreCase("specifyone")){
               if(nameServer != null && !nameServer.equals("")) {
                   hostModel.set("base_config_sysidcfg_nameserver",
                       getDisplayFieldStringValue(NAME_SERVER));
               }
           } else {
                // Any state other than specifyone, including an empty one, clears the stored name
                // server.
                hostModel.remove("base_config_sysidcfg_nameserver");
           }
                                
           // Every NIS choice stores the submitted domain name, whatever the name server state.
           hostModel.set(
                  "base_config_sysidcfg_domainname",
                  getDisplayFieldStringValue(DOMAIN_NAME));
  
       } else {
           
           // An unrecognised value is handled like NONE, and the value is rewritten so that "NONE"
           // is what gets stored.
           hostModel.remove("base_config_sysidcfg_searchdomains");
           hostModel.remove("base_config_sysidcfg_nameserver");
           hostModel.remove("base_config_sysidcfg_nameserver_address");
           hostModel.remove("base_config_sysidcfg_domainname"); 
           hostModel.remove("base_config_sysidcfg_ldap_profile");
           hostModel.remove("base_config_sysidcfg_ldap_server");
           nameservice="NONE";   
       }

       // The stored service name is the uppercased form, such as "DNS" or "NIS+", or "NONE" for
       // unrecognised input.
       hostModel.set(
          "base_config_sysidcfg_nameservice",
          nameservice);  
       // Forward to the "CloseWizardViewBean" to close the page
      CloseWizardViewBean vb = (CloseWizardViewBean)
            getViewBean(CloseWizardViewBean.class);
      // Control leaves this page here; the response comes from CloseWizardViewBean.
      vb.forwardTo(getRequestContext());
    }
}
