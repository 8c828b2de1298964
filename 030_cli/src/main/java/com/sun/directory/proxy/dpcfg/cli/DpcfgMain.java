/*
 * Builds the command-line configuration tool by passing LDAPClientMain a fixed array of
 * subcommands. Each entry pairs a generic command shape (create, delete, list, get or set
 * properties, add or remove, attach or detach) with an implementation object for one kind of
 * configuration entity. The remaining methods are hooks the base class calls: help text, man page
 * section, product name, default lookups for connection options, and version output. That output
 * gathers build info from five modules. main builds one instance, runs execute on the arguments
 * and ends the JVM with the returned status.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.common_cfg.CommonCfgBuildInfo;
import com.sun.directory.common_cfg.LDAPClientMain;
import com.sun.directory.proxy.dpcfg.DpcfgBuildInfo;
import com.sun.directory.proxy.dpcfg.cli.impl.AccessLogSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.AttachedJDBCDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.AttachedLDAPDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.ConnectionHandlerSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.CoordinatorDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.CustomSizeLimitSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.ErrorLogSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.GlobalConfigurationSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCAttrSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCDataSourcePoolSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCObjectClassSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JDBCTableSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.JoinDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPDataSourcePoolSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPDataSourceSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPListenerSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDAPSListenerSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.LDIFDataViewSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.RequestFilteringPolicySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.ResourceLimitsPolicySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.SearchDataHidingRuleSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.UserMappingSubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.VirtualACISubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.impl.VirtualTransformationSubCommandImpl;

/**
 * Holds no state of its own; all behavior beyond the subcommand list and the overridden hooks
 * comes from LDAPClientMain.
 */
