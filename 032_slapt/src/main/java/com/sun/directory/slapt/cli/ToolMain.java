/*
 * Entry point of the account tool. It registers the four account subcommands with the inherited
 * LDAP client framework, registers the global options and their aliases, runs the command, and
 * exits the JVM with its result code. It tells the framework which environment variable and which
 * built-in default back each connection option. It also prints version data gathered from four
 * build-info classes.
 */
package com.sun.directory.slapt.cli;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.common_cfg.CommonCfgBuildInfo;
import com.sun.directory.common_cfg.LDAPClientMain;

public class ToolMain extends LDAPClientMain
{
    public static void
    main( String[] args )
    {
        ToolMain m = new ToolMain();
        
        // Options are registered before execute parses args against them, and the subcommand's
        // result becomes the process exit status.
        m.registerGlobalOptions();
        m.registerGlobalAliasOptions();
        
        System.exit( m.execute( args ) );
    }
    
    protected String
    getDefaultPropertyName( String optionName )
    {
        // Maps each connection option to the environment variable named in CmdBase; any other
        // option gets null.
        if ( optionName.equals( "--hostname" ) )
            return CmdBase.ENV_DS_HOST;
        else if ( optionName.equals( "--port" ) )
            return CmdBase.ENV_DS_PORT;
        else if ( optionName.equals( "--user-dn" ) )
            return CmdBase.ENV_LDAP_ADMIN_USER;
        else if ( optionName.equals( "--pwd-file" ) )
            return CmdBase.ENV_LDAP_ADMIN_PWF;
        else if ( optionName.equals( "--unsecured" ) )
            return CmdBase.ENV_UNSECURED_OPT_ENABLED;
        else
            return null;
    }

    protected String
    getDefaultValue( String optionName )
    {
        // Only host, port and bind DN have built-in defaults; --pwd-file, --unsecured and all
        // other options return null.
        if ( optionName.equals( "--hostname" ) )
            return CmdBase.DEFAULT_HOSTNAME;
        else if ( optionName.equals( "--port" ) )
            return CmdBase.DEFAULT_PORT;
        else if ( optionName.equals( "--user-dn" ) )
            return CmdBase.DEFAULT_USER_DN;
        else
            return null;
    }

    protected String getProductName() {
        return "Directory Server";
    }

    protected void
    displayVersion()
    {
        AccountCliBuildInfo.get();
        CliBuildInfo.get();
        CommonBuildInfo.get();
        
        // The four arrays are parallel, in the order AccountCliBuildInfo, CliBuildInfo,
        // CommonBuildInfo, CommonCfgBuildInfo, so index i must refer to the same class in every
        // array.
        final String[] buildDates = { 
            AccountCliBuildInfo.get().build_date,
            CliBuildInfo.get().build_date,
            CommonBuildInfo.get().build_date,
            CommonCfgBuildInfo.get().build_date };
        
        final String[] buildCopyrights = { 
            AccountCliBuildInfo.get().build_copyright,
            CliBuildInfo.get().build_copyright,
            CommonBuildInfo.get().build_copyright,
            CommonCfgBuildInfo.get().build_copyright };
        
        final String[] buildIdfs = { 
            AccountCliBuildInfo.get().build_identifier,
            CliBuildInfo.get().build_identifier,
            CommonBuildInfo.get().build_identifier,
            CommonCfgBuildInfo.get().build_identifier };
        
        final String[] buildNames = { 
            AccountCliBuildInfo.get().build_name,
            CliBuildInfo.get().build_name,
            CommonBuildInfo.get().build_name,
            CommonCfgBuildInfo.get().build_name };
        
        printVersionInfo( getCommandName(), buildDates, buildNames, buildCopyrights, buildIdfs );
    }

    public ToolMain()
    {
        // This array is the set of subcommands the framework can dispatch to, including the hidden
        // dismantle command.
        super(
            new ClipSubcommand[]
            {
                new CmdAccountInactivate(),
                new CmdAccountActivate(),
                new CmdAccountStatus(),
                new CmdAccountDismantle()
            }
        );
    }
    
    protected String
    getHelpDescription()
    {
        return I18N.getString( "slapt-command-description" );
    }
    
    protected String
    getHelpManPageSection()
    {
        return null;
    }
}
