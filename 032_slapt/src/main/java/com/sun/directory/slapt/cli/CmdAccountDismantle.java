/*
 * Runs the hidden account-dismantle subcommand. After checking that the operand is a DN and
 * connecting, it builds an ActivationRegistryStatus for the entry and passes it to
 * ActivationRegistryStatus.dismantle. Unlike the other account subcommands, it checks no
 * activation state first, so any entry that loads without error is dismantled. Stages run only
 * while result is 0, and any open connection is closed at the end.
 */
package com.sun.directory.slapt.cli;

import com.sun.directory.common.DN;
import com.sun.directory.slapt.account.ActivationRegistryStatus;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyException;

import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

class CmdAccountDismantle extends CmdBase {

    public CmdAccountDismantle() {
    }

    public String getName() {
        return "account-dismantle";
    }

    public String getHelpDescription() {
        return I18N.getString("slapt-subcommand-description-dismantle");
    }

    public boolean isHidden()
    {
        return true;
    }

    protected String getOperandHelpDescription(int operandIndex) {
        String desc = null;

        switch (operandIndex) {
        case 0:
            desc = I18N.getString("slapt-operand-description-dismantle");
            break;
        default:
            break;
        }

        return desc;
    }

    protected int perform() {
        int result = 0;

        ActivationRegistryStatus status = null;

        List operands = getOperands();

        String accountLabel = (String) operands.get(0);

        // A non-DN operand fails with exit code 1 before any connection is made.
        if (DN.isDN(accountLabel)) {
            result = 0;
        } else {
            System.out.println(I18N.getString1("slapt-operand-is-invalid",
                    accountLabel));
            result = 1;
        }

        if (result == 0) {
            result = performLdapConnection();
        }

        if (result == 0) {
            try {
                // A missing entry gives exit code 4; other naming, configuration and general
                // failures give 125. NameNotFoundException must precede NamingException because it
                // is a subclass of it.
                status = new ActivationRegistryStatus(getLdapConnection(),
                        accountLabel);
            } catch (NameNotFoundException x) {
                System.out.println(I18N.getString1(
                        "slapt-operand-does-not-exist", accountLabel));
                result = RESULT_OPERAND_DOES_NOT_EXIST;
            } catch (NamingException x) {
                x.printStackTrace();
                result = 125;
            } catch (ServerConfigException x) {
                System.out.println(I18N
                        .getString("slapt-operation-not-possible"));
                result = 125;
            } catch (SlapyException x) {
                x.printStackTrace();
                result = 125;
            }
        }

        if (result == 0) {
            try {
                // status is non-null here because result stays 0 only if the constructor
                // completed. A NamingException during dismantling prints a failure message and the
                // stack trace, and yields exit code 125.
                ActivationRegistryStatus.dismantle(getLdapConnection(), status,
                        true);
                System.out.println(I18N.getString1(
                        "slapt-dismantle-done", accountLabel));
            } catch (NamingException x) {
                System.out.println(I18N.getString1(
                        "slapt-dismantle-failed", accountLabel));
                x.printStackTrace();
                result = 125;
            }
        }

        // A close failure only warns and keeps the exit code.
        if (getLdapConnection() != null) {
            try {
                getLdapConnection().close();
            } catch (NamingException x) {
                System.out.println(I18N
                        .getString("slapt-warning-failed-to-close-connection"));
            }
        }

        return result;
    }
}
