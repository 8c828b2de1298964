package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

/**
 * For a valid string
 * checks that none of the characters in the specified
 * "nochars" string are contained within. Else throws an exception.
 */
public class CharSetValidator extends BasicValidator
{
    /**
     * Holds the forbidden characters, read from the "nochars" property in the constructor.
     */
    private String nochars = "";
    
    protected  Object[] getErrorArgs( CROMModel.ValidatorTuple tuple )
    {	
	// The arguments are the display name and the forbidden set, in the order the two-argument
	// error message uses.
	return ( new Object[] { tuple.getI18NValue(), nochars } );
    }

    /**
     * The initializer called when instantiating from an xml string
     */      
    public CharSetValidator(StructuredProperties props)
    {
        super(props);
	nochars = props.getStringProperty("nochars");
    }

    public void checkValidity(CROMModel.ValidatorTuple tuple, CROMModel model, Object value)
	throws InvalidValueException
    {
	try
	{
	    // ClassCastException Safety
	    String val = (String)value;
	    
	    // A null string is rejected rather than taken as holding no forbidden characters.
	    if(val == null)
		throw( new InvalidValueException( ErrorID.CMM_INVALID_CHARACTERS_2,
					    getErrorArgs(tuple) ));
	    
	    int len = nochars.length();
	    for( int k = 0; k < len; k++)
	    {
		// Each forbidden character is checked alone, so "ab" rejects any value holding 'a' or 'b'.
		String chr = nochars.substring(k,k+1);

		if( val.indexOf( chr ) != -1 )
		    throw( new InvalidValueException( ErrorID.CMM_INVALID_CHARACTERS_2,
					    getErrorArgs(tuple) ));
	    }

	}
	catch(ClassCastException e )
	{
	    // A non-String value is reported with the same error, with the cause attached.
	    throw( new InvalidValueException( ErrorID.CMM_INVALID_CHARACTERS_2,
					    getErrorArgs(tuple), e ));
	}
    }


}
