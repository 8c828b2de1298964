/*
 * Shows the install to-do list: a note label, an optional Update button, and an
 * ISWInstallStepPanel whose steps come through an InstallStepsFacadeAdapter wrapped around the
 * configuration facade's delegate. The panel is refreshed once at construction and again on each
 * resetContent, which the Update button calls. applyChanges does nothing because the view has no
 * editable data. allowRefresh decides whether the button is placed and how the first row shares
 * its width.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.util.ISWInstallStepPanel;
import com.sun.directory.wps.ui.gui.util.InstallStepsFacadeAdapter;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ToDoListStatusView extends GlobalsView implements SuiConstants {
    public ToDoListStatusView(ConsoleInfo consoleInfo) {
        // By default the Update button is shown.
        this(consoleInfo, true); // default is to allow update
    }
    
    //---------
    // INSTANCE
    //---------
    public ToDoListStatusView(ConsoleInfo consoleInfo, boolean allowRefresh) {
        super(consoleInfo);
        // allowRefresh has to be set before initComponents, which reads it to lay out the first
        // row.
        this.allowRefresh = allowRefresh;
        this.initComponents();
        // panel exists only after initComponents, so the first refresh has to come after it.
        panel.refresh();
    }
    
    public String getTitleText() {
        return PSWResourceSet.getString("toDoList", "TITLE");
    }
    
    public String getHelpTopic() {
        return "toDoList";
    }
    
    protected void applyChanges() throws ConfigurationViewException {
        // this is a NOOP in this case
    }
    
    public void resetContent() throws ConfigurationViewException {
        panel.refresh();
    }
    
    protected void initComponents() {
        JLabel taNote = new JLabel(PSWResourceSet.getString("toDoList", "NOTE")
                + ":");
        
        // create a new data engine on the configuration facade's delegate
        dataEngine = new InstallStepsFacadeAdapter(
                PSWConfigurationFacade.getInstance().getFacadeDelegate());
        // The panel receives both the note label and the data engine, and its step list comes from
        // the engine whenever it is refreshed.
        panel = ISWInstallStepPanel.getInstance(taNote, dataEngine);
        
        JButton butUpdate = SOJButtonFactory.create(PSWResourceSet.getString(
                "status", "UPDATE"));
        // Update reruns resetContent, which only refreshes the step panel.
        butUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    resetContent();
                } catch (ConfigurationViewException cve) {
                }
            }
        });
        butUpdate.setToolTipText(PSWResourceSet.getString("tooltip", "STATUS_UPDATE_BUTTON"));
        
        // add components to the panel with gridbag
        this.setLayout(new GridBagLayout());
        int row = 0;
        row = 0;
        GridBagConstraints c = new GridBagConstraints(); // for taNote
        c.insets = new Insets(9,9,9,9);
        c.gridx = 0; c.gridy = row; c.gridwidth = 1;
        // With the button shown, the note takes no extra width and the button's weight of 1.0
        // pushes it to the right edge; without the button, the note takes the spare width itself.
        if (allowRefresh) {
            c.weightx = 0.0;
        } else {
            c.weightx = 1.0;
        }
        c.anchor = GridBagConstraints.NORTHWEST;
        this.add(taNote, c);
        
        c = new GridBagConstraints(); // for butUpdate
        c.insets = new Insets(9,9,9,9);
        // The post-increment moves row to 1 after the button's cell.
        c.gridx = 1; c.gridy = row++;
        c.gridwidth = 1; c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHEAST;
        // The button's constraints are built in every case, but the button itself is added only
        // when refreshing is allowed.
        if (allowRefresh) {
            this.add(butUpdate, c);
        }
        c = new GridBagConstraints(); // for the viewport
        c.insets = new Insets(0,9,0,9);
        c.gridx = 0; c.gridy = row++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        // The step panel spans all columns of row 1 and takes all spare height.
        this.add(panel, c);
    }
    
    //---------
    // INSTANCE VARIABLES
    //---------
    private ISWInstallStepPanel panel = null;
    private InstallStepsFacadeAdapter dataEngine = null;
    private JButton butUpdate = null;
    
    // should update button be displayed?
    private boolean allowRefresh = true;

}
