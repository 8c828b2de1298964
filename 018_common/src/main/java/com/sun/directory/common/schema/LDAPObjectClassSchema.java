package com.sun.directory.common.schema;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The LDAPObjectClassSchema class represents the schema for an LDAP objectclass
 * definition. This class may be used to add or modify definitions for
 * individual LDAP objectclasses in the schema.
 * <P>
 * Here's how to define an object class in Java code:
 * <PRE>
 *   // Define a simple object class, called junk
 *   // with some required and optional attributes
 *   LDAPObjectClassSchema junk = new LDAPObjectClassSchema(
 *                                "junk",
 *                                "1.2.3.4.5",
 *                                "top",
 *                                "Example class",
 *                                new String[] {"name", "city"},
 *                                new String[] {"ou", "address"});
 * </PRE>
 * And here's how to define an object class in LDIF:
 * <PRE>
 *   objectClasses: ( 1.2.3.4.5 NAME 'junk' DESC 'Example class' SUP top STRUCTURAL MUST ( name $ city ) MAY ( ou $ address ) )
 * </PRE>
 */
public class LDAPObjectClassSchema extends LDAPSchemaElement {
    /**
     * Instantiates an object class with the given definition. Besides the
     * name and description, all the definition fields may be null, and
     * added or modified later.
     * @param name The name of the class
     * @param oid The OID of the class
     * @param superior The parent class
     * @param description The description of the class
     * @param required The names of the required attributes
     * @param optional The names of the optional attributes
     */
    public LDAPObjectClassSchema(String name, String oid,
                                 String superior, String description,
                                 String[] required, String[] optional) {
        // Passes null aliases, so the delegate wraps the single superior in a one-element array
        // and fixes the type to STRUCTURAL. A null superior therefore becomes a one-element list
        // holding null, not an empty list.
        this(name, oid, superior, description, required, optional, null);
    }

    /**
     * Instantiates an object class with the given definition. This constructor
     * allows the object class to have more than one superior. Besides the
     * name and description, all the definition fields may be null.
     * @param name The name of the class
     * @param oid The OID of the class
     * @param superiors An array of the superiors of the class
     * @param description The description of the class
     * @param required The names of the required attributes
     * @param optional The names of the optional attributes
     * @param type The type: {@link #STRUCTURAL}, {@link #ABSTRACT},
     *              {@link #AUXILIARY}
     * @param aliases an array of aliases for the name of this object class
     */
    public LDAPObjectClassSchema(String name,
                                 String oid,
                                 String[] superiors,
                                 String description,
                                 String[] required,
                                 String[] optional,
                                 int type, String [] aliases) {

        // The superiors, must and may vectors are field initializers, so they already exist as
        // empty vectors when the loops below append to them.
        super(name, oid, description, aliases);
        int i;
        if (superiors != null) {
            for(i=0; i<superiors.length; i++)
            {
                this.superiors.addElement(superiors[i]);
            }
        }

        if (required != null) {
            for(i=0; i<required.length; i++)
            {
                must.addElement(required[i]);
            }
        }

        if (optional != null) {
            for(i=0; i<optional.length; i++)
            {
                may.addElement(optional[i]);
            }
        }

        // No range check: any int is stored, and typeToString returns null for values other than
        // the three constants.
        this.type = type;
    }

    /**
     * Instantiates an object class with the given definition. This constructor
     * allows the object class to have aliases. Besides the name and
     * description, all the definition fields may be null, and added or
     * modified later.
     * @param name The name of the class
     * @param oid The OID of the class
     * @param superior The parent class
     * @param description The description of the class
     * @param required The names of the required attributes
     * @param optional The names of the optional attributes
     * @param aliases an array of aliases for the name of this object class
     */
    protected LDAPObjectClassSchema(String name, String oid,
                                 String superior, String description,
                                 String[] required, String[] optional, String [] aliases) {
        // Even a null superior is wrapped, so getSuperior then returns null while getSuperiors has
        // length 1.
        this(name, oid, new String[] {superior}, description,
                required, optional, STRUCTURAL, aliases);
    }

