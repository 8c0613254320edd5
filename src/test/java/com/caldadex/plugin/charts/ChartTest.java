/*
 * Checks the attributes that the Bar, Line and Pie controls share: title, background colour,
 * foreground alpha, border, legend, item labels, value and label formats, delimiter, and their
 * copy by clone. Each test checks both the printed attributes and the JFreeChart objects behind
 * the ChartPanel.
 */
package com.caldadex.plugin.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldadex.plugin.HostTest;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.junit.Test;

/** The attributes that Bar, Line and Pie share through Chart. */
public class ChartTest extends HostTest {
    private JFreeChart chart(int index) {
        return ((ChartPanel) component(index)).getChart();
    }

    @Test
    public void sharedAttributesReachTheChart() throws Exception {
        // fgalpha is a percentage clamped at 100, so 120 reads as 100 and gives alpha 1.0;
        // valueformat "0.0" is stored as "#0.0".
        String printed = run("plugin com.caldadex.plugin.charts.Bar", "set content = \"A\\nr\t1.23456\"",
            "set title = \"Sales\"", "set chartbgc = \"#ff8000\"", "set fgalpha = 120", "set border = 1",
            "set legend = 0", "set label = 1", "set valueformat = \"0.0\"", "set labelformat = \"{1}: {2}\"",
            "get chartbgc", "get fgalpha", "get border", "get legend", "get valueformat", "get labelformat");
        assertEquals("0 Bar chartbgc = \"#ff8000\"\n0 Bar fgalpha = 100\n0 Bar border = 1\n0 Bar legend = 0\n"
            + "0 Bar valueformat = \"#0.0\"\n0 Bar labelformat = \"{1}: {2}\"\n", printed);
        CategoryPlot plot = (CategoryPlot) chart(0).getPlot();
        assertEquals("Sales", chart(0).getTitle().getText());
        assertEquals(new Color(255, 128, 0), plot.getBackgroundPaint());
        assertEquals(1.0f, plot.getForegroundAlpha(), 0);
        assertTrue(chart(0).isBorderVisible());
        assertNull(chart(0).getLegend());
        // With {1} as the column name and {2} as the value in the 0.0 format, row 0, column 0 is
        // labelled "A: 1.2".
        assertEquals("A: 1.2", plot.getRenderer().getSeriesItemLabelGenerator(0).generateLabel(plot.getDataset(), 0, 0));
        // An empty chartbgc brings back white, -3 clamps alpha to 0, and label 0 removes the label
        // generator.
        run("set title = \"Costs\"", "set fgalpha = -3", "set chartbgc = \"\"", "set label = 0");
        plot = (CategoryPlot) chart(0).getPlot();
        assertEquals("Costs", chart(0).getTitle().getText());
        assertEquals(0.0f, plot.getForegroundAlpha(), 0);
        assertEquals(Color.WHITE, plot.getBackgroundPaint());
        assertNull(plot.getRenderer().getSeriesItemLabelGenerator(0));
    }

    @Test
    public void badColoursAndTypesAreRefusedAndChangeNothing() throws Exception {
        // Only the first colour is valid, so the green background survives every later set; title
        // takes no index, so title 1 reads null.
        String printed = run("plugin com.caldadex.plugin.charts.Pie", "set chartbgc = \"#00ff00\"",
            "set chartbgc = \"green\"", "set chartbgc = \"#\"", "set chartbgc = \"#xyz\"", "set title = 5",
            "set border = \"1\"", "set valueformat = \"0.#.#\"", "set title 1 = \"x\"", "get chartbgc", "get title",
            "get title 1");
        assertEquals("refused: set chartbgc = \"green\"\nrefused: set chartbgc = \"#\"\n"
            + "refused: set chartbgc = \"#xyz\"\nrefused: set title = 5\nrefused: set border = \"1\"\n"
            + "refused: set valueformat = \"0.#.#\"\n"
            + "refused: set title 1 = \"x\"\n0 Pie chartbgc = \"#00ff00\"\n0 Pie title = \"\"\n0 Pie title 1 = null\n", printed);
        assertEquals(Color.GREEN, chart(0).getPlot().getBackgroundPaint());
    }

    @Test
    public void delimiterSplitsContent() throws Exception {
        // An empty labelformat falls back to "{0} {2}"; B holds 2 of a total of 3, so its label is
        // "B 66.7%".
        String printed = run("plugin com.caldadex.plugin.charts.Pie", "set delim = \";\"",
            "set content = \"A;1;#ff0000\\nB;2\"", "set labelformat = \"\"", "get content", "get labelformat");
        assertEquals("0 Pie content = \"A;1;#ff0000\\nB;2\\n\"\n0 Pie labelformat = \"{0} {2}\"\n", printed);
        assertEquals("B 66.7%", ((PiePlot) chart(0).getPlot()).getLabelGenerator().generateSectionLabel(
            ((PiePlot) chart(0).getPlot()).getDataset(), "B"));
    }

    @Test
    public void cloneCopiesSharedAttributes() throws Exception {
        // The clone's chart must show the border itself, not only report it as an attribute.
        String printed = run("plugin com.caldadex.plugin.charts.Pie", "set title = \"T\"", "set delim = \";\"",
            "set chartbgc = \"#123456\"", "set fgalpha = 40", "set border = 1", "set legend = 0",
            "set valueformat = \"0.00\"", "set label = 0", "set labelformat = \"{0}\"", "clone", "get title",
            "get delim", "get chartbgc", "get fgalpha", "get border", "get legend", "get valueformat", "get label",
            "get labelformat");
        assertEquals("1 Pie title = \"T\"\n1 Pie delim = \";\"\n1 Pie chartbgc = \"#123456\"\n1 Pie fgalpha = 40\n"
            + "1 Pie border = 1\n1 Pie legend = 0\n1 Pie valueformat = \"#0.00\"\n1 Pie label = 0\n"
            + "1 Pie labelformat = \"{0}\"\n", printed);
        assertTrue(chart(1).isBorderVisible());
    }
}
