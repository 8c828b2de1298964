import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import namefinder.NameFinderCache;
import namefinder.NameFinderLdap;

/**
 * ServLet helper methods for Name Finder.
 */

public class ServletUtils {
   private HttpServletRequest request;
   private HttpServletResponse response;
   private String lineEnd;
   private String cookieDomain;
   private String cookiePath;
   private NameFinderCache cache;

   private final String pipeSign = "\\u007c";

   /**
    * Construct the ServletUtils class with the request and response.
    */
   public ServletUtils (HttpServletRequest request, HttpServletResponse response) {
      // Uses the server platform's separator between generated table rows.
      lineEnd = System.getProperty("line.separator");
      this.request = request;
      this.response = response;
      // An empty domain or path means delCookie leaves that cookie attribute unset.
      cookieDomain = "";
      cookiePath = "";
      cache = null;
   }


   /**
    * Set name finder cache.
    *
    * @param   usedCache      cache used.
    */
   public void setCache(NameFinderCache usedCache) {
      cache = usedCache;
   }

   /**
    * Get name finder cache.
    *
    * @return  NF cache     NF cache used.
    */
   public NameFinderCache getCache () {
      return cache;
   }

   /**
    * Set domain used to set cookies.
    *
    * @param   myDomain       cookie domain used.
    */
   public void setCookieDomain(String myDomain) {
      cookieDomain = myDomain;
   }

   /** Get domain used to set cookies.
      * @return myDomain - domain
     */
   public String getCookieDomain() {
      return cookieDomain;
   }

   /**
    * Set path used to set cookies.
    *
    * @param   myPath         cookie path used.
    */
   public void setCookiePath(String myPath) {
      cookiePath = myPath;
   }

   /** Get path used to set cookies.
      * @return myPath - path
     */
   public String getCookiePath() {
      return cookiePath;
   }

