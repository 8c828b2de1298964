/*
 * Shows a list of validity results for the active configuration, each drawn with an icon chosen by
 * its code. getContentPanel does the validation: it waits until registry initialization and the
 * configuration are both available, resolves the configuration, asks it for validity results and
 * fills the list through setValidationInfos. It returns the panel built once in initComponents.
 * Around that work it toggles the owning view's save and reset buttons and, when a
 * ValidationInformationDialog is attached, that dialog's Continue button. getValidationInfos reads
 * back what the list shows, which the dialog uses for copying.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.BlankPanel;
import com.sun.directory.wps.ui.gui.components.LoadableView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.CROMModel.ValidityCode;
import com.sun.directory.wps.ui.model.CROMModel.ValidityInfo;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.task.RegistryInitializer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ValidationView extends LoadableView implements SuiConstants{

    ///////////////////////////////////////////////////////////////////////////
    //                         Constructors                                  //
    ///////////////////////////////////////////////////////////////////////////
    public ValidationView(ConfigurationManagerView mcv){
	// Without a dialog no Continue button is updated after validation.
	this(mcv,null);
    }

    public ValidationView(ConfigurationManagerView mcv, ValidationInformationDialog dlg){
	// A null owning view is allowed; the console info passed up is then null as well.
	super((mcv != null)? mcv.getConsoleInfo() : null);
	this.mcv = mcv;
	// Disables the owning view's save button; the dialog's Cancel and Escape paths turn it back
	// on.
	if(this.mcv != null)
	    this.mcv.setSaveButtonEnabled(false);
	this.dlg = dlg;
	initComponents();
    }


    ///////////////////////////////////////////////////////////////////////////
    //                         Component Initializer                         //
    ///////////////////////////////////////////////////////////////////////////
    protected void initComponents( ){
	content = new BlankPanel();
	
	content.setLayout(new GridBagLayout());
	
	// The model must stay a DefaultListModel because setValidationInfos and getValidationInfos
	// both cast to it.
	lstValidations = new JList(new DefaultListModel());
	lstValidations.setCellRenderer(new ValidationListCellRenderer());
	//register a tool tip text.
	lstValidations.setToolTipText(PSWResourceSet.getString("validations","TOOL_TIP"));
	int y = 0;

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(9, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y++;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
        content.add(new JScrollPane(lstValidations),gbc);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                         Get/Setters                                   //
    ///////////////////////////////////////////////////////////////////////////

    public void setValidationInfos(ValidityInfo[] infos){
	DefaultListModel lm = (DefaultListModel) lstValidations.getModel();
	// Old entries are cleared first so each call fully replaces the list; infos must be non-null
	// since its length is read.
	lm.removeAllElements();
	for(int j=0;j< infos.length;j++){
	    lm.addElement(infos[j]);
	}
	//no entries in the view indicates graph is currently valid
	if(lm.size() == 0){
	    // isValid is assigned only here and only to true, and the synthetic VALID entry keeps the
	    // list from showing empty.
	    isValid = true;
	    ValidityInfo allClear = new ValidityInfo(ValidityCode.VALID,
						     PSWResourceSet.getString("valid","MESSAGE"));
	    lm.addElement(allClear);
	}
    }

    public ValidityInfo[] getValidationInfos(){
	DefaultListModel lm = (DefaultListModel) lstValidations.getModel();
	// The array mirrors the displayed list, so after an empty result it holds the single all-clear
	// entry.
	ValidityInfo[] infos = new ValidityInfo[lm.getSize()];
	for(int i=0;i<lm.size();i++){
	    infos[i] = (ValidityInfo) lm.elementAt(i);
	}
	return(infos);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //                         Get Content and Apply Model Changes           //
    ///////////////////////////////////////////////////////////////////////////
    public JPanel getContentPanel() throws Exception{
	Debug.println("applying configuration ....");
	// Save and reset stay disabled while validation runs; the finally block turns them back on
	// whether it succeeds or fails.
	if (mcv != null)
	    mcv.setSaveAndResetButtonsEnabled(false);

	CROMModel.ValidityInfoList list = null;
	try{
	    // Wait till we finish initialize the registry.
	    RegistryInitializer init;
	    init = RegistryInitializer.getInstance();
	    // Polls once a second until registry initialization stops executing; an interrupt is
	    // ignored and the loop keeps waiting.
	    while (init.isExecuting()) {
		synchronized (this) {
		    try {
			Debug.println("wait for init to finish");
			Thread.sleep(1000);
		    } catch (InterruptedException ie) {
		    }
		}
	    }

	    // Get the facade singleton and the active configuration.
	    PSWConfigurationFacade facade;
	    facade = PSWConfigurationFacade.getInstance();
	    ActiveConfigurationModel config;
	    config = facade.getConfiguration();
	    // Polls every three seconds until the facade supplies a configuration; interrupts are
	    // logged and the polling continues.
	    while(config == null){
		synchronized(this){
		    try{
			Thread.sleep(3000);
		    }catch(InterruptedException e){
			PSWDebug.logUnexpectedException(e,this.getClass());
		    }
		}
		config = facade.getConfiguration();
	    }

	    config.resolve();

	    list = config.graphIsValid();
	    ValidityInfo[] infos = list.getInfos();
	    setValidationInfos(infos);
	    

	}catch(Throwable e){
	    // Any Throwable, including one from the waits above, is logged and replaced by a
	    // ConfigurationViewException carrying only the localized internal-error text.
	    PSWDebug.logUnexpectedException(e,this.getClass());
	    throw(new ConfigurationViewException(
	       PSWResourceSet.getString("validations","INTERNAL_ERROR")));
	}finally{
	    // Runs on success and failure: a null list from an earlier exception or a list containing
	    // an error disables Continue, and any other result enables it.
	    if((list == null) || (list.containsError())){
		if(dlg != null)
		    dlg.butSave.setEnabled(false);
	    }else{ //allow save
		if(dlg != null)
		    dlg.butSave.setEnabled(true);	
	    }
	    if(mcv != null)
		mcv.setSaveAndResetButtonsEnabled(true);
        }
	
	// The same panel instance is returned on every call; only its list contents change.
	return(content);
    }

    public JList getValidationsList(){
	return(lstValidations);
    }

    public boolean isValidConfiguration(){
	return(isValid);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //                         Abstract ConfigurationView Methods            //
    ///////////////////////////////////////////////////////////////////////////
    protected void applyChanges() throws ConfigurationViewException{
	//no-op
    }
    
    public String getHelpTopic(){
	return(null);
    }
    public void resetContent() throws ConfigurationViewException{
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //                         Inner Classes and declarations ...            //
    ///////////////////////////////////////////////////////////////////////////
    public BlankPanel    content;
    public ConfigurationManagerView mcv;
    public ValidationInformationDialog dlg;
    private JList lstValidations = null;
    private boolean isValid = false;

    public IModelListener configListener = null;

    
    class ValidationListCellRenderer
    extends JLabel
    implements ListCellRenderer {
	
	public ValidationListCellRenderer(){
	    super();
	}
	
        /**
         * One label is reused for every cell. For a ValidityInfo it takes the message as text, the
         * icon for its code and a one-pixel empty border; any other value gets the label back
         * unchanged.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)  {
	    if( value instanceof ValidityInfo){
		ValidityInfo vi = (ValidityInfo) value;
		setText(vi.getMessage());
		ValidityCode code = vi.getCode();
		if(ValidityCode.ERROR.equals(code))
		    setIcon(ImageFactory.getImage("ERROR_16"));
		else if(ValidityCode.WARNING.equals(code))
		    setIcon(ImageFactory.getImage("WARNING_16"));
		else if(ValidityCode.VALID.equals(code))
		    setIcon(ImageFactory.getImage("INFO_16"));
		setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
	    }
	    return(this);
	}
	
    }
}
