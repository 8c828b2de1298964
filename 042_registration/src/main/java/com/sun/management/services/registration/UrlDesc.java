/*
 * Holds a URL and an ordered list of Parameter elements; validate and toString both walk that list
 * in insertion order, so every entry must be a Parameter or the cast fails.
 */
package com.sun.management.services.registration;

import java.util.ArrayList;

public class UrlDesc implements AppDescriptorElement {

    private String url = null;
    private ArrayList parameterList = null;

    public UrlDesc() {
	parameterList = new ArrayList();
    }

    public UrlDesc(String url,
		   ArrayList parameterList) {

	this.url = url;
	setParameterList(parameterList);
    }

    public String getUrl() {
	return url;
    }

    public void setUrl(String url) {
	this.url = url;
    }

    /**
     * Returns the internal list itself, so changes made through it affect this object.
     */
    public ArrayList getParameterList() {
	return parameterList;
    }

    /**
     * Stores a shallow clone so later changes to the caller's list don't add or drop parameters
     * here, though the Parameter objects stay shared; null becomes an empty list, keeping
     * parameterList non-null for addParameter, validate and toString.
     */
    public void setParameterList(ArrayList parameterList) {
	if (parameterList != null) {
	    this.parameterList = (ArrayList)parameterList.clone();
	} else {
	    this.parameterList = new ArrayList(0);
	}
    }

    public void addParameter(Parameter parameter) {
	parameterList.add(parameter);
    }

    /**
     * The URL is checked first, then each parameter validates in list order and the first failure
     * propagates; an empty list passes.
     */
    public void validate() throws RegistrationException {
	if (url == null || url.equals("")) {
	    throw new RegistrationException("UrlDesc: \"url\" element is not set.");
	}
	int size = parameterList.size();
	for (int i=0; i<size; i++) {
	    Parameter parameter = (Parameter)parameterList.get(i);
	    parameter.validate();
	}
    }

    public String toString() {
	StringBuffer stringBuffer = new StringBuffer("\n    " + RegistrationConstants.URL_DESC +":\n");
	stringBuffer.append("\t" + RegistrationConstants.URL + ":\t\t\t" + url + "\n");
	int size = parameterList.size();
	for (int i=0; i<size; i++) {
	    Parameter parameter = (Parameter)parameterList.get(i);
	    stringBuffer.append(parameter.toString());
	}
	return stringBuffer.toString();
    }
}