    /**
     * Instantiates an object class schema from a JDNI attribute set
     */
    LDAPObjectClassSchema(Attributes classDefAttrs)
      throws NamingException {
        // Only the parse sets state; anything the JNDI set leaves out keeps its field default
        // (empty vectors, STRUCTURAL).
        parseJndiAttributes(classDefAttrs);
    }

    /**
     * Constructs and initializes a new <code>LDAPObjectClassSchema</code> object
     * from an attribute string value.
     *
     * For example:
     *
     *   ( 1.2.3.4.5
     *     NAME 'ldapMockObjClass'
     *     DESC 'My Mock Object Class'
     *     SUP ldapUser STRUCTURAL
     *     MUST objectSchema
     *     MAY superObjectSchema )
     *
     * The NAME may be a parenthesized list of quoted names, the first being
     * the name and the others aliases. MUST and MAY may be parenthesized lists
     * separated by " $ ". Each "X-" qualifier is set with its first quoted value.
     */
    public static LDAPObjectClassSchema getInstance(String attrValue) {
    	// Parsing is positional, by plain indexOf on keywords over the whole string, not by
    	// tokens. A keyword such as "SUP", "MAY" or "X-" inside a quoted NAME or DESC is found
    	// first and will misplace the scan.
    	LDAPObjectClassSchema schemaElement = null;
        String newName = null;
        String newOid = null;
        String newDescription = null;
        String newSyntax = null;
        String [] newSuperiors = null;
        String [] newRequired = null;
        String [] newOptional = null;
        String [] newAliases = null;
        int newType = STRUCTURAL; //default to STRUCTURAL
        int startIndex = 0;
        int endIndex = 0;
        boolean parenthesis = false;
        boolean hasAliases = false;
              
        // Get the oid of this object class
        
        startIndex = attrValue.indexOf('(');
        do {
        		startIndex++;   
        } while (attrValue.charAt(startIndex) == ' '); //trim in-front spaces
        
        endIndex = attrValue.indexOf(' ', startIndex);
        newOid = attrValue.substring(startIndex, endIndex);
        
        //get the name of this object class
        startIndex = attrValue.indexOf("NAME");
        // With no NAME, newName stays null. The caller must then avoid code that lowercases the
        // name, such as LDAPSchema.addObjectClass.
        if (startIndex != -1)
        {
            parenthesis = false;
            // After adding 4, the index points at the character just after NAME. The do loop
            // increments before testing, so it checks from the following character and skips
            // exactly one character even if it is not a space.
            startIndex += 4;    //skip the NAME keyword
            //skip spaces and an opening parenthesis
            do {
            		startIndex++;
            		if (attrValue.charAt(startIndex) == '(')
            			parenthesis = true;
            } while ((attrValue.charAt(startIndex) == ' ')
	             || (attrValue.charAt(startIndex) == '('));
            
            startIndex = attrValue.indexOf('\'',startIndex); //now ends at the quote
            startIndex++; //skip the single quote

            endIndex = attrValue.indexOf('\'',startIndex);

            newName = attrValue.substring(startIndex, endIndex);
            //check for aliases
            if (parenthesis && (attrValue.indexOf(')',endIndex+1) > attrValue.indexOf('\'',endIndex+1)))
            	hasAliases = true;
        }
        
        //find aliases if any exist
        if (hasAliases)
        {
        	// endIndex points at the closing quote of the first name. Stepping past it lets the
        	// next indexOf find the opening quote of the first alias.
        	endIndex++;
        	startIndex = attrValue.indexOf('\'',endIndex);
        	startIndex++;
        	endIndex = attrValue.indexOf(')',startIndex);
        	//back up endIndex while spaces, single quotes occur
        	while (true)
        	{
        		// Trims the trailing "' " before ')', so the slice runs from the first alias to
        		// the end of the last alias without outer quotes. For example, "'b' 'c' )" gives
        		// "b' 'c".
        		if ((attrValue.charAt(endIndex-1) == ' ')
        		|| (attrValue.charAt(endIndex-1) == '\''))
        			endIndex--;
        		else
        			break;
        	}
        	String aliasesString = attrValue.substring(startIndex, endIndex);
        	// Splits on the literal "' '" between quoted names. For example, "b' 'c" gives {"b",
        	// "c"}.
        	newAliases = aliasesString.split("\\\' \\\'");        	
        }
        

        //find the description 
        startIndex = attrValue.indexOf("DESC");
        // DESC is optional. Without it the description stays null.
        if (startIndex != -1)
        {
        startIndex += 5;    //skip the DESC keyword
        startIndex = attrValue.indexOf('\'',startIndex); //now ends at the quote
         startIndex++; //skip the single quote
         endIndex = attrValue.indexOf('\'',startIndex);
         newDescription= attrValue.substring(startIndex, endIndex);
        }

         //now set any MUST required attribute values. They'll be in ($ ) format
         startIndex = attrValue.indexOf("MUST");
         // A missing MUST leaves newRequired null, which the constructor treats as no required
         // attributes.
         if (startIndex != -1)
         {
         	parenthesis = false;
             // The single-character skip works as it does for NAME, so a bare MUST value must be
             // preceded by exactly one space before the do loop runs.
             startIndex += 4;    //skip the MUST keyword
             //skip spaces and an opening parenthesis
             do {
                startIndex++;
                if (attrValue.charAt(startIndex) == '(')
                	parenthesis = true;
             } while ((attrValue.charAt(startIndex) == ' ')
 	             || (attrValue.charAt(startIndex) == '('));
             
             // Inside parentheses the value ends at the first ')' with trailing spaces removed, so
             // the split sees "a $ b" and not "a $ b ".
             if (parenthesis)  //must find closing parentheses.
             {
             	endIndex = attrValue.indexOf(')', startIndex);
             	// The guard keeps the trim from running when ')' is missing (-1) or sits right at
             	// the start, where charAt(endIndex-1) would be out of range or meaningless.
             	if (endIndex > startIndex)
	             	while (true)
	             	{
	             		if (attrValue.charAt(endIndex-1) == ' ')
	             			endIndex--;
	             		else
	             			break;
	             	}
             }
             else //go to next white space
            	 endIndex = attrValue.indexOf(' ', startIndex);

             String requiredString = attrValue.substring(startIndex, endIndex);
             // Values are expected to be separated by " $ " with single spaces. Other spacing
             // leaves the separator inside one element.
             newRequired = requiredString.split(" \\$ ");         	
         }
        
        //now set any MAY optional attribute values. They'll be in ($ ) format
         startIndex = attrValue.indexOf("MAY");
         // "MAY" is found anywhere in the string, including inside names or descriptions that
         // contain those letters.
         if (startIndex != -1)
         {
         	parenthesis = false;
             startIndex += 3;    //skip the MAY keyword
             //skip spaces and an opening parenthesis
             do {
                startIndex++;
                if (attrValue.charAt(startIndex) == '(')
                	parenthesis = true;
             } while ((attrValue.charAt(startIndex) == ' ')
 	             || (attrValue.charAt(startIndex) == '('));
             
             if (parenthesis)  //must find closing parentheses.
             {
             	endIndex = attrValue.indexOf(')', startIndex);

             	// Same guard as for MUST: the trim runs only when a ')' was found past the start
             	// of the list.
             	if (endIndex > startIndex)
	             	while (true)
	             	{
	             		if (attrValue.charAt(endIndex-1) == ' ')
	             			endIndex--;
	             		else
	             			break;
	             	}

             }
             else //go to next white space
            	 endIndex = attrValue.indexOf(' ', startIndex);

             String optionalString = attrValue.substring(startIndex, endIndex);
             newOptional=  optionalString.split(" \\$ ");         	
         }

         // get the superior class, if any
         startIndex = attrValue.indexOf("SUP");
         // Only a single bare superior is read. A parenthesized SUP list would yield "(" as the
         // superior name.
         if (startIndex != -1)
         {
             startIndex += 3; //skip the SUP
             do {        		
         		startIndex++;   
             } while (attrValue.charAt(startIndex) == ' '); //trim in-front spaces
             
             //get to end of the superior's name
             endIndex = attrValue.indexOf(' ', startIndex);
             // The superior name must be followed by a space, or substring throws on -1.
             newSuperiors = new String[] {attrValue.substring(startIndex, endIndex)};
         }
         
         
          //get the object type and decode it
         if (attrValue.indexOf("ABSTRACT") != -1)
        	 newType = ABSTRACT;
         else if (attrValue.indexOf("STRUCTURAL") != -1)
        	 newType = STRUCTURAL;
         else if (attrValue.indexOf("AUXILIARY") != -1)
        	 newType = AUXILIARY;
         
         // The object must exist before the loop below, because qualifiers are stored through
         // setQualifier on this instance.
         schemaElement = new LDAPObjectClassSchema(
	              newName,
	              newOid,
	             newSuperiors,
	              newDescription,
	              newRequired,
	              newOptional,
	              newType,
	              newAliases);
         
         //set the qualifiers
         startIndex = attrValue.indexOf("X-");
         
         // Each pass reads the name up to the next space and the first quoted value after it.
         // Searching on from the closing quote moves past that value, so any further quoted values
         // of the same qualifier are skipped. The name must be followed by a space, or substring
         // throws.
         while (startIndex != -1)
         {
        	 endIndex = attrValue.indexOf(' ',startIndex);
        	 String qualifierName = attrValue.substring(startIndex, endIndex);
        	 
        	 startIndex = attrValue.indexOf('\'', endIndex);        	 
             startIndex++; //skip the single quote
             endIndex = attrValue.indexOf('\'',startIndex);
             String qualifierValue= attrValue.substring(startIndex, endIndex);
             
             schemaElement.setQualifier(qualifierName, qualifierValue);
             
             startIndex = attrValue.indexOf("X-", endIndex);
         }

        return schemaElement;
    }

