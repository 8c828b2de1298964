package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

/**
 * For an Integer
 * Checks that the integer is in the specified range min -> max
 */
public class IntRangeValidator extends BasicValidator
{
    /*
     * Initialized to the opposite extremes
     * to programatically prevent invalid usage!
     */
    private int min = Integer.MAX_VALUE;
    /**
     * Until the constructor sets them, min is above max so nothing passes; the constructor always
     * replaces both.
     */
    private int max = Integer.MIN_VALUE;

     protected Object[] getErrorArgs( CROMModel.ValidatorTuple tuple )
    {	
	// Arguments are the display name, min and max, for the three-argument error message.
	return ( new Object[]{ tuple.getI18NValue(), new Integer(min), new Integer(max) } );
    }
    

    /**
     * The initializer called when instantiating from an xml string
     */
    public IntRangeValidator(StructuredProperties props)
    {
        super(props);
	min = props.getIntegerProperty("min");		
	max = props.getIntegerProperty("max");		
    }

    public void checkValidity(CROMModel.ValidatorTuple t, CROMModel model, Object value)
	throws InvalidValueException
    {
	try
	{
	    // ClassCastException Safety
	    int val = ((Integer)value).intValue();

	    // Both ends are inclusive: with min 1 and max 10, both 1 and 10 pass.
	    if(val >= min && val <= max )
	    {
		/*
		 * OK
		 */
	    }
	    else
		throw( new InvalidValueException(ErrorID.CMM_INT_OUT_OF_RANGE_3,
						 getErrorArgs(t) ));
	}
	catch( ClassCastException e)
	{
	    // A non-Integer value gives the range error too; a null value throws NullPointerException,
	    // which is not caught here.
	    throw( new InvalidValueException(ErrorID.CMM_INT_OUT_OF_RANGE_3,
					     getErrorArgs(t), e ));
	}
    }
}
