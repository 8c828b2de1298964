/*
 * Panel for one wizard step. On the left, every step's instruction is listed with a number, and
 * the step at index current is highlighted. On the right, that step's instruction is shown as a
 * subtitle above the ConfigurationView. The nextCalled, previousCalled and showCalled hooks are
 * empty for subclasses to override, and canGoForward delegates to the view's isComplete. Every
 * decorative component is made non-focusable so focus traversal reaches only the view's own
 * fields.
 */
package com.sun.directory.wps.ui.gui.task;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * PSWWizardPage display the content for one page of the PSWWizard.
 */
public class PSWWizardPage extends JPanel {
    /**
     * Class constructor.
     */
    public PSWWizardPage(String[] instructions,
                         int current,
                         ConfigurationView content ) {
        // current is a zero-based index into instructions and must be valid, because
        // instructions[current] becomes the subtitle.
        this.content = content;
        setLayout(new BorderLayout());
        add("West", createInstructionPanel(instructions, current));
        add("Center", new PSWWizardContentPage(instructions[current], content));
        // The page and its decorations are kept out of focus traversal.
        setFocusable(false);
    }

    /**
     * Override this if task is to be executed when the Next button is pressed    
     */
    public void nextCalled()  {}

    /**
     * Override this if task is to be executed when the Back button is pressed    
     */    
    public void previousCalled()  {}

    /**
     * Override this if a task is to be executed when the page is about to show    
     */    
    public void showCalled()  {}
    
    /**
     * Override this if page can not be cancelled
     */    
    public boolean canBeCancelled() {
        // Subclasses return false for a page that must not be cancelled.
        return true;
    }

    /**
     * Returns the configuration view displayed on this page
     *
     * @return the <CODE>ConfigurationView</CODE> this Component is displaying
     */
    public ConfigurationView getContent() {
        return content;
    }
    
    /**
     * This scroll pane is set by createInstructionPanel, which the constructor runs.
     */
    public JScrollPane getInstructionScrollPane() {
	return instructionScroll;
    }

