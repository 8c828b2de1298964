/*
 * Runs the account-inactivate subcommand. It validates the DN operand, connects, loads the
 * account's AccountStatus, and calls AccountStatus.inactivate unless the account is already
 * inactivated. As in the sibling subcommands, each stage is guarded by result == 0, so the first
 * error decides the exit code. Any open connection is closed before returning.
 */
package com.sun.directory.slapt.cli;

import com.sun.directory.common.DN;
import com.sun.directory.slapt.account.AccountStatus;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyException;

import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

class CmdAccountInactivate extends CmdBase
{
    public CmdAccountInactivate()
    {
    }

    public String
    getName()
    {
        return "account-inactivate";
    }
    
    public String
    getHelpDescription()
    {
        return I18N.getString( "slapt-subcommand-description-inactivate" );
    }
    
    protected String
    getOperandHelpDescription( int operandIndex )
    {
        String desc = null;
        
        switch( operandIndex )
        {
            case 0:
                desc = I18N.getString( "slapt-operand-description-inactivate" );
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
        
        // CmdBase configures exactly one operand, so index 0 holds the account DN.
        String accountLabel = (String)operands.get( 0 );
        
        // Invalid DN syntax gives exit code 1 and skips the connection.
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
            result = performLdapConnection();
        }
        
        if ( result == 0 )
        {
            try
            {
                // The exit code is 4 when the entry does not exist and 125 for other naming,
                // configuration or server errors. The subclass NameNotFoundException has to be
                // caught first.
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
            // The role set is not consulted here. An account inactivated either directly or
            // through roles counts as already inactivated and returns 6 with no change made.
            if ( status.isInactivated() )
            {
                System.out.println( I18N.getString1( "slapt-operand-is-already-inactivated", accountLabel ) );
                result = RESULT_INVALID_OPERAND_STATE;
            }
            else
            {
                try
                {
                    AccountStatus.inactivate( getLdapConnection(), status );
                    System.out.println( I18N.getString1( "slapt-operand-has-been-inactivated", accountLabel ) );
                }
                catch( NamingException x )
                {
                    // On failure the stack trace is printed before the localized message, and the
                    // exit code becomes 125.
                    x.printStackTrace();
                    System.out.println( I18N.getString1( "slapt-operand-failed-to-inactivate", accountLabel ) );
                    result = 125;
                }
            }
        }
        
        // A failure to close is only reported as a warning and does not alter the result.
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
