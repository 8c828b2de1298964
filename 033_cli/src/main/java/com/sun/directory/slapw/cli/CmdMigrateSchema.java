/*
 * Migrates numbered schema LDIF files from an old directory server instance into a new instance's
 * schema directory. performSubCmd stops the new instance and parses each qualifying old file into
 * an LDAPSchema, keyed by file name. It then parses each new file and reconciles its definitions
 * against those old schemas through checkSchemaDuplication. That step edits schemas on both sides
 * and records the old file names it touched in _modifiedSchemaFiles. Each old file is then either
 * regenerated from its edited schema or copied as is into the new directory, and the new instance
 * is restarted. compareSchemas, addDiffsToSchema and the compare helpers form a separate
 * diff-and-merge path between two schemas, whose changes are additive only.
 */
package com.sun.directory.slapw.cli;

import com.sun.directory.common.DN;
import com.sun.directory.common.ldif.LDIF;
import com.sun.directory.common.ldif.LDIFAttributeContent;
import com.sun.directory.common.ldif.LDIFRecord;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.directory.common.schema.LDAPSyntaxSchema;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Class used to migrate schema of one version to another.
 */
class CmdMigrateSchema extends CmdSlapw
{
    /**
     * Maps each parsed LDAPSchema object to the attributes of its file other than attributeTypes
     * and objectClasses, as a BasicAttribute array. parseSchemaFile creates it lazily and fills
     * it, and schemaToLdifRecord reads it back, so rewritten files keep those attributes.
     * performSubCmd resets it to null after the migration loops.
     */
    private HashMap _schemaEntryAttrsMap = null;
    /**
     * Names of old-directory schema files (after the 10rfc2307 rename) whose parsed schema
     * checkSchemaDuplication has edited. performSubCmd regenerates these files instead of copying
     * them, and sets the field to null once migration finishes.
     */
    private HashSet _modifiedSchemaFiles = new HashSet();

    public CmdMigrateSchema()
    {
        // Delegates with allOptions false.
        this(false);
    }

    /**
     * Constructor for migrate schema.
     */
    public CmdMigrateSchema(boolean allOptions)
    {
        registerOptions(allOptions);
        // The two required operands are the old and the new instance paths shown in the synopsis.
        setOperandMinCount(2);
    }

    public String getName()
    {
        // The subcommand name also fills the completion and failure messages at the end of
        // performSubCmd.
        return "migrate-schema";
    }

    protected String getSynopsisOptions()
    {
        return "[-v]";
    }

    protected String getSynopsisOperands()
    {
        return "OLD_INST_PATH NEW_INST_PATH";
    }

    protected void buildOldInstancePaths() throws Exception
    {
        // The base class paths come first; the old schema directory and pid file are then added to
        // them.
        super.buildOldInstancePaths();

        buildOldSchemaDir();
        buildOldPidFile();
    }

    protected void buildNewInstancePaths()
    {
        // Same layering as the old paths, adding only the new schema directory.
        super.buildNewInstancePaths();

        buildNewSchemaDir();
    }

    /**
     * Parse schema files and return LDAPSchema objects
     */
    protected HashMap parseSchemaFiles(File[] schemaFiles) throws Exception
    {
        // Each file is parsed in array order and stored under its file name, so a later file with
        // the same name would replace an earlier entry. A file that fails to parse is stored as
        // null, and checkSchemaDuplication skips null entries. schemaFiles itself must be
        // non-null.
        HashMap parsedSchemaMap = new HashMap();
        ArrayList allAttributeSchemas = new ArrayList();
        for (int i = 0; i < schemaFiles.length; i++)
        {
            String schemaFileName = schemaFiles[i].getName();
            String schemaFilePath = schemaFiles[i].getAbsolutePath();
            LDAPSchema schema = parseSchemaFile(schemaFilePath);
            // Stores the old 10rfc2307.ldif under the name 11rfc2307.ldif. This matches the rename
            // in performSubCmd's second loop, so lookups in the map and in _modifiedSchemaFiles
            // agree on one key.
            if (schemaFileName.equals("10rfc2307.ldif"))
            {
                schemaFileName = "11rfc2307.ldif";
            }
            parsedSchemaMap.put(schemaFileName, schema);
        }
        return parsedSchemaMap;
    }

