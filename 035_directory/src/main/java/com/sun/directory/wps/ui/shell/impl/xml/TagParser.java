package com.sun.directory.wps.ui.shell.impl.xml;

/**
 * Splits tag text such as "base href=\"10\"" into a name and an ordered attribute map; quoted
 * values may use single, double or backslash-escaped quotes.
 */
public class TagParser {
  public static Tag parse(String aTagText) {
    return parse(aTagText, null);
  }

  public static Tag parse(String aTagText, Tag aTag) {
    if (aTagText == null) {
      aTagText = "";
    }

    Tag lTag;
    if (aTag == null) {
      lTag = new Tag();
    }
    else {
      lTag = aTag;
    }

    String lTagText = aTagText.trim();
    // Text without "=" is taken entirely as the tag name, even when it holds spaces.
    if (lTagText.indexOf("=") == -1) {
      lTag.setName(lTagText);
      return lTag;
    }

    String attributes;

    String mayBeTagName = lTagText;
    int spaceIndex = lTagText.indexOf(" ");
    if (spaceIndex != -1) {
      mayBeTagName = lTagText.substring(0, spaceIndex);
    }

    attributes = lTagText.substring(mayBeTagName.length()).trim();
    // A first word containing "=", or text after it that is empty or starts with "=" (as in "a
    // =b"), means there is no tag name, and the whole text is parsed as attributes.
    if ((mayBeTagName.indexOf("=") != -1) ||
        (!((attributes.length() > 0) && (attributes.charAt(0) != '=')))) {
      //there is no tag name, the whole text holds attributes
      lTag.setName(Tag.EMPTY_TAG_NAME);
      attributes = lTagText;
    }
    else {
      lTag.setName(mayBeTagName);
    }

    return parseAttributes(attributes, lTag);
  }

  public static Tag parseAttributes(String aTagContent, Tag aTag) {
    String lTagContent = aTagContent;

    int lStmtLength = lTagContent.length();
    boolean inSQuote = false; //we are in quotes
    boolean inDQuote = false; //we are in quotes
    boolean inESQuote = false; //we are in escaped quotes
    boolean inEDQuote = false; //we are in escaped quotes

    boolean endOfString = false;
    boolean lookForString = false;
    int start = 0;
    int mStartLink = 0;
    int mEndLink = 0;
    int equalindex = -1;
    int holder = 0;
    String mAttributeName = "";
    String mAttributeValue = "";
    boolean isValueSet = false;

    // The loop records a value's start and end in mStartLink and mEndLink, then stores the name
    // and value when whitespace ends a pair outside quotes, or at the last character.
    for (int i = 0; i < lStmtLength; i++) {
      char c = lTagContent.charAt(i);
      if (!Character.isWhitespace(c) && !endOfString) {
        if (c == '\\') {
          // An escaped quote
          if (i + 1 < lStmtLength) {
            char c2 = lTagContent.charAt(i + 1);
            if (c2 == '\'') {
              // A single quote
              if (i == equalindex + 1 || inESQuote) {
                inESQuote = !inESQuote;
                if (inESQuote) {
                  mStartLink = i + 2;
                } else {
                  mEndLink = i;
                  endOfString = true;
                }
                i++;
              }
            }
            else if (c2 == '"') {
              // A double quote
              if (i == equalindex + 1 || inEDQuote) {
                inEDQuote = !inEDQuote;
                if (inEDQuote) {
                  mStartLink = i + 2;
                } else {
                  mEndLink = i;
                  endOfString = true;
                }
                i++;
              }
            }
          }
        }
        else if (c == '\'') {
          if ((i == equalindex + 1 || inSQuote) &&
              !inDQuote) {
            inSQuote = !inSQuote;
            if (inSQuote) {
              mStartLink = i + 1;
            }
            else {
              mEndLink = i;
              endOfString = true;
            }
          }
        }
        else if (c == '"') {
          if ((i == equalindex + 1 || inDQuote) && !inSQuote) {
            inDQuote = !inDQuote;
            if (inDQuote) {
              mStartLink = i + 1; // Exclude the quote
            }
            else {
              mEndLink = i;
              endOfString = true;
            }
          }
        }
        else if ((c == '=') && !lookForString && !inDQuote && !inSQuote) {
          equalindex = i;
          lookForString = true;

          mStartLink = i + 1; // Exclude the equals sign
          holder = i; // Save i

          // Scan next non white char after equals
          while (mStartLink < lStmtLength && Character.isWhitespace(lTagContent.charAt(mStartLink))) {
            equalindex++;
            mStartLink++;
            holder++;
          }

          // Set the attribute name
          mAttributeName = lTagContent.substring(start, i).trim();

          // Restore i.
          i = holder;
        }
      }
      else {
        if (!inSQuote && !inDQuote && !inESQuote && !inEDQuote) {
          lookForString = false;
          endOfString = false;

          if (Character.isWhitespace(c)) {
            // The first whitespace will start here. Scan as long the
            // whitespaces exist, if the Char immediately following the white
            // spaces is not an "=" then get out of here.
            // If it is a "=" then let the cycle continue scan
            while (i + 1 < lStmtLength && Character.isWhitespace(lTagContent.charAt(i + 1))) {
              i++;
            }

            // Whitespace followed by "=" means the name is not finished, as in "a = b", so
            // scanning goes on without storing a pair.
            if ((i + 1 >= lStmtLength) || (lTagContent.charAt(i + 1) != '=')) {
              start = i + 1;
            }
            else {
              continue;
            }
          }
          else {
            start = i;
          }
          isValueSet = true;
        }
      }

      if (!isValueSet && i + 1 != lStmtLength) {
        continue;
      }
      isValueSet = false;

      // An unquoted value has no recorded end, so it runs up to the current character, or one past
      // it at the end of the input.
      if (mStartLink > mEndLink) {
        // Another scan has begun before the attribute value ended
        // Possible situation : --
        // attex=hello bark="boo"
        // attex=""
        mEndLink = i;
        if (i + 1 == lStmtLength) {
          mEndLink++;
        }
      }

      mAttributeValue = aTagContent.substring(mStartLink, mEndLink);
      aTag.put(mAttributeName.trim(), mAttributeValue.trim());
      // Moving the end marker to i makes the next value's start exceed it, so the next unquoted
      // value is treated as open.
      mEndLink = i;
    }

    return aTag;
  }

  public static void main(String[] args) {
    String[] lData = {"base href=\"10\" u"};
    for (int i = 0; i < 1; i++) {
      Tag t = TagParser.parse(lData[i], null);
      System.out.println(t);
    }
  }
}
