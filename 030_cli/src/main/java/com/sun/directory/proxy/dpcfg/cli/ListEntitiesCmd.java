package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * implementation of the "list-<entities>" command where:
 * <entities> is the plural name of the entity supported in this context...
 *
 * Users can list all the entity instances that can be found in a specific context
 */
public class ListEntitiesCmd extends AbstractDpcfgCmd {

    /**
     * Supplies the entity-specific names, operand synopses, listing and reads; the command holds
     * no LDAP state of its own.
     */
    private ListableEntitySubCommandImpl pimpl;

    private boolean isHidden = false;


    /**
     * create a new instance of the Command.
     *
     * @param pimpl the implementation class for a specific kind of entities
     */
    public ListEntitiesCmd(ListableEntitySubCommandImpl pimpl) {
        this.pimpl = pimpl;

        // With -E each property is printed as its own row of name, property and value instead of
        // one row per instance.
        registerBooleanOption("--record", false);
        registerAliasOption("-E", "--record");

        // when there is no nameOperand
        setOperandMinCount(0);
        // getNameOperandCount() minus one is the number of parent name operands; when it is zero
        // the entity has no parent, so no operand is accepted at all.
        if (pimpl.getNameOperandCount()-1 == 0) {
            setOperandMaxCount(0);
        }
    }