    /**
     * Parse schema file with objectclass and attributeType definitions for schema element
     * 
     */
    protected LDAPSchema parseSchemaFile(String schemaFilePath) throws Exception {
        // Returns null when the file cannot be opened or an IOException occurs while reading. It
        // returns the schema parsed so far when a record has no attribute content. Otherwise it
        // returns every attributeTypes and objectClasses value of every record, gathered into one
        // LDAPSchema.
        LDIF schemaParser = null;
        LDIFRecord schemaEntry = null;
        LDAPSchema schema = new LDAPSchema();
        ArrayList otherAttrsList = new ArrayList();
        String errorMsg = null;

        try {
            schemaParser = new LDIF(schemaFilePath);
        } catch (Exception e) {
            // A file that cannot be opened is reported and yields null, before any progress
            // message is shown.
            errorMsg = I18N.getString1("slapw-error-cannot-read-schema-file", schemaFilePath);
            displayVerboseErrorMessage(errorMsg, true, 1);
            return null;
        }

        String progressMsg = I18N.getString1("slapw-prog-parse-file", schemaFilePath) + " ..... ";
        displayVerboseProgressMessage(progressMsg, true);

        try {
            // nextRecord returning null marks the end of the file.
            for (schemaEntry = schemaParser.nextRecord();
                 schemaEntry != null;
                 schemaEntry = schemaParser.nextRecord())
            {
                DN entryDN = new DN(schemaEntry.getDN());
                LDIFAttributeContent entryContent =
                    (LDIFAttributeContent)schemaEntry.getContent();
                // The early return keeps the definitions already added but skips the remaining
                // records. It also returns before the extra attributes are stored in
                // _schemaEntryAttrsMap.
                if (entryContent == null)
                {
                    // Bad ldif file
                    return schema;
                }
                BasicAttributes entryAttrs = entryContent.getAttributes();
                if (entryAttrs == null)
                {
                    // Bad record
                    return schema;
                }
                // record other attributes if any
                Enumeration attrs = entryAttrs.getAll();
                // Extra attributes are collected across all records of the file into one list. The
                // name test ignores case.
                while (attrs.hasMoreElements())
                {
                    BasicAttribute attr = (BasicAttribute)attrs.nextElement();
                    String attrName = attr.getID();

                    if (!attrName.equalsIgnoreCase("attributeTypes") &&
                        !attrName.equalsIgnoreCase("objectClasses"))
                    {
                        // record all other attributes
                        otherAttrsList.add(attr);
                    }
                }

                BasicAttribute attributeTypes =
                    (BasicAttribute)entryAttrs.get("attributeTypes");
                BasicAttribute objectClasses =
                    (BasicAttribute)entryAttrs.get("objectClasses");

                Enumeration attrEnum = null;

                // Only records whose DN string passes DN.isDN contribute definitions. Their extra
                // attributes have already been collected above, whatever the outcome of this test.
                if (DN.isDN(entryDN.toString()))
                {
                    if (attributeTypes != null)
                    {
                        attrEnum = attributeTypes.getAll();
                        while (attrEnum.hasMoreElements())
                        {
                            String attributeType = (String)attrEnum.nextElement();
                            // Each value string is parsed into its own schema element and added to
                            // the file's schema.
                            LDAPAttributeSchema attrSchema =  LDAPAttributeSchema.getInstance(attributeType);
                            schema.addAttribute(attrSchema);
                        }
                    }
                    if (objectClasses != null)
                    {
                        attrEnum = objectClasses.getAll();
                        while (attrEnum.hasMoreElements())
                        {
                            String objectClass = (String)attrEnum.nextElement();
                            LDAPObjectClassSchema objectSchema = LDAPObjectClassSchema.getInstance(objectClass);
                            schema.addObjectClass(objectSchema);
                        }
                    }
                }
            }

            String doneMsg = I18N.getString("slapw-prog-done");
            displayVerboseMessage(doneMsg, false, 0);

            // add other attributes to hash map
            if (!otherAttrsList.isEmpty())
            {
                BasicAttribute[] otherAttrs = new BasicAttribute[otherAttrsList.size()];
                otherAttrsList.toArray(otherAttrs);
                if (_schemaEntryAttrsMap == null)
                {
                    _schemaEntryAttrsMap = new HashMap();
                }
                // The map is keyed by the schema object itself, so the same object must later be
                // passed to schemaToLdifRecord to get these attributes back.
                _schemaEntryAttrsMap.put(schema, otherAttrs);
            }
            
        } catch (IOException ioEx) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, 1);

