/*
 * Fills a four-column table from a set of DSSearchResult objects: the entry's first RDN, its cn
 * values, its objectclass values and its full DN. Each row also holds the raw DN and a URL-encoded
 * copy as hidden values. The caller supplies results with setSearchResults before repopulateData
 * runs. Rows follow the set's iteration order, and missing values show the not-available message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.common.DN;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Table model listing directory search results.
 */
public class DSSearchTableModel
    extends ActionTableModel
{ 
    private Set _searchResults;

    private static final String SECTION = "dssearch";

    /**
     * Constructs a <code>DSSearchTableModel</code> object.
     */
    public DSSearchTableModel()
    {
        this( RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/dssearchtable.xml" );
    }

    public DSSearchTableModel( ServletContext sc, String fileName )
    {
        super( sc, fileName );
        initModel();
    }     

    public void setSearchResults( Set results )
    {
        _searchResults = results;
    }

    protected Set getSearchResults()
    {
        return _searchResults;
    }

    private void initModel() 
    {
        // Headers Col1 to Col4 and the single table button take their message keys from the
        // dssearch section, for example dssearch.heading1 and dssearch.TableButton1.
        int nCols = 4;
        for( int i=1; i <= nCols; i++ ) {
            setActionValue( "Col" + i, SECTION + ".heading" + i );
        }

        int nButtons = 1;
        for( int i=1; i <= nButtons; i++ ) {
            setActionValue( "TableButton" + i, SECTION +
                ".TableButton" + i );
        }
    }

    @Override
    public void repopulateData() 
    {
        clearModelData();
        Set results = getSearchResults();
        Iterator it = null;

        // A null result set leaves the iterator null, so the table stays empty.
        if ( results != null ) {
            it = results.iterator();
        }

        int index = 0;
        int nCol;
        while( it != null && it.hasNext() ) {
            DSSearchResult result = (DSSearchResult)it.next();

            // The first result fills the row left by clearModelData; each later result appends a
            // row first.
            if ( index > 0 ) {
                appendRow();
            }
            nCol = 1;
            setValue( "ColText" + nCol, getRDN( result ) );
            nCol++;
            setValue( "ColText" + nCol,
                getAttributeValues( result, "cn" ) );
            nCol++;
            setValue( "ColText" + nCol, getAttributeValues( result,
                "objectclass" ) );
            nCol++;
            setValue( "ColText" + nCol, getDNString( result  ) );
            String dn = result.getDN();
            setValue( "DNHidden", dn  );
            try{
                // Encodes the DN for use in a URL, so cn=John Doe,dc=example becomes
                // cn%3DJohn+Doe%2Cdc%3Dexample. If the charset is missing, the encoded value is
                // not set for this row.
                String encoded = URLEncoder.encode( dn, "UTF-8" );
                setValue( "DNHiddenEncoded", encoded  );
            } catch ( UnsupportedEncodingException e ) {
                ViewBeanUtils.debug( "UTF-8 encoding is not supported." );
                ViewBeanUtils.debug( e );
            }
            index++;
        }
    }

    private String getRDN( DSSearchResult result )
    {
        String dn = result.getDN();
        String rdn;

        // An empty DN is the root entry and shows the root DN label. Otherwise the first element
        // from explodeDN(true) is used, falling back to not available when that yields nothing.
        if ( dn.length() == 0 ) {
            rdn = getI18n().getMessage( "general.rootdn" );
        } else {
            DN theDN = new DN( dn );
            String[] rdns = theDN.explodeDN( true );    
            if ( rdns != null && rdns.length > 0 ) {
                rdn = rdns[0];
            } else {
                rdn = getI18n().getMessage( "general.notavailable" );
            }
        }

        return rdn;
    }

    private String getAttributeValues( DSSearchResult result,
        String attrName )
    {
        String v;
        Set values = result.getAttributeValues( attrName );
        if ( values != null && values.size() > 0 ) {
            // A present, non-empty value set is turned into one string by ViewBeanUtils.toString.
            v = ViewBeanUtils.toString( values );
        } else {
            v = getI18n().getMessage( "general.notavailable" );
        }
        return v;
    }

    private String getDNString( DSSearchResult result )
    {
        String dn = result.getDN();

        return dn;   
    }
}
