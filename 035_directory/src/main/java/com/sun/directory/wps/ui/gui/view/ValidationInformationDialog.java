/*
 * Shows the results of validating the active configuration in a dialog and lets the user copy
 * them, continue with the save, or cancel. The constructor calls initialize, which embeds a
 * ValidationView, wires the button row and then starts loading that view. Continue starts
 * disabled, and ValidationView.getContentPanel turns it on or off through the butSave field
 * depending on whether errors were found. The copy button and an Escape-key handler are switched
 * on when the view reports that loading finished. Cancel and Escape both re-enable the owning
 * view's save button before cancelling, while Continue hands the save to the owning view and
 * disposes the dialog.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.JButtonFactory;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.InlineHelp;
import com.sun.directory.wps.ui.gui.components.IswAbstractDialog;
import com.sun.directory.wps.ui.gui.components.LoadableListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.model.CROMModel.ValidityCode;
import com.sun.directory.wps.ui.model.CROMModel.ValidityInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ValidationInformationDialog
  extends IswAbstractDialog
  implements SuiConstants{
 
    ///////////////////////////////////////////////////////////////////////////
    //                         Constructors                                  //
    ///////////////////////////////////////////////////////////////////////////
    public ValidationInformationDialog(ManagingConfigurationView mcv){
	super((JFrame)PSWUtilities.getFramework(),
	      PSWResourceSet.getString("validations","TITLE"),
	      false,
	      4);
	this.mcv = mcv;
	// initialize must run before pack so that pack sizes the dialog around the finished content
	// and button row; the minimum of 500 by 300 is set in between.
	initialize(mcv);
	setMinimumSize(500,300);
	pack();
    }
    ///////////////////////////////////////////////////////////////////////////
    //                         Get and Setters                               //
    ///////////////////////////////////////////////////////////////////////////
    public void setValidations(ValidityInfo[] infos){
	// Replaces the list contents directly, and an empty array shows one all-clear entry as
	// ValidationView.setValidationInfos does; the Continue button is not touched here.
	view.setValidationInfos(infos);
    }
    
    public boolean isLoaded(){
	return(view.isLoaded());
    }
    
    public void update(){
	// Reloads the embedded view; if it reports loading finished again, the listener swaps its
	// Escape handler for a new one rather than stacking a second.
	view.load();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //                         Component initializer                         //
    ///////////////////////////////////////////////////////////////////////////
    protected void initialize(ManagingConfigurationView mcv){
	
	BlankPanel dialogContent = new BlankPanel();
	
	dialogContent.setLayout(new GridBagLayout());
	
	InlineHelp taNote = new InlineHelp(PSWResourceSet.getString("validations","NOTE"));
	taNote.setFont(PSWUtilities.deriveInlineHelpFont(dialogContent));
	taNote.setBackground(mcv.getBackground());
        
	JLabel lblError = new JLabel(PSWResourceSet.getString("validations","ERROR"),
				     ImageFactory.getImage("ERROR_16"),
				     JLabel.LEFT);
	lblError.setFont(PSWUtilities.deriveInlineHelpFont(this));
	
	JLabel lblWarning = new JLabel(PSWResourceSet.getString("validations","WARNING"),
				       ImageFactory.getImage("WARNING_16"),
				       JLabel.LEFT);
	lblWarning.setFont(PSWUtilities.deriveInlineHelpFont(this));	
        // Start adding  the components to the content pane.
	int y = 0;
	
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(0,0,0,0);
	gbc.gridx = 0;
	gbc.gridy = y++;
	// noteConstraints refers to the same object as gbc, so the width, weight and fill set below
	// also belong to it; the note takes row 0 across the full width and stretches horizontally.
	GridBagConstraints noteConstraints = gbc;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	dialogContent.add(taNote,gbc);
            
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(9, 9, 0, 9);
	gbc.gridx = 0;
	gbc.gridy = y++;
	GridBagConstraints labelConstraints = gbc;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y++;
	GridBagConstraints errorConstraints = gbc;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	
	gbc = new GridBagConstraints();
	gbc.insets = new Insets(0, 0, 0, 0);
	gbc.gridx = 1;
	gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	GridBagConstraints viewConstraints = gbc;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	
	// The view is given this dialog so its getContentPanel can set butSave; its constructor also
	// disables the owning view's save button.
	view = new ValidationView(mcv, this);
	// By now y has advanced through rows 0 to 3, so the view sits at column 1 of row 3, fills both
	// directions and takes all extra vertical space.
	dialogContent.add(view,gbc);


	getContentPane().add(dialogContent);
        
	// Configure the buttons
	JComponent buttons = (JComponent) getButtonComponent();
        // Empties the base dialog's button area so that only Copy, the spacer and glue, Continue,
        // a strut and Cancel appear, in that order.
        buttons.removeAll();
	Vector buttonList = new Vector();
	
	butCopy = SOJButtonFactory.create(PSWResourceSet.getString("button","COPY_TO_CLIPBOARD"));
	// Stays disabled until loadingFinished runs, so nothing is copied before the list has been
	// filled.
	butCopy.setEnabled(false);
        butCopy.addFocusListener(_focusListener);
        butCopy.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // Nothing is copied when the toolkit supplies no system clipboard.
                    if (clipboard != null) {
                        StringBuffer sb = new StringBuffer();
                        ValidityInfo[] infos = view.getValidationInfos();
                        // Each entry becomes one line, the bracketed label for its code and then
                        // its message; a WARNING entry with message M gives the WARNING text in
                        // brackets, a space, M and a newline. An all-clear run copies one line
                        // labelled with the INFO text.
                        for(int i=0;i <infos.length;i++){
                            sb.append("[");
                            ValidityCode code = infos[i].getCode();
                            if(ValidityCode.ERROR.equals(code))
                                sb.append(PSWResourceSet.getString("validations","ERROR"));
                            else if(ValidityCode.WARNING.equals(code))
                                sb.append(PSWResourceSet.getString("validations","WARNING"));
                            else if(ValidityCode.VALID.equals(code))
                                sb.append(PSWResourceSet.getString("validations","INFO"));
                            sb.append("] ");
                            sb.append(infos[i].getMessage());
                            sb.append("\n");
                        }
                        clipboard.setContents(new StringSelection(sb.toString()), null);
                    }
                }});
	buttons.add(butCopy);
	buttonList.addElement(butCopy);
	
	// Pad the trailing part
	buttons.add(Box.createHorizontalStrut(12));
	buttons.add(Box.createHorizontalGlue());
	
	// Finally, add the rest of the gang
	
	butSave = SOJButtonFactory.create(PSWResourceSet.getString("button","CONTINUE"));
	// Enabled only by ValidationView.getContentPanel after a validation run whose result list is
	// non-null and contains no error.
	butSave.setEnabled(false);
        butSave.addFocusListener(_focusListener);
	butSave.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e){
		    // The save is done before dispose, so the owning view acts while the dialog still
		    // exists.
		    mcv.doSave();
		    dispose();
		}});
	buttons.add(butSave);
	buttonList.addElement(butSave);
	
	buttons.add(Box.createHorizontalStrut(6));
	
	butCancel = SOJButtonFactory.create(PSWResourceSet.getString("button","CANCEL"));
        butCancel.addFocusListener(_focusListener);
        butCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Turns the save button back on because ValidationView's constructor switched it off
		    // when the dialog was built.
		    mcv.setSaveButtonEnabled(true);
		    cancelInvoked();
		}
	    });
        buttons.add(butCancel);
        buttonList.addElement(butCancel);
        JButton[] buttonGroup = new JButton[ buttonList.size() ];
        // The Vector is copied into an array because JButtonFactory.resize takes the buttons as a
        // JButton array.
        buttonList.copyInto(buttonGroup);
        if(buttonGroup != null){
	    JButtonFactory.resize(buttonGroup);
        }
        
        view.addLoadableListener(new LoadableListener(){
		
		// Kept in the listener so a later loadingFinished can remove the handler it installed
		// before.
		private KeyEventDispatcher ked = null;
		public void loadingFailed(){
		}
		
		public void loadingFinished(){
		    //enable the copy button
		    butCopy.setEnabled(true);
		    /**
		     * Watch for the escape key; when it is pressed,
		     * cancel the dialog.
		     */
		    if(ked != null){
			// Removing the earlier handler first keeps exactly one Escape handler installed per
			// listener.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
		    }
		    ked = new KeyEventDispatcher(){
			    public boolean dispatchKeyEvent(KeyEvent e){
				boolean dispatched = false;				
				// Once the dialog is hidden the handler removes itself and returns false, so the
				// key goes on through normal dispatch.
				if(!ValidationInformationDialog.this.isShowing()){
				    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
				    return(false);
				}
				// Comparing the key char with VK_ESCAPE works because the Escape character and
				// that constant are both 27; returning true marks the event as dispatched so no
				// component receives it.
				if(e.getKeyChar() == KeyEvent.VK_ESCAPE){
				    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
				    mcv.setSaveButtonEnabled(true);
				    cancelInvoked();
				    dispatched = true;
				}
				return(dispatched);
			    }};
		    // A dispatcher on the current KeyboardFocusManager sees key events for any focused
		    // window, which is why it checks isShowing first.
		    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(ked);
		}});
	// Loading starts only after the listener is registered, so its loadingFinished callback is
	// already in place.
	view.load();
    }
    
    /**
     * Typed ConfigurationManagerView; the anonymous listeners above use the initialize parameter
     * of the same name, not this field.
     */
    ConfigurationManagerView mcv = null;
    ValidationView view = null;
    
    JButton butSave = null;
    JButton butCancel = null;
    JButton butCopy = null;
}