    /**
     * Gets the first of one or more superior classes from which this class
     * inherits its definition. The superiors can be used if no values
     * are supplied for the required and optional attributes.
     * @return The name of the first superior class
     */
    public String getSuperior() {
        // Returns null both when no superiors exist and when the first stored superior is null.
        if (superiors.size() >= 1) {
            return (String)superiors.elementAt(0);
        } else {
            return null;
        }
    }

    /**
     * Gets the one or more superior classes from which this class
     * inherits its definition. The superiors can be used if no values
     * are supplied for the required and optional attributes.
     * @return The name of all the superior classes
     */
    public String[] getSuperiors() {
        // The result is always a fresh array, never null, and has length 0 when there are no
        // superiors.
        String[] result = new String[superiors.size()];
        superiors.toArray(result);
        return result;
    }

    /**
     * Retrieves the list of required attributes.
     * An attribute may be marked as a <code>required</code> attribute in an
     * object class schema element. This means that any entry matching this
     * schema element must support this attribute within its schema.
     * @return The list of required attributes.
     */
    public Enumeration getRequiredAttributes() {
        // The enumeration is live over the internal vector, so adding attributes while iterating
        // changes what it yields.
        return must.elements();
    }

    /**
     * Retrieves the list of optional attributes.
     * An attribute may be marked as a <code>optional</code> attribute in an
     * object class schema element. This means that any entry matching this
     * schema element can optionally support this attribute within its schema.
     * @return The list of optional attributes.
     */
    public Enumeration getOptionalAttributes() {
        return may.elements();
    }