    /**
     * Creates and displays the Instruction Panel
     */
    protected JPanel createInstructionPanel(String[] instructions, 
					    int current) {
	// The outer grid holds three rows: the steps header (row 0), a separator (row 1), and the
	// instruction scroll pane (row 2), which takes all spare space through weights of 1.
	JPanel pnlLeftHand = new JPanel();
        pnlLeftHand.setFocusable( false );        
	pnlLeftHand.setBackground( Color.white );

	pnlLeftHand.setLayout( new GridBagLayout() );
	JTextArea steps = new JTextArea(PSWResourceSet.getString("wizard", "steps"));
        steps.setEditable( false );
	steps.setBackground( Color.white );
        steps.setFocusable( false );                

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets= new java.awt.Insets(12, 12, 0, 12);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth = 2;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	pnlLeftHand.add( steps, gbc );
	JSeparator separator = new JSeparator();
	gbc = new GridBagConstraints();
	gbc.insets= new java.awt.Insets(5, 12, 0, 12);
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.gridwidth = 2;		    
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	pnlLeftHand.add( separator, gbc );
	JPanel pnlInstructions = new JPanel();
        pnlInstructions.setFocusable( false );                      
	pnlInstructions.setBackground( Color.white );
	pnlInstructions.setLayout( new GridBagLayout() );
	// Each instruction i fills row i+2 of the inner grid, with the number "i+1. " in column 0 and
	// the wrapped text in column 1. For example, three instructions use rows 2 to 4, and the
	// filler goes in row 5.
	for ( int i = 0; i < instructions.length; i++ ) {
	    JTextArea number 
		= new JTextArea(
                    new StringBuffer()
                    .append(Integer.toString(i + 1))
                    .append(". ")
                    .toString());
	    number.setEditable( false );
	    number.setMargin( new java.awt.Insets(5, 5, 5, 5 ) );
            number.setFocusable( false );                                  
	    // The step whose index equals current is tinted, so current = 1 highlights the row
	    // labelled "2.".
	    if(i == current) 
		number.setBackground(new Color(204,204,255));
	    else
		number.setBackground( Color.white );
	    gbc = new GridBagConstraints();
	    gbc.insets= new java.awt.Insets(5, 5, 0, 0);
	    gbc.gridx = 0;
	    gbc.gridy = i + 2;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.fill = GridBagConstraints.VERTICAL;
	    pnlInstructions.add( number, gbc );
	    JTextArea ta = new JTextArea( instructions[i] );
            ta.setFocusable( false );                                  
	    ta.setMargin( new java.awt.Insets(5, 5, 5, 5 ) );
	    ta.setLineWrap( true );
	    ta.setWrapStyleWord( true );
	    ta.setEditable( false );
	    if(i == current) 
		ta.setBackground(new Color(204,204,255));
	    else
		ta.setBackground( Color.white );
	    gbc = new GridBagConstraints();
	    gbc.insets= new java.awt.Insets(5, 0, 0, 20);
	    gbc.gridx = 1;
	    gbc.gridy = i + 2;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
 	    gbc.fill = GridBagConstraints.BOTH;
	    pnlInstructions.add( ta, gbc );
	}
	// This empty filler has weighty 1 and absorbs spare height, so the instruction rows stay
	// packed at the top.
	JTextArea space = new JTextArea();
        space.setFocusable( false );
	space.setEditable( false );	
	space.setBackground( Color.white );	
	gbc = new GridBagConstraints();
	gbc.insets= new java.awt.Insets(5, 0, 5, 5 );
	gbc.gridx = 0;
	gbc.gridy = instructions.length + 2;	    
	gbc.gridwidth = 2;
	gbc.anchor = GridBagConstraints.NORTHWEST;
 	gbc.fill = GridBagConstraints.BOTH;
	gbc.weighty = 1;	    
	pnlInstructions.add( space, gbc );

	// With no horizontal scrollbar, the wrapped text areas follow the available width instead of
	// growing sideways.
	instructionScroll = new JScrollPane( pnlInstructions, 
					     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	instructionScroll.setBorder( BorderFactory.createEmptyBorder() );
	gbc = new GridBagConstraints();
	gbc.insets= new java.awt.Insets(5, 0, 5, 5);
	gbc.gridx = 0;
	gbc.gridy = 2;	    
	gbc.gridwidth = 2;
	gbc.anchor = GridBagConstraints.NORTHWEST;
 	gbc.fill = GridBagConstraints.BOTH;
	gbc.weighty = 1;	    	    
	gbc.weightx = 1;	    	    
	pnlLeftHand.add( instructionScroll, gbc );	    	    
	return pnlLeftHand;
    }
 
   /**
    * A page without content can never advance.
    */
   public boolean canGoForward() {
        boolean canGo = false;
        if (content != null) {
            canGo = content.isComplete();
        }
        return canGo;
    }
    
    /**
     * Going back is allowed by default; subclasses may override this.
     */
    public boolean canGoBackward() 
    {
        return true;
    }
    
        
    /**
     * Lays out the step subtitle, a separator, and then the view, which fills the remaining space
     * in both directions.
     */
    private static class PSWWizardContentPage extends JPanel {
        
        public PSWWizardContentPage(String subtitle, ConfigurationView view) {
            setFocusable( false );                     
	    setLayout( new GridBagLayout() );
            JTextArea taSubtitle = new JTextArea( subtitle );
            taSubtitle.setFocusable( false );                     
	    taSubtitle.setEditable( false );
	    taSubtitle.setLineWrap( true );
	    taSubtitle.setWrapStyleWord( true );
	    // The subtitle takes the panel's background, so the read-only text area reads as a label.
	    taSubtitle.setBackground( getBackground() );
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.insets= new java.awt.Insets(12, 12, 0, 12 );
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
 	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.weightx = 1;	    
	    add( taSubtitle, gbc );               
	    JSeparator separator = new JSeparator();
	    gbc = new GridBagConstraints();
            gbc.insets= new java.awt.Insets(5, 12, 0, 12);
 	    gbc.gridx = 0;
	    gbc.gridy = 1;	    
	    gbc.anchor = GridBagConstraints.NORTHWEST;
 	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    add( separator, gbc );
	    gbc = new GridBagConstraints();
	    gbc.insets= new java.awt.Insets(12, 12, 12, 12);
	    gbc.gridx = 0;
	    gbc.gridy = 2;	    
	    gbc.anchor = GridBagConstraints.NORTHWEST;
 	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.weightx = 1;
	    gbc.weighty = 1;	    
            add(view, gbc);
        }
    }

    //=======================================================
    // Properties
    //=======================================================
    private ConfigurationView content = null;
    private JScrollPane instructionScroll = null;
}
