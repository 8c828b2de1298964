/*
 * Final step of the zone-creation wizard: reads every value earlier pages stored in the shared
 * SCMZoneWizardModel and copies it into read-only display fields. It also builds the SCMZone and
 * SCMSysIDInfo objects that finishing the wizard relies on. Children are declared in
 * registerChildren and built on demand by createChild from the suffix of their name.
 * beginComponentDisplay fills them on every render, turning menu indexes into text, masking the
 * password and adding a unit or "not specified" text to the IP quota limits. Its results go back
 * into the model under "_newzone" and "_sysIdInfo".
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMIPQSInfo;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMSysIDInfo;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Hashtable;

/**
 * Acts as a wizard page that only displays values, so it has no validation of its own and always
 * reports the same next branch.
 */
public class SCMZonePageletSummary extends RequestHandlingViewBase 
   implements CCWizardPage, SCMConsoleConstant, SCMZonePageletInterface {
    
    public static final String PAGE_NAME = "SCMZonePageletSummary";
    
    public static String STEP = "zone.wizard.step.summary";
    public static String PAGETITLE = SCMZonePageletSummary.STEP;
    public static String HELP = "wh.zw.summary.help";
    
    /**
     * Child names for the formatted IP quota text; the "Limit" suffix sends them to the third
     * branch of createChild.
     */
    public static String IP_INPUT_SUMMARY_LIMIT = "IPInputSummaryLimit";
    public static String IP_OUTPUT_SUMMARY_LIMIT = "IPOutputSummaryLimit";
    /**
     * Resource keys resolved through i18n, not text shown as is.
     */
    public static String IP_INPUT_OUTPUT_KB = "zone.BitsLabel";
    public static String IP_INPUT_OUTPUT_NOT_SPECIFIED = "zone.NotSpecified";
    
    /**
     * Resource bundle used for the "None" naming service and the quota texts; each constructor
     * path creates it from the current request context.
     */
    private CCI18N i18n = null;
    
    /**
     * Uses the literal page name as the view name and leaves model setup and child registration to
     * the three-argument constructor.
     */
    public SCMZonePageletSummary (View parent, Model model) {
        
        this(parent, model, "SCMZonePageletSummary");
        i18n = new CCI18N(getRequestContext(), 
                              "com.sun.web.admin.scm.common.Resources");
        
    }
    
    /**
     * The model must be an SCMZoneWizardModel, because beginComponentDisplay casts the default
     * model to that type; children are registered before anything reads them.
     */
    public SCMZonePageletSummary(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
        
        i18n = new CCI18N(getRequestContext(), 
                              "com.sun.web.admin.scm.common.Resources");
    }
    
    /**
     * Every name registered here must end in "Label", "Text" or "Limit", or createChild throws;
     * createChild picks the type from the suffix, so each "Text" child ends up as a
     * CCStaticTextField whatever class is given here.
     */
    protected void registerChildren() {
        
        registerChild("NameLabel",        CCLabel.class);        
        registerChild("NameText",        CCStaticTextField.class);        
        
        registerChild("NodeNameLabel",        CCLabel.class);        
        registerChild("NodeNameText",        CCStaticTextField.class);        
        
        
        
        registerChild("ZonePathLabel",        CCLabel.class);        
        registerChild("ZonePathText",        CCStaticTextField.class);        
        
        
        registerChild("IPAddressLabel",        CCLabel.class);        
        registerChild("IPAddressText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        registerChild("NetworkInterfaceLabel",        CCLabel.class);        
        registerChild("NetworkInterfaceText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        
        registerChild("ResourcePoolLabel",        CCLabel.class);        
        registerChild("ResourcePoolText",        CCStaticTextField.class);        
        
        
        registerChild("CPUsLabel",        CCLabel.class);        
        registerChild("CPUsText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        
        
        
        registerChild("MaxCPULabel",        CCLabel.class);        
        registerChild("MaxCPUText",        CCStaticTextField.class);        
        
        
        
        
        registerChild("PasswordLabel",        CCLabel.class);        
        registerChild("PasswordText",       com.sun.web.ui.view.html.CCTextField.class);        
        
        
        
        
        registerChild("LocaleLabel",        CCLabel.class);        
        registerChild("LocaleText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        registerChild("TerminalTypeLabel",        CCLabel.class);        
        registerChild("TerminalTypeText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        
        
        
        registerChild("NamingServiceLabel",        CCLabel.class);        
        registerChild("NamingServiceText",        CCStaticTextField.class);        
        
        
        
        
        
        registerChild("TimeZoneLabel",        CCLabel.class);        
        registerChild("TimeZoneText",        com.sun.web.ui.view.html.CCTextField.class);        
        
        
        
        
        
        
        
        registerChild("AutoRebootLabel",        CCLabel.class);        
        registerChild("AutoRebootText",        CCStaticTextField.class);        
        
        
        
        
        
        
        
        registerChild("IPInputLabel",        CCLabel.class);        
        registerChild("IPOutputLabel",        CCLabel.class);      
        
        // Registered through the constants so beginComponentDisplay sets exactly these children.
        registerChild(IP_INPUT_SUMMARY_LIMIT,        com.sun.web.ui.view.html.CCTextField.class);        
        registerChild(IP_OUTPUT_SUMMARY_LIMIT,        com.sun.web.ui.view.html.CCTextField.class);        
 
       
        
        
        registerChild("ipstackLabel",  CCLabel.class);        
        registerChild("ipstackText", com.sun.web.ui.view.html.CCTextField.class);        
        
        registerChild("devicesLabel",  CCLabel.class);        
        registerChild("devicesText", com.sun.web.ui.view.html.CCTextField.class);        
        
        
        registerChild("fsLabel",  CCLabel.class);        
        registerChild("fsText", com.sun.web.ui.view.html.CCTextField.class);        
        
        registerChild("inheritpkgLabel",  CCLabel.class);        
        registerChild("inheritpkgText", com.sun.web.ui.view.html.CCTextField.class);        
        
    }
    
    /**
     * Suffixes are tested in order, Label, then Text, then Limit; for example
     * "IPInputSummaryLimit" fails the first two and becomes a static text field, and every child
     * gets a null initial value.
     */
    protected View createChild(String name) {
        if(name.endsWith( "Label" ) ) 
            return new CCLabel(this, name, null);
        else if (name.endsWith("Text") )
            return new CCStaticTextField(this, name, null);
        else if (name.endsWith("Limit") )
            return new CCStaticTextField(this, name, null);
         else
            throw new IllegalArgumentException(
                           "SCMZonePageletSummary : Invalid child ["
                            + name + "]");
    }
    
    public boolean beginChildDisplay(ChildDisplayEvent event)
       throws ModelControlException	{
        return super.beginChildDisplay(event);
    }
    
    /**
     * The superclass display runs first, and then each field is filled from the model, so the
     * values are read again on every render.
     */
    public void beginComponentDisplay(DisplayEvent event)
      throws ModelControlException {
      super.beginComponentDisplay(event);  
      
      SCMZoneWizardModel mdl = (SCMZoneWizardModel)getDefaultModel();
        
        // Each key read here is the one an earlier wizard page stored under the same name, and the
        // value is shown exactly as stored.
        String zonename = (String)mdl.getWizardValue("NameText");
        ((DisplayField)getChild("NameText")).setValue(zonename);
        
        
        
          //<!Set Node name during Create Container>
          String ip_node = (String)mdl.getWizardValue("NodeNameText");
          ((DisplayField)getChild("NodeNameText")).setValue(ip_node);
         
          
          
       
        String zonepath= (String)mdl.getWizardValue("ZonePathText");
        ((DisplayField)getChild("ZonePathText")).setValue(zonepath);
        
        
        
        //<!Set ip address for  Container>
      String ipaddress= (String)mdl.getWizardValue("IPAddressText");
      ((DisplayField)getChild("IPAddressText")).setValue(ipaddress);
        
        
        //<!Set NW menu  for  Container>
        String NWMenu= (String)mdl.getWizardValue("NetworkInterfaceMenu");
        ((DisplayField)getChild("NetworkInterfaceText")).setValue(NWMenu);
        
        
        
      String locale= (String)mdl.getWizardValue("LocaleMenu");  
      ((DisplayField)getChild("LocaleText")).setValue(locale);
        
        
        
        
        //<!Set CPU for  Container>
        String cpu= (String)mdl.getWizardValue("CPUsText");
        
        
        System.out.println("SUmmary CPU :"+cpu);
        
        
        ((DisplayField)getChild("CPUsText")).setValue(cpu);
        
        
        
        // <!Set MAX CPU for  Container>
        String maxcpu= (String)mdl.getWizardValue("MaxCPUText");
        
        
        System.out.println("SUmmary MaxCPU :"+maxcpu);
        
        
        ((DisplayField)getChild("MaxCPUText")).setValue(maxcpu);
        
        
           //<!Set Password for  Container>
       String password= (String)mdl.getWizardValue("PasswordText");
       
       // A null or empty password leaves the field untouched; otherwise it shows one asterisk per
       // character, so "abc" becomes "***". The plain password still goes into SCMSysIDInfo later.
       if ( password != null ) {
           int length = password.length();
           // show the password masked, one '*' per character
           StringBuffer buff = new StringBuffer();
           for ( int i =0; i < length; i++ ) 
               buff.append("*");
        if ( length > 0 ) 
         ((DisplayField)getChild("PasswordText")).setValue(buff.toString());
        
       }
       
       
       
        
        
        //<!Set Teminal Type for  Container>
        String terminaltype= (String)mdl.getWizardValue("TerminalTypeMenu");
        ((DisplayField)getChild("TerminalTypeText")).setValue(terminaltype);
        
        
        
        
        
        // The stored value is a menu index; if it is null or not numeric, the index stays -1, no
        // branch matches, and the field shows an empty string. For example "3" gives "LDAP" and
        // "4" gives the localized "none" text.
        String index=(String)mdl.getWizardValue("NamingServiceMenu");
        int index_int = -1;
        try { index_int = Integer.parseInt(index); } catch ( Exception e) { e.getMessage(); }
        //0=DNS,1=NIS,2=NIS+,3=LDAP,4=None);
        String term="";
        if ( index_int == 0 ) 
            term="DNS";
        else if ( index_int == 1 ) 
            term="NIS";
        else if ( index_int == 2 ) 
            term="NIS+";
        else if ( index_int == 3 ) 
            term="LDAP";
        else if ( index_int == 4 ) 
            term=i18n.getMessage("zone.namingservice.none");
        
        
        //<!Set naming service for native container>
        ((DisplayField)getChild("NamingServiceText")).setValue(term);
        
        
        
        // Same index scheme as the naming service: anything unparsable leaves the text empty. Only
        // the display uses the descriptive name; SCMSysIDInfo later receives the raw index string
        // held in timezone.
        String timezone=(String)mdl.getWizardValue("TimeZoneMenu");
        index_int = -1;
        try { index_int = Integer.parseInt(timezone); } catch ( Exception e) { e.getMessage(); }
        //0=GMT,1=EST,2=PST,3=IST
        String timezonestring="";
        if ( index_int == 0 ) 
            timezonestring="Greenwich Mean Time";
        else if ( index_int == 1 ) 
            timezonestring="Eastern Standard Time";
        else if ( index_int == 2 ) 
            timezonestring="Pacific Standard Time";
        else if ( index_int == 3 ) 
            timezonestring="Indian Standard Time";
        
        
        
        //<!Set timezone for native container>
        ((DisplayField)getChild("TimeZoneText")).setValue(timezonestring);
        
        
        //<!Set auto reboot for native Container>
        Boolean reboot=(Boolean)mdl.getWizardValue("AutoRebootCheckBox");
         ((DisplayField)getChild("AutoRebootText")).setValue(reboot.toString());
        
        
         //<!Set IPsystem input and output for native Container>
        String SUMMARY_INPUT;
        
        // An empty value, "--" or "0" all show the localized "not specified" text; any other
        // value, say "512", is shown as "512" followed by a space and the localized unit label.
        String ipin=(String)mdl.getWizardValue("IPInputLimit");
        if(ipin.equals("") || ipin.equals("--") || ipin.equals("0"))
            SUMMARY_INPUT=(i18n.getMessage(IP_INPUT_OUTPUT_NOT_SPECIFIED));
        else
            SUMMARY_INPUT=ipin+" "+i18n.getMessage(IP_INPUT_OUTPUT_KB);
        
        ((DisplayField)getChild(IP_INPUT_SUMMARY_LIMIT)).setValue(SUMMARY_INPUT);
        
        
        String SUMMARY_OUTPUT;
        String ipout=(String)mdl.getWizardValue("IPOutputLimit");
        if(ipout.equals("") || ipout.equals("--") || ipout.equals("0"))
            SUMMARY_OUTPUT=(i18n.getMessage(IP_INPUT_OUTPUT_NOT_SPECIFIED));
        else
            SUMMARY_OUTPUT=ipout+" "+i18n.getMessage(IP_INPUT_OUTPUT_KB);
         ((DisplayField)getChild(IP_OUTPUT_SUMMARY_LIMIT)).setValue(SUMMARY_OUTPUT);
        
        //Get IP stack,Devices,FS and inheritpkg attributes from SCMZoneWizardModel.
      	String ipstack=(String)mdl.getWizardValue("ipstack_string");
      	((DisplayField)getChild("ipstackText")).setValue(ipstack);

      	
      	String devices=(String)mdl.getWizardValue("devices_string");
      	((DisplayField)getChild("devicesText")).setValue(devices);

      	String fs=(String)mdl.getWizardValue("fs_string");
      	((DisplayField)getChild("fsText")).setValue(fs);

      	String inheritpkg=(String)mdl.getWizardValue("inheritpkgstr_string");
      	((DisplayField)getChild("inheritpkgText")).setValue(inheritpkg);
        
      	
   
        String advcomments = "";
        
        // Hashtable values come back in hash order, not insertion order, and are joined with no
        // separator, with "verify;commit" added at the end. For example, values "a;" and "b;" give
        // "a;b;verify;commit", in either order. With no table or an empty one, advcomments stays
        // "".
        Hashtable hasht = (Hashtable)mdl.getWizardValue("addition_commands");
        String c = "";
        if ( hasht != null && hasht.size() != 0) {
            Object[] obj = hasht.values().toArray();
            
            for ( int i =0;i < obj.length;i++) 
                c += (obj[i].toString());
            
            c += ("verify;commit");
            advcomments = c;
        } 
        
         System.out.println(" --- advanced command --- "+advcomments);
        
        // Everything from here builds the SCMZone and SysID info; any failure, such as a
        // non-numeric CPU value or a missing service, is caught below, so the page still renders
        // but "_newzone" is cleared, and finishing the wizard then reports the error.
        try { 
            
     
        
   //<!Get the SCMService object from the wizard model. This object
   //refers to the client SCMService class. >
   SCMService scmservice=(SCMService)mdl.getWizardValue("_scmservice");
   
    
    
    
  // A null or empty CPU value gives 0; a non-numeric value throws NumberFormatException, and the
  // catch below handles it.
  long cpu_long=0;
     if ( cpu != null &&  !cpu.equals("")  ) 
    cpu_long = Long.parseLong(cpu);
  
   long maxcpu_long=0;
     if ( maxcpu != null &&  !maxcpu.equals("")  )
    maxcpu_long = Long.parseLong(maxcpu);
     
  //<!Parse the ip system quota limits as floats.>
  float q_ip_input=0,q_ip_output=0;
  
  // The quota is parsed again as a float for the SCMZone, separate from the display text; "--"
  // means no limit and leaves the quota at 0.
  if ( ipin != null  && !ipin.equals("") && !ipin.equals("--") ) 
    q_ip_input=Float.parseFloat(ipin);
  
  // Here "0" is not skipped, unlike in the display test, and simply parses to 0.0, so the quota is
  // the same as when it is left out.
  if ( ipout != null && !ipout.equals("") && !ipout.equals("--") )
    q_ip_output=Float.parseFloat(ipout);
  
  
 //Look up the resource pool and show its name
  
  long resourcepoolid=((Long)mdl.getWizardValue("_resourcepoolId")).longValue(); 
  // The resource pool text is set only here, inside the try, so if an earlier step throws, this
  // field stays unset for that render.
  String respoolname= scmservice.getResourcePool(resourcepoolid).getResourcePoolName();//resource pool name
 
   ((DisplayField)getChild("ResourcePoolText")).setValue(respoolname);
   
   // Holds the system-identity answers: the zone name, locale, time zone index string, terminal
   // type, naming service text and plain password.
   SCMSysIDInfo sysinfo = new SCMSysIDInfo(zonename,locale,timezone,terminaltype,
    term,password);  
   
  //<!Calling SCMIPQS class at the client and set atributes >
   SCMIPQSInfo ipqs=new SCMIPQSInfo(q_ip_input,q_ip_output);
     
   long flag=-1;
         
  // The zone combines the general settings, the CPU values, the quota object, the resource pool
  // id, the identity info and the joined advanced commands; this is the value the wizard reads
  // when it finishes.
  mdl.setValue("_newzone",new SCMZone(zonename,zonepath,reboot,NWMenu,
  ipaddress,ip_node,cpu_long,maxcpu_long,(long)100,ipqs,resourcepoolid,sysinfo,advcomments));
  
   
   
  
    // Also stored on its own, so later code can reach the identity settings without going through
    // the zone.
    mdl.setValue("_sysIdInfo", sysinfo);
    
    
    
  
        } catch ( Exception cre ) { 
        cre.printStackTrace();
        Log.log(cre);
        // Clearing the key means a failed build cannot leave the SCMZone from an earlier render in
        // place.
        mdl.setValue("_newzone", null);
        }
        
        
    }
  
  
  
    
    /**
     * Returns null because the page collects no input and has no error to show.
     */
    public String getErrorMsg() {
        return null;
    }
    
    /**
     * JSP that renders this pagelet's children.
     */
    public String getPageletUrl() {
        return "/jsp/ZoneWizard/SCMZonePageletSummaryWizardPage.jsp";
    }
    
    /**
     * The summary has a single path forward, so the branch index is always 0.
     */
    public int getNextBranch() {
        return 0;
    }
        
}
