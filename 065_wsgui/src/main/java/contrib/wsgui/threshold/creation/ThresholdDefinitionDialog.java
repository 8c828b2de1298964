/*
 * A dialog that collects a threshold value, a direction and an offset for one performance
 * attribute, builds a ThresholdDefinition from them through the shared ThresholdConsole.proxy, and
 * hands it to the AttributeDialog that opened it. The constructor stores the attribute descriptor,
 * the opening dialog and the list index, then builds the widgets. Pressing Ok parses both text
 * fields according to the descriptor's type code; on success the definition goes to
 * addThresholdDefinition and the dialog is disposed, and on bad input an error box appears and the
 * dialog stays open. Cancel and the window close button both call unselectItem with the stored
 * index before disposing.
 */
package contrib.wsgui.threshold.creation;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

import contrib.wsgui.threshold.ThresholdConsole;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * This is the dialog to specify the parameters used to build a threshold
 * definition.
 */
public class ThresholdDefinitionDialog extends javax.swing.JDialog {

	// Private attributes used to create the threshold definition
	private PerformanceAttributeDescriptor pad = null;
	// The dialog that created this one.
	private AttributeDialog attributeDialog = null;
	// The selected index called for the user
	private int				selectedIndex = -1;
	
	/** Creates new form ThresholdDefinitionDialog */
	public ThresholdDefinitionDialog(	Dialog 						parent, 
										boolean 					modal,
										AttributeDialog 			attributeDialog,
										PerformanceAttributeDescriptor 	pad,
										String						attributeName,
										int							selectedIndex) {
		// When modal is true, the caller's setVisible(true) blocks until one of the handlers calls
		// dispose.
		super(parent, modal);
		
		// The descriptor is read only when Ok is pressed, where its type code decides how both
		// text fields are parsed.
		this.pad = pad;
		this.attributeDialog = attributeDialog;
		// This index is used only by the cancel path, which passes it back to unselectItem.
		this.selectedIndex = selectedIndex;
		
		// This must come before the border title is set below, because valuePanel and its
		// TitledBorder are created inside initComponents.
		initComponents();
		
		// Runs after the pack() inside initComponents, so this fixed 400x300 size replaces the
		// packed size.
		setSize(400, 300);
		
		((TitledBorder)valuePanel.getBorder()).setTitle("Threshold for " + attributeName);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		valuePanel = new javax.swing.JPanel();
		valueLabel = new javax.swing.JLabel();
		valueField = new javax.swing.JTextField();
		directionLabel = new javax.swing.JLabel();
		directionField = new javax.swing.JComboBox();
		offsetLabel = new javax.swing.JLabel();
		offsetField = new javax.swing.JTextField();

		// The content pane has two cells: the value panel at the default position on top, and the
		// button panel at gridy 1 beneath it.
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// The frame's close button does not hide the dialog by itself; the listener below sends it
		// through the cancel handler so the parent's selection is still cleared.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Threshold definition");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		okButton.setText("Ok");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		buttonPanel.add(cancelButton);

		// Places the buttons in row 1, under the value panel, which takes the spare space through
		// its weights.
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		getContentPane().add(buttonPanel, gridBagConstraints1);

		valuePanel.setLayout(new java.awt.GridBagLayout());

		// The title starts empty, and the constructor fills it in; the constructor's cast to
		// TitledBorder depends on this border type.
		valuePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		valueLabel.setText("Value :");
		// No gridx or gridy is set, so with the defaults the label and the value field after it
		// share the first row.
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(valueLabel, gridBagConstraints2);

		valueField.setColumns(5);
		// The default "0" parses under every supported type code, and it also passes the offset
		// check.
		valueField.setText("0");
		valueField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				valueFieldActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints3.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(valueField, gridBagConstraints3);

		directionLabel.setText("Direction :");
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints4.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(directionLabel, gridBagConstraints4);

		// The order matters: getSelectedDirection maps index 0 (RISING) to 0 and any other index
		// to 1, so reordering these entries changes the direction that is sent.
		directionField.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"RISING", "FALLING"}));
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints5.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(directionField, gridBagConstraints5);

		offsetLabel.setText("Offset :");
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(offsetLabel, gridBagConstraints6);

		offsetField.setColumns(5);
		offsetField.setText("0");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints7.insets = new java.awt.Insets(10, 10, 10, 10);
		valuePanel.add(offsetField, gridBagConstraints7);

		// With fill BOTH and both weights at 1, the value panel grows with the dialog while the
		// button row keeps its preferred height.
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		getContentPane().add(valuePanel, gridBagConstraints8);

		pack();
	}//GEN-END:initComponents

	/** Creating threshold definition from the values and send it back to the main dialog */
	private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
		// Parse failures arrive as IllegalArgumentException; nothing is passed to the parent
		// unless both fields parse.
		try {
			ThresholdDefinition thdef = createThresholdDefinitionFromValues();
			
			// Send back this threshold definition to the attribute dialog
			// that called this one.
			this.attributeDialog.addThresholdDefinition(thdef);
			
			// Close this dialog
			this.dispose();
		} catch (java.lang.IllegalArgumentException exception) {
			// The dialog is not disposed here, so the user can correct the fields and press Ok
			// again.
			JOptionPane.showMessageDialog(this, "Wrong values: " + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}//GEN-LAST:event_okButtonActionPerformed

	/** Closing window : same as cancel */
	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// The cancel handler never reads its event, so a placeholder ActionEvent is enough.
		cancelButtonActionPerformed(new ActionEvent(new Object(), 0, "foo"));
	}//GEN-LAST:event_formWindowClosing

	/** Cancel : just unselect the item in the attribute dialog */
	private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
		// Unselect the item in the attribute dialog
		// that called this one.
		this.attributeDialog.unselectItem(selectedIndex);
		
		// Close this dialog
		this.dispose();
	}//GEN-LAST:event_cancelButtonActionPerformed

	private void valueFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_valueFieldActionPerformed
	}//GEN-LAST:event_valueFieldActionPerformed

	// ******************************************************************
	//               Creating threshold definition object
	// ******************************************************************
	
	/** Creating Threshold definition from the values inside this dialog */
	ThresholdDefinition createThresholdDefinitionFromValues() throws IllegalArgumentException {
		// Reads the static proxy on ThresholdConsole and casts the result; only
		// IllegalArgumentException is caught by the Ok handler, so other exceptions from here are
		// not turned into the error box.
		SimpleThresholdMonitorValue simpleValue = 
			(SimpleThresholdMonitorValue) ThresholdConsole.proxy.makeThresholdMonitorValue(
					SimpleThresholdMonitorValue.VALUE_TYPE);
			
		ThresholdDefinition thdef = simpleValue.makeThresholdDefinition();
			
		thdef.setAttributeDescriptor(this.pad);
		// Direction, value and offset are set in this order; a parse failure on the value or the
		// offset leaves this half-filled definition unused.
		thdef.setDirection(this.getSelectedDirection());
		thdef.setValue(this.getSelectedValue());
		thdef.setOffset(this.getSelectedOffset());
		
		return thdef;
	}
	
	/** Getting the value according to the type. */
	private Object getSelectedValue() throws IllegalArgumentException {
		// The value is parsed with isOffset false, so negative values are accepted.
		return translateIntoRightObject(this.valueField.getText(), false);
	}
	
	/**
	 * With isOffset true, only values below zero are rejected; "0" passes because the check is
	 * compareTo < 0.
	 */
	private Object getSelectedOffset() throws IllegalArgumentException {
		return translateIntoRightObject(this.offsetField.getText(), true);
	}
	
	/** Translating into the right value */
	private Object translateIntoRightObject(String text, boolean isOffset) throws IllegalArgumentException {
		// The descriptor's type code picks the wrapper class. For example, with code 8, "-5"
		// becomes Integer -5 as a value but is rejected as an offset, and "1.5" gives "1.5 is not
		// a Integer.". Input is not trimmed, so " 5" and "" fail to parse under every case.
		switch (pad.getType()) {
		case 1 : // BigDecimal
			BigDecimal bd = null;
			
			try {
				bd = new BigDecimal(text);
				
				// This exception passes through the catch below, because NumberFormatException is
				// a subclass of IllegalArgumentException and not the reverse; the user sees the
				// offset message and not the "not a BigDecimal" one.
				if (isOffset && bd.compareTo(new BigDecimal(0)) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return bd;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a BigDecimal.");
			}
			
		case 2 : // BigInteger
			BigInteger bi = null;
			try {
				// BigInteger rejects decimal points and exponents, so "1e3" fails here, although
				// the BigDecimal case accepts it as 1000.
				bi = new BigInteger(text);
				
				if (isOffset && bi.compareTo(new BigInteger("0")) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return bi;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a BigInteger.");
			}
			
		case 4 : // Byte
			Byte b = null;
			try {
				// Out-of-range text also throws NumberFormatException, so "200" gives "200 is not
				// a Byte.", since Byte holds -128 to 127.
				b = new Byte(text);
				
				if (isOffset && b.compareTo(new Byte("0")) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return b;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Byte.");
			}
			
		case 6 : // Double
			Double d = null;
			try {
				d = new Double(text);
				
				if (isOffset && d.compareTo(new Double(0)) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return d;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Double.");
			}
			
		case 7 : // Float
			Float f = null;
			try {
				f = new Float(text);
				
				if (isOffset && f.compareTo(new Float(0)) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return f;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Float.");
			}
			
		case 8 : // Integer
			Integer i = null;
			try {
				i = new Integer(text);

				if (isOffset && i.compareTo(new Integer(0)) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return i;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Integer.");
			}
			
		case 9 : // Long
			Long l = null;
			try {
				l = new Long(text);

				if (isOffset && l.compareTo(new Long(0)) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return l;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Long.");
			}
			
		case 10 : // Short
			Short s = null;
			try {
				s = new Short(text);

				if (isOffset && s.compareTo(new Short("0")) < 0) {
					throw new IllegalArgumentException("Offset must be > 0.");
				}
				return s;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException(text + " is not a Short.");
			}
		// Every code not listed above, including 3 and 5, ends up here, and Ok shows this message.
		default:
			throw new IllegalArgumentException("Unsupported attribute type for threshold definition: " + pad.getType());
		}
	}
	
	/** Get the selected direction: 0 for the first entry, 1 otherwise */
	private int getSelectedDirection() {
		// getSelectedIndex returns -1 when nothing is selected, and that case also maps to 1.
		return (this.directionField.getSelectedIndex() == 0 ? 0 : 1);
	}
	

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel valuePanel;
	private javax.swing.JLabel valueLabel;
	/**
	 * The value and offset text fields are read only when Ok is pressed, through
	 * translateIntoRightObject.
	 */
	private javax.swing.JTextField valueField;
	private javax.swing.JLabel directionLabel;
	/**
	 * Holds the two fixed direction entries; only its selected index is read.
	 */
	private javax.swing.JComboBox directionField;
	private javax.swing.JLabel offsetLabel;
	private javax.swing.JTextField offsetField;
	// End of variables declaration//GEN-END:variables
}
