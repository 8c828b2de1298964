/*
 * Parses access-control statements of the form "( version 3.0; acl "name"; permission bind-rule;)"
 * from an attribute value, with optional target clauses before or after that body. It also answers
 * whether a statement applies to a request. The constructor checks the whole string against one
 * composed regular expression. It then pulls out the body (version, name, permission, bind rule)
 * and afterwards scans the rest of the string for target clauses, so fields fill in that order. At
 * request time, targets decides whether the statement covers an entry DN. isApplicable builds a
 * synthetic entry that describes the client (auth method, host, time, day, identities, group
 * memberships) and passes it to the bind rule to evaluate.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.ClientOperation;
import com.sun.directory.proxy.server.InternalProcessing;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances come only from parsing, so every field reflects a string that passed the syntax
 * checks; clone re-parses the stored octet string instead of copying fields one by one.
 */
public class Aci implements Cloneable {
    /**
     * Original octet string containing the ACI statement.
     */
    ASN1OctetString aciOctetString = null;

    /**
     * Original string containing the ACI statement.
     */
    String aciString = null;

    /**
     * Link to the next statement in a chain; parsing never sets it, and clone follows it to
     * rebuild the whole chain.
     */
    public Aci next = null;

    private String name = null;

    private String version = null;

    public static final String ACI = "dpsaci";

    public static final String ACI_SOURCE_OBJECTCLASS = "aciSource";

    /**
     * targetentry defaults to "self" unless literally defined in aci.
     */
    private Targetentry targetentry = null;

    /**
     * Stays SUBTREE unless a targetscope clause is parsed. Target and targetattr throw on a second
     * clause, but a second targetscope clause is accepted and the later match overwrites the
     * earlier one.
     */
    private EnumTargetScope targetscope = EnumTargetScope.SUBTREE;

    private Targetattr targetattr = null;

    private Action actions = null;

    // supported as of version 3.0
    private static final String supportedVersion = "3.0";

    // Regular expression definitions
    private static final String versionToken = "(?i)version";

    private static final String aclToken = "(?i)acl";

    // (\((\w+)\s*(!?=)\s*"([^"]+)"\))
    private static final int targetElementCount = 3;

    /**
     * Capture-group indexes into targetRegex: 1 is the keyword, 2 the operator (= or !=), 3 the
     * expression without its quotes; parseTarget checks that the total is targetElementCount.
     */
    private static final int targetKeywordPos = 1;

    private static final int targetOperatorPos = 2;

    private static final int targetExpressionPos = 3;

    /**
     * Matches one clause such as (targetattr != "cn"), with optional spaces around each part and
     * after the closing parenthesis, so clauses can follow one another. The expression may not
     * itself contain a double quote.
     */
    private static final String targetRegex = "\\(\\s*(\\w+)\\s*(!?=)\\s*\"([^\"]+)\"\\s*\\)\\s*"; // target

    /**
     * Zero or more target clauses; used only in aciRegex for the whole-string check, while parse
     * applies targetRegex one clause at a time.
     */
    private static final String targetsRegex = "("
            + targetRegex
            + ")*"; // target(s)

    /**
     * Matches a permission such as deny (search, read): group one is the access type word, group
     * two is the comma list without its parentheses.
     */
    private static final String permissionRegex = "(\\w+)\\s*\\(([^()]+)\\)"; // perm

    /**
     * Greedy, so the bind rule runs up to the last semicolon that still lets the body's closing
     * parenthesis match; Action receives this text unparsed.
     */
    private static final String bindRuleRegex = "(.+)"; // 'and' expr(s)

    private static final String actionRegex = "\\s*" // whitespace
            + permissionRegex // permission
            + "\\s*" // whitespace
            + bindRuleRegex // bind rule
            + "\\s*;"; // action
    // terminator

    private static final String versionRegex = "(\\d\\.\\d)";

    /**
     * Capture-group indexes into bodyRegex: 1 version, 2 acl name, 3 access type, 4 rights list, 5
     * bind rule text; parseBody checks that the total is bodyElementCount.
     */
    private static final int bodyElementCount = 5;

    private static final int versionPos = 1;

    private static final int aclNamePos = 2;

    private static final int accessTypePos = 3;

    private static final int rightsPos = 4;

    private static final int bindRulePos = 5;

