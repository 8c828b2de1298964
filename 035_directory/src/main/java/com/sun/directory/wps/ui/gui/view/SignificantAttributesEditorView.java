/*
 * Edits one significant-attribute mapping: a sun attribute combo box plus Active Directory and NT
 * combo boxes, read from an AttributeModel by resetContent and written back by applyChanges.
 * Picking a sun attribute asks the globals view for an existing Windows mapping and preselects it
 * in each mutable Windows box, remembering it in currentMapToAd or currentMapToNt. A user choice
 * in a Windows box that differs from that remembered mapping raises a yes/no dialog, and "no"
 * restores the mapping. The windowsComboBoxEventsEnabled flag is cleared around programmatic
 * selections so those dialogs only answer real user changes.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.UtilConsoleGlobals;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.AttributeModelListCellRenderer;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.IswDialogListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
    Edits a significant attribute.

    The user picks a sun attribute. If the matching Windows
    attributes are mutable, a mapping known to the globals view is
    suggested for Active Directory and NT; otherwise a same-named
    Active Directory attribute is proposed.

    Once the user has touched the Active Directory combo box, its
    selection is no longer overwritten by such suggestions.

    While the Windows combo boxes are set programmatically, their
    events are disabled so that the confirmation dialogs are not
    triggered.
*/
public class SignificantAttributesEditorView extends AttributeEditorView implements SuiConstants {

	private JPanel topPanel;
	private IswDialogListener listener;

	/**
	 * Package-visible so other views in this package can reach the boxes directly; the protected
	 * getters below return the same objects.
	 */
	JComboBox cbSunAttribute;
	JComboBox cbAdAttribute;
	JComboBox cbNtAttribute;

	JButton butSunSchemaLoadButton;
	JButton butAdSchemaLoadButton;

	GlobalsView globals;

	/**
	 * Mapping the globals view last suggested for the selected sun attribute; null when none was
	 * found, which turns off the AD and NT confirmation dialogs.
	 */
	private AttributeDescriptionModel currentMapToAd;
	private AttributeDescriptionModel currentMapToNt;
	/**
	 * Checked only by the AD and NT action listeners; every method that clears it sets it back to
	 * true when done.
	 */
	private boolean windowsComboBoxEventsEnabled = true;
	/**
	 * Set by a press on, or the popup of, the AD box; no method here clears it, so after the first
	 * touch sun changes never rewrite the AD selection again.
	 */
	private boolean noClobber = false;

	public void setSize(Dimension d) {
		super.setSize(d);
	}

	/**
	 * Console info is taken from globals before initComponents runs, because the schema buttons
	 * are built there from getConsoleInfo().
	 */
	public SignificantAttributesEditorView(ConsoleInfo info, GlobalsView globals, IswDialogListener l) {
		super(info);
		topPanel = new JPanel(new GridBagLayout());
		listener = null;
		cbSunAttribute = null;
		cbAdAttribute = null;
		cbNtAttribute = null;

		butSunSchemaLoadButton = null;
		butAdSchemaLoadButton = null;
		this.globals = null;
		windowsComboBoxEventsEnabled = true;
		noClobber = false;

		setTitleText(PSWResourceSet.getString("sae","TITLE"));
		this.globals = globals;
		if (null != this.globals)
			setConsoleInfo(this.globals.getConsoleInfo());
		this.listener = l;
		initComponents();
	}


	/**
	 * Help topic key for this editor.
	 */
	public String getHelpTopic() {
		return "signif";
	}


	/**
	 * The superclass stores the model; any selections made while doing so run with the Windows
	 * confirmation dialogs switched off.
	 */
	public void setDataModel(AttributeModel m) {
		/* disable all our windows combo box events */
		windowsComboBoxEventsEnabled = false;
		super.setDataModel(m);
		/* allow future windows combo box events to go through */
		windowsComboBoxEventsEnabled = true;
	}

