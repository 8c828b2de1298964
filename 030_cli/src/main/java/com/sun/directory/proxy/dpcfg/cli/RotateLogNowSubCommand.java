/*
 * Rotates either the access log or the error log on the server, chosen by its single operand.
 * getLogToRotate parses and caches that operand: validateCmdOperands calls it to reject unknown
 * log names, and doSubcommand calls it again to choose which log entity to build and rotate. The
 * LDAP connection is released in a finally block once it is obtained.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.AccessLogEntity;
import com.sun.directory.proxy.dpcfg.context.ErrorLogEntity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class RotateLogNowSubCommand extends AbstractDpcfgCmd
{

    protected static final String OPERAND_LOG_TYPE =
        I18N.getString("help-token-operand-value-name-log-type");

    /**
     * Internal selectors for the switch in doSubcommand; they are not operand values.
     */
    private static final int LOG_ACCESS_ID = 0;
    private static final int LOG_ERROR_ID = 1;

    /**
     * Holds the normalized operand and also marks that getLogToRotate has already parsed it.
     */
    private String logToRotate = null;
    /**
     * Meaningful only once logToRotate is non-null; the initial value is never used to choose a
     * log.
     */
    private int logToRotateID = LOG_ACCESS_ID;

    public RotateLogNowSubCommand()
    {
        // Exactly one operand is allowed: the log type.
        setOperandMinCount(1);
        setOperandMaxCount(1);
    }

    protected String getSynopsisOperands()
    {
        return OPERAND_LOG_TYPE;
    }

    protected String getSynopsisOptions()
    {
        return "";
    }

    protected void doSubcommand() throws CmdException
    {
        DirContext dirContext = getLDAPConnectionContext();

        try {

            displayVerboseMessage(I18N.getString("info-task-starting"));

            switch (getLogToRotate()) {
            case LOG_ACCESS_ID: {
                AccessLogEntity accessLogEntity = new AccessLogEntity(dirContext);
                accessLogEntity.rotateNow(dirContext);
                break;
            }

            // Shares the error-log branch; getLogToRotate only ever returns LOG_ACCESS_ID or
            // LOG_ERROR_ID.
            default:
            case LOG_ERROR_ID: {
                ErrorLogEntity errorLogEntity = new ErrorLogEntity(dirContext);
                errorLogEntity.rotateNow(dirContext);
                break;
            }
            }

            displayVerboseMessage(I18N.getString("info-task-complete"));

        } catch (EntityReadFailureException e) {
            throw new CmdEntityReadFailureException(e);

        } catch (NameNotFoundException e) {
            // A missing logger is reported as a syntax error that names the normalized log type.
            throw new CmdSyntaxException(I18N.getString("exception-syntax-logger-not-found",
                                                        logToRotate));
        } catch (NamingException e) {
            throw new CmdNamingException(e, getHostName(), getPortNumber());

        } catch (VersionException e) {
            throw new CmdVersionException(e, getHostName(), getPortNumber());

        } finally {
            releaseLdapConnection();
        }
    }

    protected void validateCmdOptions() throws CmdException
    {
    }

    protected void validateCmdOperands() throws CmdException
    {
        // The getter throws an exception for a bad log ID
        getLogToRotate();
    }

    protected String getEntityName()
    {
        return "log";
    }

    public String getName()
    {
        return "rotate-log-now";
    }

    protected String getOperandHelpArgument(int i)
    {
        switch (i) {
        case 0:
            return OPERAND_LOG_TYPE;

        default:
            return null;
        }
    }

    protected String getOperandHelpDescription(int i)
    {
        switch (i) {
        case 0:
            return I18N.getString("help-operand-desc-rotate-log-now-log-type");

        default:
            return null;
        }
    }

    public String getHelpDescription()
    {
        return I18N.getString("help-desc-rotate-log-now");
    }

    private int getLogToRotate() throws CmdSyntaxException
    {
        // Parses only once; later calls return the cached ID. For example, " Access " becomes
        // "access" and ID 0, while "debug" throws with the untrimmed original text in the message.
        if (logToRotate == null) {
            Iterator operandsIterator = getOperands().iterator();
            String logName = (String)operandsIterator.next();

            String clogName = logName.trim().toLowerCase();

            if (clogName.equals("access")) {
                logToRotateID = LOG_ACCESS_ID;
            } else if (clogName.equals("error")) {
                logToRotateID = LOG_ERROR_ID;
            } else {
                String msg = I18N.getString("exception-syntax-unknown-log",
                                            logName);
                throw new CmdSyntaxException(msg);
            }

            logToRotate = clogName;
        }

        return logToRotateID;
    }

}