    private static final String bodyRegex = "\\("
            + "\\s*" + versionToken + "\\s*" + versionRegex + "\\s*;" // version
            // header
            + "\\s*" + aclToken + "\\s*" + "\"(.*)\"" + "\\s*;" // acl header
            + "\\s*" + actionRegex // action
            + "\\s*\\)"; // body
    // close

    private static final String aciRegex = "^\\s*" // whitespace
            + targetsRegex // targets
            + "\\s*" // whitespace
            + bodyRegex // body
            + "\\s*" // whitespace
            + targetsRegex // targets
            + "\\s*$"; // whitespace

    /**
     * Constructor: Parses the string containing the ACI statement and then
     * initializes an object which members are fields defined in the string. An
     * exception is thrown if the aci has one of the following errors: - invalid
     * target keywords - invalid target operators - bad aci syntax
     * 
     * @param oct
     *            octet string containing the ACI statement
     */
    public Aci(ASN1OctetString oct) throws AciSyntaxErrorException {
        // we want to parse oct
        this.aciOctetString = oct;
        // Both the raw octet string and its decoded text are kept: clone and isValid rebuild from
        // the octet form, and the getters return either.
        this.aciString = oct.getStringValue();

        // parse either fills the fields or throws, so a constructed Aci always has its version,
        // name and action set.
        parse(aciString);

    }

    /**
     * This method parses the aci body and populates the Aci instance with the
     * values (name, version, actions)
     * 
     * @param baseMatcher
     *            matcher representing the body of the ACI
     * @exception AciSyntaxErrorException
     *                if there is an invalid version present (i.e. not 3.0) or
     *                if there is an invalid paremeter definition
     */
    private void parseBody(Matcher baseMatcher) throws AciSyntaxErrorException {
        // groupCount is fixed by the compiled bodyRegex (five capturing groups), so this guard
        // ties the position constants to the pattern.
        if (baseMatcher.groupCount() != bodyElementCount) {
            throw new AciSyntaxErrorException();
        }

        // set version
        version = baseMatcher.group(versionPos);

        // Version text such as "3.1" or "2.0" passes versionRegex but is rejected here, because
        // only "3.0" is supported.
        if (!version.equalsIgnoreCase(supportedVersion)) {
            throw new AciSyntaxErrorException("The version \"" + version
                    + "\" is not supported.");
        }

        // set name
        name = baseMatcher.group(aclNamePos);

        // set complex 'action'.
        actions = new Action(baseMatcher.group(accessTypePos), baseMatcher
                .group(rightsPos), baseMatcher.group(bindRulePos));
    }

    /**
     * This method parses targets and populates the Aci instance with the values
     * passed per arguments.
     * 
     * @param targetMatcher
     *            matcher representing one of the target
     * @exception AciSyntaxErrorException
     *                if there is an invalid entry present (i.e. invalid target
     *                keyword, operator or expression) or if there are multiple
     *                target keywords.
     */
    private void parseTarget(Matcher targetMatcher)
            throws AciSyntaxErrorException {
        // targetRegex always compiles to three groups, so this guard ties the position constants
        // to that pattern.
        if (targetMatcher.groupCount() != targetElementCount) {
            throw new AciSyntaxErrorException();
        }

        // Check targetKeyword
        String keyword = targetMatcher.group(targetKeywordPos);
        // targetRegex accepts any word as a keyword, so unknown keywords reach this point;
        // createKeyword returns null for them, and that becomes a syntax error.
        EnumTargetKeyword targetKeyword = EnumTargetKeyword
                .createKeyword(keyword);
        if (targetKeyword == null) {
            throw new AciSyntaxErrorException("The keyword " + "\"" + keyword
                    + "\"" + " is an invalid target keyword.");
        }

        // Check Operator
        String operator = targetMatcher.group(targetOperatorPos);
        EnumTargetOperator targetOperator = EnumTargetOperator
                .createOperator(operator);
        if (targetOperator == null) {
            throw new AciSyntaxErrorException("The operator " + "\"" + operator
                    + "\"" + " is an invalid target operator .");
        }

        // get the Expression
        String expression = targetMatcher.group(targetExpressionPos);

        // A target or targetattr clause may appear once. A duplicate throws, and since clauses are
        // scanned in text order, the second one in the string is reported.
        switch (targetKeyword) {
            case KEYWORD_TARGET:
                if (targetentry == null) {
                    targetentry = new Targetentry(targetOperator, expression);
                } else {
                    throw new AciSyntaxErrorException(
                            "There is more than one target entry");
                }
                break;
            case KEYWORD_TARGETATTR:
                if (targetattr == null) {
                    targetattr = new Targetattr(targetOperator, expression);
                } else {
                    throw new AciSyntaxErrorException(
                            "There is more than one targetattr");
                }
                break;
            case KEYWORD_TARGETSCOPE:
                // targetscope only accepts "=": for example (targetscope != "base") throws here,
                // before the scope value is checked.
                if (targetOperator == EnumTargetOperator.NOT_EQUALITY) {
                    throw new AciSyntaxErrorException("The operator " + "\""
                            + operator + "\""
                            + " is an invalid operator to define a targetscope.");
                }
                // createScope returns null for an unrecognised scope word, which throws; a valid
                // scope replaces the SUBTREE default.
                EnumTargetScope scope = EnumTargetScope.createScope(expression);
                if (scope == null) {
                    throw new AciSyntaxErrorException("The scope " + "\""
                            + expression + "\"" + " is an invalid scope.");
                } else {
                    targetscope = scope;
                }

                break;
        }
    }