            String msg = ioEx.getMessage();
            errorMsg = I18N.getString2("slapw-error-schema-file-parsing-failure", schemaFilePath, msg);
            displayVerboseErrorMessage(errorMsg, true, 1);
            return null;
        }
        return schema;
    }

    /**
     * Change schema elements to LDIF entry format
     */
    protected LDIFRecord schemaToLdifRecord(LDAPSchema schema, String Dn)
    {
        // Builds a single record whose attributeTypes and objectClasses values are ordered so that
        // each superior comes before the elements that derive from it.
        LDIFAttributeContent ldifEntryContent = new LDIFAttributeContent();
        // The second argument makes the attribute ordered, so values keep the order in which they
        // are added below.
        BasicAttribute attributeTypes = new BasicAttribute("attributeTypes", true);
        BasicAttribute objectClasses = new BasicAttribute("objectClasses", true);

        Enumeration attrTypes = schema.getAttributes();
        Enumeration objClasses = schema.getObjectClasses();

        LinkedHashMap attrList = null;
        LinkedHashMap objclassList = null;
        Iterator iterator = null;

        while (attrTypes.hasMoreElements())
        {
            LDAPAttributeSchema attr = (LDAPAttributeSchema)attrTypes.nextElement();
            // Example: if attribute b names a as its superior and the enumeration yields b first,
            // the recursive call inserts a, then b. The LinkedHashMap then iterates a before b.
            attrList = addSchemaElementToOrderedList(attrList, attr, schema);
        }
        // Enumerate the ordered list
        if (attrList != null && !attrList.isEmpty())
        {
            iterator = attrList.values().iterator();
        }

        // With no attribute types the iterator stays null and the loop is skipped, leaving
        // attributeTypes with no values.
        while (iterator != null && iterator.hasNext())
        {
            LDAPAttributeSchema attr = (LDAPAttributeSchema)iterator.next();
            attributeTypes.add(attr.toLdifValueString());
        }

        // The iterator is reset so that an empty object class list cannot reuse the attribute
        // iterator.
        iterator = null;
        while (objClasses.hasMoreElements())
        {
            LDAPObjectClassSchema objclass = (LDAPObjectClassSchema)objClasses.nextElement();
            objclassList = addSchemaElementToOrderedList(objclassList, objclass, schema);
        }
        // Enumerate the ordered list
        if (objclassList != null && !objclassList.isEmpty())
        {
            iterator = objclassList.values().iterator();
        }

        while (iterator != null && iterator.hasNext())
        {
            LDAPObjectClassSchema objclass = (LDAPObjectClassSchema)iterator.next();
            objectClasses.add(objclass.toLdifValueString());
        }

        iterator = null;

        // Add other attributes of schema entry
        if (_schemaEntryAttrsMap != null)
        {
            // Extra attributes of the original entry are added before the schema attributes, so
            // they appear first in the record.
            BasicAttribute[] otherAttrs =
                (BasicAttribute[])_schemaEntryAttrsMap.get(schema);

            for(int i=0; (otherAttrs != null) && i<otherAttrs.length; i++)
            {
                ldifEntryContent.addElement(otherAttrs[i]);
            }
        }
        // Both schema attributes are added even when they have no values.
        ldifEntryContent.addElement(attributeTypes);
        ldifEntryContent.addElement(objectClasses);

        LDIFRecord ldifEntry = new LDIFRecord(Dn, ldifEntryContent);

        return ldifEntry;
    }

    /**
     * Add schema element to ordered list
     */
    protected LinkedHashMap addSchemaElementToOrderedList(LinkedHashMap list,
                                                          LDAPSchemaElement element,
                                                          LDAPSchema schema)
    {
        // On a null element or schema this returns null instead of the list it was given, and the
        // caller stores that return value as its list.
        if(element == null || schema == null)
        {
            // Bad element
            return null;
        }

        String elementName = element.getName();

        // The first call for a given kind of element creates the map; each later call extends the
        // same map and returns it.
        if (list == null)
        {
            list = new LinkedHashMap();
        }

        // check if element has superior
        if (element instanceof LDAPAttributeSchema)
        {
            String superior = ((LDAPAttributeSchema)element).getSuperior();
            // The superior is only added when it is not already keyed in the list and can be found
            // by name in the same schema. A superior defined elsewhere is left out of the
            // ordering.
            if ((superior != null) && !list.containsKey(superior))
            {
                LDAPSchemaElement superiorElement =
                    (LDAPSchemaElement)schema.getAttribute(superior);
                if (superiorElement != null)
                {
                    // The recursion is depth first. For a chain c whose superior is b, whose
                    // superior is a, adding c inserts a, then b, then c.
                    list = addSchemaElementToOrderedList(list, superiorElement, schema);
                }
            }
        }

        // check if element has superiors
        if (element instanceof LDAPObjectClassSchema)
        {
            // Object classes may have several superiors; each is placed before the class, in array
            // order.
            String[] superiors = ((LDAPObjectClassSchema)element).getSuperiors();

            // For each superior, add to list if it is not present
            if (superiors != null)
            {
                String superior;
                for (int i=0; i<superiors.length; i++)
                {
                    superior = superiors[i];
                    if ((superior != null) && !list.containsKey(superior))
                    {
                        LDAPSchemaElement superiorElement =
                            (LDAPSchemaElement)schema.getObjectClass(superior);
                        if (superiorElement != null)
                        {
                            list = addSchemaElementToOrderedList(list, superiorElement, schema);
                        }
                    }
                }
            }
        }

        // Now add self
        list.put(elementName, element);

        // If the element was already present, put replaces its value but keeps its original
        // position, because LinkedHashMap order is set by first insertion.
        return list;
    }

    /**
     * Convert an schema object into ldif schema file
     */
    protected int writeSchemaFile(LDAPSchema schema,
                                  File      file) throws Exception
    {
        // Returns 0 on success and 125 on failure. The file is written as a single cn=schema
        // record built by schemaToLdifRecord.
        int result=0;
        String errorMsg = null;
        String progressMsg = " " + I18N.getString1("slapw-prog-write-file",
                                                   file.getAbsolutePath())
                             + " ..... ";
        displayVerboseProgressMessage(progressMsg, true);
        try
        {
            // The result of createNewFile is ignored; opening the stream with append false
            // truncates an existing file anyway.
            file.createNewFile();

            FileOutputStream fileOutput = new FileOutputStream(file, false);

            if (result == 0)
            {
                String Dn = "cn=schema";
                LDIFRecord ldifSchema = schemaToLdifRecord(schema, Dn);

                // The record is built from the schema object that parseSchemaFile filled, which is
                // what lets its extra attributes be found again.
                dumpLdifEntry(fileOutput, ldifSchema, false);
                fileOutput.close();
            }
        }
        catch (FileNotFoundException fnfEx)
        {
            // schema file not found
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, 1);

            errorMsg = I18N.getString1("slapw-error-file-not-found",
                                       file.getAbsolutePath());
            displayVerboseErrorMessage(errorMsg, true, 1);
            // 125 is the failure code that this class's methods return.
            result = 125;
        }
        catch (IOException ioEx)
        {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, 1);

            String msg = ioEx.getMessage();
            errorMsg = I18N.getString2("slapw-error-cannot-write-schema-file",
                                       file.getAbsolutePath(), msg);
            displayVerboseErrorMessage(errorMsg, true, 1);
            result = 125;
        }

        // The done message appears only when neither catch block ran.
        if (result == 0)
        {
            String doneMsg = I18N.getString("slapw-prog-done");
            displayVerboseMessage(doneMsg, false, 0);
        }
        return result;
    }

    protected boolean equalsSyntax(LDAPAttributeSchema attr1, LDAPAttributeSchema attr2)
    {
        // Equal when both syntaxes are null or both strings are equal. For example, null compared
        // with "1.3.6.1.4.1.1466.115.121.1.15" returns false.
        String syntax1 = attr1.getSyntaxString();
        String syntax2 = attr2.getSyntaxString();

        if (syntax1 == null && syntax2 == null) {
            return true;
        }
        
        if ((syntax1 == null && syntax2 != null) || (syntax1 != null && syntax2 == null)) {
            return false;
        }
        return syntax1.equals(syntax2);
    }

    protected boolean equalsSingleValued(LDAPAttributeSchema attr1, LDAPAttributeSchema attr2)
    {
        // Compares only the single-valued flags.
        boolean singleValue1 = attr1.isSingleValued();
        boolean singleValue2 = attr2.isSingleValued();
        return singleValue1 == singleValue2;
    }

    /**
     * Find the difference between aliases of two schema elements.
     * This is to compare aliases.
     * Return String array containing any diffs
     */
    protected String[] compareAliases( LDAPSchemaElement attr1,
                                       LDAPSchemaElement refAttr)
    {
        // Returns aliases of attr1 that refAttr lacks, or null when there are none. Example: {x,
        // y} against {y} gives {x}.
        String[] aliases1 = attr1.getAliases();
        String[] refAliases = refAttr.getAliases();
        HashSet refAliasesSet = new HashSet();
        ArrayList diffAliases = new ArrayList();

        // When the reference has no aliases, attr1's own array is returned, which may itself be
        // null.
        if (refAliases == null) {
            return aliases1;
        }

        if ((aliases1 == null)) {
            return null;
        }

        for (int i=0; i<refAliases.length; i++)
        {
            refAliasesSet.add(refAliases[i]);
        }

        for (int i=0; i<aliases1.length; i++)
        {
            String alias = aliases1[i];

            if (!refAliasesSet.contains(alias))
            {
                diffAliases.add(alias);
            }
        }

        if (diffAliases.isEmpty())
        {
            return null;
        }
        String[] diffs = new String[diffAliases.size()];
        diffAliases.toArray(diffs);
        return diffs;
    }

    /**
     * Find the difference between required attributes of two object classes.
     * This is to compare required attributes.
     * Return String array containing any diffs
     */
    protected String[] compareRequired(LDAPObjectClassSchema objclass1,
                                       LDAPObjectClassSchema refObjclass)
    {
        // Returns required attribute names of objclass1 absent from refObjclass, or null when all
        // are present. Both enumerations must be non-null.
        Enumeration required1 = objclass1.getRequiredAttributes();
        Enumeration refRequired = refObjclass.getRequiredAttributes();
        HashSet refRequiredSet = new HashSet();
        ArrayList diffRequired = new ArrayList();

        while (refRequired.hasMoreElements())
        {
            // A set of the reference names makes each membership check below a hash lookup.
            refRequiredSet.add(refRequired.nextElement());
        }

        while (required1.hasMoreElements())
        {
            String required = (String)required1.nextElement();

            if (!refRequiredSet.contains(required))
            {
                diffRequired.add(required);
            }
        }

        if (diffRequired.isEmpty())
        {
            return null;
        }
        String[] diffs = new String[diffRequired.size()];
        diffRequired.toArray(diffs);
        return diffs;
    }

    /**
     * Find the difference between optional attributes of two object classes.
     * This is to compare optional attributes.
     * Return String array containing any diffs
     */
    protected String[] compareOptional(LDAPObjectClassSchema objclass1,
                                       LDAPObjectClassSchema refObjclass)
    {
        // Same set difference as compareRequired, applied to optional attributes.
        Enumeration optional1 = objclass1.getOptionalAttributes();
        Enumeration refOptional = refObjclass.getOptionalAttributes();
        HashSet refOptionalSet = new HashSet();
        ArrayList diffOptional = new ArrayList();

        while (refOptional.hasMoreElements())
        {
            refOptionalSet.add(refOptional.nextElement());
        }

        while (optional1.hasMoreElements())
        {
            String optional = (String)optional1.nextElement();

            if (!refOptionalSet.contains(optional))
            {
                diffOptional.add(optional);
            }
        }

        if (diffOptional.isEmpty())
        {
            return null;
        }
        String[] diffs = new String[diffOptional.size()];
        diffOptional.toArray(diffs);
        return diffs;
    }

    /**
     * Find the difference between sup classes of two object classes.
     * This is to compare sup classes.
     * Return String array containing any diffs
     */
    protected String[] compareSuperiors(LDAPObjectClassSchema objclass1,
                                        LDAPObjectClassSchema refObjclass)
    {
        // Returns superiors of objclass1 not listed in refObjclass, or null when there are none.
        // When the reference has none, objclass1's array is returned as is.
        String[] superiors1 = objclass1.getSuperiors();
        String[] refSuperiors = refObjclass.getSuperiors();
        HashSet refSuperiorsSet = new HashSet();
        ArrayList diffSuperiors = new ArrayList();

        if (refSuperiors == null) {
            return superiors1;
        }

        if ((superiors1 == null)) {
            return null;
        }

        for (int i=0; i<refSuperiors.length; i++)
        {
            refSuperiorsSet.add(refSuperiors[i]);
        }

        for (int i=0; i<superiors1.length; i++)
        {
            String superior = superiors1[i];

            if (!refSuperiorsSet.contains(superior))
            {
                diffSuperiors.add(superior);
            }
        }

        if (diffSuperiors.isEmpty())
        {
            return null;
        }
        String[] diffs = new String[diffSuperiors.size()];
        diffSuperiors.toArray(diffs);
        return diffs;
    }

    /**
     * Find the difference between two schemas in their
     * LDAPAttributeSchema and LDAPObjectClassSchema objects.
     * Return the diff in a new HashMap object. The new HashMap
     * is empty if there are no differences, and null on error.
     */
    protected HashMap compareSchemas(LDAPSchema schema, LDAPSchema refSchema)
    {
        // The comparison runs one way only. Elements of schema that are missing from refSchema, or
        // that differ from it, are reported, while elements found only in refSchema are ignored.
        // Each key is present only when it has at least one entry.
        HashMap diffMap = new HashMap();
        ArrayList diffAttributeTypes = null;
        ArrayList diffObjectClasses = null;
        ArrayList diffMatchingRules = null;

        String progressMsg = " " +
                             I18N.getString("slapw-prog-compare-schema-file") +
                             " ..... ";
        displayVerboseProgressMessage(progressMsg, true);
        try
        {
            // Compare attributeTypes
            Enumeration attributeTypes = schema.getAttributes();
            while (attributeTypes.hasMoreElements())
            {
                LDAPAttributeSchema attributeType =
                    (LDAPAttributeSchema)attributeTypes.nextElement();
                String attrName = attributeType.getName();
                LDAPAttributeSchema refAttributeType =
                    refSchema.getAttribute(attrName);

                // A missing counterpart and an unequal one are recorded alike, so the caller
                // cannot tell them apart.
                if (refAttributeType == null) {
                    if (diffAttributeTypes == null) {
                        diffAttributeTypes = new ArrayList();
                    }
                    diffAttributeTypes.add(attributeType);
                }
                else if (!attributeType.equals(refAttributeType)) {
                    if (diffAttributeTypes == null) {
                        diffAttributeTypes = new ArrayList();
                    }
                    diffAttributeTypes.add(attributeType);
                }
            }

            if (diffAttributeTypes != null) {
                diffMap.put("attributeTypes", diffAttributeTypes);
            }

            // Compare ObjectClasses
            Enumeration objectClasses = schema.getObjectClasses();
            while (objectClasses.hasMoreElements())
            {
                LDAPObjectClassSchema objectClass =
                    (LDAPObjectClassSchema)objectClasses.nextElement();
                String objclassName = objectClass.getName();
                LDAPObjectClassSchema refObjectClass =
                    refSchema.getObjectClass(objclassName);

                if (refObjectClass == null) {
                    if (diffObjectClasses == null) {
                        diffObjectClasses = new ArrayList();
                    }
                    diffObjectClasses.add(objectClass);
                }
                else if (!objectClass.equals(refObjectClass)) {
                    if (diffObjectClasses == null) {
                        diffObjectClasses = new ArrayList();
                    }
                    diffObjectClasses.add(objectClass);
                }
            }

            if (diffObjectClasses != null) {
                diffMap.put("objectClasses", diffObjectClasses);
            }
            
        } catch (Exception ex) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, 1);

            String msg = ex.getMessage();
            String errorMsg = " " + I18N.getString1("slapw-error-cannot-compare-schema-files", msg);
            displayVerboseErrorMessage(errorMsg, true, 1);
            return null;            
        }

        // The messages only report whether any difference was found.
        if (diffMap.isEmpty()) {
            String equalMsg = I18N.getString("slapw-prog-compare-equal");
            displayVerboseMessage(equalMsg, true, 0);
        } else {
            String nonequalMsg = I18N.getString("slapw-prog-compare-non-equal");
            displayVerboseMessage(nonequalMsg, true, 0);
        }
        return diffMap;
    }

    /**
     * Add differences to resource schema compared with template schema.
     */
    protected int addDiffsToSchema(LDAPSchema schema,
                                   HashMap diffMap)
    {
        // diffMap must be non-null and uses the keys set by compareSchemas. Missing elements are
        // added whole, while existing ones are merged. The merge overwrites only the single-valued
        // flag and a non-null syntax; everything else is unioned, so nothing is removed from
        // schema.
        ArrayList diffAttributeTypes = (ArrayList)diffMap.get("attributeTypes");
        ArrayList diffObjectClasses = (ArrayList)diffMap.get("objectClasses");
        // Returns 0, or 125 if any step throws. Changes made before the exception stay applied to
        // schema.
        int result = 0;

        String progressMsg = " " +
                             I18N.getString("slapw-prog-apply-mods-to-schema-file") +
                             " ..... ";
        displayVerboseProgressMessage(progressMsg, true);
        try
        {

            // Add diff attributeTypes to schema
            if (diffAttributeTypes != null) {
                for (int i=0; i<diffAttributeTypes.size(); i++) {
                    LDAPAttributeSchema attributeType =
                        (LDAPAttributeSchema)diffAttributeTypes.get(i);
                    String attrName = attributeType.getName();
                    LDAPAttributeSchema schemaAttr =
                        schema.getAttribute(attrName);

                    if (schemaAttr == null) {
                        schema.addAttribute(attributeType);
                    } else {
                        // Change single-value flag, syntax, and aliases
                        String[] diffAliases = null;

                        // Collects the template aliases that the existing attribute does not have,
                        // so that only those are added.
                        diffAliases = compareAliases(attributeType, schemaAttr);

                        // Change singlevalue to same as template value
                        schemaAttr.setSingleValued(attributeType.isSingleValued());
                        
                        // A template with no syntax leaves the existing syntax unchanged.
                        if (attributeType.getSyntaxString() != null) {
                            if (!(attributeType.getSyntaxString().equals(schemaAttr.getSyntaxString()))) {
                                schemaAttr.setSyntaxString(attributeType.getSyntaxString());
                            }
                        } 
                        if (diffAliases != null) {
                            schemaAttr.addAliases(diffAliases);
                        }
                    }
                }
            }
        
            // Add diff objectClasses to schema
            if (diffObjectClasses != null) {
                for (int i=0; i<diffObjectClasses.size(); i++) {
                    LDAPObjectClassSchema objectClass =
                        (LDAPObjectClassSchema)diffObjectClasses.get(i);
                    String objclassName = objectClass.getName();
                    LDAPObjectClassSchema schemaObjclass =
                        schema.getObjectClass(objclassName);
                    if (schemaObjclass == null)
                    {
                        schema.addObjectClass(objectClass);
                    }
                    else
                    {
                        String[] diffRequired = null;
                        String[] diffOptional = null;
                        String[] diffSuperiors = null;
                        String[] diffAliases = null;

                        // Each helper returns only names missing from the existing class, so the
                        // add calls below add to the class without replacing what it already has.
                        diffRequired = compareRequired(objectClass, schemaObjclass);
                        diffOptional = compareOptional(objectClass, schemaObjclass);
                        diffSuperiors = compareSuperiors(objectClass, schemaObjclass);
                        diffAliases = compareAliases(objectClass, schemaObjclass);

                        if (diffSuperiors != null) {
                            schemaObjclass.addSuperiors(diffSuperiors);
                        }

                        if (diffRequired != null) {
                            schemaObjclass.addRequiredAttributes(diffRequired);
                        }

                        if (diffOptional != null) {
                            schemaObjclass.addOptionalAttributes(diffOptional);
                        }

                        if (diffAliases != null) {
                            schemaObjclass.addAliases(diffAliases);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, 1);

            String msg = ex.getMessage();
            String errorMsg = " " + I18N.getString1("slapw-error-cannot-apply-mods-to-schema-file", msg);
            displayVerboseErrorMessage(errorMsg, true, 1);
            result = 125;
        }

        if (result == 0)
        {
            String doneMsg = I18N.getString("slapw-prog-done");
            displayVerboseMessage(doneMsg, false, 0);
        }
        return result;
    }

    /**
     * Check for duplicate definitions of attributeTypes, ObjectClasses
     * or syntaxes amongst different schema files.
     * Remove any duplicate definitions.
     * @param schema The schema to be checked for duplicate schema elements with other schemas
     * @return true the process have to write new schema file for the schema, false otherwise
     */
    protected boolean checkSchemaDuplication(String schemaFileName,
                                             LDAPSchema schema,
                                             HashMap refSchemaMap)
    {
        // schema is parsed from the new file schemaFileName, and refSchemaMap holds the parsed old
        // files. For each name found in some old file, the new copy is removed and true is
        // returned. If the new file name sorts before the old file's name, the old definition
        // moves either into the same-named old file or back into schema, and leaves the old file.
        // Names that no old file has are copied into the same-named old file, if one exists.
        boolean schemaChanged = false;
        Enumeration schemaAttributes = schema.getAttributeNames();
        Enumeration schemaObjectClasses = schema.getObjectClassNames();
        Enumeration schemaSyntaxes = schema.getSyntaxNames(); 

        // The old schemas are searched in HashMap key order. When several old files define the
        // same name, which one matches first is not fixed.
        Set refSchemaSet = refSchemaMap.keySet();

        // attributeType
        while(schemaAttributes.hasMoreElements())
        {
            String name = (String)schemaAttributes.nextElement();
            boolean found = false;
            Iterator iterator = refSchemaSet.iterator();

            while (iterator.hasNext())
            {
                String refSchemaName = (String)iterator.next();
                LDAPSchema refSchema = (LDAPSchema)refSchemaMap.get(refSchemaName);
                LDAPAttributeSchema refAttribute = (refSchema == null) ? null : refSchema.getAttribute(name);

                if (refAttribute == null) {
                    continue;
                }
                else
                {
                    found = true;
                    LDAPAttributeSchema attribute = schema.getAttribute(name);

                    if (!attribute.getID().equals(refAttribute.getID())) {
                    }

                    // There are duplications of schema elements in schema files
                    schema.removeAttribute(name);
                    schemaChanged = true;

                    // if schemaFileName sorts before refSchemaName, move refAttribute out of refSchemaName
                    if (schemaFileName.compareTo(refSchemaName) < 0)
                    {
                        // schemaFileName has same name in reference, add to refSchemaMap
                        LDAPSchema sameNameRefSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);
                        if (sameNameRefSchema != null) {
                            sameNameRefSchema.addAttribute(refAttribute);
                            _modifiedSchemaFiles.add(schemaFileName);
                        } else {
                            // add refAttribute to current schema
                            schema.addAttribute(refAttribute);
                        }
                        // Moving the old definition out of refSchemaName changes that file, so it
                        // is marked for regeneration by performSubCmd.
                        refSchema.removeAttribute(name);
                        _modifiedSchemaFiles.add(refSchemaName);
                    }
                    else
                    {
                        // do nothing
                    }
                    // Only the first old file that has the name is acted on.
                    break;
                } 
            } // end of while

            // schema element not in any of other schema, but in current schema, change value of schema element , add to refSchemaMap
            if (!found) {
                LDAPSchema sameNameRefSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);
                if (sameNameRefSchema != null)
                {
                    LDAPAttributeSchema attribute = schema.getAttribute(name);
                    sameNameRefSchema.addAttribute(attribute);
                    _modifiedSchemaFiles.add(schemaFileName);
                }
            }
        }

        // ObjectClass
        while(schemaObjectClasses.hasMoreElements())
        {
            // Object classes follow the same match, remove and move rules as attribute types
            // above.
            String name = (String)schemaObjectClasses.nextElement();
            boolean found = false;
            Iterator iterator = refSchemaSet.iterator();
            while (iterator.hasNext())
            {
                String refSchemaName = (String)iterator.next();
                LDAPSchema refSchema = (LDAPSchema)refSchemaMap.get(refSchemaName);
                LDAPObjectClassSchema refObjectClass = (refSchema == null) ? null : refSchema.getObjectClass(name);

                if (refObjectClass == null) {                    
                    continue;
                }
                else
                {
                    found = true;
                    LDAPObjectClassSchema objectClass = schema.getObjectClass(name);
                    if (!objectClass.getID().equals(refObjectClass.getID())) {
                    }
                    // There are duplications of schema elements in schema files
                    schema.removeObjectClass(name);
                    schemaChanged = true;
                    // if schemaFileName sorts before refSchemaName, move refObjectClass out of refSchemaName
                    if (schemaFileName.compareTo(refSchemaName) < 0)
                    {
                        LDAPSchema sameNameRefSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);
                        // schemaFileName has same name in reference, add to refSchemaMap
                        if (sameNameRefSchema != null) {
                            sameNameRefSchema.addObjectClass(refObjectClass);
                            _modifiedSchemaFiles.add(schemaFileName);
                        } else {
                            // add refObjectClass to current schema
                            schema.addObjectClass(refObjectClass);
                        }
                        refSchema.removeObjectClass(name);
                        _modifiedSchemaFiles.add(refSchemaName);
                    }
                    else
                    {
                        // do nothing
                    }
                    break;
                }
            } // end of while

            // schema element not in any of other schema, but in current schema, change value of schema element , add to refSchemaMap
            if (!found) {
                LDAPSchema refSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);

                if (refSchema != null) {
                    LDAPObjectClassSchema objectClass = schema.getObjectClass(name);
                    refSchema.addObjectClass(objectClass);
                    _modifiedSchemaFiles.add(schemaFileName);
                }
            }
        }

        // Syntax
        while(schemaSyntaxes.hasMoreElements())
        {
            // Syntaxes follow the same rules again. schemaChanged becomes true for a duplicate of
            // any of the three kinds.
            String name = (String)schemaSyntaxes.nextElement();
            boolean found = false;
            Iterator iterator = refSchemaSet.iterator();

            while (iterator.hasNext())
            {
                String refSchemaName = (String)iterator.next();
                LDAPSchema refSchema = (LDAPSchema)refSchemaMap.get(refSchemaName);
                LDAPSyntaxSchema refSyntax = (refSchema == null) ? null : refSchema.getSyntax(name);

                if (refSyntax == null) {
                    continue;
                }
                else
                {
                    found = true;
                    LDAPSyntaxSchema syntax = schema.getSyntax(name);

                    if (!syntax.getID().equals(refSyntax.getID())) {
                    }

                    // There are duplications of schema elements in schema files
                    schema.removeSyntax(name);
                    schemaChanged = true;

                    // if schemaFileName sorts before refSchemaName, move refSyntax out of refSchemaName
                    if (schemaFileName.compareTo(refSchemaName) < 0)
                    {
                        LDAPSchema sameNameRefSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);
                        // schemaFileName has same name in reference, add to refSchemaMap
                        if (sameNameRefSchema != null) {
                            sameNameRefSchema.addSyntax(refSyntax);
                            _modifiedSchemaFiles.add(schemaFileName);
                        } else {
                            // add refSyntax to current schema
                            schema.addSyntax(refSyntax);
                        }
                        refSchema.removeSyntax(name);
                        _modifiedSchemaFiles.add(refSchemaName);
                    }
                    else
                    {
                        // do nothing
                    }
                    break;
                } 
            } // end of while

            // Syntax not in any of other schema, but in current schema, change value of Syntax , add to refSchemaMap
            if (!found) {
                LDAPSchema refSchema = (LDAPSchema)refSchemaMap.get(schemaFileName);
                if (refSchema != null)
                {
                    LDAPSyntaxSchema syntax = schema.getSyntax(name);
                    refSchema.addSyntax(syntax);
                    _modifiedSchemaFiles.add(schemaFileName);
                }
            }
        }
        // The result only means that something was removed from schema. Changes made to old
        // schemas are tracked in _modifiedSchemaFiles instead.
        return schemaChanged;
    }

    protected int performSubCmd() throws Exception
    {
        // Returns 0 on success. A nonzero code from stopNewInstance or startNewInstance fails the
        // whole command, while errors in single files are reported without changing it.
        int result = 0;

        String userChoice = null;

        try
        {
            File oldSchemaDir = getOldSchemaDir();
            File newSchemaDir = getNewSchemaDir();
            FilenameFilter ldif_filter = new FilenameFilter() {
                // Accepts names that start with two digits and end in .ldif, except 00core.ldif.
                // For example, 99user.ldif passes and user.ldif does not.
                public boolean accept(File dir, String name) {
                    // Skip 00core.ldif
                    return (!name.equals("00core.ldif") && name.endsWith(".ldif") && name.matches("[0-9]{2}.*"));
                }
            };
            
            File[] oldSchemaFiles = oldSchemaDir.listFiles(ldif_filter);
            File[] newSchemaFiles = newSchemaDir.listFiles(ldif_filter);
        
            String oldInstancePath = getOldInstancePath().getAbsolutePath();
            String migrateSchemaMsg = I18N.getString1("slapw-op-migrate-schema",
                                                      oldInstancePath) + " ..... ";
            displayNonVerboseMessage(migrateSchemaMsg, true, 0);
        
            // A nonzero stop result skips both migration loops and the restart. The old files are
            // still parsed below.
            result = stopNewInstance();
            // The old files must be parsed before the new-file loop, because
            // checkSchemaDuplication edits these parsed schemas and records which old files
            // changed.
            HashMap oldParsedSchemaMap = parseSchemaFiles(oldSchemaFiles);
        
            //migrate new schema file and check for duplication with old one
            for (int i=0; (result == 0) && (newSchemaFiles != null) && (i<newSchemaFiles.length); i++)
            {
                File newFile = newSchemaFiles[i];
                String newFileName = newFile.getName();

                int rc = 0;

                // 00core.ldif is already filtered out, so this adds only 00ds6pwp.ldif to the
                // files skipped from the new directory.
                if (newFileName.equals("00core.ldif") ||
                    newFileName.equals("00ds6pwp.ldif"))
                {
                    // Skip 00
                    continue;
                }
        
                LDAPSchema newSchema = parseSchemaFile(newFile.getAbsolutePath());
        
                // Check for duplication of new schema file in old schema, newSchema is changed after call
                boolean schemaChanged = (newSchema != null) && checkSchemaDuplication(newFileName, newSchema, oldParsedSchemaMap);
            
                // A new file is rewritten only when no old file shares its name. A same-named old
                // file is written over it by the second loop, so the definitions moved into that
                // old schema are the ones that end up on disk.
                if ((!oldParsedSchemaMap.containsKey(newFileName)) && schemaChanged)
                {
                    // If this schema is not in old directory and changed, write new schema file
                    rc = writeSchemaFile(newSchema, newFile);
                }
                // A failure on one file is reported, but the loop continues and result stays
                // unchanged.
                if (rc != 0) {
                    String errorMsg = " " + I18N.getString1("slapw-error-cannot-migrate-schema-file", newFileName);
                    displayNonVerboseErrorMessage(errorMsg, true, 1);
                }
            }

            for (int i=0; (result == 0) && (oldSchemaFiles != null) && (i<oldSchemaFiles.length); i++)
            {
                File oldFile = oldSchemaFiles[i];
                String oldFileName = oldFile.getName();
                int rc = 0;

                // Applies the same rename used as the map key in parseSchemaFiles, so the lookup
                // and the target file name match.
                if (oldFileName.equals("10rfc2307.ldif"))
                {
                    // 10rfc2307.ldif is migrated as 11rfc2307.ldif
                    oldFileName = "11rfc2307.ldif";
                }
                File newFile = new File(newSchemaDir, oldFileName);

                // Names enter _modifiedSchemaFiles only after a non-null lookup of the parsed
                // schema, so the schema fetched here is non-null. Regenerating it from the parsed
                // form writes the checkSchemaDuplication edits and keeps the extra entry
                // attributes.
                if (_modifiedSchemaFiles.contains(oldFileName))
                {
                    // file already read from old file, write directly
                    LDAPSchema oldSchema = (LDAPSchema)oldParsedSchemaMap.get(oldFileName);
                    rc = writeSchemaFile(oldSchema, newFile);
                }
                else
                {
                    // Unmodified old files are copied unchanged into the new directory, replacing
                    // any same-named file there.
                    rc = fileCopy(oldFile, newFile, false);
                }
                if (rc != 0) {
                    String errorMsg = " " + I18N.getString1("slapw-error-cannot-migrate-schema-file", oldFile.getName());
                    displayNonVerboseErrorMessage(errorMsg, true, 1);
                }
            }

            // Both fields are reset before the restart, whatever the outcome of the loops.
            _schemaEntryAttrsMap = null;
            _modifiedSchemaFiles = null;

            if (result == 0)
            {
                result = startNewInstance();
            }
        }
        catch (Exception e)
        {
            // Exceptions are passed on unchanged to the caller, skipping the status messages
            // below.
            throw e;
        }

        if (result == 0)
        {
            String infoMsg = I18N.getString1("slapw-op-complete", getName());
            displayNonVerboseMessage(infoMsg, true, 0);
            // The migration is recorded only when the restart also succeeded.
            _migrationStatus.migrationDone(1);
        }

        if (result != 0)
        {
            String errorMsg = I18N.getString1("slapw-op-failed", getName());
            displayNonVerboseErrorMessage(errorMsg, true, 1);
        }

        return result;
    }


}