	/**
	 * Writes the boxes into the model in the order sun, AD, NT, then checks; a NONE in a Windows
	 * box is stored as GlobalsView.NO_SYNC. The model is already updated when an exception is
	 * thrown.
	 */
	protected void applyChanges() throws ConfigurationViewException {
		if (null != super.model) {
			Object o;

			/* get sun attributes. There should always be one here. */
			o = cbSunAttribute.getSelectedItem();
			// A sun attribute is mandatory: NONE or NO_SYNC aborts before anything is written.
			if (FriendlyComboBoxModel.NONE.equals(o) || AttributeModel.NO_SYNC.equals(o)) {
				throw new ConfigurationViewException(PSWResourceSet.getString("error","NO_SUN_ATTRIBUTE" ));
			}
			model.setSunAttribute((AttributeDescriptionModel)o);
			/* possible ad attribute */
			o = cbAdAttribute.getSelectedItem();
			if (!FriendlyComboBoxModel.NONE.equals(o)) {
				super.model.setAdAttribute((AttributeDescriptionModel)o);
			} else {
				super.model.setAdAttribute(GlobalsView.NO_SYNC);
			}
			/* possible nt attribute */
			o = cbNtAttribute.getSelectedItem();
			if (!FriendlyComboBoxModel.NONE.equals(o)) {
				super.model.setNtAttribute((AttributeDescriptionModel)o);
			} else {
				super.model.setNtAttribute(GlobalsView.NO_SYNC);
			}

			/* at least one Windows attribute has to be mapped */
			if ( (super.model.getNtAttribute() == GlobalsView.NO_SYNC) && (super.model.getAdAttribute() == GlobalsView.NO_SYNC)) {
				// Example: sun attribute chosen, both Windows boxes on NONE, so both become
				// NO_SYNC and the error names the sun attribute.
				throw new ConfigurationViewException(PSWResourceSet.getString("error","NO_AD_NOR_NT_ATT", model.getSunAttribute().getName()));
			}

			/* got to get sun attribute */
			if (super.model.getSunAttribute() == GlobalsView.NO_SYNC) {
				throw new ConfigurationViewException(PSWResourceSet.getString("error","NO_SUN_ATTRIBUTE"));
			}

		} else {
			// With no model nothing is validated and no exception reaches the caller.
			Debug.println("ERROR - null model");
		}
	}

	/**
		Resets the combo boxes to the values of the model. Windows
		combo box events are disabled while the values are written.
	*/
	public void resetContent() throws ConfigurationViewException {
		// Sun is set first so that any guesses its action listener makes in the Windows boxes are
		// then overwritten by the model's NT and AD values. A null model value selects the first
		// entry.
		if (null != super.model) {
			AttributeDescriptionModel ad;
			/* temporarily disable windows events */
			windowsComboBoxEventsEnabled = false;

			/* put in the values */
			ad = super.model.getSunAttribute();
			if (null != ad) {
				setSelectedItemAndPossibleAdd(cbSunAttribute, ad);
			} else {
				cbSunAttribute.setSelectedIndex(0);
			}

			ad = super.model.getNtAttribute();
			if (null != ad) {
				setSelectedItemAndPossibleAdd(cbNtAttribute, ad);
			} else {
				cbNtAttribute.setSelectedIndex(0);
			}

			ad = super.model.getAdAttribute();
			if (null != ad) {
				setSelectedItemAndPossibleAdd(cbAdAttribute, ad);
			} else {
				cbAdAttribute.setSelectedIndex(0);
			}

			// The flag is restored here, so Windows combo box events are enabled again
			// after a reset.
			windowsComboBoxEventsEnabled = true;
			// Runs after the flag is back on, once all three boxes hold the model's values.
			setEnablement();

		} else {
			Debug.println("ERROR - null model");
		}
	}