    /**
     * Gets the class type.
     *
     * @return The class type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns true if the specified object is equal to this object. This
     * method checks the values of the fields of two objects. Note that the
     * order is dependent on which object equals() is called on.
     * @param o the object to compare
     * @return true if the specified object is equal to this object
     */
    @SuppressWarnings("unchecked")
	public boolean equals(Object o) {
        boolean equals = true;
        LDAPObjectClassSchema oc = null;

        if (o instanceof LDAPObjectClassSchema) {
            oc = (LDAPObjectClassSchema)o;
        } else {
            equals = false;
        }

        // check general attributes
        if (equals) {
            // Comparing the type first skips building the string arrays when the types differ.
            equals = getType() == oc.getType();
        }

        if (equals) {
            // Alias and qualifier strings are compared as rendered text, so the same aliases in a
            // different order make the objects unequal.
            String[] v1s = new String[] {getName(), getID(), getDescription(),
                                         getAliasString(), getQualifierString(null)};
            String[] v2s = new String[] {
              oc.getName(), oc.getID(), oc.getDescription(),
              oc.getAliasString(), oc.getQualifierString(null)
            };

            for(int i=0; i<v1s.length && equals; i++) {
                if (v1s[i] == null) {
                    equals = (v2s[i] == null);
                } else {
                    equals = v1s[i].equals(v2s[i]);
                }
            }
        }

        // check vectors containing strings: convert to sets and compare
        if (equals) {
            // Superiors, MAY and MUST compare as sets, so order and duplicates do not matter.
            // hashCode is not overridden here, so using these objects as hash keys relies on the
            // inherited hashCode.
            Set sup1 = new HashSet(superiors);
            Set sup2 = new HashSet(oc.superiors);
            equals = sup1.equals(sup2);
        }
        if (equals) {
            Set may1 = new HashSet(may);
            Set may2 = new HashSet(oc.may);
            equals = may1.equals(may2);
        }
        if (equals) {
            Set must1 = new HashSet(must);
            Set must2 = new HashSet(oc.must);
            equals = must1.equals(must2);
        }

        return equals;
    }

