package com.sun.web.search.admin;

/**
 * Parses "action -switch value ..." arguments; each switch maps to an option slot through the
 * Integer in its table.
 */
class StandardParser extends CommandParser {

    /** Standard switches */
    private static final Object[][] _switches = 
        {{"-instance",   new Integer(0)},
         {"-vs",         new Integer(1)},
         {"-collection", new Integer(2)},
        };
    
    /** Create specific switches */
    private static final Object[][] _createSwitches = 
        {{"-displayname", new Integer(4)},
         {"-description", new Integer(3)},
         {"-docroot",     new Integer(5)},
         {"-docuri",      new Integer(6)},
         {"-path",
                                new Integer(13)}
        };

    /** Config specific switches */
    private static final Object[][] _configSwitches =
        {{"-displayname", new Integer(4)},
         {"-description", new Integer(3)},
         {"-docuri",      new Integer(6)},
         {"-enabled",     new Integer(12)}
        };

    /** Add docs specific switches */
    private static final Object[][] _addDocsSwitches =
        {{"-recursive",   new Integer(8)},
         {"-pattern",     new Integer(9)},
         {"-enc",         new Integer(10)},
        };

    /** Remove docs specific switches */
    private static final Object[][] _removeDocsSwitches =
        {{"-pattern",     new Integer(9)},
        };

    /**
     * Parse command
     */
    public Options parse(String[] args)
      throws CannotHandleException, ParserErrorException {

        // Sets _action, which decides the action-specific switch table used for every later pair.
        getAction(args[0]);

        _options = new Options();
        _options.setAction(_action);

        // Tokens after the action are read strictly as switch/value pairs; an odd count fails as
        // incomplete.
        for (int i=1, n=args.length; i<n; i=i+2) {
            if ((i+1)>=args.length)
                throw new ParserErrorException("Incomplete arguments.");

            // Any unknown switch aborts the whole parse instead of being skipped.
            if (!evaluate(args[i], args[i+1])) {
                System.err.println("Invalid switch::"
                                    + " switch = " + args[i]);
                throw new CannotHandleException("Invalid switch::"
                                    + " switch = " + args[i]);
            }
        }

        // Required-option checking happens only after every pair has been stored.
        if (!isInputComplete()) throw new ParserErrorException("Incomplete arguments.");

        return _options;
    }

    /**
     * Evaluate each command argument, and return true if the switch is valid
     *
     * @param switchType Command switch
     * @param value Command value
     * @return true or false
     */
    private boolean evaluate(String switchType, String value) {
        int switchValue;
        boolean isActionSwitch = false;
        // Standard switches are tried first, so they are accepted for every action.
        switchValue = checkSwitch(switchType, _switches);

        // Not a standard switch
        if (switchValue == -1) {
            // Is it action specific switch?
            isActionSwitch = true;
            switch (_action) {
                case 1: // create collection
                    switchValue = checkSwitch(switchType, _createSwitches);
                    break;

                case 2: // configure collection
                    switchValue = checkSwitch(switchType, _configSwitches);
                    break;

                case 3: // add documents
                    switchValue = checkSwitch(switchType, _addDocsSwitches);
                    break;

                case 4: // remove documents
                    switchValue = checkSwitch(switchType, _removeDocsSwitches);
                    break;

                case 5: // remove collection
                case 6: // optimize collection
                case 7: // reindex collection
                    // These actions take only standard switches, so any other switch is rejected.
                    return false;
                default:
                    break;
            }
            if (switchValue == -1) return false;
        }

        // switchValue is a row position in whichever table matched, so it must be resolved against
        // that same table.
        if (!isActionSwitch)
            setValue((Integer)_switches[switchValue][1], value);
        else
            setOption(value, switchValue, _action);

        return true;
    }

    /**
     * Set values of action specific command switches
     */
    private void setOption(String value, int switchValue,
                           int action) {
        // Must use the same table order as evaluate(), or the wrong option slot is set.
        switch (action) {
            case 1:
                setValue((Integer)_createSwitches[switchValue][1], value);
                break;

            case 2:
                setValue((Integer)_configSwitches[switchValue][1], value);
                break;

            case 3:
                setValue((Integer)_addDocsSwitches[switchValue][1], value);
                break;

            case 4:
                setValue((Integer)_removeDocsSwitches[switchValue][1], value);
                break;

            default:
                break;
        }
    }

    /**
     * Check for the existence of a particular command switch within a switches array.
     *
     * @param switchType Command switch
     * @param switches Generic switches array
     * @return index of the switch, or -1 if not found
     */
    private int checkSwitch(String switchType, Object[][] switches) {
        for (int i=0; i<switches.length; i++) {
            // Case-sensitive exact match; returns the first matching row.
            if (switchType.equals((String)switches[i][0]))
                return i;
        }
        return -1;
    }

}
