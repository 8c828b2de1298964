/*
 * Serialises a DOM Document as UTF-8 XML text with two spaces of indentation per nesting level.
 * The recursive write walks child lists and emits elements, non-whitespace text and comments;
 * other node types produce no output. Whitespace text in the tree is dropped and the layout is
 * rebuilt from nesting depth, with an extra blank line between top-level siblings.
 */
package com.sun.web.admin.configlib;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMWriter {

    private static final String EOL = System.getProperty("line.separator");
    private Document document;

    public DOMWriter(Document doc) {
        this.document = doc;
    }

    /**
     * Writes the declaration, the tree and a final line end, then flushes without closing, so the
     * caller still owns out.
     */
    public void write(OutputStream out) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.write(EOL);
        write(writer, document.getChildNodes(), 0);
        writer.write(EOL);
        writer.flush();
    }

    /**
     * Returns true when this list wrote something that needs the parent's closing tag on its own
     * indented line: an element, a comment, or text containing a line separator. Otherwise the
     * closing tag follows inline, as in <name>value</name>.
     */
    private boolean write(Writer out, NodeList nodes, int level) throws IOException {
        boolean needEOL = false;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                indent(out, level);
                out.write('<');
                out.write(node.getNodeName());
                // An element whose only child is whitespace still takes this branch: the text is
                // skipped and needEOL stays false, so it is written as "<a></a>" rather than
                // "<a/>".
                if (node.getFirstChild() != null) {
                    out.write('>');
                    needEOL = write(out, node.getChildNodes(), level + 1);
                    if (needEOL) {
                        indent(out, level);
                    }
                    out.write("</");
                    out.write(node.getNodeName());
                    out.write('>');
                } else {
                    out.write("/>");
                }

                // add EOL for element following for top level elements
                if (level <= 1 && isFollowedByCommentOrElement(node)) {
                    out.write(EOL);
                }
                needEOL = true;
                break;

            case Node.TEXT_NODE:
                if (!isWhitespace(node)) {
                    out.write(encodeText(node.getNodeValue()));
                    // Multi-line text forces the parent's closing tag onto a new line.
                    if (node.getNodeValue().indexOf(EOL) != -1) {
                        needEOL = true;
                    }
                }
                break;

            case Node.COMMENT_NODE:
                indent(out, level);
                out.write("<!--");
                String value = node.getNodeValue();
                boolean multiLine = value.indexOf(EOL) != -1;
                // Padding is added only where the value lacks it: "note" becomes "<!-- note -->",
                // " note " is written as is, and a multi-line value is padded with line ends
                // instead of spaces.
                if (!value.startsWith(EOL) && !value.startsWith(" ")) {
                    out.write(multiLine ? EOL : " ");
                }
                out.write(encodeComment(value));
                if (!value.endsWith(EOL) && !value.endsWith(" ")) {
                    out.write(multiLine ? EOL : " ");
                }
                out.write("-->");
                // add EOL for top level elements
                if (level <= 1) {
                    out.write(EOL);
                }
                needEOL = true;
                break;
            }
        }
        return needEOL;
    }

    private boolean isWhitespace(Node node) {
        return node.getNodeType() == Node.TEXT_NODE
                && node.getNodeValue().trim().length() == 0;
    }

    private boolean isFollowedByCommentOrElement(Node node) {
        // Siblings that are neither elements nor comments, such as whitespace text, are skipped.
        Node sibling = node.getNextSibling();
        while (sibling != null) {
            switch (sibling.getNodeType()) {
            case Node.ELEMENT_NODE:
            case Node.COMMENT_NODE:
                return true;

            default:
                sibling = sibling.getNextSibling();
            }
        }
        return false;
    }

    private void indent(Writer out, int level) throws IOException {
        // Every indent begins with a line end, so each element and comment starts on a new line,
        // including the first one after the declaration.
        out.write(EOL);
        for (int i = 0; i < level; i++) {
            out.write("  ");
        }
    }

    /**
     * "--" may not appear inside an XML comment, so it is replaced by
     * character references.
     */
    private String encodeComment(String s) {
        return s.replaceAll("--", "&#x2d;&#x2d;");
    }

    /**
     * Escapes '&' and '<' in character data, and '>' when it completes the
     * sequence "]]>".
     */
    private String encodeText(String s) {
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '<':
                out.append("&lt;");
                break;

            case '&':
                out.append("&amp;");
                break;

            case '>':
                // '>' is escaped only after "]]". For example, "a]]>b" becomes "a]]&gt;b".
                if (i >= 2 && s.charAt(i - 2) == ']' && s.charAt(i - 1) == ']') {
                    out.append("&gt;");
                } else {
                    out.append('>');
                }
                break;

            default:
                out.append(ch);
            }
        }
        return out.toString();
    }
}
