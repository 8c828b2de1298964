/*
 * createClone builds a new SubtreeElement carrying the same name, subtree, description and exclude
 * values as this one.
 */
package com.sun.web.admin.directory.dcc;

class SubtreeElement extends PartialElement {
    public String subtree;
    public boolean exclude;

    public SubtreeElement createClone() {
	SubtreeElement s = new SubtreeElement();
	s.name = this.name;
	s.subtree = this.subtree;
	s.description = this.description;
	s.exclude = this.exclude;
	return s;
    }
}