    /**
     * This method parses the aci statement to extract information and populates
     * the Aci instance with the values (targetentry, targetscope, targetattrs,
     * name, version, actions, etc...)
     * 
     * @param aci
     *            String containing the ACI statement
     * @exception AciSyntaxErrorException
     *                if there is an invalid entry present (i.e. invalid target
     *                keyword, operator or expression) or if the aci statement
     *                does not respect the syntax required.
     * 
     */
    private void parse(String aci) throws AciSyntaxErrorException {
        // The Aci string specified doesn't have a proper syntax.
        if (!Pattern.matches(aciRegex, aci)) {
            // The whole-string check runs first, so the later find calls need no further syntax
            // check, and a body match is known to exist.
            throw new AciSyntaxErrorException();
        }

        Pattern pattern = null; // base Pattern

        // Match the body of the ACI and build...
        pattern = Pattern.compile(bodyRegex);
        // find locates the body inside the full string; its start and end are kept so the targets
        // can be parsed from the text that is left.
        Matcher baseMatcher = pattern.matcher(aci);

        int bodyStart = 0;
        int bodyEnd = 0;

        if (baseMatcher.find()) {

            bodyStart = baseMatcher.start();
            bodyEnd = baseMatcher.end();
            parseBody(baseMatcher);
        }

        // find all targets

        String aciTarget = aci.substring(0, bodyStart)
                + aci.substring(bodyEnd);

        // Cutting the body out first matters because bind-rule text such as (ip ="ALL") also fits
        // targetRegex and would otherwise be parsed as a target. Targets before and after the body
        // are then scanned as one joined string, in order.
        pattern = Pattern.compile(targetRegex);
        Matcher targetMatcher = pattern.matcher(aciTarget);

        // Each find moves to the next clause; parseTarget throws on the first bad keyword,
        // operator, scope or duplicate, which stops the constructor.
        while (targetMatcher.find()) {

            parseTarget(targetMatcher);

        }

    }

