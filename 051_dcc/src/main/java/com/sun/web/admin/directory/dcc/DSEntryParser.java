package com.sun.web.admin.directory.dcc;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Parses the text representation of an entry, and checks that is syntactically
 * correct based on the LDAP schema.
 */
public class DSEntryParser {

    /**
     * Constructor
     * @param entryText The entry string representtaion.
     * @param schema The directory schema of the instance
     * @param i18n For internationalization (localized error messages)
     * @param checkSchema Checks that match the existing LDAP schema.
     * @param onlyEditable Check that all the attributes are editable.
     * @throws com.sun.web.admin.directory.dcc.CheckEntrySyntaxException If the
     * entry is not syntactically correct. The exception contains the list of
     * erros that were found.
     */
    public DSEntryParser(String entryText, LDAPSchema schema, CCI18N i18n,
            boolean checkSchema, boolean onlyEditable)
            throws CheckEntrySyntaxException {

        _schema = schema;
        _onlyEditable = onlyEditable;
        _checkSchema = checkSchema;

        _nLine = 1;
        _i18n = i18n;

        entryText = entryText.trim();
        String [] lines = entryText.split("\n");

        _errors = new ArrayList();
        _attributes = new HashMap();

        for (int i = 0; i < lines.length; i++) {

            try {
                // parse the line.
                parseLine(lines[i]);

            } catch (CheckEntrySyntaxException ex) {
                // several errors parsing one line
                _errors.addAll(ex.getErrors());
            }

            _nLine++; // next line.
        }

        if (getDN() != null) {
            // add the first value of the dn to the map of
            // attributes.
            updateAttributesWithDN(getDN());
        }

        if (_checkSchema) {
            boolean isRootDN =
                    (getDN() != null && getDN().equals(""));

            if (!isRootDN) {
                // if the entry is root, then do not check schema
                checkSchemaValidation();
            }
        }

        if (_onlyEditable) {
            checkEditableAttributes();
        }

        if (_errors.size() > 0) {
            throw new CheckEntrySyntaxException(_errors);
        }
    }

    /**
     * @return The DN of the entry
     */
    public String getDN() {
        return _dn;
    }

    /**
     * @return The list of attributes "attribute name/set of values".
     */
    public Map getAttributes() {
        return _attributes;
    }

    /**
     * Parses a line and fills the corresponding structures
     * @param line
     * @throws com.sun.web.admin.directory.dcc.CheckEntrySyntaxException
     */
    private void parseLine(String line)
            throws CheckEntrySyntaxException {

        if (line.trim().length() != 0) {
            // not empty line (separation between entries)

            int index = line.indexOf(":");

            // validation 1: Missing attribute name or missing ":" character

           if (index == -1) {
                String [] arg = {String.valueOf(_nLine)};
                throw new CheckEntrySyntaxException(
                        _i18n.getMessage("general.entrycheck.noattrvalueerror",
                        arg));
            }

            String attrName = line.substring(0, index).trim();

            // validation 2: Missing attribute name
            if (attrName.length() == 0) {
                 String [] arg = {String.valueOf(_nLine)};
                throw new CheckEntrySyntaxException(_i18n.getMessage(
                                "general.entrycheck.noattrname", arg));
            }

            String value = "";
            if (line.length() > index+1) {
                value = line.substring(index+1).trim();
                 value = value.replaceAll("[\u0000-\u001F&&[^\t]]", "");
            }

            // validation 3: attribute name without value.
             // allowed for dn attribute
            if (value.trim().length() == 0 && !attrName.equals("dn")) {
                String [] arg = {String.valueOf(_nLine)};
                throw new CheckEntrySyntaxException(_i18n.getMessage("general.entrycheck.novalue",
                        arg));
            }

            if (attrName.equalsIgnoreCase("dn")) {

                // validatation 4: AdditionalDN
                if (_dn != null) {
                    String [] arg = {String.valueOf(_nLine)};
                    throw new CheckEntrySyntaxException(_i18n.getMessage(
                                    "general.entrycheck.additionaldn", arg));
                }
                _dn = value;

                // check if is valid dn value.
                if (!ViewBeanUtils.isDN(value)) {
                    throw new CheckEntrySyntaxException(_i18n.getMessage(
                                "general.entrycheck.invaliddn"));
                }

            } else {

                Set values = (Set)_attributes.get(attrName.toLowerCase());

                 // repeated attribute name case (add values)
                if (values == null) {
                    values = new HashSet();
                    _attributes.put(attrName.toLowerCase(), values);

                }
                values.add(value);

                if (_dn == null && !_dnExpectedErrorReported) {

                    // validation 5: dn expected
                    // add the error only once in the list of errors
                   String [] args = {String.valueOf(_nLine), attrName};
                   _dnExpectedErrorReported = true;
                   throw new CheckEntrySyntaxException(
                            _i18n.getMessage("general.entrycheck.dnexpected", args));
                }
            }
        } else {

            // empty line. Correct before first DN encountered.
            // Not correct between entries.
            if (_dn != null) {
                 // validation 6: empty entry
                String [] arg = {String.valueOf(_nLine)};
                throw new CheckEntrySyntaxException(_i18n.getMessage(
                                "general.entrycheck.emptyline", arg));

            }
        }
    }

