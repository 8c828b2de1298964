package com.sun.directory.wps.ui.gui.components;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Keeps its view at least as large as the view's preferred size recorded when the view was
 * attached, while stretching the view to fill the viewport when there is more room. Only the
 * constructors that take a view record that size and install the resize listener.
 */
public class PSWScrollPane extends JScrollPane{

	private JComponent view;
	private Double viewMinHeight;
	private Double viewMinWidth;

	public PSWScrollPane(){
		super();
	}
	
	public PSWScrollPane(JComponent view){
		super(view);
		this.view = view;
		initComponent();
	}
	
	public PSWScrollPane(JComponent view, int vsbPolicy, int hsbPolicy){
		super(view, vsbPolicy, hsbPolicy);
		this.view = view;
		initComponent();
	}
	
	public PSWScrollPane(int vsbPolicy, int hsbPolicy){
		super(vsbPolicy, hsbPolicy);
	}

    protected void initMinSize(){
        // Captured once and never updated, because the listener below overwrites the view's
        // preferred size; requires a non-null view.
        viewMinHeight = new Double(view.getPreferredSize().getHeight());	
		viewMinWidth = new Double(view.getPreferredSize().getWidth());
	}

    protected void initComponent(){
    	initMinSize();
    	addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent e){
                Dimension d = getViewportBorderBounds().getSize();
				Double dHeight = new Double(d.getHeight());	
				Double dWidth = new Double(d.getWidth());
				if (view != null){
					Double prefHeight;
					// Each axis takes the larger of the stored minimum and the viewport size: a
					// 300x200 minimum in a 400x150 viewport gives 400x200, so only vertical
					// scrolling is needed. intValue drops any fraction.
					if (viewMinHeight.compareTo(dHeight) > 0){
						prefHeight = new Double(viewMinHeight.toString());	
					}else{
						prefHeight = new Double(dHeight.toString());
					}
					Double prefWidth;
					if (viewMinWidth.compareTo(dWidth) > 0){
						prefWidth = new Double(viewMinWidth.toString());	
					}else{
						prefWidth = new Double(dWidth.toString());
					}
					Dimension sizeToSet = new Dimension(prefWidth.intValue(), prefHeight.intValue());
					view.setPreferredSize( sizeToSet );
					view.repaint();
					// revalidate makes the scroll pane lay out again using the new preferred size.
					view.revalidate();
				}
            }
        });
	}

}
