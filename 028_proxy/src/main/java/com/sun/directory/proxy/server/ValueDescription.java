package com.sun.directory.proxy.server;

import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.SearchResultEntry;

import java.util.Vector;

/**
 * A chain of literal strings and ${attribute} references.
 *
 * NOT thread-safe.
 */
public 
class ValueDescription {

    public static final byte STRING_VALUE_DESCRIPTION_TYPE 		= 0x01; 
    public static final byte ATTRIBUTE_VALUE_DESCRIPTION_TYPE	= 0x02; 

    /**
     * One element holds either literal text or an attribute reference, and next chains the
     * remainder.
     */
    public int value_description_type 				= STRING_VALUE_DESCRIPTION_TYPE; 

    public static final String START_ATTRIBUTE_TOKEN 	= "${";
    public static final String END_ATTRIBUTE_TOKEN 		= "}"; 
    public static final String SEPARATOR_TOKEN 			= ","; 


    public ValueDescription next 		= null;
    public String   	 stringValue	= null;
    public String   	 attributeName	= null;

    /**
     * Builds a value description from a string that may contain
     * ${attribute} references.
     *
     * @param input the string to parse
     */
    public ValueDescription(String input) {
	parseString(input);
    }

    /**
     * Builds a value description from a comma-separated list of attribute
     * names, turned into an attr=${attr} DN pattern, followed by a suffix.
     *
     * @param input the comma-separated attribute names
     * @param suffix the suffix to append
     */
    public ValueDescription(String input, String suffix) {
	String initialDN = parseDNPattern(input);
   	String finalDN = null;
	
	// With no pattern, the suffix alone is used; with a pattern and null suffix, finalDN stays
	// null and the description is empty.
	if (initialDN == null) {
	    finalDN = suffix;
	} else if (suffix != null) {
	    finalDN = initialDN.concat("," + suffix);
	}

	parseString(finalDN);
    }

    /**
     * Turns a comma-separated list of attribute names into an
     * attr=${attr} DN pattern.
     *
     * @param dnPattern the comma-separated attribute names
     */
    private String parseDNPattern(String dnPattern) {
	int pos_separator_token=0;
	int pos_start=0;

	if ((dnPattern == null) || (dnPattern.length() <= 0)) {
	    return null;
	}

	// Each name becomes name=${name}; for example "uid,ou" becomes "uid=${uid},ou=${ou}".
	if ((pos_separator_token = dnPattern.indexOf(SEPARATOR_TOKEN, pos_start)) != -1) {
	    if (pos_separator_token != pos_start) {
		String attribute = dnPattern.substring(pos_start, pos_separator_token);
		String attributeValue = START_ATTRIBUTE_TOKEN + attribute +
		    END_ATTRIBUTE_TOKEN;
		// The rest is passed with its leading comma, which the recursive call skips.
		String remainingAttributes = parseDNPattern(dnPattern.substring(pos_separator_token));
		if (remainingAttributes != null) {
		    return attribute + "=" + attributeValue + "," + 
			remainingAttributes;
		} else {
		    return attribute + "=" + attributeValue;
		}
	    } else {
		// Skip the SEPARATOR_TOKEN and reparse...
		if ((pos_start + SEPARATOR_TOKEN.length()) < dnPattern.length()) {
		    return parseDNPattern(dnPattern.substring(pos_start + SEPARATOR_TOKEN.length()));
		} else {
		    return null;
		}
	    }
	} else {
	    String attribute = dnPattern;
	    String attributeValue = START_ATTRIBUTE_TOKEN + attribute +
		END_ATTRIBUTE_TOKEN;
	    return attribute + "=" + attributeValue;	    
	}
    }

