/*
 * Holds a tag name and its attributes in insertion order, filled by TagParser and rendered back to
 * text by toString.
 */
package com.sun.directory.wps.ui.shell.impl.xml;

import com.sun.directory.wps.ui.shell.impl.collections.ListMap;

import java.util.List;

public class Tag {

  /**
   * Attribute values equal to the literal text "null" are printed as bare names, without "=
   * value".
   */
  private static final String EMPTY_ATTRIBUTE_VALUE = "null";

  /**
   * TagParser sets this name when the text has no tag name; toString then omits it.
   */
  final static String EMPTY_TAG_NAME = "null";

  private ListMap map = new ListMap();

  private String name = "";

  public Tag() {
  }

  public Tag(String aName) {
    this.name = aName;
  }

  public String getName() {
    return name;
  }

  public void setName(String aTagName) {
    this.name = aTagName;
  }

  public String get(String aKey) {
    // The key is located through ListMap.matchesWith; null means no attribute matched.
    Object matchKey = this.map.matchesWith(aKey);
    if (matchKey != null) {
      Object value = this.map.get(matchKey);
      return (String)value;
    }
    else {
      return null;
    }
  }

  public ListMap getAttributeMap() {
    return ListMap.unmodifiableListMap(this.map);
  }

  public void put(String aKey, String aValue) {
    this.map.put(aKey, aValue);
  }

  /**
   * For name "base" and href = 10 the output is `base href = "10" `; each attribute is followed by
   * a trailing space.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (!this.name.equals(EMPTY_TAG_NAME)) {
      sb.append(this.name);
      sb.append(" ");
    }

    List record = this.map.keyList();

    for (int i = 0; i < record.size(); i++) {
      Object key = record.get(i);
      sb.append(key);
      sb.append(" ");
      Object s = this.map.get(key);

      if (!s.equals(EMPTY_ATTRIBUTE_VALUE)) {
        sb.append("=");
        sb.append(" ");
        sb.append('\"');
        sb.append(s);
        sb.append('\"');
      }

      if (i < record.size()) {
        sb.append(" ");
      }
    }

    return sb.toString();
  }
}
