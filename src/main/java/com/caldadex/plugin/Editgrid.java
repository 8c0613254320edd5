/*
 * Shows an editable text grid for a host dialog: a JTable inside this scroll pane, with a JList
 * row header and an upper-left corner label that together act as column 0. The host drives it
 * through onSet and onGet with named attributes (content, line, cell, columns, header, colwidth,
 * cursor and others) that use 1-based rows and columns, where column 0 is the row header; these
 * calls keep the table model, the row header list and the width and read-only vectors in step. The
 * cursor moves both ways: host writes to cx and cy are held pending and applied in onEloq2Swing or
 * on focus, while user selections and finished edits are recorded and copied back in onSwing2Eloq.
 * Key, mouse and focus events from the table and its editor are handled at the grid's edges or
 * passed on to the Jdlg given to onCreate. Column widths are kept in grid units and turned into
 * pixels through jdlg.getGridDimension(), so the sizing methods depend on onCreate having stored
 * that Jdlg.
 */
package com.caldadex.plugin;

import com.caldadex.api.Jdlg;
import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Acts as the plugin component and also as its own key, focus, column-model and cell-editor
 * listener, so all of the table's callbacks land in this one object and share its fields.
 */
public class Editgrid extends JScrollPane implements Plugin, FocusListener, KeyListener, TableColumnModelListener, CellEditorListener {
    private Jdlg jdlg = null;
    /**
     * One Integer per table column giving its width in grid units, indexed by table column
     * (attribute column minus 1); setColumns replaces it and rescaleHeader turns it into pixels.
     */
    private Vector columnWidths = new Vector ();
    /**
     * Element i holds the column-0 text of row i+1; setAdd, setInsert, setDel and setClear change
     * this list together with the table model so both keep the same number of rows.
     */
    private JList rowHeader = new JList (new DefaultListModel ());
    /**
     * One Boolean per table column, read by EditGridModel.isCellEditable; it must have an entry
     * for every column, which setColumns sets up as all false.
     */
    private Vector readonlyColumns = new Vector ();
    /**
     * Shows the header text of column 0 and is installed as the upper-left corner of the scroll
     * pane.
     */
    private JLabel corner = new JLabel ();
    private CellRenderer cellRenderer = new CellRenderer ();
    private ColumnHeaderRenderer headerRenderer = new ColumnHeaderRenderer ();
    private RowHeaderRenderer rowRenderer = new RowHeaderRenderer ();
    /**
     * Set by onFocusReceived and cleared by onFocusLost; onEloq2Swing applies a pending cursor
     * only while this is true.
     */
    private boolean tableHasFocus = false;
    /**
     * These four UI values are static, so all grids share them; each is looked up from UIManager
     * only while still null, and the header renderers fall back to plain header values when the
     * look and feel leaves one unset.
     */
    private static Color uiFocusCellForegroundColor = null;
    private static Color uiFocusCellBackgroundColor = null;
    private static Border uiCellBorder = null;
    private static Border uiFocusCellBorder = null;
    /**
     * Set by keyPressed when an arrow key wraps to another row, so that keyReleased applies the
     * new cy and cx through selectCell and then clears it.
     */
    private boolean forceUpdate = false;
    /**
     * Negative means the row header takes the width of its widest label; zero or more, set through
     * colwidth on column 0, fixes the width in grid units.
     */
    private int fixedRowHeaderWidth = -1;
    
    public Editgrid() {
        // The JTable becomes the viewport's view; every method fetches it again through
        // getViewport().getView() instead of keeping a field.
        super(new JTable());
        
        // Each lookup runs only while the shared field is still null, so a key that the look and
        // feel lacks is looked up again by the next instance.
        if(uiFocusCellForegroundColor == null) {
            uiFocusCellForegroundColor = UIManager.getColor("TableHeader.focusCellForeground");
        }
        
        if(uiFocusCellBackgroundColor == null) {
            uiFocusCellBackgroundColor = UIManager.getColor("TableHeader.focusCellBackground");
        }
        
        if(uiCellBorder == null) {
            uiCellBorder = UIManager.getBorder("TableHeader.cellBorder");
        }
        
        if(uiFocusCellBorder == null) {
            uiFocusCellBorder = UIManager.getBorder("TableHeader.focusCellBorder");
        }

        JTable table = (JTable) getViewport().getView();
        // Starts with no rows and no columns; the grid is usable only after the columns attribute
        // installs a model with real columns.
        EditGridModel model = new EditGridModel(0, 0);
        
        table.setModel(model);
        
        JTableHeader header = table.getTableHeader();
        
        // With reordering and resizing off, view column x stays model column x and widths change
        // only through the colwidth attribute.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);
        // JTable.setModel rebuilds columns inside this same column model, so the registration
        // still holds after setColumns installs a new model.
        table.getColumnModel().addColumnModelListener(this);
        
        corner.setHorizontalAlignment(JLabel.LEFT);
        corner.setBorder(uiCellBorder);
        corner.setOpaque(true);
        // The corner has the header cell border, so it looks like the column headers beside it.
        setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
        
        rowHeader.setCellRenderer(rowRenderer);
        setAutoscrolls(true);
        // The list scrolls vertically with the table, keeping each label next to its row.
        setRowHeaderView(rowHeader);
    }
    
