package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.util.DN;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides classes and methods related to the processing
 * of bindrules taken from ACIs
 */
public class Bindrule {

	/* Simple bindrule */
	private SearchFilter bindrule =null;
	
	/* Complex bindrule */
	private Bindrule bindrule_left=null;
	private Bindrule bindrule_right=null;
	private EnumBindruleType type=null;
	
	/* Bindrule attributes*/
	private EnumBindruleKeyword keyword=null;
	private String value=null;
	private String[] groupdnValues=null;
	private LinkedList<String> allGroupdnValues=null;
	private SearchFilter bindruleToFilter=null;
	
	IpCriteria ipCriteria=null;

	/* LDAP schema reference */
	private static LDAPSchema ldapSchema=null;

	/* List of bind rule keywords */
	private Vector<EnumBindruleKeyword> bindrule_keywords=null;

	/* Variables for pattern matching of bindrule operands */
	private static final int remainingOperandPos=1;

	/* Variables for pattern matching of remaining bindrule */
	private static final int remainingBindrulePos=2;
	/**
	 * Group 1 is the first word after a parsed rule, which must be `and` or `or`. Group 2 is
	 * everything after it, parsed as the right-hand rule. Because the right side takes the whole
	 * rest, `a and b or c` groups as `a and (b or c)`.
	 */
	private static final String remainingBindruleRegex="^\\s*(\\w+)\\s*(.*)$";

	/* Variables for pattern matching of bindrule keywords */
	@SuppressWarnings("unused")
	private static final int keywordPos=1; // Group 1 is keyword

	@SuppressWarnings("unused")
	private static final int opPos=2; // Group 2 is operator

	@SuppressWarnings("unused")
	private static final int expressionPos=3; // Group 3 is expression

	@SuppressWarnings("unused")
	private static final String keywordRegex="^(\\w+)";

	@SuppressWarnings("unused")
	private static final String opRegex="([!=<>]+)";

	@SuppressWarnings("unused")
	private static final String expressionRegex="\"([^\"]+)\"\\s*";

	private static final String bindruleRegex=keywordRegex+"\\s*"+opRegex+"\\s*"+"\""+"([^\"]+)\""+"\\s*";
	private static final String timeofdayRegex="[0-2]\\d[0-5]\\d";

	/**
	 * This is a constructor for a bean of type complex bindrule
	 *
	 * @param left a Bindrule bean to be used as the
	 * left bindrule in the tree, as a child bindrule for the 
	 * complex bindrule being created
	 *
	 * @param right a Bindrule bean to be used as the
	 * right bindrule in the tree, as a child bindrule for the
	 * complext bindrule being created
	 *
	 * @param ruleType the operand associated with the bindrule
	 */
	public Bindrule(Bindrule left, Bindrule right, EnumBindruleType ruleType) {
		// For a complex rule, the keyword and groupdn summaries are computed eagerly from both
		// children, so the children must already be fully built. Simple rules compute theirs
		// lazily on first request.
		type=ruleType;
		bindrule_left=left;
		bindrule_right=right;

		getBindrule_keywords();	
		getAllGroupdnValues();
	}


	/**
	 * This is a constructor for a bean of type simple bindrule
	 *
	 * @param ruleKeyword the related bindrule keyword
	 *
	 * @param operator the operator associated with the bindrule
	 *
	 * @param ruleValue the value associated with the bind rule keyword
	 */
	public Bindrule(
			EnumBindruleKeyword ruleKeyword,
			EnumBindruleType operator,
			String ruleValue) {

		type=operator;
		keyword=ruleKeyword;
		value=ruleValue;
	}
	
	/**
	 * Simple rule evaluated through a precomputed search filter (userdn, dns, authmethod,
	 * dayofweek). The filter already includes any negation.
	 */
	public Bindrule(
			EnumBindruleKeyword ruleKeyword,
			EnumBindruleType operator,
			SearchFilter filter){
		type=operator;
		keyword=ruleKeyword;
		bindruleToFilter=filter;
	}
	
	/**
	 * Groupdn rule: the filter plus the normalized group DNs used for matching. The array may be
	 * null.
	 */
	public Bindrule(
			EnumBindruleKeyword ruleKeyword,
			EnumBindruleType operator,
			SearchFilter filter,
			String[] groups){
		type=operator;
		keyword=ruleKeyword;
		bindruleToFilter=filter;
		groupdnValues=groups;
	}
	
