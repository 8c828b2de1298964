/*
 * Builds a configuration panel that shows a title, an icon and three buttons, each asking the tree
 * node to create a Sun, AD or NT directory source. The constructor stores the node and then lays
 * out the components in one column. Each button's listener finds the enclosing ResourcePage at
 * click time and passes it to the node. Apply and reset do nothing, because the panel holds no
 * editable values.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.tree.DirectorySourcesNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

public class DirectorySourcesView extends ConfigurationView implements SuiConstants
{
    // variables
    private JTabbedPane tabs = null; 
    /**
     * Target of the three create calls. The listeners read this field when clicked; if it is null,
     * a click does nothing.
     */
    private DirectorySourcesNode node = null;

    private ConfigurationDirectoriesView viewCd;
    private GlobalCatalogsView viewGc;

    /* 
     * constructor for this view
     */
    public DirectorySourcesView( ConsoleInfo info, DirectorySourcesNode node )
    {
        // The parent must be set up from the console info before initComponents builds the
        // components on this panel.
        super( info );
        this.node = node;
        initComponents();
    }   

    public Icon getIcon()
    {
        return ImageFactory.getImage( "DATABASE_16");
    }

    public String getHelpTopic()
    {
        return "dss";
    }

    public String getTitleText()
    {
        return PSWResourceSet.getString(  "dsGlobals", "TITLE" );
    }

    /**
     * There are no fields to save, so committing the view has no work to do.
     */
    protected void applyChanges() throws ConfigurationViewException
    {
        // intentionally blank
    }

    /**
     * There is also nothing to reload from the node.
     */
    public void resetContent() throws ConfigurationViewException
    {
        // intentionally blank
    }

    /**
     * Places four rows in a single GridBagLayout column: the title at row 0, then the Sun, AD and
     * NT buttons at rows 1 to 3.
     */
    protected void initComponents()
    {
        setLayout( new GridBagLayout() );        
        TitlePanel pnlTitle;
        pnlTitle = new TitlePanel();
        pnlTitle.setIcon( getIcon());
        pnlTitle.setText( getTitleText());
        JButton newSun = SOJButtonFactory.create(PSWResourceSet.getString("dirsource", "SUN_DIRECTORY_SOURCE_BUTTON"));
        newSun.setIcon(ImageFactory.getImage("DATA_SOURCE_DS_16"));
        newSun.setHorizontalTextPosition(JButton.RIGHT);
        JButton newAd = SOJButtonFactory.create(PSWResourceSet.getString("dirsource", "AD_DIRECTORY_SOURCE_BUTTON"));
        newAd.setIcon(ImageFactory.getImage("DATA_SOURCE_AD_16"));
        newAd.setHorizontalTextPosition(JButton.RIGHT);
        JButton newNt = SOJButtonFactory.create(PSWResourceSet.getString("dirsource", "NT_DIRECTORY_SOURCE_BUTTON"));
        newNt.setIcon(ImageFactory.getImage("DATA_SOURCE_NT_16"));
        newNt.setHorizontalTextPosition(JButton.RIGHT);
        // sets up the button to add a WPS nt data source
        newNt.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {
                if (node != null) {
                    // The page is found by walking up from this view when the event fires, not
                    // when the view is built, so it reflects where the panel sits at that moment.
                    ResourcePage page = (ResourcePage) PSWUtilities.getContainer(
                                                DirectorySourcesView.this, ResourcePage.class);
                    node.createNewNtDs(page);
                }
            }
            }
        );
        // sets up the button to add a WPS ad data source
        newAd.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {
                if (node != null) {
                    ResourcePage page = (ResourcePage) PSWUtilities.getContainer(
                                                DirectorySourcesView.this, ResourcePage.class);
                    node.createNewAdDs(page);
                }
            }
            }    
        );
        // sets up the button to add a WPS sun data source
        newSun.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e)
            {
                if (node != null) {
                    ResourcePage page = (ResourcePage) PSWUtilities.getContainer(
                                                DirectorySourcesView.this, ResourcePage.class);
                    node.createNewSunDs(page);
                }
            }
            }
        );
        // Gives the next free grid row; each add reads it and then increments it.
        int y=0; //counter
        
        //All three buttons get the same preferred size
        Dimension d = newNt.getPreferredSize();
        double width = d.getWidth();
        double height = d.getHeight();
        // Widens the NT button by 20 pixels, so a preferred width of 120 becomes 140. The other
        // two buttons then copy that size.
        width += 20;
        d.setSize(width, height);
        newNt.setPreferredSize(d);
        newSun.setPreferredSize( newNt.getPreferredSize());
        newAd.setPreferredSize( newNt.getPreferredSize());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints ();
        // One constraints object is reused for every add, so each block sets every field it relies
        // on. Otherwise values from the previous row would carry over.
        gbc.insets.top = 0;	
        gbc.insets.left = 0;	
        gbc.insets.bottom = 9;		
        gbc.insets.right = 0;		
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        gbc.weightx= 1.0;
        gbc.gridwidth =GridBagConstraints.REMAINDER;
        // Only the title stretches across the width; the buttons use fill NONE and keep their
        // shared preferred size.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( pnlTitle, gbc);
        
        // Leaves a 9-pixel margin around each button and 18 pixels below it to separate the rows.
        gbc.insets.top = 9;	
        gbc.insets.left = 9;	
        gbc.insets.bottom = 18;		
        gbc.insets.right = 9; 
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridwidth =GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        add(newSun, gbc);
        
        gbc.insets.top = 9;	
        gbc.insets.left = 9;	
        gbc.insets.bottom = 18;		
        gbc.insets.right = 9; 
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridwidth =GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        add(newAd, gbc);

        gbc.insets.top = 9;	
        gbc.insets.left = 9;	
        gbc.insets.bottom = 18;		
        gbc.insets.right = 9; 
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        // Only this last row takes the extra vertical space. With the NORTHWEST anchor, this keeps
        // all rows packed at the top-left instead of centred in a tall panel.
        gbc.weighty = 1.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        add(newNt, gbc);    
    } 

}
