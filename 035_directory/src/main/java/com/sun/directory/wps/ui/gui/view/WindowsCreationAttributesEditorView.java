/*
 * Builds and runs a Swing panel that edits one creation attribute entry for AD or NT
 * synchronization: a Windows attribute, an optional Sun attribute mapped to it, and a list of
 * default values. setDataModel binds an AttributeModel, fills both comboboxes and loads them
 * through resetContent; applyChanges writes the selections back and rejects entries that name no
 * Windows attribute or have neither a Sun mapping nor a default value. Picking a Windows attribute
 * refills the default values and proposes a Sun attribute through the globals view, but only while
 * noClobber is false. resetContent sets that switch for a short time, and touching the Sun
 * combobox sets it for good. The flavor, fixed at construction, picks labels, icons, the globals
 * model class used for lookups and whether the AD schema button is laid out.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.AttributeModelListCellRenderer;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.ValuesListEditor;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Editor view for the creation attributes of both
 * AD and NT.  The creation attributes is a list of
 * attributes and default values.
 */
public class WindowsCreationAttributesEditorView extends AttributeEditorView implements SuiConstants {    

    /**
     * Flavor codes for the constructor. Most branches compare only with AD_FLAVOR, so any other
     * value takes the NT path; getNtComboBox and the default-map check in the Windows listener
     * test NT_FLAVOR explicitly.
     */
    public static final int AD_FLAVOR = 1;
    public static final int NT_FLAVOR = 2;
    
    /**
     * Extra left inset, in pixels, for the default-value and mapping sections: their labels sit at
     * 9*2+20 = 38 and their contents at 9*3+20 = 47.
     */
    private static final int INDENT = 20;

    // Listener passed to the schema dialog buttons
    private IswDialogListener listener = null;

    // Value list editor.
    ValuesListEditor leValues = null;

    // Comboboxes for attributes.
    JComboBox cbSunAttribute = null;
    /**
     * Holds AD or NT attributes depending on flavor; its action listener drives the automatic
     * filling of the values and of the Sun selection.
     */
    JComboBox cbWinAttribute = null;

    // Schema load buttons
    JButton butSunSchemaLoadButton = null;
    /**
     * Created for both flavors but added to the layout only for AD_FLAVOR.
     */
    JButton butAdSchemaLoadButton = null;

    // AD or NT
    int flavor = AD_FLAVOR;

    // ref to the globals view
    GlobalsView globals = null;

    // crude switch for turning off clobbering
    boolean noClobber = false;


    /**
     * Creates the editor view.
     *
     * @param info The current Console Info object
     * @param flavor AD_FLAVOR or NT_FLAVOR
     * @param globals The globals view
     * @param listener The listener passed to the schema dialog buttons
     */
    public WindowsCreationAttributesEditorView(ConsoleInfo info, 
        int flavor, GlobalsView globals, IswDialogListener listener) {

        super(info);

        // listener and flavor are assigned before initComponents because it hands listener to both
        // schema buttons and reads flavor to choose labels, icons and the grid rows.
        this.listener = listener;
        setTitleText(
            PSWResourceSet.getString("cae", 
                                     "TITLE")
        );

        this.flavor = flavor;
        // May be null, in which case the Windows combobox listener does nothing at all.
        this.globals = globals;

        initComponents();
    }

        
    /**
     * Set the model backing this view.
     * 
     * @param model The attribute data model to be backing changes
     *              made in this view.
     */
    public void setDataModel(AttributeModel model) {
        super.model = model;
        setNtEnablement(model.isNtAttributeMutable());
        setAdEnablement(model.isAdAttributeMutable());
        setSunEnablement(model.isSunAttributeMutable());

        // The single Windows combobox is passed in the AD position for AD_FLAVOR and in the NT
        // position otherwise, with null in the other slot, so only the matching attribute list is
        // loaded into it.
        if (flavor == AD_FLAVOR) {
            populateAttributes(cbSunAttribute, cbWinAttribute, null);
        } else {
            populateAttributes(cbSunAttribute, null, cbWinAttribute);
        }

        try {
            // Loading errors are logged, not rethrown, so setDataModel itself never fails on them
            // and setEnablement still runs.
            resetContent();
        } catch (ConfigurationViewException e) {
            PSWDebug.logUnexpectedException(e, this.getClass());
        }

        setEnablement();
    }
        
    /**
     * Returns help topic for this UI.
     */
    public String getHelpTopic() {
        return "cr_win_attr_edit";
    }