	/**
	 * IP rule: matching is done against the client connection address rather than against the
	 * entry.
	 */
	public Bindrule(
			EnumBindruleKeyword ruleKeyword,
			EnumBindruleType operator,
			IpCriteria criteria){
		type=operator;
		keyword=ruleKeyword;
		ipCriteria=criteria;
	}

	/**
	 * This method creates a bindrule on parsing the input string
	 * with the help of a regular exppression
	 *
	 * @param input the string to be parsed in the form of an
	 * ACI instruction for the bindrule
	 *
	 * @return Bindrule an Bindrule bean representing
	 * a bind rule obtained by parsing the ACI represented by the input 
	 * string
	 */
	public static Bindrule createBindruleFromString(String input)
	throws AciSyntaxErrorException {

		String bindruleStr;

		/* Check for empty input string */
		if(input==null || input.length()==0)
			return null;

		/* Remove whitespaces at the beginning and end */
		bindruleStr=input.trim();

		/* Control variables for parsing with a regular expression */
		int bindruleEndIndex=0;
		char firstChar=bindruleStr.charAt(0);
		Bindrule leftRule=null;
		char[] bindruleArray=bindruleStr.toCharArray();

		/* If the bindrule, or part of it, is a complex bindrule */
		if(firstChar=='(') {

			/* Given complex bindrule parse to validate well-balanced parentheses */
			int currentPos=0;
			int numOpen=0;
			int numClose=0;
			currentPos=0;

			/* Loop to parse bindrule string char by char to detect a child bind rule nested between () */
			while(currentPos<bindruleArray.length) {

				if(bindruleArray[currentPos]=='(')
					numOpen++;
				else if(bindruleArray[currentPos]==')')
					numClose++;

				/* Keep scanning until the leading '(' is balanced */
				if((numClose!=(numOpen))) {
					currentPos++;
					continue;
				}

				else {
					/* String to be recursively parsed as a bind rule */
					String bindruleStr1=bindruleStr.substring(1,currentPos);
					// An empty pair `()` gives an empty substring, which makes the recursive call
					// return null and is rejected just below.
					leftRule=createBindruleFromString(bindruleStr1);
					if(leftRule==null)
						throw new AciSyntaxErrorException("Invalid bind rule.");
					break;
				}		
			}

			// The loop only ends with more opens than closes when no ')' closes the leading '('
			// before the end of the string.
			if(numOpen>numClose) 
				throw new AciSyntaxErrorException("Invalid bind rule. " + "Closed parenthesis are missing.");
			
			/* Check for remaining bindrule */
			if(currentPos<bindruleArray.length-1) {
				String remainingBindruleStr=bindruleStr.substring(currentPos+1);
				return createBindrule(leftRule,remainingBindruleStr);
			}
			else
				return leftRule;
		}

		else {

			/* The given bind rule is a simple bindrule. The input bind rule string
			 * is completely parsed and segmented into different bindrule elements
			 * like keyword, operator and expression, with the help of Reg Exp.
			 * The parsed bind rule, if valid is used to instantiate a bean of type Bindrule */

			Pattern bindrulePattern=Pattern.compile(bindruleRegex);
			Matcher bindruleMatcher=bindrulePattern.matcher(bindruleStr);
			if(bindruleMatcher.find()) {

				/* To cut processed left bindrule from bind rule string */
				bindruleEndIndex=bindruleMatcher.end();

				/* Create bean corresponding to parsed left bindrule */
				leftRule=parseAndCreateBindrule(bindruleMatcher);
				if(leftRule==null)
					throw new AciSyntaxErrorException("Invalid bind rule.");

				/* Check for remaining bind rule */
				if(bindruleEndIndex<bindruleStr.length()) {
					String remainingBindruleStr=bindruleStr.substring(bindruleEndIndex);

					/* Create the complex bind rule structure */
					return createBindrule(leftRule,remainingBindruleStr);

				}
				else 
					return leftRule;
			}
			else {
				throw new AciSyntaxErrorException(
						"The value \"" + bindruleStr
						+ "\" is an invalid bind rule.");
			}
		}
	}