    /**
     * Checks that the attributes, object classes, comply with the
     * schema definition:
     * <ul>
     *  <li> The object classes exist in the schema</li>
     *  <li> The attributes exist in the schema</li>
     *  <li> The attributes are in the list of allowed/required
     *       attributes of the object classes.</li>
     * </ul>
     */
    private void checkSchemaValidation() {

        Set operationalAttributes =
                ViewBeanUtils.getOperationalAttributeNames(_schema);

        Set unknownObjectclasses = new TreeSet();
        Set unknownAttributes = new TreeSet();
        Set notAcceptedAttributes = new TreeSet();

        // required attributes defined by the object class.
        Set requiredAttributes = new HashSet();

        // allowed attributes defined by the object class.
        Set allowedAttributes = new HashSet();

        Set objectClassValues = (Set)_attributes.get("objectclass");

        if (objectClassValues == null) {
            _errors.add(_i18n.getMessage("general.entrycheck.noobjectclassdefined"));
        } else {

            Iterator it = objectClassValues.iterator();

            while (it.hasNext()) {
                String ocName = (String)it.next();
                LDAPObjectClassSchema oc = _schema.getObjectClass(ocName);

                if (oc == null) {
                    unknownObjectclasses.add(ocName);
                } else {

                    // init the required attributes.
                    requiredAttributes.addAll(
                                ViewBeanUtils.getRequiredAttributes(
                                    oc, _schema));

                    // init the allowed attributes.
                    allowedAttributes.addAll(
                                ViewBeanUtils.getAllowedAttributes(
                                    oc, _schema));
                }
            }
        }

        // check if the attributes are in the schema
        // and is owned by the object classes.
        Iterator it = _attributes.keySet().iterator();

        while (it.hasNext()) {

            String attrName = (String)it.next();

            // check base name
            attrName = getBaseName(attrName);

            LDAPAttributeSchema attr = _schema.getAttribute(attrName);

            if (attr == null) {
                // the attribute is not in the schema.
                unknownAttributes.add(attrName);
            } else {

                // the attribute is in the schema.
                if (objectClassValues != null) {

                    // check if the attribute is owned by the object class.
                    if (!ViewBeanUtils.containsCaseInsensitive(
                            "extensibleObject", objectClassValues)) {
                        // if the entry has a extensibleObject object class
                        // all the optional attributes are accepted.

                         if (!ViewBeanUtils.containsCaseInsensitive(
                            attrName, allowedAttributes) &&
                            !ViewBeanUtils.containsCaseInsensitive(
                            attrName, requiredAttributes) &&
                            !ViewBeanUtils.containsCaseInsensitive(
                            attrName, operationalAttributes)) {

                            // the entry does not have an extensibleObject
                            // object class.
                            notAcceptedAttributes.add(attrName);
                        }
                    }
                }
            }
        }

        String [] arg;

        if (unknownObjectclasses.size() > 0) {
           arg = new String[1];
            arg[0] = ViewBeanUtils.toString(unknownObjectclasses);
            _errors.add(
                    _i18n.getMessage("general.entrycheck.unknownobjectclasses",
                        arg));
        }

        // do not check the attributes that are defined into the
        // config entries.
        boolean isConfigEntry = false;
        String dn = getDN();

        if ((dn != null) && ViewBeanUtils.isDN(dn)) {

            DN theDN = new DN(dn);
            DN configDN = new DN("cn=config");

            isConfigEntry = theDN.equals(configDN) ||
                                    theDN.isDescendantOf(configDN);
        }

        if (unknownAttributes.size() > 0 && !isConfigEntry) {
            arg =  new String[1];
            arg[0] = ViewBeanUtils.toString(unknownAttributes);
            _errors.add(_i18n.getMessage("general.entrycheck.unknownattributes", arg));
        }

        if (notAcceptedAttributes.size() > 0) {
            arg =  new String[1];
            arg[0] = ViewBeanUtils.toString(notAcceptedAttributes);
            _errors.add(_i18n.getMessage("general.entrycheck.notacceptedattributes",
                            arg));

        }

        // check required attributes
        Set notSpecifiedRequired = new TreeSet();
        Set specifiedAttributes = new HashSet();

        // add rdn of dn
           if (_dn != null) {
               if (ViewBeanUtils.isDN(_dn)) {
                    // add the dn attributes.
                    DN theDN = new DN(_dn);
                    Vector rdns = theDN.getRDNs();
                   if (rdns != null && rdns.size() > 0) {
                        RDN rdn = (RDN)rdns.get(0);
                        String [] attrs = rdn.getTypes();
                        if (attrs != null) {
                            for (int i = 0; i < attrs.length; i++) {
                                String attrName = attrs[i];
                                //Remove ;blabla -- other locales ect...
                                specifiedAttributes.add(getBaseName(attrName));
                            }

                        }
                    }
             }
        }

        it = _attributes.keySet().iterator();

        while (it.hasNext()) {
            String attrName = (String)it.next();

            //Remove ;blabla -- other locales ect... 
            attrName = getBaseName(attrName);
            specifiedAttributes.add(attrName);
        }

       it = requiredAttributes.iterator();

        while (it.hasNext()) {
            String attrName = (String)it.next();

            if (!ViewBeanUtils.containsCaseInsensitive(
                attrName, specifiedAttributes)) {
                notSpecifiedRequired.add(attrName);
            }
        }

        if (notSpecifiedRequired.size() > 0) {
            arg = new String[1];
            arg[0] = ViewBeanUtils.toString(notSpecifiedRequired);
            _errors.add(_i18n.getMessage("general.entrycheck.notspecifiedrequired", arg));
        }
    }

