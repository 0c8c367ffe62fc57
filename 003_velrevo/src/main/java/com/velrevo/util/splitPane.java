/*
 * Wraps a horizontal JSplitPane with a left scroll pane and a right one that has no horizontal
 * scrollbar. The divider starts at 200 pixels. Both sides have a 200-by-50 minimum size, so
 * dragging cannot shrink either below 200 pixels wide. The right component can be swapped later
 * through setbladPane.
 */
package com.velrevo.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class splitPane {
	JSplitPane		pane;
	JScrollPane	treePane;
	public JScrollPane	bladPane;

	public splitPane(Component boom, Component blad) {
		treePane = new JScrollPane(boom);
		bladPane = new JScrollPane(blad,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, bladPane);
		pane.setOneTouchExpandable(true);
		pane.setDividerLocation(200);

		Dimension minimum = new Dimension(200, 50);
		treePane.setMinimumSize(minimum);
		bladPane.setMinimumSize(minimum);
		pane.setPreferredSize(new Dimension(400, 200));

	}
	public JSplitPane getPane(){
		return pane;
	}
	public JScrollPane gettreePane(){
		return treePane;
	}
	public JScrollPane getbladPane(){
		return bladPane;
	}
	
	
	/**
	 * With the left slot still occupied, the unconstrained add fills the vacated right slot. The
	 * new scroll pane gets no minimum size.
	 */
	public void setbladPane(Component blad) {
		pane.remove(bladPane);
		 bladPane = new JScrollPane(blad,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		 pane.add(bladPane);	
	}

}