	/**
	 * Builds an `and`/`or` node from an already parsed left rule and the text that follows it. Any
	 * other leading word is a syntax error.
	 */
	private static Bindrule createBindrule(
			Bindrule leftRule, String remainingBindruleStr)
	throws AciSyntaxErrorException {

		String remainingBindrule;
		EnumBindruleType operand;
		Bindrule rightRule;
		Pattern remainingBindrulePattern=Pattern.compile(remainingBindruleRegex);
		Matcher remainingBindruleMatcher=remainingBindrulePattern.matcher(remainingBindruleStr);

		/* If remaining bindrule exists and parses properly */
		if(remainingBindruleMatcher.find()) {

			/* Use temporary variables to extract the relevant
			 * matched regex components corresponding to the 
			 * operand and the remaining bindrule structure*/
			String remainingOperand=remainingBindruleMatcher.group(remainingOperandPos);
			remainingBindrule=remainingBindruleMatcher.group(remainingBindrulePos);

			/* Match with pattern corresponding to "or or "and" */
			operand=EnumBindruleType.createBindruleOperand(remainingOperand);

			if((operand!=null) &&
					((operand==EnumBindruleType.AND_BINDRULE_TYPE) ||
					 (operand==EnumBindruleType.OR_BINDRULE_TYPE)))
			{

				/* Recursively call the function to create a bindrule 
				 * with the right bindrule */
				rightRule=createBindruleFromString(remainingBindrule);
				
				if(rightRule==null)
					throw new AciSyntaxErrorException("Invalid bind rule.");
				
				// The tree grows to the right: each `and`/`or` node holds one left rule and the
				// rest of the chain as its right rule.
				return new Bindrule(leftRule,rightRule,operand);
				
			} else
				throw new AciSyntaxErrorException(
						"Invalid bind rule.");
			
		} else
			throw new AciSyntaxErrorException(
					"Invalid bind rule.");
	}
	
