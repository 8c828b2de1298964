/*
 * Implements the command-line subcommand that adds, lists, reads and removes virtual
 * transformations belonging to a data view. validateCmdOperands parses the view, model, action,
 * attribute and value operands into instance fields, checks that the values an action needs are
 * present, and picks a unique transformation name. createInstance and updateAfterAdd then read
 * those fields to build the transformation entity and append its name to the view's mapping list.
 * Transformations are stored under the full name view_model_action_attr with an optional _N
 * suffix, while users see only the part after the view prefix, which listInstances,
 * getNewInstanceName and getInstance strip or add. updateAfterRemove drops removed transformation
 * names from the view's mapping list.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AddCmd;
import com.sun.directory.proxy.dpcfg.cli.AddableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.AbstractDataView;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JoinDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.VirtualTransformationEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Per-command state lives in instance fields, so one instance serves one command run; the three
 * value sets only grow and are never cleared in this class.
 */
public class VirtualTransformationSubCommandImpl implements
        AddableSingleEntitySubCommandImpl {
    /**
     * Delegates to the transformation entity so that the CLI and the entity accept the same server
     * versions.
     */
    public com.sun.directory.proxy.dpcfg.generic.SuitableVersions
    getSuitableVersions() {
        return com.sun.directory.proxy.dpcfg.context.
            VirtualTransformationEntity.getSuitableVersions();
    }
    
    /**
     * Localized placeholder names used in help synopses and in the incomplete-operand error
     * message.
     */
    protected static final String OPERAND_TRANSFORMATION_NAME =
            I18N.getString("help-token-operand-value-name-tranformation-name");

    protected static final String OPERAND_VIEW_NAME =
            I18N.getString("help-token-operand-value-name-view-name");

    protected static final String OPERAND_ATTR_NAME =
            I18N.getString("help-token-operand-value-name-attr-name");

    protected static final String OPERAND_MODEL =
            I18N.getString("help-token-operand-value-name-tranformation-model");

    protected static final String OPERAND_ACTION =
            I18N.getString("help-token-operand-value-name-tranformation-action");

    protected static final String OPERAND_PARAM =
            I18N.getString("help-token-operand-value-name-param");

    /**
     * Action and model keywords that the user types as the third and second operands;
     * createInstance maps the keyword "write" to the WRITE model and "read" to the READ model.
     */
    private static final String REMOVE_ATTR_VALUE_ACTION =
            "remove-attr-value";
    private static final String REMOVE_ATTR_ACTION =
            "remove-attr";
    private static final String DEF_VALUE_ACTION =
            "def-value";
    private static final String ATTR_VALUE_MAPPING_ACTION =
            "attr-value-mapping";
    private static final String ADD_ATTR_VALUE_ACTION =
            "add-attr-value";
    private static final String ADD_ATTR_ACTION =
            "add-attr";
    private static final String MAPPING_MODEL =
            "mapping";
    private static final String STORE_MODEL =
            "write";
    private static final String VIRTUAL_MODEL =
            "read";

    /**
     * Prefixes that route a value operand to virtualParams or physicalParams; the prefix is
     * stripped, so "view-value:abc" stores "abc".
     */
    private static final String VIEW_VALUE_PROP = "view-value:";
    private static final String INTERNAL_VALUE_PROP = "internal-value:";

    /**
     * Static lookup sets, filled once by the static block and used only to validate the model and
     * action operands.
     */
    private static HashSet models = new HashSet();
    private static HashSet actions = new HashSet();

    /**
     * Set by validateCmdOperands and read by createInstance, updateAfterAdd and
     * getNewInstanceName; listInstances, getInstance and updateAfterRemove also overwrite viewName
     * from their first operand.
     */
    private String viewName = null;
    private String mappingName = null;
    private String modelName = null;
    private String actionName = null;
    private String attrName = null;

    /**
     * Value operands split by prefix into internal values, view values and unprefixed values;
     * duplicate values collapse because these are sets.
     */
    private HashSet physicalParams = new HashSet();
    private HashSet virtualParams = new HashSet();
    private HashSet params = new HashSet();

    static {
        models.add(MAPPING_MODEL);
        models.add(STORE_MODEL);
        models.add(VIRTUAL_MODEL);

        actions.add(ADD_ATTR_ACTION);
        actions.add(ADD_ATTR_VALUE_ACTION);
        actions.add(ATTR_VALUE_MAPPING_ACTION);
        actions.add(DEF_VALUE_ACTION);
        actions.add(REMOVE_ATTR_ACTION);
        actions.add(REMOVE_ATTR_VALUE_ACTION);
    }

    /**
     * No command options are registered; every input arrives as an operand.
     */
    public void registerOptions(AddCmd cmd) {
    }

    public String getEntityName() {
        return "virtual-transformation";
    }

    public String getEntityPluralName() {
        return "virtual-transformations";
    }

    /**
     * Four required operands (view, model, action, attribute) plus up to sixteen value operands.
     */
    public int getOperandMaxCount() {
        return 20;
    }

    public int getOperandMinCount() {
        return 4;
    }

    /**
     * Only the view name and the transformation name identify an existing instance, which is the
     * pair getInstance consumes.
     */
    public int getNameOperandCount() {
        return 2;
    }

    /**
     * Both name-operand help methods delegate to the operand help methods, so only indexes 0 and 1
     * return text.
     */
    public String getNameOperandDescription(int anIndex) {
        return getOperandHelpDescription(anIndex);
    }

    public String getNameOperandSynopsis(int anIndex) {
        return getOperandHelpArgument(anIndex);
    }

    /**
     * The synopsis shows only the two naming operands, not the model, action, attribute and value
     * operands that adding takes.
     */
    public String getSynopsisOperands() {
        return OPERAND_VIEW_NAME+" "+OPERAND_TRANSFORMATION_NAME;
    }

    public String getSynopsisOptions() {
        return "";
    }

    /**
     * Returns null for any index other than 0 (view) or 1 (transformation name).
     */
    public String getOperandHelpArgument(int anIndex) {
        switch (anIndex) {
            case 0:
                return OPERAND_VIEW_NAME;
            case 1:
                return OPERAND_TRANSFORMATION_NAME;
        }
        return null;
    }

    /**
     * Index 0 is described with the localized data-view entity name; any other index beyond 1
     * yields null.
     */
    public String getOperandHelpDescription(int anIndex) {
        switch (anIndex) {
            case 0:
                return I18N.getString("help-operand-desc-set-prop-name",
                        ContextI18N.getEntityName("data-view"));
            case 1:
                return I18N.getString("help-operand-desc-remove-virtual-transformation-name");
        }
        return null;
    }

    public void getOptions(AddCmd cmd) {
    }

    /**
     * Requires validateCmdOperands to have set viewName and mappingName first; it cuts the "view_"
     * prefix, so view "v1" and mapping "v1_write_def-value_mail_1" give "write_def-value_mail_1".
     */
    public String getNewInstanceName() {
        String mappingPrefix = viewName + "_";
        return mappingName.substring(mappingPrefix.length());
    }

    /**
     * Operands are read by position: 0 view, 1 model, 2 action, 3 attribute, then any number of
     * value operands; on success mappingName holds the unique internal name for the new
     * transformation. Checks fail with CmdSyntaxException, while lookup errors during name
     * selection become CmdNamingException.
     */
    public void validateCmdOperands(DirContext anInitialContext, ArrayList anOperands)
            throws CmdException, VersionException {

        // Get view name
        viewName = ((String)anOperands.get(0)).trim();

        SimpleEntity view = null;
        try {
            // A lookup NamingException is swallowed so that a missing view and an unreadable view
            // both produce the same not-found syntax error below.
            view = AbstractDataView.getInstance(anInitialContext, viewName);
        } catch (NamingException e) {
            // view not found, reported below
        }

        if (view == null) {
            String msg = I18N.getString("exception-syntax-named-entity-not-found",
                    ContextI18N.getEntityName("data-view"), viewName);
            throw new CmdSyntaxException(msg);
        }

        // Get model name
        modelName = ((String)anOperands.get(1)).trim();
        // Model and action must equal a keyword exactly after trimming; matching is case-sensitive
        // because HashSet.contains relies on String.equals.
        if (!models.contains(modelName)) {
            String msg = I18N.getString("exception-syntax-invalid-mapping-model",
                    new String[]{modelName, MAPPING_MODEL, STORE_MODEL, VIRTUAL_MODEL});
            throw new CmdSyntaxException(msg);
        }

        // Get action name
        actionName = ((String)anOperands.get(2)).trim();
        if (!actions.contains(actionName)) {
            String msg = I18N.getString("exception-syntax-invalid-mapping-action",
                    new String[]{actionName, REMOVE_ATTR_VALUE_ACTION, REMOVE_ATTR_ACTION,
                            DEF_VALUE_ACTION, ATTR_VALUE_MAPPING_ACTION,
                            ADD_ATTR_VALUE_ACTION, ADD_ATTR_ACTION});
            throw new CmdSyntaxException(msg);
        }

        // get attr name
        // We accept any name
        attrName = ((String)anOperands.get(3)).trim();

        // Value operands are not trimmed; the view-value prefix is tested first, and anything
        // without a known prefix goes to params.
        for (int i = 4; i < anOperands.size(); i++) {
            String param = (String)anOperands.get(i);

            if (param.startsWith(VIEW_VALUE_PROP)) {
                virtualParams.add(param.substring(VIEW_VALUE_PROP.length()));
            } else if (param.startsWith(INTERNAL_VALUE_PROP)) {
                physicalParams.add(param.substring(INTERNAL_VALUE_PROP.length()));
            } else {
                 params.add(param);
            }
        }

        // Check that we have what we need
        String basicmsg = I18N.getString("exception-syntax-operand-virtual-incomplete",
                OPERAND_PARAM, actionName, OPERAND_ACTION);
        // errormsg stays null unless a check fails; paramToTry becomes the value part of the
        // suggested retry command appended to the error.
        String errormsg = null;
        String paramToTry = "";
        String missingValueText = I18N.getString("help-missing-value");
        String missingValue1Text = I18N.getString("help-missing-value1");
        String missingValue2Text = I18N.getString("help-missing-value2");

        // Add and default-value actions need at least one unprefixed value; prefixed values do not
        // count toward that requirement.
        if (actionName.equals(ADD_ATTR_ACTION) ||
            actionName.equals(DEF_VALUE_ACTION) ||
            actionName.equals(ADD_ATTR_VALUE_ACTION)) {

            if (params.size() == 0) {
                errormsg = basicmsg;
                paramToTry = missingValueText;
            }
        } else if (actionName.equals(ATTR_VALUE_MAPPING_ACTION)) {

            // Attribute value mapping needs at least one value of each prefixed kind; unprefixed
            // values are ignored for this action.
            if (physicalParams.size() == 0 || virtualParams.size() == 0) {
                errormsg = basicmsg;
            }

            // The branches below build the suggestion by keeping whatever values the user gave and
            // inserting a placeholder for the missing kind; for example, giving only
            // "view-value:x" yields "internal-value:" plus the missing-value text, followed by "
            // view-value:x".
            if (physicalParams.size() == 0 && virtualParams.size() == 0) {
                paramToTry = INTERNAL_VALUE_PROP+missingValue1Text + " " + VIEW_VALUE_PROP + missingValue2Text;
            }

            if (physicalParams.size() == 0 && virtualParams.size() > 0) {
                paramToTry = INTERNAL_VALUE_PROP+missingValueText;
                Iterator it = virtualParams.iterator();
                while (it.hasNext()) {
                    paramToTry = paramToTry + " " + VIEW_VALUE_PROP + it.next();
                }
            }

            if (physicalParams.size() > 0 && virtualParams.size() == 0) {
                paramToTry = VIEW_VALUE_PROP+missingValueText + " ";
                Iterator it = physicalParams.iterator();
                while (it.hasNext()) {
                    paramToTry = paramToTry + " " + INTERNAL_VALUE_PROP + it.next();
                }
            }
        } else if (actionName.equals(REMOVE_ATTR_ACTION)) {

            // Don't care whatever was user specified so never throw an error here
        } else if (actionName.equals(REMOVE_ATTR_VALUE_ACTION)) {

            if (params.size() == 0) {
                errormsg = basicmsg;
                paramToTry = missingValueText;
            }
        }

        // The suggestion repeats the user's view, model, action and attribute, so the printed
        // command can be rerun once the placeholder is filled in.
        if (errormsg != null) {
            String cmdAddName = "add-virtual-transformation";
            String cliName = "dpconf";
            errormsg = errormsg + "\n" + I18N.getString("guide-try-command",
                    cliName + " " + cmdAddName + " "+viewName +
                    " " + modelName + " " + actionName + " " + attrName + " " +
                    paramToTry);

            throw new CmdSyntaxException(errormsg);
        } else {
            // Name does not already exist ? We can add it
            // Name already exist ? Append _x where x is the next integer for this model, action, attrname, data view combination
            // e.g. if write_def-value_mail already exists, this mapping is named write_def-value_mail_1
            mappingName = viewName+ "_" + modelName + "_" + actionName + "_" + attrName;

            // nextSequence starts at 1, so the first duplicate of a name gets the suffix _1.
            int nextSequence = 1;
            boolean seqToCreate = false;

            try {
                // listInstances reassigns viewName from operand 0 as a side effect and returns the
                // view's transformation names without the view prefix.
                String names[] = listInstances(anInitialContext, anOperands.iterator());
                String tokenToSearch = modelName+ "_" + actionName + "_" + attrName;

                // A suffix is needed only when the exact unsuffixed name exists; if only suffixed
                // names exist, the unsuffixed name is used as is.
                for (int pos = 0 ; !seqToCreate && pos < names.length; pos++) {
                    if (names[pos].equals(tokenToSearch)) {
                        seqToCreate = true;
                    }
                }

                // Finds the highest numeric suffix among names sharing the model_action_attr_
                // prefix and takes one more. For names write_def-value_mail,
                // write_def-value_mail_1 and write_def-value_mail_3, nextSequence goes from 1 to 2
                // and then to 4, so the new name ends in _4.
                if (seqToCreate) {
                    // Right, as we found that this combination has already been used we need to append some number
                    // Basically we need to find the highest number
                    String matchingPattern = modelName+ "_" + actionName + "_" + attrName+"_";

                    if (names != null && names.length > 0) {
                        for (int i = 0; i < names.length; i++) {
                          String s = names[i];

                          if (s.startsWith(matchingPattern)) {
                              String extension = s.substring(matchingPattern.length());
                              // Empty or non-numeric suffixes are skipped and leave nextSequence
                              // unchanged.
                              if (extension == null || extension.length() == 0) {
                                  // Do nothing !
                              } else {
                                  try {
                                      int currentSequence = Integer.parseInt(extension);

                                        // Not the highest sequence number so far ?
                                      if (!(nextSequence > currentSequence)) {
                                           // Yes, save it as highest value so far
                                             nextSequence = currentSequence+1;
                                      }
                                  } catch (NumberFormatException nfe) {
                                      // This sequence is wrong dont take it into account
                                      // Do nothing !
                                  }
                              }
                          }
                        }
                    }
                }

            } catch (NamingException e) {
                // Wraps any lookup failure from listInstances so that it reaches the user as a
                // command error.
                throw new CmdNamingException(e);
            }

            // Rebuilt from viewName as it stands after listInstances reassigned it from the first
            // operand.
            if (seqToCreate) {
                mappingName = viewName+ "_" + modelName + "_" + actionName + "_" + attrName+"_"+nextSequence;
            }
        }
    }

    /**
     * Relies on the fields set by validateCmdOperands; a model or action string outside the known
     * keywords would leave that property unset, but validation rejects such strings before this
     * point.
     */
    public com.sun.directory.proxy.dpcfg.generic.SimpleEntity createInstance(
            DirContext anInitialContext, Iterator someOperands)
            throws PropertyException, VersionException {

        /**
         * At this point we accepted the command line parameters so we have now
         * to :
         *
         * 1 - Create the new transformation
         * 2 - Change the data view for this transformation change
         *
         */
        // Now create the mapping entity

        VirtualTransformationEntity entity =
                VirtualTransformationEntity.createInstance(anInitialContext, mappingName);

        entity.setAttrName(attrName);

        // The model keyword maps to its enum as "mapping" to MAPPING, "write" to WRITE and "read"
        // to READ.
        if (modelName.equals(MAPPING_MODEL)) {
            entity.setModel(VirtualTransformationEntity.Model.MAPPING);
        } else if (modelName.equals(STORE_MODEL)) {
            entity.setModel(VirtualTransformationEntity.Model.WRITE);
        } else if (modelName.equals(VIRTUAL_MODEL)) {
            entity.setModel(VirtualTransformationEntity.Model.READ);
        }

        if (actionName.equals(ADD_ATTR_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.ADD_ATTR);
        } else if (actionName.equals(ADD_ATTR_VALUE_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.ADD_ATTR_VALUE);
        } else if (actionName.equals(ATTR_VALUE_MAPPING_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.ATTR_VALUE_MAPPING);
        } else if (actionName.equals(DEF_VALUE_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.DEF_VALUE);
        } else if (actionName.equals(REMOVE_ATTR_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.REMOVE_ATTR);
        } else if (actionName.equals(REMOVE_ATTR_VALUE_ACTION)) {
            entity.setAction(VirtualTransformationEntity.Action.REMOVE_ATTR_VALUE);
        }

        // Which value sets are stored depends on model and action. Add and default-value actions
        // store the unprefixed values as view values for the mapping and read models, but as
        // internal values for the write model. Attribute value mapping always stores both prefixed
        // sets, and remove-attr stores nothing.
        if (modelName.equals(MAPPING_MODEL)) {
            if (actionName.equals(ADD_ATTR_ACTION) ||
                    actionName.equals(DEF_VALUE_ACTION) ||
                    actionName.equals(ADD_ATTR_VALUE_ACTION)) {

                // Must contains viewValue only
                entity.setViewValue(params);
            } else if (actionName.equals(ATTR_VALUE_MAPPING_ACTION)) {

                // Must contains physical value and virtual value
                entity.setInternalValue(physicalParams);
                entity.setViewValue(virtualParams);
            } else if (actionName.equals(REMOVE_ATTR_ACTION)) {

                // No values needed
            } else if (actionName.equals(REMOVE_ATTR_VALUE_ACTION)) {

                // Must contains value to remove only
                entity.setViewValue(params);
                // For the mapping model, remove-attr-value stores the same unprefixed values as
                // both view and internal values, while the write model stores only view values and
                // the read model stores only internal values.
                entity.setInternalValue(params);
            }
        } else if (modelName.equals(STORE_MODEL)) {
            if (actionName.equals(ADD_ATTR_ACTION) ||
                    actionName.equals(DEF_VALUE_ACTION) ||
                    actionName.equals(ADD_ATTR_VALUE_ACTION)) {

                // Must contains physical value only
                entity.setInternalValue(params);
            } else if (actionName.equals(ATTR_VALUE_MAPPING_ACTION)) {

                // Must contains physical value and view value
                entity.setInternalValue(physicalParams);
                entity.setViewValue(virtualParams);
            } else if (actionName.equals(REMOVE_ATTR_ACTION)) {

                // No values needed
            } else if (actionName.equals(REMOVE_ATTR_VALUE_ACTION)) {

                // Must contains view value which is removed
                entity.setViewValue(params);
            }
        } else if (modelName.equals(VIRTUAL_MODEL)) {
            if (actionName.equals(ADD_ATTR_ACTION) ||
                    actionName.equals(DEF_VALUE_ACTION) ||
                    actionName.equals(ADD_ATTR_VALUE_ACTION)) {

                // Must contains view value only
                entity.setViewValue(params);
            } else if (actionName.equals(ATTR_VALUE_MAPPING_ACTION)) {

                // Must contains view value and internal value
                entity.setInternalValue(physicalParams);
                entity.setViewValue(virtualParams);
            } else if (actionName.equals(REMOVE_ATTR_ACTION)) {

                // No values needed
            } else if (actionName.equals(REMOVE_ATTR_VALUE_ACTION)) {

                // Must contains internal values which are removed
                entity.setInternalValue(params);
            }
        }

        return entity;
    }

    /**
     * Nothing is checked here; all operand checks happen in validateCmdOperands.
     */
    public void validateCreateCmdOperands(DirContext anInitialContext,
            ArrayList anOperands) throws CmdException, VersionException {
        // Nothing to do
    }

    /**
     * Appends mappingName, as chosen by validateCmdOperands, to the view's mapping list and
     * returns the modified view; a view with no mapping list yet starts from an empty one.
     */
    public com.sun.directory.proxy.dpcfg.generic.SimpleEntity updateAfterAdd(
            DirContext anInitialContext, Iterator someOperands)
            throws EntityReadFailureException, NamingException,
            PropertyException, VersionException {

        // Here we need to change the mapping of this data view
        SimpleEntity view = AbstractDataView.getInstance(anInitialContext, viewName);
        ArrayList mappings = AbstractDataView.getMapping(view);

        if (mappings == null) {
            mappings = new ArrayList();
        }

        // Appended after all existing entries, so earlier mappings keep their positions.
        mappings.add(mappingName);

        AbstractDataView.setMapping(view, mappings);

        return view;
    }

    /**
     * Consumes the first operand as the view name and stores it in viewName. Each stored mapping
     * name has as many leading characters cut as "view_" holds, so "v1_read_add-attr_cn" becomes
     * "read_add-attr_cn". Returns an empty array when the view has no mapping list.
     */
    public String[] listInstances(DirContext anInitialContext,
            Iterator theOperands) throws NamingException, VersionException {

        viewName = (String)theOperands.next();

        String mappingPrefix = viewName+"_";

        Vector   instances   = new Vector();

        SimpleEntity view = AbstractDataView.getInstance(anInitialContext, viewName);
        ArrayList attributeRules = AbstractDataView.getMapping(view);

        if (attributeRules == null) {
            return new String[]{};
        }

        for (int i = 0 ; i < attributeRules.size(); i++) {
            String attrName = ((String)attributeRules.get(i));
            attrName = attrName.substring(mappingPrefix.length());
            // Vector.contains keeps the first occurrence of a name, drops later duplicates and
            // preserves the list order.
            if (!instances.contains(attrName)) {
                instances.add(attrName);
            }
        }

        String[] res = new String[instances.size()];

        for (int i = 0; i < instances.size(); i++) {
            res[i] = (String)instances.get(i);
        }

        return res;
    }

    public Map getEntityPropertyDefinitions(String aServerInstallVersion, Set aCompatFlagSet) {
        return VirtualTransformationEntity.getPropertyDefinitionMap(aServerInstallVersion, aCompatFlagSet);
    }

    public List getCompatDealDefinitions() {
        return VirtualTransformationEntity.getCompatDealDefinitions();
    }

    /**
     * The user-facing name is turned into the stored name by prefixing the view, so view "v1" and
     * "read_add-attr_cn" give "v1_read_add-attr_cn".
     */
    public Entity getInstance(DirContext dirContext,
            Iterator commandOperands, String entityName)
            throws EntityReadFailureException, NamingException,
            VersionException {
        viewName = (String)commandOperands.next();

        return VirtualTransformationEntity.getInstance(dirContext, viewName + "_" + entityName);
    }

    /**
     * Returns null because no default summary properties are defined for this entity.
     */
    public String[] getDefaultSummaryPropertyNames() {
        return null;
    }

    /**
     * Keeps every mapping name that matches the getName() of none of the removed entities,
     * preserves order, and writes the filtered list back; a view with no list ends up with an
     * empty one. If the view lookup returns null, nothing is written and null is returned.
     */
    public SimpleEntity updateAfterRemove(DirContext dirContext,
            Iterator commandOperands, Vector removedEntities) throws EntityReadFailureException, NamingException, PropertyException, VersionException {
        viewName = (String)commandOperands.next();

        // Here we need to change the mapping of this data view
        SimpleEntity view = AbstractDataView.getInstance(dirContext, viewName);

        if (view != null) {
            ArrayList oldMappings = AbstractDataView.getMapping(view);
            ArrayList newMappings = new ArrayList();

            if (oldMappings != null) {
                for (int m = 0; m < oldMappings.size(); m++) {
                    String mappingName = (String)oldMappings.get(m);

                    boolean toRemove = false;

                    // Compared against the stored mapping name, which includes the view prefix; a
                    // name stays unless some removed entity's name equals it exactly.
                    for (int i = 0; i < removedEntities.size(); i++) {
                        VirtualTransformationEntity removed = (VirtualTransformationEntity)removedEntities.get(i);
                        if (removed.getName().equals(mappingName)) {
                            toRemove = true;
                        }
                    }

                    if (!toRemove) {
                        newMappings.add(mappingName);
                    }
                }
            }

            AbstractDataView.setMapping(view, newMappings);
        }

        return view;

    }

    /**
     * Name translation between stored and displayed forms is delegated to
     * VirtualTransformationCliEntity.
     */
    public String internalNameToExternalName(String internalName) {
        return VirtualTransformationCliEntity.internalNameToExternalName(internalName);
    }

    public String externalNameToInternalName(String externalName) {
        return VirtualTransformationCliEntity.externalNameToInternalName(externalName);
    }

    public Map getCliPropertyDefinitionMap() {
        return VirtualTransformationCliEntity.getCliPropertyDefinitionMap();
    }

    /**
     * @return  Is it ordonnary to write arguments in real order ?
     */
    public boolean isOrderEntity() {
        // We want to name the arguments in order !
        return true;
    }

    /**
     * @return true if this entity is a deletable entity
     */
    public boolean isDeletableEntity(SimpleEntity anEntity) {
        // Every transformation is reported deletable, whatever entity is passed.
        return true;
    }

    /**
     * Concatenates the names of the four view kinds in the order LDAP, JDBC, join, LDIF, with each
     * loop continuing k where the previous one stopped. For lengths 2, 1, 0 and 3, indexes 0–1
     * hold LDAP names, 2 holds the JDBC name and 3–5 hold LDIF names. Returns null rather than an
     * empty array when there are no views.
     */
    public String[] listParentEntities(DirContext dirContext)
            throws NamingException, VersionException {
        String[] ldapViews = LDAPDataViewEntity.listInstances(dirContext);
        String[] jdbcViews = JDBCDataViewEntity.listInstances(dirContext);
        String[] joinViews = JoinDataViewEntity.listInstances(dirContext);
        String[] ldifViews = LDIFDataViewEntity.listInstances(dirContext);

        String[] allViews = null;

        if (ldapViews.length + jdbcViews.length + joinViews.length+ldifViews.length > 0) {
            allViews = new String[ldapViews.length + jdbcViews.length + joinViews.length+ldifViews.length];

            int k;

            for (k = 0; k < ldapViews.length; k++) {
                allViews[k] = ldapViews[k];
            }

            for (; k < ldapViews.length+jdbcViews.length ; k++) {
                allViews[k] = jdbcViews[k-ldapViews.length];
            }

            for (; k < ldapViews.length+jdbcViews.length+joinViews.length; k++) {
                allViews[k] = joinViews[k-ldapViews.length-jdbcViews.length];
            }

            for (; k < ldapViews.length+jdbcViews.length+joinViews.length+ldifViews.length; k++) {
                allViews[k] = ldifViews[k-ldapViews.length-jdbcViews.length-joinViews.length];
            }
        }

        return allViews;
    }

    public String getParentEntityName() {
        return "view";
    }

    /**
     * Tries LDAP, then JDBC, then LDIF, then join views, moving to the next kind only when a
     * lookup throws NamingException; if the join lookup also fails, its exception propagates to
     * the caller. This order differs from the listing order in listParentEntities.
     */
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
            throws EntityReadFailureException, NamingException, VersionException {
        try {
            return LDAPDataViewEntity.getInstance(dirContext, parentEntityName);
        } catch (NamingException ne1) {
            try {
                return JDBCDataViewEntity.getInstance(dirContext, parentEntityName);
            } catch (NamingException ne2) {
                try {
                    return LDIFDataViewEntity.getInstance(dirContext, parentEntityName);

                } catch (NamingException ne3) {
                    return JoinDataViewEntity.getInstance(dirContext, parentEntityName);
                }
            }
        }
    }
}
