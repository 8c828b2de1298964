package com.sun.web.admin.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to deal with an Xml Node.
 */

public class XmlNode {
    private XmlNode root;
    private int lineNo;
    private String xmlFile; // xml file name

    XmlNode parentNode;
    boolean isModified;
    String name;
    String value;
    boolean attrFlag = false;

    // vector of child xmlNodes
    private ArrayList childList;

	public XmlNode() {
		this(null, null,null, null, 0);
    }
 
    public XmlNode(XmlNode root, String name, String value, 
				   String xmlFile, int lineNo) {
		this.root    = root;
		this.name    = name;
		this.value   = value;
		this.xmlFile = xmlFile;
		this.lineNo  = lineNo;
    }

	public boolean isAttr() {
		if ( attrFlag ) {
			return true;
		} else {
			return false;
		}
	}

	public void setAttr(boolean val) {
		attrFlag = val;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getXmlFile() {
		return xmlFile;
	}
	public int getLineNo() {
		return lineNo;
	}
	public XmlNode getParentNode() {
		return parentNode;
	}
    
	public XmlNode getFirstChild() {
		if ( childList != null && childList.size() > 0 ) {
			return ( XmlNode ) childList.get( 0 );
		} else {
			return null;
		}
	}

	/**
	 * appends an XmlNode's content's to this XmlNode.
	 */
	public void append( XmlNode anode ) {
		// Moves anode's children over by reference without changing their parentNode, so they
		// still report anode as their parent.
		if ( anode == null || anode.childList == null )
			return;

		for ( int i = 0; i < anode.childList.size(); i++ ) {
			XmlNode node = ( XmlNode ) anode.childList.get( i );
			if ( childList == null ) {
				childList = new ArrayList();
			}
			childList.add( node );
		}
		return;
	}

	/**
	 * Adds a child XmlNode ot this XmlNode
	 */
	public XmlNode addChild( String name, String value, String xmlFile,
							 int lineNo, boolean attribute ) {

		XmlNode child = addChild(name, value, xmlFile, lineNo);
		child.setAttr( attribute );
		return child;
	}

	/**
	 * Adds a child XmlNode ot this XmlNode
	 */
	public XmlNode addChild(String name, String value, boolean attribute) {
		XmlNode child = addChild(name, value, xmlFile, lineNo);
		child.setAttr( attribute );
		return child;
	}

	public XmlNode getAttribute(String name, String xmlFile, int lineNo) 
		throws Exception 
	{
		// xmlFile and lineNo are not used here; the missing attribute is reported only by name.
		XmlNode node = findChildNode( name );
		if ( node == null ) {
			throw new Exception( "Attribute " + name + " not found.");
		}
		return node;
	}

	public XmlNode getAttribute(String name) 
		throws Exception
	{
		return getAttribute(name, xmlFile, lineNo);
	}
		
	/**
	 * Sets an attribute for this node
	 */
	public XmlNode setAttribute( String name, String value ) {
		return setAttribute(name, value, xmlFile, lineNo);
	}
		
	/**
	 * Sets an attribute for this node
	 */
	public XmlNode setAttribute(String name, String value, 
								String xmlFile, int lineNo) 
	{
		// An existing child with this name, attribute or element, has only its value replaced;
		// nothing new is added.
		XmlNode node = findChildNode( name );
		if ( node != null ) {
			node.setValue( value );
			return node;
		}
		node = new XmlNode(this, name, value, xmlFile, lineNo);
		if ( childList == null ) {
			childList = new ArrayList();
		}
		// Attributes sit at the front of the child list, so the new attribute goes before the
		// first element child and stays in that group.
		int len = childList.size();
		int i = 0;
		for ( i = 0; i < len; i++ ) {
			XmlNode child = (XmlNode) childList.get(i);
			if ( !child.isAttr() ) {
				break;
			}
		}
		if ( i < len ) {
			// insert before the first non-attribute child
			childList.add( i, node );
		} else { 
			// only attributes so far, append at the end
			childList.add( node );
		}
		// Setting parentNode again is redundant with the constructor but harmless; the node is
		// flagged as an attribute only after it has been placed.
		node.parentNode = this;
		node.setAttr(true);
		return node;
	}

	/**
	 * Adds a child XmlNode ot this XmlNode
	 */
	public XmlNode addChild(String name, String value, String xmlFile, 
							int lineNo) 
	{
		XmlNode child = new XmlNode(this, name, value, xmlFile, lineNo);

		if ( childList == null ) {
			childList = new ArrayList();
		}
		childList.add( child );

		child.parentNode = this;
		return child;
	}

	/**
	 * Adds a child XmlNode ot this XmlNode
	 */
	public XmlNode addChild(String name, String value) {
		return addChild(name, value, xmlFile, lineNo);
	}

	/**
	 * Adds a child XmlNode ot this XmlNode
	 */
	public XmlNode addChild(String name) {
		return addChild(name, null, xmlFile, lineNo);
	}

	/**
	 * Adds an XmlNode.
	 */
	public XmlNode addChild(XmlNode node) {
		if ( childList == null ) {
			childList = new ArrayList();
		}

		String name = node.getName();
		// Elements are placed by DTDOrder so that output follows element order; attributes are
		// just appended and are skipped during the search.
		if ( !node.isAttr() ) {
			int i = 0;
			int len = childList.size();
			// find the position to put it according to DTD element order
			for ( i = 0; i < len; i++ ) {
				XmlNode xmlNode = (XmlNode) childList.get( i );
				String xmlName  = xmlNode.getName();
				// skip attribute
				if ( xmlNode.isAttr() ) {
					continue;
				} else if ( DTDOrder.precedes(xmlName, name) ) {
					break;
				}
			}

			if ( i < len ) {
				// insert before the element found
				childList.add( i, node );
			} else {
				// at the end
				childList.add( node );
			}
		} else {
			// add attribute into the element list directly
			childList.add( node );
		}
		node.parentNode = this;
		return node;
	}

	/**
	 * removes an XmlNodes child
	 */
	public XmlNode removeChild(XmlNode node) {
		if ( childList != null && node != null ) {
			int i = childList.indexOf( node );
			if ( i != -1 ) {
				return ( XmlNode ) childList.remove(i);
			}
		}
		return null;
	}

	/**
	 * removes an XmlNodes child
	 */
	public XmlNode removeChild(String name) {
		// Only the first child with this name is removed.
		XmlNode node = findChildNode( name );
		if ( node != null ) {
			removeChild(node);
		}
		return node;
	}

	/**
	 * Clean up memory used by XmlNode
	 */
	public void destroy() {
		int i = 0;
		if( childList != null ) {
			// Recursively clears the whole subtree. The node must not be used afterwards: a lookup
			// through a destroyed child fails because its name is null.
			for ( i = 0;i < childList.size(); i++ ) {
				XmlNode kid = ( XmlNode ) childList.get( i );
				kid.destroy();
			}
			// then clean up the node
			childList.trimToSize();
			childList = null;
		}

		parentNode = null;
		root    = null;
		xmlFile = null;
		value   = null;
		name    = null;
	}
	
	/**
	 * Returns the value of the node as a String.
	 */
	public String getString() {
		return getValue();
	}
	
	/**
	 * Returns the {@code XmlNode} denoted by a key. The key is a '/'
	 * separated path, which may have an optional '/' at the beginning.
	 *
	 * <pre><code>
	 * findConfig("foo/bar")   -&gt; finds bar node, a child of a foo node
	 * findConfig("/foo/bar")  -&gt; finds bar node, a child of a foo node
	 * </code></pre>
	 *
	 * @param path the key describing path to the node.
	 * @return {@code XmlNode} denoted by the last path element, or null
	 * if there is no such node described by the path
	 */
	public XmlNode findConfig(String path) {
		int i = 0;
		int len = path.length();
		XmlNode node = this;

		// Skip leading '/'
		for ( i = 0; i < len; i++) {
			if ( path.charAt(i) != '/' ) {
				break;
			}
		}
		
		// walk the path elements
		while ( i < len ) {
			int start = i;

			// find next '/'
			for ( i = start; i < len; i++) {
				if ( path.charAt(i) == '/' ) {
					break;
				}
			}
			// Only direct children are searched at each step, and the first child with a matching
			// name wins.
			if ( i > start ) {
				// we found an XmlNode element
				CharSequence currChild = path.substring(start, i);
				node = node.findChildNode( (String)currChild );
				if ( node == null ) {
					return null;
				}
			}

			// Skip '/'
			for (; i < len; i++) {
				if ( path.charAt(i) != '/' ) {
					break;
				}
			}
		}
		return node;
	}
	
	/**
	 * Finds a child node with given name.
	 * Doesn't look to deep!
	 */
	public XmlNode findChildNode(String name) {
		int num = (childList == null ? 0 : childList.size());
		for (int i=0; i < num; i++ ) {
			XmlNode next = (XmlNode) childList.get(i);
			// Every child must have a non-null name, or this throws NullPointerException.
			// Attribute and element children are matched alike.
			if ( next.name.equals(name) )
				return next;
		}
		return null;
	}

	/**
	 * Finds a child node with given name and value.
	 * Doesn't look to deep!
	 */
	private XmlNode findChildNode(String name, String value) {
		int num = (childList == null ? 0 : childList.size());
		for (int i=0; i < num; i++ ) {
			XmlNode next = (XmlNode) childList.get(i);
			if ( next.name.equals(name) &&
				 next.value != null && next.value.equals(value) )
				return next;
		}
		return null;
	}
	
	/**
	 * Returns the string value of a description by <code>propName</code> or
	 * <code>defaultVal</code> if no such node.
	 *
	 * @param propName Name of the property - passed to findConfig
	 * @param defaultVal Default value
	 * @return String representing property value or <code>defaultVal</code>
	 * if no such property is defined.
	 */
	public String getString(String propName, String defaultVal) {
		XmlNode config = findConfig(propName);
		if ( config == null )
			return defaultVal;
		return config.getString();
	}
	
	/**
	 * Returns the numeric value of a description. If the value is not a valid
	 * number, 0 is returned.
	 *
	 * @return int value
	 */
	public int getInt() {
		String val = getValue();
		// Null, empty and non-numeric values all give 0, so a stored "0" can't be told apart from
		// a bad value.
		if ( val == null || val.equals("") )
			return 0;
		try {
			return Integer.parseInt(val);
		} catch ( Exception e ) {
			return 0;
		}
	}


	
	/**
	 * Returns the numeric value of a descriptor specified by the descPath. The
	 * descPath is a '/' separated path deleneating path to the descriptor.
	 * If the descriptor doesn't exist, the defaultVal is returned; if the
	 * value is not a valid number, 0 is returned.
	 *
	 * @param descPath path to the descriptor
	 * @return int value of the descriptor specified by the descPath.
	 */
	public int getInt( String descPath, int defaultVal) {
		XmlNode config = findConfig(descPath);
		if ( config == null )
			return defaultVal;
		return config.getInt();
	}

	/**
	 * Returns the numeric value of a interval descriptor specified by the
	 * descPath. The descPath is a '/' separated path deleneating path to the
	 * descriptor. If the descriptor doesn't exist, the defaultVal is returned;
	 * if the value is not a valid number, 0 is returned.
	 *
	 * @param descPath path to the descriptor
	 * @return int value of the descriptor specified by the descPath.
	 */
	public int getInterval(String descPath, int defaultVal) {
		return getInt(descPath, defaultVal);
	}

	/**
	 * Returns the boolean value of the Description. If the value doesn't
	 * exist, 'false' will be returned.
	 *
	 * @return boolean value.
	 */
	public boolean getBoolean() {
		String val = getValue();
		if ( val == null ) {
			return false;
		}
		
		// Only the exact string "false" is false; "False", "0" or "no" give true.
		if ( val.equals("false") ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns the boolean value of a description. If the descriptor doesn't
	 * exist, the defaultVal is returned.
	 *
	 * @param descPath path to the descriptor
	 * @return boolean value, defaultVal otherwise.
	 */
	public boolean getBoolean( String descPath, boolean defaultVal) {
		XmlNode config = findConfig(descPath);
		if ( config == null )
			return defaultVal;
		return config.getBoolean();
	}

	/**
	 * Clones the XmlNode
	 */
	public Object clone() {
		XmlNode node = new XmlNode(this.root, this.name, this.value, 
								   this.xmlFile, this.lineNo);
		// A root clone becomes its own root; any other clone shares the original's root. Either
		// way the parent is the original's parent, so the clone is not in that parent's child
		// list.
		if (this.root == this) {
			node.root = node;
			node.parentNode = this.parentNode;
		} else {
			node.root = this.root;
			node.parentNode = this.parentNode;
		}
		node.isModified = false;
		// Shallow copy: the new list holds the same child objects, so changing a child through the
		// clone changes it in the original too.
		if ( this.childList != null ) {
			node.childList = new ArrayList();
			for ( int i = 0; i < this.childList.size(); i++ ) {
				node.childList.add( this.childList.get(i) );
			}
		}
		return node;
	}

	/**
	 * Dumps out an XML representaion of the node
	 */
	public void writexml( PrintWriter pw, int nSpaces ) 
		throws IOException 
	{
		writeSpaces( pw, nSpaces );
		pw.print("<" + getName() );
		
		int num = (childList == null ? 0 : childList.size());
		boolean partial = false;
		boolean printDone = false;
		
		// An empty but non-null child list still forces an open tag and a closing tag instead of
		// "/>".
		if ( childList != null && num == 0) {
			partial = true;
		}
		for (int i=0; i < num; i++ ) {
			XmlNode child = (XmlNode) childList.get(i);
			// First pass: leaf attributes go inside the start tag and leaf elements go on their
			// own lines, until the first child that has children of its own.
			if ( child.childList == null || child.childList.size() == 0 ) {
				if ( child.isAttr() ) {
					// child is within a tag
					if ( child.getValue() != null ) {
						pw.print(" " + child.getName() + "=\"" 
								 + child.getValue() + "\"");
					} else {
						pw.print(" " + child.getName() );
					}
				} else {		
					// print closing of current tag
					if ( !printDone ) {
						printDone = true;
						pw.println(">");
					}
					writeSpaces(pw, nSpaces + 2);
					if ( child.getValue() != null ) {
						pw.println("<" + child.getName() + ">"
								   + child.getValue() + "</" 
								   + child.getName() + ">");
					} else {
						pw.println("<" + child.getName() + "/>");
					}
				}
			} else {
				partial = true;
				break;
			}
		}
		// If nothing but attributes was written and no child has children, the tag closes as
		// "<name .../>".
		if ( partial || printDone ) {
			if ( !printDone ) {
				pw.println(">");
			}
		} else {
			pw.println("/>");
			return;
		}
		printDone = false;

		// print children's tags
		for (int i=0; i < num; i++ ) {
			XmlNode node = (XmlNode) childList.get(i);
			if ( printDone || 
				 ( node.childList != null && node.childList.size() > 0 ) ) {
				printDone = true;
				node.writexml(pw, nSpaces + 2);
			}
		}

		writeSpaces(pw, nSpaces );
		pw.println("</" + getName() + ">");
	}
	
	/**
	 * Saves the node to the writer
	 * @param pw PrintWriter to write to
	 */
	public void save( PrintWriter pw) throws IOException {
		save(pw, 0);
	}
	
	private void save( PrintWriter pw, int nSpaces ) throws IOException {
		writeSpaces( pw, nSpaces );
		pw.print("<" + getName() );
		
		int num = (childList == null ? 0 : childList.size());
		boolean partial = false;
		boolean printDone = false;
		
		// Unlike writexml, every leaf child is written as name="value", whether or not it is
		// flagged as an attribute, and a null value prints as "null".
		for (int i=0; i < num; i++ ) {
			XmlNode child = (XmlNode) childList.get(i);
			if ( child.childList == null || child.childList.size() == 0 ) {
				pw.print(" " + child.getName() + "=\"" + child.getValue() + "\"");
			} else {
				partial = true;
				break;
			}
		}
		// Without a child that has children the element is written as "<name .../>"; from that
		// child on, every later child is written as a nested element.
		if ( partial ) {
			pw.println(">");
		} else {
			pw.println("/>");
			return;
		}
		
		for (int i=0; i < num; i++ ) {
			XmlNode node = (XmlNode) childList.get(i);
			if ( printDone || ( node.childList != null && node.childList.size() > 0 ) ) {
				printDone = true;
				node.save(pw, nSpaces + 2);
			}
		}
		
		writeSpaces( pw, nSpaces );
		pw.println("</" + getName() + ">");
	}
	
	private void writeSpaces( PrintWriter pw, int num ) throws IOException {
		for( int i=0; i < num; i++ )
			pw.print(' ');
	}
	
	public String toString() {
		return "[XmlNode " + name + " " + value + "]";
	}
	
	public Iterator iterate(String name) {
		return new XmlIterator(name);
	}
	
	public Iterator iterate() {
		return new XmlIterator();
	}
	
	class XmlIterator implements Iterator {
		
		int position;
		String key;
		
		public XmlIterator() {
        }
		
		public XmlIterator(String key) {
			this.key = key;
			findNext();
		}
		
		private void findNext() {
			if ( key == null || childList == null )
				return;
 			// Positions the cursor on the next child whose name equals key. With no key, every
 			// child is returned in list order.
 			while( position < childList.size() ) {
				if ( ((XmlNode)childList.get(position)).name.equals(key) )
					return;
				position++;
			}
		}
		
		public boolean hasNext() {
			// The list is read live, so adding or removing children while iterating can skip or
			// repeat entries; no ConcurrentModificationException is thrown.
			return (childList != null && position < childList.size());
		}
		
		public Object next() {
			// Returns null at the end instead of throwing NoSuchElementException.
			if ( childList == null || position >= childList.size() )
				return null;
			Object ret = childList.get(position);
			position++;
			findNext();
			return ret;
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
