/*
 * Checks the Bar chart control: how its content becomes a JFreeChart category dataset, which lines
 * and values are refused, how axes, orientation, grid colour and bar style reach the plot and
 * renderer, and what clone copies. The first content line names the columns; each further line
 * holds a row name, one number per column and an optional '#' colour.
 */
package com.caldadex.plugin.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldadex.plugin.HostTest;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

public class BarTest extends HostTest {
    private static final String BAR = "plugin com.caldadex.plugin.charts.Bar";
    /**
     * South lacks its Q2 value, which the expected output fills in as 0; North's colour becomes
     * the paint of series 0.
     */
    private static final String CONTENT = "set content = \"Q1\tQ2\\nNorth\t10\t2.5\t#ff0000\\nSouth\t7\"";

    private CategoryPlot plot() {
        return (CategoryPlot) ((ChartPanel) component(0)).getChart().getPlot();
    }

    @Test
    public void contentFillsTheDatasetAndColoursTheBars() throws Exception {
        // value 0 1 counts both row and column from 0, so it names North's Q2 value.
        String printed = run(BAR, CONTENT, "get content", "get rows", "get columns", "get value 0 1");
        assertEquals("0 Bar content = \"Q1\\tQ2\\nNorth\\t10\\t2.5\\t#ff0000\\nSouth\\t7\\t0\\n\"\n"
            + "0 Bar rows = 2\n0 Bar columns = 2\n0 Bar value 0 1 = \"2.5\"\n", printed);
        CategoryDataset dataset = plot().getDataset();
        assertEquals(10.0, dataset.getValue("North", "Q1").doubleValue(), 0);
        assertEquals(0.0, dataset.getValue("South", "Q2").doubleValue(), 0);
        assertEquals(Color.RED, plot().getRenderer().getSeriesPaint(0));
    }

    @Test
    public void contentKeepsTheRowsBeforeABadLine() throws Exception {
        // Row r2 holds a non-number, so the whole set is refused, yet r1, read before it, stays
        // and r3 is never added.
        String printed = run(BAR, "set content = \"A\tB\\nr1\t1\t2\\nr2\tx\\nr3\t3\"", "get content");
        assertEquals("refused: set content = \"A\tB\\nr1\t1\t2\\nr2\tx\\nr3\t3\"\n"
            + "0 Bar content = \"A\\tB\\nr1\\t1\\t2\\n\"\n", printed);
        // A colour must be '#' followed by hex digits, so "red" and "#zz" are refused; r6 gets 0
        // in its missing column.
        printed = run("set add = \"r4\t1\t2\tred\"", "set add = \"r5\t1\t2\t#zz\"", "set add = \"r6\t4\"");
        assertEquals("refused: set add = \"r4\t1\t2\tred\"\nrefused: set add = \"r5\t1\t2\t#zz\"\n"
            + "0 Bar content = \"A\\tB\\nr1\\t1\\t2\\nr6\\t4\\t0\\n\"\n", printed);
    }

    @Test
    public void tableIsEditedByColumnRowAndValue() throws Exception {
        // Column 2 lies past the two columns and "green" lacks the '#', so both are refused; row 1
        // renames South to West with a colour, keeps its values, and value 1 0 then becomes 4.
        String printed = run(BAR, CONTENT, "set column 1 = \"Half\"", "set column 2 = \"X\"",
            "set row 1 = \"West\t#00ff00\"", "set row 0 = \"N\tgreen\"", "set value 1 0 = \"4\"",
            "set value 1 0 = \"four\"", "get content");
        assertEquals("refused: set column 2 = \"X\"\nrefused: set row 0 = \"N\tgreen\"\n"
            + "refused: set value 1 0 = \"four\"\n"
            + "0 Bar content = \"Q1\\tHalf\\nNorth\\t10\\t2.5\\t#ff0000\\nWest\\t4\\t0\\t#00ff00\\n\"\n", printed);
        // Resizing rebuilds the table with generated names and zero values.
        printed = run("set columns = 1", "set rows = 2");
        assertEquals("0 Bar content = \"Column 0\\nRow 0\\t0\\nRow 1\\t0\\n\"\n", printed);
        printed = run("set clear = 0");
        assertEquals("0 Bar content = \"\"\n", printed);
        // clear must empty the plot's dataset as well as the text.
        assertEquals(0, plot().getDataset().getRowCount());
    }

    @Test
    public void axesAndOrientationReachThePlot() throws Exception {
        // vaxis labels the domain axis and reads back as columnaxis; haxis labels the range axis
        // and reads back as valueaxis.
        String printed = run(BAR, CONTENT, "set vaxis = \"Quarter\"", "set haxis = \"Units\"",
            "set orientation = 1", "set gridcolor = \"#0000ff\"", "set gridcolor = \"blue\"",
            "get columnaxis", "get valueaxis", "get gridcolor");
        assertEquals("refused: set gridcolor = \"blue\"\n0 Bar columnaxis = \"Quarter\"\n"
            + "0 Bar valueaxis = \"Units\"\n0 Bar gridcolor = \"#0000ff\"\n", printed);
        assertEquals("Quarter", plot().getDomainAxis().getLabel());
        assertEquals("Units", plot().getRangeAxis().getLabel());
        assertEquals(PlotOrientation.HORIZONTAL, plot().getOrientation());
        assertEquals(Color.BLUE, plot().getRangeGridlinePaint());
    }

    @Test
    public void barStyleReachesTheRenderer() throws Exception {
        // margin is clamped to 0..100 and reaches the renderer as a fraction, so 150 reads as 100
        // and gives an item margin of 1.0.
        String printed = run(BAR, CONTENT, "set paint3d = 1", "set stacked = 1", "set outline = 1",
            "set shadow = 1", "set margin = 150", "set margin = \"5\"", "get margin", "get stacked");
        assertEquals("refused: set margin = \"5\"\n0 Bar margin = 100\n0 Bar stacked = 1\n", printed);
        BarRenderer renderer = (BarRenderer) plot().getRenderer();
        assertTrue(renderer instanceof StackedBarRenderer3D);
        assertTrue(renderer.isDrawBarOutline());
        assertTrue(renderer.getShadowsVisible());
        assertEquals(1.0, renderer.getItemMargin(), 0);
        run("set outline = 0", "set margin = -5");
        // The renderer is fetched again in case the style change replaced it; -5 clamps to 0.
        renderer = (BarRenderer) plot().getRenderer();
        assertFalse(renderer.isDrawBarOutline());
        assertEquals(0.0, renderer.getItemMargin(), 0);
    }

    @Test
    public void cloneCopiesTableAndStyle() throws Exception {
        String printed = run(BAR, CONTENT, "set vaxis = \"Q\"", "set margin = 20", "set title = \"T\"", "clone",
            "get content", "get vaxis", "get margin", "get title");
        assertEquals("1 Bar content = \"Q1\\tQ2\\nNorth\\t10\\t2.5\\t#ff0000\\nSouth\\t7\\t0\\n\"\n"
            + "1 Bar vaxis = \"Q\"\n1 Bar margin = 20\n1 Bar title = \"T\"\n", printed);
        // Control 1 keeps its queries, so its lines print first; the substring skips them and
        // keeps control 3, the clone of the second Bar.
        printed = run(BAR, "set columns = 2", "clone", "get columns");
        assertEquals("3 Bar columns = 2\n", printed.substring(printed.indexOf("3 Bar")));
    }
}
