/*
 * Renders the threshold preferences pagelet for either index access or entry access, chosen once
 * from whether the view name contains "Index" (case-sensitive). On display it reads the current
 * threshold from the parent SuffixUsageViewBean and fills the text field and messages. It also
 * sets the parent form and link names so the pagelet posts back through the matching href.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCStaticTextField;

public class HitRatioPreferencesView extends ThresoldPreferencesView
{
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() 
        + "/HitRatioPreferences.jsp";
    // Access mode: index access mode (true) or entry access mode (false)
    boolean isIndexAccess;

    public HitRatioPreferencesView(View parent, String name)
    {
	super(parent,name);
	// Set the mode
	isIndexAccess = (name.indexOf("Index")!=-1);
    }

    public String getPageletUrl()
    {
	return PAGELET_URL;
    }
    
	public void beginDisplay(DisplayEvent event) 
			throws ModelControlException 
	{
		super.beginDisplay(event);

		// Set the value of the thresold
		SuffixUsageViewBean vb = 
				( SuffixUsageViewBean ) getParentViewBean();
		int i;
		// The cast above requires the parent view bean to be a SuffixUsageViewBean; any other
		// parent throws ClassCastException.
		if ( isIndexAccess )
			i = vb.getIndexAccessThresoldValue();
		else
			i = vb.getEntryAccessThresoldValue();

		// A value of 100 shows 90 instead
		if ( i != 100)
			setDisplayFieldValue( "ThresoldTextfield", String.valueOf( i ) );
		else {
			// Only a stored value of exactly 100 is replaced by 90; any other value, such as 75,
			// is shown unchanged as "75".
			setDisplayFieldValue( "ThresoldTextfield", String.valueOf( 90 ) );
		}

		setDisplayFieldValue( "ThresoldText", 
				getI18n().getMessage( "thresoldpreferences.thresold.indexusage.text1") );
		setDisplayFieldValue( "ThresoldText2", 
				getI18n().getMessage( "thresoldpreferences.thresold.indexusage.text2") );
		setDisplayFieldValue( "ThresoldText3", 
				getI18n().getMessage( "thresoldpreferences.thresold.indexusage.text3") );

		// Take care of parent form
		CCStaticTextField parentForm =
				( CCStaticTextField )getChild( "ParentForm" );
		parentForm.setValue( "Form" );
		CCStaticTextField parentLink =
				( CCStaticTextField )getChild( "ParentLink" );
		// The link chosen follows the same access mode as the threshold read above.
		if ( isIndexAccess )
			parentLink.setValue( "SuffixUsage.IndexAccessPreferencesHref" );
		else
			parentLink.setValue( "SuffixUsage.EntryAccessPreferencesHref" );

		// Show error message
		setDisplayFieldValue( "ErrorMessage",
				getI18n().getMessage( "thresoldpreferences.hitratio.errormessage" ) );
	}	
}
