package com.sun.directory.wps.ui.shell.impl.xml;

import com.sun.directory.wps.ui.shell.impl.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Snapshot of a DOM node: name, attributes and the first child's value are copied at construction.
 * A null DOM node gives an empty "null node" whose attribute map is null.
 */
public final class Node {

  private NamedNodeMap nodeMap = null;

  private org.w3c.dom.Node w3cNode;

  private String name = "";

  private String pcData = "";

  private Document source = null;

  public Node(org.w3c.dom.Node aNode) {
    if (aNode != null) {
      w3cNode = aNode;
      // Every Node builds its own Document wrapper around the owner document, so path selection
      // always searches the whole document, not just below this node.
      source = new Document(aNode.getOwnerDocument());
      name = aNode.getNodeName();
      nodeMap = aNode.getAttributes();
      org.w3c.dom.Node childNode = aNode.getFirstChild();
      if (childNode != null) {
        // Only the first child is read, so text after a child element, or split across several
        // nodes, is not included.
        pcData = childNode.getNodeValue();
        if (pcData == null) {
          pcData = "";
        }
      }
    }
  }

  public boolean isNull() {
    return w3cNode == null;
  }

  public org.w3c.dom.Node getW3CNode() {
    return w3cNode;
  }

  /**
   * Return the tag name of this element
   */
  public String getName() {
    return name;
  }

  /**
   * Return the text, which is PCDATA, of this element
   */
  public String getPCData() {
    return pcData;
  }

  /**
   * Check if an attribute is present
   */
  public boolean isPresent(String aAttName) {
    // Returns false on a null node or a non-element node, since nodeMap is null there.
    return (nodeMap != null && nodeMap.getNamedItem(aAttName) != null ? true : false);
  }

  /**
   * Return the value of this attribute if present,otherwise if optional, return null
   */
  public String getAttributeValue(String aAttName, boolean isOptional) {
    if (isOptional && !isPresent(aAttName)) {
      return null;
    }
    else {
      return getAttributeValue(aAttName);
    }
  }

  /**
   * Return the value of this attribute
   */
  public String getAttributeValue(String aAttName) {
    if (nodeMap != null) {
      try {
        // A missing attribute makes getNamedItem return null; the resulting exception is logged
        // and "" is returned.
        return nodeMap.getNamedItem(aAttName).getNodeValue();
      }
      catch (Exception e) {
        Logger.getLogger(getClass().getName()).log(
            Level.WARNING,
            "Error: NodeName: " + this.getW3CNode().getNodeName() + " Attribute Absent: " +
                aAttName, e);
        return "";
      }
    }
    else {
      return "";
    }
  }

  /**
   * Return a single selected node using the XPATH in the param <br>
   * If there is more than 1, an InvalidXMLException is thrown; if there is none, a null node is returned
   */
  public Node selectNode(String aXPath) throws InvalidXMLException {
    Node[] list = selectNodes(aXPath);
    Node result = new Node(null);

    switch (list.length) {
      case 0:
        break;
      case 1:
        result = list[0];
        break;
      default:
        throw new InvalidXMLException("More than One Element of '" + aXPath + "' present : ",
            null, aXPath, InvalidXMLException.REPEATED_TAG);
    }
    return result;
  }

  public Document getDocument() {
    return source;
  }

  /**
   * Return the nodes that match this XPATH
   */
  public Node[] selectNodes(String aXPath) {
    return Document.selectNodes(source, aXPath);
  }

  /**
   * Return the children Nodes, of this node, have this tag name
   */
  public Node[] getChildren(String aTagName) {
    return getChildNodes(this, aTagName);
  }

  /**
   * Only direct children are matched, by exact node name.
   */
  public static Node[] getChildNodes(Node aNode, String aTagName) {
    List v = new ArrayList();

    if (aNode.getW3CNode() != null) {
      NodeList list = aNode.getW3CNode().getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
        org.w3c.dom.Node lNode = list.item(i);
        if (lNode.getNodeName().equals(aTagName)) {
          v.add(new Node(lNode));
        }
      }
    }
    return (Node[])v.toArray(Constants.EMPTY_NODE_ARRAY);
  }
}