    /**
     * Create a new instance of the Aci class
     */
    public static void main(String[] argv) {
        // Sample statement with a negated targetattr, a target URL, an explicit subtree scope, and
        // a bind rule that joins userdn, ip and dayofweek with "and".
        String myaci = "( targetattr !=  \" *  \" )" + "( target ="
                + "\"ldap:///uid=.*,ou=people,o=virtual\" ) "
                + "( targetscope = \"subtree\" )"
                + "( version 3.0 ; acl \"myaci\" ; deny ( search, read,"
                + " write, proxy, delete, import,"
                + "export, selfwrite, write ) userdn=\" ldap:///anyone ||"
                + " ldap:///self\" and (ip =\"ALL\") and "
                + "dayofweek =\"sun, mon,    tue\";)";

        ASN1OctetString aciOctetString = new ASN1OctetString(myaci);
        try {
            @SuppressWarnings("unused")
            Aci aciObj = new Aci(aciOctetString);
            // Reached only when the constructor parsed the sample without throwing.
            System.out.println("Valid Aci");
        } catch (AciSyntaxErrorException e) {
            // A syntax failure is reported through the exception's stack trace.
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * Returns the action
     */
    public Action getAction() {
        return actions;
    }

    /**
     * Returns the name of the ACI
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the targetattr
     */
    public Targetattr getTargetattr() {
        return targetattr;
    }

    /**
     * Returns the targetentry
     */
    public Targetentry getTargetentry() {
        return targetentry;
    }

    /**
     * Returns the targetscope
     */
    public EnumTargetScope getTargetscope() {
        return targetscope;
    }

    /**
     * Returns the version ACI
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns a new chain rebuilt by re-parsing each statement's octet string, so the copy shares
     * no parsed objects with the source; the result is null if the first statement fails to
     * re-parse.
     */
    public Aci clone() {
        Aci clonedAci = null;

        try {
            // A failing re-parse leaves clonedAci null, which skips the chain walk and returns
            // null.
            clonedAci = new Aci(aciOctetString);
        } catch (AciSyntaxErrorException e) {
            ;
        }

        if (clonedAci != null) {
            Aci nextAci = this.next;
            Aci lastClonedAci = clonedAci;

            // Each further link is re-parsed. If one throws, the assignment never happens, so next
            // stays null and lastClonedAci does not advance; the next link that parses fills that
            // slot, and the failed one is left out of the copy.
            while (nextAci != null) {
                try {
                    lastClonedAci.next = new Aci(nextAci.aciOctetString);
                } catch (AciSyntaxErrorException e) {
                    ;
                }

                if (lastClonedAci.next != null) {
                    lastClonedAci = lastClonedAci.next;
                }

                nextAci = nextAci.next;
            }
        }

        return clonedAci;
    }

    /**
     * Return true if the specified EnumAccessType is the access type of the
     * action of the current Aci.
     * 
     * @param accessType
     *            is a EnumAccessType object.
     * 
     */
    public boolean hasAccessType(EnumAccessType accessType) {

        // For enum constants, compareTo returning zero means the permission's access type is the
        // same constant as the one given.
        if (this.getAction().getPermission().getAccessType()
                .compareTo(accessType) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Return true if the specified EnumRight is one of the rights of the
     * current Aci.
     * 
     * @param input
     *            EnumRight object containing Right associated with the Aci.
     * 
     */
    public boolean hasRight(EnumRight input) {

        // Linear scan of the permission's rights that stops at the first equal constant; an empty
        // rights array gives false.
        EnumRight rights[] = this.getAction().getPermission().getRights();

        boolean match = false;
        for (int i = 0; i < rights.length; i++) {
            if (input.compareTo(rights[i]) == 0) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * Decides whether the bind rule admits the client of clientOperation. The chosen identity, the
     * connection data and the current time go into attributes of an entry with an empty DN, which
     * the bind rule then evaluates. Some keywords reject the statement outright partway through
     * the loop.
     */
    public boolean isApplicable(ClientOperation clientOperation,
            String normalizedTargetedEntryDN,
            EnumIdentityType identityType) {
        ClientConnection clientConnection = null;

        // Without an operation or a client connection, no client data can be gathered, and the
        // result is false.
        if ((clientOperation != null && ((clientConnection = clientOperation
                .getClientConnection()) != null))) {

            String normalizedUserDN = null;
            // Picks the DN used for userdn and groupdn checks. A proxied identity uses the proxy
            // target DN and falls back to the bind DN when none is set. An anonymous identity uses
            // the empty string, which later grants only the "anyone" identity.
            switch (identityType) {
                case PROXIED_IDENTITY:
                    if ((normalizedUserDN = clientOperation
                            .getProxyTargetDN()) == null) {
                        normalizedUserDN = clientConnection
                                .getNormalizedViewBindDN();
                    }
                    break;
                case BINDDN_IDENTITY:
                    normalizedUserDN = clientConnection.getNormalizedViewBindDN();
                    break;
                case ANONYMOUS_IDENTITY:
                    normalizedUserDN = "";
                    break;
                default:
                    break;
            }

            InetAddress inetAddr = clientConnection.getConnectFromIPAddr();

            Bindrule bindrule = this.getAction().getBindrule();
            Vector<EnumBindruleKeyword> keywords = bindrule
                    .getBindrule_keywords();

            // A bind rule that names no keywords never applies.
            if ((keywords == null) || (keywords.size() == 0)) {
                return false;
            }
            AttributeList attributeList = new AttributeList();

            GregorianCalendar calendar = null;
            // One attribute is added per keyword the bind rule uses; a case that leaves newAttr
            // null adds nothing for that keyword.
            for (EnumBindruleKeyword keyword : keywords) {
                Attribute newAttr = null;
                switch (keyword) {
                    case AUTHMETHOD: {
                        String authMethod = clientConnection.getAuthMethod();
                        String authMethodValue = null;

                        // Only simple, SASL/EXTERNAL and NONE map to bind-rule values; any other
                        // method returns false at once, so the whole statement is not applicable.
                        if (authMethod.equalsIgnoreCase("SIMPLE")) {
                            authMethodValue = EnumAuthmethod.AUTHMETHOD_SIMPLE.authmethod;
                        } else if (authMethod.equalsIgnoreCase("SASL/EXTERNAL")) {
                            authMethodValue = EnumAuthmethod.AUTHMETHOD_SSL.authmethod;
                        } else if (authMethod.equalsIgnoreCase("NONE")) {
                            authMethodValue = EnumAuthmethod.AUTHMETHOD_NONE.authmethod;
                        } else {
                            // remaining authMethod (Kerberos, Digest)
                            // should not be supported.
                            return false;
                        }

                        String attrname = EnumBindruleKeyword.AUTHMETHOD.keyword;
                        if (authMethodValue != null) {
                            newAttr = new Attribute(attrname, authMethodValue);
                        }

                    }
                        break;
                    case DNS: {

                        if (inetAddr == null) {
                            return false;
                        }

                        // getCanonicalHostName does a reverse lookup and, per InetAddress, falls
                        // back to the textual address when the lookup fails.
                        String hostname = inetAddr.getCanonicalHostName();
                        if (hostname != null) {
                            newAttr = new Attribute(EnumBindruleKeyword.DNS.keyword,
                                                    hostname);
                        }
                    }
                        break;
                    case IP: {

                        // IP adds no attribute here; the statement is rejected at once when the
                        // client address is missing or is neither IPv4 nor IPv6.
                        if ((inetAddr != null)
                                && ((inetAddr instanceof Inet4Address) || (inetAddr instanceof Inet6Address))) {
                            // valid
                            break;
                        }

                        return false;
                    }
                    case TIMEOFDAY: {

                        // The calendar is created once per call, so timeofday and dayofweek both
                        // read the same instant when both are used.
                        if (calendar == null) {
                            calendar = new GregorianCalendar();
                        }
                        // get HH:MM
                        int hourofday = calendar.get(GregorianCalendar.HOUR_OF_DAY);
                        int minutes = calendar.get(GregorianCalendar.MINUTE);

                        // HHMM as a number, e.g. 14:30 gives 1430, and 9:05 gives 905, which
                        // becomes "0905" after leading zeros pad it to four digits.
                        int time = hourofday * 100 + minutes;
                        String timeofday = String.valueOf(time);

                        while (timeofday.length() < 4) {
                            timeofday = "0" + timeofday;
                        }

                        if (timeofday != null) {
                            newAttr = new Attribute(EnumBindruleKeyword.TIMEOFDAY.keyword,
                                                    timeofday);
                        }
                    }
                        break;
                    case DAYOFWEEK: {

                        if (calendar == null) {
                            calendar = new GregorianCalendar();
                        }

                        // getDayofweek turns the calendar's DAY_OF_WEEK number into the bind-rule
                        // text; a null result adds no attribute.
                        String dayofweek = EnumDayofweek.getDayofweek(calendar.get(GregorianCalendar.DAY_OF_WEEK));
                        if (dayofweek != null) {
                            newAttr = new Attribute(EnumBindruleKeyword.DAYOFWEEK.keyword,
                                                    dayofweek);
                        }
                    }
                        break;
                    case USERDN: {

                        Vector<String> identities = new Vector<String>();

                        identities.addElement("ldap:///anyone");

                        if (normalizedUserDN != null
                                && !normalizedUserDN.equals("")) {

                            identities.addElement("ldap:///all");
                            identities.addElement("ldap:///"
                                    + normalizedUserDN);

                            // self and parent cannot both be added: equality with the target is
                            // tested first, then whether the user is the target's parent.
                            if (normalizedUserDN.equals(normalizedTargetedEntryDN)) {
                                identities.addElement("ldap:///self");
                            } else if (normalizedUserDN.equals(DN.getParent(normalizedTargetedEntryDN))) {
                                identities.addElement("ldap:///parent");
                            }
                        }

                        String userdnArray[] = new String[identities.size()];

                        userdnArray = identities.toArray(userdnArray);
                        newAttr = new Attribute(EnumBindruleKeyword.USERDN.keyword,
                                                userdnArray);
                    }
                        break;
                    case GROUPDN: {
                        LinkedList<String> memberOf = new LinkedList<String>();
                        // The membership cache comes from the distribution tree; when it exists
                        // and is enabled, membership is answered from it, and otherwise each group
                        // named in the bind rule is read from the directory.
                        UserAndGroupMembershipCache groupMembershipCache = clientConnection.getDistributionServer().getDistributionTree().getUserAndGroupMembershipCache();

                        if ((groupMembershipCache != null)
                                && groupMembershipCache.cacheEnabled()) {
                            // Only the groups named in the bind rule are tested, and those the
                            // user belongs to are collected in memberOf.
                            UserAndGroupMembership userAndGroupMembership = groupMembershipCache.get(normalizedUserDN);

                            for (String groupdn : bindrule.getAllGroupdnValues()) {
                                if (userAndGroupMembership.isMemberOf(
                                                            clientOperation,
                                                            groupdn)) {
                                    memberOf.add(groupdn);
                                }
                            }
                        } else {
                            // user and group membership cache is not enabled.
                            for (String groupdn : bindrule.getAllGroupdnValues()) {

                                SearchResultEntry groupEntry = null;
                                boolean isMemberOf = false;

                                // isMemberOfAvailable always returns false, so every group that
                                // isGroupStatic reports as static goes through the
                                // member/uniquemember search below.
                                if (UserAndGroupMembership.isGroupStatic(clientOperation, groupdn)
                                        && !isMemberOfAvailable(normalizedUserDN)) {
                                    SearchRequest searchRequest = null;
                                    // Escaping keeps DN characters such as parentheses or
                                    // asterisks from changing the filter's structure: cn=a(b)
                                    // becomes cn=a\28b\29 before it is put into (member=...).
                                    String escapedUserDN = escapeFilterValue(normalizedUserDN);
                                    String memberFilterStr = "(member="
                                            + escapedUserDN + ")";
                                    String uniquememberFilterStr = "(uniquemember="
                                            + escapedUserDN + ")";

                                    String searchFilterStr = "(|" + memberFilterStr + uniquememberFilterStr + ")";
                                    String[] attrToReturns = new String[1];

                                    attrToReturns[0] = "dn";
                                    // base object search on the group entry
                                    searchRequest = new SearchRequest(
                                                                groupdn,
                                                                0,
                                                                SearchFilter.createFilterFromString(searchFilterStr),
                                                                attrToReturns);

                                    // A base-scope search on the group entry with the member
                                    // filter returns the group only if it lists the user as member
                                    // or uniquemember.
                                    groupEntry = InternalProcessing.getEntry(
                                                             clientOperation,
                                                             searchRequest);
                                    if (groupEntry != null) {
                                        memberOf.add(groupdn);

                                        // A static match skips the dynamic-group check for this
                                        // group.
                                        continue;
                                    }
                                }

                                // Tried when the group is not static or the static search found
                                // nothing; a dynamic group defines its members through memberurl
                                // values.
                                groupEntry = UserAndGroupMembership
                                        .getGroupDynamic(clientOperation,
                                                         groupdn);
                                Attribute memberUrlAttr = null;

                                if (groupEntry != null) {
                                    if ((memberUrlAttr = groupEntry
                                        .getAttribute("memberurl")) != null) {
                                        for (String memberUrlStr : memberUrlAttr
                                                .getStringValues()) {
                                            LDAPURL memberUrl = null;

                                            try {
                                                // A memberurl value that is not a valid LDAP URL is
                                                // skipped, and the next value is tried.
                                                memberUrl = new LDAPURL(
                                                                        memberUrlStr);
                                            } catch (MalformedURLException e) {
                                                continue;
                                            }

                                            if (memberUrl != null) {

                                                // 0: base object, 1: single level, 2: whole subtree
                                                switch (memberUrl.getScope()) {
                                                    case SearchRequest.SCOPE_BASE:
                                                        if (normalizedUserDN
                                                                .equals(memberUrl.getNormalizedDN()) == false) {
                                                            // These continue statements move to the next
                                                            // memberurl value, because the user DN falls outside
                                                            // the URL's base and scope.
                                                            continue;
                                                        }
                                                        break;
                                                    case SearchRequest.SCOPE_ONELEVEL:
                                                        String parentOfuserdn = DN.getParent(normalizedUserDN);
                                                        if (parentOfuserdn.equals(memberUrl.getNormalizedDN()) == false) {
                                                            continue;
                                                        }
                                                        break;
                                                    // A plain string suffix test: uid=a,ou=people,o=x
                                                    // ends with ou=people,o=x, so the user falls within
                                                    // that subtree URL.
                                                    case SearchRequest.SCOPE_SUBTREE:
                                                        if (normalizedUserDN
                                                                .endsWith(memberUrl.getNormalizedDN()) == false) {
                                                            continue;
                                                        }
                                                        break;
                                                }

                                                SearchRequest searchRequest = null;
                                                SearchResultEntry userEntry = null;
                                                com.sun.directory.proxy.config.ConfigEntry clientUserEntry = clientConnection
                                                        .getUserEntry();

                                                LinkedList<String> memberUrlAttributes = null;

                                                // Only the attributes that the URL's filter names
                                                // are read from the user's own entry, with a base
                                                // search whose filter matches any entry, including
                                                // ldapsubentry ones.
                                                SearchFilter memberUrlSearchFilter = SearchFilter.createFilterFromString(memberUrl.getFilterString());
                                                memberUrlAttributes = SearchFilter.getAttributes(memberUrlSearchFilter);

                                                if ((memberUrlAttributes != null)
                                                        && (memberUrlAttributes
                                                                .size() > 0)) {
                                                    String[] attrToReturns = new String[memberUrlAttributes
                                                            .size()];
                                                    attrToReturns = memberUrlAttributes
                                                            .toArray(attrToReturns);

                                                    searchRequest = new SearchRequest(
                                                                                normalizedUserDN,
                                                                                0,
                                                                                SearchFilter.createFilterFromString("(|(objectclass=ldapsubentry)(objectclass=*))"),
                                                                                attrToReturns);

                                                    userEntry = InternalProcessing.getEntry(
                                                                    clientOperation,
                                                                    searchRequest);
                                                } else {
                                                    // A filter that names no attributes leads to no
                                                    // read, so the user cannot match through that URL.
                                                    userEntry = null;
                                                }

                                                // The URL filter is evaluated locally against the
                                                // fetched user entry; the break ends the memberurl
                                                // loop for this group at the first URL that matches.
                                                if (userEntry != null
                                                        && userEntry.matchesFilter(memberUrlSearchFilter, null)) {

                                                    memberOf.add(groupdn);
                                                    isMemberOf = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The groupdn attribute lists only the groups matched; when none match, no
                        // attribute is added.
                        if (memberOf.size() > 0) {
                            String groupdnArray[] = new String[memberOf.size()];

                            groupdnArray = memberOf.toArray(groupdnArray);
                            newAttr = new Attribute(EnumBindruleKeyword.GROUPDN.keyword,
                                                    groupdnArray);
                        }
                    }
                        break;
                }
                if (newAttr != null) {

                    attributeList.addAttribute(newAttr);
                }
            }

            if (attributeList != null) {

                // constrcut SearchResultEntry with it.
                SearchResultEntry entry = new SearchResultEntry("",
                                                        attributeList);
                // The bind rule evaluates its keywords against this empty-DN entry, and also
                // receives the connection.
                return bindrule.isApplicable(entry, clientConnection);
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search
     * filter assertion value.
     */
    static String escapeFilterValue(String value) {
        // Null in, null out. Backslash, asterisk, parentheses and NUL become backslash plus two
        // hex digits: a*b becomes a\2ab.
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
                    break;
            }
        }
        return escaped.toString();
    }

    // membership lookup through a memberOf attribute is not available
    private boolean isMemberOfAvailable(String userdn) {
        // Always false, so membership is never read from a memberOf attribute.
        return false;
    }

    /**
     * Construct an ACI object from the specified aci-syntax attribute
     */
    public static boolean isValid(Attribute dpsaci) {

        // An absent attribute counts as valid; each value is then parsed in turn, and the first
        // one that fails is logged and makes the result false.
        if (dpsaci == null) {
            return true;
        }

        /* check each Aci statement specified. */
        ASN1OctetString[] attrValues = dpsaci.getValues();

        if (attrValues != null) {
            for (ASN1OctetString attrValue : attrValues) {
                Aci aciObj = null;

                try {
                    aciObj = new Aci(attrValue);
                } catch (AciSyntaxErrorException e) {
                    Log.error(Category.ACCESS_CONTROL,
                              ErrorId.UNDEFINED,
                              e.toString());
                    return false;
                }
            }
        }

        return true;
    }

    /*
     * Construct all the Aci objects from the specified aci-syntax attribute
     */
    public static boolean isValid(Attribute dpsaci, StringBuffer syntaxError) {

        // Same check as the one-argument isValid, except that the first error's text is appended
        // to syntaxError when it is not null, instead of being logged.
        if (dpsaci == null) {
            return true;
        }

        /* check each Aci statement specified. */
        ASN1OctetString[] attrValues = dpsaci.getValues();

        if (attrValues != null) {
            for (ASN1OctetString attrValue : attrValues) {
                Aci aciObj = null;

                try {
                    aciObj = new Aci(attrValue);
                } catch (AciSyntaxErrorException e) {
                    if (syntaxError != null) {
                        syntaxError.append(e.toString());
                    }

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Evaluates whether or not the specified ACI statement targets the entry
     * specified by the received DN.
     * 
     * @param normalizedAciEntryDN
     *            is the normalized DN of the Aci entry.
     * @param normalizedTargetEntryDN
     *            is the DN of the targeted resource (entry).
     * @param aciEntryIsParent
     *            must be set to 'true' if aciEntry is the parent of
     *            targetEntryDN.
     */
    public boolean targets(String normalizedAciEntryDN,
            String normalizedTargetEntryDN, boolean aciEntryIsParent) {

        boolean targets = false;
        
        // Either DN being null makes the result false, whatever the scope.
        if (normalizedAciEntryDN == null || normalizedTargetEntryDN == null) {
            return false;
        }
        
        /* target assumed to be self if no target-entry is defined in the ACI. */
        if (targetentry == null) {
            // Without a target clause, the scope is measured from the ACI entry itself: BASE never
            // matches here, ONELEVEL matches only when the caller reports that the ACI entry is
            // the target's parent, and SUBTREE always matches.
            switch (targetscope) {
                case BASE:
                    targets = false;
                    break;
                case ONELEVEL:
                    targets = aciEntryIsParent;
                    break;
                case SUBTREE:
                    targets = true;
                    break;
            }
        } else {
            
            /* optimize processing for targetEntry = targetEntryDN (equality filter) */
            if (targetentry.getTargetFilter().getTypeWithoutFlags() == 3) {

                /* get the targeted resource. */
                String targetResource = targetentry.getTargetFilter().getAssertionValue();
                
                // This branch takes the target filter's assertion value as the targeted DN. For
                // ou=people,o=x, BASE matches only that DN; ONELEVEL also matches
                // uid=a,ou=people,o=x; SUBTREE matches whatever DN.isAncestor accepts under it.
                switch (targetscope) {
                    case BASE:
                        targets = targetResource.equals(normalizedTargetEntryDN);
                        break;
                    case ONELEVEL:

                        if (targetResource.equals(normalizedTargetEntryDN) ||
                                DN.getParent(normalizedTargetEntryDN).equals(targetResource)) {
                            targets = true;
                        } else {
                            targets = false;
                        }
                        
                        break;
                    case SUBTREE:
                        targets = DN.isAncestor(targetResource, normalizedTargetEntryDN);
                        break;
                }
            } else {
 
                // For other target filters, the entry must first satisfy the filter; the scope is
                // then measured from the ACI entry's DN, not from the filter.
                if (targetentry.targets(normalizedTargetEntryDN)) {
                    String targetResource = normalizedAciEntryDN;
                    
                    switch (targetscope) {
                        case BASE:
                            targets = false;
                            break;
                        case ONELEVEL:
                            targets = aciEntryIsParent;
                            break;
                        case SUBTREE:
                            targets = DN.isAncestor(targetResource, normalizedTargetEntryDN);
                            break;
                    }
                }
            }
        }
        
        return targets;
    }

    /**
     * Evaluates whether or not the specified ACI statement targets the entry
     * specified by the received DN.
     * 
     * @param normalizedEntryDN
     *            is the normalized DN of the targeted entry.
     */
    public boolean targets(String normalizedEntryDN) {

        // A null DN never matches.
        if (normalizedEntryDN == null) {
            return false;
        }

        /* target assumed to be self if no target-entry is defined in the ACI. */
        if (targetentry == null) {
            // Without a target clause, every non-null DN is covered, because scope is not
            // considered in this overload.
            return true;
        }
        
        // Only the target clause is applied here; targetscope is ignored, unlike in the
        // three-argument targets.
        return targetentry.targets(normalizedEntryDN);
    }

    public ASN1OctetString getAciOctetString() {
        return aciOctetString;
    }

    public String getAciString() {
        return aciString;
    }
} // **End Aci class