	/**
	 * Turns one `keyword op "value"` match into a simple rule. The keyword, operator and value are
	 * validated per keyword, and the value is converted into a filter, IP criteria or a time
	 * string.
	 */
	private static Bindrule parseAndCreateBindrule(Matcher bindruleMatcher) 
		throws AciSyntaxErrorException
	{
		String keywordStr=bindruleMatcher.group(keywordPos);
		String operatorStr=bindruleMatcher.group(opPos);
		String expression=bindruleMatcher.group(expressionPos);
		EnumBindruleKeyword keyword;
		EnumBindruleType operator;

		/* Detect keyword and value associated with parsed bind rule 
		 * If keyword is not recognized, bindrule is rejected */
		keyword=EnumBindruleKeyword.createBindruleKeyword(keywordStr);
		if(keyword==null)
			throw new AciSyntaxErrorException(
						"The keyword \"" + keywordStr
						+ "\" referenced in the bindrule is not supported.");

		/* Check if a valid operator is associated with the keyword 
		 * Bindrule is rejected if this is not case */
		operator = EnumBindruleType.createBindruleOperand(operatorStr);
		// `and`/`or` map to operand types too, but they join rules and are not accepted as a
		// comparison operator.
		if (operator==null ||
			 operator==EnumBindruleType.AND_BINDRULE_TYPE ||
			 operator==EnumBindruleType.OR_BINDRULE_TYPE) 
		{
			throw new AciSyntaxErrorException(
						"Invalid bind rule. "
						+ "\""+operatorStr+"\" is not a valid operator.");
		}
		
			
		/* If keyword doesn't have a value. Bind rule is rejected */
		if(expression==null) {
			throw new AciSyntaxErrorException(
					"Invalid bind rule. " + "The value associated to " +
					"the keyword \"" + keywordStr + "\" is missing.");
		} else {

			/* If the verb used in the bind rule is invalid,
			 * the ACI will be rejected. */

			/* Check validty of operator. Some operators are not valid for some keywords */
			switch(keyword) {

				case USERDN:
				case GROUPDN:
				case IP:
				case DNS:
				case AUTHMETHOD:
				case DAYOFWEEK:
	
					// These keywords support only equality and inequality. TIMEOFDAY falls through
					// here, so it also accepts the ordering operators used in isApplicable.
					if(operator!=EnumBindruleType.EQUAL_BINDRULE_TYPE &&
						operator!=EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE) 
					{
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " +
								"The operator \"" + operatorStr + "\" is invalid " +
								"for the keyword \"" + keywordStr + "\"");
					}
					break;
				default:
					break;
	
			}   
	
			/* Bindrule related values are validated here,
			 * if necessary, since the associated attribute,
			 * which affects validation could be contained
			 * in the value corresponding to the keyword 
			 * For example, keyword corresponding to ldapurl 
			 * contains the attribute */
	
			switch(keyword) {
	
				/* Check validity of userdn bind rule values */
				case USERDN:
	
					/* Validate string corresponding to ldapurl's */
	
					String ldapURLRegex=
						"\\s*" + "(ldap:///" + "[^\\|]+" + ")";
					String ldapURLSRegex=
						ldapURLRegex +
						"\\s*" + "(\\|\\|"
						+"\\s*" + ldapURLRegex + ")*"; 
	
					if(!Pattern.matches(ldapURLSRegex,expression))
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " + "The value \"" + expression
								+ "\" is incorrect for the keyword \"" + keywordStr + "\".");
	
					int ldapURLPos=1;
	
					/* Collect LDAPURL's from bind rule value */
					Pattern ldapURLPattern=Pattern.compile(ldapURLRegex);
					Matcher ldapURLMatcher=ldapURLPattern.matcher(expression);
	
					Vector<SearchFilter> filters = new Vector<SearchFilter>();
					SearchFilter bindruleToFilter=null;
	
					/* Iterations for each extracted LDAPURL */
					while(ldapURLMatcher.find()) {
	
						String recomputedExpression;
						String value = ldapURLMatcher.group(ldapURLPos);
						value=value.trim();
						
						try
						{
							/* Validates the LDAP URL syntax */
							new LDAPURL(value);
							// A non-empty normalized form replaces the raw URL text in the filter,
							// so equivalent spellings compare the same. An empty or null
							// normalization leaves the original text in place.
							String ndn = DN.normalize(value);
							if (ndn != null && ndn.length() != 0)
								value = ndn;
						} catch (java.net.MalformedURLException e) {
							throw new AciSyntaxErrorException(
									"Invalid LDAP Url: " + "\"" + value + "\"");
						}
						
						recomputedExpression = "(" + keywordStr + "=" + value + ")";

						/* Create search filter for test for a match */
						bindruleToFilter=(SearchFilter.createFilterFromString(
								recomputedExpression));
						if(bindruleToFilter==null)
							throw new AciSyntaxErrorException();

						/* Add filter to list of filters */
						filters.addElement(bindruleToFilter);
					}

					/* If no ldapurl was found in value */
					if(filters.size()==0)
						throw new AciSyntaxErrorException(
								"The value \"" + expression + "\""
								+ " is an invalid LDAPURL.");

					// A single URL keeps its own filter. Only two or more are wrapped in an OR
					// filter.
					if(filters.size()>1) 
						bindruleToFilter=SearchFilter.createOrFilter(
								filters.toArray(new SearchFilter[filters.size()]));

					/* Take complement of filter for negative verbs */
					if(operator==EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE)
						bindruleToFilter=SearchFilter.createNotFilter(bindruleToFilter);

					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							bindruleToFilter);

				/* Check validity of groupdn bind rule values */
				case GROUPDN:

					/* Validate string corresponding to ldapurl's */
	
					ldapURLRegex=
						"\\s*" + "(ldap:///" + "[^\\|]+" + ")";
					ldapURLSRegex=
						ldapURLRegex +
						"\\s*" + "(\\|\\|"
						+"\\s*" + ldapURLRegex + ")*"; 
	