    /**
     * Returns null, so no component, when the dialog does not offer API 1.0; otherwise stores the
     * Jdlg that the sizing and event methods use and wires the table and its editor.
     */
    public Component onCreate(final Jdlg jdlg) {
        if(!jdlg.requiresApiVersion(1, 0)) {
            return null;
        }
        
        this.jdlg = jdlg;
        
        final JTable table = (JTable) getViewport().getView();
        // The table's default editor for String falls back to its Object editor, a
        // DefaultCellEditor around a JTextField; since DefaultTableModel reports Object for every
        // column, this one editor serves all cells.
        DefaultCellEditor editor = (DefaultCellEditor) table.getDefaultEditor(String.class);
        final JTextField textField = (JTextField) editor.getComponent();
        // Shared by table, row header and corner; right-button presses go to the dialog only when
        // it offers API 1.2.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if(jdlg.requiresApiVersion(1, 2)) {
                    jdlg.processRightMouseButtonEvent(event);
                }
            }
        };
        
        table.addMouseListener(mouseAdapter);
        rowHeader.addMouseListener(mouseAdapter);
        corner.addMouseListener(mouseAdapter);
        
        // When the dialog takes a right-button press the handler stops there; otherwise a press in
        // the editor asks the dialog for focus if the table does not already have it.
        textField.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if(jdlg.requiresApiVersion(1, 2)
                   && jdlg.processRightMouseButtonEvent(event)) {
                    return;
                }
                
                if(!table.hasFocus()) {
                    jdlg.obtainFocus();
                }
            }
            
            public void mouseReleased(MouseEvent event) {
                if(jdlg.requiresApiVersion(1, 2)
                   && jdlg.consumeRightMouseButtonEvent(event)) {
                    return;
                }
                
                // Makes the caret visible after a left click in the editor.
                textField.getCaret().setVisible(true);
            }
        });
        
        // DefaultCellEditor starts editing when a mouse event's click count is at least this
        // value, so with 0 any click begins an edit.
        editor.setClickCountToStart(0);
        // Registers editingStopped, which records the edited cell and fires the dialog's rule.
        editor.addCellEditorListener(this);
        // Without this the focus system would take Tab and Shift+Tab, and keyPressed could not
        // keep them inside the grid.
        table.setFocusTraversalKeysEnabled(false);
        // Columns keep the preferred widths set by rescaleHeader and the pane scrolls sideways
        // when they do not fit.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.addKeyListener(this);
        // The column model reports only column changes; a move to another row in the same column
        // must be recorded as well.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                columnSelectionChanged(event);
            }
        });
        table.addFocusListener(this);
        textField.addFocusListener(this);
        // Typing starts an edit and moves focus into the editor's text field, which is why
        // focusLost treats the table and that text field as one.
        table.setSurrendersFocusOnKeystroke(true);
        
        return this;
    }
    
    public void onDispose() {
    }
    
    /**
     * Called on the way from the dialog to Swing: a pending host cursor is applied only while the
     * table has focus, otherwise it waits for onFocusReceived; pending column widths are turned
     * into pixels here.
     */
    public void onEloq2Swing() {
        if(tableHasFocus && cxCyModified) {
            selectCell(cy, cx);
            cxCyModified = false;
        }
        
        if(headerModified) {
            rescaleHeader();
            setRowHeaderWidth();
            // Cleared only after rescaleHeader, so the margin events that rescaling fires still
            // find the flag set and columnMarginChanged does not recompute widths mid-update.
            headerModified = false;
        }
    }
    
    /**
     * Called on the way from Swing to the dialog: copies the recorded selection into cx and cy.
     * For example, a click on table row 2, column 1 records 2 and 1, which getCy and getCx report
     * as 3 and 2; the pending flag is cleared so an older host position is not reapplied.
     */
    public void onSwing2Eloq() {
        if(cxSelected >= 0 && cySelected >= 0) {
            cx = cxSelected;
            cy = cySelected;
            cxCyModified = false;
        }
    }
    
    /**
     * The grid takes the font itself, since its renderers and the automatic row header width use
     * getFont(). Row height comes from the font's line height and is set on both the list and the
     * table so labels stay level with their rows; widths are then recomputed because both depend
     * on the grid dimension.
     */
    public void onFontModified(Font font) {
        FontMetrics fm = getFontMetrics(font);
        int lineHeight = fm.getHeight();
        
        setFont(font);
        corner.setFont(font);
        rowHeader.setFixedCellHeight(lineHeight);
        
        JTable table = (JTable) getViewport().getView();
        DefaultCellEditor editor = (DefaultCellEditor) table.getDefaultEditor(String.class);
        Component component = editor.getComponent();
        
        table.setRowHeight(lineHeight);
        component.setFont(font);
        headerModified = true;
        rescaleHeader();
        setRowHeaderWidth();
    }
    
    /**
     * A grid without rows cannot take focus.
     */
    public boolean isFocusable() {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        return model.getRowCount() > 0;
    }
    
    /**
     * A cursor set while unfocused is applied as soon as focus arrives.
     */
    public void onFocusReceived() {
        tableHasFocus = true;
        
        if(cxCyModified) {
            selectCell(cy, cx);
            cxCyModified = false;
        }
    }
    
    public void onFocusLost() {
        tableHasFocus = false;
    }
    
    /**
     * Focus goes to the JTable, not to this scroll pane.
     */
    public Component onGetFocusPeer() {
        return getViewport().getView();
    }
    
    /**
     * Entering by Tab selects the first cell and entering backwards selects the last one. With 4
     * rows and 3 columns, backwards gives cx 2 and cy 3, reported as 3 and 4; an empty grid leaves
     * cx and cy as they are.
     */
    public void onTabFocus(boolean forward) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int numRows = model.getRowCount();
        int numColumns = model.getColumnCount();
        
        if(numRows < 1 || numColumns < 1) {
            return;
        }
        
        if(forward) {
            cx = 0;
            cy = 0;
        } else {
            cx = numColumns - 1;
            cy = numRows - 1;
        }

        // The selection is also made directly here, and the flag makes onEloq2Swing or
        // onFocusReceived select the same cell again.
        cxCyModified = true;
        table.setColumnSelectionInterval(cx, cx);
        table.setRowSelectionInterval(cy, cy);
        scrollToVisible(cy, cx);
    }
    
    /**
     * Rules are fired from editingStopped rather than when focus leaves the grid.
     */
    public boolean fireRuleOnLosingFocus() {
        return false;
    }
    
    public boolean onRuleOverride() {
        return false;
    }
    
    public boolean allowRMBR() {
        return true;
    }

    public void focusGained(FocusEvent event) {
    }
    
    /**
     * Registered on both the table and the editor text field, so focusLost runs for either one.
     */
    public void focusLost(FocusEvent event) {
        JTable table = (JTable) getViewport().getView();
        Component elsewhere = event.getOppositeComponent();
        
        // If focus moved to the table itself, the grid isn't losing focus.
        if(table == elsewhere) {
            return;
        }
        
        // Likewise, if focus moved to the cell editor's text field, the grid isn't losing focus.
        DefaultCellEditor editor = (DefaultCellEditor) table.getDefaultEditor(String.class);
        Component textField = editor.getComponent();
        
        if(textField == elsewhere) {
            return;
        }
        
        // Otherwise the grid is losing focus, so any edit in progress is cancelled.
        editor.cancelCellEditing();
    }
    
    /**
     * Arrow keys and Tab stay inside the grid and are left to the JTable; they reach the dialog's
     * keyboard listener only at the grid's edge, and any other key always does. With 3 rows, Down
     * on row index 1 returns early, while Down on row index 2 falls through and is passed on.
     */
    public void keyPressed(KeyEvent event) {
        switch(event.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_KP_UP:
                // Only on the first row is the event passed on to the dialog's keyboard listener.
                JTable table = (JTable) getViewport().getView();
                if(table.getSelectedRow() > 0) {
                    return;
                }
                break;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_KP_DOWN:
                // Only on the last row is the event passed on to the dialog's keyboard listener.
                table = (JTable) getViewport().getView();
                if(table.getSelectedRow() < table.getRowCount() - 1) {
                    return;
                }
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_KP_LEFT:
                // In the leftmost cell, move to the last cell of the previous row; on the first row the event
                // is passed on to the dialog's keyboard listener.
                table = (JTable) getViewport().getView();
                // A wrap needs more than one row; a one-row grid, or the first row, falls through
                // and hands the key to the dialog.
                if(table.getSelectedColumn() == 0 && table.getRowCount() > 1) {
                    int selectedRow = table.getSelectedRow();
                    if(selectedRow > 0) {
                        cy = selectedRow - 1;
                        cx = table.getColumnCount() - 1;
                        // The wrap target is only stored here; keyReleased selects it, after the
                        // table has handled the press.
                        forceUpdate = true;
                        return;
                    }
                }
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_KP_RIGHT:
                // In the rightmost cell, move to the first cell of the next row; on the last row the event
                // is passed on to the dialog's keyboard listener.
                table = (JTable) getViewport().getView();
                // Mirrors the left-arrow case: from row index 1 in a 3-row, 4-column grid, Right
                // in column 3 sets cy to 2 and cx to 0.
                if(table.getSelectedColumn() == table.getColumnCount() - 1) {
                    int numRows = table.getRowCount();
                    if(numRows > 1) {
                        int selectedRow = table.getSelectedRow();
                        if(selectedRow < numRows - 1) {
                            cy = selectedRow + 1;
                            cx = 0;
                            forceUpdate = true;
                            return;
                        }
                    }
                }
                break;
            case KeyEvent.VK_TAB:
                // Tab is passed on only from the last cell, Shift+Tab only from the first cell.
                table = (JTable) getViewport().getView();
                // With no selection both indexes are -1, which matches neither the first nor the
                // last cell, so Tab and Shift+Tab are kept in the grid.
                if(event.isShiftDown()) {
                    if(table.getSelectedColumn() != 0 || table.getSelectedRow() != 0) {
                        return;
                    }
                } else {
                    if(table.getSelectedColumn() != table.getColumnCount() - 1 || table.getSelectedRow() != table.getRowCount() - 1) {
                        return;
                    }
                }
                break;
        }
        
        // Reached by every key that did not return above; needs the Jdlg stored by onCreate.
        jdlg.getKeyboardListener().keyPressed(event);
    }
    
    public void keyTyped(KeyEvent event) {
        jdlg.getKeyboardListener().keyTyped(event);
    }
    
    /**
     * Applies a wrap stored by keyPressed before passing the release on to the dialog.
     */
    public void keyReleased(KeyEvent event) {
        if(forceUpdate) {
            selectCell(cy, cx);
            forceUpdate = false;
        }
        
        jdlg.getKeyboardListener().keyReleased(event);
    }
    
    public void columnAdded(TableColumnModelEvent event) {
    }
    
    /**
     * A column 83 pixels wide with an average character width of 8 gives ceil(10.375) = 11 grid
     * units. Widths set by rescaleHeader map back to the same value: 5 units become 40 pixels and
     * ceil(40 / 8) returns 5.
     */
    public void columnMarginChanged(ChangeEvent event) {
        // Recalculates the column widths in grid units (average character widths) after a width change.
        // Skipped while a rescaleHeader() is still pending.
        
        if(!headerModified) {
            JTable table = (JTable) getViewport().getView();
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
            Dimension dimensionAverageChar = jdlg.getGridDimension();
            
            int numColumns = model.getColumnCount();
            for(int x = 0; x < numColumns; x++) {
                TableColumn column = columnModel.getColumn(x);
                int width = (int) Math.ceil((double) column.getWidth() / dimensionAverageChar.width);
                
                columnWidths.set(x, new Integer(width));
            }
        }
    }
    
    public void columnMoved(TableColumnModelEvent event) {
    }
    
    public void columnRemoved(TableColumnModelEvent event) {
    }
    
    /**
     * Records the user's selection for onSwing2Eloq to copy; if either index is -1, both are set
     * to -1 so onSwing2Eloq ignores it.
     */
    public void columnSelectionChanged(ListSelectionEvent event) {
        JTable table = (JTable) getViewport().getView();
        
        cySelected = table.getSelectedRow();
        cxSelected = table.getSelectedColumn();
        
        if(cxSelected < 0 || cySelected < 0) {
            cySelected = -1;
            cxSelected = -1;
        }
    }
    
    public void editingCanceled(ChangeEvent event) {
    }
    
    /**
     * Records the cell that was just committed so onSwing2Eloq reports it, then asks the dialog to
     * run its rule.
     */
    public void editingStopped(ChangeEvent event) {
        JTable table = (JTable) getViewport().getView();
        
        cySelected = table.getSelectedRow();
        cxSelected = table.getSelectedColumn();
        jdlg.triggerRule();
    }
    
    /**
     * Events the dialog says to ignore never reach the scroll pane's normal processing.
     */
    public void processEvent(AWTEvent event) {
        if(!jdlg.ignoreEvent(event)) {
            super.processEvent(event);
        }
    }
    
    /**
     * Takes 0-based row and column. The recorded selection is cleared first, so after an
     * out-of-range request onSwing2Eloq finds none and leaves cx and cy unchanged.
     */
    private void selectCell(int y, int x) {
        cySelected = -1;
        cxSelected = -1;
        
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(y < 0 || y >= model.getRowCount()) {
            return;
        }
        
        if(x < 0 || x >= model.getColumnCount()) {
            return;
        }
        
        // The row is set before the column because columnSelectionChanged, fired by the column
        // change, reads the selected row and must see the new one.
        table.setRowSelectionInterval(y, y);
        table.setColumnSelectionInterval(x, x);
        scrollToVisible(y, x);
    }
    
    private void scrollToVisible(int y, int x) {
        JViewport viewport = getViewport();
        JTable table = (JTable) viewport.getView();
        // getCellRect gives table coordinates; subtracting the view position turns them into
        // viewport coordinates. A cell at y 200 with the view scrolled to y 150 becomes y 50.
        Rectangle rectangle = table.getCellRect(y, x, true);
        Point position = viewport.getViewPosition();
        
        rectangle.setLocation(rectangle.x - position.x, rectangle.y - position.y);
        viewport.scrollRectToVisible(rectangle);
    }

    /**
     * Draws row labels with the grid's font and background, so selected rows look the same as the
     * rest, and gives them the header cell border so they match the column headers.
     */
    private class RowHeaderRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {                
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            setFont(Editgrid.this.getFont());
            setBackground(Editgrid.this.getBackground());
            
            return this;
        }
        
        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            
            setBorder(uiCellBorder);
        }
    }
    
    /**
     * Draws column headers like the look and feel's header cells: a focused header uses the focus
     * colors and border when the look and feel defines them, otherwise the header's own colors and
     * the plain cell border.
     */
    private class ColumnHeaderRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {                
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setFont(Editgrid.this.getFont());
            
            if(table != null) {
                JTableHeader header = table.getTableHeader();
                
                if(header != null) {
                    Color foreground = null;
                    Color background = null;
                    
                    if(hasFocus) {
                        foreground = uiFocusCellForegroundColor;
                        background = uiFocusCellBackgroundColor;
                    }
                    
                    if(foreground == null) {
                        foreground = header.getForeground();
                    }
                    
                    if(background == null) {
                        background = header.getBackground();
                    }
                    
                    setForeground(foreground);
                    setBackground(background);
                }
                
                // A null header value is shown as empty text.
                setText((value == null) ? "" : value.toString());
                
                Border border = null;
                
                if(hasFocus) {
                    border = uiFocusCellBorder;
                }
                
                if(border == null) {
                    border = uiCellBorder;
                }
                
                setBorder(border);
            }
            
            return this;
        }
    }
    
    /**
     * After the default setup the grid's own font and colors replace the table's, so selected
     * cells are drawn in the same colors as the others.
     */
    private class CellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {                
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            setFont(Editgrid.this.getFont());
            setForeground(Editgrid.this.getForeground());
            setBackground(Editgrid.this.getBackground());
            
            return this;
        }
    }
    
    private class EditGridModel extends DefaultTableModel {
        public EditGridModel(int rows, int cols) {
            super(rows, cols);
        }

        /**
         * col is the 0-based table column, so readonlyColumns needs an entry for every column.
         */
        public boolean isCellEditable(int row, int col) {
            Boolean isReadonly = (Boolean) readonlyColumns.get(col);
                
            return !isReadonly.booleanValue();
        }
    }
    
    // Attribute handling; rows and columns are 1-based, column 0 is the row header.
    private boolean inContent = false;
    /**
     * Set while setLine runs and checked by setCell, so the row header width is recomputed once
     * per line instead of once per cell.
     */
    private boolean inLine = false;
    private static final String CONTENT_ATTR_NAME = "content";
    private static final String LINE_ATTR_NAME = "line";
    private static final String CELL_ATTR_NAME = "cell";
    private static final String COLUMNS_ATTR_NAME = "columns";
    private static final String HEADER_ATTR_NAME = "header";
    private static final String ADD_ATTR_NAME = "add";
    private static final String INSERT_ATTR_NAME = "insert";
    private static final String DEL_ATTR_NAME = "del";
    private static final String DELIM_ATTR_NAME = "delim";
    /**
     * Separates fields in line, content and add values, and ends each field that getLine writes; a
     * tab unless the delim attribute changes it.
     */
    protected String delim = "\t";
    private static final String COLWIDTH_ATTR_NAME = "colwidth";
    /**
     * Starts true so the first onEloq2Swing applies the column widths; while true it also keeps
     * columnMarginChanged from overwriting widths that are still pending.
     */
    private boolean headerModified = true;
    private static final String COLREADONLY_ATTR_NAME = "colreadonly";
    private static final String CX_ATTR_NAME = "cx";
    private static final String ACTIVECOLUMN_ATTR_NAME = "activecolumn";
    /**
     * Marks cx and cy as set by the host and not yet applied to the table selection.
     */
    private boolean cxCyModified = false;
    /**
     * cx and cy are 0-based with -1 meaning no cursor; getCx and getCy add 1, so no cursor is
     * reported as 0.
     */
    private int cx = -1;
    /**
     * cxSelected and cySelected hold the last user selection, 0-based, or -1 when none is
     * recorded.
     */
    private int cxSelected = -1;
    private static final String CY_ATTR_NAME = "cy";
    private static final String ACTIVELINE_ATTR_NAME = "activeline";
    private int cy = -1;
    private int cySelected = -1;
    private static final String CLEAR_ATTR_NAME = "clear";
    
    private static final int CONTENT_ATTR_ID = 1;
    private static final int LINE_ATTR_ID = 2;
    private static final int CELL_ATTR_ID = 3;
    private static final int COLUMNS_ATTR_ID = 4;
    private static final int HEADER_ATTR_ID = 5;
    private static final int CLEAR_ATTR_ID = 6;
    private static final int ADD_ATTR_ID = 7;
    private static final int INSERT_ATTR_ID = 8;
    private static final int DEL_ATTR_ID = 9;
    private static final int DELIM_ATTR_ID = 10;
    private static final int COLWIDTH_ATTR_ID = 11;
    private static final int COLREADONLY_ATTR_ID = 12;
    private static final int CX_ATTR_ID = 13;
    private static final int CY_ATTR_ID = 14;
    
    /**
     * Maps each attribute name to its id for onSet and onGet; activecolumn and activeline share
     * the ids of cx and cy, so they are aliases.
     */
    private static HashMap attributeList = new HashMap();
    
    static {
        attributeList.put(CONTENT_ATTR_NAME, new Integer(CONTENT_ATTR_ID));
        attributeList.put(LINE_ATTR_NAME, new Integer(LINE_ATTR_ID));
        attributeList.put(CELL_ATTR_NAME, new Integer(CELL_ATTR_ID));
        attributeList.put(COLUMNS_ATTR_NAME, new Integer(COLUMNS_ATTR_ID));
        attributeList.put(HEADER_ATTR_NAME, new Integer(HEADER_ATTR_ID));
        attributeList.put(CLEAR_ATTR_NAME, new Integer(CLEAR_ATTR_ID));
        attributeList.put(ADD_ATTR_NAME, new Integer(ADD_ATTR_ID));
        attributeList.put(INSERT_ATTR_NAME, new Integer(INSERT_ATTR_ID));
        attributeList.put(DEL_ATTR_NAME, new Integer(DEL_ATTR_ID));
        attributeList.put(DELIM_ATTR_NAME, new Integer(DELIM_ATTR_ID));
        attributeList.put(COLWIDTH_ATTR_NAME, new Integer(COLWIDTH_ATTR_ID));
        attributeList.put(COLREADONLY_ATTR_NAME, new Integer(COLREADONLY_ATTR_ID));
        attributeList.put(CX_ATTR_NAME, new Integer(CX_ATTR_ID));
        attributeList.put(ACTIVECOLUMN_ATTR_NAME, new Integer(CX_ATTR_ID));
        attributeList.put(CY_ATTR_NAME, new Integer(CY_ATTR_ID));
        attributeList.put(ACTIVELINE_ATTR_NAME, new Integer(CY_ATTR_ID));
    }
    
    // Splits a line at the delimiter; a leading or repeated delimiter yields an empty field.
    private final Vector parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line, delim, true);
        Vector elements = new Vector();
        String prevToken = delim;
        
        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            
            if(!token.equals(delim)) {
                elements.add(token);
                
                if(tokenizer.hasMoreTokens()) {
                    token = tokenizer.nextToken();
                } else {
                    break;
                }
            } else if(prevToken.equals(delim)) {
                elements.add("");
            }
            
            prevToken = token;
        }
        
        return elements;
    }
    
    /**
     * Replaces all rows and resets the cursor through setClear; lines are split at newline
     * characters and the tokenizer skips empty lines, so setAdd never gets an empty string from
     * here.
     */
    private final void setContent(String content) {
        inContent = true;
        setClear();
        
        StringTokenizer lines = new StringTokenizer(content, "\n");
        
        while(lines.hasMoreTokens()) {
            setAdd(lines.nextToken());
        }
        
        setRowHeaderWidth();
        inContent = false;
    }
    
    /**
     * y is 1-based; field 0 goes to the row header and fields 1 to the column count go to the
     * cells, so with 3 columns at most 4 fields are used. Extra fields are dropped and cells with
     * no field keep their old value.
     */
    private final boolean setLine(int y, String content) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(y < 1 || y > model.getRowCount()) {
            return false;
        }
        
        inLine = true;
        
        Vector elements = parseLine(content);
        int max = Math.min(elements.size(), getColumns() + 1);
        
        for(int x = 0; x < max; x++) {
            if(!setCell(y, x, (String) elements.get(x))) {
                return false;
            }
        }
        
        inLine = false;
        
        if(!inContent) {
            setRowHeaderWidth();
        }
        
        return true;
    }
    
    /**
     * x 0 writes the row header label; x from 1 to the column count writes table column x-1. Both
     * recompute the header width on their own, unless a line or content write is in progress.
     */
    private final boolean setCell(int y, int x, String content) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(y < 1 || y > model.getRowCount()) {
            return false;
        } else if(x < 0 || x > model.getColumnCount()) {
            return false;
        }
        
        if(x == 0) {
            DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
            
            listModel.set(y - 1, content);
        } else {
            model.setValueAt(content, y - 1, x - 1);
        }
        
        if(!(inLine || inContent)) {
            setRowHeaderWidth();
        }
        
        return true;
    }
    
    /**
     * Each row is followed by a newline; a grid without rows gives an empty string.
     */
    private final String getContent() {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        String content = "";
        int numRows = model.getRowCount();
        
        for(int y = 1; y <= numRows; y++) {
            content = content + getLine(y) + "\n";
        }
        
        return content;
    }
    
    /**
     * Every field, including the last, is followed by the delimiter, so row header h and cells 1
     * and 2 give "h\t1\t2\t"; parseLine ignores the trailing delimiter, so the line reads back
     * with the same fields.
     */
    private final String getLine(int y) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(y < 1 || y > model.getRowCount()) {
            return null;
        }
        
        String line = "";
        int numCells = model.getColumnCount();
        
        for(int x = 0; x <= numCells; x++) {
            line += getCell(y, x) + delim;
        }
        
        return line;
    }
    
    /**
     * Returns null outside the 1-based row range or outside 0 to the column count; column 0 comes
     * from the row header list.
     */
    private final String getCell(int y, int x) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(y < 1 || y > model.getRowCount()) {
            return null;
        } else if(x < 0 || x > model.getColumnCount()) {
            return null;
        }
        
        if(x == 0) {
            DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
            
            return (String) listModel.get(y - 1);
        } else {
            // A short row leaves its last cells null; they read back as empty text.
            Object value = model.getValueAt(y - 1, x - 1);
            
            return value != null ? (String) value : "";
        }
    }
    
    /**
     * Installs a new, empty table model, so the table's rows are dropped along with their row
     * labels; every column gets a blank header, the grid renderers, editable status and a width of
     * 5 grid units, which the next onEloq2Swing applies again. Counts below 1 are rejected.
     */
    private final boolean setColumns(int value) {
        if(value < 1) {
            return false;
        }
        
        JTable table = (JTable) getViewport().getView();
        EditGridModel model = new EditGridModel(0, value);
        
        table.setModel(model);
        ((DefaultListModel) rowHeader.getModel()).clear();
        
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
        DefaultTableColumnModel headerModel = (DefaultTableColumnModel) table.getTableHeader().getColumnModel();
        
        readonlyColumns = new Vector();
        columnWidths = new Vector();
        
        for(int x = 0; x < value; x++) {
            TableColumn headerColumn = headerModel.getColumn(x);
            
            headerColumn.setHeaderValue("");
            
            TableColumn column = columnModel.getColumn(x);
            
            column.setCellRenderer(cellRenderer);
            column.setHeaderRenderer(headerRenderer);
            readonlyColumns.add(new Boolean(false));
            columnWidths.add(new Integer(5));
        }
        
        headerModified = true;
        rescaleHeader();
        
        return true;
    }
    
    /**
     * Counts table columns only; the row header column is not included.
     */
    private final int getColumns() {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        return model.getColumnCount();
    }
    
    /**
     * Column 0 sets the corner label; columns 1 to n set the header of table column x-1.
     */
    private final boolean setHeader(int x, String value) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 0 || x > model.getColumnCount()) {
            return false;
        }
        
        if(x == 0) {
            corner.setText(value);
        } else {
            DefaultTableColumnModel headerModel = (DefaultTableColumnModel) table.getTableHeader().getColumnModel();
            TableColumn column = headerModel.getColumn(x - 1);
            
            column.setHeaderValue(value);
        }
        
        return true;
    }
    
    private final String getHeader(int x) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 0 || x > model.getColumnCount()) {
            return null;
        }
        
        if(x == 0) {
            return corner.getText();
        } else {
            DefaultTableColumnModel headerModel = (DefaultTableColumnModel) table.getTableHeader().getColumnModel();
            TableColumn column = headerModel.getColumn(x - 1);
            
            return (String) column.getHeaderValue();
        }
    }
    
    /**
     * The first field becomes the row header label and the rest form the new row;
     * DefaultTableModel pads the row with null or cuts it to the column count. An empty value
     * gives no fields, so firstElement throws NoSuchElementException.
     */
    private final boolean setAdd(String value) {
        Vector elements = parseLine(value);
        
        DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
        
        listModel.addElement(elements.firstElement());
        
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        List list = elements.subList(1, elements.size());
        
        model.addRow(list.toArray());
        setRowHeaderWidth();
        
        return true;
    }
    
    /**
     * row names an existing 1-based row that the new row goes before, so insert at 1 puts it
     * first; appending after the last row needs add.
     */
    private final boolean setInsert(int row, String value) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(row < 1 || row > model.getRowCount()) {
            return false;
        }
        
        Vector elements = parseLine(value);
        
        DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
        
        listModel.insertElementAt(elements.firstElement(), row - 1);
        model.insertRow(row - 1, elements.subList(1, elements.size()).toArray());
        setRowHeaderWidth();
        
        return true;
    }
    
    /**
     * Removes the row at the 1-based index from both the row header list and the table model.
     */
    private final boolean setDel(int row, int value) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(row < 1 || row > model.getRowCount()) {
            return false;
        }
        
        DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
        
        listModel.remove(row - 1);
        model.removeRow(row - 1);
        setRowHeaderWidth();
        
        return true;
    }
    
    /**
     * Automatic mode rounds the widest label up to whole grid units: 37 pixels with a character
     * width of 8 gives ceil(4.625) = 5, so 40 pixels. Fixed mode multiplies the fixed units by the
     * width; both then add 2 pixels.
     */
    private void setRowHeaderWidth() {
        Dimension dimensionAverageChar = jdlg.getGridDimension();
        
        int width = 0;
        
        if(fixedRowHeaderWidth < 0) {
            DefaultListModel listModel = (DefaultListModel) rowHeader.getModel();
            
            for(int y = 0; y < listModel.getSize(); y++) {
                Rectangle2D boundingBox = getFontMetrics(getFont()).getStringBounds((String) listModel.getElementAt(y), getGraphics());
                
                if(boundingBox.getWidth() > width) {
                    width = (int) boundingBox.getWidth();
                }
            }
            
            width = (int) Math.ceil((double) width / dimensionAverageChar.width) * dimensionAverageChar.width;
        } else {
            width = fixedRowHeaderWidth * dimensionAverageChar.width;
        }
        
        rowHeader.setFixedCellWidth(width + 2);
    }
    
    private final void setDelim(String value) {
        delim = value;
    }
    
    private final String getDelim() {
        return delim;
    }
    
    /**
     * Turns each column's grid width into a preferred pixel width, which AUTO_RESIZE_OFF keeps as
     * the real width; each change fires columnMarginChanged.
     */
    private void rescaleHeader() {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
        Dimension dimensionAverageChar = jdlg.getGridDimension();
        
        int numColumns = model.getColumnCount();
        
        for(int x = 0; x < numColumns; x++) {
            Integer columnWidth = (Integer) columnWidths.get(x);
            TableColumn column = columnModel.getColumn(x);
            
            column.setPreferredWidth(columnWidth.intValue() * dimensionAverageChar.width);
        }
    }
    
    /**
     * Column 0 stores the row header width as given, with a negative value restoring automatic
     * width. Other columns clamp negatives to 0; all wait for onEloq2Swing to rescale them.
     */
    private final boolean setColWidth(int x, int value) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 0 || x > model.getColumnCount()) {
            return false;
        }
        
        if(x == 0) {
            fixedRowHeaderWidth = value;
        } else {
            if(value < 0) {
                value = 0;
            }
            
            columnWidths.set(x - 1, new Integer(value));
        }
        
        headerModified = true;
        
        return true;
    }
    
    /**
     * Out of range gives -1, and so does column 0 while the row header width is automatic, so
     * onGet reports null in both cases.
     */
    private final int getColWidth(int x) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 0 || x > model.getColumnCount()) {
            return -1;
        }
        
        if(x == 0) {
            return fixedRowHeaderWidth;
        } else {
            Integer columnWidth = (Integer) columnWidths.get(x - 1);
            
            return columnWidth.intValue();
        }
    }
    
    /**
     * Only table columns 1 to n are accepted, since the row header is a list with no editor; any
     * nonzero value makes the column read-only.
     */
    private final boolean setColReadOnly(int x, int value) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 1 || x > model.getColumnCount()) {
            return false;
        }
        
        readonlyColumns.set(x - 1, new Boolean(value != 0));
        
        return true;
    }
    
    /**
     * Returns 1 for read-only, 0 for editable and -1 out of range.
     */
    private final int getColReadOnly(int x) {
        JTable table = (JTable) getViewport().getView();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        if(x < 1 || x > model.getColumnCount()) {
            return -1;
        }
        
        Boolean readOnly = (Boolean) readonlyColumns.get(x - 1);
        
        return readOnly.booleanValue() ? 1 : 0;
    }
    
    /**
     * Stores the 1-based value as 0-based with no range check; selectCell checks the range when
     * the pending cursor is applied, so setCx(1) gives cx 0. An older user selection is dropped so
     * onSwing2Eloq does not overwrite the new cursor.
     */
    private final boolean setCx(int x) {
        cx = x - 1;
        cxCyModified = true;
        cxSelected = -1;
        cySelected = -1;
        
        return true;
    }
    
    private final int getCx() {
        return cx + 1;
    }
    
    private final boolean setCy(int y) {
        cy = y - 1;
        cxCyModified = true;
        cxSelected = -1;
        cySelected = -1;
        
        return true;
    }
    
    private final int getCy() {
        return cy + 1;
    }
    
    /**
     * Empties both the row header list and the table rows but keeps columns, headers, widths and
     * read-only flags; the cursor goes back to none.
     */
    private final void setClear() {
        ((DefaultListModel) rowHeader.getModel()).clear();
        ((DefaultTableModel) ((JTable) getViewport().getView()).getModel()).setRowCount(0);
        cy = -1;
        cx = -1;
    }
    
    /**
     * Copies this grid into another one in a set order: delimiter first so the content parses the
     * same way, columns before headers and widths because setColumns resets them, then content,
     * and the cursor last as a pending position.
     */
    public void onClone(Plugin plugin) {
        Editgrid editgrid = (Editgrid) plugin;
        
        editgrid.setDelim(getDelim());
        
        int numColumns = getColumns();
        
        editgrid.setColumns(numColumns);
        
        for(int x = 0; x <= numColumns; x++) {
            editgrid.setHeader(x, getHeader(x));
            editgrid.setColWidth(x, getColWidth(x));
            editgrid.setColReadOnly(x, getColReadOnly(x));
        }
        
        editgrid.setContent(getContent());
        editgrid.setCx(getCx());
        editgrid.setCy(getCy());
    }
    
    /**
     * Unknown names, wrong parameter counts and wrong data types return false. Cases that break
     * return true whatever the setter did, and cases that return pass the setter's result on.
     * Positions are given row first, then column.
     */
    public boolean onSet(String name, List parms, UnifiedData val) {
        Integer attrId = (Integer) attributeList.get(name);
        
        if(attrId == null) {
            return false;
        }
        
        // A null parameter list counts as no parameters.
        int numParms = parms != null ? parms.size() : 0;
        
        switch(attrId.intValue()) {
            case CONTENT_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                setContent(val.getStringData());
                break;
                
            case LINE_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                UnifiedData yData = (UnifiedData) parms.get(0);
                
                if(yData.isStringData()) {
                    return false;
                }
                
                setLine(yData.getIntData(), val.getStringData());
                break;
                
            case CELL_ATTR_ID:
                if(numParms != 2) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                yData = (UnifiedData) parms.get(0);
                
                UnifiedData xData = (UnifiedData) parms.get(1);
                
                if(yData.isStringData() || xData.isStringData()) {
                    return false;
                }
                
                setCell(yData.getIntData(), xData.getIntData(), val.getStringData());
                break;
                
            case COLUMNS_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                return setColumns(val.getIntData());

            case HEADER_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return false;
                }
                
                return setHeader(xData.getIntData(), val.getStringData());
                
            case CLEAR_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                setClear();
                break;
                
            case ADD_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                return setAdd(val.getStringData());
                
            case INSERT_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                yData = (UnifiedData) parms.get(0);
                
                if(yData.isStringData()) {
                    return false;
                }
                
                return setInsert(yData.getIntData(), val.getStringData());
                
            case DEL_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                yData = (UnifiedData) parms.get(0);
                
                if(yData.isStringData()) {
                    return false;
                }
                
                setDel(yData.getIntData(), val.getIntData());
                break;

            case DELIM_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(!val.isStringData()) {
                    return false;
                }
                
                setDelim(val.getStringData());
                break;
                
            case COLWIDTH_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return false;
                }
                
                setColWidth(xData.getIntData(), val.getIntData());
                break;
                
            case COLREADONLY_ATTR_ID:
                if(numParms != 1) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return false;
                }
                
                setColReadOnly(xData.getIntData(), val.getIntData());
                break;
                
            case CX_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                return setCx(val.getIntData());
                
            case CY_ATTR_ID:
                if(numParms != 0) {
                    return false;
                }
                
                if(val.isStringData()) {
                    return false;
                }
                
                return setCy(val.getIntData());
        }
        
        return true;
    }
    
    /**
     * Unknown names, wrong parameter counts and string positions give null, as do clear, add,
     * insert and del, which have no case here; colwidth and colreadonly also turn a -1 result into
     * null.
     */
    public UnifiedData onGet(String name, List parms) {
        Integer attrId = (Integer) attributeList.get(name);
        
        if(attrId == null) {
            return null;
        }
        
        int numParms = parms != null ? parms.size() : 0;
        
        switch(attrId.intValue()) {
            case CONTENT_ATTR_ID:
                if(numParms != 0) {
                    return null;
                }
                
                return new UnifiedData(getContent());

            case LINE_ATTR_ID:
                if(numParms != 1) {
                    return null;
                }
                
                UnifiedData yData = (UnifiedData) parms.get(0);
                
                if(yData.isStringData()) {
                    return null;
                }
                
                return new UnifiedData(getLine(yData.getIntData()));
                
            case CELL_ATTR_ID:
                if(numParms != 2) {
                    return null;
                }
                
                yData = (UnifiedData) parms.get(0);
                
                UnifiedData xData = (UnifiedData) parms.get(1);
                
                if(yData.isStringData() || xData.isStringData()) {
                    return null;
                }
                
                return new UnifiedData(getCell(yData.getIntData(), xData.getIntData()));
                
            case COLUMNS_ATTR_ID:
                if(numParms != 0) {
                    return null;
                }
                
                return new UnifiedData(getColumns());

            case HEADER_ATTR_ID:
                if(numParms != 1) {
                    return null;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return null;
                }
                
                return new UnifiedData(getHeader(xData.getIntData()));
                
            case DELIM_ATTR_ID:
                if(numParms != 0) {
                    return null;
                }
                
                return new UnifiedData(getDelim());
                
            case COLWIDTH_ATTR_ID:
                if(numParms != 1) {
                    return null;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return null;
                }
                
                int colWidth = getColWidth(xData.getIntData());
                
                if(colWidth < 0) {
                    return null;
                }
                
                return new UnifiedData(colWidth);
                
            case COLREADONLY_ATTR_ID:
                if(numParms != 1) {
                    return null;
                }
                
                xData = (UnifiedData) parms.get(0);
                
                if(xData.isStringData()) {
                    return null;
                }
                
                int readOnly = getColReadOnly(xData.getIntData());
                
                if(readOnly < 0) {
                    return null;
                }
                
                return new UnifiedData(readOnly);
                
            case CX_ATTR_ID:
                if(numParms != 0) {
                    return null;
                }
                
                return new UnifiedData(getCx());
                
            case CY_ATTR_ID:
                if(numParms != 0) {
                    return null;
                }
                
                return new UnifiedData(getCy());
        }
        
        return null;
    }
}
