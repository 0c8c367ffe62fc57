package com.velrevo.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table model over the model given to it: values, names, classes, edits and changes go straight
 * through; once setTableHeader is called, a click on a column header sorts the rows by it.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    TableModel model;

    public TableSorter(TableModel model) {
        this.model = model;
        // Listens to the wrapped model so that its changes are passed on.
        model.addTableModelListener(this);
    }

    /** The table of the header gets a row sorter; JTable then maps view rows to model rows itself. */
    public void setTableHeader(JTableHeader tableHeader) {
        // The sorter sorts this model, so a new model needs a new call.
        tableHeader.getTable().setRowSorter(new TableRowSorter(this));
    }

    public void tableChanged(TableModelEvent e) {
        // Fired again with this as source, since the table listens to this model, not the wrapped
        // one.
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    /**
     * Rows are in model order; a sorted view's row must first go through
     * JTable.convertRowIndexToModel.
     */
    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }
}
