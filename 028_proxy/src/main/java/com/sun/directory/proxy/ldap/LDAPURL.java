package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;

/**
 * This class provides an implementation of an LDAP URL as described
 * in RFC 2255.
 */
public class LDAPURL
{
  /**
   * The default port number that will be used if none is otherwise
   * specified.
   */
  public static final int K_DEFAULT_PORT = 389;



  /**
   * An empty string array that may be shared by all LDAP URL objects
   * created without any attributes.
   */
  public static final String[] NO_ATTRIBUTES = new String[0];


  // The protocol for this LDAP URL.
  String protocol;

  // The host for this LDAP URL.
  String host;

  // The port number for this LDAP URL.
  int port;

  // The DN for this LDAP URL.
  String dn;

  // The normalized DN for this LDAP URL.
  String normalizedDN;

  // The set of attributes for this LDAP URL.
  String[] attributes;

  // The scope for this LDAP URL (0 = base, 1 = one level, 2 = subtree).
  int scope;

  // The filter string for this LDAP URL.
  String filterString;

  // The extensions string for this LDAP URL.
  String extensions;

  // The URL in string form.
  String urlString;



  /**
   * Creates a new LDAP URL from the provided string representation.
   *
   * @param  encodedUrlString  The URL-encoded string representation of
   *                           the URL to parse.
   *
   * @throws  java.net.MalformedURLException If the provided URL is
   *                                         malformed.
   */
  public LDAPURL(String encodedUrlString) throws MalformedURLException
  {
    /* The input string is URL encoded but in case it is UTF-8 encoded, we
     * first need to decode it to avoid interpreting it as multiple Latin-1
     * characters.
     */

    try {
        // The whole string is percent-decoded before it is split, so an encoded '?', '/' or ':' is
        // treated as a delimiter.
        urlString = URLDecoder.decode(encodedUrlString.replace("+", "%2B"), "UTF-8");
    } catch (UnsupportedEncodingException e) {
        // urlString is still null if decoding failed, so the message shows "null".
        throw new MalformedURLException("Unable to decode with charset UTF-8  for the URL \"" + urlString + "\"");
    }
    // These defaults stay in effect for every part that is missing when parsing stops early.
    attributes   = NO_ATTRIBUTES;
    scope        = 0;
    filterString = null;
    extensions   = null;

    int colonPos = urlString.indexOf("://");
    if (colonPos < 0)
    {
      throw new MalformedURLException("Unable to determine the " +
                                      "protocol for the URL \"" +
                                      urlString + "\"");
    }
    protocol = urlString.substring(0, colonPos);

    // The search starts after "://", so the slashes of the scheme separator are skipped.
    int slashPos = urlString.indexOf('/', colonPos+3);
    if (slashPos < 0)
    {
      slashPos = urlString.length();
    }
    String hostAndPort = urlString.substring(colonPos+3, slashPos);
    if (hostAndPort.length() == 0)
    {
      host = null;
      port = K_DEFAULT_PORT;
    }
    else
    {
      // The first ':' splits host from port, so a host that contains colons cannot be parsed here.
      int colonPos2 = hostAndPort.indexOf(':');
      if (colonPos2 < 0)
      {
        host = hostAndPort;
        port = K_DEFAULT_PORT;
      }
      else
      {
        host = hostAndPort.substring(0, colonPos2);
        try
        {
          port = Integer.parseInt(hostAndPort.substring(colonPos2+1));
        }
        catch (NumberFormatException nfe)
        {
          throw new MalformedURLException("Unable to parse \"" +
                                          hostAndPort + "\" as a host " +
                                          "and port in URL \"" +
                                          urlString + "\".");
        }
      }
    }

    // With no '/' after the authority, the DN is empty and all other parts keep their defaults.
    if (slashPos == urlString.length())
    {
      dn = "";
      normalizedDN = "";
      // We're done.
      return;
    }

    int questionMarkPos = urlString.indexOf('?', slashPos+1);
    if (questionMarkPos < 0)
    {
      dn = urlString.substring(slashPos+1);
      normalizedDN = DN.normalize(dn);
      // Nothing else.
      return;
    }
    dn           = urlString.substring(slashPos+1, questionMarkPos);
    normalizedDN = DN.normalize(dn);

    int questionMarkPos2 = urlString.indexOf('?', questionMarkPos+1);
    if (questionMarkPos2 < 0)
    {
      // A single '?' means only the attribute list is given; scope, filter and extensions keep
      // their defaults.
      attributes = parseAttributeList(urlString.substring(questionMarkPos+1));
      // We're done.
      return;
    }
    attributes = parseAttributeList(urlString.substring(questionMarkPos+1,
                                                        questionMarkPos2));

    int questionMarkPos3 = urlString.indexOf('?', questionMarkPos2+1);
    String scopeStr;
    if (questionMarkPos3 < 0)
    {
      scopeStr = urlString.substring(questionMarkPos2+1).toLowerCase();
    }
    else
    {
      scopeStr = urlString.substring(questionMarkPos2+1, questionMarkPos3)
                          .toLowerCase();
    }

    // An empty scope, as in "??", means base scope, the same as "base".
    if (scopeStr.equals(""))
    {
      scope = 0;
    }
    else if (scopeStr.equals("base"))
    {
      scope = 0;
    }
    else if (scopeStr.equals("one"))
    {
      scope = 1;
    }
    else if (scopeStr.equals("sub"))
    {
      scope = 2;
    }
    else
    {
      // Any scope other than base, one or sub is rejected. The value was lower-cased first, so
      // "SUB" is accepted.
      throw new MalformedURLException("Invalid search scope \"" + scopeStr +
                                      "\" in LDAP URL \"" + urlString + "\".");
    }

    if (questionMarkPos3 < 0)
    {
      return;
    }

    int questionMarkPos4 = urlString.indexOf('?', questionMarkPos3+1);
    if (questionMarkPos4 < 0)
    {
      filterString = urlString.substring(questionMarkPos3+1);
      return;
    }

    filterString = urlString.substring(questionMarkPos3+1, questionMarkPos4);
    // Everything after the fourth '?' is kept as raw extensions text, including any further '?'.
    extensions   = urlString.substring(questionMarkPos4+1);
  }



