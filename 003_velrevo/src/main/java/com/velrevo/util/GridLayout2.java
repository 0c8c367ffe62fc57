package com.velrevo.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * GridLayout whose columns are as wide as their widest component and whose rows are as high as
 * their tallest one, instead of equal cells. Room beyond the preferred size is shared out in
 * proportion to those sizes.
 */
public class GridLayout2 extends GridLayout {

    public GridLayout2(int rows, int cols) {
        this(rows, cols, 0, 0);
    }

    public GridLayout2(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }

    /** Column widths and row heights; rows 0 means as many rows as the components need. */
    int[][] sizes(Container parent, boolean preferred) {
        int n = parent.getComponentCount();
        int rows = getRows();
        int cols = getColumns();
        // A fixed row count wins over cols, as in GridLayout: 7 components in 3 rows give 3
        // columns.
        if (rows > 0) cols = (n + rows - 1) / rows;
        else rows = (n + cols - 1) / cols;
        int[][] s = { new int[cols], new int[rows] };
        for (int i = 0; i < n; i++) {
            Dimension d = preferred ? parent.getComponent(i).getPreferredSize()
                                    : parent.getComponent(i).getMinimumSize();
            // Component i goes in column i % cols and row i / cols.
            s[0][i % cols] = Math.max(s[0][i % cols], d.width);
            s[1][i / cols] = Math.max(s[1][i / cols], d.height);
        }
        return s;
    }

    static int sum(int[] a) {
        int t = 0;
        for (int i = 0; i < a.length; i++) t += a[i];
        return t;
    }

    Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int[][] s = sizes(parent, preferred);
            Insets in = parent.getInsets();
            // Gaps only go between cells: 3 columns with hgap 5 add 10.
            return new Dimension(in.left + in.right + sum(s[0]) + Math.max(0, s[0].length - 1) * getHgap(),
                                 in.top + in.bottom + sum(s[1]) + Math.max(0, s[1].length - 1) * getVgap());
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[][] s = sizes(parent, true);
            Insets in = parent.getInsets();
            Dimension pref = size(parent, true);
            int tw = sum(s[0]), th = sum(s[1]);
            // the scale factors share the room left after the gaps over the columns and rows
            double fw = tw == 0 ? 1 : (double) (parent.getWidth() - pref.width + tw) / tw;
            double fh = th == 0 ? 1 : (double) (parent.getHeight() - pref.height + th) / th;
            int cols = s[0].length;
            int y = in.top;
            for (int r = 0, i = 0; r < s[1].length; r++) {
                int x = in.left;
                // The cast truncates, so a few pixels may stay unused at the right and bottom.
                int h = (int) (s[1][r] * fh);
                // The last row may be short; i stops at the component count.
                for (int c = 0; c < cols && i < parent.getComponentCount(); c++, i++) {
                    int w = (int) (s[0][c] * fw);
                    parent.getComponent(i).setBounds(x, y, w, h);
                    x += w + getHgap();
                }
                y += h + getVgap();
            }
        }
    }
}
