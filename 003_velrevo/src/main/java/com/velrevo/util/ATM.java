/*
 * A Swing table model that reads and writes straight into the caller's own row array, so edits in
 * the table change that array, and every cell can be edited.
 */
package com.velrevo.util;

import javax.swing.table.AbstractTableModel;

public class ATM extends AbstractTableModel { 
    
    String[] columnNames;
    Object[][] rowData;
        
    public ATM(Object[][] rowData, String[] columnNames) {
    	this.columnNames = columnNames;
    	this.rowData =rowData;
    };
    
    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    public int getRowCount() {
        return rowData.length;
    }

    public Object getValueAt(int row, int col) {
        return rowData[row][col];
    }

    /*
     * Every cell is editable.
     */
    public boolean isCellEditable(int row, int col) {
            return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
            rowData[row][col] = value;
    }
public Class getColumnClass(int column) {
       // The column class comes from row 0. An empty table, or a null in row 0, makes this call
       // throw.
       return getValueAt(0, column).getClass();
    }
}