public class DpcfgMain
    extends LDAPClientMain {

    /**
     * The subcommand list is fixed at construction, so a new entity type or verb is added by
     * appending entries to the array below.
     */
    public DpcfgMain() {
        // Every entry creates its own new implementation instance, even when several commands
        // serve the same entity type, so no implementation object is shared between commands.
        // Entity groups differ in which verbs they offer. Mapping and transformation groups use
        // add and remove, while most others use create and delete. Global configuration,
        // listeners, logs and access control only get get and set commands. Attached data sources
        // use attach, detach and list, and only the LDAP variant also gets get and set. CmdInfo,
        // CreateCustomSizeLimitCmd, CreateSearchDataHidingRuleCmd, HelpPropertiesSubCommand and
        // RotateLogNowSubCommand are built without an implementation argument.
        super(new ClipSubcommand[] {
            
            /** Attribute-Mapping **/               
				new AddCmd(new JDBCAttrSubCommandImpl()),
				new ListEntitiesCmd(new JDBCAttrSubCommandImpl()),
				new RemoveCmd(new JDBCAttrSubCommandImpl()),
				new GetPropCmd(new JDBCAttrSubCommandImpl()),
				new SetPropCmd(new JDBCAttrSubCommandImpl()), 

			/** Tables-Mapping **/               
				new CreateSingleEntityCmd(new JDBCTableSubCommandImpl()),
				new ListEntitiesCmd(new JDBCTableSubCommandImpl()),
				new DeleteEntityCmd(new JDBCTableSubCommandImpl()),
				new GetPropCmd(new JDBCTableSubCommandImpl()),
				new SetPropCmd(new JDBCTableSubCommandImpl()), 

			/** ObjectClass-Mapping **/               
				new CreateSingleEntityCmd(new JDBCObjectClassSubCommandImpl()),
				new DeleteEntityCmd(new JDBCObjectClassSubCommandImpl()),
				new ListEntitiesCmd(new JDBCObjectClassSubCommandImpl()),
				new GetPropCmd(new JDBCObjectClassSubCommandImpl()),
				new SetPropCmd(new JDBCObjectClassSubCommandImpl()), 
			
			/** Data-Views (JDBCView) **/               
				new CreateSingleEntityCmd(new JDBCDataViewSubCommandImpl()),
				new DeleteEntityCmd(new JDBCDataViewSubCommandImpl()),
				new ListEntitiesCmd(new JDBCDataViewSubCommandImpl()),
				new GetPropCmd(new JDBCDataViewSubCommandImpl()),
				new SetPropCmd(new JDBCDataViewSubCommandImpl()), 				
           
			/** DataSources-Pool (JDBCServerSet) **/               
				new CreateMultipleEntityCmd(new JDBCDataSourcePoolSubCommandImpl()),
				new DeleteEntityCmd(new JDBCDataSourcePoolSubCommandImpl()),
				new ListEntitiesCmd(new JDBCDataSourcePoolSubCommandImpl()),
				new GetPropCmd(new JDBCDataSourcePoolSubCommandImpl()),
				new SetPropCmd(new JDBCDataSourcePoolSubCommandImpl()), 				

			/** DataSource (JDBCServer) **/               
				new CreateSingleEntityCmd(new JDBCDataSourceSubCommandImpl()),
				new DeleteEntityCmd(new JDBCDataSourceSubCommandImpl()),
				new ListEntitiesCmd(new JDBCDataSourceSubCommandImpl()),
				new GetPropCmd(new JDBCDataSourceSubCommandImpl()),
				new SetPropCmd(new JDBCDataSourceSubCommandImpl()), 				
				
			/** AttachedJDBCDataSource **/                            
				new AttachDataSourceCmd(new AttachedJDBCDataSourceSubCommandImpl()),
				new DetachDataSourceCmd(new AttachedJDBCDataSourceSubCommandImpl()),
				new ListEntitiesCmd(new AttachedJDBCDataSourceSubCommandImpl()),

			/** JoinDataView Config **/
				new CreateSingleEntityCmd(new JoinDataViewSubCommandImpl()),
				new ListEntitiesCmd(new JoinDataViewSubCommandImpl()),
				new DeleteEntityCmd(new JoinDataViewSubCommandImpl()),
				new GetPropCmd(new JoinDataViewSubCommandImpl()),
				new SetPropCmd(new JoinDataViewSubCommandImpl()),				

			/** Coordinator Data-View Config **/
				new CreateSingleEntityCmd(new CoordinatorDataViewSubCommandImpl()),
				new ListEntitiesCmd(new CoordinatorDataViewSubCommandImpl()),
				new DeleteEntityCmd(new CoordinatorDataViewSubCommandImpl()),
				new GetPropCmd(new CoordinatorDataViewSubCommandImpl()),
				new SetPropCmd(new CoordinatorDataViewSubCommandImpl()),

			/** AttributeVirtualTransform Config **/
				new AddCmd(new VirtualTransformationSubCommandImpl()),
				new ListEntitiesCmd(new VirtualTransformationSubCommandImpl()),
				new RemoveCmd(new VirtualTransformationSubCommandImpl()),
				new GetPropCmd(new VirtualTransformationSubCommandImpl()),
				new SetPropCmd(new VirtualTransformationSubCommandImpl()),				

			/** General Config **/
				new CmdInfo(),
				new GetPropCmd(new GlobalConfigurationSubCommandImpl()),
				new SetPropCmd(new GlobalConfigurationSubCommandImpl()),

				new GetPropCmd(new LDAPListenerSubCommandImpl()),
				new SetPropCmd(new LDAPListenerSubCommandImpl()),

				new GetPropCmd(new LDAPSListenerSubCommandImpl()),
				new SetPropCmd(new LDAPSListenerSubCommandImpl()),
				
				new GetPropCmd(new AccessLogSubCommandImpl()),
				new SetPropCmd(new AccessLogSubCommandImpl()),

				new GetPropCmd(new ErrorLogSubCommandImpl()),
				new SetPropCmd(new ErrorLogSubCommandImpl()),

			/** User Mappings Config **/
				new CreateSingleEntityCmd(new UserMappingSubCommandImpl()),
				new DeleteEntityCmd(new UserMappingSubCommandImpl()),
				new ListEntitiesCmd(new UserMappingSubCommandImpl()),
				new GetPropCmd(new UserMappingSubCommandImpl()),
				new SetPropCmd(new UserMappingSubCommandImpl()),

			/** LDAP Data-View Config **/
				new CreateSingleEntityCmd(new LDAPDataViewSubCommandImpl()),
				new DeleteEntityCmd(new LDAPDataViewSubCommandImpl()),
				new ListEntitiesCmd(new LDAPDataViewSubCommandImpl()),
				new GetPropCmd(new LDAPDataViewSubCommandImpl()),
				new SetPropCmd(new LDAPDataViewSubCommandImpl()),

			/** LDIF Data-View Config **/
				new CreateSingleEntityCmd(new LDIFDataViewSubCommandImpl()),
				new DeleteEntityCmd(new LDIFDataViewSubCommandImpl()),
				new ListEntitiesCmd(new LDIFDataViewSubCommandImpl()),
				new GetPropCmd(new LDIFDataViewSubCommandImpl()),
				new SetPropCmd(new LDIFDataViewSubCommandImpl()),

			/** LDAP Datasource Pool Configuration **/
				new CreateMultipleEntityCmd(new LDAPDataSourcePoolSubCommandImpl()),
				new DeleteEntityCmd(new LDAPDataSourcePoolSubCommandImpl()),
				new ListEntitiesCmd(new LDAPDataSourcePoolSubCommandImpl()),
				new GetPropCmd(new LDAPDataSourcePoolSubCommandImpl()),
				new SetPropCmd(new LDAPDataSourcePoolSubCommandImpl()),
			
			/** LDAP Datasource Configuration **/
				new CreateSingleEntityCmd(new LDAPDataSourceSubCommandImpl()),
				new DeleteEntityCmd(new LDAPDataSourceSubCommandImpl()),
				new ListEntitiesCmd(new LDAPDataSourceSubCommandImpl()),
				new GetPropCmd(new LDAPDataSourceSubCommandImpl()),
				new SetPropCmd(new LDAPDataSourceSubCommandImpl()),

			/** Connection Handler Configuration **/
				new CreateMultipleEntityCmd(new ConnectionHandlerSubCommandImpl()),
				new DeleteEntityCmd(new ConnectionHandlerSubCommandImpl()),
				new ListEntitiesCmd(new ConnectionHandlerSubCommandImpl()),
				new GetPropCmd(new ConnectionHandlerSubCommandImpl()),
				new SetPropCmd(new ConnectionHandlerSubCommandImpl()),

			/** Resource Limits Policy Configuration **/
				new CreateMultipleEntityCmd(new ResourceLimitsPolicySubCommandImpl()),
				new DeleteEntityCmd(new ResourceLimitsPolicySubCommandImpl()),
				new ListEntitiesCmd(new ResourceLimitsPolicySubCommandImpl()),
				new GetPropCmd(new ResourceLimitsPolicySubCommandImpl()),
				new SetPropCmd(new ResourceLimitsPolicySubCommandImpl()),

			/** Request Filtering Policy Configuration **/
				new CreateMultipleEntityCmd(new RequestFilteringPolicySubCommandImpl()),
				new DeleteEntityCmd(new RequestFilteringPolicySubCommandImpl()),
				new ListEntitiesCmd(new RequestFilteringPolicySubCommandImpl()),
				new GetPropCmd(new RequestFilteringPolicySubCommandImpl()),
				new SetPropCmd(new RequestFilteringPolicySubCommandImpl()),

			/** AttachedLDAPDataSource **/                            
				new AttachDataSourceCmd(new AttachedLDAPDataSourceSubCommandImpl()),
				new DetachDataSourceCmd(new AttachedLDAPDataSourceSubCommandImpl()),
				new ListEntitiesCmd(new AttachedLDAPDataSourceSubCommandImpl()),

				new GetPropCmd(new AttachedLDAPDataSourceSubCommandImpl()),
				new SetPropCmd(new AttachedLDAPDataSourceSubCommandImpl()),				

			/** Custom Size Limit Configuration **/                            
				new CreateCustomSizeLimitCmd(),
				new DeleteEntityCmd(new CustomSizeLimitSubCommandImpl()),
				new ListEntitiesCmd(new CustomSizeLimitSubCommandImpl()),
				new GetPropCmd(new CustomSizeLimitSubCommandImpl()),
				new SetPropCmd(new CustomSizeLimitSubCommandImpl()),				
				
			/** Search Data Hiding Rule Configuration**/                            
				new CreateSearchDataHidingRuleCmd(),
				new DeleteEntityCmd(new SearchDataHidingRuleSubCommandImpl()),
				new ListEntitiesCmd(new SearchDataHidingRuleSubCommandImpl()),
				new GetPropCmd(new SearchDataHidingRuleSubCommandImpl()),
				new SetPropCmd(new SearchDataHidingRuleSubCommandImpl()),
				
			/** Access Control Configuration **/                            
				new GetPropCmd(new VirtualACISubCommandImpl()), 
				new SetPropCmd(new VirtualACISubCommandImpl()),				

				new HelpPropertiesSubCommand(),
				new RotateLogNowSubCommand(),			
        });
    }

    /**
     * Returns the localized description text found in I18N under the key "help-cmd-desc"; the base
     * class uses it when it renders help.
     */
    protected String getHelpDescription() {
        return I18N.getString("help-cmd-desc");
    }

    /**
     * Returns the manual page section string reported in help output; it is a constant and does
     * not depend on locale.
     */
    protected String getHelpManPageSection() {
        return "1M";
    }

    /**
     * Maps a long option name to the name of a property that can supply its default. Matching uses
     * exact, case-sensitive string comparison, and optionName must not be null because equals is
     * called on it. For example, "--port" returns "DIR_PROXY_PORT". Five options are covered here,
     * while getDefaultValue covers only three of them.
     */
    protected String getDefaultPropertyName(String optionName) {
        if (optionName.equals("--hostname")) {
            return "DIR_PROXY_HOST";
        } else if (optionName.equals("--port")) {
            return "DIR_PROXY_PORT";
        } else if (optionName.equals("--user-dn")) {
            return "LDAP_ADMIN_USER";
        } else if (optionName.equals("--pwd-file")) {
            return "LDAP_ADMIN_PWF";
        } else if (optionName.equals("--unsecured")) {
            return "DIR_PROXY_UNSECURED";
        } 

        // Any option not listed above, including a short form or a differently spelled name, gets
        // null, meaning no property name is offered for it.
        return null;
    }


    /**
     * Supplies the literal fallback for an option, returned as a string even when the value is
     * numeric. For example, "--port" gives "389" and "--user-dn" gives "cn=Proxy Manager". Only
     * "--hostname", "--port" and "--user-dn" have a literal here. "--pwd-file" and "--unsecured"
     * have a property name in getDefaultPropertyName but no literal value.
     */
    protected String getDefaultValue(String optionName) {
        if (optionName.equals("--hostname")) {
            return "localhost";
        } else if (optionName.equals("--port")) {
            return "389";
        } else if (optionName.equals("--user-dn")) {
            return "cn=Proxy Manager";
        } else {
            // null signals that the option has no built-in default value.
            return null;
        }
    }

    /**
     * The product name shown to users is a localized string from the "help-product" key rather
     * than a constant.
     */
    protected String getProductName() {
        return I18N.getString("help-product");
    }

    /*
     * Override default implementation so that we can provide
     * our build info.
     */
    protected void displayVersion() {

        // First force creation of build info singletons.
        CliBuildInfo.get();
        // Each get call here is repeated below when the arrays are filled, so these calls only
        // make sure every build info object already exists before any field is read.
        DpcfgBuildInfo.get();
        DpcfgCliBuildInfo.get();
        CommonBuildInfo.get();
        CommonCfgBuildInfo.get();

        // The four arrays are parallel and list the modules in the same order: CLI, dpcfg, dpcfg
        // CLI, common and common configuration. Index i in each array refers to the same module,
        // so an added module must go at the same position in all four.
        String buildDates[] = {
            CliBuildInfo.get().build_date,
            DpcfgBuildInfo.get().build_date,
            DpcfgCliBuildInfo.get().build_date,
            CommonBuildInfo.get().build_date,
            CommonCfgBuildInfo.get().build_date
        };

        String buildCopyrights[] = {
            CliBuildInfo.get().build_copyright,
            DpcfgBuildInfo.get().build_copyright,
            DpcfgCliBuildInfo.get().build_copyright,
            CommonBuildInfo.get().build_copyright,
            CommonCfgBuildInfo.get().build_copyright
        };

        // Build names follow the same module order, so buildNames[2] belongs to DpcfgCliBuildInfo
        // just as buildDates[2] does.
        String buildNames[] = {
            CliBuildInfo.get().build_name,
            DpcfgBuildInfo.get().build_name,
            DpcfgCliBuildInfo.get().build_name,
            CommonBuildInfo.get().build_name,
            CommonCfgBuildInfo.get().build_name
        };

        // Build identifiers complete the fourth parallel array, again in the same module order.
        String buildIdfs[] = {
            CliBuildInfo.get().build_identifier,
            DpcfgBuildInfo.get().build_identifier,
            DpcfgCliBuildInfo.get().build_identifier,
            CommonBuildInfo.get().build_identifier,
            CommonCfgBuildInfo.get().build_identifier
        };

        printVersionInfo( getCommandName(),
                          buildDates,
                          buildNames,
                          buildCopyrights,
                          buildIdfs);

    }

    /**
     * Entry point: it creates the tool, which registers all subcommands, then runs execute on the
     * raw arguments.
     */
    public static void main( String args[] ) {
        DpcfgMain dpcfg = new DpcfgMain();
        // System.exit ends the JVM with the int that execute returns, so that value is the process
        // exit status seen by shells and scripts.
        System.exit(dpcfg.execute( args ));
    }
}