    /**
     * Same command, but isHidden() reports true so it can be kept out of listings of commands.
     */
    protected ListEntitiesCmd(ListableEntitySubCommandImpl pimpl, boolean isHidden) {
        this(pimpl);
        this.isHidden = isHidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    protected String getSynopsisOperands() {
        StringBuffer sb = new StringBuffer();

        // One optional, repeatable operand per parent level; with no parent level the synopsis is
        // the empty string.
        for (int i=0; i<(pimpl.getNameOperandCount()-1); i++) {
            sb.append("["+pimpl.getNameOperandSynopsis(i)+"...]");
            sb.append(" ");
        }
        return sb.toString();
    }

    protected String getSynopsisOptions() {
        return "[-E]";
    }

    /**
     * get the name of the command.
     *
     * @return the command name
     */
    public String getName() {
        return "list-" + pimpl.getEntityPluralName();
    }

    /**
     * True when the entity has no parent level, or when at least one parent name was given on the
     * command line.
     */
    public boolean isParentEntitySpecified() {
        return (((pimpl.getNameOperandCount()-1) == 0) || getOperands().size() > 0);
    }

    /**
     * perform the command, using the validated information.
     *
     * @throws CmdException if the command fails
     */
    protected void doSubcommand() throws CmdException {

	DirContext dirContext = getLDAPConnectionContext();

        // Runs before the try, so a failure here does not reach the finally that releases the LDAP
        // connection.
        checkRequest(pimpl);

        Map entityHierarchyMap = null;

	try {
            String[] existingNames = null;

            // command is executed on a given parent
            // command is executed on a given instance of a parent
            if ((pimpl.getNameOperandCount()-1) > 0) {
                // Stays null for entities without a parent level; later steps use that null to
                // pick the flat output layout.
                entityHierarchyMap = new HashMap();
                String[] parentEntityNames = null;

                // Operands are taken as parent names here; when none were given, every parent
                // found in the directory is listed.
                if (isParentEntitySpecified()) {
                    parentEntityNames = (String[])getOperands().toArray(new String[0]);
                }
                else {
                    // if no parent is specified in the command line, it means
                    // that the command is executed on all entity parents.
                    parentEntityNames = pimpl.listParentEntities(dirContext);
                }

                // for each parent
                for (int k=0; k<parentEntityNames.length; k++) {
                    String parentEntityName = parentEntityNames[k];

                    Set parentEntities = new HashSet();
                    // listInstances takes an iterator of parent names, so a single parent is
                    // wrapped in a one-element set.
                    parentEntities.add(parentEntityName);

                    String[] childEntityNames = null;

                    try {
                        // checks the existence of the parent ONLY IF it was
                        // specified from the command line
                        if (isParentEntitySpecified()) {
                            // Called only to raise NameNotFoundException for an unknown parent;
                            // its result is unused. Parents obtained from listParentEntities are
                            // not checked again.
                            pimpl.getParentInstance(dirContext, parentEntityName);
                        }
                        // lists all child instances of the current parent.

                        childEntityNames = pimpl.listInstances(dirContext, parentEntities.iterator());
                    }
                    catch (NameNotFoundException e) {
                        // The message key names the parent entity when there is one, otherwise the
                        // listed entity, e.g. "error-<name>-does-not-exist".
                        String parentEntityIDName = pimpl.getParentEntityName();

                        String msg = "";
                        if (parentEntityIDName != null) {
                            msg = I18N.getString("error-"+pimpl.getParentEntityName()+"-does-not-exist", parentEntityName);
                        }
                        else {
                            msg = I18N.getString("error-"+pimpl.getEntityName()+"-does-not-exist", parentEntityName);
                        }
                        throw new CmdInvalidEntityStateException(msg);
                    }

                    // Parents without children get no map entry and so print no rows at all.
                    if ((childEntityNames != null) && (childEntityNames.length > 0)) {
                        entityHierarchyMap.put(parentEntityName, childEntityNames);
                    }
                }
            }

            TablePrinter tp = new TablePrinter();

            // order of entity must be preserved
            if (!pimpl.isOrderEntity()) {
                // set this column index as a default sort column
                tp.setSortColumnIndex(0);
            }

	    String[] externalPropertiesToDisplay = pimpl.getDefaultSummaryPropertyNames();
            String[] internalPropertiesToRead = null;

            // Null when the entity has no summary properties; only the names column is then
            // printed, and only the names are read.
            if (externalPropertiesToDisplay != null) {
                internalPropertiesToRead = new String[externalPropertiesToDisplay.length];
                for (int k=0; k<externalPropertiesToDisplay.length; k++) {
                    // Kept index-aligned with externalPropertiesToDisplay; displayExistingNames
                    // reads both arrays with the same index j.
                    internalPropertiesToRead[k] = pimpl.externalNameToInternalName(externalPropertiesToDisplay[k]);
                }
            }

	    // Headers are printed only in verbose mode; otherwise output is bare rows with no header
	    // line.
	    if (isVerboseModeRequired()) {
		tp.setHeaderSize(1);
                tp.setSeparatorPrinted(true);

		// display parent(s) instance name table head column
                if (entityHierarchyMap == null) {
                    tp.print(pimpl.getNameOperandSynopsis(0));
                }

                if (entityHierarchyMap != null) {
                    // A parent-name column is added only when rows carry a parent name, which is
                    // when no parent was given or more operands than parent levels were given.
                    // This must match the parentEntityName choice below.
                    if (!isParentEntitySpecified() || (isParentEntitySpecified() && getOperands().size() > (pimpl.getNameOperandCount()-1))) {
                        tp.print(pimpl.getNameOperandSynopsis(0));
                    }

                    if (!isParentEntitySpecified() || (getOperands().size() >= (pimpl.getNameOperandCount()-1))) {
                        tp.print(pimpl.getNameOperandSynopsis(1));
                    }
                }

                if (!getBooleanOptionArg("--record")) {
                    // display property table head columns
                    if (externalPropertiesToDisplay != null) {
                        for (int i=0; i<externalPropertiesToDisplay.length; i++) {
                            tp.print(externalPropertiesToDisplay[i]);
                        }
                    }
                }
                else {
                    // In record mode the header holds just a property and a value column, after
                    // the name column(s).
                    if ((externalPropertiesToDisplay != null) && isVerboseModeRequired()) {
                        tp.print(I18N.getString("help-token-operand-value-name-prop"));
                        tp.print(I18N.getString("help-token-operand-value-name-val"));
                    }
                }
                tp.println();
	    }

            // Iteration follows HashMap key order, so parents come out in no fixed order unless
            // the table is sorted.
            if (entityHierarchyMap != null) {
                Set parentEntityNamesSet = entityHierarchyMap.keySet();
                Iterator parentEntityNamesIt = parentEntityNamesSet.iterator();

                while (parentEntityNamesIt.hasNext()) {
                    String parentEntityName = (String)parentEntityNamesIt.next();
                    String[] existingNames2 = (String[])entityHierarchyMap.get(parentEntityName);

                    // there is just one parentEntityName on which the command is executed
                    if (isParentEntitySpecified() && (getOperands().size() <= (pimpl.getNameOperandCount()-1))) {
                        displayExistingNames(dirContext, tp, null, existingNames2, internalPropertiesToRead, externalPropertiesToDisplay);
                    }
                    else {
                        displayExistingNames(dirContext, tp, parentEntityName, existingNames2, internalPropertiesToRead, externalPropertiesToDisplay);
                    }
                }
            }
            else {
                // Flat case: instances are listed under whatever operands were given, which is
                // none because the operand maximum is zero.
                existingNames = pimpl.listInstances(dirContext, getOperands().iterator());
                displayExistingNames(dirContext, tp, null, existingNames, internalPropertiesToRead, externalPropertiesToDisplay);
            }

            tp.flush();

	} catch (NamingException e) {
	    throw new CmdNamingException(e, getHostName(), getPortNumber());
	}
        catch (EntityReadFailureException e) {
            throw new CmdEntityReadFailureException(e);
        }
	catch (EntityPropertyUnknownException e) {
	    // An unknown summary property is treated as a definition error rather than a user error.
	    throw new RuntimeException(e);
	} catch (VersionException e) {
	    throw new CmdVersionException(e, getHostName(), getPortNumber());
	} 
	finally {
	    // Always runs, so the connection is released on success and on every exception in the try.
	    releaseLdapConnection();
	}
    }


    /**
     * Prints one row per instance, or one row per property in record mode. The parent name is
     * printed first when it is non-null.
     */
    void displayExistingNames(DirContext dirContext, TablePrinter tp, String parentEntityName, String[] existingNames, String[] internalPropertiesToRead, String[] externalPropertiesToDisplay) 
        throws CmdException, EntityPropertyUnknownException, EntityReadFailureException, NamingException, VersionException {

        // for each entity instance
        for (int i=0; i<existingNames.length; i++) {
            if (parentEntityName != null) {
                tp.print(parentEntityName);
            }

            // Instances are read from the directory only for verbose output with summary
            // properties; otherwise only names are printed.
            if ((externalPropertiesToDisplay != null) && isVerboseModeRequired()) {
                Entity entity = null;
                if (parentEntityName != null) {
                    Set parentNames = new HashSet();
                    parentNames.add(parentEntityName);
                    entity = pimpl.getInstance(dirContext, parentNames.iterator(), existingNames[i]);
                }
                else {
                    // Without an explicit parent, the command-line operands are used as the parent
                    // path for the read.
                    entity = pimpl.getInstance(dirContext, getOperands().iterator(), existingNames[i]);
                }

                if (!getBooleanOptionArg("--record")) {
                    tp.print(existingNames[i]);
                }

                for (int j=0; j<externalPropertiesToDisplay.length; j++) {
                    String externalPropNameToDisplay =  externalPropertiesToDisplay[j];

                    PropertyDefinition pd =  entity.getPropertyDefinition(internalPropertiesToRead[j]);
                    Object value = entity.getProperty(pd.getName());

                    // A missing property falls back to its definition default; if that is also
                    // null, "-" is printed.
                    if (value == null) {
                        value = pd.getDefaultValue();
                    }

                    if (getBooleanOptionArg("--record")) {
                        // Record mode repeats the instance name on every property row so each row
                        // can be read on its own.
                        tp.print(existingNames[i]);
                        tp.print(externalPropNameToDisplay);
                    }

                    if (value != null) {
                        // For multi-valued properties the rest of the values are dropped; strings
                        // must hold at least one element.
                        String[] strings = getPropertyStringValues(entity, pd, value);
                        // only the first value is displayed
                        tp.print(strings[0]);
                    }
                    else {
                        tp.print("-");
                    }
                    if (getBooleanOptionArg("--record")) {
                        tp.println();
                    }
                }

                // In column mode the whole instance is a single row, so the line ends only after
                // all of its properties.
                if (!getBooleanOptionArg("--record")) {
                    tp.println();
                }

            }
            else {
                tp.print(existingNames[i]);
                tp.println();
            }
        }
    }

    protected void validateCmdOptions() throws CmdException {
    }

    protected void validateCmdOperands() throws CmdException {
    }

    /**
     * retrieve the entity name.
     *
     * @return the entity name
     */
    protected String getEntityName() {
        return pimpl.getEntityName();
    }

    /**
     * retrieve the help argument name associated with the index operand.
     * 
     * @param i the operand number
     *
     * @return the help operand name
     */
    protected String getOperandHelpArgument(int i) {
        // Only parent-name operands have help text; any index at or beyond the parent count yields
        // null.
        if (i < (pimpl.getNameOperandCount()-1)) {
            return pimpl.getNameOperandSynopsis(i);
        }
        else {
            return null;
        }
    }

    /**
     * retrieve the help description associated with the index operand. 
     * 
     * @param i the operand number
     *
     * @return the help operand description
     */
    protected String getOperandHelpDescription(int i) {
        if (i < (pimpl.getNameOperandCount()-1)) {
            return pimpl.getNameOperandDescription(i);
        }
        else {
            return null;
        }
    }

    /**
     * retrieve the description of what the command does.
     *
     * @return the help description
     */
    public String getHelpDescription() {
        String entityName = ContextI18N.getEntityPluralName(pimpl.getEntityName());
        return I18N.getString("help-desc-list-entities", entityName);
    }

}
