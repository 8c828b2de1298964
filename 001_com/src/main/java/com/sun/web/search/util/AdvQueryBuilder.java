/*
 * Turns advanced-search form fields into one query string of angle-bracket operators such as
 * <and>, <or>, <not> and <phrase>. The setters store the raw values. getFinalQueryString then asks
 * four helpers for the words, excluded-words, title and date clauses and joins the non-empty ones.
 * Every field must be set first, because the helpers dereference each field and throw
 * NullPointerException on one left null.
 */
package com.sun.web.search.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AdvQueryBuilder {
    private String wordOp=null;
    private String words=null;
    private String excludingWords=null;
    private String titleOp=null;
    private String titleWords=null;
    private String since=null;        

    /**
     * Package-private, so only classes in this package can create a builder.
     */
    AdvQueryBuilder() {
    }

    /**
     * Clauses go in the order words, exclusions, title, date, and <and> is put before a clause
     * only when the buffer already holds text. For words "cat" with op "any" and nothing else, the
     * result is <or>cat; if every clause is empty the result is "".
     */
    public String getFinalQueryString() {

        StringBuffer finalQuery= new StringBuffer();
        String qFromWords= "";
        String qFromExcludingWords = "";
        String qFromTitle = "";
        String qFromDate = "";

        qFromWords = getQueryOnWords();
        qFromExcludingWords = getQueryOnExcludingWords();
        qFromTitle = getQueryOnTitle();
        qFromDate = getQueryOnDate();           
        
        finalQuery.append(qFromWords);
        
        if(qFromExcludingWords.trim().length() > 0) {
            if(finalQuery.length() > 0) {
                finalQuery.append("<and>").append(qFromExcludingWords);
            } else {
                finalQuery.append(qFromExcludingWords);
            }
        }
        
        if(qFromTitle.trim().length()> 0) {
            if(finalQuery.length() > 0) {
                finalQuery.append("<and>").append(qFromTitle);
            } else {
                finalQuery.append(qFromTitle);
            }
        }
        
        if(qFromDate.trim().length() > 0){
            if(finalQuery.length() > 0) {
                finalQuery.append("<and>").append(qFromDate);
            } else {
                finalQuery.append(qFromDate);
            }
        }
        return finalQuery.toString();
    }                       

    /**
     * words is not trimmed by its setter, so a value of only spaces fails the first test but
     * passes the second and gives the match-all "*". An unknown wordOp or empty words gives "".
     */
    public String getQueryOnWords() {
        String elt = "";
        if (words.trim().length() > 0) {
            if(true == wordOp.equals("all")){
                elt = buildOrAndQuery("<and>");
            }else if(true == wordOp.equals("any")){
                elt = buildOrAndQuery("<or>");
            }else if(true == wordOp.equals("exact")){
                elt = buildPhaseQuery("<phrase>");
            }
        } else if(words.length() > 0) {
            elt = "*";
        }
        return elt;
    }           
        
    public String getQueryOnExcludingWords() {
        return buildWordExcludingQuery("<not>");
    }               
        
    /**
     * Any titleOp other than "contain" excludes words: "a \"b\"" splits on spaces and quotes into
     * a, empty and b, and the empty piece is skipped, giving title<contains><not>a<and><not>b.
     */
    private String getQueryOnTitle() {
        StringBuffer rtr = new StringBuffer("");

        if(titleWords.length() >0) {
                        
            if(true == titleOp.equals("contain")){
                rtr.append("title<contains>").append(titleWords);                    
            } else {
                rtr.append("title<contains>");
                String[] str = titleWords.split("[ \"]");               
                int ln = str.length;
                for(int i=0;i<ln;i++){
                    if(str[i].length() > 0){
                        if(i != ln-1)
                            rtr.append("<not>").append(str[i]).append("<and>");
                        else 
                            rtr.append("<not>").append(str[i].trim());
                    }
                }
            }
        }
        return rtr.toString();
    }               
        
    /**
     * since counts days: a non-number throws NumberFormatException and zero or less adds nothing.
     * "7" moves the calendar back seven days and gives date>= followed by that day in MM/dd/yyyy
     * form.
     */
    private String getQueryOnDate() {
        String str = "";
        if(since.length() > 0) {
            int days = Integer.valueOf(since);
            if(days >0) {
                    Calendar now = new GregorianCalendar();
                    SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy");
                    now.add(Calendar.DAY_OF_YEAR,-1 * days);
                    str = new StringBuffer().append("date>=").append(simpleDate.format(now.getTime())).toString();
            }
        }
        return str;
    }                       
        
    /**
     * Quotes only separate pieces here: words "\"big cat\"" splits into an empty piece and big
     * cat, which are trimmed, joined with spaces and requoted as <phrase>"big cat". If no text
     * remains the result is "".
     */
    private String buildPhaseQuery(String string) {
        String rtr= "";
        String strTmp= "";
        words.trim();
        if(words.length() > 0) {
            String[] spt_wds = words.split("\"");
            for(int i = 0;i < spt_wds.length; i++) {
                if(spt_wds[i].length() > 0)
                    strTmp = new StringBuffer().
                    append(strTmp).append(" ").append(spt_wds[i].trim()).append(" ").toString();
            }
        }           
        if(strTmp.length() > 0) {
            rtr =new StringBuffer().append(string).append("\"").append(strTmp.trim()).append("\"").toString();
        }
        return rtr;
    }
        
    /**
     * The words are appended unchanged after the operator, so "cat dog" with <and> gives <and>cat
     * dog.
     */
    private String  buildOrAndQuery(String string) {
        return new StringBuffer().append(string).append(words).toString();
    }               
        
    private String buildWordExcludingQuery(String string) {
        String strTmp = "";
        int i,ln;
        int j=0,k=0;
        ln=excludingWords.length();
        j=excludingWords.indexOf("\"");
        k=excludingWords.lastIndexOf("\"");
        StringBuffer rtr = new StringBuffer();

        // The text stays whole as one phrase only when it starts and ends with a quote at two
        // different positions. Otherwise it is split on spaces: "red car" (j and k both -1) gives
        // <not>red<and><not>car, and an empty value splits to one empty piece and gives "".
        if(j == k || (0 != j || k != ln -1)) {
            String[] spt_wds = excludingWords.split(" ");
            ln= spt_wds.length;
            for(i=0;i<ln;i++){
                if(spt_wds[i].length() > 0)
                if(i != ln-1)
                    rtr.append(string).append(spt_wds[i]).append("<and>");
                else
                    rtr.append(string).append(spt_wds[i].trim());

            }
        } else {
            rtr.append(string).append(excludingWords).toString();
        }           
        return rtr.toString();
    }                       
        
    /**
     * Setters other than setWords trim their value, so a null argument throws
     * NullPointerException.
     */
    public void setWordOp(String a){
        wordOp=a.trim();
    }
    public String getWordOp(){
        return wordOp;
    }
    public void setWords(String a){
        words=a;
    }
    public String getWords(){
        return words;
    }
    public void setExcludingWords(String a){
        excludingWords=a.trim();
    }
    public String getExcludingWords(){
        return excludingWords;
    }
    public void setTitleOp(String a){
        titleOp=a.trim();
    }
    public String getTitleOp(){
        return titleOp;
    }
    public void setTitleWords(String a){
        titleWords=a.trim();
    }
    public String getTitleWords(){
        return titleWords;
    }
    public void setSinceDate(String a){
        since=a.trim();
    }
    public String getSinceDate(){
        return since;
    }

}
