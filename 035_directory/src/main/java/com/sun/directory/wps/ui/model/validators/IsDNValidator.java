package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.util.StructuredProperties;

import netscape.ldap.LDAPDN;
import netscape.ldap.util.DN;

public class IsDNValidator extends BasicValidator
{
    /**
     * The initializer called when instantiating from an xml string
     */
    public IsDNValidator(StructuredProperties props)
    {
        super(props);
    }
    /**
     * If there is no equals sign in the DN Component string, this
     * function just returns null.
     */
    private char[] getTypeFromStringAsCharArray(String dnComponent)
    {
        // The type is everything before the first '=', so "cn=a=b" gives the type "cn".
        int idx = dnComponent.indexOf("=");
        if (idx == -1) {
            return null;
        }
        return dnComponent.substring(0, idx).toCharArray();
    }


    public void checkValidity( CROMModel.ValidatorTuple tuple, CROMModel model, Object value)
	throws InvalidValueException
    {
        // An empty or null value counts as valid; a validator that requires a value is applied
        // separately.
        if( value == null || value.equals("") )
            return;
        
        String testStr = tuple.getI18NValue();
        Object[] args = new Object[] { testStr, value+""};
        
        try
        {
            // The value is normalized before checks, so the later checks apply to the normalized
            // form.
            String strValue = LDAPDN.normalize(value.toString());
            if( value == null    ||
                strValue.length() == 0    ||
                ! DN.isDN( strValue ) )
                throw( new InvalidValueException( ErrorID.CMM_ILLEGAL_LOCATION_2, args ));
            
            String[] array = LDAPDN.explodeDN(strValue, false);
            if (( array == null )
                ||
                ( array.length == 0 ))
                throw( new InvalidValueException( ErrorID.CMM_ILLEGAL_LOCATION_2, args ));
            
            /*
             * Now check the attribute type of each DN component
             * conforms to the following extended BNF grammar:
             * 
             * attr-type-string    letter *(letter-digit-hyphen)
             */  
            for( int i = 0; i < array.length; i++)
            {
                // If a component has no '=', this is null and reading it throws; the catch below
                // turns that into the same invalid-location error.
                char[] dName = getTypeFromStringAsCharArray(array[i]);
                // If first character not a letter immediately throw
                if( !Character.isLetter(dName[0]))
                    throw( new InvalidValueException( ErrorID.CMM_ILLEGAL_LOCATION_2, args ));
                
                // The rest of the type may hold only letters, digits or '-', so "ou1-x" passes and
                // "1ou" fails.
                for( int k = 1; k < dName.length; k++)
                {
                    if( Character.isLetterOrDigit(dName[k]) || dName[k] == '-' )
                    {
                        // OK next char
                    }
                    else // Warning a # char is illegal!
                        throw( new InvalidValueException( ErrorID.CMM_ILLEGAL_LOCATION_2, args ));
                }
                
            }
        }
        catch( Exception e )
        {
            // Any failure, including parser errors and the errors thrown above, comes out as one
            // invalid-location error with no cause attached.
            throw( new InvalidValueException( ErrorID.CMM_ILLEGAL_LOCATION_2, args ));
        }
        
        
    }
}
