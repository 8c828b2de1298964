/*
 * Builds and drives a settings panel where the user picks a schema attribute, maps attribute
 * values to an enabled or disabled state in a two-column table, and chooses the value to write for
 * each state. resetContent fills the attribute combo from the loaded schema and rebuilds the table
 * from a SunDirectoryGlobalsModel. applyChanges validates the table and combos, then writes them
 * back to that model. The table model keeps a no-value row first and an all-other-values row last,
 * with user values between them. Two combo models read their entries straight from the table rows
 * whose state matches their own, and the table model calls them as adapters on edits, inserts and
 * deletes so their selections follow the rows. Any change of the attribute selection re-runs
 * setEnablementBasedOnSchema, which switches the rest of the panel on or off.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.task.SchemaLoader;
import com.sun.directory.wps.ui.task.SchemaLoaderFactory;
import com.sun.directory.wps.ui.task.SchemaLoaderFactoryException;
import com.sun.directory.wps.ui.task.schema.SchemaManagerDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * getDataModel, inherited from GlobalsView, is cast to SunDirectoryGlobalsModel in both
 * resetContent and applyChanges, so a model of another type would fail that cast; a null model
 * makes both methods leave the model alone.
 */
public class CustomDisableMechanismView extends GlobalsView implements SuiConstants {

	/**
	 * Constructor - creates the view with a console info instance
	 */
	public CustomDisableMechanismView(ConsoleInfo info){
		// initComponents runs after the superclass constructor, so every widget, the table model
		// and both value combos exist before any resetContent call tries to fill them.
		super(info);
		// Initialize all the necessary components
		initComponents();
	}

  /**
   *  The title of the view.
   *  @return The title to use
   */
	public String getTitleText(){
		// Looked up in the flow resource set on each call rather than cached.
		return PSWResourceSet.getString("flow","CUSTOM_DISABLE_MECHANISM_TITLE");
	}

	public String getHelpTopic(){
		return "custom_disable_flow";
	}

	/**
	 * Invoked when the view should apply the changes made within the view to the configuration model
   *
	 */
	protected void applyChanges() throws ConfigurationViewException{
    // Get the data model to apply the changes to
		SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel();
		// With no data model the method returns without validating or writing anything.
		if(sunGlobals != null){
      // Validate the view data before writing to it to ensure not to put bad data into the model
      validateData();

      // validateData must run before these casts: it rejects a none selection in either value
      // combo, and in that case getSelectedItem returns the NONE text, a String, which would fail
      // the cast to ValueDataModel.
      ValueDataModel disabledValue = (ValueDataModel)cbxSetDisabledAttribute.getSelectedItem();
      ValueDataModel enabledValue = (ValueDataModel)cbxSetEnabledAttribute.getSelectedItem();
      String attribute = (String)dsAttribute.getSelectedItem();

      // Choosing the no-value sentinel as the value to set is stored as null in the model;
      // resetContent turns a null back into the no-value sentinel when it reloads.
      if(disabledValue.representsNoValue()){
        sunGlobals.setValueToSetForDisabled(null);
      } else {
        sunGlobals.setValueToSetForDisabled(disabledValue.getValue());
      }

      if(enabledValue.representsNoValue()){
        sunGlobals.setValueToSetForEnabled(null);
      } else {
        sunGlobals.setValueToSetForEnabled(enabledValue.getValue());
      }

      sunGlobals.setDisableAttributeIdentifier(attribute);

      // Set all custom values as appropriate in the model
      // Start by removing all the existing values
      sunGlobals.removeAllValuesMeaningDisabledInbound();
      // Both inbound lists are emptied before the loop refills them, so values deleted from the
      // table do not survive in the model.
      sunGlobals.removeAllValuesMeaningEnabledInbound();

      // Get the number of rows in the table
      int rowCount = tmCustomValues.getRowCount();
      ValueDataModel vdm = null;
      StateDataModel sdm = null;

      // Handle the None value first
      vdm = (ValueDataModel)tmCustomValues.getValueAt(0,0);
      // Row 0 is the no-value row that resetContent always appends first; only its state is read
      // here, mapped to the no-value-means-enabled flag.
      sdm = (StateDataModel)tmCustomValues.getValueAt(0,1);
      if(sdm.equals(StateDataModel.STATE_DISABLED)){
        // None value means disabled inbound so set the No value means enabled to false
        sunGlobals.setNoValueMeansEnabledInbound(false);
      } else {
        // None value means enabled inbound, so set the No value means enabled to true
        sunGlobals.setNoValueMeansEnabledInbound(true);
      }

      // Handle all other values
      for(int x = 1; x < (rowCount - 1); x++){
        // The loop covers rows 1 through rowCount-2, skipping the first and last rows; with four
        // rows it visits rows 1 and 2, and with only the two sentinel rows it runs zero times.
        vdm = (ValueDataModel)tmCustomValues.getValueAt(x, 0);
        sdm = (StateDataModel)tmCustomValues.getValueAt(x, 1);
        if(vdm != null){
          if(vdm.getValue() != null){
            // Blank values are skipped here, although validateData has already rejected them; each
            // remaining value goes to the disabled or the enabled list according to its row's
            // state.
            if(vdm.getValue().length() > 0){
              if(sdm.equals(StateDataModel.STATE_DISABLED)){
                sunGlobals.addValueMeaningDisabledInbound(vdm.getValue());
              } else {
                sunGlobals.addValueMeaningEnabledInbound(vdm.getValue());
              }
            }
          }
        }
      }

      // Handle the all other values value
      vdm = (ValueDataModel)tmCustomValues.getValueAt((rowCount-1), 0);
      // The last row is the all-other-values row; its state sets setOtherValuesMeanEnabledInbound.
      sdm = (StateDataModel)tmCustomValues.getValueAt((rowCount-1), 1);
      if(sdm.equals(StateDataModel.STATE_DISABLED)){
        // Other values means disabled inbound so set the other values means enabled to false
        sunGlobals.setOtherValuesMeanEnabledInbound(false);
      } else {
        // Other values means enabled inbound, so set the other values means enabled to true
        sunGlobals.setOtherValuesMeanEnabledInbound(true);
      }
		}
	}

