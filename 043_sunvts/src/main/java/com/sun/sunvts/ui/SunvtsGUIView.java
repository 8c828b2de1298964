/*
 * Builds the main application window as a FrameView: a masthead with version and host labels plus
 * help and quit buttons, a breadcrumb strip, and a status bar with a progress bar. The constructor
 * first creates and lays out these Swing components from the resource map. Then initialze fills in
 * the version and host text from LogicalTestBean and HostServerBean, and swaps mainPanel's layout
 * for one that also stacks the shared LTGroupPanel beneath the breadcrumb. The help button either
 * shows a message dialog or opens a javax.help help set, depending on the islinux system property,
 * and the quit button opens a QuitDialog.
 */
package com.sun.sunvts.ui;

import com.sun.sunvts.bean.HostServerBean;
import com.sun.sunvts.bean.LogicalTestBean;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The application's main frame.
 */
public class SunvtsGUIView extends FrameView {

    /**
     * Order matters: initComponents must run first because initialze writes into lblVersion and
     * lblHostName and re-lays out mainPanel, and all of these are created there; calling them the
     * other way round would dereference null fields.
     */
    public SunvtsGUIView(SingleFrameApplication app) {
        super(app);

	initComponents();
	initialze();
    }

    private SunvtsGUIView getSunvtsView() {
	return this;
    }

    /**
     * Fills in the runtime labels and replaces mainPanel's layout with a three-row one. The new
     * GroupLayout passed to setLayout discards the one set in initComponents, including its fixed
     * 570-pixel gap below the breadcrumb, so the space under the breadcrumb now goes to the group
     * panel at its preferred height.
     */
    private void initialze() {

	// The shared group panel is fetched only when the field is still null; otherwise the instance
	// already held is kept.
	if ( ltgrouppanel == null ) {
	    this.ltgrouppanel = LTGroupPanel.getLTGroupPanel();
	}

	// Each label gets a fixed prefix plus the bean value, overwriting the text loaded from the
	// resource map; by string concatenation a null version shows as "Version: null".
	String sVersion = LogicalTestBean.getLogicalTestBean().getVersion();
	this.lblVersion.setText("Version: " + sVersion);
	// getVtsHost is invoked before getHostname is read, and its return value is not used here.
	HostServerBean hb = HostServerBean.getHostServerBean();
	hb.getVtsHost();
	this.lblHostName.setText("Host name: " + hb.getHostname());

        // Rebuild the main layout so the logical test group panel sits below the breadcrumb
        mainPanelLayout = new GroupLayout(mainPanel);
        // This assigns the field mainPanelLayout, not the local variable of the same name in
        // initComponents, so this layout stays reachable from the view after construction.
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally all three rows start at the leading edge and may stretch to
        // Short.MAX_VALUE, so they widen along with the frame.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mastheadPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(getBreadcrumbPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(ltgrouppanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Vertically the rows are stacked masthead, breadcrumb, group panel, each held at its
        // preferred height with related-size gaps between them and a container gap at the bottom.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
            .add(mastheadPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(getBreadcrumbPanel(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(ltgrouppanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
        );

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, because the layouts below refer to
        // several of them at once.
        mainPanel = new javax.swing.JPanel();
        mastheadPanel = new javax.swing.JPanel();
        sunlogoPanel = new javax.swing.JPanel();
        lblSunlogo = new javax.swing.JLabel();
        helpButton = new javax.swing.JButton();
        quitButton = new javax.swing.JButton();
        lblJavalogo = new javax.swing.JLabel();
        lblSunvts = new javax.swing.JLabel();
        lblVersion = new javax.swing.JLabel();
        lblHostName = new javax.swing.JLabel();
        breadcrumbPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        statusPanel = new javax.swing.JPanel();
        statusPanelSeparator = new javax.swing.JSeparator();
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setMaximumSize(new java.awt.Dimension(3276, 3276));

        // Colors, icons, fonts and texts come from the resource map for this class under the
        // SunvtsGUIApp application, keyed by component name plus property, for example
        // "helpButton.text".
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.sun.sunvts.ui.SunvtsGUIApp.class).getContext().getResourceMap(SunvtsGUIView.class);
        mastheadPanel.setBackground(resourceMap.getColor("mastheadPanel.background")); // NOI18N
        mastheadPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        mastheadPanel.setName("mastheadPanel"); // NOI18N

        sunlogoPanel.setBackground(resourceMap.getColor("sunlogoPanel.background")); // NOI18N
        sunlogoPanel.setName("sunlogoPanel"); // NOI18N

        lblSunlogo.setIcon(resourceMap.getIcon("lblSunlogo.icon")); // NOI18N
        lblSunlogo.setText(resourceMap.getString("lblSunlogo.text")); // NOI18N
        lblSunlogo.setName("lblSunlogo"); // NOI18N

        // The logo label is pushed to the trailing edge by a leading container gap of at least 745
        // pixels that can grow without limit.
        GroupLayout sunlogoPanelLayout = new GroupLayout(sunlogoPanel);
        sunlogoPanel.setLayout(sunlogoPanelLayout);
        sunlogoPanelLayout.setHorizontalGroup(
            sunlogoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, sunlogoPanelLayout.createSequentialGroup()
            .addContainerGap(745, Short.MAX_VALUE)
            .add(lblSunlogo))
        );
        sunlogoPanelLayout.setVerticalGroup(
            sunlogoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(lblSunlogo)
        );

        helpButton.setText(resourceMap.getString("helpButton.text")); // NOI18N
        helpButton.setName("helpButton"); // NOI18N
        // Both button listeners only forward to private handler methods further down, so the
        // behaviour lives outside the layout code.
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });

