/*
 * Defines a wizard page made only of three static text fields: a header, a step number and the
 * text of the terminal step. Each holds a fixed dotted string as its value. The constructor sets
 * the page name and JSP and registers the three names, and createChild builds each field when the
 * framework asks for it by one of those names.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.StaticTextField;

public class TerminalStepsViewBean extends ViewBeanBase {
   private static final String SCCS_ID =
        "%Z%%M%\t%I%\t%E% SMI";


   //--------------------------------------------------------------------------
   // Constants

   // Default display url for this viewbean
   public static final String DEFAULT_DISPLAY_URL =
      "/jsp/wizard/TerminalSteps.jsp";

   // Name of the current viewbean
   public static final String PAGE_NAME = "TerminalSteps";

   // Child names
   public static final String STEPS_HEADER = "StepsHeader";
   public static final String NUMBER_ONE = "One";
   public static final String STEPS_ONE = "StepsOne";

   //--------------------------------------------------------------------------
   // Constructor
   /**
    * Constructs a TerminalStepsViewBean object
    */
   public TerminalStepsViewBean() {
      super(PAGE_NAME);
      setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
      registerChildren();
   }


   //--------------------------------------------------------------------------
   // Methods for managing children

   protected void registerChildren() {
      // All three children are plain static text; adding a field means adding both a registration
      // here and a branch in createChild under the same constant.
      registerChild(STEPS_HEADER, StaticTextField.class);
      registerChild(NUMBER_ONE, StaticTextField.class);
      registerChild(STEPS_ONE, StaticTextField.class);
   }

   protected View createChild(String name) {

      if (name.equals(STEPS_HEADER)) {
         return new StaticTextField(this, name, "wizard.steps.title");
      }

      if (name.equals(NUMBER_ONE)) {
         return new StaticTextField(this, name, "wizard.steps.one");
      }

      if (name.equals(STEPS_ONE)) {
         return new StaticTextField(this, name, "wizard.terminal.steps.one");
      }

      // Unlike the other wizard pages in this package, which throw for an unknown name, this one
      // passes it to the superclass, so the base class decides what happens to names not handled
      // above.
      return super.createChild(name);
   }
}
