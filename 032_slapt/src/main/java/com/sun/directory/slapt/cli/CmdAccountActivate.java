/*
 * Runs the account-activate subcommand. It checks that the single operand is a DN, opens an LDAP
 * connection through the inherited performLdapConnection, and loads an AccountStatus for that
 * entry. It activates the account only when the account is inactivated directly rather than
 * through roles. Each stage runs only while result is still 0, so the first failure fixes the exit
 * code and skips the later stages. The connection is closed at the end whenever one exists,
 * including after failures.
 */
package com.sun.directory.slapt.cli;

import com.sun.directory.common.DN;
import com.sun.directory.slapt.account.AccountStatus;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyException;

import java.util.Iterator;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

class CmdAccountActivate extends CmdBase
{
    public CmdAccountActivate()
    {
    }

    public String
    getName()
    {
        return "account-activate";
    }
    
    public String
    getHelpDescription()
    {
        return I18N.getString( "slapt-subcommand-description-activate" );
    }
    
    /**
     * Only operand 0 has a description; any other index yields null.
     */
    protected String
    getOperandHelpDescription( int operandIndex )
    {
        String desc = null;
        
        switch( operandIndex )
        {
            case 0:
                desc = I18N.getString( "slapt-operand-description-activate" );
                break;
            default:
                break;
        }
        
        return desc;
    }
    
    protected int
    perform()
    {
        int result = 0;
        
        AccountStatus status = null;
        
        List operands = getOperands();
        
        // CmdBase sets both the minimum and the maximum operand count to 1, so index 0 holds the
        // account DN.
        String accountLabel = (String)operands.get( 0 );
        
        // A string that does not parse as a DN is rejected with exit code 1 before any connection
        // is opened.
        if ( DN.isDN( accountLabel ) )
        {
            result = 0;
        }
        else
        {
            System.out.println( I18N.getString1( "slapt-operand-is-invalid", accountLabel ) );
            result = 1;
        }
        
        if ( result == 0 )
        {
            // A non-zero value from the connection attempt becomes the command's exit code.
            result = performLdapConnection();
        }
        
        if ( result == 0 )
        {
            try
            {
                // NameNotFoundException is caught before NamingException because it is a subclass
                // of it, and reversing the two clauses would not compile. A missing entry gives
                // exit code 4.
                status = new AccountStatus( getLdapConnection(), accountLabel );
            }
            catch( NameNotFoundException x )
            {
                System.out.println( I18N.getString1( "slapt-operand-does-not-exist", accountLabel ) );
                result = RESULT_OPERAND_DOES_NOT_EXIST;
            }
            catch( NamingException x )
            {
                x.printStackTrace();
                // 125 is the shared exit code for unexpected naming, configuration or server
                // failures.
                result = 125;
            }
            catch( ServerConfigException x )
            {
                System.out.println( I18N.getString( "slapt-operation-not-possible" ) );
                result = 125;
            }
            catch( SlapyException x )
            {
                x.printStackTrace();
                result = 125;
            }
        }
        
        if ( result == 0 )
        {
            // status is non-null here, because result stays 0 only when the constructor returned
            // normally.
            if ( status.isInactivated() )
            {
                // The role count decides the case. With 0 roles the account itself is inactivated
                // and is activated here. With 1 or more roles, activation has to go through those
                // roles, so the account is left unchanged and the command returns 6. For example,
                // an account inactivated by two roles prints both role DNs and returns 6.
                int inactivatedRoleCount = status.getInactivatedRoleSet().size();
                
                if ( inactivatedRoleCount == 0 )
                {
                    try
                    {
                        AccountStatus.activate( getLdapConnection(), status );
                        System.out.println( I18N.getString1( "slapt-operand-has-been-activated", accountLabel ) );
                    }
                    catch( NamingException x )
                    {
                        System.out.println( I18N.getString1( "slapt-operand-failed-to-activate", accountLabel ) );
                        result = 125;
                    }
                }
                else if ( inactivatedRoleCount == 1 )
                {
                    DN role = (DN)status.getInactivatedRoleSet().iterator().next();
                    System.out.println( I18N.getString2( "slapt-operand-is-inactivated-through-one-role", accountLabel, role.toString() ) );
                    System.out.println( I18N.getString1( "slapt-need-activate-one-role", role.toString() ) );
                    result = RESULT_INVALID_OPERAND_STATE;
                }
                else
                {
                    System.out.println( I18N.getString1( "slapt-operand-is-inactivated-through-some-roles", accountLabel ) );
                    for( Iterator iter = status.getInactivatedRoleSet().iterator(); iter.hasNext(); )
                    {
                        DN role = (DN)iter.next();
                        
                        System.out.println( role );
                    }
                    System.out.println( I18N.getString( "slapt-need-activate-some-roles" ) );
                    result = RESULT_INVALID_OPERAND_STATE;
                }
            }
            else
            {
                // Activating an account that is not inactivated is reported as an invalid state
                // with exit code 6, not as success.
                System.out.println( I18N.getString1( "slapt-operand-is-already-activated", accountLabel ) );
                result = RESULT_INVALID_OPERAND_STATE;
            }
        }
        
        // A failed close only prints a warning and leaves the exit code unchanged.
        if ( getLdapConnection() != null )
        {
            try
            {
                getLdapConnection().close();
            }
            catch( NamingException x )
            {
                System.out.println( I18N.getString( "slapt-warning-failed-to-close-connection" ) );
            }
        }
        
        return result;
    }
}
