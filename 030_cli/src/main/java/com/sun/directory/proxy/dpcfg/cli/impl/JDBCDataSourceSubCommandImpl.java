package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.CreateSingleEntityCmd;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * JDBCDataSourceSubCommandImpl is the class for processing the
 * "create jdbc-data-source" sub-command.
 *
 */
public
class JDBCDataSourceSubCommandImpl
    extends AbstractCreateableSingleEntitySubCommandImpl 
{

    /* members for holding option argument values */
    private String jdbcDataSourceName;
    private String jdbcDataSourceDbName;
    private String jdbcDataSourceDbUrl;
    private Set jdbcDataSourceDriverUrls;
    private String jdbcDataSourceDriverClass;

    /* operand help arguments */
    protected static final String OPERAND_SRC_NAME
        = I18N.getString("help-token-operand-value-name-src-name");

    /* "create jdbc-data-source" options */
    private static final String OPTION_DB_NAME
        = "--db-name";
    private static final String OPTION_DB_URL
        = "--db-url";
    private static final String OPTION_DRIVER_URL
        = "--driver-url";
    private static final String OPTION_DRIVER_CLASS
        = "--driver-class";

    private static final String OPTION_DB_NAME_VALUE_NAME
        = I18N.getString("help-option-arg-create-jdbc-data-source-db-name");
    private static final String OPTION_DB_URL_VALUE_NAME
        = I18N.getString("help-option-arg-create-jdbc-data-source-db-url");
    private static final String OPTION_DRIVER_URL_VALUE_NAME
        = I18N.getString("help-option-arg-create-jdbc-data-source-driver-url");
    private static final String OPTION_DRIVER_CLASS_VALUE_NAME
        = I18N.getString("help-option-arg-create-jdbc-data-source-driver-class");

    /* "create jdbc-data-source" option aliases */
    private static final String ALIAS_DB_NAME
        = "-b";
    private static final String ALIAS_DB_URL
        = "-B";
    private static final String ALIAS_DRIVER_URL
        = "-J";
    private static final String ALIAS_DRIVER_CLASS
        = "-S";

    /**
     * getEntityName() returns the name of the
     * jdbc-data-source entity.
     */
    public String getEntityName() {
	return ("jdbc-data-source");
    }

    /**
     * getEntityPluralName() returns the plural name of the
     * jdbc-data-source entity.
     */
    public String getEntityPluralName() {
	return ("jdbc-data-sources");
    }

    /**
     * getOperandMaxCount() returns the maximum allowable number of
     * operands for the "create jdbc-data-source" sub-command. 
     *
     * @return The value 1.
     */
    public int getOperandMaxCount() {
	return (1);
    }

    /**
     * getOperandMinCount() returns the minimum allowable number of
     * operands for the "create jdbc-data-source" sub-command.
     *
     * @return The value 1.
     */
    public int getOperandMinCount() {
	return (1);
    }

    /**
     * getNameOperandCount() returns the number of operands of
     * the "create jdbc-data-source" sub-command that are names.
     *
     * @return The value 1.
     */
    public int getNameOperandCount() {
	return (1);
    }

    /**
     * registerOptions() registers the options for the
     * "create jdbc-data-source" sub-command.  
     *
     * @param createSingleEntity The CreateSingleEntityCmd for the cmd.
     */
    public void registerOptions(CreateSingleEntityCmd createSingleEntity) 
    {
	/* register all regular options for this sub-command */
	createSingleEntity.registerRegularOption(
	    OPTION_DB_NAME, 	    true);
	createSingleEntity.registerRegularOption(
	    OPTION_DB_URL, 	    true);
	// Driver URL is a collect option, so it may be repeated, unlike the other three options. All
	// four options are registered as required.
	createSingleEntity.registerCollectOption(
	    OPTION_DRIVER_URL,      true);
	createSingleEntity.registerRegularOption(
	    OPTION_DRIVER_CLASS,    true);

	/* register all option aliases for this sub-command */
	createSingleEntity.registerAliasOption(
	    ALIAS_DB_NAME,	    OPTION_DB_NAME);
	createSingleEntity.registerAliasOption(
	    ALIAS_DB_URL,	    OPTION_DB_URL);
	createSingleEntity.registerAliasOption(
	    ALIAS_DRIVER_URL,	    OPTION_DRIVER_URL);
	createSingleEntity.registerAliasOption(
	    ALIAS_DRIVER_CLASS,	    OPTION_DRIVER_CLASS);

    }

    /**
     * getSynopsisOperands() returns the synopsis operands portion of the synopsis
     * line of command usage information.
     *
     * @return The operand synopsis string.
     */
    public String getSynopsisOperands() {
        return (OPERAND_SRC_NAME);
    }

    /**
     * getSynopsisOptions() returns the options synopsis portion of the synopsis
     * line of command usage information.
     *
     * @return The options synopsis string.
     */
    public String getSynopsisOptions() {
        // The synopsis shows one mandatory driver URL followed by optional repeats. This matches
        // the collect option registered for --driver-url.
        return (ALIAS_DB_NAME + " " + OPTION_DB_NAME_VALUE_NAME + " "
		+ ALIAS_DB_URL + " " + OPTION_DB_URL_VALUE_NAME + " "
                + ALIAS_DRIVER_URL + " " + OPTION_DRIVER_URL_VALUE_NAME + " "
                + "[" + ALIAS_DRIVER_URL + " " + OPTION_DRIVER_URL_VALUE_NAME 
                + "]... " + ALIAS_DRIVER_CLASS + " " + OPTION_DRIVER_CLASS_VALUE_NAME);
    }

    /**
     * getOperandHelpArgument() returns the value name for the specified operand.
     *
     * @param index The index of the desired operand.
     * @return The value name.
     */
    public String getOperandHelpArgument(int index) {
	// Only index 0 is valid. Any other index returns null rather than throwing.
	switch (index) {
	case 0:
	    return (OPERAND_SRC_NAME);
	default:
	    return (null);
	}
    }

    /**
     * getOperandHelpDescription() returns the description of the specified operand.
     *
     * @param index The index of the desired operand.
     * @return The description of the operand.
     */
    public String getOperandHelpDescription(int index) {
	// The entity name is localized before it is placed into the operand description.
	String en = ContextI18N.getEntityName (getEntityName());
	switch (index) {
	case 0:
	    return (I18N.getString("help-operand-desc-create-entity-name", en));
	default:
	    return (null);
	}
    }

    /**
     * getNameOperandDescription() returns the description of the specified name operand.
     *
     * @param index The index of the desired operand.
     * @return The description of the name operand.
     */
    public String getNameOperandDescription(int index) {
	return (getOperandHelpDescription(index));
    }

    /**
     * getNameOperandSynopsis() returns the synopsis for the specified name operand.
     *
     * @param index The index of the desired operand.
     * @return The synopsis of the name operand.
     */
    public String getNameOperandSynopsis(int index) { 
	return (getOperandHelpArgument(index));
    }

    /**
     * getNewInstanceName() gets the name of the new source.
     */
    public String getNewInstanceName() {
	return (jdbcDataSourceName);
    }

    /*
    ** Validate command operands.
    */
    public void validateCmdOperands(DirContext rootContext,
	ArrayList operands) throws CmdException
    {
	// Only the first operand is read, since min and max operand counts are both 1. Surrounding
	// whitespace is trimmed, so " src1 " and "src1" name the same source. No check is made here
	// that the trimmed name is non-empty.
	jdbcDataSourceName = ((String)operands.get(0)).trim();
    }

    /*
    ** Create a new instance of an jdbc-data-source.
    */
    public SimpleEntity createInstance(DirContext rootContext,
	Iterator nameOperands)
	    throws PropertyException, VersionException
    {
	// The fields read here are filled by validateCmdOptions and validateCmdOperands. Those must
	// run before this method, or null values are passed to the setters.
	JDBCDataSourceEntity e
	    = JDBCDataSourceEntity.createInstance(rootContext, jdbcDataSourceName);

	/* populate new jdbc-data-source with options from command line */
	e.setDbName(jdbcDataSourceDbName);
        e.setDbUrl(jdbcDataSourceDbUrl);
	e.setDriverUrl(jdbcDataSourceDriverUrls);
	e.setDriverClass(jdbcDataSourceDriverClass);

	return (e);
    }

    /*
    ** Make sure that the new name does not conflict with any LDAP Data Source names.
    */
    public void validateCreateCmdOperands(DirContext rootContext,
	ArrayList operands) throws CmdException, VersionException
    {
	try {
	    // JDBC and LDAP data sources share one namespace. A new JDBC name that matches an existing
	    // LDAP data source is therefore rejected, and the message explains that the two kinds
	    // share names.
	    String ldapDataSources[] = LDAPDataSourceEntity.listInstances(
		rootContext);
	    validateNameDoesNotExistForOtherEntity(ldapDataSources,
		"ldap-data-source", operands, 
                    I18N.getString("info-ldap-jdbc-srcs-share-names"));
	} catch (NamingException e) {
	    // Directory read failures are wrapped so that callers only have to deal with CLI exception
	    // types.
	    throw (new CmdNamingException(e));
	}
    }

    /*
    ** List instances of jdbc-data-source.
    */
    public String[] listInstances(DirContext rootContext, 
	Iterator parentNameOperands) 
	    throws NamingException, VersionException
    {
	return (JDBCDataSourceEntity.listInstances(rootContext));
    }


    /*
    ** Return a map containing the entity property definitions 
    ** for instances of this CLI command.
    */
    public Map getEntityPropertyDefinitions(String serverVersion, Set compatFlags) {
	// Property definitions depend on the server version and the compatibility flags passed in, so
	// the result may differ between servers.
	return (JDBCDataSourceEntity.getPropertyDefinitionMap(
	    serverVersion, compatFlags));
    }

    /*
    ** Return a list of compat rule deals for this entity.
    */
    public List getCompatDealDefinitions() {
        return (JDBCDataSourceEntity.getCompatDealDefinitions());
    }

    /*
    ** Get the jdbc-data-source instance.
    */
    public Entity getInstance (DirContext rootContext,
	Iterator parentNameOperands, String instanceName)
	    throws EntityReadFailureException, NamingException,
		VersionException
    {
	return (JDBCDataSourceEntity.getInstance(rootContext, instanceName));
    }


    /*
    ** Return the jdbc-data-source property names displayed
    ** by default in the summary line.
    */
    public String[] getDefaultSummaryPropertyNames () {
	/* 
	** Always display all properties.
	*/
	return (null);
    }

    /*
    ** Convert an internal jdbc-data-source property name to an external name.
    */
    public String internalNameToExternalName(String propName)
    {
	return (JDBCDataSourceCliEntity.internalNameToExternalName(propName));
    }


    /*
    ** Convert an external jdbc-data-source property name to an internal name.
    */
    public String externalNameToInternalName(String propName)
    {
	return (JDBCDataSourceCliEntity.externalNameToInternalName(propName));
    }


    /*
    ** Return a map containing the JDBC Data Source property definitions
    ** for this entity.
    */
    public java.util.Map getCliPropertyDefinitionMap()
    {
	return (JDBCDataSourceCliEntity.getCliPropertyDefinitionMap());
    }


    /*
    ** Check any options specific to "create jdbc-data-source".
    */
    public void validateCmdOptions(DirContext rootContext, CreateSingleEntityCmd cmd)
	throws CmdException, VersionException
    {
	/* get db name */
	jdbcDataSourceDbName = cmd.getRegularOptionArg(OPTION_DB_NAME);

	/* get db url */
	jdbcDataSourceDbUrl = cmd.getRegularOptionArg(OPTION_DB_URL);

	/* get driver url's */
        List jdbcDataSourceDriverUrlList = cmd.getCollectOptionArg(OPTION_DRIVER_URL);
        // A set is used so repeated --driver-url values collapse to one entry. For example, two
        // identical URLs given with -J are stored once. The order in which URLs were given is not
        // kept.
        jdbcDataSourceDriverUrls = new HashSet();
        // Each value must parse as a java.net.URL before it is stored. The first malformed value
        // aborts the whole command with a syntax error naming that value and the option. Values
        // checked before the failure are then discarded along with the set.
        for (int k = 0; k < jdbcDataSourceDriverUrlList.size(); k++) {
            String jdbcDataSourceDriverUrl = (String) jdbcDataSourceDriverUrlList.get(k);
            try {
                // The URL object is built only to check the syntax and is then dropped. A value
                // with no known protocol, such as a bare path, fails this check.
                new URL(jdbcDataSourceDriverUrl);
            } catch (MalformedURLException mue) {
                String msg = I18N.getString("exception-has-invalid-value-syntax-exception", 
                    jdbcDataSourceDriverUrl, OPTION_DRIVER_URL);
                throw (new CmdSyntaxException(msg));
            }
            jdbcDataSourceDriverUrls.add(jdbcDataSourceDriverUrl);
        }

	/* get driver class */
	jdbcDataSourceDriverClass = cmd.getRegularOptionArg(OPTION_DRIVER_CLASS);
    }

    /*
    ** getParentEntityName() returns the name of the parent entity
    ** for this sub command. This method returns null because the
    ** jdbc-data-source entity has no parent.
    */
    public String getParentEntityName() {
	return (null);
    }

    /*
    ** Return a boolean flagging whether the entity is ordered.
    ** This method returns false because a jdbc-data-source
    ** is not ordered.
    */
    public boolean isOrderEntity() {
	return (false);
    }

    /*
    ** Return a boolean flagging whether a jdbc-data-source
    ** can be deleted.  Delete is always allowed.
    */
    public boolean isDeletableEntity(SimpleEntity instance) {
	return (true);
    }

    /*
    ** Return an array containing a list of the parent entity names.
    ** This method returns null because the jdbc-data-source entity
    ** has no parent.
    */
    public String[] listParentEntities (DirContext rootContext)
        throws NamingException, VersionException
    {
	return (null);
    }

    /*
    ** Get the parent instance for this sub command.
    ** This method returns null because the jdbc-data-source
    ** has no parent.
    */
    public Entity getParentInstance (DirContext rootContext, String parentInstanceName)
	throws EntityReadFailureException, NamingException,
	    VersionException
    {
	return (null);
    }

}