	/**
	 * Builds the three combo boxes and their listeners, then lays out the panel.
	 */
	protected void initComponents() {

	  	JLabel taNote;
		JLabel taSynthetic;

	  	JLabel lblSunAttribute;
		JLabel lblUseMap;
	  	JLabel lblAdAttribute;
		JLabel lblNtAttribute;
	  	int y;

	  	GridBagConstraints gbc;
		setLayout ( new BorderLayout() );

		taNote = new JLabel(PSWResourceSet.getString( "sae", "NOTE" ) );


		taSynthetic = new JLabel(PSWResourceSet.getString( "atts", "SYNTHETIC_NOTE" ) );

		lblSunAttribute = new JLabel(ImageFactory.getImage("DATA_SOURCE_DS_16"), JLabel.RIGHT);
		// Uses a plain model, unlike the Windows boxes, which get a FriendlyComboBoxModel(true).
		cbSunAttribute = new JComboBox();
		PSWUtilities.setLabelAndMnemonic(cbSunAttribute, lblSunAttribute, "sae", "SUN", ":");
		cbSunAttribute.setEditable(false);
		cbSunAttribute.setRenderer(new AttributeModelListCellRenderer());
		lblSunAttribute.setLabelFor(cbSunAttribute);
		// Runs on every sun selection, including programmatic ones; it does not clear the Windows
		// event flag, but the AD and NT listeners stay quiet because the box then holds the
		// just-stored currentMapTo value, or that value is null.
		cbSunAttribute.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e)
				{
					AttributeDescriptionModel winAtt;
					AttributeDescriptionModel sunAtt;
					if (null != globals && null != model) {
						sunAtt = (AttributeDescriptionModel)cbSunAttribute.getSelectedItem();
						/* try to 'guess' a windows mappings. */
						if ( (model.isAdAttributeMutable()) && (!noClobber)){
							// An existing mapping wins and is added to the list if missing;
							// otherwise a same-named AD attribute is selected only if already
							// listed, else the first entry. With no sun selection the AD box is
							// left as it is.
							currentMapToAd = globals.getWindowsMappedAttribute( sunAtt, ActiveDirectoryGlobalsModel.class);
							if (null != currentMapToAd) {
								setSelectedItemAndPossibleAdd(cbAdAttribute, currentMapToAd);
							} else {
								if (null != sunAtt) {
									winAtt = globals.getActiveDirectoryAttribute( sunAtt.getName() );
									if (null != winAtt) {
										setSelectedItemButDontAdd(cbAdAttribute, winAtt);
									} else {
										cbAdAttribute.setSelectedIndex(0);
									}
								}
							}
						}
						// Unlike AD this ignores noClobber, and without a mapping the NT box keeps
						// its current selection.
						if (model.isNtAttributeMutable()) {
							currentMapToNt = globals.getWindowsMappedAttribute( sunAtt, NTDirectoryGlobalsModel.class);
							if (null != currentMapToNt) {
								setSelectedItemAndPossibleAdd(cbNtAttribute, currentMapToNt);
							}
						}
					}
					// Runs even when globals or the model is null.
					setEnablement();
				}
			});
		lblSunAttribute.setLabelFor(cbSunAttribute);

		lblUseMap = new JLabel(PSWResourceSet.getString("sae", "MAPPING")+":");

		lblAdAttribute = new JLabel(PSWResourceSet.getString("sae", "AD")+":", ImageFactory.getImage("DATA_SOURCE_AD_16"), JLabel.RIGHT);
		cbAdAttribute = new JComboBox( new FriendlyComboBoxModel(true) );
		PSWUtilities.setLabelAndMnemonic(cbAdAttribute, lblAdAttribute, "sae", "AD", ":");
		cbAdAttribute.setEditable(false);
		cbAdAttribute.setRenderer(new AttributeModelListCellRenderer());

		lblAdAttribute.setLabelFor(cbAdAttribute);
		// Pressing the box counts as a user choice even if the selection is then left unchanged.
		cbAdAttribute.addMouseListener(
			new MouseAdapter() {
				public void mousePressed( MouseEvent e)
				{
					noClobber = true;
				}
			});
		/* opening the popup also marks the selection as chosen by the user */
		cbAdAttribute.addPopupMenuListener(
			new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e){}
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e){
					noClobber = true;
				}
			});
		// Example: suggestion "x" stored in currentMapToAd, user picks "y"; the dialog names the
		// sun attribute and "x", and answering no puts "x" back.
		cbAdAttribute.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e)
				{
					if (windowsComboBoxEventsEnabled) {
						Object o = cbAdAttribute.getSelectedItem();
						AttributeDescriptionModel cbSelectedAdAtt;
						int chosenOption;
						if (!FriendlyComboBoxModel.NONE.equals(o)) {
							cbSelectedAdAtt = (AttributeDescriptionModel)o;
							if ((null != currentMapToAd) && (!currentMapToAd.equals(cbSelectedAdAtt))) {
								String st = currentMapToAd.getName();
								String sunAtt = ((AttributeDescriptionModel)cbSunAttribute.getSelectedItem()).getName();
								chosenOption = JOptionPane.showConfirmDialog(UtilConsoleGlobals.getActivatedFrame(), PSWResourceSet.getString("atts","ALREADY_MAPPED", new String[] {sunAtt, st}), PSWResourceSet.getString( "atts", "TITLE"), JOptionPane.YES_NO_OPTION);
								if (JOptionPane.YES_OPTION != chosenOption) {
									// Cleared while reverting so the reverted selection does not
									// raise the dialog again.
									windowsComboBoxEventsEnabled = false;
									setSelectedItemAndPossibleAdd(cbAdAttribute, currentMapToAd);
									windowsComboBoxEventsEnabled = true;
								}
							}
						}
					}
				}
			});

		lblNtAttribute = new JLabel(PSWResourceSet.getString("sae", "NT")+":", ImageFactory.getImage("DATA_SOURCE_NT_16"), JLabel.RIGHT);
		cbNtAttribute = new JComboBox( new FriendlyComboBoxModel(true) );
		PSWUtilities.setLabelAndMnemonic(cbNtAttribute, lblNtAttribute, "sae", "NT", ":");
		cbNtAttribute.setEditable(false);
		cbNtAttribute.setRenderer(new AttributeModelListCellRenderer());
		lblNtAttribute.setLabelFor(cbNtAttribute);

		// Same confirmation as the AD box, comparing against currentMapToNt.
		cbNtAttribute.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e)
				{
					if (windowsComboBoxEventsEnabled) {
						Object o = cbNtAttribute.getSelectedItem();
						AttributeDescriptionModel cbSelectedNtAtt;
						String ntAtt;
						int chosenOption;
						if (!FriendlyComboBoxModel.NONE.equals(o)) {
							cbSelectedNtAtt = (AttributeDescriptionModel)o;
							if ((null != currentMapToNt) && (!currentMapToNt.equals(cbSelectedNtAtt))) {
								ntAtt = currentMapToNt.getName();
								String sunAtt = ((AttributeDescriptionModel)cbSunAttribute.getSelectedItem()).getName();
								chosenOption = JOptionPane.showConfirmDialog(UtilConsoleGlobals.getActivatedFrame(), PSWResourceSet.getString("atts","ALREADY_MAPPED", new String[] {sunAtt, ntAtt}), PSWResourceSet.getString( "atts", "TITLE"), JOptionPane.YES_NO_OPTION);
								if (JOptionPane.YES_OPTION != chosenOption) {
									// Cleared so the revert does not re-enter this listener's
									// dialog.
									windowsComboBoxEventsEnabled = false;
									cbNtAttribute.setSelectedItem(currentMapToNt);
									windowsComboBoxEventsEnabled = true;
								}
							}
						}
					}
				}
			});

		// Both schema buttons receive the dialog listener and this view.
		butSunSchemaLoadButton = PSWUtilities.createSunSchemaDialogButton((JFrame)PSWUtilities.getFramework(this), getConsoleInfo(), this.listener, this);
		butAdSchemaLoadButton = PSWUtilities.createADSchemaDialogButton((JFrame)PSWUtilities.getFramework(this), getConsoleInfo(), this.listener, this);

		/* now do the layout */
		setEnablement();
		// Grid row counter: note, sun row, mapping heading, AD row, NT row, synthetic note.
		y=0;
		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 9;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.BOTH;
		topPanel.add( taNote, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 0;
		gbc.insets.right = 9;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.NONE;
		topPanel.add( lblSunAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 0;
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.weightx = 1;
		topPanel.add( cbSunAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 9;
		gbc.gridx = 2;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.NONE;
		topPanel.add( butSunSchemaLoadButton, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 0;
		gbc.insets.right = 9;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		topPanel.add( lblUseMap, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		// Three 9-pixel steps indent the AD and NT labels under the mapping heading.
		gbc.insets.left = 9 + 9 + 9;
		gbc.insets.bottom = 0;
		gbc.insets.right = 9;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.NONE;
		topPanel.add( lblAdAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		topPanel.add( cbAdAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 9;
		gbc.gridx = 2;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.NONE;
		topPanel.add( butAdSchemaLoadButton, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9 + 9 + 9;
		gbc.insets.bottom = 0;
		gbc.insets.right = 9;
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.NONE;
		topPanel.add( lblNtAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 0;
		gbc.gridx = 1;
		gbc.gridy = y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		topPanel.add( cbNtAttribute, gbc );

		gbc = new GridBagConstraints();
		gbc.insets.top = 9;
		gbc.insets.left = 9;
		gbc.insets.bottom = 9;
		gbc.insets.right = 9;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = y++;
		// The last row takes all spare vertical space, keeping the rows above at the top.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = gbc.BOTH;
		topPanel.add( taSynthetic, gbc );

		add(topPanel, BorderLayout.CENTER);
	}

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

	protected Component[] getValuesComponents() {
		return null;
	}

}