    /**
     * Returns a string representation of the <code>LDAPObjectClassSchema</code>
     * object.
     * @return A string representation of this <code>LDAPObjectClassSchema</code>
     * object.
     */
    public String toString() {
        String s = "Name: " + getName() + "; OID: " + getID()
                   + "; Superior: ";
        // This local shadows the field. getSuperiors never returns null, so the null check always
        // passes.
        String[] superiors = getSuperiors();
        if (superiors != null) {
            for(int i=0; i<superiors.length; i++)
            {
                s = s + superiors[i];
                if (i < (superiors.length - 1))
                {
                    s = s + ", ";
                }
            }
        }

        s = s + "; Description: " + getDescription()
        + "; Required: ";

        // Get required attrs
        int i = 0;
        Enumeration e = getRequiredAttributes();
        while (e.hasMoreElements()) {
            if (i > 0) {
                s = s + ", ";
            }
            i++;
            s = s + (String)e.nextElement();
        }
        s = s + "; Optional: ";

        // Get optional attrs
        e = getOptionalAttributes();
        i = 0;
        while (e.hasMoreElements()) {
            if (i > 0) {
                s = s + ", ";
            }
            i++;
            s = s + (String)e.nextElement();
        }

        // typeToString returns null for an unknown type, which prints as "null".
        s = s + "; " + typeToString(getType());
        if (isObsolete()) {
            s = s + "; OBSOLETE";
        }

        s = s + getQualifierString(IGNOREVALS);
        s = s + getAliasString();
        return s;
    }

    // implementation of LDAPSchemaElement abstract class/interface methods

