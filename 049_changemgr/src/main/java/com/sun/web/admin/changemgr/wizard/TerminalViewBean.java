/*
 * Defines the wizard page where the terminal type is chosen, either from a fixed pulldown list or
 * typed into a text field, and saved to the host model when Finish is pressed. createChild reads
 * the current "base_config_sysidcfg_terminal" value from the model returned by getHostModel and
 * uses it to decide which radio button starts checked and whether that value fills the pulldown or
 * the text field. handleFinishRequest reads the submitted fields back, writes one of the two
 * entries into the same model attribute, and forwards to the close-wizard page.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;

public class TerminalViewBean extends ViewBeanBase {
   private static final String SCCS_ID =
        "@(#)TerminalViewBean.java\t1.12\t02/09/25 SMI";


   //--------------------------------------------------------------------------
   // Constants

   // Default display url for this viewbean
   public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/Terminal.jsp";

   // Name of the current viewbean
   public static final String PAGE_NAME = "Terminal";

   // Child names
   public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
   public static final String CHILD_TERM_PULLDOWN = "TermPulldown";
   public static final String RADIO_BUTTON_TEXT = "RadioButtonText";
   public static final String RADIO_BUTTON_SELECT = "RadioButtonSelect";
   public static final String TERMINAL_INPUT_TEXT = "TerminalInputText";

   /**
    * Hidden field whose submitted value picks the source on Finish: "specify" selects the text
    * field, any other value selects the pulldown.
    */
   public static final String TERM_BUTTON_CHOICE = "termButton";
   public static final String FINISH = "Finish";

   /**
    * Labels and values are the same strings, so the pulldown's selected value is stored unchanged
    * as the terminal type; the list is static and shared by every instance of this page.
    */
   private static OptionList termOptions = new OptionList(
	new String[] { "ansi", "vt52", "vt100", "h19", "adm31",
		"AT386", "sun-cmd", "sun", "tvi910+", "925", "wyse50",
		"xterms", "dtterm" },
	new String[] { "ansi", "vt52", "vt100", "h19", "adm31",
		"AT386", "sun-cmd", "sun", "tvi910+", "925", "wyse50",
		"xterms", "dtterm" });
   /**
    * Each radio group holds a single option with an empty label; a group shows as checked only
    * when its value equals that option's value, "TerminalText" here and "TerminalSelect" in the
    * group below.
    */
   private static OptionList radioText = new OptionList(
	new String[] {""}, new String[] {"TerminalText"} );
   private static OptionList radioSelect = new OptionList(
	new String[] {""}, new String[] {"TerminalSelect"} );


   //--------------------------------------------------------------------------
   // Constructor
   /**
    * Constructs a TerminalViewBean object
    */
   public TerminalViewBean() {
      super(PAGE_NAME);
      setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
      registerChildren();
   }


   //--------------------------------------------------------------------------
   // Methods for managing children

   protected void registerChildren() {
      registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
      registerChild(CHILD_TERM_PULLDOWN, ComboBox.class);
      registerChild(RADIO_BUTTON_TEXT, RadioButtonGroup.class);
      registerChild(RADIO_BUTTON_SELECT, RadioButtonGroup.class);
      registerChild(TERMINAL_INPUT_TEXT, TextField.class);
      registerChild(FINISH, CCButton.class);

      registerChild(TERM_BUTTON_CHOICE,  HiddenField.class);
   }

   protected View createChild(String name) {

      // The model is read again for every child created, so each child's default reflects the
      // model at the moment that child is built.
      String termAttribute = getHostModel().get(
        "base_config_sysidcfg_terminal");
      String termVal = "";
      String textVal = "";
      String termSelect = "";

      String radioTextDef = "";

      // With no stored value the select radio is checked, while the pulldown, text radio and text
      // field all start empty.
      if ( termAttribute == null ) {
	termSelect = "TerminalSelect";
      } else {
	// getValueIndex yields -1 when the value is not among the option values. Example: "vt100"
	// gives index 2, so the pulldown shows vt100 and the select radio is checked; "xterm" is
	// absent (the list has "xterms"), so the text radio is checked and the text field holds
	// "xterm".
	int x = termOptions.getValueIndex( termAttribute );

	if ( x != -1 ) {
	   // attribute is in select menu
	   termSelect = "TerminalSelect";
	   termVal = termAttribute;
	} else {
	   // set in text field
	   radioTextDef = "TerminalText";
	   textVal = termAttribute;
	}
      }

      if (name.equals(CHILD_PANEL_MASTHEAD)) {
         return new CCWizardPanelMasthead(this, name, null);
      }

      if (name.equals(TERM_BUTTON_CHOICE)) {
	// Starts empty, so if nothing else changes it before submission, Finish takes the pulldown
	// branch.
	return new HiddenField(this, name, "");
      }

      if (name.equals(CHILD_TERM_PULLDOWN)) {
	ComboBox menu = new ComboBox(this, name, termVal);
	menu.setOptions(termOptions);
        return menu;
      }

      if (name.equals(RADIO_BUTTON_TEXT)) {
	RadioButtonGroup rbg = new RadioButtonGroup( this, name, "");
	rbg.setOptions( radioText);
	rbg.setValue(radioTextDef);
        return rbg;
      }

      if (name.equals(RADIO_BUTTON_SELECT)) {
	RadioButtonGroup rbg = new RadioButtonGroup( this, name, "");
	rbg.setOptions( radioSelect);
	rbg.setValue(termSelect);
        return rbg;
      }

      if (name.equals(TERMINAL_INPUT_TEXT)) {
        return new TextField(this, name, textVal);
      }

      if (name.equals(FINISH)) {
         return new CCButton(this, name, "");
      }

      // Reached only by names not registered in registerChildren.
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

   //--------------------------------------------------------------------------

  /**
    * Return the <code>ICHostModel</code> model object.
    *
    * @return an object that implements the <code>ICHostModel</code> Model
    * interface.
    */
    public ICHostModel getHostModel() {
        // The model is fetched by its interface and the instance name "hostProfileModel" through
        // the current request context, so this depends on a request being in progress.
        return (ICHostModel) this.getRequestContext().getModelManager()
                    .getModel(ICHostModel.class, "hostProfileModel", true);
    }


  /**
   * Called when "Finish" button is pressed on
   * wizard pages.
   * Stores the terminal type, taken from the text field
   * or from the pulldown menu, and closes the wizard.
  */
  public void handleFinishRequest(
                          RequestInvocationEvent event)
       throws ServletException, IOException
  {

          // Get Model objects
          //
          ICHostModel model = getHostModel();


           this.getDisplayFieldStringValue("RadioButtonText");
           this.getDisplayFieldStringValue("RadioButtonSelect");
           // Field values are fetched by the same names registered above; these literals must
           // match those constants or the read fails to find the child.
           String termTextField = (String) this.getDisplayFieldStringValue("TerminalInputText");
           String termMenu = (String) this.getDisplayFieldStringValue("TermPulldown");
           String termChoice = (String) this.getDisplayFieldStringValue("termButton");

           // Only the exact value "specify" stores the typed text; otherwise the pulldown value is
           // stored even if the text field was filled in.
           if ( termChoice.equals("specify")) {
		model.set( "base_config_sysidcfg_terminal", termTextField );
           } else {
		model.set( "base_config_sysidcfg_terminal", termMenu );
           }

           // The next page is obtained by class rather than by name.
           ViewBean nextpage = (ViewBean) this.getViewBean(
	        com.sun.web.admin.changemgr.wizard.CloseWizardViewBean.class);

	   // pass to session and tell wizard not to refresh prop page.
	   this.getSession().setAttribute( "refreshProperties", "false");

           // The session attribute is set before forwarding so it is already present when control
           // passes to the close-wizard page.
           nextpage.forwardTo( getRequestContext() );
   }


}
