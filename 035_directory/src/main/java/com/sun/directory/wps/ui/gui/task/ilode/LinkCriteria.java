/*
 * Shows one link rule as a row: a combo box of Sun attributes, an EQUALS label, and a read-only
 * text field with the Windows attribute linked to the selected one. populateSunAttributes builds
 * the combo items and the sunToWindowsMap lookup from the Windows directory globals model. It runs
 * at construction and again whenever the globals model reports an attribute-map event. The combo
 * box action listener reads sunToWindowsMap to fill the text field on each selection change.
 * finalize removes the globals listener that the constructor added.
 */
package com.sun.directory.wps.ui.gui.task.ilode;

import com.netscape.management.client.util.GridBagUtil;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Graphical representation of a particular linkage criteria between a Sun
 * Attribute and Windows Directory attribute.
 */
public class LinkCriteria extends BlankPanel {

    public static final int FLAVOR_NT = 0;
    public static final int FLAVOR_AD = 1;
   
    private JComboBox cbSunAttribute;
    private JTextField tfWindowsAttribute;
    private WindowsDirectoryGlobalsModel winGlobals;
    /**
     * Maps each Sun attribute model to its linked Windows attribute model. populateSunAttributes
     * rebuilds it and the combo box listener reads it. A significant attribute with no mapping
     * maps to itself, so the text field then shows the Sun attribute's own name.
     */
    private HashMap sunToWindowsMap = new HashMap();
    private AttributeDescriptionModel currentWindowsAttribute = null;
    private IModelListener globalsListener = null;
    /**
     * Entries may be Strings or AttributeDescriptionModels; null means nothing is excluded.
     */
    private Vector excludes = null;    
    
    public LinkCriteria(final AttributeDescriptionModel sunAttribute,
			final WindowsDirectoryGlobalsModel winGlobals,
			final Vector excludes)
    {
         // Excludes are set only after the chained constructors have already populated the combo
         // box, so the combo box is repopulated and the initial Sun attribute selected again.
         this(sunAttribute, winGlobals);
         this.excludes = excludes;
         populateSunAttributes(cbSunAttribute);
         setSunAttribute(sunAttribute);
    }
        
    public LinkCriteria(final AttributeDescriptionModel sunAttribute, 
			final WindowsDirectoryGlobalsModel winGlobals)
    {
	this(winGlobals);            
	// The combo box is not editable, so selecting works only for an item already in the list. An
	// unlisted attribute leaves the current selection as it is.
	setSunAttribute(sunAttribute);
    }
    
