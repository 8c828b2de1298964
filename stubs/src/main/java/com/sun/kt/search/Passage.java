package com.sun.kt.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the search engine's passage (com.sun.kt.search.Passage): a piece of a document's
 * text around query terms, plain and, once highlightPassage is called, with the passage and its
 * terms wrapped in the given tags.
 */
public class Passage {
    private final String text;
    private final Pattern terms;
    private String highlighted;

    Passage(String text, Pattern terms) {
        this.text = text;
        this.terms = terms;
        this.highlighted = text;
    }

    public void highlightPassage(String beginPassage, String endPassage, String beginHit,
                                 String endHit, boolean context) {
        Matcher m = terms.matcher(text);
        highlighted = beginPassage + m.replaceAll(Matcher.quoteReplacement(beginHit) + "$0"
            + Matcher.quoteReplacement(endHit)) + endPassage;
    }

    public String getHLValue(boolean context) {
        return highlighted;
    }

    public String getUnHLValue(boolean context) {
        return text;
    }
}
