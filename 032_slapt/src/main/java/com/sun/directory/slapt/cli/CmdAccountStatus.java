/*
 * Runs the account-status subcommand, which reports an account's activation state both as a
 * printed message and as a distinct exit code. The codes are 102 for activated, 103 for
 * inactivated directly, and 104 for inactivated through one or more roles. Validation, connection
 * and status loading follow the same result == 0 chain as the other account subcommands. An
 * earlier error code (1, 4, 125 or a connection failure code) therefore replaces the state code.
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

class CmdAccountStatus extends CmdBase {

    public CmdAccountStatus() {
    }

    public String getName() {
        return "account-status";
    }

    public String getHelpDescription() {
        return I18N.getString("slapt-subcommand-description-status");
    }

    protected String getOperandHelpDescription(int operandIndex) {
        String desc = null;

        switch (operandIndex) {
        case 0:
            desc = I18N.getString("slapt-operand-description-status");
            break;
        default:
            break;
        }

        return desc;
    }

    protected int perform() {
        int result = 0;

        AccountStatus status = null;

        List operands = getOperands();

        // CmdBase limits the operands to exactly one, the account DN.
        String accountLabel = (String) operands.get(0);

        // A non-DN operand yields exit code 1 and no connection is attempted.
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
                // NameNotFoundException precedes NamingException because it is a subclass of it. A
                // missing entry gives 4; the other failures give 125.
                status = new AccountStatus(getLdapConnection(), accountLabel);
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

        // The successful path always returns a non-zero code, because the code itself carries the
        // state, so a successful run never exits with 0.
        if (result == 0) {
            if (status.isInactivated()) {
                // With no inactivating roles, the account is inactivated directly and the command
                // returns 103. One role is named inside the message. Several roles print a header
                // followed by one DN per line. Both role cases return 104; for example, three
                // roles produce the header and three DN lines, then exit 104.
                int inactivatedRoleCount = status.getInactivatedRoleSet().size();

                if (inactivatedRoleCount == 0) {
                    System.out.println(I18N.getString1(
                            "slapt-operand-is-inactivated", accountLabel));
                    result = RESULT_ACCOUNT_INACTIVATED;
                } else if (inactivatedRoleCount == 1) {
                    DN role = (DN) status.getInactivatedRoleSet().iterator()
                            .next();
                    System.out.println(I18N.getString2(
                            "slapt-operand-is-inactivated-through-one-role",
                            accountLabel, role.toString()));
                    result = RESULT_ACCOUNT_INACTIVATED_THROUGH_ROLE;
                } else {
                    System.out
                            .println(I18N
                                    .getString1(
                                            "slapt-operand-is-inactivated-through-some-roles",
                                            accountLabel));
                    for (Iterator iter = status.getInactivatedRoleSet()
                            .iterator(); iter.hasNext();) {
                        DN role = (DN) iter.next();

                        System.out.println(role);
                    }
                    result = RESULT_ACCOUNT_INACTIVATED_THROUGH_ROLE;
                }
            } else {
                // An account that is not inactivated exits with 102.
                System.out.println(I18N.getString1("slapt-operand-is-activated",
                        accountLabel));
                result = RESULT_ACCOUNT_ACTIVATED;
            }
        }

        // A close failure only warns and does not change the state code.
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
