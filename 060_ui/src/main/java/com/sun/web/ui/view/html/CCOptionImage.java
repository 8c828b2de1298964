/*
 * An option shown with an image: the image is the container's child of that name.
 */
package com.sun.web.ui.view.html;


public class CCOptionImage extends CCOption {
    /**
     * No setter, so the image child's name is fixed when the option is made.
     */
    private String name;

    public CCOptionImage(String label, String value, String name) {
        super(label, value);
        this.name = name;
    }


    /** The name of the image child shown with the option. */
    public String getName() { return name; }
}
