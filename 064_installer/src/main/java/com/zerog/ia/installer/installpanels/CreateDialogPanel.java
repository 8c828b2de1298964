/*
 * Builds a dialog panel whose entries come from a CreateDialog action, fills them with defaults,
 * and writes the user's answers into installer variables. a lays out the prompt label and the
 * action's input component once, guarded by built; on later calls it only refreshes the prompt
 * text. Defaults are applied only on that first call, so returning to the panel keeps the user's
 * edits. c triggers saveAll, which turns component state into a Vector through collectValues and
 * hands that same Vector to each store method. The input method string decides which component
 * kinds each method works with.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.EntryAtom;
import com.zerog.ia.installer.util.VariableManager;

import java.awt.Component;
import java.awt.Insets;
import java.util.Vector;

import unnamed.ZeroGd7;
import unnamed.ZeroGeu;
import unnamed.ZeroGf7;
import unnamed.ZeroGg8;
import unnamed.ZeroGha;
import unnamed.ZeroGhd;
import unnamed.ZeroGn4;

public class CreateDialogPanel extends ZGInstallPanelProxy {
 
 private CreateDialog action;
 private Component component;
 private String inputMethod;
 /**
  * Per-entry components read from action.l, paired by index with the entry atoms in applyDefaults.
  */
 private Vector entryComponents;
 private VariableManager variableManager = VariableManager.a();
 private boolean built = false;
 /**
  * Stays null when no prompt is shown; b and the refresh branch of a check for this.
  */
 private ZeroGn4 promptLabel;
 
 public CreateDialogPanel(InstallPanelAction action) {
  super(action);
  this.action = (CreateDialog)action;
 }
 
 public boolean a(CustomCodePanelProxy custom) {
  if (!built) {
   this.component = action.a(ZeroGd7.r);
   entryComponents = action.l;
   inputMethod = action.getInputMethod();
   int inset1 = 0;
   int inset2 = 0;
   // Left and right insets around the component are 0 for Text fields and List. For other methods
   // the left inset is 15, and the right is 15 for Popup menu or 5 for others such as Radio
   // buttons.
   if (!inputMethod.equals("Text fields") && !inputMethod.equals("List")) {
    inset1 = 15;
    if (inputMethod.equals("Popup menu")) {
     inset2 = 15;
    } 
    else {
     inset2 = 5;
    }
   } 
   int inset3 = 10;
   int entrySize = action.f();
   // The gap below the prompt is 10, widened to 25 when the method is not List and action.f()
   // returns less than 3; for example, 2 gives 25.
   if (!inputMethod.equals("List")) {
    if (entrySize < 3) {
     inset3 = 25;
    }
   }
   String prompt = action.getPrompt();
   String varName = action.f;
   // The label is created only when both the prompt and the value in action.f are non-blank;
   // otherwise the panel shows no label.
   if (prompt != null && 
       !prompt.trim().equals("") && 
         (varName != null && 
         !varName.trim().equals(""))) {
    promptLabel = new ZeroGn4(prompt);
    e.a(promptLabel, 0, 0, 0, 1, 1, new Insets(0, 0, inset3, 0), 18, 1.0D, 0D);
   } 
  
   e.a(component, 0, 1, 0, 0, 1, new Insets(0, inset1, 0, inset2), 18, 1.0D, 1.0D);
  } else {
   if (promptLabel != null) {
    promptLabel.a(action.getPrompt());
   } 
  }
  if (!built) {
  	applyDefaults();
  } 
  action.i();
  built = true;
  return true;
 }
 
 public void applyDefaults() {
  Vector entryAtoms = action.getEntryAtoms();
  int numItems = entryAtoms.size();
  EntryAtom entry;
  // Selects the first entry that is default-selected or holds a true coded boolean. If there is
  // none, the popup keeps its current selection.
  if (inputMethod.equals("Popup menu")) {
   ZeroGhd popup = action.m;
   for (int i = 0; i < numItems; i++) {
    entry = (EntryAtom)entryAtoms.elementAt(i);
    if (entry.getDefaultSelected() || (entry.isBooleanCodeInValue() && entry.isCodedBooleanTrue())) {
     popup.setSelectedIndex(i);
     return;
    } 
   } 
   return;
  } 
  if (inputMethod.equals("List")) {
   ZeroGf7 list = (ZeroGf7)component;
   Vector namesVector = new Vector();
   for (int i = 0; i < numItems; i++) {
    entry = (EntryAtom)entryAtoms.elementAt(i);
    // An entry is kept when its coded boolean is true, or when it is default-selected and either
    // not coded or coded true. A default-selected entry coded false is skipped. For example,
    // entries (selected, uncoded), (selected, coded false) and (unselected, coded true) give
    // indices 0 and 2.
    if ((!entry.getDefaultSelected() || (entry.isBooleanCodeInValue() && !entry.isCodedBooleanTrue()))) {
     if (!(entry.isBooleanCodeInValue() && entry.isCodedBooleanTrue())) {
     	continue;
     }	
    } 
    namesVector.addElement(new Integer(i));
   } 
   int[] indices = new int[namesVector.size()];
   for (int i = 0; i < namesVector.size(); i++) {
    indices[i] = ((Integer)namesVector.elementAt(i)).intValue();
   } 
   list.a(indices);
  } 
  else {
   // Components and entries are paired by index, stopping at the shorter list. A coded boolean
   // overrides the default-selected flag.
   for (int i = 0; i < entryComponents.size(); i++) {
     if (i >= numItems) {
     	break;
     } 
     Object entryComp = entryComponents.elementAt(i);
     entry = (EntryAtom)entryAtoms.elementAt(i);
     if (entryComp instanceof ZeroGeu) {
      ZeroGeu textfield = (ZeroGeu)entryComp;
      textfield.setText(entry.getDefaultValue());
     } 
     else if (entryComp instanceof ZeroGg8) {
      // ZeroGha objects that are also ZeroGg8 land here and get the same treatment as in the
      // ZeroGha branch below.
      if (!(entryComp instanceof ZeroGha)) {
       if (!entry.isBooleanCodeInValue()) {
        ZeroGg8 checkbox = (ZeroGg8)entryComp;
        checkbox.setSelected(entry.getDefaultSelected());
       } 
       else {
        ZeroGg8 checkbox = (ZeroGg8)entryComp;
        System.out.println(" checking coded boo for check box and entry.isCodedBooleanTrue()"+entry.isCodedBooleanTrue());
        checkbox.setSelected(entry.isCodedBooleanTrue());
       } 
       }
      else {
       if (!entry.isBooleanCodeInValue()) {
        ZeroGha radioButton = (ZeroGha)entryComp;
        radioButton.setSelected(entry.getDefaultSelected());
       } 
       else {
        ZeroGha radioButton = (ZeroGha)entryComp;
        radioButton.setSelected(entry.isCodedBooleanTrue());
       } 
       } 
     } 
     else if (entryComp instanceof ZeroGha) {
       if (!entry.isBooleanCodeInValue()) {
        ZeroGha radioButton = (ZeroGha)entryComp;
        radioButton.setSelected(entry.getDefaultSelected());
       } 
       else {
        ZeroGha radioButton = (ZeroGha)entryComp;
        radioButton.setSelected(entry.isCodedBooleanTrue());
       } 
     } 
     // For Radio buttons the walk stops after the first selected entry, so later components keep
     // their prior state.
     if (inputMethod.equals("Radio buttons") && (
         entry.getDefaultSelected() || (entry.isBooleanCodeInValue() && entry.isCodedBooleanTrue()))) {
      break;
     } 
   } 
  } 
 } 
 
 public void b() {
  if (promptLabel != null) {
   promptLabel.repaint();
  } 
 } 
  
 /**
  * Always reports success once the values are saved.
  */
 public boolean c() {
  saveAll();
  return true;
 } 
 
 public Vector collectValues() {
  Vector values = new Vector();
  // One Boolean per popup item, true only at the selected index: 3 items with index 1 selected
  // give false, true, false.
  if (inputMethod.equals("Popup menu")) {
   ZeroGhd popup = action.m;
   int selectedIndex = popup.getSelectedIndex();
   int popupItems = popup.getItemCount();
   for (int i = 0; i < popupItems; i++) {
    values.addElement(new Boolean(i == selectedIndex));
   } 
   return values;
  } 
  if (inputMethod.equals("List")) {
   Vector selectedNames = new Vector();
   ZeroGf7 list = (ZeroGf7)component;
   Object[] itemNames = list.getSelectedObjects();
   for (int i = 0; i < itemNames.length; i++) {
    selectedNames.addElement(itemNames[i]);
   } 
   // Order follows list.d(). An item counts as selected when an equal object was among the
   // selected ones.
   itemNames = list.d();
   for (int i = 0; i < itemNames.length; i++) {
    values.addElement(new Boolean(selectedNames.contains(itemNames[i])));
   } 
  } 
  else {
   for (int i = 0; i < entryComponents.size(); i++) {
    Object entryComp = entryComponents.elementAt(i);
    if (entryComp instanceof ZeroGeu) {
     ZeroGeu textfield = (ZeroGeu)entryComp;
     values.addElement(textfield.getText());
    } 
    else if (entryComp instanceof ZeroGg8) {
     ZeroGg8 checkbox = (ZeroGg8)entryComp;
     values.addElement(new Boolean(checkbox.isSelected()));
    } 
    else if (entryComp instanceof ZeroGha) {
     ZeroGha radioButton = (ZeroGha)entryComp;
     values.addElement(new Boolean(radioButton.isSelected()));
    } 
   } 
  } 
  return values;
 } 
 
 /**
  * Builds one quoted, comma-separated string and hands it to variableManager.a with the action's
  * variable name. Strings go in as typed, a true Boolean becomes the name at the same index in
  * action.g(), and a false Boolean gives an empty pair. For example, names A, B, C with false,
  * true, false yield "","B","". action.g() must have an element at every index that holds true.
  */
 public void storeValues(Vector values) {
  Vector namesVector = action.g();
  String valuesString = "";
  for (int i = 0; i < values.size(); i++) {
   String selectedName = ""; 
   Object selectedValue = values.elementAt(i);
   if (selectedValue instanceof String) {
    selectedName = (String)selectedValue;
   } 
   else if (selectedValue instanceof Boolean && ((Boolean)selectedValue).booleanValue()) {
    selectedName = (String)namesVector.elementAt(i);
   } 
   valuesString = valuesString+"\""+selectedName+"\"";
   if (i != values.size() - 1) {
    valuesString = valuesString+",";
   } 
  } 
  variableManager.a(action.getVariableName(), valuesString);
 } 
 
  
 /**
  * Passes each value separately with the variable name plus _1, _2 and so on, using the same
  * mapping. The example above gives empty values for _1 and _3 and B for _2.
  */
 public void storeIndexedValues(Vector values) {
  Vector namesVector = action.g();
  for (int i = 0; i < values.size(); i++) {
   String selectedName = ""; 
   Object selectedValue = values.elementAt(i);
   if (selectedValue instanceof String) {
    selectedName = (String)selectedValue;
   } 
   else if (selectedValue instanceof Boolean && ((Boolean)selectedValue).booleanValue()) {
    selectedName = (String)namesVector.elementAt(i);
   } 
   variableManager.a(action.getVariableName()+"_"+(i+1), selectedName);
  } 
 } 
 
 
 /**
  * Per-index flags go under the variable name plus _BOOLEAN_1, _BOOLEAN_2 and so on: 1 for true, 0
  * for false, and empty for text-field strings.
  */
 public void storeBooleanValues(Vector values) {
  String valuesString = "";
  for (int i = 0; i < values.size(); i++) {
   String selectedName = ""; 
   Object selectedValue = values.elementAt(i);
   if (selectedValue instanceof Boolean && ((Boolean)selectedValue).booleanValue()) {
    selectedName = "1";
   } 
   else if (selectedValue instanceof Boolean && !((Boolean)selectedValue).booleanValue()) {
    selectedName = "0";
    }
   variableManager.a(action.getVariableName()+"_BOOLEAN_"+(i+1), selectedName);
  } 
 } 
    
 
 /**
  * collectValues runs once, so every store method sees the same snapshot. The boolean form is
  * written only when action.e() returns true.
  */
 public void saveAll() {
  Vector collectedValues = collectValues();
  storeValues(collectedValues);
  storeIndexedValues(collectedValues);
  if (action.e()) {
    storeBooleanValues(collectedValues);
  } 
 } 
 
 
 public String getTitleProxy() {
  return action.getTitle();
 } 
}
