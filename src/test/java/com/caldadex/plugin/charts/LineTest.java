/*
 * Checks the Line chart control's own attributes: dots choose hidden, hollow or filled shapes,
 * paint3d swaps in a 3D renderer, and clone copies both along with the content.
 */
package com.caldadex.plugin.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldadex.plugin.HostTest;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.junit.Test;

public class LineTest extends HostTest {
    /**
     * The renderer is looked up on every call because paint3d can replace it.
     */
    private LineAndShapeRenderer renderer() {
        return (LineAndShapeRenderer) ((CategoryPlot) ((ChartPanel) component(0)).getChart().getPlot()).getRenderer();
    }

    @Test
    public void dotsAndPaint3dReachTheRenderer() throws Exception {
        String printed = run("plugin com.caldadex.plugin.charts.Line", "set content = \"Jan\tFeb\\nVisits\t1\t2\"",
            "set dots = 1", "get dots", "get rows");
        assertEquals("0 Line dots = 1\n0 Line rows = 1\n", printed);
        assertTrue(renderer().getSeriesShapesVisible(0));
        assertFalse(renderer().getSeriesShapesFilled(0));
        // dots 2 fills the shapes, and paint3d 1 makes the renderer a LineRenderer3D.
        run("set dots = 2", "set paint3d = 1");
        assertTrue(renderer() instanceof LineRenderer3D);
        assertTrue(renderer().getSeriesShapesFilled(0));
        // The string given to paint3d is not asserted; the title set after it must still reach the
        // chart.
        run("set dots = 0", "set paint3d = \"1\"", "set title = \"Trend\"");
        assertFalse(renderer().getSeriesShapesVisible(0));
        assertEquals("Trend", ((ChartPanel) component(0)).getChart().getTitle().getText());
    }

    @Test
    public void cloneCopiesDotsAndPaint3d() throws Exception {
        String printed = run("plugin com.caldadex.plugin.charts.Line", "set dots = 2", "set paint3d = 1",
            "set content = \"A\\nr\t1\"", "clone", "get dots", "get paint3d", "get content");
        assertEquals("1 Line dots = 2\n1 Line paint3d = 1\n1 Line content = \"A\\nr\\t1\\n\"\n", printed);
    }
}