    /**
     * Parses one JNDI attribute of the class definition into this object
     */
    protected boolean parseJndiAttribute(Attribute attr)
        throws NamingException {
        // The superclass gets the first chance to handle the attribute. Only attributes it rejects
        // are examined here.
        boolean result = super.parseJndiAttribute(attr);

        if (!result) {
            // An attribute with no values is reported as not handled, even a type flag such as
            // STRUCTURAL.
            if (attr.size() >= 1) {
                String attrId = attr.getID();
                result = true;
                if (attrId.equals("STRUCTURAL")) {
                    type = STRUCTURAL;
                } else if (attrId.equals("AUXILIARY")) {
                    type = AUXILIARY;
                } else if (attrId.equals("ABSTRACT")) {
                    type = ABSTRACT;
                } else if (attrId.equals("MAY")) {
                    // Replaces rather than merges the vector, so a repeated MAY attribute keeps
                    // only its last values.
                    may = attributeValueToVector(attr);
                } else if (attrId.equals("MUST")) {
                    must = attributeValueToVector(attr);
                } else if (attrId.equals("SUP")) {
                    superiors = attributeValueToVector(attr);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Gets the jndi context for storing the attribute (used for naming the
     * schema entry)
     */
    protected String getJndiSubcontextName() {
        // fetchSchema lists the same "ClassDefinition" subcontext name, so the two must stay in
        // step.
        return "ClassDefinition";
    }

    /**
     * Gets a set of <attr id, attr value> pairs (vector of Attributes)
     * to use for generating the JNDI schema attribute
     */
    protected void generateJndiAttributes(BasicAttributes attrs)
        throws NamingException
    {
        super.generateJndiAttributes(attrs);
        // An unknown type yields a null ID here.
        attrs.put(typeToString (type), "true");

        if (may != null && may.size() >= 1) {
            attrs.put(vectorToAttributeValue("MAY", may));
        }

        if (must != null && must.size() >= 1) {
            attrs.put(vectorToAttributeValue("MUST", must));
        }

        if (superiors != null && superiors.size() >= 1) {
            attrs.put(vectorToAttributeValue("SUP", superiors));
        }
    }

    // utility methods

    // converts a vector of objects to a list of strings
    private String vectorToList(Vector vals) {
        // For example, {a, b} gives "( a $ b )", and an empty vector gives "( )".
        String val = "( ";
        for (int i = 0; i < vals.size(); i++) {
            val += (String)vals.elementAt(i) + ' ';
            if (i < vals.size() - 1) {
                val += "$ ";
            }
        }
        val += ')';
        return val;
    }

    // converts a jndi attribute value to a vector
    private Vector attributeValueToVector(Attribute attr)
        throws NamingException {
        Vector result = new Vector();
        NamingEnumeration ne = attr.getAll();
        while (ne.hasMore()) {
            result.addElement(ne.next());
        }
        return result;
    }

    // converts a vector to a jndi attribute value
    private Attribute vectorToAttributeValue(String attrID, Vector v)
        throws NamingException {
        BasicAttribute result = new BasicAttribute(attrID);
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            result.add(e.nextElement());
        }
        return result;
    }

    /**
     * Converts object class type to a string
     */
    private String typeToString(int type) {
        switch (type) {
        case STRUCTURAL: return "STRUCTURAL";
        case ABSTRACT: return "ABSTRACT";
        case AUXILIARY: return "AUXILIARY";
        }
        return null;
    }

    /**
     * Converts a string to an object class type
     */
    private int stringToType(String typeStr) {
        int result;
        if (typeStr.equals("STRUCTURAL")) {
            result = STRUCTURAL;
        } else if (typeStr.equals("ABSTRACT")) {
            result = ABSTRACT;
        } else if (typeStr.equals("AUXILIARY")) {
            result = AUXILIARY;
        } else {
            // Any unrecognized string maps to STRUCTURAL, the same default the parser uses.
            result = STRUCTURAL;
        }

        return result;
    }

    /**
     * Add one or more new superiors to an existing superior list.
     */
    public void addSuperiors(String[] newSuperiors)
    {
        if (newSuperiors == null)
            return;
        for (int i = 0; i < newSuperiors.length; i++) {
            String newSuperior = newSuperiors[i];
            // Keeps each list free of duplicates but costs a linear scan per name. Vector.contains
            // also accepts null, so a null entry is added at most once.
            if (!superiors.contains(newSuperior)) {
                superiors.add(newSuperior);
            }
        }
    }

    /**
     * Add one or more new required attributes to an existing required
     * attributes list.
     */
    public void addRequiredAttributes(String[] newMusts)
    {
        if (newMusts == null)
            return;
        for (int i = 0; i < newMusts.length; i++) {
            String newMust = newMusts[i];
            if (!must.contains(newMust)) {
                must.add(newMust);
            }
        }
    }

    /**
     * Add one or more new optional attributes to an existing optional
     * attributes list.
     */
    public void addOptionalAttributes(String[] newMays)
    {
        if (newMays == null)
            return;
        for (int i = 0; i < newMays.length; i++) {
            String newMay = newMays[i];
            if (!may.contains(newMay)) {
                may.add(newMay);
            }
        }
    }

    /**
     * Represents the schema element definition in LDIF as a string containing
     * the attribute value.
     * <PRE>
     *   objectClassDefinition =  "(" whsp
     *       numericoid whsp      ; ObjectClass identifier
     *       [ "NAME" qdescrs ]
     *       [ "DESC" qdstring ]
     *       [ "SUP" oids ]
     *       [ ( "ABSTRACT" / "STRUCTURAL" / "AUXILIARY" ) whsp ]
     *       [ "MUST" oids whsp ] ; Attributes required of this class
     *       [ "MAY" oids whsp ]  ; Attributes optionally of this class
     *       [ extensions ] whsp
     *       ")"
     * </PRE>
     */
    public String toLdifValueString() {
        String s = "( ";

        // OID
        s += oid;
        s += " NAME ";

        // Names

        if (aliases != null) {
            s += "( '";
            s += name;
            s += "' ";
            for (int i = 0; i < aliases.length; i++) {
                s += "'";
                s += aliases[i];
                s += "' ";
            }
            s += ")";
        } else {
            s += "'";
            s += name;
            s += "'";
        }

        // Description, which is optional
        if (description != null) {
            s += " DESC '";
            s += description;
            s += "'";
        }

        // Superiors

        String[] sups = getSuperiors();

        if (sups != null) {

            if (sups.length == 1) {
                s += " SUP ";
                s += sups[0];

            } else if (sups.length > 1) {
                s += " SUP ";
                // Several superiors are written as a "$"-separated list, and getInstance reads
                // only a single bare SUP back.
                s += "( ";
                for (int i = 0; i < sups.length; i++) {
                    s += sups[i];
                    s += (i < sups.length - 1) ? " $ " : " ";
                }
                s += ")";
            }
        }

        // Type
        switch (type) {

            case (STRUCTURAL):
                s += " STRUCTURAL";
                break;
            case (ABSTRACT):
                s += " ABSTRACT";
                break;
            case (AUXILIARY):
                s += " AUXILIARY";
                break;
            default:
                break;
        }

        // Required attrs
        Enumeration musts = getRequiredAttributes();
        if (musts.hasMoreElements()) {
            s += " MUST ( ";
            s += (String)musts.nextElement();
            while (musts.hasMoreElements()) {
                s += " $ ";
                s += (String)musts.nextElement();
            }
            s += " )";
        }

        // Optional attrs
        Enumeration mays = getOptionalAttributes();
        if (mays.hasMoreElements()) {
            s += " MAY ( ";
            s += (String)mays.nextElement();
            while (mays.hasMoreElements()) {
                s += " $ ";
                s +=(String)mays.nextElement();
            }
            s += " )";
        }

        // Extensions
        if (properties != null) {
            Enumeration qualifiers = getQualifierNames();
            while (qualifiers.hasMoreElements()) {
                String qName = (String) qualifiers.nextElement();
                String[] qValues = getQualifier(qName);
                s = s + " ";
                // Qualifier names are uppercased on output, and all values are written, each
                // quoted.
                s = s + qName.toUpperCase();
                for (int i = 0; i < qValues.length; i++) {
                    s = s + " '";
                    s = s + qValues[i];
                    s = s + "'";
                }
            }
        }
        s += " )";

        return s;
    }

    // object class specific definition parameters
    private Vector superiors = new Vector();
    private Vector must = new Vector();
    private Vector may = new Vector();
    private int type = STRUCTURAL;

    // object class types
    /** The object class represents a structural object class */
    public static final int STRUCTURAL = 0;

    /** The object class represents an abstract object class */
    public static final int ABSTRACT = 1;

    /** The object class represents an auxiliary object class */
    public static final int AUXILIARY = 2;

    // qualifiers without values, and qualifiers to leave out of the
    // qualifier string
    final static String [] NOVALS = {"ABSTRACT", "STRUCTURAL", "AUXILIARY", "OBSOLETE"};
    static{
            // Fills novalsTable, which comes from the superclass, once when the class loads, so
            // these keywords are known to take no value.
            for (int i = 0; i < NOVALS.length; i++)
                    novalsTable.put(NOVALS[i], NOVALS[i]);
    }
    static final String[] IGNOREVALS = {"ABSTRACT", "STRUCTURAL",
                                        "AUXILIARY", "MUST", "MAY", "SUPERIOR", "OBSOLETE"};
}
