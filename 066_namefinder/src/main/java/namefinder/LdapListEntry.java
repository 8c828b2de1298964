package namefinder;

/**
 * One attribute line of a NameFinder property file (NameFinder.attrN=key|field|attribute|label|table label):
 * the search option character, the table field character, the LDAP attribute and its labels.
 */
public class LdapListEntry {
    private char optionChar;
    private char fieldChar;
    private String ldapField;
    private String labelStr;
    private String tableLabelStr;

    /**
     * The values are kept as given; nothing here checks the characters or strings.
     */
    public LdapListEntry(char optionChar, char fieldChar, String ldapField, String labelStr, String tableLabelStr) {
        this.optionChar = optionChar;
        this.fieldChar = fieldChar;
        this.ldapField = ldapField;
        this.labelStr = labelStr;
        this.tableLabelStr = tableLabelStr;
    } // LdapListEntry

    public char getOptionChar() {
        return optionChar;
    } // getOptionChar

    public char getFieldChar() {
        return fieldChar;
    } // getFieldChar

    public String getLdapField() {
        return ldapField;
    } // getLdapField

    public String getLabelStr() {
        return labelStr;
    } // getLabelStr

    public String getTableLabelStr() {
        return tableLabelStr;
    } // getTableLabelStr

    public String toString() {
        // For option n, field N, attribute cn and both labels Name, this gives -n [N] cn 'Name'
        // 'Name'.
        return "-" + optionChar + " [" + fieldChar + "] " + ldapField + " '" + labelStr + "' '" + tableLabelStr + "'";
    } // toString
} // LdapListEntry