    private void checkEditableAttributes() {

        Set notEditableAttributes = new HashSet();

        Set allReadOnlyAttributes =
                ViewBeanUtils.getReadOnlyAttributeNames(_schema);

        Iterator it = _attributes.keySet().iterator();

        while (it.hasNext()) {
            String attrName = (String)it.next();

            if (ViewBeanUtils.containsCaseInsensitive(
                    attrName, allReadOnlyAttributes)) {

                notEditableAttributes.add(attrName);

            }
        }

        if (notEditableAttributes.size() > 0) {
            String [] arg = new String[1];
            arg[0] = ViewBeanUtils.toString(notEditableAttributes);

            _errors.add(_i18n.getMessage("general.entrycheck.noteditableattributes",
                    arg));
        }
    }

    public static String getBaseName(String attrName) {

        String basename = attrName;
        String [] split = basename.split(";");
        if (split.length > 1) {
           basename = split[0];
        }
        return basename;
    }


    /**
     * Add the first value of the dn (uid=user1,..) to the attributes map.
     * @param dn The dn string representation.
     */
    private void updateAttributesWithDN(String dn) {

        DN theDN = new DN(_dn);

        Vector rdns = theDN.getRDNs();
        if (rdns != null && rdns.size() > 0) {

            RDN rdn = (RDN)rdns.get(0);

            String [] attrs = rdn.getTypes();

            String [] vs = rdn.getValues();

            if (attrs != null) {
                for (int i = 0; i < attrs.length; i++) {
                    String attrName = attrs[i];
                    String value = vs[i];

                    Set values = (Set)_attributes.get(attrName.toLowerCase());

                     // repeated attribute name case (add values)
                    if (values == null) {
                        values = new HashSet();
                        _attributes.put(attrName.toLowerCase(), values);
                    }
                    values.add(value);
                }
            }
        }
    }

    // schema
    private LDAPSchema  _schema;

    // whether only the editable attributes are checkes.
    private boolean _onlyEditable;

    // checks the syntax according to the LDAP schema.
    private boolean _checkSchema;

    // state variables
    // -----------

    private String _dn;

    // number of line in the editable text (used to show run time error messages)
    private int _nLine;

    // parser flag.
    // true once the "dn expected" error has been reported
    private boolean _dnExpectedErrorReported;

    // errors found during the parsing
    private ArrayList _errors;

    // The attributes of the entry <attr name (String), List of values (HashSet)>
    private Map _attributes;

    private CCI18N _i18n;

    private static final String SECTION = "general.entrycheck";
}
