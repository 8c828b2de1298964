/*
 * Builds a Swing panel that prompts for a password, with a server icon in the left column and, to
 * its right, an inline-help prompt above a password field; callers read the typed characters
 * through getPassword, which reads the public field.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A panel with a password field, used for password entry.
 *
 */
public class EncryptionPasswordPanel extends JPanel implements SuiConstants {

    /** The JPasswordField used to input passwords */
    public JPasswordField pwPassword = null;

    /**
     * Constructor. Lays out the server icon, the prompt and the password field.
     */
    public EncryptionPasswordPanel() {
        // Passing the GridBagLayout to the JPanel constructor means every add call below is placed
        // by GridBagConstraints.
        super(new GridBagLayout());

        GridBagConstraints gridbagconstraints;
        // The icon reads y without incrementing it, so the icon and the prompt both land in row 0;
        // the prompt's y++ then moves y to 1, which is the row the password field gets.
        int y = 0;

        JLabel lblPrompt = new JLabel(PSWResourceSet.getString(
                "encryptor", "NOTE"));
        lblPrompt.setFont(PSWUtilities.deriveInlineHelpFont(lblPrompt));
        pwPassword = new JPasswordField();
        // Linking the prompt to the field lets accessibility tools and a label mnemonic send focus
        // to the password field.
        lblPrompt.setLabelFor(pwPassword);

        // With the panel itself not focusable, keyboard focus goes to the password field rather
        // than stopping on the container.
        setFocusable(false);

        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets.top = 0;
        gridbagconstraints.insets.left = 0;
        gridbagconstraints.insets.bottom = 0;
        gridbagconstraints.insets.right = 0;
        // REMAINDER height makes the icon span every row of column 0, so it sits beside both the
        // prompt and the field.
        gridbagconstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = y;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        add(new JLabel(ImageFactory.getImage("WPS_SERVER_NODE_32")), gridbagconstraints);

        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets.top = 0;
        gridbagconstraints.insets.left = 9;
        gridbagconstraints.insets.bottom = 9;
        gridbagconstraints.insets.right = 0;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = y++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        add(lblPrompt, gridbagconstraints);

        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets.top = 0;
        gridbagconstraints.insets.left = 9;
        gridbagconstraints.insets.bottom = 0;
        gridbagconstraints.insets.right = 0;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = y++;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the field's cell has weights, so it takes all spare width and height; HORIZONTAL
        // fill keeps the field at its natural height, pinned top-left.
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        add(pwPassword, gridbagconstraints);
    }

    /**
     * Convenience method - just like JPasswordField.getPassword().
     * This method will return null in the unlikely event that pwPassword is null.
     *
     * @return password as character array
     */
    public char[] getPassword() {
        char[] pw = null;

        // The field is public and can be reassigned, so it may be null here; in that case the
        // method returns null instead of throwing.
        if (pwPassword != null) {
            // JPasswordField returns a fresh array on each call, so a caller can zero it after use
            // without touching the field's contents.
            pw = pwPassword.getPassword();
        }

        return pw;
    }
}
