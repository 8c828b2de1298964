/*
 * The data step of a new-suffix wizard, where the user picks how the suffix gets its first data: a
 * top entry, an LDIF import, no entry, or sample data. Each choice is its own radio child
 * (DataRadio1 to DataRadio4), and all four share one group name, so a single model value holds the
 * choice. beginComponentDisplay hides or disables choices based on the suffix DN and on whether an
 * existing replication topology is being extended. getErrorMsg checks the LDIF path and then
 * stores a localized summary of the choice in the shared default model.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * Class representing the Data Page of the new suffix wizard
 */

public class NewSuffixDataPageView extends AbstractWizardPage {

  //** Constants
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewSuffixDataPage.jsp";
  private static final String SECTION ="newsuffixdatapage";

  // Children names
  static final String CHILD_RADIO = "DataRadio";
  static final String CHILD_LDIF = "ImportLDIF";
  static final String CHILD_LDIF_HELP_TEXT = "ImportLDIFHelpText";
  static final String CHILD_IS_EXTENDING = "IsExtending";

  // I18N keys
  static final String SAMPLE_DATA = SECTION + ".sampledata";
  static final String TOP_ENTRY = SECTION + ".createtopentry";
  static final String LDIF_FILE = SECTION + ".ldiffile";
  static final String NO_ENTRY = SECTION + ".noentry";
  /**
   * This is a key in the default model, not an i18n key; getErrorMsg writes the summary text under
   * it.
   */
  static final String DATA_MESSAGE = "data message";

  public NewSuffixDataPageView(View parent, Model model, String name) {
    super(parent, name);

    setDefaultModel(model);
    registerChildren();
  }

