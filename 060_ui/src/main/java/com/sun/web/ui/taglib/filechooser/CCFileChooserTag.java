/*
 * The tag of a file chooser: the folder field with the Up One Level button, the folder's entries (folders marked
 * with a trailing separator, the option values their positions in the listing), the sort menu, the name filter
 * and the Open Folder button, each rendered by its own tag.
 */
package com.sun.web.ui.taglib.filechooser;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCFileChooserModelInterface;
import com.sun.web.ui.taglib.common.CCTagBase;
import com.sun.web.ui.taglib.html.CCButtonTag;
import com.sun.web.ui.taglib.html.CCDropDownMenuTag;
import com.sun.web.ui.taglib.html.CCSelectTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.view.filechooser.CCFileChooser;
import com.sun.web.ui.view.html.CCSelectableList;
import java.io.File;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a CCFileChooser: it fills the file list from the model's current folder, then writes
 * each child through its own tag inside one div, and ends with two hidden fields.
 */
public class CCFileChooserTag extends CCTagBase {
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View view) throws JspException {
        checkChildType(view, CCFileChooser.class);
        CCFileChooser chooser = (CCFileChooser) view;
        try {
            // beginDisplay runs before the model is read, and a ModelControlException is rethrown
            // as a JspException.
            chooser.beginDisplay(new JspDisplayEvent(this, pageContext));
        } catch (ModelControlException e) {
            throw new JspException(e);
        }
        CCFileChooserModelInterface model = chooser.getModel();
        CCSelectableList list = (CCSelectableList) chooser.getChild(CCFileChooser.FILE_LIST);
        OptionList options = new OptionList();
        // With no current directory, or with a null listing from getFiles, the list stays empty.
        File[] files = model.getCurrentDirectory() == null ? null : model.getFiles(model.getCurrentDirectory());
        for (int i = 0; files != null && i < files.length; i++) {
            // A folder gets File.separator after its name, and each value is the entry's index in
            // the getFiles array, so the submitted choices name positions rather than files. For a
            // listing of docs (a folder) and then a.txt, with "/" as the separator, the options
            // are "docs/" with value "0" and "a.txt" with value "1".
            options.add(files[i].getName() + (files[i].isDirectory() ? File.separator : ""), String.valueOf(i));
        }
        // The options are rebuilt on every render, so the list shows the folder that is current
        // when the page is written.
        list.setOptions(options);
        list.setMultiSelect(true);

        NonSyncStringBuffer b = new NonSyncStringBuffer(4096).append("<div class=\"FileChooser\">");
        // The appends follow the page order: the folder field and Up button, the list, the sort
        // menu, the filter field and the Open Folder button.
        b.append(render(new CCTextFieldTag(), chooser, CCFileChooser.LOOK_IN_TEXTFIELD)).append(' ');
        b.append(render(new CCButtonTag(), chooser, CCFileChooser.MOVE_UP_BUTTON)).append("<br />");
        b.append(new ListTag().html(this, chooser, list)).append("<br />");
        b.append(render(new CCDropDownMenuTag(), chooser, CCFileChooser.SORT_MENU)).append(' ');
        b.append(render(new CCTextFieldTag(), chooser, CCFileChooser.FILE_TYPE_FILTER)).append(' ');
        b.append(render(new CCButtonTag(), chooser, CCFileChooser.OPEN_FOLDER_BUTTON));
        // The file name and the enter flag travel as hidden fields holding the children's current
        // display values.
        b.append(hidden(chooser, CCFileChooser.FILE_NAME_TEXT)).append(hidden(chooser, CCFileChooser.ENTER_FLAG));
        return b.append("</div>").toString();
    }

    /**
     * Each call takes a fresh tag, names it after the child and binds it to the tags bundle, then
     * renders that child under this tag's parent.
     */
    private String render(CCTagBase tag, CCFileChooser chooser, String child) throws JspException {
        tag.setName(child);
        tag.setBundleID(CCI18N.TAGS_BUNDLE_ID);
        return tag.getHTMLString(getParent(), pageContext, chooser.getChild(child));
    }

    /**
     * The field's name is the child's qualified name, and a null display value becomes an empty
     * string.
     */
    private String hidden(CCFileChooser chooser, String child) {
        View v = chooser.getChild(child);
        Object value = chooser.getDisplayFieldValue(child);
        NonSyncStringBuffer b = new NonSyncStringBuffer(128).append("<input type=\"hidden\"");
        appendAttribute(b, "name", v.getQualifiedName());
        appendAttribute(b, "value", value == null ? "" : value.toString());
        return b.append(" />").toString();
    }

    /** The listing as a multiple-choice select list. */
    private static class ListTag extends CCSelectTag {
        /**
         * Writes a ten-row multiple select named by the list's qualified name and filled with the
         * options set in getHTMLStringInternal.
         */
        String html(CCTagBase owner, CCFileChooser chooser, CCSelectableList list) throws JspException {
            setBundleID(CCI18N.TAGS_BUNDLE_ID);
            getHTMLString(owner.getParent(), owner.getPageContextOf(), list);
            NonSyncStringBuffer b = new NonSyncStringBuffer(2048).append("<select multiple=\"multiple\" size=\"10\"");
            appendAttribute(b, "name", list.getQualifiedName());
            b.append('>');
            appendOptions(b, list.getOptions().toOptionArray());
            return b.append("</select>").toString();
        }
    }
}
