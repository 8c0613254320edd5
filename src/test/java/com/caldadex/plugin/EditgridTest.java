/*
 * Drives the Editgrid control through the example host and through Swing events sent to its table
 * and row-header list. The tests cover how content, lines and cells map to delimited text, row
 * edits, column widths in grid units, read-only columns, the cursor, arrow wrapping, tab hand-off
 * between controls, font-driven row height and clone. Script rows and columns count from 1 while
 * JTable indices count from 0, and grid column 0 is the row-header list rather than a table
 * column.
 */
package com.caldadex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class EditgridTest extends HostTest {
    private static final String GRID = "plugin com.caldadex.plugin.Editgrid";
    private static final String COLUMNS = "set columns = 3";
    /**
     * Three rows named a, b and c with three cells each; the Java \t is a real tab inside the
     * quoted word, while \\n reaches the host's tokenizer and becomes a newline.
     */
    private static final String CONTENT = "set content = \"a\t1\t2\t3\\nb\t4\t5\t6\\nc\t7\t8\t9\"";

    /**
     * The grid is a scroll pane whose viewport holds the JTable and whose row header holds a JList
     * of row names.
     */
    private JTable table(int index) {
        return (JTable) ((Editgrid) component(index)).getViewport().getView();
    }

    private JList rowHeader(int index) {
        return (JList) ((Editgrid) component(index)).getRowHeader().getView();
    }

    /** Hands the event to the component as the focus manager would; headless there is no focus owner. */
    private void dispatch(Component target, AWTEvent event) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(target, event);
    }

    /**
     * A press and then a release, the pair a real keystroke delivers.
     */
    private void key(JTable table, int code, int modifiers) {
        dispatch(table, new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
        dispatch(table, new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void contentLineAndCellRoundTrip() throws Exception {
        String printed = run(GRID, COLUMNS, "set header 0 = \"Name\"", "set header 2 = \"B\"",
            "set content = \"a\t1\t2\t3\\n\\nb\t4\"", "set cell 1 3 = \"x\"", "set line 2 = \"B\t\t5\"",
            "get content", "get line 2", "get cell 2 3", "get columns", "get header 0", "get header 2");
        assertEquals("0 Editgrid content = \"a\\t1\\t2\\tx\\t\\nB\\t\\t5\\t\\t\\n\"\n"
            + "0 Editgrid line 2 = \"B\\t\\t5\\t\\t\"\n0 Editgrid cell 2 3 = \"\"\n0 Editgrid columns = 3\n"
            + "0 Editgrid header 0 = \"Name\"\n0 Editgrid header 2 = \"B\"\n", printed);
    }

    @Test
    public void lineSplitsAtEachDelimiter() throws Exception {
        // With ';' as delimiter, ";;b;" empties the name and the first cell and writes "b" into
        // the second, while the third keeps its "3" because no field follows the last ';'.
        String printed = run(GRID, COLUMNS, "set add = \"r\t1\t2\t3\"", "set delim = \";\"",
            "set line 1 = \";;b;\"", "get line 1", "get delim");
        assertEquals("0 Editgrid line 1 = \";;b;3;\"\n0 Editgrid delim = \";\"\n", printed);
    }

    @Test
    public void rowsAreAddedInsertedDeletedAndCleared() throws Exception {
        // Insert 1 puts z before a, giving five rows; insert 6 is refused, del 3 removes b, and
        // del 9 is accepted without output.
        String printed = run(GRID, COLUMNS, CONTENT, "set add = \"d\t0\"", "set insert 1 = \"z\"",
            "set insert 6 = \"y\"", "set del 3 = 0", "set del 9 = 0", "get content");
        assertEquals("refused: set insert 6 = \"y\"\n"
            + "0 Editgrid content = \"z\\t\\t\\t\\t\\na\\t1\\t2\\t3\\t\\nc\\t7\\t8\\t9\\t\\nd\\t0\\t\\t\\t\\n\"\n", printed);
        // The content query from the first run is still registered, so it prints again; clear
        // empties the rows but keeps three columns.
        printed = run("set clear = 0", "get columns");
        assertEquals("0 Editgrid content = \"\"\n0 Editgrid columns = 3\n", printed);
        // After columns = 2 only row s remains, and colwidth 2 reads the default of 5 units.
        printed = run("set add = \"r\t1\"", "set columns = 2", "set add = \"s\t2\"", "get line 1", "get colwidth 2");
        assertEquals("0 Editgrid content = \"s\\t2\\t\\t\\n\"\n0 Editgrid columns = 2\n"
            + "0 Editgrid line 1 = \"s\\t2\\t\\t\"\n0 Editgrid colwidth 2 = 5\n", printed);
    }

    @Test
    public void columnWidthUsesTheGridUnitAndReadOnlyStopsEditing() throws Exception {
        run(GRID, COLUMNS, CONTENT);
        // The width the row header chose for itself, checked again once colwidth 0 = -1 restores
        // it.
        int automatic = rowHeader(0).getFixedCellWidth();
        String printed = run("set colwidth 0 = 6", "set colwidth 2 = 12",
            "set colreadonly 3 = 1", "get colwidth 2", "get colwidth 0", "get colwidth 4", "get colreadonly 3");
        assertEquals("0 Editgrid colwidth 2 = 12\n0 Editgrid colwidth 0 = 6\n0 Editgrid colwidth 4 = null\n"
            + "0 Editgrid colreadonly 3 = 1\n", printed);
        // The unit is the width of 'n' in the host's dialog font; grid column 0 is the row header
        // plus two pixels, and grid column n is table column n - 1, so colwidth 2 lands on table
        // column 1 and unset column 1 keeps 5 units.
        int unit = host.getControls().get(0).getGridDimension().width;
        assertEquals(6 * unit + 2, rowHeader(0).getFixedCellWidth());
        assertEquals(12 * unit, table(0).getColumnModel().getColumn(1).getPreferredWidth());
        assertEquals(5 * unit, table(0).getColumnModel().getColumn(0).getPreferredWidth());
        // colreadonly 3 locks table column 2 while its neighbour stays editable.
        assertFalse(table(0).isCellEditable(0, 2));
        assertTrue(table(0).isCellEditable(0, 1));
        run("set colwidth 0 = -1");
        assertEquals(automatic, rowHeader(0).getFixedCellWidth());
    }

    @Test
    public void cursorFromTheDialogWaitsForFocus() throws Exception {
        // activeline 2 and activecolumn 3 select nothing until the table gains focus, then become
        // row 1, column 2 in 0-based table terms.
        run(GRID, COLUMNS, CONTENT, "set activeline = 2", "set activecolumn = 3", "get cy");
        assertEquals(-1, table(0).getSelectedRow());
        dispatch(table(0), new FocusEvent(table(0), FocusEvent.FOCUS_GAINED));
        assertEquals(1, table(0).getSelectedRow());
        assertEquals(2, table(0).getSelectedColumn());
    }

    @Test
    public void cursorMovedByTheUserIsReadBack() throws Exception {
        run(GRID, COLUMNS, CONTENT, "get cy", "get cx");
        // From row 0, column 1 the Down key reaches row 1, which the rule reads back 1-based as cy
        // 2 and cx 2.
        table(0).changeSelection(0, 1, false, false);
        key(table(0), KeyEvent.VK_DOWN, 0);
        host.rule();
        assertEquals("0 Editgrid cy = 2\n0 Editgrid cx = 2\n", printed());
        assertEquals("0 Editgrid cy = 3\n0 Editgrid cx = 1\n", run("set cy = 3", "set cx = 1"));
    }

    @Test
    public void editingACellRunsTheRule() throws Exception {
        run(GRID, COLUMNS, CONTENT, "get cell 2 2", "get cy");
        table(0).changeSelection(1, 1, false, false);
        table(0).editCellAt(1, 1);
        ((JTextField) table(0).getEditorComponent()).setText("new");
        // Stopping the editor commits "new" and fires the rule by itself, with no call to
        // host.rule().
        table(0).getCellEditor().stopCellEditing();
        assertEquals("0 Editgrid cell 2 2 = \"new\"\n0 Editgrid cy = 2\n", printed());
    }

    @Test
    public void arrowsWrapAndEdgesPassToTheDialog() throws Exception {
        // The Datepicker is started first, so the grid is control 1 and its last cell has another
        // control to pass Tab to.
        run("plugin com.caldadex.plugin.Datepicker", GRID, COLUMNS, CONTENT, "get cy", "get cx");
        table(1).changeSelection(0, 2, false, false);
        // Right from the last cell of row 0 wraps to the first cell of row 1, and Left wraps back.
        key(table(1), KeyEvent.VK_RIGHT, 0);
        assertEquals(1, table(1).getSelectedRow());
        assertEquals(0, table(1).getSelectedColumn());
        key(table(1), KeyEvent.VK_LEFT, 0);
        assertEquals(0, table(1).getSelectedRow());
        assertEquals(2, table(1).getSelectedColumn());
        // Shift+Tab from a cell other than the first stays inside the grid, so the host prints
        // nothing.
        key(table(1), KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("", printed());
        table(1).changeSelection(2, 2, false, false);
        // Tab from the last cell leaves the grid: the host's listener steps forward from index 1
        // to floorMod(2, 2) = 0, the Datepicker.
        key(table(1), KeyEvent.VK_TAB, 0);
        assertEquals("tab to Datepicker\n", printed());
    }

    @Test
    public void tabbingInSelectsTheFirstOrLastCell() throws Exception {
        run(GRID, COLUMNS, CONTENT, "plugin com.caldadex.plugin.Datepicker", "get date");
        Component editor = ((Datepicker) component(1)).getEditor();
        // The event comes from the picker's editor, which the host maps to index 1; one step
        // forward or back lands on 0, the grid, where Tab selects the first cell and Shift+Tab the
        // last.
        host.getControls().get(1).getKeyboardListener().keyPressed(
            new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
        assertEquals(0, table(0).getSelectedRow());
        assertEquals(0, table(0).getSelectedColumn());
        host.getControls().get(1).getKeyboardListener().keyPressed(
            new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, '\t'));
        assertEquals(2, table(0).getSelectedRow());
        assertEquals(2, table(0).getSelectedColumn());
    }

    @Test
    public void fontSetsTheRowHeight() throws Exception {
        run(GRID, COLUMNS, CONTENT, "font 30");
        Font font = new Font(Font.DIALOG, Font.PLAIN, 30);
        // The expected height is measured on an off-screen image, as the host measures its own
        // font, so both see the same metrics.
        int height = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font).getHeight();
        assertEquals(height, table(0).getRowHeight());
        JTable table = table(0);
        JList list = rowHeader(0);
        // Cells, row names and column headers must all use the 30-point font.
        assertEquals(30, table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1).getFont().getSize());
        assertEquals(30, list.getCellRenderer().getListCellRendererComponent(list, "a", 0, false, false).getFont().getSize());
        assertEquals(30, table.getColumnModel().getColumn(0).getHeaderRenderer()
            .getTableCellRendererComponent(table, "A", false, false, -1, 0).getFont().getSize());
    }

    @Test
    public void rightClickRunsTheRule() throws Exception {
        run(GRID, COLUMNS, CONTENT, "get columns");
        // A right press on the table goes through the host, which prints its notice and then runs
        // the rule.
        table(0).dispatchEvent(new MouseEvent(table(0), MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
        assertEquals("right mouse button on Editgrid\n0 Editgrid columns = 3\n", printed());
    }

    @Test
    public void cloneCopiesGridAndCursor() throws Exception {
        // The two-column content is padded to three cells per row, and header, width, read-only
        // flag and cursor all carry over to control 1.
        String printed = run(GRID, COLUMNS, "set header 1 = \"A\"", "set content = \"a\t1\\nb\"",
            "set colwidth 1 = 9", "set colreadonly 2 = 1", "set cy = 2", "clone",
            "get content", "get header 1", "get colwidth 1", "get colreadonly 2", "get cy");
        assertEquals("1 Editgrid content = \"a\\t1\\t\\t\\t\\nb\\t\\t\\t\\t\\n\"\n1 Editgrid header 1 = \"A\"\n"
            + "1 Editgrid colwidth 1 = 9\n1 Editgrid colreadonly 2 = 1\n1 Editgrid cy = 2\n", printed);
    }
}
