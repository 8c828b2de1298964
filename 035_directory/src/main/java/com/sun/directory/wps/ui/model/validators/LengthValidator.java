/*
 * Checks that a value is a string whose length lies between a minimum and maximum read from
 * properties, and otherwise throws InvalidValueException carrying the display name and both
 * bounds.
 */
package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

/**
 * For a String
 * checks that the string length is in the specified range min -> max
 */
public class LengthValidator extends BasicValidator
{
    private int max_length = Integer.MAX_VALUE;
    private int min_length = 1;

    protected  Object[] getErrorArgs( CROMModel.ValidatorTuple tuple )
    {	
	return ( new Object[]{ tuple.getI18NValue(), new Integer(min_length), new Integer(max_length) } );
    }

    /**
     * The initializer called when instantiating from an xml string
     */
    public LengthValidator(StructuredProperties props)
    {
        super(props);
	max_length = props.getIntegerProperty("length.max");
	min_length = props.getIntegerProperty("length.min");
    }

    public void checkValidity( CROMModel.ValidatorTuple tuple, CROMModel model, Object value)
	throws InvalidValueException
    {
	try
	{
	    String val = (String)value;

	    // A null value always fails, even with a zero minimum; with min 1 and max 5, "abc" passes
	    // while "" and "abcdef" fail.
	    if( (val == null) || (val.length() < min_length) || (val.length() > max_length) )
		throw( new InvalidValueException(ErrorID.CMM_STRING_OUT_OF_RANGE_3,
						 getErrorArgs(tuple) ));
	}
	catch( ClassCastException e )
	{
	    // A non-String value ends here and is reported as the same length error, keeping the cast
	    // failure as the cause.
	    throw( new InvalidValueException(ErrorID.CMM_STRING_OUT_OF_RANGE_3,
					     getErrorArgs(tuple), e ));
	}
    }
}
