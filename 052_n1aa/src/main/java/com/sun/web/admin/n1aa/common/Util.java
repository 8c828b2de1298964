/*
 * Static helpers for the web views: HTML escaping, labels from the n1aa Resources bundle for MDX
 * measures and chart types, the current user's name taken from the SSO token, and date and time
 * formats in the request's locale. Apart from htmlEncode, each of them reads the current request
 * through RequestManager, so they are meant to be called while a request is being handled.
 */
package com.sun.web.admin.n1aa.common;

import com.meltatra.jato.RequestManager;
import com.meltatra.sso.SSOToken;
import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authentication.UserPrincipal;
import com.sun.web.ui.common.CCI18N;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * The Util class has some common static methods
 */
public class Util {

  /**
   * Encodes a string replacing characters with HTML Entities
   *
   *
   * @param string the String that will be encoded.
   *
   * @return the encoded String
   */
  public static String htmlEncode(String string) {
    // Builds the result by appending one mapped piece for each input character. A newline becomes
    // a <br/> tag, so the output is markup and not just escaped text. Example: "a<b\n" gives
    // "a&lt;b<br/>". A null argument throws NullPointerException.
    String result = "";
    char c;

    for(int i = 0; i < string.length(); i++) {
      c = string.charAt(i);

      switch(c) {
        case '&':
          result += "&amp;";
          break;
        case '<':
          result += "&lt;";
          break;
        case '>':
          result += "&gt;";
          break;
        case '"':
          result += "&quot;";
          break;
        case '\'':
          result += "&#039;";
          break;
        case '\\':
          result += "&#092;";
          break;
        case '\n':
          result += "<br/>";
          break;

        default:
          result += c;
      }
    }

    return result;
  }

  /**
   * Return a String with the measurement types used on the query
   *
   *
   * @param mdxQuery the MDX query that contains the measurements to query
   *
   * @return the String with the measurement types
   */
  public static String measurementType(String mdxQuery) {
    String measurementType = "";

    // The three measures are matched as substrings, and their labels are joined with ", " in a
    // fixed order (normalized CPU, memory, CPU), whatever order they have in the query. Example: a
    // query with MemoryBytes and CPUSeconds gives "memory label, CPU label". If none match, the
    // result is "".
    if (mdxQuery.indexOf("[Measures].[CPUNormSeconds]") != -1)
      measurementType = new CCI18N(RequestManager.getRequestContext().getRequest(),
                                   RequestManager.getRequestContext().getResponse(),
                                   "com.sun.web.admin.n1aa.resources.Resources",
                                   "com.sun.web.admin", null).getMessage("analyzer.analyseresult.cpunormseconds");

    if (mdxQuery.indexOf("[Measures].[MemoryBytes]") != -1) {
      // Separate from previous measurement
      if (!measurementType.equals(""))
        measurementType += ", ";

      measurementType += new CCI18N(RequestManager.getRequestContext().getRequest(),
                                    RequestManager.getRequestContext().getResponse(),
                                    "com.sun.web.admin.n1aa.resources.Resources",
                                    "com.sun.web.admin", null).getMessage("analyzer.analyseresult.memorybytes");
    }

    if (mdxQuery.indexOf("[Measures].[CPUSeconds]") != -1) {
      // Separate from previous measurement
      if (!measurementType.equals(""))
        measurementType += ", ";

      measurementType += new CCI18N(RequestManager.getRequestContext().getRequest(),
                                    RequestManager.getRequestContext().getResponse(),
                                    "com.sun.web.admin.n1aa.resources.Resources",
                                    "com.sun.web.admin", null).getMessage("analyzer.analyseresult.cpuseconds");
    }

    return measurementType;
  }

  /**
   * Return a String with the chart type
   *
   *
   * @param chartProperties the chart properties
   *
   * @return the String with the chart type
   */
  public static String chartType(String chartProperties) {
    // The text is parsed as a properties file, and chartType (default "0") is appended to the
    // message key. Example: chartType=2 looks up analyzer.analyseresult.chart2. Any exception
    // gives "".
    Properties chartProps= new Properties();
    try {
      // Read chart properties
      chartProps.load(new ByteArrayInputStream(chartProperties.getBytes()));

      // Return chart type description
      return new CCI18N(RequestManager.getRequestContext().getRequest(),
                        RequestManager.getRequestContext().getResponse(),
                        "com.sun.web.admin.n1aa.resources.Resources",
                        "com.sun.web.admin", null)
          .getMessage("analyzer.analyseresult.chart" + chartProps.getProperty("chartType", "0"));
    }
    catch (Exception e) {
      return "";
    }
  }

  // return the current user id name
  public static String currentUserName() {
    try 
    {
      // Uses the first element that toArray returns from the subject's principal set. Any failure,
      // such as no token, an empty set or a principal that is not a UserPrincipal, gives "".
      SSOToken token = SSOTokenManager.getInstance().createSSOToken(RequestManager.getRequest());
      Subject subject = token.getSubject();
      Set principals = subject.getPrincipals();
      return ((UserPrincipal)principals.toArray()[0]).getUserName();
    }
    catch(Exception ex)
    {
      return "";   
    }    
  }
  
  
  // Locale
  public static Locale getLocale() {
    return CCI18N.getTagsLocale(RequestManager.getRequestContext().getRequest());
  }

  // DateFormatSymbols
  public static DateFormatSymbols getDateFormatSymbols() {
    return new DateFormatSymbols(getLocale());
  }

  // DateFormat
  public static SimpleDateFormat getDateFormat(int style) {
    // The cast throws ClassCastException if the DateFormat factory returns a subclass other than
    // SimpleDateFormat for the locale. The same holds for the time and date-time variants below.
    return (SimpleDateFormat)DateFormat.getDateInstance(style, getLocale());
  }

  public static SimpleDateFormat getDateFormat() {
    // Each no-argument variant uses the MEDIUM style.
    return getDateFormat(DateFormat.MEDIUM);
  }

  // TimeFormat
  public static SimpleDateFormat getTimeFormat(int style) {
    return (SimpleDateFormat)DateFormat.getTimeInstance(style, getLocale());
  }

  public static SimpleDateFormat getTimeFormat() {
    return getTimeFormat(DateFormat.MEDIUM);
  }

  // DateTimeFormat
  public static SimpleDateFormat getDateTimeFormat(int dateStyle, int timeStyle) {
    return (SimpleDateFormat)DateFormat.getDateTimeInstance(dateStyle, timeStyle, getLocale());
  }

  public static SimpleDateFormat getDateTimeFormat() {
    return getDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM);
  }
}