  public NewSuffixDataPageView( View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(NewSuffixDataPageView.class));
  }

  public String getPageletUrl() {
    return PAGELET_URL;
  }

  public String getErrorMsg() {
    String errorMsg = null;

    // The path is checked only when LDIF import is chosen; the other choices need no file.
    if (LDIF_FILE.equals(getDefaultModel().getValue(CHILD_RADIO))) {
      String path = (String)getDefaultModel().getValue(CHILD_LDIF);
      if (!ViewBeanUtils.isValidPath(path)) {
        errorMsg = getI18n().getMessage(SECTION+".novalidpath");
      }
    }

    // The summary is cached only when there is no error, so an invalid path leaves any earlier
    // message in the model.
    if (errorMsg == null) {
      String v = (String)getDefaultModel().getValue(CHILD_RADIO);

      if (LDIF_FILE.equals(v)) {
        String path = (String)getDefaultModel().getValue(CHILD_LDIF);
        // For LDIF import the summary includes the path, passed as the message argument.
        v = getI18n().getMessage(SECTION+".ldifmessage", new String[] { path });
      } else {
        // The other choice values are themselves i18n keys, such as newsuffixdatapage.noentry, so
        // they are looked up directly.
        v = getI18n().getMessage(v);
      }
      
      // Cache the message in the model

      getDefaultModel().setValue(DATA_MESSAGE, v);
    }

    return errorMsg;
  }

  // Override beginComponentDisplay to set up the data choices
  //
  public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
    // Fix the choices we present here for User Data
    //
    String suffixDN = getSuffixDN();
    // Button 1 is the top-entry choice; it is disabled when no object class can be guessed for the
    // suffix DN, and its label key changes to say why.
    CCRadioButton radio = (CCRadioButton)getChild(CHILD_RADIO+"1");
    String oc = SlapyUtils.guessTopEntryObjectClass(suffixDN);

    radio.setDisabled(oc == null);

    if (oc == null) {
      radio.getOptions().get(0).setLabel(SECTION+".cannotcreatetopentry");
    } else {
      radio.getOptions().get(0).setLabel(SECTION+".createtopentry");
    }

    // Setup the right options depending on whether or not we're extending
    //
    boolean isExtending = isExtendingTopology();
    // When extending a topology, the top-entry button (1) and the sample-data button (4) are
    // hidden.
    radio.setVisible(!isExtending);
    radio = (CCRadioButton)getChild(CHILD_RADIO+"4");
    radio.setVisible(!isExtending);
    
    if(isExtending) {
      String v = (String)getDefaultModel().getValue(CHILD_RADIO);
      // A hidden or empty choice is replaced with LDIF import, so the user never keeps a selection
      // they can no longer see.
      if ((v == null) || TOP_ENTRY.equals(v) || SAMPLE_DATA.equals(v))
        setDisplayFieldValue(CHILD_RADIO, LDIF_FILE);
      
      // The help text differs when extending, and the hidden field below passes the same flag to
      // the page.
      setDisplayFieldValue(CHILD_LDIF_HELP_TEXT,
                           getI18n().getMessage(SECTION+".importldifhelptext.extending"));
    } else {
      setDisplayFieldValue(CHILD_LDIF_HELP_TEXT,
                           getI18n().getMessage(SECTION+".importldifhelptext"));
    }

    // Inform the hidden field of the fact we're extending or not
    //
    setDisplayFieldValue(CHILD_IS_EXTENDING, isExtending ? "true" : "false");

    // The superclass display runs last, after the display values above are set.
    super.beginComponentDisplay(event);
  }

  // Child Managment Methods
  //----------------------------------------------------------------
  protected void registerChildren() {
    registerChild(CHILD_RADIO, CCRadioButton.class);
    registerChild(CHILD_LDIF, CCTextField.class);
    registerChild(CHILD_LDIF_HELP_TEXT, CCStaticTextField.class);
    registerChild(CHILD_IS_EXTENDING, CCHiddenField.class);
  }

  protected View createChild(String name) {
    View child = null;
    
    // startsWith matches DataRadio1 to DataRadio4, which the page asks for even though only the
    // bare group name is registered.
    if (name.startsWith(CHILD_RADIO))
    {
      // Default to the LDIF file choice when nothing is stored yet
      //
      String modelValue = (String)getDefaultModel().getValue(CHILD_RADIO);
      // With nothing stored yet, LDIF import becomes the default, which marks button 2 as
      // selected.
      if (modelValue == null)
        modelValue = LDIF_FILE;

      // All radio buttons share the same group name
      //
      CCRadioButton rb = new CCRadioButton(this, CHILD_RADIO, null);

      OptionList options = null;
      // The suffix after the group name picks the option, e.g. "DataRadio3" gives "3" and the
      // NO_ENTRY choice.
      String index = name.substring(CHILD_RADIO.length());
      
      if ("1".equals(index))
        options = new OptionList(new String [] {TOP_ENTRY},
                                 new String [] {TOP_ENTRY});
      else if ("2".equals(index))
        options = new OptionList(new String [] {LDIF_FILE},
                                 new String [] {LDIF_FILE});
      else if ("3".equals(index))
        options = new OptionList(new String [] {NO_ENTRY},
                                 new String [] {NO_ENTRY});
      else if ("4".equals(index))
        options = new OptionList(new String [] {SAMPLE_DATA},
                                 new String [] {SAMPLE_DATA});
      else {
        // The bare name "DataRadio" gives an empty index, so it gets a button with no options and
        // no exception is thrown.
        if (index.length() > 0)
          throw new IllegalStateException("Unknown index: " + index);
      }
      
      rb.setOptions(options);
      // Every button gets the same stored value; only the button whose single option matches that
      // value shows as selected.
      rb.setValue(modelValue);
      
      child = rb;
    }
    else if (name.equals(CHILD_LDIF))
    {
      // Text field
      //
      child = new CCTextField(this, name, null);
    }
    else if (name.equals(CHILD_LDIF_HELP_TEXT))
    {
      // Static help text
      //
      child = new CCStaticTextField(this, name, null);
    }
    else if (name.equals(CHILD_IS_EXTENDING))
    {
      // hidden field
      //
      child = new CCHiddenField(this, name, null);
    }
    else
    {
      throw new IllegalArgumentException("NewSuffixDataView: " +
                                         "Invalid child name [" + name + "]");
    }

    return child;
  }

  /***********************/
  /***  Private Stuff  ***/
  /***********************/

  /**
   * Return true if we're extending an existing topology (rather than
   * creating a new one)
   */
  private boolean isExtendingTopology() {
    // True only when the replication page's radio holds the existing-topology choice; any other
    // value, or none, counts as a new topology.
    boolean isExtending = "newsuffixreplicationpage.existingtopology".equals(getDefaultModel().getValue("ReplicationRadio"));

    return isExtending;
  }

  /**
   * Return the current suffix dn
   */
  private String getSuffixDN() {
    return (String)getDefaultModel().getValue("InformationTextfieldDN");
  }
}
