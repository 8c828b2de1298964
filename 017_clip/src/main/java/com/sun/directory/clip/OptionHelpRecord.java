/*
 * Holds one row of the extended option help table; the row does not change after construction.
 * Rows are ordered case-insensitively by alias, then name, then subcommand.
 */
package com.sun.directory.clip;

class OptionHelpRecord
    implements Comparable
{

    private String _name;
    private String _alias;
    private String _argument;
    private String _description;
    /**
     * Type letter as set by the record builders: B for boolean, R for regular, C for collect.
     */
    private char _type;
    private String _subcommand;
    private boolean _hidden;

    public OptionHelpRecord(
        String name,
        String alias,
        String argument,
        String description,
        char type,
        String subcommand,
        boolean hidden)
    {
        _name = name;
        _alias = alias;
        _argument = argument;
        _description = description;
        _type = type;
        _subcommand = subcommand;
        _hidden = hidden;
    }

    /**
     * Alias "" sorts before "-a", and for equal alias and name, subcommand "-" (a global row)
     * sorts before "list". Alias, name and subcommand must be non-null to compare; the builders
     * pass an empty alias rather than null.
     */
    public int compareTo(Object o)
    {
        OptionHelpRecord other = (OptionHelpRecord) o;
        int result;
        result = _alias.compareToIgnoreCase(other.getAlias());
        if (result == 0) {
            result =  _name.compareToIgnoreCase(other.getName());
        }
        if (result == 0) {
            result =  _subcommand.compareToIgnoreCase(other.getSubcommand());
        }
        return result;
    }

    public String getName()
    {
        return _name;
    }
    
    public String getAlias()
    {
        return _alias;
    }

    public String getArgument()
    {
        return _argument;
    }

    public String getDescription()
    {
        return _description;
    }

    public char getType()
    {
        return _type;
    }

    public String getSubcommand()
    {
        return _subcommand;
    }

    public boolean isHidden()
    {
        return _hidden;
    }

}