    /**
     * Writes the selections of this view back into the model.
     */
    protected void applyChanges() throws ConfigurationViewException {
        // With no model, only a debug line is printed; nothing is written and nothing is thrown.
        if (model != null) {

            Object o = cbSunAttribute.getSelectedItem();
            // The Sun combobox's NONE choice is stored as GlobalsView.NO_SYNC, meaning the Windows
            // attribute is not mapped to any Sun attribute.
            if (!FriendlyComboBoxModel.NONE.equals(o)) {
                model.setSunAttribute((AttributeDescriptionModel)o);
            } else {
                model.setSunAttribute(GlobalsView.NO_SYNC);
            }

            AttributeDescriptionModel winAtt = 
                                    (AttributeDescriptionModel)cbWinAttribute.getSelectedItem();
            // The Sun attribute has already been written to the model when this check throws, so a
            // rejected entry still leaves that change in place.
            if (GlobalsView.NO_SYNC.equals(winAtt)) {
                throw new ConfigurationViewException(
                    PSWResourceSet.getString("error", 
                                             "NO_WIN_ATTRIBUTE"));
            }

            // The one Windows combobox is written to the AD or NT side according to flavor; the
            // other side of the model is left as it was.
            if (flavor == AD_FLAVOR) {
                model.setAdAttribute((AttributeDescriptionModel)cbWinAttribute.getSelectedItem());
            } else {
                model.setNtAttribute((AttributeDescriptionModel)cbWinAttribute.getSelectedItem());
            }

            model.setDefaultValues(leValues.getValues());

            // An entry needs a Sun mapping or at least one default value. Example: Sun combobox on
            // NONE and an empty value list gives NO_SYNC with length 0, so NO_ATTRIBUTES_OR_VALUES
            // is thrown after the model has already been updated.
            if (model.getDefaultValues().length == 0 &&
                GlobalsView.NO_SYNC.equals(model.getSunAttribute())) {
                throw new ConfigurationViewException(
                    PSWResourceSet.getString("error", 
                                             "NO_ATTRIBUTES_OR_VALUES"));
            }

        } else {
            Debug.println("ERROR - null model");
        }
    }


    /**
     * Reloads the controls of this view from the model.
     *
     * @exception ConfigurationViewException declared for subclasses
     *      and callers of the parent class.
     */
    public void resetContent() throws ConfigurationViewException {
        if (model != null) {

            // noClobber is forced true so that the selection changes made here do not make the
            // Windows listener overwrite the default values or the Sun choice; the finally block
            // puts back the earlier value even if loading throws.
            boolean oldNoClobber = noClobber;
            noClobber = true;

            try {
                // Sun Synchronized
                AttributeDescriptionModel sunAtt = model.getSunAttribute();
                // The model's Sun attribute is selected only when there is one and the combobox
                // has entries; otherwise the first entry is chosen.
                if (sunAtt != null && cbSunAttribute.getModel().getSize() > 0) {
                    setSelectedItemAndPossibleAdd(cbSunAttribute, sunAtt);
                } else {
                    cbSunAttribute.setSelectedIndex(0);
                }

                AttributeDescriptionModel att = null;

                if (flavor == AD_FLAVOR) {
                    att = model.getAdAttribute();
                } else {
                    att = model.getNtAttribute();
                }

                // With no attribute in the model, the first entry is chosen only if the list is
                // non-empty, so an empty Windows list is left with no selection.
                if (att != null) {
                    setSelectedItemAndPossibleAdd(cbWinAttribute, att);
                } else {
                    if (cbWinAttribute.getModel().getSize() > 0) {                    
                        cbWinAttribute.setSelectedIndex(0);
                    }
                }
                
                // Values
                leValues.setValues(model.getDefaultValues());
                // Runs after the selections and values are loaded so enablement reflects the new
                // content.
                setEnablement();
            
            } finally {
                noClobber = oldNoClobber;
            }

        } else {
            Debug.println("ERROR - null model");
        }
    }
    

    /**
     * This method initializes this panel.
     */
    protected void initComponents() {

        // One GridBag grid of three columns: labels in column 0, comboboxes in column 1 taking the
        // horizontal slack, schema buttons in column 2.
        setLayout(new GridBagLayout());


        /** WIN ATTRIBUTE NOTE **/
        final InlineHelp taNote = 
         new InlineHelp(PSWResourceSet.getString("cae", 
                                                 "WIN_NOTE"));

        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this); // Hack - since being used as descriptive, not labeling.