    public LinkCriteria(final WindowsDirectoryGlobalsModel winGlobals)
    {
	this.winGlobals = winGlobals;
        // Repopulates only for events whose property name is "AttributeMapArry". The rebuild is
        // posted with invokeLater so the combo box is changed only on the Swing event dispatch
        // thread.
        this.globalsListener = new CROMModelListenerAdapter() {
		
		public void modelAdded(ModelEvent e) {
		    if ("AttributeMapArry".equalsIgnoreCase(e.getPropertyName())) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    populateSunAttributes(cbSunAttribute);
				}
			    });
		    }
		}
	    };
	    
	// With null globals no listener is registered and populateSunAttributes does nothing, so the
	// combo box stays empty and getSunAttribute returns null.
	if (this.winGlobals !=null) {
	    winGlobals.addModelListener(globalsListener);
	}
            
        tfWindowsAttribute = new JTextField();
        tfWindowsAttribute.setEditable(false);
	tfWindowsAttribute.getAccessibleContext().setAccessibleDescription(PSWResourceSet.getString("ilode","WIN_ATTR"));

        cbSunAttribute = new JComboBox();        
	cbSunAttribute.getAccessibleContext().setAccessibleDescription(PSWResourceSet.getString("ilode","SUN_ATTR"));
        // Runs on each selection change, including those caused by setSelectedItem and
        // populateSunAttributes. It looks the selection up in sunToWindowsMap and shows the linked
        // Windows name, or clears the field when the selection is null or unmapped.
        cbSunAttribute.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AttributeDescriptionModel sunAtt = (AttributeDescriptionModel)cbSunAttribute.getSelectedItem();
                    currentWindowsAttribute = (AttributeDescriptionModel)sunToWindowsMap.get(sunAtt);
                    if(currentWindowsAttribute != null) {
                        tfWindowsAttribute.setText(currentWindowsAttribute.getName());
                    }
                    else {
                        tfWindowsAttribute.setText("");
                    }
                }
            });

        // Must come after the action listener is added: the first addItem into an empty combo box
        // selects that item, which fires the listener and fills the text field.
        populateSunAttributes(cbSunAttribute);
	
	JLabel _condition = new JLabel(PSWResourceSet.getString("ilode","EQUALS"));

        // Single row: the combo box and the text field share extra width equally (weight 1.0
        // each), and the label keeps its preferred width. Both the label and the text field have a
        // 6-pixel left gap.
        setLayout( new GridBagLayout() );
        GridBagUtil.constrain( this, cbSunAttribute, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0 );
        GridBagUtil.constrain( this, _condition, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 6, 0, 0 );
        GridBagUtil.constrain( this, tfWindowsAttribute, 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0, 6, 0, 0 );   
    }
    
    /**
     * Set a vector of elements that should be excluded from the 'Sun
     * attribute' list. An object is excluded if either the string matches, or
     * the AttributeDescriptionModels' name matches.
     *
     * @param excludes possible exclusions in the list of available Sun
     * attributes
     */
    public void setExcludes(Vector excludes) {
         // Takes effect only at the next populateSunAttributes call, such as the one after an
         // attribute-map event; the items already in the combo box are not filtered now.
         this.excludes = excludes;
    }
        
    public AttributeDescriptionModel getSunAttribute() {
        AttributeDescriptionModel model =
            (AttributeDescriptionModel) cbSunAttribute.getSelectedItem();
        return model;
    }
    
    public void setSunAttribute(AttributeDescriptionModel sunAtt) {
        cbSunAttribute.setSelectedItem(sunAtt);
    }
    
    public int getNumberOfSunAttributes() {
        // Counts the listed items after exclusions, so it can be smaller than the number of
        // significant attributes.
        return cbSunAttribute.getModel().getSize();
    }
    
    public JComponent getFocusComponent()
    {
        return cbSunAttribute;
    }
    
    /**
     * Make available the Sun attributes within the combo box UI element, by
     * querying the globals model.
     */
    private void populateSunAttributes(JComboBox cb)
    {
        if (winGlobals != null) {
            AttributeMapModel[] maps = winGlobals.getAttributeMapArray();
            // The map and the combo box items are rebuilt from scratch on each call; the current
            // selection is kept when it is still listed.
            Object selected = cb.getSelectedItem();
            cb.removeAllItems();
            sunToWindowsMap.clear();
            for (int i=0; i<maps.length; i++) {
                AttributeMapModel map = maps[i];
                AttributeDescriptionModel sunAtt =
                    map.getSunAttribute();
                // If two maps name the same Sun attribute, the later one replaces the earlier in
                // the HashMap.
                sunToWindowsMap.put(sunAtt, map.getWindowsAttribute());
            }
            
            /*
             * Significant Sun attributes without a mapping are mapped to
             * themselves, and each one not excluded is added to the combo box.
             */
            AttributeDescriptionModel[] atts =
                winGlobals.getSignificantAttributeArray();            
            for (int i=0; i<atts.length; i++) {
                AttributeDescriptionModel att =
                    atts[i];
                // An attribute that is already mapped keeps its Windows target. For example, if no
                // map names attribute X, X maps to X.
                if(!sunToWindowsMap.containsKey(att)) {
                    sunToWindowsMap.put(att, att);
                }
                
                boolean addIt = true;

                // Strings are compared as given and models by getName(). The first match stops the
                // scan and keeps the attribute out of the list, but it stays in sunToWindowsMap.
                if (excludes != null) {

                     Enumeration enumeration = excludes.elements();
                     while (enumeration.hasMoreElements()) {
                          Object o = enumeration.nextElement();
                          String exclude = "";
                          if (o != null) {
                               if (o instanceof String) {
                                    exclude = (String)o;
                               } else if (o instanceof AttributeDescriptionModel) {
                                    exclude = ((AttributeDescriptionModel)o).getName();
                               }
                          }
                          if (exclude.equals(att.getName())) {
                               addIt = false;
                               break;
                          }
                     }
                }
                if (addIt) {
                     cb.addItem(att);
                }
            }
            if (selected != null) {
                // setSelectedItem ignores an item that is no longer listed. If the old selection
                // was excluded or dropped, the first added item stays selected.
                cb.setSelectedItem(selected);
            }
        }
    } 
    
    protected void finalize() throws Throwable
    {
	if (winGlobals != null) {
	    // Detaches the listener added in the constructor, so the globals model stops triggering
	    // populateSunAttributes for this panel.
	    winGlobals.removeModelListener(globalsListener);
	}
    }
    
}
