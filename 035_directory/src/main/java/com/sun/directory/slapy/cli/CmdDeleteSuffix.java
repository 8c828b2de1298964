package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Deals with additional command invocations specific
 * to the "delete-suffix" slapy command.
 */
class CmdDeleteSuffix extends CmdSuffix
{

    /**
     * List of suffixes DN to be deleted.
     */
    private ArrayList _suffixDNs = null;

    /**
     * Create the slapy "delete-suffix" command.
     */
    public CmdDeleteSuffix()
    {
        super();
        // At least one suffix DN; all operands are suffix DNs.
        setOperandMinCount(1);
    }

    /**
     * Return the name of the command.
     *  @return The name of the command.
     */
    public String getName()
    {
        return "delete-suffix";
    }

    /**
     * Return the synopsis of command invocation, without the options.
     * Used by parseOptionsAndOperands() if the syntax of the command invocation is not correct.
     *  @return The synopsis, without options, of the command invocation.
     */
    protected String getSynopsis()
    {
      return getOperandHelpArgument(0) + " ["+ getOperandHelpArgument(0)+"...]";
    }

    /**
     * Return the list of suffixes DN.
     */
    protected ArrayList getSuffixDNs()
    {
        // Copied so normalizing in place leaves the stored operands unchanged; a DN that cannot be
        // normalized stays as typed.
        ArrayList suffixDNs = new ArrayList(getOperands());

        for (int pos=0; pos<suffixDNs.size(); pos++)
        {
          String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos),0);
          if (suffixDN != null)
            suffixDNs.set(pos, suffixDN);
        }

        return suffixDNs;
    }

    /**
     * Intializes and validates all options/operands.
     * Assumes that the option/operand lists are already stored.
     */
    protected int initAndValidateOptionsAndOperands()
    {
        int result = 0;

        _suffixDNs = getSuffixDNs();

        if (result == 0)
            result = validateOperandsValuesType();

        return result;
    }

    /**
     * Executes the specific part of the command.
     * Before the call of this method all the options/operands are
     * checked, and if there's nothing wrong means that no invalid
     * combination of options or invalid values.
     *  @return The execution return code of the command.
     */
    protected int performSubCmd() throws Exception
    {
        int result = 0;

        //-------- Perform Slapy connection --------//
        if (result == 0)
            result = performSlapyContext();

        //-------- List suffixes --------//
        Map suffixesInfoMap = null;
        if (result == 0)
        {
            try
            {
                HashSet hashset = new HashSet();
                // Only the parent DN of each suffix is requested; the subsuffix check below relies
                // on it.
                hashset.add("parent-suffix-dn");
                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe)
            {
                result = manageSlapyException(pe);
            }
        }

        //--------- Check that suffixes do not have encrypted attributes ----//
        if (result == 0)
        {
            String suffixDN = null;

            HashSet hashset = new HashSet();
            hashset.add("algorithm");

            // Checked for every suffix before anything is deleted, so one suffix with encrypted
            // attributes blocks the whole run.
            for (int pos=0; pos<_suffixDNs.size(); pos++)
            {
                suffixDN = (String)_suffixDNs.get(pos);

                Map encryptedAttrList = null;
                try
                {
                    encryptedAttrList = _slapyContext.listEncryptedAttrs(suffixDN, hashset);
                    if (encryptedAttrList.size() > 0)
                    {
                        Collection encryptedAttrCollection = encryptedAttrList.values();
                        Iterator encryptedAttrIterator = encryptedAttrCollection.iterator();
                        while (encryptedAttrIterator.hasNext() && result == 0)
                        {
                            Map encryptedAttrPropMap = (Map)encryptedAttrIterator.next();
                            String[] algoValues = (String[])encryptedAttrPropMap.get("algorithm");
                            String algo = algoValues[0];
                            // Algorithms "cleartext" and the empty value do not count as
                            // encryption; any other value stops with code 6 and points to
                            // delete-encrypted-attr.
                            if (!algo.equalsIgnoreCase("cleartext") &&
                                !algo.equalsIgnoreCase(""))
                            {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-state-encrypted-attr-exist", suffixDN));

                                String op = getClipParser().getCommandName()+" delete-encrypted-attr";
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-delete-encrypted-attr", op));
                                result = 6;
                            }
                        }
                    }
                }
                catch (SlapyException pe)
                {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId)
                    {
                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                            break;

                        // Id 19 is treated as a suffix with no encrypted attributes and lets
                        // processing continue.
                        case 19:
                            // Doesn't need to do anything
                            break;
                        default:
                            result = manageSlapyException(pe);
                    }
                }
            }
        }

        //-------- Checks relative to cn=config values --------//
        if (result == 0)
            result = validateOperandsRegardingCnConfig(suffixesInfoMap);

        //-------- Perform delete-suffix --------//
        if (result == 0)
        {
            String suffixDN = null;
            for (int pos=0; pos<_suffixDNs.size(); pos++)
            {
                suffixDN = (String)_suffixDNs.get(pos);

                // The prompt is built for each suffix, and a refusal simply skips that suffix
                // without changing result.
                String message = I18N.getString1("slapy-impact-delete-suffix", suffixDN);
                String answerYes =  I18N.getString("slapy-interactive-question-yes");
                String answerNo = I18N.getString("slapy-interactive-question-no");
                String question = I18N.getString2("slapy-interactive-question-to-continue", answerYes, answerNo);

                try
                {
                    boolean userWantsToContinue = true;

                    // In non-interactive mode every suffix is deleted without asking.
                    if (! isNonInteractiveRequested() )
                        userWantsToContinue = askConfirmation(message, question);

                    if (userWantsToContinue)
                    {
                        displayVerboseMessage(I18N.getString1("slapy-op-"+getName()+"-running",suffixDN));

                        _slapyContext.deleteSuffix(suffixDN);
                    }
                }
                catch (SlapyException pe)
                {
                    int exceptionId = pe.getExceptionId();
                    pe.getAssociatedProperty();

                    switch (exceptionId)
                    {
                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented"));
                            result = 48;
                            break;
                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",suffixDN));
                            result = 4;
                            break;
                        default:
                            result = manageSlapyException(pe);
                    }
                }

                // A blank verbose line separates successful deletions but is not printed after the
                // last one.
                if (result == 0)
                {
                    if (pos!=_suffixDNs.size()-1)
                        displayVerboseMessage("");
                }
            }
        }

        return result;
    }


    /**
     * Validates all operand values.
     * Assumes that the option/operand lists are already stored.
     *  @return The execution return code of the validation part.
     */
    protected int validateOperandsValuesType()
    {
        return validateSuffixDNValuesType(_suffixDNs);
    }

    /**
     * Validates option/operand values regarding cn=config contents.
     * Assumes that the option/operand lists are already stored.
     *  @return The execution return code of the validation part.
     */
    protected int validateOperandsRegardingCnConfig(Map suffixesInfoMap)
    {
        int result = 0;

        //--- check that suffixes to be deleted do not have subsuffixes left
        if (result == 0)
        {
            // Every existing suffix is checked against the suffixes to be deleted, so a child left
            // behind blocks deletion of its parent.
            Set existingSuffixes = suffixesInfoMap.keySet();

            Iterator existingSuffixesIterator = existingSuffixes.iterator();

            int pos1 = 0;
            while (existingSuffixesIterator.hasNext() && result == 0)
            {
                String suffixDN = (String)existingSuffixesIterator.next();

                Map suffixMap = (Map)getMapKeyValue(suffixesInfoMap, suffixDN);
                String[] parentSuffixValues = (String[])suffixMap.get("parent-suffix-dn");

                // Only the first parent value is used; a suffix whose map has no parent entry
                // would throw here.
                String parentsuffix = parentSuffixValues[0];
                if (checkCollectionContainsKey(_suffixDNs, parentsuffix))
                {
                    if (checkCollectionContainsKey(_suffixDNs, suffixDN))
                    {
                        int posParent = _suffixDNs.indexOf(parentsuffix);
                        int posSon = _suffixDNs.indexOf(suffixDN);

                        // If both parent and child are to be deleted, the child must come earlier
                        // in the operand list. For example, "o=a" before "ou=b,o=a" has the parent
                        // at 0 and the child at 1, so it fails with code 6; the reverse order
                        // passes.
                        if (posSon>posParent)
                        {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-has-subsuffix", suffixDN, parentsuffix));

                            displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-delete-subsuffix", getClipParser().getCommandName() + " " + this.getName()));
                            result = 6;
                        }
                    }
                    else
                    {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-has-subsuffix",suffixDN, parentsuffix));
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-delete-subsuffix", getClipParser().getCommandName() + " " + this.getName()));
                        result = 6;
                    }
                }

                pos1++;
            }
        }

        return result;
    }
}
