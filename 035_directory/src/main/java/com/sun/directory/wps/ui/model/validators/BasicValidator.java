package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

/**
 * Provides a simple validation method that does
 * not invoke another collection of validators
 * or complicated validation.
 */
public abstract class BasicValidator
    implements CROMModel.iValidator
{
    
    /**
     * Construct this validator with properties.
     */
    protected BasicValidator(StructuredProperties props)
    {
    }
    /**
     * A simple method used to check the validity of a value;
     * if the validation fails then an appropriate InvalidValueException
     * shall be thrown.
     *
     * @param tuple the validator tuple describing the value
     * @param model the configuration model which is associated with this value
     * @param value the value to check for validity
     */
    public abstract void checkValidity(CROMModel.ValidatorTuple tuple, CROMModel model, Object value)
	throws InvalidValueException;


    /**
     * @return additional arguments for the InvalidValueException.
     * This allows derived classes to return more information within
     * the error
     */
    protected Object[] getErrorArgs( CROMModel.ValidatorTuple tuple)
    {
	// The default adds no arguments; subclasses override this to fill the error message
	// placeholders.
	return new Object[] {};
    }

    

}
