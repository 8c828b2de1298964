/*
 * Implements the ldap-data-source subcommand, whose create form takes two operands, a source name
 * and a host:port pair, plus an optional --secure flag with the alias -s. Creation is spread over
 * several calls on the same object. validateCmdOperands parses the operands into the name, host
 * and port fields, validateCmdOptions stores the secure flag, and createInstance later builds the
 * entity from those fields, so it relies on both having run first. Reading, listing, property
 * definitions and name translation are forwarded to LDAPDataSourceEntity and
 * LDAPDataSourceCliEntity, and sources have no parent entity.
 */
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPDataSourceSubCommandImpl extends AbstractCreateableSingleEntitySubCommandImpl 
{
    /**
     * Localised operand tokens, looked up once when the class loads and reused by the synopsis and
     * help text.
     */
    protected static final String OPERAND_NAME = 
        I18N.getString("help-token-operand-value-name-src-name");
    protected static final String OPERAND_HOST_PORT = 
        I18N.getString("help-token-operand-value-name-host-port");
  
    private static final String OPTION_SECURE = "--secure";
    private static final String ALIAS_SECURE = "-s";

    /**
     * Set by validateCmdOperands and read by createInstance; until then they hold null, and
     * isSecure holds false.
     */
    private String ldapDataSourceName;
    private String ldapDataSourceHost;
    private String ldapDataSourcePort;

    private boolean isSecure;

    /**
     * Create takes exactly two operands, the name and the host:port pair.
     */
    public int getOperandMaxCount ()
    {
        return 2;
    }
    
    public int getOperandMinCount ()
    {
        return 2;
    }
    
    public String getNewInstanceName()
    {
        return ldapDataSourceName;
    }
    
    public void registerOptions (CreateSingleEntityCmd createSingleEntity)
    {
        createSingleEntity.registerBooleanOption (OPTION_SECURE, false);
        createSingleEntity.registerAliasOption (ALIAS_SECURE, OPTION_SECURE);
    }
    
    public String getSynopsisOptions ()
    {
        return "[" + ALIAS_SECURE + "]";
    }

    /**
     * Reads the name from operands[0] and the trimmed host:port from operands[1], so the list must
     * hold at least two entries.
     */
    public void validateCmdOperands (DirContext ctx, ArrayList operands) 
        throws CmdException
    {
        String name = (String) operands.get(0);
        String hostPort = ((String)operands.get(1)).trim();
        Pattern pattern = null;

        // A bracketed host is an IPv6 literal, e.g. [::1]:389
        if (hostPort.length() > 0 && hostPort.charAt(0) == '[') {
            // The host inside the brackets may contain only hex digits, colons and dots, and the
            // port is everything after "]:" that contains no colon; for example, "[fe80::1]:636"
            // gives host "fe80::1" and port "636".
            pattern = Pattern.compile("^\\[([0-9A-Fa-f:.]+)\\]:([^:]+)$");
        } else {
            // The unbracketed form allows exactly one colon; for example, "localhost:389" gives
            // host "localhost" and port "389". The port is not checked to be numeric here, so
            // "localhost:abc" passes.
            pattern = Pattern.compile("^([^:]+):([^:]+)$");
        }

        Matcher matcher = pattern.matcher(hostPort);

        if (!matcher.matches()) {
            String msg = null;

            // Several colons without a leading bracket, as in "::1:389", indicate an unbracketed
            // IPv6 address and get the IPv6-specific message. An empty string never reaches
            // charAt(0): indexOf and lastIndexOf both return -1, so the first test is false and
            // the && stops there, and the generic message is used. A bracketed value such as
            // "[zz]:389" also gets the generic message.
            if (hostPort.indexOf(":") != hostPort.lastIndexOf(":") &&
                hostPort.charAt(0) != '[') {
                msg = I18N.getString("exception-syntax-bad-host-port-ipv6");
            } else {
                msg = I18N.getString("exception-syntax-bad-host-port");
            }

            throw new CmdSyntaxException(msg);
        }

        // The groups are trimmed because the unbracketed pattern accepts spaces. " localhost :
        // 389" becomes "localhost : 389" after the first trim, and its groups "localhost " and "
        // 389" become "localhost" and "389".
        ldapDataSourceName = name.trim();
        ldapDataSourceHost = matcher.group(1).trim();
        ldapDataSourcePort = matcher.group(2).trim();
    }

    public String getSynopsisOperands ()
    {
        return OPERAND_NAME + " " + OPERAND_HOST_PORT;
    }

    /**
     * Index 0 is the name operand and index 1 the host:port operand; any other index has no help
     * text and returns null.
     */
    public String getOperandHelpArgument (int i)
    {
        switch (i) {
            case 0: return OPERAND_NAME;
            case 1: return OPERAND_HOST_PORT;
            default: return null;
        }
    }

    public String getOperandHelpDescription (int i)
    {
        // The entity's display name is inserted into both operand descriptions.
        String entityName = ContextI18N.getEntityName(getEntityName());
        switch (i) {
            case 0:
                return I18N.getString("help-operand-desc-create-entity-name", entityName);
            case 1:
                return I18N.getString("help-operand-desc-create-ldap-data-source-host-port", entityName);
            default: return null;
        }
    }
    
    /**
     * Builds the entity from the fields stored by validateCmdOperands and validateCmdOptions; the
     * operand iterator is not read.
     */
    public SimpleEntity createInstance (DirContext dirContext, Iterator operandIterator)
        throws PropertyException, VersionException
    {
        LDAPDataSourceEntity entity = LDAPDataSourceEntity.createInstance(dirContext, ldapDataSourceName);
        
        // With --secure, the port is stored as the LDAPS port and the SSL policy is set to ALWAYS.
        // Without it, the port becomes the plain LDAP port and the SSL policy is not touched here.
        // The host is stored as the LDAP address either way.
        if (isSecure) {
            entity.setSSLPolicy (LDAPDataSourceEntity.SSLPolicy.ALWAYS);
            entity.setLDAPAddress (ldapDataSourceHost);
            entity.setLDAPSPort (ldapDataSourcePort);
        } else {
            entity.setLDAPAddress (ldapDataSourceHost);
            entity.setLDAPPort (ldapDataSourcePort);
        }
        
        return entity;
    }
    
    /**
     * Refuses a name already taken by a JDBC data source by passing the existing JDBC source
     * names, the operands and the clash message to validateNameDoesNotExistForOtherEntity. A
     * NamingException from the listing becomes a CmdNamingException.
     */
    public void validateCreateCmdOperands (DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException
    {
        try {
            String[] existingJDBCSrcs = JDBCDataSourceEntity.listInstances(dirContext);
            validateNameDoesNotExistForOtherEntity(
                existingJDBCSrcs, 
                "jdbc-data-source", 
                operands,
                I18N.getString("info-ldap-jdbc-srcs-share-names"));
        } catch (NamingException e) {
            throw new CmdNamingException(e);
        }
    }

    public void validateCmdOptions (DirContext dirContext, CreateSingleEntityCmd cmd)
        throws CmdException, VersionException
    {
        // Must run before createInstance, which chooses between secure and plain setup from this
        // flag.
        isSecure = cmd.getBooleanOptionArg(OPTION_SECURE);
    }
    
    public String getEntityPluralName ()
    {
        return "ldap-data-sources";
    }
    
    public String[] listInstances (DirContext dirContext, Iterator operandIterator)
        throws NamingException, VersionException 
    {
        return LDAPDataSourceEntity.listInstances(dirContext);
    }
    
    public Map getEntityPropertyDefinitions (String serverVersionRef, Set compatFlagsEnabled)
    {
       return LDAPDataSourceEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions ()
    {
       return LDAPDataSourceEntity.getCompatDealDefinitions();    
    }

    public String getEntityName ()
    {
        return "ldap-data-source";
    }
    
    public Entity getInstance (DirContext dirContext, Iterator operandIterator, String name)
        throws EntityReadFailureException, NamingException, VersionException
    {
        return LDAPDataSourceEntity.getInstance(dirContext, name);
    }
    
    /**
     * Only the first operand names an existing source, so the name operand's help reuses the
     * create help for index 0.
     */
    public int getNameOperandCount ()
    {
        return 1;
    }
    
    public String getNameOperandDescription (int i)
    {
        return this.getOperandHelpDescription(i);
    }
    
    public String getNameOperandSynopsis (int i)
    {
        return this.getOperandHelpArgument(i);
    }
    
    /**
     * Default listing columns, in external CLI spelling: enabled state, address, both ports and
     * description.
     */
    public String[] getDefaultSummaryPropertyNames ()
    {
        return new String[] {
            LDAPDataSourceCliEntity.IS_ENABLED,
            LDAPDataSourceCliEntity.LDAP_ADDRESS,
            LDAPDataSourceCliEntity.LDAP_PORT,
            LDAPDataSourceCliEntity.LDAPS_PORT,
            LDAPDataSourceCliEntity.DESCRIPTION
        };
    }
    
    public String internalNameToExternalName (String propertyName)
    {
        return LDAPDataSourceCliEntity.internalNameToExternalName(propertyName);
    }

    public String externalNameToInternalName (String propertyName)
    {
        return LDAPDataSourceCliEntity.externalNameToInternalName(propertyName);
    }

    public Map getCliPropertyDefinitionMap ()
    {
        return LDAPDataSourceCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity ()
    {
        return false;
    }
    
    public boolean isDeletableEntity (SimpleEntity entity)
    {
        return true;
    }
    
    /**
     * Data sources have no parent entity, so all three parent methods return null.
     */
    public String[] listParentEntities (DirContext dirContext)
        throws NamingException, VersionException
    {
        return null;
    }
    
    public String getParentEntityName ()
    {
        return null;
    }

    public Entity getParentInstance (DirContext dirContext, String parentEntityName)
        throws EntityReadFailureException, NamingException, VersionException
    {
        return null;
    }
}
