/*
 * Builds a status page for the synchronization task: a start button, a status caption and value, a
 * progress label, caption and value pairs for linked, failed and previously linked account counts,
 * and a read-only text area below them. The constructor stores the model and then calls
 * initComponents once, which installs a GridBagLayout and places every component. The value labels
 * and text area start empty and are kept in fields so their content can be changed after layout.
 */
package com.sun.directory.wps.ui.gui.task.sync;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Purpose: Shows status of source list/governs synchronization.
 * This task is returned when we are already synchronizing.
 * 
 */
public class SyncView extends ConfigurationView implements SuiConstants {

    private static final int MAX_LINK_PARAMETERS = 5;

    /**
     * Constructor.
     */
    public SyncView(ConsoleInfo consoleInfo, SyncModel model) {
        super(consoleInfo);
        this.model = model;
        initComponents();
    }


    /**
     * Our model is specified here.
     */
    public void setDataModel(SyncModel model) {
        // Replaces the model reference only; nothing on screen is updated by this call.
        this.model = model;
    }


    public String getHelpTopic() {
        return "XXX";
    }


    /**
     * Refresh the dialog with current model data.
     *
     * @exception ConfigurationViewException Thrown if there's a data inconsistency that
     * should be reported back to the user.
     */
    public void resetContent() throws ConfigurationViewException {
        if (model != null) {
        }
    }


    /**
     * Update the model to reflect dialog data.
     */
    public void applyChanges() throws ConfigurationViewException {
    }


    protected void initComponents() {
        JButton butStart = new JButton("startxxx");

        // Create components
        JLabel lblStatusLabel = new JLabel(PSWResourceSet.getString("ilode", "STATUS") + ":");
        // Value labels are created without text, unlike their captions, and are kept in fields.
        lblStatus = new JLabel();

        lblProgress = new JLabel();

        lblLinked = new JLabel();
        lblFailures = new JLabel();
        lblPreviouslyLinked = new JLabel();

        // Make read-only text area for log/error message
        taStatus = new InlineHelp();

        // Each caption is a resource string with a colon appended.
        JLabel lblLinkedLabel = new JLabel(PSWResourceSet.getString("ilode", "LINKS") + ":");
        JLabel lblFailureLabel = new JLabel(PSWResourceSet.getString("ilode", "FAILURES") + ":");
        JLabel lblPreviousLabel = new JLabel(PSWResourceSet.getString("ilode", "PREVIOUS_LINKS") + ":");


        // Do layout
        int y = 0;
        // The layout is installed before any add, so the constraints below take effect.
        setLayout(new GridBagLayout());

        // This holds the start button and the status label.
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds three cells: the button in column 0, the status caption in column 1 and the
        // status value in column 2; y stays 0 until the last of them.
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        add(butStart, gbc);

        // A fresh constraints object per add resets gridwidth, weights and insets to defaults, so
        // settings such as the progress label's width of 2 do not carry over.
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 0;
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblStatusLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 2;
        // Advancing y after the third cell sends the next add to row 1.
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblStatus, gbc);

        // progress bar message (status was displayed above)
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        // Bottom insets of 0 here and in the count rows leave 9 pixels between these rows, from
        // the top insets alone.
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        // Spanning columns 0 and 1 with a NORTHEAST anchor right-aligns the progress text within
        // that span.
        gbc.gridwidth = 2;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblProgress, gbc);

        // # accounts linked
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        // y is not advanced, so the value label added next shares row 2 with this caption.
        gbc.gridy = y;
        // Captions anchor NORTHEAST and values NORTHWEST, so each pair meets at the boundary
        // between columns 0 and 1.
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblLinkedLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblLinked, gbc);

        // # accounts failed
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        // A right inset of 0 here plus the value's left inset of 9 puts 9 pixels between caption
        // and value.
        gbc.insets.right = 0;
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblFailureLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblFailures, gbc);

        // # accounts previously linked
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.gridx = 0;
        // Row 4; after the value below, y reaches 5 for the text area.
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblPreviousLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 0;
        gbc.insets.right = 9;
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblPreviouslyLinked, gbc);

        // Status/detail info goes in here
        gbc = new GridBagConstraints();
        gbc.insets.top = 9;
        gbc.insets.left = 9;
        gbc.insets.bottom = 9;
        gbc.insets.right = 9;
        gbc.gridx = 0;
        // REMAINDER from column 0 spans every column used above.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy = y++;
        // The text area is the only component given weight, so it takes the leftover space in both
        // directions and fill BOTH stretches it to that size.
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(taStatus, gbc);
    }


    ////////////////////
    // Instance Data  //
    ////////////////////

    JLabel lblStatus = null;

	/**
	 * Created without text in initComponents; progress sits in row 1 and the three counts in rows
	 * 2 to 4.
	 */
	JLabel lblProgress = null;
	JLabel lblLinked = null;
	JLabel lblFailures = null;
	JLabel lblPreviouslyLinked = null;

    /**
     * Created empty in initComponents and placed in the last row.
     */
    InlineHelp taStatus = null;
 
    /**
     * Set by the constructor or by setDataModel.
     */
    SyncModel model = null;
}