    /**
     * Splits the input into this element and the chain that follows it.
     *
     * @param input the string to parse
     */
    private void parseString(String input) {
	int pos_start_attribute_token=0;
	int pos_end_attribute_token=0;
	int pos=0;

	if ((input == null) || (input.length() <= 0)) {
	    return;
	}
	
	if ((pos_start_attribute_token = input.indexOf(START_ATTRIBUTE_TOKEN, pos)) != -1) {
	    // A "${" with no closing "}" leaves the element empty: no text, no attribute and no next.
	    if ((pos_end_attribute_token = input.indexOf(END_ATTRIBUTE_TOKEN, 
							 pos_start_attribute_token)) != -1) {
		if (pos == pos_start_attribute_token) {
		    value_description_type = ATTRIBUTE_VALUE_DESCRIPTION_TYPE;
		    // The name lies between "${" and "}"; for "${cn}x" it is "cn", and "x" becomes the
		    // next element.
		    attributeName = input.substring(pos_start_attribute_token + START_ATTRIBUTE_TOKEN.length(),
						    pos_end_attribute_token - 
						    END_ATTRIBUTE_TOKEN.length()+ 1);

		    if (pos_end_attribute_token < input.length() - 1) {
			// If there is still text following...
			next = new ValueDescription(input.substring(pos_end_attribute_token + 1));			
		    } else {
			next = null;
		    }
		} else {
		    // Text before the first reference is kept here and parsing resumes at "${".
		    stringValue = input.substring(pos, pos_start_attribute_token);
		    next = new ValueDescription(input.substring(pos_start_attribute_token));
		}
	    }
	} else {
	    stringValue = input.substring(pos);
	    next = null;
	}
    } 

    public Vector getAttributes() {
	Vector attributes = null;

	if (value_description_type == ATTRIBUTE_VALUE_DESCRIPTION_TYPE) {
	    attributes = new Vector();
	    attributes.addElement(attributeName);
	    // Returns null, not an empty vector, when the chain holds no attribute references.
	    if ((next != null) && (next.getAttributes() != null)){
		attributes.addAll(next.getAttributes());
	    }
	} else if (next != null) {
	    attributes = next.getAttributes();
	}

	return attributes;
    }

    public boolean isValid(AddRequest addRequest) {
	boolean isValid = true;

	switch (value_description_type) {
	    case ATTRIBUTE_VALUE_DESCRIPTION_TYPE:
		// Valid only if every referenced attribute is present in the add request.
		if ((attributeName != null) && 
		    (addRequest.getAttribute(attributeName) == null)){
		    isValid = false;
		}
		break;
	    default: 
		break;
	}

	if (isValid && (next != null)) {
	    isValid = next.isValid(addRequest);	
	}

	return isValid;
    }

    public String toString (SearchResultEntry searchEntry) {
	String valueDescString = null;
	Attribute attribute;

	// A missing attribute gives empty text here, whereas the add-request form throws.
	if (searchEntry == null) {
	    return null;
	}

	if (value_description_type == STRING_VALUE_DESCRIPTION_TYPE) {
	    if (stringValue != null) {
		valueDescString = stringValue;
	    }
	} else {
	    if (attributeName != null) {
		if ((attribute = searchEntry.getAttribute(attributeName)) != null) {
		    valueDescString = new String(attribute.getStringValue());
		} else {
		    // If the attribute doesn't exist, consider that the value is empty.
		    valueDescString = new String();
		}
	    }
	}
	
	if (next != null) {
	    // An element parsed from an unclosed "${" has no text, so concatenating onto it fails.
	    return valueDescString.concat(next.toString(searchEntry));
	} else {
	    return valueDescString;
	}			
    }

    public String toString(AddRequest addRequest) throws AttributeUnavailableException {
	String valueDescString = null;
	Attribute attribute;

	if (addRequest == null) {
	    return null;
	}

	if (value_description_type == STRING_VALUE_DESCRIPTION_TYPE) {
	    if (stringValue != null) {
		valueDescString = stringValue;
	    } else {
		// If a string value doesn't exist, consider that the value is empty.
		valueDescString = new String();
	    }
	} else {
	    if (attributeName != null) {
		// Every referenced attribute must be in the request, or AttributeUnavailableException
		// names the missing one.
		if ((attribute = addRequest.getAttribute(attributeName)) == null)
		  throw new AttributeUnavailableException("The attribute " +
							   attributeName +
							   " is missing " +
							   "in the Add request");
		valueDescString = new String(attribute.getStringValue());
	    }
	}
	
	if (next != null) {
	    return valueDescString.concat(next.toString(addRequest));
	} else {
	    return valueDescString;
	}	
    }
}