					if(!Pattern.matches(ldapURLSRegex,expression))
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " + "The value \"" + expression
								+ "\" is incorrect for the keyword \"" + keywordStr + "\".");
	
					ldapURLPos=1;
	
					/* Collect LDAPURL's from bind rule value */
					ldapURLPattern=Pattern.compile(ldapURLRegex);
					ldapURLMatcher=ldapURLPattern.matcher(expression);
	
					filters = new Vector<SearchFilter>();
					bindruleToFilter=null;
					
					LinkedList<String> groupdnList=new LinkedList<String>();
					String[] groupdnArray=null;
	
					/* Iterations for each extracted LDAPURL */
					while(ldapURLMatcher.find()) {
	
						String recomputedExpression;
						LDAPURL ldapurl;
						String value = ldapURLMatcher.group(ldapURLPos);
						value=value.trim();
						
						try {
							 ldapurl = new LDAPURL(value);
						} catch (java.net.MalformedURLException e) {
							throw new AciSyntaxErrorException(
									"Invalid LDAP Url: " + "\"" + value + "\"");
						}
						
						// Unlike userdn, the filter text here uses the URL as written, without
						// normalizing it.
						recomputedExpression = "(" + keywordStr + "=" + value + ")";
							
						// The normalized DNs are kept once each, in first-seen order. isApplicable
						// compares these against the entry's `groupdn` values.
						if(!groupdnList.contains(ldapurl.getNormalizedDN()))
							groupdnList.add(ldapurl.getNormalizedDN());

						/* Create search filter for test for a match */
						bindruleToFilter=(SearchFilter.createFilterFromString(
								recomputedExpression));
						
						if(bindruleToFilter==null)
							throw new AciSyntaxErrorException();
	
						/* Add filter to list of filters */
						filters.addElement(bindruleToFilter);
					}

					/* If no ldapurl was found in value */
					if(filters.size()==0)
						throw new AciSyntaxErrorException(
								"The value \"" + expression + "\""
								+ " is an invalid LDAPURL.");

					if(filters.size()>1) 
						bindruleToFilter=SearchFilter.createOrFilter(
								filters.toArray(new SearchFilter[filters.size()]));

					/* Take complement of filter for negative verbs */
					if(operator==EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE)
						bindruleToFilter=SearchFilter.createNotFilter(bindruleToFilter);

					/* List of groupdn values associated to the bindrule */
					if(!groupdnList.isEmpty())
						groupdnArray=groupdnList.toArray(new String[groupdnList.size()]);

					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							bindruleToFilter,
							groupdnArray);

				/* Check validity of ip bind rule values */
				case IP:
	
					/* Validate string corresponding to IP's */
					String valueRegex="([^,\\s]+)";
					String valuesRegex=
						valueRegex +
						"\\s*" + "(,"
						+"\\s*" + valueRegex + ")*"; 
	
					// Values are comma-separated tokens with no whitespace or commas inside. Their
					// format is checked only by IpCriteria.
					if(!Pattern.matches(valuesRegex,expression))
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " + "The value \"" + expression
								+ "\" is incorrect for the keyword \"" + keywordStr + "\".");
	
					int valuePos=1;
	
					/* Collect IP values from bind rule value */
					Pattern valuePattern=Pattern.compile(valueRegex);
					Matcher valueMatcher=valuePattern.matcher(expression);
					
					
					/* List of IP values associated to the bindrule */
					HashSet<String> values = new HashSet<String>();
	
					/* Iterations for each extracted ip value */
					while(valueMatcher.find()) {
						String value = valueMatcher.group(valuePos);
						values.add(value);
					}
					
					String[] strValues=null;
					
					if(values!=null && !values.isEmpty())
						strValues=values.toArray(new String[values.size()]);
					
						try{
							IpCriteria ipCriteria=new IpCriteria(strValues);
	
							/* Create a new instance of the bind rule */
							return new Bindrule(
									keyword,
									operator,
									ipCriteria);
						}catch(Exception e){
							// Any failure while building IpCriteria is reported as an invalid
							// value for the whole expression.
							throw new AciSyntaxErrorException(
									"The value \"" + expression
									+ "\" is invalid.");
	
						}
	
					
				/* Check validity of dns bind rule values */
				case DNS:
					/* Validate string corresponding to DNS's */
					valueRegex="([a-zA-Z0-9\\.\\-\\*]+)";
					valuesRegex=
						valueRegex +
						"\\s*" + "(,"
						+"\\s*" + valueRegex + ")*"; 
	
					// DNS values are limited to letters, digits, '.', '-' and '*', separated by
					// commas.
					if(!Pattern.matches(valuesRegex,expression))
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " + "The value \"" + expression
								+ "\" is incorrect for the keyword \"" + keywordStr + "\".");
	
					valuePos=1;
	
					/* Collect DNS's from bind rule value */
					valuePattern=Pattern.compile(valueRegex);
					valueMatcher=valuePattern.matcher(expression);
	
					filters = new Vector<SearchFilter>();
					bindruleToFilter=null;
	
					/* Iterations for each extracted DNS */
					while(valueMatcher.find()) {
						String recomputedExpression;
						String value = valueMatcher.group(valuePos);
						recomputedExpression = "(" + keywordStr + "=" + value + ")";
						
						/* Create search filter for test for a match */
						bindruleToFilter=(SearchFilter.createFilterFromString(
								recomputedExpression));
						
						if(bindruleToFilter==null)
							throw new AciSyntaxErrorException();
	
						/* Add filter to list of filters */
						filters.addElement(bindruleToFilter);
					}
	
					/* If no dns was found in value */
					if(filters.size()==0)
						throw new AciSyntaxErrorException(
								"The value \"" + expression + "\""
								+ " is invalid.");
	
					if(filters.size()>1) 
						bindruleToFilter=SearchFilter.createOrFilter(
								filters.toArray(new SearchFilter[filters.size()]));
	
					/* Take complement of filter for negative verbs */
					if(operator==EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE)
						bindruleToFilter=SearchFilter.createNotFilter(bindruleToFilter);
	
					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							bindruleToFilter);
					
				/* Check validity of authmethod bind rule values */
				case AUTHMETHOD:
	
					/* Get value associated to keyword */
					String value = expression;
					
					if(EnumAuthmethod.createAuthmethod(value)==null)
						throw new AciSyntaxErrorException(
								"The value \"" + value
								+ "\" is an invalid authmethod.");
	
					/* Filter is computed and instantiated for negative search
					 * if the associed verb is a negative one */
					String recomputedExpression;
					// Authmethod negation is written into the filter string, whereas the other
					// keywords use createNotFilter. Either way the stored filter is already
					// negated for `!=`.
					if(operator==EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE)
						recomputedExpression = "(!(" + keywordStr 
							+ "=" + value + "))";
					else
						recomputedExpression = "(" + keywordStr 
							+ "=" + value + ")";
						
					/* Create search filter for test for a match */
					if((bindruleToFilter=(SearchFilter.createFilterFromString(
							recomputedExpression)))==null)
						throw new AciSyntaxErrorException();
	
					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							bindruleToFilter);
				
				/* Check validity of dayofweek bind rule values */
				case DAYOFWEEK:
					/* Validate string corresponding to DAYOFWEEK's */
					valueRegex="(\\w+)";
					// Each day may have surrounding whitespace. `\w+` then extracts the bare
					// names, and each one is checked against the supported days below.
					String valueWithSpaceRegex="\\s*" + valueRegex + "\\s*";
					valuesRegex=
						valueWithSpaceRegex +
						"(," + valueWithSpaceRegex + ")*"; 
	
					if(!Pattern.matches(valuesRegex,expression))
						throw new AciSyntaxErrorException(
								"Invalid bind rule. " + "The value \"" + expression
								+ "\" is incorrect for the keyword \"" + keywordStr + "\".");
	
					valuePos=1;
	
					/* Collect DAYOFWEEK's from bind rule value */
					valuePattern=Pattern.compile(valueRegex);
					valueMatcher=valuePattern.matcher(expression);
	
					filters = new Vector<SearchFilter>();
					bindruleToFilter=null;
	
					/* Iterations for each extracted DAYOFWEEK */
					while(valueMatcher.find()) {
						String recomputedExpression2;
						value = valueMatcher.group(valuePos);
	
						/* Check if value is a supported value */
						if(EnumDayofweek.createDayofweek(value)==null)
							throw new AciSyntaxErrorException(
									"The value \"" + value
									+ "\" is an invalid dayofweek.");
	
						recomputedExpression2 = "(" + keywordStr + "=" + value + ")";
						
						/* Create search filter for test for a match */
						if((bindruleToFilter=(SearchFilter.createFilterFromString(
								recomputedExpression2)))==null)
							throw new AciSyntaxErrorException();
	
						/* Add filter to list of filters */
						filters.addElement(bindruleToFilter);
					}
	
					/* If no dayofweek was found in value */
					if(filters.size()==0)
						throw new AciSyntaxErrorException(
								"The value \"" + expression + "\""
								+ " is invalid.");
	
					if(filters.size()>1) 
						bindruleToFilter=SearchFilter.createOrFilter(
								filters.toArray(new SearchFilter[filters.size()]));
	
					/* Take complement of filter for negative verbs */
					if(operator==EnumBindruleType.NOT_EQUAL_BINDRULE_TYPE)
						bindruleToFilter=SearchFilter.createNotFilter(bindruleToFilter);
	
					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							bindruleToFilter);
	
				/* Check validity of timeofday bind rule values */
				case TIMEOFDAY:
	
					value=expression;
	
					// The pattern requires exactly four digits, an hour whose first digit is 0 to
					// 2, and minutes 00 to 59.
					if(!Pattern.matches(timeofdayRegex,value))
						throw new AciSyntaxErrorException(
								"The value \"" + value
								+ "\" is an invalid timeofday.");
	
					int valueAsInt=Integer.parseInt(value);
					// The numeric check rejects hours 24 to 29, which the pattern lets through.
					// For example, `2400` becomes 2400, which is over 2359 and is refused, while
					// `0930` becomes 930 and is accepted.
					if(valueAsInt<0 || valueAsInt > 2359)
						throw new AciSyntaxErrorException(
								"The value \"" + value
								+ "\" is an invalid timeofday.");
				
					/* Instantiate a bean corresponding to the bind rule */
					return new Bindrule(
							keyword,
							operator,
							value);
				// Keywords not listed above yield null, which the caller reports as an invalid
				// bind rule.
				default:
					return null;
			}
		}
	}
	
	
	/**
	 * This method provides a vector consisting of bindrule 
	 * keywords associated to an intance of a Bindrule bean
	 *
	 * @return Vector&lt;EnumBindruleKeyword&gt; a vector consisting 
	 * of bindrule keywords associated to the intance of Bindrule bean
	 */
	public Vector<EnumBindruleKeyword> getBindrule_keywords() {

		/* Return immediately with already initialized vector */
		if(bindrule_keywords!=null) 
			return bindrule_keywords;

		Vector<EnumBindruleKeyword> keywords= new Vector<EnumBindruleKeyword>();

		/* Fill up vector using simple and non-simple bindrule */
		switch(type) {

			case AND_BINDRULE_TYPE:
			case OR_BINDRULE_TYPE:

				/* Collect keyword for left bindrule */
				keywords.addAll(bindrule_left.getBindrule_keywords());

				/* Collect keywords for right bindrule */
				for (EnumBindruleKeyword thekeyword : bindrule_right.getBindrule_keywords()) {            		
					if (!(keywords.contains(thekeyword))) 
						keywords.addElement(thekeyword);
                }
				break;

			default:
				// A simple rule always contributes exactly one keyword, so the vector is never
				// empty and is cached.
				keywords.addElement(keyword);
				break;
		}

		/* Record vector on first invocation */
		if(!keywords.isEmpty())
			bindrule_keywords=keywords;

		return bindrule_keywords;
	}
	
	/**
	 * Returns the distinct groupdn DNs across the tree, in left-to-right order. The result is
	 * cached on the first call, even when it is empty.
	 */
	public LinkedList<String> getAllGroupdnValues() {
		
		/* Return immediately with already initialized list */
		if(allGroupdnValues!=null) 
			return allGroupdnValues;

		LinkedList<String> groups= new LinkedList<String>();

		/* Fill up list using simple and non-simple bindrule */
		switch(type) {

			case AND_BINDRULE_TYPE:
			case OR_BINDRULE_TYPE:

				/* Collect groupdn values for left bindrule */
				groups.addAll(bindrule_left.getAllGroupdnValues());

				/* Collect groupdn values for right bindrule */
				for (String group : bindrule_right.getAllGroupdnValues()) {            		
					if (!groups.contains(group)) 
						groups.add(group);
                }
				break;

			default:
				
				/* Collect groupdn values */
				if(groupdnValues!=null) {
					for (String group : groupdnValues) {            		
						if (!groups.contains(group)) 
							groups.add(group);
					}
				}
				break;
		}

		/* Record list on first invocation */
		allGroupdnValues=groups;

		return allGroupdnValues;
	}
	
	
	/**
	 * Evaluates the rule tree against the entry describing the bound client and the connection.
	 * `and` stops at the first false child and `or` stops at the first true child.
	 */
	public boolean isApplicable(
			SearchResultEntry entry, 
			ClientConnection clientConnection) {

		boolean matches=false;

		/* Evaluate simple and complex bindrules */
		switch(type) {

			case AND_BINDRULE_TYPE:

				/* If inference using both subexpressions are in the positive */
				if(bindrule_left.isApplicable(entry, clientConnection) &&
					bindrule_right.isApplicable(entry, clientConnection) )
						matches=true;

				break;

			case OR_BINDRULE_TYPE:

				/* If inference using either one of subexpressions is in the positive */
				if(bindrule_left.isApplicable(entry, clientConnection) ||
					bindrule_right.isApplicable(entry, clientConnection) )
						matches=true;
	
				break;

			default:

				/* Check for match against simple bind rule filters */
				switch(keyword) {

					case USERDN:
					case DNS:
					case AUTHMETHOD:
					case DAYOFWEEK:

						/* If entry matches the associated filter */
						if(entry.matchesFilter(bindruleToFilter,null)) {
							matches=true;
						}
						break;
	
					case GROUPDN:
	
						// The branch is chosen by the stored operator, because groupdn matching
						// compares DN lists directly instead of using the filter.
						switch(type) {
	
							case EQUAL_BINDRULE_TYPE:
								/* Check groupdns in group with local criteria */
								
								LinkedList<String> groupdnList=new LinkedList<String>();
	
								/* If entry has groupdns in its linked attribute */
								if(entry.getAttribute("groupdn")!=null) {
	
									/* Collect the multiple groupdn values */
									String[] groupdnValues=entry.getAttribute("groupdn").getStringValues();
										for (String groupdnValue : groupdnValues) 
											groupdnList.add(groupdnValue);
								}
								
								/* Check applicability for each requested groupdn */

								String[] requestedGroupDNs = getGroupdnValues();
								// True as soon as any DN in the rule is among the entry's
								// `groupdn` values. The comparison is an exact string match.
								for (String requestedGroupDN : requestedGroupDNs) {
									if(groupdnList.contains(requestedGroupDN)) {
										matches = true;
										break;
									}
								}
	
							break;
	
							case NOT_EQUAL_BINDRULE_TYPE:
	
								/* Check groupdns in group with local criteria */
								
								groupdnList=new LinkedList<String>();
	
								/* If entry has groupdns in its linked attribute */
								if(entry.getAttribute("groupdn")!=null) {
	
									/* Collect the multiple groupdn values */
									String[] groupdnValues=entry.getAttribute("groupdn").getStringValues();
	
										for (String groupdnValue : groupdnValues) 
											groupdnList.add(groupdnValue);
								}
								
								/* Check non-applicability for each requested groupdn */
								for (String requestedGroupDN : getGroupdnValues()) {
									// For `!=`, a single shared group is enough to make the rule
									// not apply.
									if(groupdnList.contains(requestedGroupDN)) {
										return false;
									}
								}
								matches = true;

							break;
	
							default:
								break;
	
						}
						break;
	
					case IP:
	
						switch(type) {
						
							case EQUAL_BINDRULE_TYPE:
								// IP rules ignore the entry and test only the address the client
								// connected from.
								matches = ipCriteria.match(clientConnection.getConnectFromIPAddr());
								break;
							
							case NOT_EQUAL_BINDRULE_TYPE:
								matches = !ipCriteria.match(clientConnection.getConnectFromIPAddr());
								break;
								
							default:
								break;
						}
	
					break;
	
					case TIMEOFDAY:
	
						// The entry's `timeofday` is read as an HHMM integer and compared
						// numerically with the rule value. For example, 14:05 is 1405, which is
						// greater than 930 (`0930`).
						int timeofday = entry.getAttribute("timeofday").getIntValue(0);
						int timeOfReference = Integer.parseInt(value);
	
						switch(type) {
	
							case EQUAL_BINDRULE_TYPE:
	
								if(timeofday == timeOfReference) 
									matches = true;
								break;
	
							case NOT_EQUAL_BINDRULE_TYPE:
	
								if(timeofday != timeOfReference) 
									matches = true;
	
								break;
							case LESS_OR_EQUAL_BINDRULE_TYPE:
	
								if(timeofday <= timeOfReference) 
									matches = true;
								break;
	
							case LESS_BINDRULE_TYPE:
	
								if(timeofday < timeOfReference) 
									matches = true;
								break;
							case GREATER_OR_EQUAL_BINDRULE_TYPE:
	
								if(timeofday >= timeOfReference) 
									matches = true;
								break;
							case GREATER_BINDRULE_TYPE:
	
								if(timeofday > timeOfReference) 
									matches = true;
								break;
	
							default:
								break;
	
						}
						break;
					default:
						break;
				}
	
				break;
		}

		return matches;
	}
	
	/**
	 * Normalized groupdn DNs for a simple groupdn rule. Null for other rules.
	 */
	public String[] getGroupdnValues(){
		return groupdnValues;
	}
}