  /**
   *  Retrieves the data from the model to populate the view
   */
	public void resetContent() throws ConfigurationViewException{

    // Setup the combo box before loading it with attributes
    initialiseComboBox();

    // Load the data model to retrieve existing data
    SunDirectoryGlobalsModel sunGlobals = (SunDirectoryGlobalsModel)getDataModel();
		// Without a model the table and value combos keep their current contents, but enablement
		// is still recalculated at the end of the method.
		if(sunGlobals != null){
      // Get all the data from the model
      String disabledValue = sunGlobals.getValueToSetForDisabled();
      String enabledValue = sunGlobals.getValueToSetForEnabled();
      // The stored attribute is selected through CustomSchemaComboBoxModel, which treats a name
      // absent from the freshly loaded schema list as no selection and re-runs
      // setEnablementBasedOnSchema.
      String attribute = sunGlobals.getDisableAttributeIdentifier();
      String[] disabledValues = sunGlobals.getValueMeaningDisabledInboundArray();
      String[] enabledValues = sunGlobals.getValueMeaningEnabledInboundArray();

      // Set data into the view
      dsAttribute.setSelectedItem(attribute);

      // clearModel deletes every row one at a time, and each deletion reaches both combo models,
      // so they re-pick from the remaining rows or fall back to none as the table empties.
      tmCustomValues.clearModel();
      boolean noValue = sunGlobals.getNoValueMeansEnabledInbound();
      // The no-value sentinel goes first; as a default row its value cell cannot be edited, yet it
      // is available as a combo choice in whichever combo matches its state.
      ValueDataModel vdm = new ValueDataModel(true, false);
      StateDataModel sdm = null;
      if(noValue){
        sdm = StateDataModel.STATE_ENABLED;
      } else {
        sdm = StateDataModel.STATE_DISABLED;
      }
      tmCustomValues.appendRow(vdm,sdm);
      // Enabled values are appended before disabled ones, so after a reload the middle rows are
      // grouped by state, enabled first, each group in the model's array order.
      for(int x = 0; x < enabledValues.length; x++){
        vdm = new ValueDataModel(enabledValues[x], false, true);
        sdm = StateDataModel.STATE_ENABLED;
        tmCustomValues.appendRow(vdm,sdm);
      }
      for(int x = 0; x < disabledValues.length; x++){
        vdm = new ValueDataModel(disabledValues[x], false, true);
        sdm = StateDataModel.STATE_DISABLED;
        tmCustomValues.appendRow(vdm,sdm);
      }
      boolean allOtherValues = sunGlobals.getOtherValuesMeanEnabledInbound();
      // The all-other-values sentinel goes last; it is a default row that is not available as a
      // user choice, so getSize in the combo models never counts it.
      vdm = new ValueDataModel(false, true);
      sdm = null;
      if(allOtherValues){
        sdm = StateDataModel.STATE_ENABLED;
      } else {
        sdm = StateDataModel.STATE_DISABLED;
      }
      // appendRow does not notify the combo adapters; the combos compute their entries from the
      // rows directly, and their selections are set just below.
      tmCustomValues.appendRow(vdm,sdm);

      // A fresh ValueDataModel works as the selection because equality is case-insensitive text
      // comparison; for a non-editable combo JComboBox looks for an equal element in its model and
      // selects that row object, leaving the selection unchanged when none matches.
      if(enabledValue != null){
        ValueDataModel spare = new ValueDataModel(enabledValue, false, true);
        cbxSetEnabledAttribute.setSelectedItem(spare);
      } else {
        ValueDataModel spare = new ValueDataModel(true, false);
        cbxSetEnabledAttribute.setSelectedItem(spare);
      }
      if(disabledValue != null){
        ValueDataModel spare = new ValueDataModel(disabledValue, false, true);
        cbxSetDisabledAttribute.setSelectedItem(spare);
      } else {
        ValueDataModel spare = new ValueDataModel(true, false);
        cbxSetDisabledAttribute.setSelectedItem(spare);
      }
		}
    // Runs whether or not a model was present, so the panel's enablement always matches the
    // attribute combo.
    setEnablementBasedOnSchema();
	}

  /**
   * Implement this method to validate the data set into the view
   * This method will be invoked in the applyChanges() section of the workflow.
   * This method should throw a ConfigurationViewException if the data is invalid.
   */
  protected void validateData() throws ConfigurationViewException{
    // The value combo models are counted from the table, so a size of zero means no available row
    // currently carries that state; for instance switching every disabled row to Enabled leaves
    // the disabled combo empty.
    CustomValuesComboBoxModel disabledModel = (CustomValuesComboBoxModel)cbxSetDisabledAttribute.getModel();
    CustomValuesComboBoxModel enabledModel = (CustomValuesComboBoxModel)cbxSetEnabledAttribute.getModel();
    if((disabledModel != null)&&(disabledModel.getSize() == 0)){
      ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","SET_DISABLED_VALUE_NOT_AVAILABLE"));
      // Every failure in this method throws with both flags set to false, and checking stops at
      // the first problem found.
      cve.setShouldCancel(false);
      cve.setUserAlreadyAlerted(false);
      throw(cve);
    }
    if((enabledModel != null)&&(enabledModel.getSize() == 0)){
      ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","SET_ENABLED_VALUE_NOT_AVAILABLE"));
      cve.setShouldCancel(false);
      cve.setUserAlreadyAlerted(false);
      throw(cve);
    }
    // isNoneSelected is true when the model's selection is null, which is also what
    // findNewCandidate leaves behind when no available row of the matching state remains.
    if(cbxSetDisabledAttribute.isNoneSelected()){
      ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","SET_DISABLED_VALUE_NOT_SET"));
      cve.setShouldCancel(false);
      cve.setUserAlreadyAlerted(false);
      throw(cve);
    }
    if(cbxSetEnabledAttribute.isNoneSelected()){
      ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","SET_ENABLED_VALUE_NOT_SET"));
      cve.setShouldCancel(false);
      cve.setUserAlreadyAlerted(false);
      throw(cve);
    }
    // The attribute combo is none when the stored attribute did not match the schema list or when
    // the schema could not be loaded at all.
    if(dsAttribute.isNoneSelected()){
      ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","DISABLED_SCHEMA_ATTRIBUTE_NOT_SET"));
      cve.setShouldCancel(false);
      cve.setUserAlreadyAlerted(false);
      throw(cve);
    }
    int rowCount = tmCustomValues.getRowCount();
    ValueDataModel vdm = null;
    ValueDataModel vdm2 = null;
    // Only the middle rows are checked, so the display text of the two sentinel rows is never
    // compared with user values.
    for(int x = 1; x < (rowCount-1); x++){
      vdm = (ValueDataModel)tmCustomValues.getValueAt(x,0);
      // An empty cell, such as a row just inserted by createNewTableRow and never typed into,
      // fails here before the duplicate check.
      if((vdm.getValue() == null)||(vdm.getValue().length() <= 0)){
        ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","BLANK_TABLE_VALUE_MESSAGE"));
        cve.setShouldCancel(false);
        cve.setUserAlreadyAlerted(false);
        throw(cve);
      }
      // Each middle row is compared with every other non-blank middle row; rows are told apart by
      // object identity and values by case-insensitive text, so a value entered as true alongside
      // TRUE is rejected.
      for(int y = 1; y < (rowCount-1); y++){
        vdm2 = (ValueDataModel)tmCustomValues.getValueAt(y,0);
        if((vdm != vdm2)&&((vdm2.getValue() != null)&&(vdm2.getValue().length() > 0))){
          if(vdm2.equalsValue(vdm.getValue())){
            ConfigurationViewException cve = new ConfigurationViewException(PSWResourceSet.getString("flow","INVALID_TABLE_VALUE_MESSAGE"));
            cve.setShouldCancel(false);
            cve.setUserAlreadyAlerted(false);
            throw(cve);
          }
        }
      }
    }
  }

  /**
   * Initialise the combo box with all the data that will fill it
   */
  protected void initialiseComboBox(){

    // Get the current object class and the current additional object classes
		String objectClass = PSWUtilities.getCurrentlySelectedSunObjectClass();
		String[] otherObjectClasses = PSWUtilities.getCurrentlySelectedSunAdditionalObjectClasses();

    // Fill the combo box by retrieving all the attributes
		try{
    	// Each failure along this chain (no factory, no Sun loader, default schema not loaded, no
    	// data source, or a factory exception) logs or prints and disables the attribute combo
    	// instead of throwing, so resetContent carries on with an empty list.
    	SchemaLoaderFactory factory = SchemaLoaderFactory.getInstance();
			if(factory != null){
        SchemaLoader sunSchemaLoader = factory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
        if(sunSchemaLoader != null)
        {
          if(sunSchemaLoader.isDefaultSchemaLoaded())
          {
            // Load the attributes of all the object classes into the combo box
            SchemaManagerDataSource smds = sunSchemaLoader.getSchemaManagerDataSource();
            if (smds != null)
            {
              // Attributes of the main object class are added first, then those of each additional
              // class; addElement re-sorts after every insertion and does not drop names that
              // several classes share.
              AttributeDescriptionModel[] atts = smds.getAttributesForObjectClass(objectClass);
              for(int x = 0;x < atts.length;x++){
                dsAttribute.addItem(atts[x].getName().toString());
              }
              for(int y = 0;y < otherObjectClasses.length;y++){
                AttributeDescriptionModel[] atts2 = smds.getAttributesForObjectClass(otherObjectClasses[y]);
                for(int xx = 0;xx < atts2.length;xx++){
                  dsAttribute.addItem(atts2[xx].getName().toString());
                }
              }
            } else {
              Debug.println(5, "Could not schema manager data source");
              dsAttribute.setEnabled(false);
            }
          } else {
				  	Debug.println(5, "Custom Dialog Schema is not loaded");
				  	dsAttribute.setEnabled(false);
          }
        } else {
				  Debug.println(5, "Sun schema loader not available");
				  dsAttribute.setEnabled(false);
        }
			} else {
        Debug.println(5, "Schema loader factory not available");
        dsAttribute.setEnabled(false);
      }
		} catch (SchemaLoaderFactoryException sle) {
			sle.printStackTrace();
			dsAttribute.setEnabled(false);
		}
  }

