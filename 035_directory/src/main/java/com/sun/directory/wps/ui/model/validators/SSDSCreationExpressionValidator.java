package com.sun.directory.wps.ui.model.validators;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel;
import com.sun.directory.wps.util.StructuredProperties;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class SSDSCreationExpressionValidator extends BasicValidator {
    
    /**
     * There are no extra error arguments; this method builds its own argument arrays.
     */
    protected Object[] getErrorArgs(CROMModel.ValidatorTuple tuple)
    {	
	return null;
    }
    

    /** 
    * Make sure we implement the constructor that accepts a StructuredProperties object
    * as an argument. This way we can instantiate the object dynamically!
    */
    public SSDSCreationExpressionValidator(StructuredProperties props)
    {
        super(props);
    }
    
    /**
    * Check to make sure the string is in valid format, i.e. that it
    * contains at least one %attr% and, if the first filter uses a
    * variable, that it matches the style attr = %attr%
    * @param tuple the validator bean that describes the value to be checked.
    * @param model the configuration model which is associated with this validator.
    * @param value the creation expression to check.
    */
    public void checkValidity( CROMModel.ValidatorTuple tuple, CROMModel model, Object value)
	throws InvalidValueException
    {
  	// A non-String value throws ClassCastException here, before the try, so it is not turned into
  	// an internal error by the catch below.
  	String creationExpression = (String)value;
        
        // if no value is passed nothing has to be checked.
        if( creationExpression == null || creationExpression.equals("") ) {
            return;
        }
        // A null tuple only matters after the empty check, because an empty expression returns
        // before the tuple is used.
        CROMModel.ValidatorTuple vt = tuple;
        assert vt != null;
        if( vt == null ) 
        {
            throw( new InvalidValueException( ErrorID.CROM_INTERNAL_ERROR ) );
        }
        
        // TestString for creating exceptions.
	String testStr = vt.getI18NValue();

	// Excpetion arguments.
	Object[] args = new Object[] { testStr, creationExpression };
	
        try {
            // This runs before normalization, so the expression must hold at least one %attr% in
            // its raw form.
            parseExpression(testStr, creationExpression);
            creationExpression = SyncScopeDefinitionSetModel.getNormalizedCE(creationExpression);
            // check the creationEpression if only the first 
            // filter imposes a restriction.
            StringTokenizer st = new StringTokenizer(creationExpression, ",");
            // The expression is split into filters on ',', and only the first filter is checked
            // for variable use.
            if (st.countTokens() == 0) {
                throw( new InvalidValueException( ErrorID.CMM_INVALID_FILTER_2, args ) );
            }
            String restrictingFilter = st.nextToken();
            
            // now assume a restrictingFilter was provided.
            boolean isValid = false;
            // A first filter that uses a variable must have the form attr=%attr% with the same
            // name on both sides, for example "uid=%uid%"; "uid=%cn%" is rejected.
            if (restrictingFilter.indexOf("%") != -1) {
                // if there is an expression matches it.
                final String varRE = "^\\s*([^\\=\\s]+)\\s*\\=\\s*\\%\\1\\%.*";
                isValid = restrictingFilter.matches(varRE);
                if (isValid == false) {
                    throw( new InvalidValueException( ErrorID.CMM_INVALID_FILTER_2, args ) );
                }
            }
        } catch (ClassCastException e) {
	    throw( new InvalidValueException( ErrorID.CROM_INTERNAL_ERROR, e ) );
        } catch (RuntimeException e) {
            // Other runtime errors from parsing or normalization are reported as an invalid
            // filter.
            throw( new InvalidValueException( ErrorID.CMM_INVALID_FILTER_2, args ) );
        }
    }
    
    /**
     * Check to make sure this creation expression has atleast one valid Virtual Attribute.
     * The Attribute name must be present between the '%' characters.
     * @param testStr the display name used in error arguments.
     * @param creationExpression is the string containing the list of Filters.
     * @return the set of attribute names found.
     * @exception InvalidValueException when the no virtual attributes are found.
     **/
    public final static Set parseExpression(String testStr, String creationExpression) 
        throws InvalidValueException {
        if (creationExpression == null) {
            throw( new InvalidValueException( ErrorID.CMM_NULL_ARGUMENT ) );
        }
        
        // TOKENIZE ONTHE % SIGN!
        String[] tokens = creationExpression.split("%");
        Set attributeNames = new HashSet();
        boolean attributeName = false;
        
        /*
         * Pick out the attribute names and put
         * them into a set.
         */
        if (tokens.length != 0) {
            int i;
            // A leading '%' gives an empty first token, so the name slots start at index 1.
            if (tokens[0].equals("")) {
                i = 1;
                attributeName = true;
            } else {
                i = 0;
            }
            
            for(; i < tokens.length; i++) {
                // Empty tokens, as from "%%", are not added as names but still flip the name and
                // text alternation.
                if ((!tokens[i].equals("")) && (attributeName)) {
                    attributeNames.add(tokens[i]);
                }
                attributeName = !attributeName;
            }
        }
        
        // virtualAttributes was not found!
        if (attributeNames.size() == 0) {
            // Thrown when no name is found, as in "uid=foo" or "%%".
            Object[] args = new Object[] { testStr, creationExpression };
            throw( new InvalidValueException( ErrorID.CMM_INVALID_FILTER_2, args ) );
        }
        return attributeNames;
    }
    
}