        /** WIN ATTRIBUTE COMBOBOX **/
        cbWinAttribute = new JComboBox();
        cbWinAttribute.setRenderer( new AttributeModelListCellRenderer());
        cbWinAttribute.setEditable( false );
        cbWinAttribute.requestFocus();
        cbWinAttribute.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                
                // Auto-fill happens only for Windows selections made while noClobber is false,
                // that is outside resetContent and before the user has touched the Sun combobox.
                if (globals != null && noClobber == false) {

                    AttributeDescriptionModel winAtt = 
                        (AttributeDescriptionModel)cbWinAttribute.getSelectedItem();
                    if (winAtt != null) {
                        // The chosen attribute's own values replace whatever is in the editor, so
                        // switching the Windows attribute discards defaults typed for the earlier
                        // one.
                        leValues.setValues(winAtt.getValueArray());

                        AttributeDescriptionModel currentMap = null;

                        // The existing-mapping lookup is scoped by the globals model class that
                        // matches the flavor.
                        if (flavor == AD_FLAVOR) {
                            currentMap = 
                                globals.getSunMappedAttribute(winAtt, ActiveDirectoryGlobalsModel.class);
                            Debug.println(
                                "current map adAtt=" + winAtt + " sunAtt" +
                                currentMap
                            );
                        } else {
                            currentMap = 
                                globals.getSunMappedAttribute(winAtt, NTDirectoryGlobalsModel.class);
                            Debug.println(
                                "current map ntAtt=" + winAtt + " sunAtt" +
                                currentMap
                            );
                        }

                        // Set default Sun synchronized attribute for chosen Win attribute
                        if (currentMap != null) {
                            // An existing Sun mapping wins over the name-based lookup below; it
                            // goes through setSelectedItemAndPossibleAdd, while the name match
                            // uses setSelectedItemButDontAdd.
                            setSelectedItemAndPossibleAdd(cbSunAttribute, currentMap);
                        } else {
                            
                            // Fallback: the Sun attribute with the same name in the object class
                            // currently selected in the globals view, or the first entry when
                            // there is none.
                            AttributeDescriptionModel sunAtt = 
                                globals.getSunAttributeOfCurrentlySelectedObjectClass(winAtt.getName());
                            if (sunAtt != null) {
                                setSelectedItemButDontAdd(cbSunAttribute, sunAtt);
                            } else {
                                cbSunAttribute.setSelectedIndex(0);
                            }

                            // Adjust enablement for attributes found in the
                            // AD or NT default map
                            if (flavor == AD_FLAVOR && 
                                globals.isSunAttributeInAdDefaultMap(sunAtt)) {
                                 // When the proposed Sun attribute is in the AD default map, AD
                                 // enablement is switched off.
                                 setAdEnablement(false);
                            } else  if (flavor == NT_FLAVOR && 
                                globals.isSunAttributeInNtDefaultMap(sunAtt)) {
                                 // In the NT branch this calls setNtEnablement, not
                                 // setAdEnablement.
                                 setNtEnablement(false);
                            }
                        }

                        // Re-run so any enablement flag changed above takes effect at once.
                        setEnablement();
                    }
                }
            }
        });

        // Windows attribute label
        JLabel lblWinAttribute=null;
        // Flavor picks the icon and the resource key for the Windows label and its mnemonic.
        if (flavor == AD_FLAVOR) {
            lblWinAttribute = new JLabel(ImageFactory.getImage("DATA_SOURCE_AD_16"), SwingConstants.RIGHT);       
            PSWUtilities.setLabelAndMnemonic(cbWinAttribute, lblWinAttribute, "cae", "AD", ":");
        } else {
            lblWinAttribute = new JLabel(ImageFactory.getImage("DATA_SOURCE_NT_16"), SwingConstants.RIGHT);        
            PSWUtilities.setLabelAndMnemonic(cbWinAttribute, lblWinAttribute, "cae", "NT", ":");
        }
        lblWinAttribute.setLabelFor(cbWinAttribute);


        /** SUN ATTRIBUTE COMBOBOX **/
        JLabel lblSunAttribute = new JLabel(ImageFactory.getImage("DATA_SOURCE_DS_16"), SwingConstants.RIGHT);
        // Unlike the Windows combobox, this one uses FriendlyComboBoxModel, whose NONE item
        // applyChanges turns into NO_SYNC.
        cbSunAttribute = new JComboBox(new FriendlyComboBoxModel(true));
        cbSunAttribute.setRenderer( new AttributeModelListCellRenderer());
        cbSunAttribute.setEditable( false );
        PSWUtilities.setLabelAndMnemonic(cbSunAttribute, lblSunAttribute, "cae", "SUN", ":");

        // Turn off clobbering while the user picks from the
        // menu by direct user action
        cbSunAttribute.addMouseListener(new MouseAdapter () {
            // Pressing the combobox or opening its popup sets noClobber, and neither listener
            // clears it, while resetContent restores the value instead of resetting it. After the
            // user touches the Sun combobox, later Windows selections no longer change the Sun
            // choice or the default values.
            public void mousePressed(MouseEvent e) {
                noClobber = true;
            }
        });
        cbSunAttribute.addPopupMenuListener( new PopupMenuListener(){
            public void popupMenuCanceled(PopupMenuEvent e){
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Covers popups opened without a mouse press, such as from the keyboard.
                noClobber = true;
            }
        });



        // Use Value
        JLabel lblUseValue = 
            new JLabel(PSWResourceSet.getString("cae", 
                                                "DEFAULT_VALUE") + 
                ":");

        // Use Map
        JLabel lblUseMap =
            new JLabel(PSWResourceSet.getString( "cae", 
                                                 "MAPPING") + 
                ":");

        // default
        leValues = new ValuesListEditor();        
        lblUseValue.setLabelFor(leValues);


        /** SUN SCHEMA BUTTON **/
        butSunSchemaLoadButton = 
            PSWUtilities.createSunSchemaDialogButton((JFrame)PSWUtilities.getFramework(this),
                                                     getConsoleInfo(),
                                                     listener,
                                                     this);


        /** AD SCHEMA BUTTON **/
        butAdSchemaLoadButton = 
            PSWUtilities.createADSchemaDialogButton((JFrame)PSWUtilities.getFramework(this),
                                                    getConsoleInfo(),
                                                    listener,
                                                    this);


        /** Button Enablement **/
        setEnablement();



        /** LAYOUT **/
        int y=0;
        java.awt.GridBagConstraints gbc;


        // Windows Attribute Note
        gbc = new java.awt.GridBagConstraints();
        // Row 0: the inline note spans all columns and fills both ways.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        add(PSWUtilities.setComponentIntoScrollPane(taNote), gbc);


        /** WINDOWS ATTRIBUTE MAPPING **/

        // Label
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        add(lblWinAttribute, gbc);

        // Combo Box
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        // Worked rows: the note takes y=0 and the Windows row y=1. For AD the button takes y=1 and
        // moves y to 2; for NT this increment moves it to 2. Either way the value label lands on
        // row 2, the editor on 3, the mapping label on 4 and the Sun row on 5.
        if (flavor != AD_FLAVOR) {
            // Without the AD schema button the row ends here
            y++;
        }
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(cbWinAttribute, gbc);


        // Windows Attribute Schema Button
        if (flavor == AD_FLAVOR) {

            gbc = new java.awt.GridBagConstraints();
            gbc.insets.top = 9;
            gbc.insets.left = 9;
            gbc.insets.bottom = 9;
            gbc.insets.right = 9;
            gbc.gridx = 2;
            gbc.gridy = y++;
            gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gbc.fill = java.awt.GridBagConstraints.NONE;
            add(butAdSchemaLoadButton, gbc);
        }


        /** USE VALUE **/

        // Label
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9*2+INDENT;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(lblUseValue, gbc);



        // Value editor area
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 9*3+INDENT;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        // The editor grows with the panel's height; the Sun combobox also has weighty 1.0, so
        // extra height is shared between the two rows.
        gbc.weighty = 1.0;

        add(leValues, gbc);



        /** USE MAP **/

        // Label
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9*2+INDENT;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(lblUseMap, gbc);

        // Sun Attribute Label
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9*3+INDENT;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        // The Sun label, combobox and button share one row; y advances only after the button is
        // placed.
        gbc.gridy = y;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        add(lblSunAttribute, gbc);


        // Sun Attribute Combo Box
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weighty = 1.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(cbSunAttribute, gbc);


        // Sun Attribute Schema Button
        gbc = new java.awt.GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        add(butSunSchemaLoadButton, gbc);
    }


    /**
     * Protected accessors that return this view's controls.
     */
    protected JComboBox getSunComboBox() {
        return cbSunAttribute;
    }

    /**
     * Returns the Windows combobox only for AD_FLAVOR, and null otherwise.
     */
    protected JComboBox getAdComboBox() {
        JComboBox cb = null;
        if (flavor == AD_FLAVOR) {
            cb = cbWinAttribute;
        }
        return cb;
    }

    /**
     * Returns the Windows combobox only for NT_FLAVOR, and null otherwise.
     */
    protected JComboBox getNtComboBox() {
        JComboBox cb = null;
        if (flavor == NT_FLAVOR) {
            cb = cbWinAttribute;
        }
        return cb;
    }

    protected JButton getSunSchemaLoadButton() {
        return butSunSchemaLoadButton;
    }

    protected JButton getAdSchemaLoadButton() {
        return butAdSchemaLoadButton;
    }

    /**
     * The value editor is the only values component, returned in a new array on each call.
     */
    protected Component[] getValuesComponents() {
        return new Component[] { leValues };
    }

}
