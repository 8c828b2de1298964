package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.form.CheckboxTag;
import com.sun.web.search.taglibs.form.SelectTag;
import com.sun.web.search.taglibs.form.TagSupportExForm;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.Util;
import com.sun.web.search.util.CollectionInfo;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * The CollElemTag tag provides support for the HTML tags INPUT type
 * hidden|select|checkbox when used in conjunction with the Search tag.
 * It creates one HTML tag for each collection available to search
 * against.  The form element is pre-populated with the collections the
 * searcher wishes to search against.  If there is one and only one
 * collection and no type was set, it is written as a hidden field.
 */

public class CollElemTag extends TagSupportExForm {
    /** reference to the Constants singleton class */
    private Constants defValues = Constants.getInstance();

    // types
    private static final String TYPE_CHECKBOX = "checkbox";
    private static final String TYPE_HIDDEN = "hidden";
    private static final String TYPE_SELECT = "select";

    /** Collection group to use */
    private String group;
    /** Collections to use in form */
    private String items;
    /** Type of form action to display to the user.
      * It can be one of these possible value: select, checkbox or hidden.
      */
    private String type;
    /** If type has been set by user through the type attribute or not. */
    private boolean typeSet;
    /** Number of rows of table display when type is checkbox or number
      * of items (size) when type is select */
    private int rows;
    /** Number of coloumn of table display when type is checkbox. */
    private int cols;
    /** Default collection or collection checkbox to be selected. */
    private String defaults;

    /**
     * Constructor.
     */
    public CollElemTag() {
        super();

        Init();
    }

    private void Init() {
    }

    /**
     * process the tag.
     */
    public void otherDoStartTagOperations() throws JspException {
        // This must run first, because type is dereferenced straight after and would be null
        // without the configured default.
        setAttributes();

        /* If the form element is checkbox, we force multivalue to be
         * true in the super class.
         */
        if (type.equalsIgnoreCase(TYPE_CHECKBOX)) {
            // A checkbox group can submit several values, so the superclass must keep all of them
            // rather than only one.
            super.setMultivalue(true);
        }

        // we need to find the form to which we belong.
        if (!super.findFormTag(this)) {
	    throw new JspTagException("Collection element must be used inside a form tag.");
	}

        // These calls load the previously submitted value into value, which the checkbox and
        // select branches below use to restore the user's choice.
        super.getFormSource();
        super.getValueBySource(null, null);

        // A private CollectionTag is driven by hand only to reuse its lookup and iteration. Its
        // doStartTag fills the list that getLength and getNext then read.
        CollectionTag ct = new CollectionTag();
        ct.setPageContext(pageContext);
        ct.setGroup(group);
        ct.setItems(items);
        ct.doStartTag();

        StringBuffer collHtml = new StringBuffer();

        int i = 0;
        int totalColl = ct.getLength();

        if (totalColl > 0) {
            // Only applies when no type attribute was given. An explicit type is honoured even
            // when there is a single collection.
            if (typeSet == false && totalColl == 1) {
                // Special case of None-collection, the type of the
                // form action to be displayed is only 1 hidden form
                // field. No need to display anything for the user.
                type = TYPE_HIDDEN;
            }

            if (type.equalsIgnoreCase(TYPE_CHECKBOX)) {
                CheckboxTag cbt = new CheckboxTag();

                /* restore the user select from previous page submit */
                if (value != null) {
                    cbt.setValue(value);
                } else {
                    // Defaults apply only on the first display. After a submit, an unticked box
                    // must stay unticked even when nothing was chosen.
                    if ((super.isFormSubmitted() == false) && (defaults != null)) {
                        // this is the processing of checkbox defaults
                        int j = 0;
                        String[] s;

                        // "all" ticks every collection. Otherwise each comma-separated entry lines
                        // up with the collection at the same position, and "1" means ticked; for
                        // example, "1,0,1" ticks the first and third collections.
                        if (defaults.equalsIgnoreCase("all")) {
                            // checkbox all
                            s = new String[ct.getLength()];
                            while (ct.hasNext()) {
                                CollectionInfo item = (CollectionInfo)ct.getNext();
                                if (j >= s.length) {
                                    break;
                                }
                                s[j++] = item.getName();
                            }
                        } else {
                            // checkbox by listing the item
                            s = Util.splitArray(defaults, ",");
                            while (ct.hasNext()) {
                                CollectionInfo item = (CollectionInfo)ct.getNext();

                                // A default list shorter than the collections leaves the remaining
                                // ones unticked, and extra entries are ignored.
                                if (item == null || j >= s.length) {
                                    // just in case there's any mismatch
                                    break;
                                }

                                if (s[j].equalsIgnoreCase("1")) {
                                    // case when checkbox for this item
                                    // is ticked by default.
                                    s[j] = item.getName();
                                } else {
                                    // case when checkbox for this item
                                    // is not ticked by default or the ticked
                                    // agreement is undetermined.
                                    s[j] = "";
                                }
                                j++;
                            }
                        }
			cbt.setValue(s);
			// Rewinds the iteration, because the default pass above consumed it before the
			// rendering loop below.
			ct.setFirst();
                    }
                }

		collHtml.append("<table border=0>");

		// Generate the checkboxes row by row
		while (ct.hasNext()) {
                    CollectionInfo item;
                    try {
                        item = (CollectionInfo)ct.getNext();
                    } catch (JspException ex) {
                        throw new JspTagException("No current collection item found");
                    }

		    cbt.setName(name);
		    cbt.setDefault(item.getName());

		    /* If cols is set, we assume
		     * rows is auto calculated by the
		     * total no collection / cols
		     */
		    if (cols > 0 || (cols == 0 && rows == 0)) {
		       if (i == 0) { // 1st row
		         collHtml.append("<tr class=\"" + cssClass + "\">");
		       } else if (cols > 0) {
		           if (i % cols == 0) {
		             collHtml.append("<tr class=\"" + cssClass + "\">");
		           }
		       }
		    } else {
			/* if rows is set, we assume cols is auto
			 * calculated by total no collection / rows
			 */
		        if (i == 0) { // 1st row
		          collHtml.append("<tr class=\"" + cssClass + "\">");
		        } else {
			  // With only rows set, each row holds (totalColl + rows - 1) / rows items and a row
			  // opens where i is divisible by that. For example, with 6 collections and 2 rows,
			  // rows open at i = 0 and i = 3. When rows exceeds the count, each row holds one item.
			  if ((i % ((totalColl + rows - 1) / rows)) == 0) {
		            collHtml.append("<tr class=\"" + cssClass + "\">");
		          }
		        }
                    }
		    collHtml.append("<td class=\"" + cssClass + "\">");
		    collHtml.append(cbt.getCheckbox());
		    collHtml.append(item.getDisplayName());
		    collHtml.append("</td>");

		    /* If cols is set, we assume
		     * rows is auto calculated by the
		     * total no collection / cols
		     */
		    if (cols > 0 || (cols == 0 && rows == 0)) {
			// Closing mirrors the opening above. The last item always closes its row, so the table
			// ends balanced in the cols layout.
			if ((i + 1) == totalColl) { // at last row
			    collHtml.append("</tr>");
		        } else if ((i > 0) && (cols > 0)) {
			    if (((i + 1) % cols) == 0) {
			        collHtml.append("</tr>");
			    }
			}
		    } else {
			/* if rows is set, we assume cols is auto
			 * calculated by total no collection / rows
			 */
		        if (((i + 1) % ((totalColl + rows - 1) / rows)) == 0) {
			    collHtml.append("</tr>");
			} else if ((i + 1) == totalColl) { // at last row
			    collHtml.append("</tr>");
		        }
                    }
		    i++;
                }
		collHtml.append("</table>");
            } else if (type.equalsIgnoreCase(TYPE_HIDDEN)) {
                while (ct.hasNext()) {
                    CollectionInfo item;
                    try {
                        item = (CollectionInfo)ct.getNext();
                    } catch (JspException ex) {
                        throw new JspTagException("No current collection item found");
                    }

                    collHtml.append("<input type=\"hidden\"");
                    collHtml.append(" name=\"" + name + "\"");
                    // Each collection becomes its own hidden input under the same name, so every
                    // collection is submitted.
                    collHtml.append(" value=\"" + item.getName() + "\">");
                }
            } else if (type.equalsIgnoreCase(TYPE_SELECT)) {
                SelectTag st = new SelectTag();
		st.setName(name);
                // In select mode, rows is used as the list box's visible size.
                st.setSize(rows);

                /* restore the user select from previous page:
                 * pass both the default value and the user selected
                 * value from the previous form submission.
                 */
                st.setDefault(this.defaults);
                st.setValue(value);

                // A LinkedHashMap keeps the options in the same order as the collections.
                LinkedHashMap map = new LinkedHashMap();
                while (ct.hasNext()) {
                    CollectionInfo item;
                    try {
                        item = (CollectionInfo)ct.getNext();
                    } catch (JspException ex) {
                        throw new JspTagException("No current collection item found");
                    }
		    map.put(item.getName(), item.getDisplayName());
                }

                st.setOptions(map);
                collHtml.append(st.getSelectBox());
            }

            try {
                // An output failure is swallowed here, so the tag then produces nothing without
                // any error.
                pageContext.getOut().println(collHtml.toString());
            } catch (IOException ex) {
            }
        }
    }