  /**
   *  Create all the components used by the panel
   */
	protected void initComponents(){

    // Create the top note label
		JLabel taNote = new JLabel(PSWResourceSet.getString("flow","CUSTOM_DISABLE_NOTE"));

    // Create and setup the combo box at the top of the screen
    CustomSchemaComboBoxModel schemaComboBoxModel = new CustomSchemaComboBoxModel();
    // The attribute combo uses the sorted schema model, whose setSelectedItem re-runs
    // setEnablementBasedOnSchema on every selection change.
    dsAttribute = new CustomComboBox(schemaComboBoxModel);
		JLabel lblAttribute = PSWUtilities.setLabelAndMnemonic(dsAttribute,"flow","CUSTOM_DISABLE_ATTRIBUTE_LABEL");
		lblAttribute.setLabelFor(dsAttribute);

    // Create the control panel that uses bag layouts
    controlPanel = createControlPanel(lblAttribute,dsAttribute);

		// Grid rows: the note across the full width in row 0, the attribute label and combo in row
		// 1, and the control panel in row 2 with weighty 1.0 so it takes any extra height.
		setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    // y counts grid rows; y++ after a component moves the next one onto a new row.
    int y = 0;

		// add the note label
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,9,9);
		gbc.gridx=0;
		gbc.gridy= y++;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(PSWUtilities.setComponentIntoScrollPane(taNote),gbc);

