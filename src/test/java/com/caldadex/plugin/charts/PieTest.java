/*
 * Checks the Pie chart control. Sections are a name, a positive value and an optional '#' colour,
 * read back by position or by name. The tests also cover refusal of bad lines, explode, outline
 * and paint3d on the plot, and clone.
 */
package com.caldadex.plugin.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldadex.plugin.HostTest;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.junit.Test;

public class PieTest extends HostTest {
    private static final String PIE = "plugin com.caldadex.plugin.charts.Pie";

    private PiePlot plot() {
        return (PiePlot) ((ChartPanel) component(0)).getChart().getPlot();
    }

    @Test
    public void sectionsAreSetAndReadByPositionAndName() throws Exception {
        // Setting section to "Tea\t10" replaces the Tea section by name, and the expected text
        // shows it without its green colour.
        String printed = run(PIE, "set content = \"Tea\t40\t#00ff00\\nCoffee\t35\"", "set add = \"Water\t25\"",
            "set section = \"Tea\t10\"", "get sections", "get section 0", "get section \"Coffee\"",
            "get section 5", "get section \"Milk\"", "get content");
        // A position out of range or an unknown name reads as an empty string.
        assertEquals("0 Pie sections = 3\n0 Pie section 0 = \"Tea\\t10\"\n0 Pie section \"Coffee\" = \"Coffee\\t35\"\n"
            + "0 Pie section 5 = \"\"\n0 Pie section \"Milk\" = \"\"\n"
            + "0 Pie content = \"Tea\\t10\\nCoffee\\t35\\nWater\\t25\\n\"\n", printed);
        assertEquals(25.0, plot().getDataset().getValue("Water").doubleValue(), 0);
        // Tea still leads the content text, yet the dataset's first key is Coffee, so the two
        // orders differ after a replace.
        assertEquals("Coffee", plot().getDataset().getKey(0));
    }

    @Test
    public void badSectionsAreRefused() throws Exception {
        // B's value of 0 makes content refused from B on, so only A stays; each add lacks a value,
        // has a negative or non-number value, or gives a colour without '#'.
        String printed = run(PIE, "set content = \"A\t1\t#ff0000\\nB\t0\\nC\t2\"", "set add = \"D\"",
            "set add = \"E\t-1\"", "set add = \"F\t1\tred\"", "set add = \"G\tmany\"", "get content");
        assertEquals("refused: set content = \"A\t1\t#ff0000\\nB\t0\\nC\t2\"\nrefused: set add = \"D\"\n"
            + "refused: set add = \"E\t-1\"\nrefused: set add = \"F\t1\tred\"\nrefused: set add = \"G\tmany\"\n"
            + "0 Pie content = \"A\\t1\\t#ff0000\\n\"\n", printed);
        assertEquals(Color.RED, plot().getSectionPaint("A"));
        run("set clear = 0");
        assertEquals(0, plot().getDataset().getItemCount());
    }

    @Test
    public void explodeOutlineAndPaint3dReachThePlot() throws Exception {
        String printed = run(PIE, "set content = \"A\t1\\nB\t2\"", "set explode = \"B\"", "set outline = 1",
            "set paint3d = 1", "get explode", "get outline", "get paint3d");
        assertEquals("0 Pie explode = \"B\"\n0 Pie outline = 1\n0 Pie paint3d = 1\n", printed);
        assertTrue(plot() instanceof PiePlot3D);
        assertTrue(plot().isOutlineVisible());
        // The exploded section sits out by 0.3 and the others by 0; an empty explode puts B back.
        assertEquals(0.3, plot().getExplodePercent("B"), 0);
        assertEquals(0.0, plot().getExplodePercent("A"), 0);
        run("set explode = \"\"", "set outline = 0");
        assertEquals(0.0, plot().getExplodePercent("B"), 0);
        assertFalse(plot().isOutlineVisible());
    }

    @Test
    public void cloneCopiesSectionsAndStyle() throws Exception {
        String printed = run(PIE, "set content = \"A\t1\t#0000ff\"", "set explode = \"A\"", "clone",
            "get content", "get explode");
        assertEquals("1 Pie content = \"A\\t1\\t#0000ff\\n\"\n1 Pie explode = \"A\"\n", printed);
    }
}
