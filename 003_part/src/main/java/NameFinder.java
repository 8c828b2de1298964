/*
 * Handles every GET and POST by turning request parameters into a search title, a view type,
 * output options and a field list, then querying a directory through NameFinderLdap and storing
 * the results as request attributes for a JSP page. A single NameFinderCache is created in init,
 * handed to every parser and to ServletUtils, and released in destroy. processRequest runs in a
 * fixed order: parse the parameters, set the title and parameter-string attributes, fall back to
 * the fields cookie, run the search and the view-specific preparation, choose a JSP, then include
 * or forward to it. The private helpers read the comma-joined options string and check the jsp
 * parameter.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import namefinder.NameFinderCache;
import namefinder.NameFinderLdap;
import namefinder.TeamMember;
import namefinder.TeamViewer;

public class NameFinder extends HttpServlet {

  /**
   * View codes chosen by the view parameter; directoryView stays the default when no recognised
   * view value is given.
   */
  public static final int directoryView = 1;
  public static final int teamView = 2;
  public static final int treeView = 3;

  /**
   * Shared by all requests; it is null until init runs, which is why destroy checks it before
   * releasing it.
   */
  private NameFinderCache cache = null;

  public void init(ServletConfig config)  throws ServletException { 
    super.init(config);

    // Built once per servlet instance, so every request's parsers read and fill the same cache.
    cache = new NameFinderCache(600000, 10000);
  }

  public void destroy() {

    if (cache != null) {
      cache.destroyCache();
    }

  }

  /**
   * Splits the comma-joined options and matches whole tokens, ignoring case, so "xml" matches
   * "XML,nosort" but "depth" does not match "depth=3"; an empty options string yields one empty
   * token, so any non-empty name returns false.
   */
  private boolean isOptionSet(String name, String option) {

    String[] s;
    boolean found = false;

    s = option.split(",");

    for (int j=0; j<s.length; j++) {
      if (name.equalsIgnoreCase(s[j])) {
        found = true;
        break;
      }
    }

    return found;
  }

  /**
   * Accepts a jsp value only if, after dropping any query part and turning backslashes into
   * slashes, it has no '%' or ';', no ".." segment, and its first real segment is not WEB-INF or
   * META-INF in any case; empty and "." segments are skipped, so "/./WEB-INF/x.jsp" is rejected
   * while "/NF/nfReports.jsp" passes.
   */
  private boolean isDispatchablePath(String path) {

    int q = path.indexOf('?');
    String p = (q >= 0 ? path.substring(0, q) : path).replace('\\', '/');

    if (p.indexOf('%') >= 0 || p.indexOf(';') >= 0) {
      return false;
    }

    String first = null;
    String[] parts = p.split("/");
    for (int j=0; j<parts.length; j++) {
      if (parts[j].length() == 0 || ".".equals(parts[j])) {
        continue;
      }
      if ("..".equals(parts[j])) {
        return false;
      }
      if (first == null) {
        first = parts[j];
      }
    }

    return first == null || !("WEB-INF".equalsIgnoreCase(first) || "META-INF".equalsIgnoreCase(first));
  }

  /**
   * Returns the integer after '=' in the first option token that starts with the lowercased name,
   * e.g. "nosort,depth=4" gives 4; it returns -1 when no token matches or the match has no value
   * ("depth=" splits to one part). Tokens are not lowercased, so "Depth=4" is not found, and
   * "depth=x" throws NumberFormatException.
   */
  private int getOptionValue(String name, String option) {

    int depth = -1;
    String[] s, ss;

    s = option.split(",");

    name = name.toLowerCase();
    for (int j=0; j<s.length; j++) {
      if (s[j].startsWith(name)) {
        ss = s[j].split("=");
        if (ss.length > 1) {
          depth = Integer.parseInt(ss[1]);
        }
        break;
      }
    }

    return depth;
  }

  private String getParameterValue(HttpServletRequest request, String paramName) {

    Enumeration paramNames = request.getParameterNames();
    String paramValue = "";

    while(paramNames.hasMoreElements()) {
      String name = (String)paramNames.nextElement();
      String[] values = request.getParameterValues(name);

      if (name.equalsIgnoreCase(paramName)) {
        paramValue = values[0];
      }

    }

    return paramValue;
  }

  /**
   * Builds the whole response for one request; all working state is local, so concurrent requests
   * share only the cache.
   */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    ArrayList results = new ArrayList();
    ArrayList titles = new ArrayList();
    ArrayList pictures = new ArrayList();
    ArrayList rows = new ArrayList();
    ArrayList skills = new ArrayList();
    ArrayList teamResults = new ArrayList();

    TeamViewer viewer = null;

    boolean reportsPage = false;

    // Flags are 0 or 1; xml and text are honoured only in the directory view.
    int xmlFlag = 0;
    int textFlag = 0;
    int embeddedFlag = 0;

    int fieldsSpecified = 0;
    int viewType = directoryView;

    String values, title="", view="", jspName="", allIds="", onlyId="";
    String uniqueId, uniqueIdStr, s;
    String fields="", options="", separator="";
    String directory = "NameFinder";
    String viewName = "directory";

    int i, j, k, id=0;
    String[] paramValues;
    int[] fieldList;

    String requestURL = request.getRequestURI();
    String parameters = request.getQueryString();

    Enumeration paramNames = request.getParameterNames();
  
    Date requestDate = new Date();

    /*
    description of  the options parameter:
    xml 	output data in XML format (directory view only)
    text 	output data in text format with a field separator (directory view only)
    CreateDoc 	call ldapParams.jsp (cliParams.jsp with text) instead of index.jsp
    ldapDebug 	turn on LDAP debugging
    depth=<number> 	maximum depth of the organization tree
    	
    other options:
    MySelections 	print myselections page
    PrintEnv 	print servlet environment information	
    embed 	use the embedded version (E.jsp) of the page
    print 	use the print version (P.jsp) of the page
    nosort 	do not sort the output on display
    */

    while(paramNames.hasMoreElements()) {
      // Control parameters use only their first value; search-term parameters in the last branch
      // re-read all of their values.
      String name= (String)paramNames.nextElement();
      paramValues = request.getParameterValues(name);
      values = paramValues[0]; 

      // an unknown view value is treated as a search term
      if ("view".equalsIgnoreCase(name) && "directoryView".equals(values)) {
	  viewType = directoryView;
          viewName = "directory";
      } else if ("view".equalsIgnoreCase(name) && "team".equalsIgnoreCase(values)) {
          viewType = teamView;
          viewName = "team";
      } else if ("view".equalsIgnoreCase(name) && "tree".equalsIgnoreCase(values)) {
	  viewType = treeView;
          viewName = "tree";
      } else if ("jsp".equalsIgnoreCase(name)) {
	// A rejected jsp value is dropped silently and leaves jspName, reportsPage and viewName
	// unchanged.
	if (isDispatchablePath(values)) {
	  jspName = values;
          reportsPage = jspName.endsWith("nfReports.jsp");
          viewName = "reports";
        }
      } else if (name.startsWith("dir")) {
	// Any name starting with "dir" sets the directory, so "dir" and "directory" both work, and the
	// last one enumerated wins.
	directory = values;
      } else if ("fields".equals(name)) {
	fields = values;
        // An empty fields value leaves fieldsSpecified at 0, so the cookie fallback below still
        // applies.
        fieldsSpecified = fields.length() > 0 ? 1 : 0;
      } else if ("separator".equalsIgnoreCase(name)) {
	// Separators longer than three characters are ignored, which lets the text-mode default of "|"
	// apply later.
	if (values.length() <= 3) {
	  separator = values;
        }
      } else if (name.startsWith("option")) {
	// Every parameter starting with "option" is appended, so option=xml plus options=nosort yields
	// "xml,nosort".
	if (options.length() > 0) {
	  options += ","+values;
        } else {
	  options = values;
        }	
      } else {

        // Joins all trimmed, non-empty values of this parameter with single spaces, e.g. values "
        // a " and "b" give "a b"; all-blank values add nothing to the title.
        values = "";
        for (i=0; i<paramValues.length; i++) {
          s = paramValues[i].trim();
          if (s.length() > 0) {
            if (values.length() > 0) {
              values += " "+s;
            } else {
              values = s;
            }
          }
        }

        if (values.length() > 0) {

          // A name starting with '-' becomes a prefix flag, and a value with a space after its
          // first character is quoted, so -t with "big red" gives -t "big red".
          if (name.startsWith("-")) {
            if (values.indexOf(" ") > 0) {
              values = name+" \""+values+"\"";
            } else {
              values = name+" "+values;
            }
          } 

          // Terms from separate parameters are joined with spaces in the order the container
          // enumerates parameter names.
          if (title.length() > 0) {
	    title +=" "+values;
          } else {
	    title = values;
          }
        }
      }
    }

    if (title.length() > 0) {
      request.setAttribute("title", title);
    } else {
      request.setAttribute("title", "No argument specified");
    }

    // ParameterString is set only when a query string exists; one "&fields=" pair is cut out of
    // it, while the other parameters are kept.
    if (requestURL != null  &&  parameters != null && parameters.length() > 0) {
	
      // remove unwanted parameter fields
      id = parameters.indexOf("&fields=");

      // remove the fields=xxxx parameter and string
      if (id >= 0) {

	// make sure there are more parameters
	i = parameters.indexOf("&", id+8);

        // remove only the value pair
	if (i >= 0) {
          // Example: "q=x&fields=abc&view=team" gives id 3 and i 14, producing "q=x&view=team". A
          // fields pair at the very start has no leading '&' and is left in place.
          parameters = parameters.substring(0, id)+parameters.substring(i, parameters.length());
        } else {
	  // No later parameter follows, so everything from the fields pair onward is dropped.
	  parameters = parameters.substring(0, id);
        }

      }

      request.setAttribute("ParameterString", requestURL+"?"+parameters );
    }

    ServletUtils utils = new ServletUtils(request, response);
    utils.setCache(cache);
    utils.setCookieDomain("");  // "" cookie is fine for current domain
    utils.setCookiePath("/"); // "/" means all of the site

    // set for output
    request.setAttribute("directory", directory);

    // fields/filter values not set as a query parameter
    // so use the value saved in a cookie
    if (fieldsSpecified == 0  && !reportsPage) {

      // The saved fields cookie applies only to the default directory in the directory view;
      // reports pages and explicit fields skip it.
      if (viewType == directoryView  &&  directory.equals("NameFinder")) {
        fields = utils.getCookie("fields");
      }

    }

    if (viewType == teamView) {
      request.setAttribute("teamTitle", "");
      // TeamViewer is built from the request, and the value returned by parseOptions replaces the
      // collected title.
      viewer = new TeamViewer(request);
      title = viewer.parseOptions(title);

      // The team page is fixed here and overrides any jsp parameter.
      jspName = "/NF/nfTeam.jsp";
    }

    if (isOptionSet("XML", options) && viewType == directoryView) {
      xmlFlag = 1;
    }

    if (isOptionSet("TEXT", options) && viewType == directoryView) {
      textFlag = 1;
      // Text output needs a separator, so "|" is used when none was given or the given one was too
      // long.
      if (separator.length() == 0) {
	separator = "|";
      }
    }

    boolean ldapDebug = isOptionSet("ldapDebug", options);

    //-------------------------------
    // set values for the JSP pages
    //-------------------------------
    if (title.length() == 0  &&  xmlFlag == 0  &&  textFlag == 0  &&  !reportsPage  &&  !isOptionSet("embed", options)) { 
      // With nothing to search and no special output mode, the landing page still gets the
      // unique-id option character and the MySelections attribute.
      NameFinderLdap parser = new NameFinderLdap("NameFinder");
      parser.setCache(cache);
      request.setAttribute("UniqueIdChar", ""+parser.getLdapOptionCharWithIndex(parser.getUniqueIdField()));
      request.setAttribute("MySelections", utils.getMySelections(parser));

      // free up resources
      parser.close();
    }

    // && binds tighter than ||, so the team view always enters this block, even with an empty
    // title or with CreateDoc, MySelections or PrintEnv set.
    if (title.length() > 0  &&  !isOptionSet("CreateDoc", options) && ! isOptionSet("MySelections", options) && ! isOptionSet("PrintEnv", options) || viewType == teamView) {

      NameFinderLdap parser = new NameFinderLdap(directory, ldapDebug);

      parser.setCache(cache);

      // Query-string fragments handed to the parser carry the directory, plus option=embed in
      // embedded mode.
      if (isOptionSet("embed", options)) {
        parser.setExtraOptions("&directory="+directory+"&option=embed");
        request.setAttribute("embedded", "yes");
      } else {
        parser.setExtraOptions("&directory="+directory);
        request.setAttribute("UniqueIdChar", ""+parser.getLdapOptionCharWithIndex(parser.getUniqueIdField()));
        if (directory.equals("NameFinder")) {
          request.setAttribute("MySelections", utils.getMySelections(parser));
        }
      }

      if (fields.length() > 0) {

	// The team view puts a fixed field string in front of the requested fields before the table
	// field list is built.
	if (viewType == teamView) {
	  // fields=m
          fields = "nfNl"+fields;
          parser.setTableFieldList(parser.createTableFieldList(fields));
        } else {
	  parser.setTableFieldList(parser.createTableFieldList(fields));
        }

        // XML output is limited to the requested fields only when fields were given.
        if (xmlFlag != 0) {
	  parser.setRestrictFields(true);
        } 

      }

      // these are the values to display
      if (parser.getErrno() == 0) {
        // The field strings are exposed only when the parser reports no error after the field
        // setup.
        request.setAttribute("TableFieldString", parser.getLdapTableFieldString());
        request.setAttribute("DefaultTableFieldString", parser.getDefaultLdapTableFieldString());
      }

      PrepareOutput output = new PrepareOutput(parser, utils);

      try {

        // The search runs only when the parser has no error and connects; otherwise results stays
        // empty and every view-specific step in this branch is skipped.
        if ((parser.getErrno() == 0) && (parser.connect())) {

            // k, the unique-id column, is reused by the team and tree branches below and is
            // negative when that field is not configured.
            k = parser.getUniqueIdField();
            String searchPrefix = parser.getServletName()+"?nfquery=-"+parser.getLdapOptionCharWithIndex(k);

            if (isOptionSet("nosort", options)) {
              // do not sort, results presented as received from LDAP
              parser.setSortEntries(false);
            }

            if (reportsPage) {
              // get the one-level manager information (level=1)
              parser.setOneLevelOnly(true);
            } 

          // submit the query
          if (title.length() > 0) {
            // An empty title, possible in the team view, skips the search and leaves results
            // empty.
            results = parser.search(title);
          }

          if (results.size() > 0  &&  xmlFlag != 0) { 
            request.setAttribute("xmlOutput", parser.createXmlOutput(results, title));
            jspName = "/NF/nfXml.jsp";

          } 

          // Both xml and text can be set; text is checked second, so its page wins when both are
          // requested.
          if (results.size() > 0  &&  textFlag != 0) { 

	    fieldList = parser.getTableFieldList();
            jspName = "/NF/nfTableT.jsp";
            request.setAttribute("tableFieldList", fieldList);
            request.setAttribute("separator", separator);
          }

          if (results.size() > 0  &&  xmlFlag == 0  &&  textFlag == 0) {

	    if (reportsPage) {
              // display only subset of the data in the table
              fieldList = parser.getReportsTableFieldList();
            } else if (viewType == directoryView  ||  viewType == teamView) {
	      fieldList = parser.getTableFieldList();
            } else {
	      fieldList = new int[0];
            }

            request.setAttribute("tableFieldList", fieldList);

	    switch (viewType) {

              case directoryView:
		ArrayList titles2;

		// display only one user detailed output
		if (fieldsSpecified != 0  ||  results.size() > 1  ||  reportsPage) {

		  // Explicit fields, several matches or the reports page each force the table layout, even
		  // for a single match.
		  titles2 = parser.getTitleTableStrings(fieldList);
                  request.setAttribute("ldapParams", parser.getAllEntries());

		  // setup all of the output for the entries
		  for (i=0; i<results.size(); i++) {
                    output.prepareListItemsOutput((ArrayList)results.get(i), viewName);
                  }

                } else {
                  // one record found, so set output to display information for this record
	 	  utils.processSingleEntry(output, (ArrayList)results.get(0), parser);

		  // With exactly one match, processSingleEntry prepares the detail output and the label
		  // strings replace the table titles.
		  titles2 = parser.getLabelStrings();
                }

                request.setAttribute("titleTable", titles2);

                break;

              case teamView:

		// One-level mode is on only for the manager lookup and is switched off before the rows are
		// collected.
		parser.setOneLevelOnly(true);

		ArrayList orgLine = utils.getManager(parser, title);
		parser.setOneLevelOnly(false);

		// insert the manager(s) and the seed into output
		for (i=0; i<orgLine.size(); i++) {
		  // Each insert goes to index 0, which reverses orgLine: [a, b] makes results start [b, a,
		  // ...].
		  results.add(0, orgLine.get(i));
                }			

		// get all of the images and the titles
		for (i=0; i<results.size(); i++) {
		  // titles, pictures, teamResults and skills are filled in lockstep, so one index refers
		  // to the same row in each list; seed and manager rows get empty skill lists.
		  rows = (ArrayList)results.get(i);
		  uniqueId = "";

		  // the unique identifier field may not be configured
		  if (k >= 0) {
		    uniqueId = (String)rows.get(k);
		    if (allIds.length() > 0) {
		      allIds +=","+uniqueId;
                    } else {
		      allIds = uniqueId;
                    } 
		  } 

		  titles.add(parser.getTitle(rows, ""));
		  pictures.add(NameFinderUtils.getImageUrl(parser, uniqueId, rows));
		  teamResults.add(rows);
		  skills.add(new ArrayList());
		}			

                break;

              case treeView:

		int nId = parser.getManagerSearchField();
		int result1, result2;
		ArrayList row;

		// The depth option caps the tree; a missing, zero or negative value leaves the maximum
		// depth unset here.
		i = getOptionValue("depth", options);
		if (i > 0) {
		  parser.setMaxDepth(i);
                }

		ArrayList orgLine2 = null;

		// Only the first match seeds the tree, and only when the manager search field is
		// configured.
		if (results.size() > 0) {
		  orgLine2 = (ArrayList)results.get(0);
		  if (nId >= 0) {
		    // The seed's manager-search value keys both the reporting line and the reporting tree.
		    uniqueIdStr =(String)orgLine2.get(nId);
		    orgLine2 = parser.getReportingLine(uniqueIdStr);
		    result1 = parser.getFirstNameField();
		    result2 = parser.getLastNameField();
		    id = parser.getTitleField();
		    // Rows of the reporting line are replaced in place by HTML strings only when the first
		    // name, last name and title columns all exist; otherwise the raw rows are stored.
		    if (orgLine2.size() > 0  &&  result1 >= 0  &&  result2 >= 0  &&  id >= 0) {
		      for (i=0; i<orgLine2.size(); i++) {
			 row = (ArrayList)orgLine2.get(i);
			 s = parser.getEntryHtmlOutput((String)row.get(result1), (String)row.get(result2), (String)row.get(k), (String)row.get(id));
			 orgLine2.set(i, s);
                      } 		// end of for loop
                    } 		// end of "if orgLine2.size() > 0"

		    request.setAttribute("reportLine", orgLine2);

		    // display the organization tree
		    parser.resetTreeEntryCount();
		    // The entry counter is reset before rendering, so entryCount reflects only this tree,
		    // plus one.
		    request.setAttribute("orgTree", parser.getTreeHtmlOutput(parser.getReportingTree(uniqueIdStr), "") );

		    // accumulate the number entries
		    request.setAttribute("entryCount", new Long(parser.getTreeEntryCount()+1L) );

                  } 		// end of "if nId >= 0"
                } 		//  end of "if results.size() > 0"

		break; 		// end of treeView

	      default:
		break;

            } 		// end of switch (viewType)
          } 		// end of "if (results.size() > 0 && !xmlFlag)"
        } 		// end of "if parser.getErrno() == 0 && parser.connect()"

      	// Team members come from the TeamViewer whether or not the seed search connected; k and
      	// the field list are re-read because the connect branch may not have run.
      	if (viewType == teamView) {

	  ArrayList teamList = viewer.getTeamList();
          k = parser.getUniqueIdField();
          fieldList = parser.getTeamTableFieldList();

          ArrayList titles2 = parser.getTitleTableStrings(fieldList);

          request.setAttribute("tableFieldList", fieldList);
          request.setAttribute("titleTable", titles2);
          parser.setOneLevelOnly(true);

          for (i=0; i<teamList.size(); i++) {

	    TeamMember member = (TeamMember)teamList.get(i);
            s = member.getKey();

            // Keys starting with a digit, or with a digit as their second character, get a "-s "
            // prefix: "123" and "a123" become "-s 123" and "-s a123", while "ab12" stays as it is.
            if (Character.isDigit(s.charAt(0))) {
              s = "-s "+s;
            } else if (s.length() > 1 && Character.isDigit(s.charAt(1))) {
              s = "-s "+s;
            }

            // Dotted keys without '@' get a trailing '*', so "a.b" searches "a.b*".
            if (s.indexOf(".") >= 0 && s.indexOf("@") == -1) {
              // add trailing wildcard to return multiple employees
              results = parser.search(s+"*");
            } else {
              results = parser.search(s);
            }

            if (results.size() > 0) {

              for (j=0; j<results.size(); j++) {

                rows = (ArrayList)results.get(j);
                uniqueId = "";

                if (k >= 0) {
                  uniqueId = (String)rows.get(k);

                  if (allIds.length() > 0) {
                    allIds +=","+uniqueId;
                  } else {
                    allIds = uniqueId;
                  }
                }

                // use the title information only if there is one entry only
                if (results.size() == 1) {
                  titles.add(parser.getTitle(rows, member.getTitle()));
                } else {
                  titles.add("");
                }

                pictures.add(NameFinderUtils.getImageUrl(parser, uniqueId, rows));
                teamResults.add(rows);
                // A member's skills are repeated for every row that member's key matches.
                skills.add(viewer.getMemberSkills(member));
              } 			// end of "j" for loop
            } 			// end of "if results.size() > 0"
          } 			//  end of "i" for loop

          // Output is prepared for every collected row: the seed and managers first, then the team
          // members in list order.
          for (i=0; i<teamResults.size(); i++) {

            output.prepareSingleResultOutput((ArrayList)teamResults.get(i), viewName);

          }

          request.setAttribute("titles", titles);
          request.setAttribute("pictures", pictures);
          request.setAttribute("results", teamResults);

          request.setAttribute("skills", skills);

        } // end of "if viewType == teamView"

      request.setAttribute("ldapTime", new Long(parser.getTimeUsed()));

      // free up resources
      parser.close();

      request.setAttribute("ldapError", parser.getErrorString());

      } catch (Exception e) {
	// Any exception from the search block is only logged; the request still goes on to choose and
	// dispatch a JSP with whatever attributes were already set.
	System.err.println("Error: "+e);
      }
    } 	// end of: (try, catch, if connected to LDAP)


    // Directory results are published even when empty; a jsp parameter or the xml or text page
    // chosen above takes priority over the table or details choice.
    switch (viewType) {
      case directoryView:
	request.setAttribute("results", results);

	if (jspName.length() == 0) {
	  // Zero or one match uses the details page, and two or more use the table.
	  if (results.size() > 1) {
	    jspName = "/NF/nfTable.jsp";
          } else {
	    jspName = "/NF/nfDetails.jsp";
          }
        } 

	break;

      // The team view already has its page; the tree view falls back to orgTree.jsp; otherwise any
      // jsp parameter is kept.
      default: 

	if (jspName.length() == 0) {

	  switch (viewType) {
	    case treeView:
	      jspName = "/NF/orgTree.jsp";
	      break;

            default:
	      break;
            } 	// end of nested switch
        } 	// end of "if length of jspName = 0"
	break;
    } 	// end of switch viewType


    // cacheSize is reported on every request once init has created the cache.
    if (cache != null) {
      request.setAttribute("cacheSize", new Integer(cache.getCacheSize()));
    }

    //========================================
    if (isOptionSet("MySelections", options)) {

      // MySelections takes priority over every other output mode and is rendered with include
      // rather than forward.
      NameFinderLdap parser = new NameFinderLdap("NameFinder");
      request.setAttribute("UniqueIdChar", ""+parser.getLdapOptionCharWithIndex(parser.getUniqueIdField()));

      // check for a successful connection
      if (parser.getErrno() == 0) {
        parser.setCache(cache);
        request.setAttribute("MySelections", utils.getMySelections(parser));

        // free up resources
        parser.close();
      }

      jspName = "/NF/MySelections.jsp";

      try {
        getServletContext().getRequestDispatcher(jspName).include(request, response);
      } catch (Exception e) {
        System.err.println("jsp="+jspName+" error:"+e);
      }

    } else if (isOptionSet("CreateDoc", options)) {

      // CreateDoc reads the directory's parameter entries without calling connect; text mode picks
      // the CLI parameters page.
      NameFinderLdap parser = new NameFinderLdap(directory);

      request.setAttribute("ldapParams", parser.getAllEntries());

      if (textFlag != 0) {
        jspName = "/NF/cliParams.jsp";
      } else {
        jspName = "/NF/ldapParams.jsp";
      }

      try {
        getServletContext().getRequestDispatcher(jspName).include(request, response);
      } catch (Exception e) {
        e.printStackTrace(System.err);
      }

    } else { 		//  ----- default handler ------

      // PrintEnv wins over any jsp; with no page chosen the index page is used; print and embed
      // variants apply only to a chosen page outside xml and text mode, and print wins when both
      // are set.
      if (isOptionSet("PrintEnv", options)) {
        utils.getServletEnvironment();
        jspName = "/printenv.jsp";
      } else if (jspName.length() == 0) {
	jspName = "/index.jsp";
      } else if (isOptionSet("print", options) && xmlFlag == 0 && textFlag == 0) {
	// replaceFirst takes a regex, so '.' matches any character; for "/NF/nfTable.jsp" the first
	// match is ".jsp", giving "/NF/nfTableP.jsp".
	jspName = jspName.replaceFirst(".jsp", "P.jsp");
      } else if (isOptionSet("embed", options) && xmlFlag == 0 && textFlag == 0) {
	jspName = jspName.replaceFirst(".jsp", "E.jsp");
      }

      // display total time taken
      Date endDate = new Date();
      // totalTime is the time in milliseconds from the start of processRequest to just before the
      // forward.
      request.setAttribute("totalTime", new Long(endDate.getTime() - requestDate.getTime()));

      try {

        // Forward failures, including an already-committed response, are only logged.
        getServletContext().getRequestDispatcher(jspName).forward(request, response);

      } catch (Exception e) {
        e.printStackTrace(System.err);
      }

    } 	// end of  if statements

  } 	// end of processRequest


  // -----------------------------------------
  // HttpServlet methods.
  // -----------------------------------------


  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {

    // GET and POST share one handler, so parameters may come from either the query string or the
    // body.
    processRequest(request, response);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {

    processRequest(request, response);
  }

  public String getServletInfo() {
    return "This is the NameFinder servlet.";
  }
}