  /**
   * Creates a new LDAP URL from the provided information.
   *
   * @param  host  The hostname for this URL.
   * @param  port  The port number for this URL.
   * @param  dn    The base DN for this URL.
   */
  public LDAPURL(String host, int port, String dn)
  {
    this.host     = host;
    this.port     = port;
    this.dn       = dn;
    this.protocol = "ldap";
    this.normalizedDN = DN.normalize(dn);

    attributes   = NO_ATTRIBUTES;
    scope        = 0;
    filterString = null;
    extensions   = null;

    // This form always writes ":port", and a null host shows as "null"; the other constructor uses
    // generateURLString().
    urlString = "ldap://" + host + ":" + port + "/" + dn;
  }



  /**
   * Creates a new LDAP URL from the provided circumstances.
   *
   * @param  protocol    The protocol for this LDAP URL.
   * @param  host        The hostname for this LDAP URL.
   * @param  port        The port for this LDAP URL.
   * @param  dn          The base DN for this LDAP URL.
   * @param  attributes  The set of attributes for this LDAP URL.
   * @param  scope       The scope for this LDAP URL.
   * @param  filter      The filter for this LDAP URL.
   * @param  extensions  The extensions for this LDAP URL.
   */
  public LDAPURL(String protocol, String host, int port, String dn,
                 String[] attributes, int scope, String filter,
                 String extensions)
  {
    this.protocol     = protocol;
    this.host         = host;
    this.port         = port;
    this.dn           = dn;
    this.attributes   = attributes;
    this.scope        = scope;
    this.filterString = filter;
    this.extensions   = extensions;
    if( dn == null ) {
        this.dn = "";
        this.normalizedDN = "";
    } else {
        this.normalizedDN = DN.normalize(dn);
    }

    generateURLString();
  }



  /**
   * Parses the provided string to identify the set of attributes for
   * this URL.
   */
  private String[] parseAttributeList(String attributeListString)
  {
    if (attributeListString.length() == 0)
    {
      return NO_ATTRIBUTES;
    }
    PooledVector vector = VectorPool.getVectorPool().getVector();
    int startPos = 0;
    int commaPos;
    // The loop stops when indexOf returns 0 as well as -1, so a list that starts with a comma
    // becomes one element. For example, ",a,b" gives [",a,b"].
    while ((commaPos = attributeListString.indexOf(',', startPos)) > 0)
    {
      vector.vector.addElement(attributeListString.substring(startPos, commaPos));
      startPos = commaPos+1;
    }

    // The last element is always added, so a trailing comma gives one empty attribute name.
    vector.vector.addElement(attributeListString.substring(startPos));
    String[] attributeArray = new String[vector.vector.size()];
    vector.vector.toArray(attributeArray);
    vector.vectorPool.releaseVector(vector);
    return attributeArray;
  }



