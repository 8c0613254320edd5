/*
 * Checks the Datepicker control through script lines that the example host runs. The tests cover
 * how the date and format attributes are stored, printed and refused, that picking a day or a
 * right click fires the rule, and that clone copies both attributes. Every expected line comes
 * from the rule's get queries, prefixed with the control's index.
 */
package com.caldadex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DatepickerTest extends HostTest {
    /**
     * The picker is the only control started here, so it sits at index 0 of the host's list.
     */
    private Datepicker picker() {
        return (Datepicker) component(0);
    }

    @Test
    public void dateIsShownInTheSetFormatAndReadBack() throws Exception {
        // The format is set first so that "2025-03-04" parses; the second assertion checks that
        // the stored Date is 4 March 2025, independent of the printed format.
        String printed = run("plugin com.caldadex.plugin.Datepicker",
            "set format = \"yyyy-MM-dd\"", "set date = \"2025-03-04\"", "get date", "get format");
        assertEquals("0 Datepicker date = \"2025-03-04\"\n0 Datepicker format = \"yyyy-MM-dd\"\n", printed);
        assertEquals("04.03.2025", new SimpleDateFormat("dd.MM.yyyy").format(picker().getDate()));
    }

    @Test
    public void formatChangeParsesTheStoredDateAgain() throws Exception {
        // The date arrives while the default dd.MM.yyyy format still holds, yet after the format
        // change it must read back in yyyy-MM-dd.
        String printed = run("plugin com.caldadex.plugin.Datepicker",
            "set date = \"2025-03-04\"", "set format = \"yyyy-MM-dd\"", "get date");
        assertEquals("0 Datepicker date = \"2025-03-04\"\n", printed);
    }

    @Test
    public void unparsableDateShowsToday() throws Exception {
        // A string that does not parse falls back to today, printed in the default dd.MM.yyyy, so
        // the expected text is built when the test runs.
        String printed = run("plugin com.caldadex.plugin.Datepicker", "set date = \"soon\"", "get date");
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertEquals("0 Datepicker date = \"" + today + "\"\n", printed);
    }

    @Test
    public void indexOrNumberIsRefused() throws Exception {
        // Neither attribute takes an index and format takes only a string, so both sets are
        // refused, the indexed get reads null and format keeps its default.
        String printed = run("plugin com.caldadex.plugin.Datepicker",
            "set date 1 = \"01.01.2025\"", "set format = 7", "get date 1", "get format");
        assertEquals("refused: set date 1 = \"01.01.2025\"\nrefused: set format = 7\n"
            + "0 Datepicker date 1 = null\n0 Datepicker format = \"dd.MM.yyyy\"\n", printed);
    }

    @Test
    public void pickingADateRunsTheRule() throws Exception {
        run("plugin com.caldadex.plugin.Datepicker", "set date = \"01.01.2025\"", "get date");
        // run already returned and cleared the first rule's output, so printed() then holds only
        // what the commit's rule writes.
        picker().getMonthView().setSelectionDate(new SimpleDateFormat("dd.MM.yyyy").parse("15.06.2025"));
        picker().getMonthView().commitSelection();
        assertEquals("0 Datepicker date = \"15.06.2025\"\n", printed());
    }

    @Test
    public void rightClickRunsTheRule() throws Exception {
        run("plugin com.caldadex.plugin.Datepicker", "set date = \"01.01.2025\"", "get date");
        picker().getEditor().dispatchEvent(new MouseEvent(picker().getEditor(), MouseEvent.MOUSE_PRESSED,
            0, InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
        assertEquals("right mouse button on Datepicker\n0 Datepicker date = \"01.01.2025\"\n", printed());
    }

    @Test
    public void cloneCopiesDateAndFormat() throws Exception {
        // After clone the new control is the current one, so the get lines attach to control 1 and
        // only its values print.
        String printed = run("plugin com.caldadex.plugin.Datepicker",
            "set format = \"yyyy-MM-dd\"", "set date = \"2025-03-04\"", "clone", "get date", "get format");
        assertEquals("1 Datepicker date = \"2025-03-04\"\n1 Datepicker format = \"yyyy-MM-dd\"\n", printed);
    }
}