    /**
     * Set all unset value to default value.
     */

    private void setAttributes() throws JspException {
        if (name == null) {
            name = defValues.getDefValue("com.sun.web.search.taglibs.collName");
        }

        if (type == null) {
            type = defValues.getDefValue("com.sun.web.search.taglibs.collType");
        }
    }

    /**
     * Tell container not to evaluate the body of this tag.
     */
    public boolean theBodyShouldBeEvaluated() {
        return false;
    }

    /**
     * Clear the tag's properties.
     */
    public void otherDoEndTagOperations() {
	clearProperties();
    }

    protected void clearProperties() {
	group = null;
	// rows, cols, defaults and typeSet are not reset, so a reused instance keeps them.
	items = null;
	type = null;
        super.clearProperties();
    }

    /**
     * Continue processing this page.
     */
    public boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    /**
     * The method to be called when the tag is first called.
     */
    public int doStartTag() throws JspException {
        otherDoStartTagOperations();

        return theBodyShouldBeEvaluated() ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    /**
     * The method to be called when the end tag is first encountered.
     */
    public int doEndTag() throws JspException {
        otherDoEndTagOperations();
        return shouldEvaluateRestOfPageAfterEndTag() ? EVAL_PAGE : SKIP_PAGE;
    }

    /**
     * Set the collection group.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Set the collection items.
     */
    public void setItems(String items) {
        this.items = items;
    }

  /**
   * Set the type of presentation.
   */
   public void setType(String t) {
       // Marks an explicit type so that the single-collection rule does not override it.
       typeSet = true;
       this.type = t;
   }

   public void setRows(int rows) {
       this.rows = rows;
   }

   public void setCols(int cols) {
       this.cols = cols;
   }

   public void setDefaults(String check) {
        this.defaults = check;
   }
}
