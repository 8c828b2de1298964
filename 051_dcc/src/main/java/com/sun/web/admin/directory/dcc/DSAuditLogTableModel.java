/*
 * Formats directory server audit log records into a four-column table of date, target, modifier
 * and detail. The constructor loads dsauditlogtable.xml and captures the request locale once.
 * appendLogLine writes one LogData record across the columns and formats its date in that locale.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DSAuditLogTableModel extends LogTableModel {

    private Locale _locale;

    public DSAuditLogTableModel()
    {
	super( RequestManager.getRequestContext().getServletContext(),
					ViewBeanUtils.getXMLPath()+"/dsauditlogtable.xml" );
	RequestContext requestContext = RequestManager.getRequestContext();

	_locale = ViewBeanUtils.getLocale(requestContext);
    } // DSAuditLogTableModel()


    /**
     * Update the DOM document of the xml file that backs this model.
     * Typically used when columns are added or removed.
     */
    public void updateDocument()  { }

    protected boolean isDS() {
	return true;
    }

    protected void initModel() {
	int nCols = 4;
	for (int i = 1; i <= nCols; i++) {
	    setActionValue( "Col"+i, "dsauditlog.heading" + i );
	}
    }

    protected void appendLogLine( LogData logLine ) {
	String prefix = "ColText";
      	int nCol = 1;


	// date
	setValue(prefix + nCol, getDateString( logLine ) );

	// target
	nCol ++;
	setValue( prefix + nCol, logLine.target );

	// modifierName
	nCol ++;
	// A null modifier is shown as the general.notavailable message.
	if ( logLine.source != null ) {
	    setValue( prefix + nCol, logLine.source );
	} else {
	    setValue( prefix + nCol, getI18n().getMessage("general.notavailable") );
	}

  	// detail
  	nCol ++;
  	setValue( prefix + nCol, logLine.detail );
    }


    private String getDateString( LogData logLine ) {
	// Date needs milliseconds, so 60 seconds becomes 60000, one minute after the epoch. The date
	// part uses MEDIUM style and the time part uses FULL style, in the locale captured at
	// construction.
	long millis = logLine.dateInSeconds * 1000;
  	Date date = new Date( millis );
  	DateFormat df =
	    DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					    DateFormat.FULL,
					    _locale );

  	return df.format( date );
    }



} // DSAuditLogTableModel
