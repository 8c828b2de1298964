/*
 * Shows a help image, supplied as raw encoded bytes, inside a scroll pane. The view holds no
 * editable state, so applyChanges and resetContent do nothing. The image is decoded once in
 * initComponents, which the constructor calls after storing the bytes.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ApropoHelpView extends GlobalsView implements SuiConstants {

    /**
     * Encoded image data handed to Toolkit.createImage; it is stored before initComponents runs,
     * which reads it.
     */
    private byte[] help;

    public ApropoHelpView(ConsoleInfo ci, byte[] help) {
        super(ci);

        this.help = help;
        initComponents();
    }

    public String getTitleText() {
        return PSWResourceSet.getString("apropohelp", "TITLE"); //$NON-NLS-1$
    }

    public String getHelpTopic() {
        return "apropohelp";
    }

    protected void applyChanges() throws ConfigurationViewException {
    }

    public void resetContent() throws ConfigurationViewException {
    }

    protected void initComponents() {
        JLabel taNote = new JLabel();

        Image image;
        // The toolkit decodes the bytes in an image format it supports; loading may finish after
        // the call returns.
        image = Toolkit.getDefaultToolkit().createImage(help);
        ImageIcon icon = new ImageIcon();

        // ImageIcon.setImage waits for the image to load, so the label gets the image's real size
        // before layout.
        icon.setImage(image);
        taNote.setIcon(icon);
        setLayout(new BorderLayout());
        JScrollPane scroller = PSWUtilities.setComponentIntoScrollPane(taNote);
        // "Center" is the BorderLayout center slot, so the scroll pane fills the whole view.
        add(scroller, "Center"); //$NON-NLS-1$
    }
}
