/*
 * Describes one configurable property as the command line sees it: its CLI key, internal key, help
 * text, access string, type, example values, keywords, default, short name, mapped cn=config
 * attribute and whether it takes several values. One of the constructors sets all fields. The key
 * names, description, short name and multi-valued flag have no setters, so they keep their
 * constructed values, while the other fields can be replaced later. The copy constructor reads
 * each field through the getters, so a copy shares the same example and keyword array objects as
 * its source.
 */
package com.sun.directory.slapy.cli;

class CliProperty {

	private String _cliPropertykeyName;
	private String _slapyPropertykeyName;
	private String _description;
	private String _rwString;
	private String _type;
	private String [] _typeExample;
	private String [] _keyWord;
	private String _defaultValue;
	private String _shortCliPropName;
	private String _cnconfigMappedAttr;
	private boolean _cliPropMultiValued;

	/**
	 * Arrays are stored by reference, so later changes to the caller's arrays show through
	 * getTypeExample and getKeyWord.
	 */
	protected CliProperty(String cliPropertykeyName, String slapyPropertykeyName, String description, String rwString, 
		String type, String [] typeExample, String [] keyWord, String defaultValue, String shortCliPropName, String cnconfigMappedAttr, 
		boolean cliPropMultiValued ) {

		_cliPropertykeyName = cliPropertykeyName;
		_slapyPropertykeyName = slapyPropertykeyName;
		_description = description;
		_rwString = rwString;
		_type = type;
		_typeExample = typeExample;
		_keyWord = keyWord;
		_defaultValue = defaultValue;
		_shortCliPropName = shortCliPropName;
		_cnconfigMappedAttr = cnconfigMappedAttr;
		_cliPropMultiValued = cliPropMultiValued;
	}
	
	/**
	 * Variant for properties without example values: _typeExample stays null, which toString
	 * prints as the text null.
	 */
	protected CliProperty(String cliPropertykeyName, String slapyPropertykeyName, String description, String rwString, 
		String type, String [] keyWord, String defaultValue, String shortCliPropName, String cnconfigMappedAttr, 
		boolean cliPropMultiValued ) {

		_cliPropertykeyName = cliPropertykeyName;
		_slapyPropertykeyName = slapyPropertykeyName;
		_description = description;
		_rwString = rwString;
		_type = type;
		_typeExample = null;
		_keyWord = keyWord;
		_defaultValue = defaultValue;
		_shortCliPropName = shortCliPropName;
		_cnconfigMappedAttr = cnconfigMappedAttr;
		_cliPropMultiValued = cliPropMultiValued;
	}

	protected CliProperty(CliProperty cliProperty) {

		_cliPropertykeyName = cliProperty.getCliPropertykeyName();
		_slapyPropertykeyName = cliProperty.getSlapyPropertykeyName();
		_description = cliProperty.getDescription();
		_rwString = cliProperty.getRWString();
		_type = cliProperty.getType();
		_typeExample = cliProperty.getTypeExample();
		_keyWord = cliProperty.getKeyWord();
		_defaultValue = cliProperty.getDefaultValue();
		_shortCliPropName = cliProperty.getShortName();
		_cnconfigMappedAttr = cliProperty.getCnconfigMappedAttr();
		_cliPropMultiValued = cliProperty.isMultiValued();
	}

	protected String getCliPropertykeyName() {

		return _cliPropertykeyName;
	}

	protected String getSlapyPropertykeyName() {

		return _slapyPropertykeyName;
	}

	protected String getDescription() {

		return _description;
	}
	
	protected String getRWString() {

		return _rwString;
	}

	protected String getType() {

		return _type;
	}
	
	/**
	 * Returns the stored array itself, not a copy; it is null when the shorter constructor was
	 * used or null was set.
	 */
	protected String [] getTypeExample() {

		return _typeExample;
	}

	protected String [] getKeyWord() {

		return _keyWord;
	}

	protected String getDefaultValue(){

		return _defaultValue;
	}

	protected String getShortName() {

		return _shortCliPropName;
	}

	protected String getCnconfigMappedAttr() {

		return _cnconfigMappedAttr;
	}
	protected void setRWString(String rwString) {

		_rwString = rwString;
	}

	protected void setType(String type) {

		_type = type;
	}

	protected void setTypeExample(String [] typeExample) {

		_typeExample = typeExample;
	}

	protected void setKeyWord(String [] keyWord) {

		_keyWord = keyWord;
	}

	protected void setDefaultValue(String defaultValue){

		_defaultValue = defaultValue;
	}

	protected void setCnconfigMappedAttr(String cnconfigMappedAttr){

		_cnconfigMappedAttr = cnconfigMappedAttr;
	}

	/**
	 * Builds a multi-line text of the fields for display; array elements are appended in order
	 * with no separator, so keywords {"a","b"} print as "_keyWord =ab".
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer();
        buffer.append("_cliPropertykeyName =" + _cliPropertykeyName + "\n");
        buffer.append("_slapyPropertykeyName =" + _slapyPropertykeyName + "\n");
        buffer.append("_description =" + _description + "\n");
        buffer.append("_rwString =" + _rwString + "\n");
        buffer.append("_type =" + _type + "\n");
        buffer.append("_typeExample =");
        // A null array goes to append(Object), which writes the text null.
        if (_typeExample != null) {
        	for (int pos = 0; pos < _typeExample.length; pos++) {
	        	buffer.append(_typeExample[pos]);
	        }
        } else {
        	buffer.append(_typeExample);
        }
        buffer.append("_keyWord =");
        if (_keyWord != null) {
        	for (int pos = 0; pos < _keyWord.length; pos++) {
	        	buffer.append(_keyWord[pos]);
	        }
        } else {
        	buffer.append(_keyWord);
        }
        buffer.append("\n");
        buffer.append("_defaultValue =" + _defaultValue + "\n");
        buffer.append("_shortCliPropName =" + _shortCliPropName + "\n");
        buffer.append("_cnconfigMappedAttr =" + _cnconfigMappedAttr + "\n");
        return buffer.toString();
	}

	public boolean isMultiValued() {
		
		return _cliPropMultiValued;
	}
}