  /**
   * Generates a string representation of this LDAP URL.
   */
  private void generateURLString()
  {
    PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
    if (protocol == null)
    {
      protocol = "ldap";
    }
    buffer.buffer.append(protocol);
    buffer.buffer.append("://");
    buffer.buffer.append(host == null ? "" : host);
    buffer.buffer.append(":");
    buffer.buffer.append(port);
    buffer.buffer.append("/");
    if (dn == null)
    {
      dn = "";
      normalizedDN = "";
    }
    else
    {
      // Normalization runs again on every rebuild, so each setter pays the cost of DN.normalize.
      normalizedDN = DN.normalize(dn);
    }
      buffer.buffer.append(dn);

    if (attributes == null)
    {
      attributes = NO_ATTRIBUTES;
    }

    boolean hasAttributes    = (attributes.length > 0);
    boolean hasFilter        = ((filterString != null) &&
                                (filterString.length() != 0));
    boolean hasExtensions    = ((extensions != null) &&
                                (extensions.length() != 0));
    boolean hasScope         = (scope != SearchRequest.SCOPE_BASE);

    if (hasAttributes || hasScope || hasFilter || hasExtensions)
    {
      buffer.buffer.append("?");

      if (hasAttributes)
      {
        String delimiter = "";
        for (int i=0; i < attributes.length; i++)
        {
          buffer.buffer.append(delimiter);
          buffer.buffer.append(attributes[i]);
          delimiter = ",";
        }
      }

      if (hasScope || hasFilter || hasExtensions)
      {
        // The scope is written when it is not base or when a filter or extensions follow.
        buffer.buffer.append("?");

        switch (scope)
        {
          case SearchRequest.SCOPE_BASE:
            buffer.buffer.append("base");
            break;
          case SearchRequest.SCOPE_ONELEVEL:
            buffer.buffer.append("one");
            break;
          case SearchRequest.SCOPE_SUBTREE:
            buffer.buffer.append("sub");
            break;
          default:
            // An out-of-range scope is reset to base here, so the field changes as a side effect
            // of building the string.
            scope = 0;
            buffer.buffer.append("base");
            break;
        }

        if (hasFilter || hasExtensions)
        {
          buffer.buffer.append("?");
        }

        if (hasFilter)
        {
          buffer.buffer.append(filterString);
        }

        if (hasExtensions)
        {
          buffer.buffer.append("?");
          buffer.buffer.append(extensions);
        }
      }
    }

    urlString = buffer.buffer.toString();
    buffer.bufferPool.releaseBuffer(buffer);
  }



  /**
   * Retrieves the protocol for this LDAP URL.
   *
   * @return  The protocol for this LDAP URL.
   */
  public String getProtocol()
  {
    return protocol;
  }



  /**
   * Indicates the protocol to use for this LDAP URL.
   *
   * @param  protocol  The protocol to use for this LDAP URL.
   */
  public void setProtocol(String protocol)
  {
    this.protocol = protocol;

    generateURLString();
  }



  /**
   * Retrieves the host for this URL.
   *
   * @return  The host for this URL.
   */
  public String getHost()
  {
    return host;
  }



  /**
   * Indicates the host to use for this LDAP URL.
   *
   * @param  host  The host to use for this LDAP URL.
   */
  public void setHost(String host)
  {
    this.host = host;

    generateURLString();
  }



  /**
   * Retrieves the port number for this URL.
   *
   * @return  The port number for this URL.
   */
  public int getPort()
  {
    return port;
  }



  /**
   * Indicates the port number to use for this LDAP URL.
   *
   * @param  port  The port number to use for this LDAP URL.
   */
  public void setPort(int port)
  {
    this.port = port;

    generateURLString();
  }



  /**
   * Retrieves the base DN for this LDAP URL.
   *
   * @return  The base DN for this LDAP URL.
   */
  public String getDN()
  {
    return dn;
  }


