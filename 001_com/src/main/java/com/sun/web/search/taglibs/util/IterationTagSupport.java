package com.sun.web.search.taglibs.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * The IterationTagSupport tag class. It extends BodyTagSupportEx to
 * provide a base for handling iteration within a jsp tag.
 *
 * This class provides the iterative functionality needed by the iteration
 * collaborator classes which allows iteration to occur over various
 * internal objects.
 */
public abstract class IterationTagSupport extends BodyTagSupportEx
{

    /**
     * Each class holds its own reference because this field is package-private static and is not
     * inherited for lookup here.
     */
    static LocalStrings ls = LocalStrings.getSearchLogger() ;
    /**
     * The associated iteration support object that the parent tag
     * interacts with. Needs to be cleared under release and doEndTag.
     */
    protected IterationSupport elementsList = null ;

    /**
     * Current object on which the tag is based, determined by calling setCurrentItem.
     * Objects are free to be declared as null.
     */
    protected Object current;

    /**
     * The start tag handler for the TagSupport class. Checks the
     * internal iterator within elementList to ensure there are values to
     * iterate over before allowing body evaluation.
     */
    public int doStartTag() throws JspException
    {
        // A subclass must set elementsList here. If it stays null, or the list is empty, the body
        // is skipped.
        fetchIterationSupport() ;

        //should signal that if there aren't any items, then skip to
        //the tag end
        if ( elementsList != null && elementsList.hasNext() )
        {
             // Starts buffered body evaluation. doInitBody then loads the first item before the
             // body runs.
             return EVAL_BODY_AGAIN ;
        }
        else
        {
            return SKIP_BODY ;
        }
    }

    /**
     * Gets called before the first invocation of the body, and just goes
     * ahead and sets the current item.
     */
    public void doInitBody() throws JspException
    {
        this.setCurrentItem() ;
    }

    /**
     * Within this method, the body of the tag has already
     * been evaluated and is redirected to the previous writer. Code could
     * do some processing on the body content at this point, but we are
     * just going to do the write of the existing body content.
     */
    public int doAfterBody() throws JspException
    {
        try
        {
            // Each pass copies the buffered output to the enclosing writer and then clears the
            // buffer, so the next pass does not output it again.
            getBodyContent().writeOut( getPreviousOut() ) ;
            getBodyContent().clear() ;
        }
        catch( IOException e )
        {
            throw new JspTagException( ls.getStr( "search.taglibs.IOError" ) ) ;
        }

        // elementsList is assumed non-null here, since the body only runs once doStartTag has
        // found items.
        if ( elementsList.hasNext() )
        {
            setCurrentItem();
            return EVAL_BODY_AGAIN ;
        }
        else
        {
            return SKIP_BODY ;
        }
    }

    /**
     * This method is responsible for retrieving the correct iteration data
     * collaborator object and setting the elementsList member variable,
     * and is to be implemented by subclassers.
     */
    protected abstract void fetchIterationSupport() throws JspException ;

    /**
     * Called by doInitBody and doAfterBody and responsible for retrieving
     * the next item from the iteration collaborator and providing
     * the body of the tag access to the item. The item acquired should be modifiable
     * by sub-classes of IterationTagSupport.  Objects are free to be declared as null.
     */
    protected void setCurrentItem() throws JspException
    {
        // Advances the iterator. A null item is kept as the current one rather than ending the
        // loop.
        current = elementsList.getNext();
    }

    /**
     * Invoked by the tag body to retrieve the current item refered to by
     * this tag class. This tag acts upon the assumption
     * that the hasNext() and getNext() calls have already been made prior
     * to the call to this method.  Objects are free to be declared as null.
     *
     * @return  The current java.lang.Object being iterated over
     */
    public Object getCurrentItem() throws JspException
    {
        return current;
    }

    /**
     * Returns the total length of the list being contained within the
     * elementList.
     *
     * @return  The length of the underlying collaborator object.
     */
    public int getLength() throws JspException
    {
        // Throws NullPointerException when no iteration support was fetched.
        return this.elementsList.getLength() ;
    }

    /**
     * Makes the inquiry through the iterator collaborator object as to
     * whether there is another element to be iterated over or not.
     *
     * @return  Whether there is another element or not.
     */
    public boolean hasNext() throws JspException
    {
        if ( null == this.elementsList )
        {
            return false ;
        }
        else
        {
            return this.elementsList.hasNext() ;
        }
    }

    /**
     * Retrieves the next item from the iterator. This is necessary in cases
     * where contents of the iterator need to be accessed before primary
     * iteration starts.
     *
     * @return The next object in iteration, or null if there is none.
     */
    public Object getNext() throws JspException
    {
        // Calling this consumes an element, so the main loop will not see it.
        if ( this.elementsList.hasNext() )
        {
            return this.elementsList.getNext() ;
        }
        else
        {
            return null ;
        }
    }

    /**
     * Allows programmatic control of the iterator, resetting it to the
     * first element.
     */
    public void setFirst()
    {
        this.elementsList.setFirst() ;
    }

    protected void clearProperties()
    {
        id = null;
        super.clearProperties();
    }

    protected void clearServiceState()
    {
        // Drops the list at the end of every tag so it cannot leak into the next invocation.
        elementsList = null;
        super.clearServiceState();
    }
}
