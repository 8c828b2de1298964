/*
 * Edits one attribute-creation rule: a Sun directory attribute chosen from a combo, a list of
 * default values, and optional Active Directory and NT attributes mapped to it. resetContent
 * copies the inherited model into the widgets, and applyChanges validates the widgets and writes
 * them back, throwing ConfigurationViewException when no Sun attribute is chosen or when there are
 * neither default values nor a Windows mapping. Picking a Sun attribute fires a listener that
 * refills the default values and looks up Windows mappings through the shared GlobalsView, which
 * also decides whether each Windows combo is enabled. The noClobber flag is shared by
 * resetContent, that listener and the AD combo's mouse and popup listeners, and it stops the
 * listener from overwriting the AD choice.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.AttributeModelListCellRenderer;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.ValuesListEditor;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class SunCreationAttributesEditorView extends AttributeEditorView implements SuiConstants 
{
    /**
     * Dialog listener handed to both schema-loading buttons created in initComponents, so the
     * constructor must store it before calling that method.
     */
    private IswDialogListener listener = null;
    /**
     * Editor for the default values; it is filled from the chosen Sun attribute or from the model,
     * and applyChanges reads it back.
     */
    ValuesListEditor leValues = null;     
    JComboBox cbSunAttribute = null;
    JComboBox cbAdAttribute = null;
    JComboBox cbNtAttribute = null;

    JButton butSunSchemaLoadButton = null;
    JButton butAdSchemaLoadButton = null;
    /**
     * Shared source of the default Sun-to-Windows maps and of attribute lookups; when it is null
     * the Sun combo listener only logs an error and changes nothing.
     */
    GlobalsView globals = null;
    // a boolean that is set to true while the content is being reset in order to avoid action side-effects
    boolean noClobber = false;
    /**
     * Extra left inset for the values and mapping labels: 9 + 20 gives 29 pixels, against 9 for
     * the Sun label.
     */
    private static final int INDENT = 20;
   
    /**
     * The listener is assigned before initComponents runs because the schema buttons built there
     * receive it; all widgets exist once the constructor returns.
     */
    public SunCreationAttributesEditorView(ConsoleInfo consoleInfo,GlobalsView globalsView,IswDialogListener listener) {
        super(consoleInfo);
        this.listener = listener;
        setTitleText(PSWResourceSet.getString("cae","TITLE"));
        globals = globalsView;
        initComponents();
    }

    public String getHelpTopic() {
        return "cr_sun_attr_edit";
    }

    /**
     * Reads the three combos and the values editor into the model. A NONE choice in either Windows
     * combo is stored as GlobalsView.NO_SYNC. Example: a Sun attribute is chosen, AD and NT are
     * both NONE and the editor is empty; the model receives NO_SYNC twice and the empty values,
     * and then NO_ATTRIBUTES_OR_VALUES is thrown, so the model already holds these values when the
     * error reaches the caller.
     */
    protected void applyChanges() throws ConfigurationViewException {
        if (model!=null) {
            AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)cbSunAttribute.getSelectedItem();
            // The Sun check runs before any setter, so a missing Sun attribute leaves the model
            // untouched.
            if (GlobalsView.NO_SYNC.equals(sunAtt)) {
                throw new ConfigurationViewException(PSWResourceSet.getString("error","NO_SUN_ATTRIBUTE"));
            }
            model.setSunAttribute( (AttributeDescriptionModel) cbSunAttribute.getSelectedItem());
            Object o = cbAdAttribute.getSelectedItem();
            if (!FriendlyComboBoxModel.NONE.equals(o)) {
                model.setAdAttribute((AttributeDescriptionModel)o);
            } else {
                model.setAdAttribute(GlobalsView.NO_SYNC);
            }
            o = cbNtAttribute.getSelectedItem();
            if (!FriendlyComboBoxModel.NONE.equals(o)) {
                model.setNtAttribute((AttributeDescriptionModel)o);
            } else {
                model.setNtAttribute(GlobalsView.NO_SYNC);
            }
            model.setDefaultValues(leValues.getValues());
            // This test reads back the values just stored, so it can only run after every setter
            // above.
            if (model.getDefaultValues().length==0 &&
    			GlobalsView.NO_SYNC.equals(model.getNtAttribute()) &&
                GlobalsView.NO_SYNC.equals(model.getAdAttribute())) {
                throw new ConfigurationViewException(PSWResourceSet.getString("error","NO_ATTRIBUTES_OR_VALUES"));
            }
        } else {
            Debug.println("ERROR - null model");
        }
    }
    
    /**
     * Copies the model into the widgets with noClobber raised; the finally block puts back the
     * value the flag had on entry, even if a step throws.
     */
    public void resetContent() throws ConfigurationViewException {
        // reset the view from the model
        if (model!=null) {
            boolean oldNoClobber = noClobber;
            noClobber=true;
            try {
                AttributeDescriptionModel sunAtt = model.getSunAttribute();
                // Selecting the Sun item can fire the combo's action listener. With noClobber set,
                // that listener leaves the AD combo alone but still reloads the values and the NT
                // combo, and the steps below then overwrite both from the model.
                setSelectedItemAndPossibleAdd (cbSunAttribute,sunAtt);
                AttributeDescriptionModel adAtt = model.getAdAttribute();
                // When the model has no AD attribute, the first entry is selected instead.
                if (adAtt!=null && cbAdAttribute.getModel().getSize()>0) {
                    setSelectedItemAndPossibleAdd (cbAdAttribute,adAtt);
                } else {
                    cbAdAttribute.setSelectedIndex(0);
                }
                AttributeDescriptionModel ntAtt = model.getNtAttribute();
                if (ntAtt!=null && cbNtAttribute.getModel().getSize()>0) {
                    // As for the AD combo, an NT attribute missing from the list is added.
                    setSelectedItemAndPossibleAdd (cbNtAttribute,ntAtt);
                } else {
                    cbNtAttribute.setSelectedIndex(0);
                }
                // This runs after the combos are set, so the model's default values replace the
                // ones the Sun listener loaded from the attribute.
                leValues.setValues(model.getDefaultValues());
                // A Sun attribute that is already in the default AD map gets a disabled AD combo,
                // and the NT map governs the NT combo the same way.
                if (globals.isSunAttributeInAdDefaultMap(sunAtt)) {
                    setAdEnablement(false);
                } else {
                    setAdEnablement(true);
                }
                if (globals.isSunAttributeInNtDefaultMap(sunAtt)) {
                    setNtEnablement(false);
                } else {
                    setNtEnablement(true);
                }

                setEnablement();
            } finally {
                noClobber = oldNoClobber;
            }
        } else {
            Debug.println("ERROR - null model");
        }
    }
    
  	/**
  	 * Builds the widgets, wires their listeners and lays out a seven-row grid: the note, the Sun
  	 * row with its schema button, the values label, the values editor, the mapping label, the AD
  	 * row with its schema button and the NT row.
  	 */
  	protected void initComponents() {
        setLayout(new BorderLayout());

        JPanel topPanel = new JPanel(new GridBagLayout());
        InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("cae","NOTE"));
        taNote.setFont(PSWUtilities.deriveInlineHelpFont(this));
        taNote.setBackground(getBackground());
        taNote.setLabelFor(this);

        JLabel lblSunAttribute = 
            new JLabel(ImageFactory.getImage("DATA_SOURCE_DS_16"),JLabel.RIGHT);
        cbSunAttribute = new JComboBox();
        cbSunAttribute.setRenderer(new AttributeModelListCellRenderer());
        cbSunAttribute.setEditable(false);
        PSWUtilities.setLabelAndMnemonic(cbSunAttribute,lblSunAttribute,"cae","SUN",":");
        // Changing the Sun attribute resets the default values and re-derives the Windows
        // mappings; the AD mapping is left alone while noClobber is set.
        cbSunAttribute.requestFocus();
        // For each Sun selection, the AD combo tries the mapping known to globals first, then an
        // AD attribute looked up by the Sun attribute's name, then the first entry. The NT combo
        // tries only the mapping and then the first entry. Example: a Sun attribute with no AD
        // mapping but with a same-named AD attribute gets that AD attribute selected.
        cbSunAttribute.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
				if (globals!=null) {
					AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)cbSunAttribute.getSelectedItem();
                    if (sunAtt!=null) {
                        // Update the values
                        leValues.setValues(sunAtt.getValueArray());
                        // Update the comboboxes
                        if (model.isAdAttributeMutable() && !noClobber) {
                            AttributeDescriptionModel currentMapToAd = globals.getWindowsMappedAttribute(sunAtt,ActiveDirectoryGlobalsModel.class);    
                            Debug.println("current map sun="+sunAtt+" ad="+currentMapToAd);
                            if (currentMapToAd!=null) {
                                // Use the object we find in the list
                                setSelectedItemAndPossibleAdd(cbAdAttribute,currentMapToAd);
                            } else {
                                AttributeDescriptionModel winAtt = globals.getActiveDirectoryAttribute(sunAtt.getName());
                                if (winAtt!=null) {
                                    setSelectedItemButDontAdd(cbAdAttribute,winAtt);
                                } else {
                                    cbAdAttribute.setSelectedIndex(0);                                
                                }
                            }
                        }
                        // Unlike the AD combo, the NT combo is updated even while noClobber is
                        // set; only the model's mutability flag guards it.
                        if (model.isNtAttributeMutable()) {
                            AttributeDescriptionModel currentMapToNt = globals.getWindowsMappedAttribute(sunAtt,NTDirectoryGlobalsModel.class);    
                            Debug.println("current map sun="+sunAtt+" nt="+currentMapToNt);
                            if (currentMapToNt!=null) {
                                // Use the object we find in the list
                                setSelectedItemButDontAdd(cbNtAttribute,currentMapToNt);
                            } else {
                                cbNtAttribute.setSelectedIndex(0); 
                            }
                        }
                        // Fix the enablement
                        if (globals.isSunAttributeInAdDefaultMap(sunAtt)) {
                            setAdEnablement(false);
                        } else {
                            setAdEnablement(true);
                        }
                        if (globals.isSunAttributeInNtDefaultMap(sunAtt)) {
                            setNtEnablement(false);
                        } else {
                            setNtEnablement(true);
                        }
                        setEnablement();
                    }
				} else {
                    Debug.println("ERROR null globals");
                }
            }
        });
        JLabel lblUseValue = new JLabel(PSWResourceSet.getString("cae","DEFAULT_VALUE")+":");
        lblUseValue.setDisplayedMnemonic(KeyEvent.VK_V);
        JLabel lblUseMap = new JLabel(PSWResourceSet.getString("cae","MAPPING")+":");
        leValues = new ValuesListEditor();
        lblUseValue.setLabelFor(leValues);

        JLabel lblAdAttribute = 
            new JLabel(ImageFactory.getImage("DATA_SOURCE_AD_16"),JLabel.RIGHT);
        // Both Windows combos use FriendlyComboBoxModel, and applyChanges turns its NONE entry
        // into NO_SYNC.
        cbAdAttribute = new JComboBox(new FriendlyComboBoxModel(true));
        cbAdAttribute.setRenderer(new AttributeModelListCellRenderer());
        cbAdAttribute.setEditable(false);
        PSWUtilities.setLabelAndMnemonic(cbAdAttribute,lblAdAttribute,"cae","AD",":");
        // Pressing the AD combo or opening its popup raises noClobber, so later Sun selections
        // keep the user's AD choice; in this class, only resetContent's finally block assigns the
        // flag afterwards.
        cbAdAttribute.addMouseListener(new MouseAdapter(){
           public void mousePressed(MouseEvent e) {
                noClobber = true;
           }
        }); 
        cbAdAttribute.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {} 
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {} 
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                noClobber = true;
            }
        });
        JLabel lblNtAttribute = 
            new JLabel(ImageFactory.getImage("DATA_SOURCE_NT_16"),JLabel.RIGHT);
        cbNtAttribute = new JComboBox(new FriendlyComboBoxModel(true));
        cbNtAttribute.setRenderer(new AttributeModelListCellRenderer());
        cbNtAttribute.setEditable(false);
        PSWUtilities.setLabelAndMnemonic(cbNtAttribute,lblNtAttribute,"cae","NT",":");

        // Both buttons receive the stored listener and this view; the frame comes from
        // PSWUtilities.getFramework and is cast to JFrame.
        butSunSchemaLoadButton = PSWUtilities.createSunSchemaDialogButton((JFrame)PSWUtilities.getFramework(this),getConsoleInfo(),listener,this);        
        butAdSchemaLoadButton = PSWUtilities.createADSchemaDialogButton((JFrame)PSWUtilities.getFramework(this),getConsoleInfo(),listener,this);
        setEnablement();

        // y counts grid rows and advances only after the last cell of a row, so a label, its combo
        // and its button share one row.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        // Note
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        topPanel.add(PSWUtilities.setComponentIntoScrollPane(taNote),gbc);
        // Label
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(lblSunAttribute,gbc);
        // Combo 
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        topPanel.add(cbSunAttribute,gbc);
        // Button
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(butSunSchemaLoadButton,gbc);
        // Use value label
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        // Indented by INDENT relative to the Sun label so the values and mapping sections read as
        // nested under the Sun attribute.
        gbc.insets.left = (9+INDENT);
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(lblUseValue,gbc);
        // Use value 
        gbc = new GridBagConstraints();
        gbc.insets.top = 0;
        gbc.insets.left = 47;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        // The values editor and the NT combo are the only cells with vertical weight, so any extra
        // height goes to them.
        gbc.weighty = 1;
        gbc.weightx = 1;
        topPanel.add(leValues,gbc);
        // Use map label
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9+INDENT;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(lblUseMap,gbc);
        // AD 
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 47;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(lblAdAttribute,gbc);
        // AD Combo
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        topPanel.add(cbAdAttribute,gbc);
        // AD Button
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(butAdSchemaLoadButton,gbc);
        // NT
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 47;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(lblNtAttribute,gbc);
        // Combo 
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.weighty = 1;
        topPanel.add(cbNtAttribute,gbc);

        add(topPanel,BorderLayout.CENTER);
    }

    /**
     * Accessors for widgets built in initComponents, which the constructor calls, so they return
     * non-null after construction.
     */
    protected JComboBox getSunComboBox() {
        return cbSunAttribute;
    }

    protected JComboBox getAdComboBox() {
        return cbAdAttribute;
    }

    protected JComboBox getNtComboBox() {
        return cbNtAttribute;
    }

    protected JButton getSunSchemaLoadButton() {
        return butSunSchemaLoadButton;
    }

    protected JButton getAdSchemaLoadButton() {
        return butAdSchemaLoadButton;
    }

    /**
     * Wraps the single values editor in a one-element array.
     */
    protected Component [] getValuesComponents() {
        return new Component[]{leValues};
    }
}
