package contrib.wsgui.threshold.creation;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

import contrib.wsgui.threshold.ThresholdConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.management.ObjectName;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Opened when an object is selected in the CMM tree: lists the observable attributes of the
 * object's class. Selecting an attribute asks for its threshold in a ThresholdDefinitionDialog;
 * Ok hands the definitions to the value type panel, Cancel unselects the object in the tree.
 */
public class AttributeDialog extends javax.swing.JDialog {

    private ValueTypePanel valueTypePanel = null;
    private ObjectName objectName = null;
    private CMMTree cmmTree = null;
    private TreePath treePath = null;
    /**
     * This stays empty if the lookup fails or returns null, and the list then shows no rows.
     */
    private PerformanceAttributeDescriptor[] pads = new PerformanceAttributeDescriptor[0];

    // list index -> threshold definition given for that attribute
    private HashMap definitions = new HashMap();
    // index whose threshold dialog is open, so that its definition goes to the right attribute
    private int pendingIndex = -1;

    public AttributeDialog(JFrame parent, boolean modal, ValueTypePanel valueTypePanel,
                           String className, ObjectName objectName, CMMTree cmmTree,
                           TreePath treePath, boolean multiple) {
	super(parent, modal);
	this.valueTypePanel = valueTypePanel;
	this.objectName = objectName;
	this.cmmTree = cmmTree;
	this.treePath = treePath;

	// A failed lookup is reported, but the dialog still opens, with an empty list.
	try {
	    PerformanceAttributeDescriptor[] found =
		ThresholdConsole.proxy.getObservableAttributes(className);
	    if (found != null)
		pads = found;
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(parent, "Could not get the attributes of " + className
		    + " :\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

	initComponents();
	setTitle("Attributes of " + objectName);
	// A simple job watches one attribute of one object; the trigger jobs may watch several.
	attributeList.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
		: ListSelectionModel.SINGLE_SELECTION);
	// This fixed size replaces the one pack chose in initComponents.
	setSize(400, 300);
	setLocationRelativeTo(parent);
    }

    private void initComponents() {
	javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
	javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
	javax.swing.JButton okButton = new javax.swing.JButton();
	javax.swing.JButton cancelButton = new javax.swing.JButton();
	String[] names = new String[pads.length];
	for (int i = 0; i < pads.length; i++)
	    names[i] = pads[i].getName();
	attributeList = new javax.swing.JList(names);

	// Closing the window goes through cancel, so the tree selection is undone just as with the
	// Cancel button.
	setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent evt) {
		cancel();
	    }
	});

	attributeList.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// Only the final event of a selection change is handled, so intermediate states open no
		// dialogs.
		if (!e.getValueIsAdjusting())
		    selectionChanged();
	    }
	});
	scrollPane.setViewportView(attributeList);
	scrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Observable attributes"));
	getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

	okButton.setText("Ok");
	okButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		ok();
	    }
	});
	buttonPanel.add(okButton);
	cancelButton.setText("Cancel");
	cancelButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		cancel();
	    }
	});
	buttonPanel.add(cancelButton);
	getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
	pack();
    }

    /**
     * A newly selected attribute opens its threshold dialog; an unselected one loses its
     * definition.
     */
    private void selectionChanged() {
	// The keys are copied first, since entries are removed while iterating.
	for (Iterator iter = new ArrayList(definitions.keySet()).iterator(); iter.hasNext();) {
	    Integer index = (Integer) iter.next();
	    if (!attributeList.isSelectedIndex(index.intValue()))
		definitions.remove(index);
	}
	int[] selected = attributeList.getSelectedIndices();
	for (int i = 0; i < selected.length; i++) {
	    int index = selected[i];
	    // The threshold dialog is modal and may change the selection while it is open, which calls
	    // this method again. The pending index is skipped so that its dialog does not open twice.
	    if (index == pendingIndex || definitions.containsKey(new Integer(index)))
		continue;
	    pendingIndex = index;
	    new ThresholdDefinitionDialog(this, true, this, pads[index], pads[index].getName(),
		    index).setVisible(true);
	    // This is reset after the modal dialog returns, so that definitions arriving later are
	    // ignored.
	    pendingIndex = -1;
	}
    }

    /** Called by the threshold dialog with the definition made for the pending attribute. */
    public void addThresholdDefinition(ThresholdDefinition thresholdDefinition) {
	// A definition that arrives when no dialog is pending is dropped.
	if (pendingIndex >= 0)
	    definitions.put(new Integer(pendingIndex), thresholdDefinition);
    }

    /** Called by the threshold dialog when it is cancelled. */
    public void unselectItem(int index) {
	attributeList.removeSelectionInterval(index, index);
    }

    private void ok() {
	if (definitions.isEmpty()) {
	    JOptionPane.showMessageDialog(this, "Please select an attribute and give its threshold.",
		    "Error", JOptionPane.ERROR_MESSAGE);
	    return;
	}
	// The definitions are copied into a new list in HashMap order, not list order.
	valueTypePanel.addThresholdDefinitions(objectName, new ArrayList(definitions.values()));
	dispose();
    }

    private void cancel() {
	// Cancel leaves the value type panel untouched; only the tree selection is undone.
	dispose();
	cmmTree.unselectItem(treePath);
    }

    private javax.swing.JList attributeList;
}