  /**
   * Retrieves the normalized  base DN for this LDAP URL.
   *
   * @return  The base DN for this LDAP URL.
   */

  public String getNormalizedDN(){
      return normalizedDN;
  }




  /**
   * Indicates the base DN to use for this LDAP URL.
   *
   * @param  dn  The base DN to use for this LDAP URL.
   */
  public void setDN(String dn)
  {
    if( dn == null ) {
        this.dn = "";
        this.normalizedDN = "";
    } else {
        this.dn = dn;
        this.normalizedDN = DN.normalize(dn);
    }

    generateURLString();
  }



  /**
   * Retrieves the attributes for this LDAP URL.
   *
   * @return  The attributes for this LDAP URL.
   */
  public String[] getAttributes()
  {
    return attributes;
  }



  /**
   * Specifies the attributes to use for this LDAP URL.
   *
   * @param  attributes  The attributes to use for this LDAP URL.
   */
  public void setAttributes(String[] attributes)
  {
    if (attributes == null)
    {
      this.attributes = NO_ATTRIBUTES;
    }
    else
    {
      this.attributes = attributes;
    }

    generateURLString();
  }



  /**
   * Adds the provided attribute to the set to use in this LDAP URL if
   * it's not already included.
   *
   * @param  attribute  The attribute to be added.
   */
  public void addAttribute(String attribute)
  {
    // The duplicate check ignores case, so adding "CN" when "cn" is present does nothing.
    for (int i=0; i < attributes.length; i++)
    {
      // This throws if the attribute list holds a null element.
      if (attributes[i].equalsIgnoreCase(attribute))
      {
        return;
      }
    }

    String[] newAttributes = new String[attributes.length+1];
    System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
    newAttributes[attributes.length] = attribute;
    attributes = newAttributes;

    generateURLString();
  }



  /**
   * Removes the specified attribute from the set to use in this LDAP
   * URL.
   *
   * @param  attribute  The attribute to be removed.
   */
  public void removeAttribute(String attribute)
  {
    for (int i=0; i < attributes.length; i++)
    {
      if (attributes[i].equalsIgnoreCase(attribute))
      {
        // Only the first case-insensitive match is removed; later duplicates stay.
        String[] newAttributes = new String[attributes.length-1];
        for (int j=0; j < i; j++)
        {
          newAttributes[j] = attributes[j];
        }

        for (int j=i; j < newAttributes.length; j++)
        {
          newAttributes[j] = attributes[j+1];
        }

        attributes = newAttributes;
        generateURLString();
        return;
      }
    }
  }



  /**
   * Retrieves the scope for this LDAP URL.
   *
   * @return  The scope for this LDAP URL.
   */
  public int getScope()
  {
    return scope;
  }



  /**
   * Indicates the scope to use for this LDAP URL.
   *
   * @param  scope  The scope to use for this LDAP URL.
   */
  public void setScope(int scope)
  {
    // The value is not checked here; generateURLString() resets an out-of-range value to 0 only
    // when a filter or extensions are present.
    this.scope = scope;

    generateURLString();
  }



  /**
   * Retrieves the filter string for this LDAP URL.
   *
   * @return  The filter string for this LDAP URL.
   */
  public String getFilterString()
  {
    return filterString;
  }



  /**
   * Indicates the filter to use for this LDAP URL.
   *
   * @param  filterString  The filter to use for this LDAP URL.
   */
  public void setFilterString(String filterString)
  {
    this.filterString = filterString;

    generateURLString();
  }



  /**
   * Retrieves the extension string for this LDAP URL.
   *
   * @return  The extension string for this LDAP URL.
   */
  public String getExtensionsString()
  {
    return extensions;
  }



  /**
   * Indicates the extensions string for this LDAP URL.
   *
   * @param  extensions  The extensions string for this LDAP URL.
   */
  public void setExtensionsString(String extensions)
  {
    this.extensions = extensions;

    generateURLString();
  }



  /**
   * Retrieves a string representation of this LDAP URL.
   *
   * @return  A string representation of this LDAP URL.
   */
  public String getURLString()
  {
    return urlString;
  }



  /**
   * Retrieves a string representation of this LDAP URL.
   *
   * @return  A string representation of this LDAP URL.
   */
  public String toString()
  {
    return urlString;
  }
}