    // Add the combo box
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,9,0,9);
		gbc.gridx=0;
		// The label stays on row y, while the combo beside it uses y++ so the control panel starts
		// a new row.
		gbc.gridy= y;
    gbc.weightx = 0.0;
    gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		this.add(lblAttribute,gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,9,0,9);
		gbc.gridx=1;
		gbc.gridy= y++;
    gbc.weightx = 1.0;
    gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(dsAttribute,gbc);

    // add the control panel
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9,9,0,9);
    gbc.gridx=0;
    gbc.gridy=y++;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(controlPanel,gbc);
	}

  /**
   * Create the control panel which holds the buttons, combo boxes and table.
   * Adjust this method when amending the layout of the panel 
   * @param label A JLabel which is presented beside the combo box at the top of the panel
   * @param combo A JComboBox presented at the top of the panel
   */
	public JPanel createControlPanel(JLabel label,JComboBox combo){

    // Create a bag layout for the control panel to use
		controlPanel = new JPanel(new GridBagLayout());

    // Create the set tip label for this panel
		lblSetTip = new JLabel(PSWResourceSet.getString("flow","CUSTOM_SET_TIP_LABEL_HTML"));

    // Create the grid bag constraints and initialise the y value to 0
    GridBagConstraints gbc = new GridBagConstraints();
    // Control panel rows: detect tip at 0, table spanning 1 to 4 with New and Remove beside it at
    // rows 1 and 2, then the set tip at 6, the enabled combo at 7 and the disabled combo at 8.
    int y = 0;

    // Create the buttons
		butNew = SOJButtonFactory.create(PSWResourceSet.getString("button", "NEW_NO_ELIPSE"));
		// New and Remove act on the table only through createNewTableRow and deleteTableRow.
		butNew.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				createNewTableRow();
			}
		});
		butRemove = SOJButtonFactory.create(PSWResourceSet.getString("button","REMOVE"));
		butRemove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
        deleteTableRow();
			}
		});

    // Create the model for the table of values
    StateDataModel[] sdms = {StateDataModel.STATE_ENABLED, StateDataModel.STATE_DISABLED};
    // The selection colour comes from the look and feel, with a fixed RGB colour when it reports
    // none, and is handed to both table renderers.
    Color selectionColor = UIManager.getColor("Table.selectionBackground");
    if(selectionColor == null){
      selectionColor = new Color(0,0,131);
    }
    // The table model must exist before the combo models, which read its rows on every call.
    tmCustomValues = new CustomTableValuesTableModel();
    tableCustomValues = new CustomValuesTable();

    // Create the combo box renderer
    customValuesComboBoxRenderer = new CustomValuesComboBoxRenderer();

    // Setup the models for both the combo boxes
    CustomValuesComboBoxModel enabledComboBoxModel = new CustomValuesComboBoxModel(tmCustomValues, false);
    CustomValuesComboBoxModel disabledComboBoxModel = new CustomValuesComboBoxModel(tmCustomValues, true);
    // Registering both combo models as adapters makes every setValueAt, insertNewRow and deleteRow
    // call on the table model reach them.
    tmCustomValues.setAdapters(new CustomTableAdapter[]{enabledComboBoxModel, disabledComboBoxModel});
    cbxSetEnabledAttribute = new CustomComboBox(enabledComboBoxModel);
    cbxSetDisabledAttribute = new CustomComboBox(disabledComboBoxModel);
    // Each combo model keeps its combo box so selection changes it makes go through
    // JComboBox.setSelectedItem and reach the combo's listeners.
    enabledComboBoxModel.setComboBox(cbxSetEnabledAttribute);
    disabledComboBoxModel.setComboBox(cbxSetDisabledAttribute);
    // One renderer instance serves both combos; it is a single JLabel reconfigured on every call.
    cbxSetEnabledAttribute.setRenderer(customValuesComboBoxRenderer);
    cbxSetDisabledAttribute.setRenderer(customValuesComboBoxRenderer);

    // Create the labels for both combo boxes
    lblSetEnabledAttribute = PSWUtilities.setLabelAndMnemonic(cbxSetEnabledAttribute,"flow","CUSTOM_SET_ENABLED_ATTRIBUTE_LABEL");
    lblSetDisabledAttribute = PSWUtilities.setLabelAndMnemonic(cbxSetDisabledAttribute,"flow","CUSTOM_SET_DISABLED_ATTRIBUTE_LABEL");

    // Create the detect tip label and associate it with the table
    lblDetectTip = PSWUtilities.setLabelAndMnemonic(tableCustomValues,"flow","CUSTOM_DETECT_TIP_LABEL_HTML");

    // Setup all the renderers and editing agents for the table
    tableCustomValues.setDefaultRenderer(ValueDataModel.class, new CustomTableValuesValueDataModelRenderer(null, lblSetDisabledAttribute.getBackground(), selectionColor));
    tableCustomValues.setDefaultRenderer(StateDataModel.class, new CustomTableValuesStateDataModelRenderer(sdms, lblSetDisabledAttribute.getBackground(), selectionColor));
    // State cells are edited with a combo offering the two shared state instances; value cells
    // instead get their editor from CustomValuesTable.getCellEditor.
    tableCustomValues.setDefaultEditor(StateDataModel.class, new CustomTableValuesStateDataModelEditor(new JComboBox(sdms)));
    // Single row selection, because New, Remove and the selection listener each work with one
    // selected row.
    tableCustomValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableCustomValues.setColumnSelectionAllowed(false);
    tableCustomValues.setCellSelectionEnabled(false);
    tableCustomValues.setRowSelectionAllowed(true);
    tableCustomValues.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        handleTableRowSelection();
      }
    });
    // The model is attached after the renderers and selection listener are set up.
    tableCustomValues.setModel(tmCustomValues);
    JScrollPane tableScroller = new JScrollPane();
    tableScroller.setViewportView(tableCustomValues);
    tableScroller.setPreferredSize(new Dimension(350, 150));
    tableScroller.setBackground(lblSetDisabledAttribute.getBackground());

    // Set the border for the control panel
    controlPanel.setBorder(BorderFactory.createEtchedBorder());

		// Add the detect tip - for telling the user which values determine the state
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=0;
		gbc.gridy=y++;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    controlPanel.add(lblDetectTip,gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=0;
		gbc.gridy= y;
		gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    // The table spans four grid rows so the two buttons in column 3 sit beside its upper part.
    gbc.gridheight = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		controlPanel.add(tableScroller,gbc);

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9,9,0,9);
    gbc.gridx = 3;
    gbc.gridy = y++;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    controlPanel.add(butNew,gbc);

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9,9,0,9);
    gbc.gridx = 3;
    gbc.gridy = y++;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    controlPanel.add(butRemove,gbc);
    // Moves y from 3 to 6, past the rows the table spans, so the set tip lands below the table.
    y++;
    y++;
    y++;

    // Add the set tip
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=0;
		gbc.gridy=y++;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    controlPanel.add(lblSetTip,gbc);

    // Add the enabled state combo box and its label
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=0;
		gbc.gridy= y;
		gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		controlPanel.add(lblSetEnabledAttribute,gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=1;
		gbc.gridy= y++;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		controlPanel.add(cbxSetEnabledAttribute,gbc);

    // Add the disabled state combo box and its label
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,9);
		gbc.gridx=0;
		gbc.gridy= y;
		gbc.weightx = 0.0;
    // weighty 1.0 on the last row absorbs any extra height of the control panel.
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		controlPanel.add(lblSetDisabledAttribute,gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,9,9);
		gbc.gridx=1;
		gbc.gridy= y++;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		controlPanel.add(cbxSetDisabledAttribute,gbc);


    // The panel is also held in the controlPanel field; initComponents assigns the returned panel
    // to that same field.
    return(controlPanel);
	}

  /**
   *  Insert a new row into the table. Depending on the availability of the currently selected
   *  row or the last row will determine where the "new" row is inserted into the table
   */
  public void createNewTableRow(){
    // getSelectedRow is -1 when nothing is selected, which insertNewRow treats as just before the
    // last row.
    int row = tableCustomValues.getSelectedRow();
    int rowCount = tmCustomValues.getRowCount();
    if((row-1) == rowCount){
      row = -1;
    }
    // Inserting at index 0 would push the no-value row down, so the new row goes to index 1
    // instead; inserting at any index up to the last row pushes that row down, which keeps the
    // all-other-values row last.
    if(row == 0){
      row++;
    }
    // With the four default rows and row 2 selected, the new blank row becomes row 2 and the old
    // rows 2 and 3 move to 3 and 4; editing then starts in its value cell with the validating text
    // editor.
    int rowToEdit = tmCustomValues.insertNewRow(row);
    tableCustomValues.requestFocus();
    tableCustomValues.editCellAt(rowToEdit,0);
  }

  /**
   * Delete the selected row from the table.
   */
  public void deleteTableRow(){
    // With nothing selected the row is -1, which deleteRow ignores; deleteRow itself does not
    // refuse the first or last row, and handleTableRowSelection disables Remove for those default
    // rows.
    int row = tableCustomValues.getSelectedRow();
    tmCustomValues.deleteRow(row);
  }

  /**
   * Handle a change in the table row selection model.  This method updates enablements for the
   * buttons associated with the table
   */
  public void handleTableRowSelection(){
    int row = tableCustomValues.getSelectedRow();
    tableCustomValues.getSelectedColumn();
    // Remove is enabled only when the value cell is editable, which rules out default rows and,
    // through the range check, the no-selection case of -1.
    if(tmCustomValues.isCellEditable(row,0) == false){
      butRemove.setEnabled(false);
    } else {
      butRemove.setEnabled(true);
    }
    int rowCount = tmCustomValues.getRowCount();
    if((row-1) == rowCount){
      butNew.setEnabled(false);
    } else {
      butNew.setEnabled(true);
    }
  }

  /**
   * Set the enablements for the entire panel based on the current combo box selection
   */
  public void setEnablementBasedOnSchema(){
    // With no schema attribute chosen, everything below the attribute combo is disabled and both
    // tips switch to plain text; otherwise all of it is enabled with the HTML tips, and New and
    // Remove stay enabled until the next selection event. Either way fireTableDataChanged makes
    // the renderers repaint with or without the disabled background.
    if(dsAttribute.isNoneSelected()){
      butRemove.setEnabled(false);
      butNew.setEnabled(false);
      tableCustomValues.setEnabled(false);
      cbxSetEnabledAttribute.setEnabled(false);
      cbxSetDisabledAttribute.setEnabled(false);
      lblSetEnabledAttribute.setEnabled(false);
      lblSetDisabledAttribute.setEnabled(false);
      lblSetTip.setText(PSWResourceSet.getString("flow","CUSTOM_SET_TIP_LABEL_NORMAL"));
      lblSetTip.setEnabled(false);
      lblDetectTip.setText(PSWUtilities.getDisplayLabel("flow","CUSTOM_DETECT_TIP_LABEL_NORMAL",null));
      lblDetectTip.setEnabled(false);
      tmCustomValues.fireTableDataChanged();
    } else {
      butRemove.setEnabled(true);
      butNew.setEnabled(true);
      tableCustomValues.setEnabled(true);
      cbxSetEnabledAttribute.setEnabled(true);
      cbxSetDisabledAttribute.setEnabled(true);
      lblSetEnabledAttribute.setEnabled(true);
      lblSetDisabledAttribute.setEnabled(true);
      lblSetTip.setText(PSWResourceSet.getString("flow","CUSTOM_SET_TIP_LABEL_HTML"));
      lblSetTip.setEnabled(true);
      lblDetectTip.setText(PSWUtilities.getDisplayLabel("flow","CUSTOM_DETECT_TIP_LABEL_HTML",null));
      lblDetectTip.setEnabled(true);
      tmCustomValues.fireTableDataChanged();
    }
  }

	private JPanel controlPanel = null;
	private JButton butRemove = null;
	private JButton butNew = null;
	/**
	 * The attribute combo filled from the schema; its selection gates the rest of the panel.
	 */
	private CustomComboBox dsAttribute = null;
  private JTable tableCustomValues = null;
  /**
   * Holds the rows that the two value combos, validateData and applyChanges all read.
   */
  private CustomTableValuesTableModel tmCustomValues = null;
  private CustomComboBox cbxSetEnabledAttribute = null;
  private CustomComboBox cbxSetDisabledAttribute = null;
  private CustomValuesComboBoxRenderer customValuesComboBoxRenderer = null;
  private JLabel lblSetEnabledAttribute = null;
  private JLabel lblSetDisabledAttribute = null;
	private JLabel lblSetTip = null;
	private JLabel lblDetectTip = null;

  /**
   * Watches a value cell's text field while it is edited and turns the text red when the typed
   * value already appears, ignoring case, in another row of the table, black otherwise.
   */
  public class ApproveDocumentListener implements DocumentListener{

    // Constructor
    public ApproveDocumentListener(JTextField field, int row, int column){
      this.field = field;
      this.row = row;
      this.column = column;
    }

    /**
     * row is the table row being edited, so that row's own stored value is not counted as a
     * duplicate; column is passed on but isUniqueValueInTable does not use it.
     */
    private JTextField field = null;
    private int row = -1;
    private int column = -1;

    public void insertUpdate(DocumentEvent e){
      handleUpdate(e);
    }

    public void removeUpdate(DocumentEvent e){
      handleUpdate(e);
    }

    public void changedUpdate(DocumentEvent e){
      handleUpdate(e);
    }

    /**
     * Returns whether the text is unique, but the three listener methods ignore the result, so
     * only the colour change has an effect.
     */
    public boolean handleUpdate(DocumentEvent e){
      String text = field.getText();
      if(tmCustomValues.isUniqueValueInTable(text,row,column) == false){
        field.setForeground(Color.RED);
        return(false);
      }
      field.setForeground(Color.BLACK);
      return(true);
    }

  }

  /**
   * Plain combo editor for the state column; the chosen StateDataModel reaches setValueAt, which
   * notifies both combo adapters.
   */
  public class CustomTableValuesStateDataModelEditor extends DefaultCellEditor{

    // Constructor
    public CustomTableValuesStateDataModelEditor(JComboBox comboBox){
      super(comboBox);
    }

  }

  /**
   * Text editor for the value column, created anew for each edit by CustomValuesTable with the row
   * it edits; its document listener colours duplicates as the user types.
   */
  public class CustomTableValuesValueDataModelEditor extends DefaultCellEditor{

    // Constructor
    public CustomTableValuesValueDataModelEditor(JTextField field, int row, int column){
      super(field);
      doc = new ApproveDocumentListener(field,row,column);
      field.getDocument().addDocumentListener(doc);
    }

    private ApproveDocumentListener doc = null;
    private int row = -1;
    private int column = -1;

    /**
     * A change in one row's text can change which other rows are duplicates, so every row is
     * flagged as updated for the renderers; super.stopCellEditing then hands the text to the
     * table, which stores it via setValueAt.
     */
    public boolean stopCellEditing(){

      // First repaint the table rows to refresh the duplicate value highlighting
      tmCustomValues.fireTableRowsUpdated(0,tmCustomValues.getRowCount());
      return(super.stopCellEditing());
    }
  }

  /**
   * Column 0 gets a new validating text editor on every request, bound to the requested row; the
   * state column falls back to the editor registered for its class.
   */
  public class CustomValuesTable extends JTable{

    public TableCellEditor getCellEditor(int row, int column){
      if(column == 0){
        TableCellEditor editor = new CustomTableValuesValueDataModelEditor(new JTextField(),row,column);
        return(editor);
      }
      return(super.getCellEditor(row,column));
    }    
  }

  /**
   * Selection holder shared by the attribute and value combo models: a null selection means none,
   * and getSelectedItem reports that as the NONE text from the general resources instead of null.
   */
  public abstract class CustomComboBoxModel extends AbstractListModel implements ComboBoxModel {

    public boolean isNoneSelected(){
      if(selectedItem == null){
        return(true);
      }
      return(false);
    }

    /**
     * Stores any object, including one not in the list; CustomSchemaComboBoxModel narrows this to
     * listed names.
     */
    public void setSelectedItem(Object anItem){
      if(anItem != null){
        selectedItem = anItem;
      } else {
        selectedItem = null;
      }
    }

    /**
     * Callers that cast the result must check isNoneSelected first, because the NONE text is a
     * String.
     */
    public Object getSelectedItem(){
      if(selectedItem == null){
        return(NONE);
      }
      return(selectedItem);
    }

    protected Object selectedItem = null;
    protected String NONE = PSWResourceSet.getString("general","NONE_DEFINED");
  }

  /**
   * Sorted, mutable list of schema attribute names backing the attribute combo.
   */
  public class CustomSchemaComboBoxModel extends CustomComboBoxModel implements MutableComboBoxModel {

    // Constructor
    public CustomSchemaComboBoxModel(){
      super();
      model = new ArrayList();
    }

    // Override to set enablements
    public void setSelectedItem(Object anItem){
      // A name not in the list, such as a stored attribute missing from the loaded schema, becomes
      // no selection rather than an unlisted item.
      if((anItem != null)&&(model.contains(anItem) == false)){
        super.setSelectedItem(null);
      } else {
        super.setSelectedItem(anItem);
      }
      // Every selection change, including one to none, updates the enablement of the rest of the
      // panel.
      CustomDisableMechanismView.this.setEnablementBasedOnSchema();
    }

    public int getSize(){
      return(model.size());
    }

    public Object getElementAt(int index){
      return(model.get(index));
    }

    public void removeElement(Object value){
      model.remove(value);
    }

    public void addElement(Object obj){
      // Collections.sort needs mutually comparable elements; initialiseComboBox adds only Strings
      // through addItem.
      model.add(obj);
      resort();
    }

    public void insertElementAt(Object obj, int index){
      // The requested index only holds until the re-sort reorders the list.
      model.add(index,obj);
      resort();
    }

    public void removeElementAt(int index){
      model.remove(index);
    }

    private void resort(){
      if(shouldSort){
        Collections.sort(model);
      } else {
        return;
      }
    }

    private ArrayList model = null;
    private boolean shouldSort = true;

  }

  /**
   * Callback interface through which the table model reports row changes; each argument is a
   * two-element row Vector of value and state, and edit receives copies of the row taken before
   * and after the change.
   */
  public interface CustomTableAdapter {

    public void edit(Object oldValue, Object newValue);

    public void add(Object value);

    public void remove(Object value);
  }

  /**
   * Colours state cells: disabled background when the table is disabled, selection colour with
   * white text when selected, otherwise white with black text, while a focused unselected cell
   * keeps the colours set by the superclass.
   */
  public class CustomTableValuesStateDataModelRenderer extends DefaultTableCellRenderer{

    // Constructor
    public CustomTableValuesStateDataModelRenderer(StateDataModel[] sdms, Color disabledColor, Color selectionColor){
      this.disabledColor = disabledColor;
      this.selectionColor = selectionColor;
    }

    private Color disabledColor = null;
    private Color selectionColor = null;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
      Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

      if((table.isEnabled() == false)){
        this.setBackground(disabledColor);
        return(comp);
      }

      // Special case for a selection list
      if(isSelected){
        this.setBackground(selectionColor);
        this.setForeground(Color.WHITE);
        return(comp);
      }

      if(hasFocus == false){
        this.setBackground(Color.WHITE);
        this.setForeground(Color.BLACK);
      }

      return(comp);
    }
  }

  /**
   * Draws the entries of both value combos by their text, with the flow placeholder for empty
   * text; a null value leaves the label's previous text in place.
   */
  public class CustomValuesComboBoxRenderer extends JLabel implements ListCellRenderer {

    // Constructor
    public CustomValuesComboBoxRenderer(){
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
      // Opaque so the background colours set below are actually painted.
      setOpaque(true);
      if(value != null){
        if(value.toString().length() > 0){
          this.setText(value.toString());
        } else {
          this.setText(PSWResourceSet.getString("flow","TABLE_CELL_EMPTY"));
        }
      }
      if(isSelected){
        setForeground(list.getSelectionForeground());
        setBackground(list.getSelectionBackground());
      } else {
        setForeground(list.getForeground());
        setBackground(list.getBackground());
      }
      return(this);
    }
  }

  /**
   * Combo model presenting the table rows whose state matches disableSensitive, disabled when true
   * and enabled when false, and keeping its selection on such a row as the table changes through
   * the adapter callbacks.
   */
  public class CustomValuesComboBoxModel extends CustomComboBoxModel implements ComboBoxModel , CustomTableAdapter {

    // Constructor
    public CustomValuesComboBoxModel(CustomTableValuesTableModel model, boolean disableSensitive){
      super();
      this.model = model;
      this.disableSensitive = disableSensitive;
    }

    private CustomTableValuesTableModel model = null;
    private boolean disableSensitive = false;
    private JComboBox combo = null;

    public void setComboBox(JComboBox combo){
      this.combo = combo;
    }

    /**
     * Counted fresh from the table on each call: rows available as a user choice that carry this
     * model's state. With the four default rows the enabled model counts No Value and TRUE (2) and
     * the disabled model counts FALSE (1), since the all-other-values row is unavailable.
     */
    public int getSize(){
      int rowCount = model.getRowCount();
      int myRowCount = 0;
      for(int x = 0; x < rowCount; x++){
        StateDataModel sdm = (StateDataModel)model.getValueAt(x,1);
        ValueDataModel vdm = (ValueDataModel)model.getValueAt(x,0);
        if(vdm.isAvailableAsUserChoice()){
          if(disableSensitive){
            if(sdm.equals(StateDataModel.STATE_DISABLED)){
              myRowCount++;
            }
          } else {
            if(sdm.equals(StateDataModel.STATE_ENABLED)){
              myRowCount++;
            }
          }
        }
      }
      return(myRowCount);
    }

    /**
     * Walks the table in order and returns the value of the index-th row whose state matches this
     * model, or null when fewer rows match.
     */
    public Object getElementAt(int index){
      int rowCount = model.getRowCount();
      int myRowCount = 0;
      for(int x = 0; x < rowCount; x++){
        StateDataModel sdm = (StateDataModel)model.getValueAt(x,1);
        if(disableSensitive){
          if(sdm.equals(StateDataModel.STATE_DISABLED)){
            if(myRowCount == index){
              ValueDataModel vdm = (ValueDataModel)model.getValueAt(x,0);
              return(vdm);
            }
            myRowCount++;
          }
        } else {
          if(sdm.equals(StateDataModel.STATE_ENABLED)){
            if(myRowCount == index){
              ValueDataModel vdm = (ValueDataModel)model.getValueAt(x,0);
              return(vdm);
            }
            myRowCount++;
          }
        }
      }
      return(null);
    }

    /**
     * Called after setValueAt with row copies taken before and after the change, and only acts on
     * the selection when the edited row held it. The whole list is reported changed in every case.
     */
    public void edit(Object oldValue,Object newValue){

      // Cast the two vectors
      Vector oldRow = (Vector)oldValue;
      Vector newRow = (Vector)newValue;

      // Get the value from the old row and compare it to the currently selected object
      ValueDataModel vdm = (ValueDataModel)oldRow.get(0);
      // Equality is case-insensitive text, and a null selection never matches, so edits to other
      // rows leave the selection alone.
      if(vdm.equals(selectedItem)){
        // The state has changed - need to work out what do to
        StateDataModel sdm = (StateDataModel)newRow.get(1);
        // If the row still has this model's state, its new value object, possibly with new text,
        // becomes the selection; otherwise findNewCandidate supplies a replacement or null. For
        // example, when the disabled combo shows FALSE and that row is set to Enabled, the
        // disabled combo moves to the first remaining available disabled row or to none.
        if(disableSensitive){
          if(sdm.equals(StateDataModel.STATE_DISABLED)){
            // Simplest case = old value still represents the 
            // selected option
            ValueDataModel vdm2 = (ValueDataModel)newRow.get(0);
            // Going through the combo box lets JComboBox update itself and notify listeners;
            // before setComboBox is called the field is set directly.
            if(combo != null){
              combo.setSelectedItem(vdm2);
            } else {
              selectedItem = vdm2;
            }
          } else {
            // Need to select another available value
            ValueDataModel candidate = findNewCandidate();
            if(combo != null){
              combo.setSelectedItem(candidate);
            } else {
              selectedItem= candidate;
            }
          }
        } else {
          if(sdm.equals(StateDataModel.STATE_ENABLED)){
            ValueDataModel vdm2 = (ValueDataModel)newRow.get(0);
            if(combo != null){
              combo.setSelectedItem(vdm2);
            } else {
              selectedItem = vdm2;
            }
          } else {
            ValueDataModel candidate = findNewCandidate();
            if(combo != null){
              combo.setSelectedItem(candidate);
            } else {
              selectedItem= candidate;
            }
          }
        }
      }
      // The whole range is reported changed because entries are computed from the table rather
      // than stored here.
      fireContentsChanged(this, 0, getSize());
    }

    /**
     * A new row only matters to the model whose state it carries; insertNewRow always adds a
     * disabled row, so only the disabled combo reports an addition.
     */
    public void add(Object value){

      // Cast the vector
      Vector addedRow = (Vector)value;
      StateDataModel sdm = (StateDataModel)addedRow.get(1);
      ValueDataModel vdm = (ValueDataModel)addedRow.get(0);
      if(disableSensitive){
        if(sdm.equals(StateDataModel.STATE_DISABLED)){
          // The whole range is reported rather than the new row's position, since positions are
          // derived from table order.
          fireIntervalAdded(this,0,getSize());
        }
      } else {
        if(sdm.equals(StateDataModel.STATE_ENABLED)){
          fireIntervalAdded(this,0,getSize());
        }
      }
    }

    /**
     * When the removed row held the selection, a replacement is picked from the rows that remain;
     * deleteRow calls this after removing the row from the table, so the removed row cannot be
     * picked again.
     */
    public void remove(Object value){

      // Cast the vector
      Vector removedRow = (Vector)value;
      StateDataModel sdm = (StateDataModel)removedRow.get(1);
      ValueDataModel vdm = (ValueDataModel)removedRow.get(0);
      if(disableSensitive){
        if(sdm.equals(StateDataModel.STATE_DISABLED)){
          if(vdm.equals(selectedItem)){
            // Need to select another available value
            ValueDataModel candidate = findNewCandidate();
            if(combo != null){
              combo.setSelectedItem(candidate);
            } else {
              selectedItem= candidate;
            }
          }
          fireIntervalRemoved(this,0, getSize());
        }
      } else {
        if(sdm.equals(StateDataModel.STATE_ENABLED)){
          if(vdm.equals(selectedItem)){
            // Need to select another available value
            ValueDataModel candidate = findNewCandidate();
            if(combo != null){
              combo.setSelectedItem(candidate);
            } else {
              selectedItem= candidate;
            }
          }
          fireIntervalRemoved(this,0, getSize());
        }
      }
    }

    /**
     * Returns the first row in table order that is available and has this model's state, or null
     * when there is none; because the no-value row comes first, it is picked whenever its state
     * matches.
     */
    public ValueDataModel findNewCandidate(){
      int rowCount = model.getRowCount();
      for(int x = 0; x < rowCount; x++){
        StateDataModel sdm = (StateDataModel)model.getValueAt(x,1);
        ValueDataModel vdm = (ValueDataModel)model.getValueAt(x,0);
        if(vdm.isAvailableAsUserChoice()){
          if(disableSensitive){
            if(sdm.equals(StateDataModel.STATE_DISABLED)){
              return(vdm);
            }
          } else {
            if(sdm.equals(StateDataModel.STATE_ENABLED)){
              return(vdm);
            }
          }
        }
      }
      return(null);
    }
  }

  /**
   * Draws value cells: empty text shows the flow placeholder, default rows are grey, values
   * occurring more than once in the table are red, and a disabled table uses the given background
   * with black text.
   */
  public class CustomTableValuesValueDataModelRenderer extends DefaultTableCellRenderer{

    // Constructor
    public CustomTableValuesValueDataModelRenderer(DirectoryGlobalsModel[] globals, Color disabledColor, Color selectionColor){
      this.globals = globals;
      this.disabledColor = disabledColor;
      this.selectionColor = selectionColor;
    }

    public void setGlobals(DirectoryGlobalsModel[] globals){
      this.globals = globals;
    }

    public DirectoryGlobalsModel[] getGlobals(){
      return(globals);
    }

    private Color disabledColor = null;
    private Color selectionColor = null;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
      Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      // The cast assumes this renderer sits only on a table backed by CustomTableValuesTableModel.
      CustomTableValuesTableModel tableModel = (CustomTableValuesTableModel)table.getModel();

      if((value != null)&&(value instanceof ValueDataModel)){
        ValueDataModel vdm = (ValueDataModel)value;
        if(vdm.isEmpty()&&(comp instanceof JLabel)){
          JLabel lbl = (JLabel)comp;
          lbl.setText(PSWResourceSet.getString("flow","TABLE_CELL_EMPTY"));
        }

        if((table.isEnabled() == false)){
          this.setBackground(disabledColor);
          this.setForeground(Color.BLACK);
          return(comp);
        }

        // Special case for a selection list
        if(isSelected){
          this.setBackground(selectionColor);
          // On a selected row, default-row grey takes priority over duplicate red, and a duplicate
          // still shows red on the selection background.
          if(vdm.isDefault()){
            this.setForeground(Color.GRAY);
          } else if(tableModel.isUniqueValueInTable(vdm.getValue()) == false){
            this.setForeground(Color.RED);
          } else {
            this.setForeground(Color.WHITE);
          }
          return(comp);
        }

        this.setBackground(Color.WHITE);
        if(vdm.isDefault()){
          this.setForeground(Color.GRAY);
        } else {
          if(tableModel.isUniqueValueInTable(vdm.getValue()) == false){
            this.setForeground(Color.RED);
          } else {
            this.setForeground(Color.BLACK);
          }
        }
      }
      return(comp);
    }
    protected DirectoryGlobalsModel[] globals = null;
  }

  /**
   * Two-valued state for the second table column: the shared STATE_DISABLED (0) and STATE_ENABLED
   * (1) instances are used throughout, and equals compares the number, so any instance with the
   * same state matches.
   */
  public static class StateDataModel {
    public static StateDataModel STATE_DISABLED = new StateDataModel(0);
    public static StateDataModel STATE_ENABLED = new StateDataModel(1);

    /**
     * Set once when the class is loaded, so these display labels are read from the flow resources
     * only at that point.
     */
    public static String enabledString = PSWResourceSet.getString("flow","ENABLED_STATE");
    public static String disabledString = PSWResourceSet.getString("flow","DISABLED_STATE");

    public StateDataModel(int state){
      this.state = state;
    }

    private int state = 0;

    public int getState(){
      return(state);
    }

    public boolean equals(Object obj){
      if(obj instanceof StateDataModel){
        StateDataModel comp = (StateDataModel)obj;
        if(comp.getState() == this.getState()){
          return(true);
        }
        return(false);
      }
      return(false);
    }

    /**
     * Any state other than 1 is displayed as disabled.
     */
    public String toString(){
      if(this.getState() == 1){
        return(enabledString);
      }
      return(disabledString);
    }
  }

  /**
   * Content of a value cell: its text plus flags for a fixed default row, for whether it may be
   * offered in the value combos, and for the two sentinel rows.
   */
  public class ValueDataModel {

    // Constructor
    public ValueDataModel(String value, boolean isDefault, boolean isAvailable){
      this.value = value;
      this.isDefault = isDefault;
      this.isAvailable = isAvailable;
    }

    /**
     * Sentinel constructor: exactly one flag must be true, otherwise IllegalArgumentException. The
     * no-value sentinel is default and available; the all-other-values sentinel is default but
     * unavailable; both take their text from the flow resources.
     */
    public ValueDataModel(boolean representsNoValue, boolean representsAllValues){
      if((representsNoValue)&&(representsAllValues)){
        throw new IllegalArgumentException("Can not represent all values and no value at the same time");
      }
      if((representsNoValue == false)&&(representsAllValues == false)){
        throw new IllegalArgumentException("Can not represent not represent all values and not represent no value at the same time");
      }
      if(representsNoValue){
        this.representsNoValue = representsNoValue;
        this.value = NO_VALUE;
        this.isDefault = true;
        this.isAvailable = true;
      } else if(representsAllValues){
        this.representsAllValues = representsAllValues;
        this.value = ALL_OTHER_VALUES;
        this.isDefault = true;
        this.isAvailable = false;
      }
    }

    /**
     * Null text and zero-length text both count as empty; whitespace does not.
     */
    public boolean isEmpty(){
      if(value == null){
        return(true);
      }
      if(value.length() == 0){
        return(true);
      }
      return(false);
    }

    public String getValue(){
      return(value);
    }

    /**
     * The text itself is the display form used by the table and combo renderers, and may be null.
     */
    public String toString(){
      return(value);
    }

    public boolean isDefault(){
      return(isDefault);
    }

    public boolean isAvailableAsUserChoice(){
      return(isAvailable);
    }

    public boolean representsNoValue(){
      return(representsNoValue);
    }

    public boolean representsAllOtherValues(){
      return(representsAllValues);
    }

    /**
     * Two values are equal when their texts match ignoring case, whatever their flags; this lets
     * resetContent select a row with a freshly built object.
     */
    public boolean equals(Object obj){
      if(obj instanceof ValueDataModel){
        ValueDataModel target = (ValueDataModel)obj;
        if(target.value.equalsIgnoreCase(value)){
          return(true);
        }
      }
      return(false);
    }

    /**
     * Text comparison ignoring case that never matches when either side is null.
     */
    public boolean equalsValue(String target){
      if((value == null)||(target == null)){
        return(false);
      }
      if(target.equalsIgnoreCase(value)){
        return(true);
      }
      return(false);
    }

    private String value = null;
    private boolean isDefault = false;
    private boolean isAvailable = false;
    private boolean representsNoValue = false;
    private String NO_VALUE = PSWResourceSet.getString("flow", "NO_VALUE");
    private String ALL_OTHER_VALUES = PSWResourceSet.getString("flow","ALL_OTHER_VALUES");
    private boolean representsAllValues = false;

  }

  /**
   * Table of value/state rows, each a two-element Vector holding a ValueDataModel and a
   * StateDataModel. Changes through setValueAt, insertNewRow and deleteRow are passed to the
   * registered adapters; appendRow is not.
   */
  public class CustomTableValuesTableModel extends AbstractTableModel {

    // Constructor
    public CustomTableValuesTableModel(){
      // Starts with four sample rows, which resetContent replaces through clearModel and
      // appendRow.
      privateData = createDefaultData();
    }

    String columnNames[] = { PSWResourceSet.getString("flow", "CUSTOM_TABLE_HEADER_VALUE"),
                             PSWResourceSet.getString("flow", "CUSTOM_TABLE_HEADER_STATE") };
    Class[] types = { ValueDataModel.class,
                      StateDataModel.class };

    Vector privateData = null;

    /**
     * Deletes index 0 once for each original row, so every row goes and each removal reaches the
     * adapters.
     */
    public void clearModel(){
      int rowCount = this.getRowCount();
      for(int x = 0; x < rowCount; x++){
        this.deleteRow(0);
      }
    }

    public void setAdapters(CustomTableAdapter[] adapters){
      adapter = adapters;
    }

    private CustomTableAdapter[] adapter = null;

    public String getColumnName(int column){
      return(columnNames[column]);
    }

    /**
     * The state column is always editable, and a value cell is editable unless its row is a
     * default row; negative rows such as -1 are not editable.
     */
    public boolean isCellEditable(int row, int col){
      if(row >= 0 && row <= privateData.size()){
        Vector v = (Vector)privateData.get(row);
        Object o = v.get(col);
        if(o instanceof StateDataModel){
          return(true);
        }
        ValueDataModel vdm = (ValueDataModel)o;
        if(vdm.isDefault()){
          return(false);
        }
      } else {
        return(false);
      }
      return(true);
    }

    public Class getColumnClass(int columnIndex){
      return(types[columnIndex]);
    }

    /**
     * Get the object that represents a particular tupple
     * @param row - Row index for item
     * @param column - Column index for item
     * @return Object - The object in that location
     */
    public Object getValueAt(int row, int column){
      // Throws for an index outside the rows; callers loop only up to getRowCount.
      Vector vector = (Vector)privateData.get(row);
      return(vector.get(column));
    }

    /**
     * This method is called if the user edits a cell in the table. It sets the value in the internal data structure represented by rowIndex,columnIndex to the value of the object param
     * @param aValue - The object to set into the internal data structure
     * @param rowIndex - Row index for item
     * @param columnIndex - Column index for item
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){
      // The row is copied before and after the change so adapters can compare the old and new
      // value and state.
      Vector oldElement = null;
      Vector newElement = null;
      if(aValue instanceof StateDataModel){
        StateDataModel sdm = (StateDataModel)aValue;
        Vector v = (Vector)privateData.get(rowIndex);
        oldElement = new Vector(v);
        v.setElementAt(sdm,1);
        newElement = new Vector(v);
      } else {
        // Anything that is not a StateDataModel is taken as new text and stored as a non-default,
        // available value.
        String newValue = aValue.toString();
        Vector v = (Vector)privateData.get(rowIndex);
        oldElement = new Vector(v);
        ValueDataModel vdm = new ValueDataModel(newValue, false, true);
        v.setElementAt(vdm,0);
        newElement = new Vector(v);
      }
      if(adapter != null){
        for(int x = 0; x < adapter.length; x++){
          adapter[x].edit(oldElement,newElement);
        }
      }
    }

    /**
     * Negative rows such as -1 are ignored. The row is removed and the table notified before the
     * adapters run, so they see the table without it.
     */
    public void deleteRow(int row){
      if(row >= 0 && row <= privateData.size()){
        Vector v = (Vector)privateData.get(row);
        privateData.remove(row);
        fireTableRowsDeleted(row,row);
        if(adapter != null){
          for(int x = 0; x < adapter.length; x++){
            adapter[x].remove(v);
          }
        }
      }
    }

    /**
     * Inserts a blank, disabled row and returns its index. With -1 it goes just before the last
     * row: with the four default rows at index 3, pushing the all-other-values row to 4. Otherwise
     * it goes at the given index, pushing that row down.
     */
    public int insertNewRow(int row){
      if(row == -1){
        int length = privateData.size();
        int point = length-1;
        ValueDataModel vdm = new ValueDataModel("", false, true);
        StateDataModel sdm = StateDataModel.STATE_DISABLED;
        Vector v = new Vector();
        v.add(vdm);
        v.add(sdm);
        privateData.insertElementAt(v,point);
        fireTableRowsInserted(point,point);
        if(adapter != null){
          for(int x = 0; x < adapter.length; x++){
            adapter[x].add(v);
          }
        }
        return(point);
      } else {
        ValueDataModel vdm = new ValueDataModel("", false, true);
        StateDataModel sdm = StateDataModel.STATE_DISABLED;
        Vector v = new Vector();
        v.add(vdm);
        v.add(sdm);
        privateData.insertElementAt(v,row);
        fireTableRowsInserted(row,row);
        if(adapter != null){
          for(int x = 0; x < adapter.length; x++){
            adapter[x].add(v);
          }
        }
        return(row);
      }
    }

    /**
     * Return the row count as reported by the private data structure
     */
    public int getRowCount(){
      if(privateData != null){
        return(privateData.size());
      }
      return(0);
    }

    /**
     * Return column count based on number of name elements
     */
    public int getColumnCount(){
      return(columnNames.length);
    }

    /**
     * Counts rows whose text matches ignoring case; a value being drawn is itself in the table, so
     * more than one match means a duplicate.
     */
    public boolean isUniqueValueInTable(String value){
      int rowCount = getRowCount();
      int foundCount = 0;
      for(int x = 0; x < rowCount; x++){
        Vector v = (Vector)privateData.get(x);
        ValueDataModel vdm = (ValueDataModel)v.get(0);
        if(vdm != null){
          if(vdm.equalsValue(value)){
            foundCount++;
          }
        }
      }
      if(foundCount > 1){
        return(false);
      }
      return(true);
    }

    /**
     * Same count but skipping the given row, for text typed into that row; any match elsewhere
     * means a duplicate. The column is not used.
     */
    public boolean isUniqueValueInTable(String value, int row, int column){
      int rowCount = getRowCount();
      int foundCount = 0;
      for(int x = 0; x < rowCount; x++){
        Vector v = (Vector)privateData.get(x);
        ValueDataModel vdm = (ValueDataModel)v.get(0);
        if(vdm != null){
          if(vdm.equalsValue(value) && row != x){
            foundCount++;
          }
        }
      }
      if(foundCount > 0){
        return(false);
      }
      return(true);
    }

    /**
     * Adds at the end without telling the adapters; resetContent relies on the combos reading rows
     * directly.
     */
    protected void appendRow(ValueDataModel vdm, StateDataModel sdm){
      Vector v = new Vector();
      v.add(vdm);
      v.add(sdm);
      privateData.add(v);
      fireTableRowsInserted(0,this.getRowCount());
    }

    /************************************
     *                                  *
     * Fill the vector with some values *
     *                                  *
     ************************************/
    private Vector createDefaultData(){

      // Create the container vector
      Vector outerVector = new Vector();

      // Create the vectors that represent the default data
      Vector innerVector1 = new Vector();
      // Sample rows: the first and last are built with the three-argument constructor, so they are
      // default rows but carry no sentinel flags, while TRUE and FALSE are editable values.
      innerVector1.add(new ValueDataModel("No Value", true, true));
      innerVector1.add(StateDataModel.STATE_ENABLED);

      Vector innerVector2 = new Vector();
      innerVector2.add(new ValueDataModel("TRUE", false, true));
      innerVector2.add(StateDataModel.STATE_ENABLED);

      Vector innerVector3 = new Vector();
      innerVector3.add(new ValueDataModel("FALSE", false, true));
      innerVector3.add(StateDataModel.STATE_DISABLED);

      Vector innerVector4 = new Vector();
      innerVector4.add(new ValueDataModel("All Other Values", true, false));
      innerVector4.add(StateDataModel.STATE_DISABLED);

      // Add them into the container
      outerVector.add(innerVector1);
      outerVector.add(innerVector2);
      outerVector.add(innerVector3);
      outerVector.add(innerVector4);

      // Return the data to be placed into the table
      return(outerVector);
    }
  }

  /**
   * JComboBox over a CustomComboBoxModel that exposes the model's none check to the view.
   */
  public class CustomComboBox extends JComboBox{

    public CustomComboBox(CustomComboBoxModel model){
      super(model);
    }

    /**
     * Casts the current model, so it relies on the model not being replaced with another type.
     */
    public boolean isNoneSelected(){
      CustomComboBoxModel model = (CustomComboBoxModel)this.getModel();
      return(model.isNoneSelected());
    }
  }
}