        quitButton.setText(resourceMap.getString("quitButton.text")); // NOI18N
        quitButton.setName("quitButton"); // NOI18N
        quitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                quitButtonActionPerformed(evt);
            }
        });

        lblJavalogo.setIcon(resourceMap.getIcon("lblJavalogo.icon")); // NOI18N
        lblJavalogo.setText(resourceMap.getString("lblJavalogo.text")); // NOI18N
        lblJavalogo.setName("lblJavalogo"); // NOI18N

        lblSunvts.setIcon(resourceMap.getIcon("lblSunvts.icon")); // NOI18N
        lblSunvts.setText(resourceMap.getString("lblSunvts.text")); // NOI18N
        lblSunvts.setName("lblSunvts"); // NOI18N

        lblVersion.setFont(resourceMap.getFont("lblVersion.font")); // NOI18N
        lblVersion.setForeground(resourceMap.getColor("lblVersion.foreground")); // NOI18N
        lblVersion.setText(resourceMap.getString("lblVersion.text")); // NOI18N
        lblVersion.setName("lblVersion"); // NOI18N

        lblHostName.setFont(resourceMap.getFont("lblHostName.font")); // NOI18N
        lblHostName.setForeground(resourceMap.getColor("lblHostName.foreground")); // NOI18N
        lblHostName.setText(resourceMap.getString("lblHostName.text")); // NOI18N
        lblHostName.setName("lblHostName"); // NOI18N

        // Horizontally lblSunvts and quitButton share a row, separated by a gap of 638 pixels that
        // can stretch, with the version and host labels under them; lblJavalogo and helpButton
        // form a trailing column, and sunlogoPanel spans the full width.
        GroupLayout mastheadPanelLayout = new GroupLayout(mastheadPanel);
        mastheadPanel.setLayout(mastheadPanelLayout);
        mastheadPanelLayout.setHorizontalGroup(
            mastheadPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, sunlogoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(mastheadPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(mastheadPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mastheadPanelLayout.createSequentialGroup()
            .add(lblSunvts)
            .addPreferredGap(LayoutStyle.RELATED, 638, Short.MAX_VALUE)
            .add(quitButton))
            .add(lblVersion)
            .add(lblHostName, GroupLayout.DEFAULT_SIZE, 758, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(mastheadPanelLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(lblJavalogo)
            .add(helpButton))
            .addContainerGap())
        );
        // Vertically helpButton and quitButton align on their baselines at fixed heights of 19 and
        // 17 pixels, next to lblSunvts at 29; below that the version and host column runs beside
        // lblJavalogo plus an 18-pixel gap, and sunlogoPanel closes the bottom.
        mastheadPanelLayout.setVerticalGroup(
            mastheadPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, mastheadPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(mastheadPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mastheadPanelLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(helpButton, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
            .add(quitButton, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
            .add(lblSunvts, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(mastheadPanelLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(org.jdesktop.layout.GroupLayout.LEADING, mastheadPanelLayout.createSequentialGroup()
            .add(lblVersion)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(lblHostName)
            .addPreferredGap(LayoutStyle.RELATED))
            .add(mastheadPanelLayout.createSequentialGroup()
            .add(lblJavalogo)
            .add(18, 18, 18)))
            .add(sunlogoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        breadcrumbPanel.setName("breadcrumbPanel"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // jLabel1 is kept at the leading edge by a trailing gap of at least 783 pixels and is
        // pushed to the bottom of the strip by a stretchable top gap.
        GroupLayout breadcrumbPanelLayout = new GroupLayout(breadcrumbPanel);
        breadcrumbPanel.setLayout(breadcrumbPanelLayout);
        breadcrumbPanelLayout.setHorizontalGroup(
            breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(breadcrumbPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(jLabel1)
            .addContainerGap(783, Short.MAX_VALUE))
        );
        breadcrumbPanelLayout.setVerticalGroup(
            breadcrumbPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, breadcrumbPanelLayout.createSequentialGroup()
            .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel1)
            .addContainerGap())
        );

        // This local variable shadows the field, and the layout built here only lasts until
        // initialze installs the field-held layout on the same panel.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mastheadPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(breadcrumbPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The fixed 570-pixel gap under the breadcrumb reserves room only in this interim layout;
        // the replacement in initialze does not include it.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
            .add(mastheadPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(breadcrumbPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(570, 570, 570))
        );

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // Status bar: a full-width separator 2 pixels tall on top, and the progress bar at its
        // preferred size, set 24 pixels in from the trailing edge with a gap of at least 670
        // pixels before it.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 842, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, statusPanelLayout.createSequentialGroup()
            .addContainerGap(670, Short.MAX_VALUE)
            .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(24, 24, 24))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(statusPanelLayout.createSequentialGroup()
            .add(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(3, 3, 3))
        );

        // Hands the assembled panels to FrameView as the frame's content and status bar.
        setComponent(mainPanel);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only creates and shows a QuitDialog; any quitting is left to that dialog.
     */
    private void quitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_quitButtonActionPerformed
	QuitDialog qd =  new QuitDialog();
	qd.setVisible(true);

	
}//GEN-LAST:event_quitButtonActionPerformed

/**
 * Chooses the help path from the islinux system property: only the value "1", compared ignoring
 * case, shows a plain message dialog pointing to online documentation, while an unset or different
 * value opens the bundled help set.
 */
private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed

    String result = System.getProperty("islinux");
    // The null check comes first because System.getProperty returns null when the property is
    // unset, and calling equalsIgnoreCase on null would throw.
    if ((result != null) && (result.equalsIgnoreCase("1"))) {
        JOptionPane.showMessageDialog(null, "Please visit the below url for the documentation \n http://docs.example/app/docs/prod/vts70?l=en",
                "Help", JOptionPane.INFORMATION_MESSAGE);
    } else {
        openHelp();
    }


    
}//GEN-LAST:event_helpButtonActionPerformed

    /**
     * Loads the help set from the classpath and shows it in a new HelpBroker window. Any exception
     * while building the HelpSet makes the method return silently, so a missing or unreadable help
     * set leaves the button without any visible effect.
     */
    public void openHelp () {
    String pathToHS = "/com/sun/sunvts/help/helpset.hs";
    HelpSet hs = null;
    try {
        // Because of the leading slash, getResource resolves the path from the classpath root
        // rather than relative to this class's package.
        URL hsURL = getClass().getResource(pathToHS);
        hs = new HelpSet(null, hsURL);
    } catch (Exception ee) {
	return;
    }
    // hs is non-null here, because every failure in the try block has already returned.
    HelpBroker hb = hs.createHelpBroker();
    hb.setDisplayed(true);
   }
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel breadcrumbPanel;
    private javax.swing.JButton helpButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblHostName;
    private javax.swing.JLabel lblJavalogo;
    private javax.swing.JLabel lblSunlogo;
    private javax.swing.JLabel lblSunvts;
    private javax.swing.JLabel lblVersion;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel mastheadPanel;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JButton quitButton;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JSeparator statusPanelSeparator;
    private javax.swing.JPanel sunlogoPanel;
    // End of variables declaration//GEN-END:variables

    private LTGroupPanel ltgrouppanel = null;

    /**
     * Holds the main panel layout installed by initialze; the field is package-private.
     */
    GroupLayout mainPanelLayout = null;

    public JPanel getBreadcrumbPanel() {
	return breadcrumbPanel;
    }

    /**
     * Only replaces the field: the panel already placed in mainPanel's layout stays on screen, so
     * a new panel appears only if that layout is rebuilt.
     */
    public void setBreadcrumbPanel(JPanel breadcrumbPanel) {
	this.breadcrumbPanel = breadcrumbPanel;
    }
}
