package com.sun.directory.proxy.schema;

/**
 * An attribute syntax reduced to the comparison code the server uses: 1 case-ignore string,
 * 2 binary, 3 telephone number, 4 case-exact string, 5 distinguished name, 6 integer.
 */
public class LDAPSyntaxSchema extends LDAPSchemaElement
{
    public static final int CIS = 1;
    public static final int BINARY = 2;
    public static final int TELEPHONE = 3;
    public static final int CES = 4;
    public static final int DN = 5;
    public static final int INTEGER = 6;

    private static final String PREFIX = "1.3.6.1.4.1.1466.115.121.1.";

    int syntax;

    LDAPSyntaxSchema(String oid, int syntax)
    {
        super(oid, new String[] { oid });
        this.syntax = syntax;
    }

    public int getSyntax()
    {
        return syntax;
    }

    /** Works out the code from the syntax OID and, for strings, the equality matching rule. */
    static int codeOf(String syntaxOID, String equality)
    {
        if (syntaxOID != null) {
            // A length bound is dropped first, so "1.3.6.1.4.1.1466.115.121.1.15{256}" is checked
            // as "...121.1.15". That suffix is in no list below, so the equality rule decides.
            int brace = syntaxOID.indexOf('{');
            if (brace >= 0) syntaxOID = syntaxOID.substring(0, brace);
            if (syntaxOID.startsWith(PREFIX)) {
                String n = syntaxOID.substring(PREFIX.length());
                if (n.equals("12") || n.equals("34")) return DN;
                if (n.equals("27")) return INTEGER;
                if (n.equals("50")) return TELEPHONE;
                if (n.equals("5") || n.equals("8") || n.equals("9") || n.equals("10")
                    || n.equals("28") || n.equals("40")) return BINARY;
            }
        }
        // The equality rule is only reached for syntaxes not classified above, so a DN or integer
        // syntax is never CES.
        if (equality != null && equality.toLowerCase().startsWith("caseexact")) return CES;
        // A null syntax and a null equality rule both give CIS.
        return CIS;
    }
}