   /**
    * Retrieve HTTP servlet input parameters and print it.
    *
    */
   public void getServletEnvironment() {
      StringBuffer myBuffer = new StringBuffer("");
      String myKey = "";
      String myLabel = "";
      Enumeration e = request.getAttributeNames();
      Enumeration e1 = request.getParameterNames();
      Enumeration e2 = request.getHeaderNames();
      Properties sysProps = System.getProperties();
      Enumeration e4 = sysProps.propertyNames();
      Cookie[] theCookies = request.getCookies();

      myBuffer.append("<table cellpadding=\"2\" cellspacing=\"0\" border=\"1\">");
      myBuffer.append(lineEnd);
      while (e.hasMoreElements()) {
         myKey = (String) e.nextElement();
         myBuffer.append("<tr><td>" + escapeHtml(myKey) + "</td> <td>" + escapeHtml(request.getAttribute(myKey)) + "</td></tr>" + lineEnd);
      }

      myLabel = "ContentLength";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + request.getContentLength() + "</td></tr>" + lineEnd);
      myLabel = "ContentType";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + escapeHtml(request.getContentType()) + "</td></tr>" + lineEnd);
      myLabel = "Protocol";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + escapeHtml(request.getProtocol()) + "</td></tr>" + lineEnd);
      myLabel = "RemoteAddr";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + request.getRemoteAddr() + "</td></tr>" + lineEnd);
      myLabel = "RemoteHost";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + escapeHtml(request.getRemoteHost()) + "</td></tr>" + lineEnd);
      myLabel = "ServerName";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + escapeHtml(request.getServerName()) + "</td></tr>" + lineEnd);
      myLabel = "ServerPort";
      myBuffer.append("<tr><td>" + myLabel + "</td> <td>" + request.getServerPort() + "</td></tr>" + lineEnd);

     while (e2.hasMoreElements()){
        myKey = (String) e2.nextElement();
        myLabel = request.getHeader(myKey);
        // Headers with empty values are left out.
        if (myLabel.length() > 0) {
            myBuffer.append("<tr><td align=\"TOP\" class=\"BGCOL\">" + escapeHtml(myKey) + "</td> <td align=\"TOP\" class=\"BGCOL\">" + escapeHtml(myLabel) + "</td></tr>" + lineEnd);
        }
     }

      //Get the client's Cookies
      if (theCookies != null){
          for (int i=0; i < theCookies.length; i++){
            myBuffer.append("<tr><td align=\"TOP\">" + escapeHtml(theCookies[i].getName()) + "</td> <td align=\"TOP\">" + escapeHtml(theCookies[i].getValue()) + "</td></tr>" + lineEnd);
         }
      }

      while (e1.hasMoreElements()) {
         myKey = (String) e1.nextElement();
         String theValues[] = request.getParameterValues(myKey);
         myBuffer.append("<tr><td class=\"LOC\">" + escapeHtml(myKey) + "</td> <td class=\"LOC\">");
         for (int i=0; i<theValues.length; i++) {
               if (i>0) { myBuffer.append("<br />"); }
                  myBuffer.append(escapeHtml(theValues[i]));
         }
         myBuffer.append("</td></tr>" + lineEnd);
      }
       while (e4.hasMoreElements()) {
          String aKey = (String) e4.nextElement();
          String aValue = sysProps.getProperty(aKey);
          if (aValue.length() > 0) {
             // Only java., os., user., file. and JAVA properties are listed, and those ending in
             // ".path" are skipped.
             if (aKey.startsWith("java.") || aKey.startsWith("os.") ||
                aKey.startsWith("user.") || aKey.startsWith("file.") || aKey.startsWith("JAVA")) {
 
                if (!(aKey.endsWith(".path"))) {
                   myBuffer.append("<tr><td align=\"TOP\">" + escapeHtml(aKey) + "</td> <td align=\"TOP\">" + escapeHtml(aValue) + "</td></tr>" + lineEnd);
                }
             }
          }
       }
 
      myBuffer.append("</table>");

      request.setAttribute("ServletEnvironment", myBuffer);
   }

   /**
    * A null argument renders as "null" through String.valueOf. Work is done one character at a
    * time, so nothing is escaped twice. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
    */
   static String escapeHtml(Object text) {
      String s = String.valueOf(text);
      StringBuffer out = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
         }
      }
      return out.toString();
   }

    //=============================================================================
    /** Retrieve the My Selections cookie, look up each unique id in it
      * and get the uid, email, and phone of every entry found.
      * @param myLdapParams - the ldap object to use.
      * @returns Arraylist of the uid, email, and phone lists.
     */
   public ArrayList getMySelections(NameFinderLdap myLdapParams) {
        ArrayList listToReturn = new ArrayList();
        ArrayList outputList = new ArrayList();
        String [] mySelections;
        String mySelectionCookie;
        String sortListCookie;
        int uniqueIdField;
        int emailField;
        int phoneField;
        // int maxCookieAge  -  one year
        int maxCookieAge = 60*60*24*365;

        uniqueIdField = myLdapParams.getUniqueIdField();
        phoneField = myLdapParams.getPhoneField();
        emailField = myLdapParams.getEmailField();
        myLdapParams.getLdapOptionCharWithIndex(uniqueIdField);

        mySelectionCookie = getCookie("MySelections");

        sortListCookie = getCookie("sortList");
         //All you have to do now is parse the contents based upon commas

        if (mySelectionCookie.length() > 0) {
             // The cookie holds comma-separated unique ids. split drops trailing empty strings,
             // but empty strings between commas are still looked up.
             mySelections = mySelectionCookie.split(",");
        } else {
             mySelections = new String[0];
        }

        // The one-level flag is forced to false afterwards, whatever it was before.
        myLdapParams.setOneLevelOnly(true);
        // The cache may still be null if setCache was never called.
        myLdapParams.setCache(cache);
        for (int i = 0; i < mySelections.length; i++) {
            // Retrieve full name, email, etc.
               ArrayList listToParse = myLdapParams.findUniqueIdEntry (mySelections[i]);
               if (listToParse.size() > 0) {
                    outputList.add(listToParse);
               }
        }
        myLdapParams.setOneLevelOnly(false);

        // A sortList cookie starting with "1" turns on sorting. A missing cookie reads as "", so
        // the list stays unsorted.
        if (sortListCookie.startsWith("1")) {
            myLdapParams.sortList(outputList);
        }

        for (int i = 0; i < outputList.size(); i++) {
            ArrayList line = (ArrayList) outputList.get(i);
            ArrayList myLine = new ArrayList();
            myLine.add(new String((String) line.get(uniqueIdField)));
            if (emailField >= 0) {
                myLine.add(new String((String) line.get(emailField)));
            }
            else {
                myLine.add(new String(""));
            }
            if (phoneField >= 0) {
                myLine.add(new String((String) line.get(phoneField)));
            }
            else {
                myLine.add(new String(""));
            }
            listToReturn.add(myLine);
        }
        return listToReturn;
   }

    //=============================================================================
    /** Suppy an HTTP header key and the corresponding value will return. Blank 
        if none.
      * @param myKey - the header name.
      * @returns String - Value or blank if none.
     */
    public String getFromHeader(String myKey){
       String headerKey = "";
       String headerValue = "";
       Enumeration e2 = request.getHeaderNames();
       while (e2.hasMoreElements()){
          headerKey = (String) e2.nextElement();
          if (myKey.equalsIgnoreCase(headerKey)){
              headerValue = request.getHeader(headerKey);
              break;
          }
       }
       return headerValue;
    }

    //=============================================================================
    /** Get the major browser version from the user-agent header.
      * @returns int - version, 0 if the agent does not start with Mozilla/.
     */
    public int getAppVersion(){
       int versionStart =  9;
       int versionLen = 1;
       String appVersion = getFromHeader("user-agent");
       int version = 0;
       if (appVersion.startsWith("Mozilla/")) {

          if (appVersion.charAt(versionStart) != '.') {
              versionLen = 2;
          }
          version = Integer.parseInt(appVersion.substring(versionStart - 1, versionStart + versionLen - 1));
      }
      return version;
    }

    //=============================================================================
    /** Retrive the value of a cookie.
      * @param cookieName - the name of the cookie.
      * @returns String - value retrived from a cookie, blank if none.
     */
   public String getCookie(String cookieName) {
       String cookieValue = "";

       //Get the client's Cookies
       Cookie[] theCookies = request.getCookies();
       for (int i=0; theCookies != null && i < theCookies.length; i++){
          if (cookieName.equals(theCookies[i].getName())) {
              return theCookies[i].getValue();
          }
       }
       return cookieValue;
   }

    //=============================================================================
    /** Delete a cookie
      * @param cookieName - the name of the cookie.
     */
   public void delCookie(String cookieName) {
       String cookieValue = "";
       //Get the client's Cookies
       Cookie[] theCookies = request.getCookies();
       for (int i=0; theCookies != null && i < theCookies.length; i++){
          if (cookieName.equals(theCookies[i].getName())) {
              theCookies[i].setMaxAge(0);
              if (cookieDomain != null && cookieDomain.length() > 0) {
                  theCookies[i].setDomain(cookieDomain);
              }
              if (cookiePath != null && cookiePath.length() > 0) {
                  theCookies[i].setPath(cookiePath);
              }
              response.addCookie(theCookies[i]);
              return;
          }
       }
   }

    //=============================================================================
    /** Assuming a single entry - set the image url and prepare the entry for display.
      * @param prepOutVar - the output preparer to use.
      * @param htmlDisplayBuffer - the entry values.
      * @param myLdapParams - the ldap object to parse.
      */
    public void processSingleEntry (PrepareOutput prepOutVar,  ArrayList htmlDisplayBuffer, NameFinderLdap myLdapParams) {
   
        int uniqueIdField = myLdapParams.getUniqueIdField();
        String theUniqueId;

        if (myLdapParams.getPhotoUrlField() >= 0 && uniqueIdField >= 0) {

            theUniqueId = (String) htmlDisplayBuffer.get(uniqueIdField);
            if (theUniqueId.length() > 0) {
                // Set only when a photo field is configured and the unique id is non-empty.
                request.setAttribute("imageUrl", NameFinderUtils.getImageUrl(myLdapParams, theUniqueId, htmlDisplayBuffer));
            }
        }
        prepOutVar.prepareSingleResultOutput(htmlDisplayBuffer, "directory");
    }

    //=============================================================================
    /** Store the reports url as a request attribute.
      * @params reportsUrl
      *
      */
    public void setReportsUrl(String reportsUrl) {
        request.setAttribute("reportsUrl", reportsUrl);
    }

    //=============================================================================
    /** Get the manager to a person.
      * @param myLdapParams - the ldap object to parse.
      * @param myQuery query to search by.
      * @returns ArrayList with manager.
     */
    public ArrayList getManager (NameFinderLdap myLdapParams, String myQuery) {
        String newQuery = "";
        ArrayList managerInfo = new ArrayList();
        int myUniqueIdField = myLdapParams.getUniqueIdField();
        int managerField = myLdapParams.getManagerField();

        String managerCharOption = "-" + myLdapParams.getLdapOptionCharWithIndex(managerField);
        if (myQuery.startsWith(managerCharOption)) {
            newQuery = "-" + myLdapParams.getLdapOptionCharWithIndex(myUniqueIdField) + myQuery.substring(2,myQuery.length());

            managerInfo = myLdapParams.search(newQuery);
        }
        return managerInfo;
    }

}
