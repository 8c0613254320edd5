/*
 * Presents a JFreeChart line chart as a plugin control, adding the paint3d and dots attributes to
 * those of its superclasses. onSet stores them through setters that raise chartModified.
 * onEloq2Swing then rebuilds the chart with the 3D or flat factory, lets the superclass run, and
 * reapplies series colours, plot styling, dot shapes and item labels before clearing the modified
 * flags. Names missing from its own table pass on to the superclass in onSet and onGet.
 */
package com.caldadex.plugin.charts;

import com.caldadex.api.Jdlg;
import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

/**
 * A class which wraps a JFreeChart line chart
 * as Caldadex data view control.
 */
public class Line extends Axis  {
  
  private final static String PAINT3D_ATTR_NAME = "paint3d";
  private boolean paint3d = false;
  
  private final static String DOTS_ATTR_NAME = "dots";
  /**
   * Stored without a range check. 0 hides the dots and any value above 1 fills them; any other
   * non-zero value, negatives included, draws them unfilled.
   */
  private int dots = 0;//0 = no dots, 1 = outline, 2 = filled
  
  //Attribute IDs
  private final static int PAINT3D_ATTR_ID = 1;
  private final static int DOTS_ATTR_ID = 2;
  
  /**
   * Separate from the parent classes' tables, so only these two names are handled here.
   */
  private static HashMap attributeList = new HashMap();
  
  static {
    attributeList.put(PAINT3D_ATTR_NAME, new Integer(PAINT3D_ATTR_ID));
    attributeList.put(DOTS_ATTR_NAME, new Integer(DOTS_ATTR_ID));
  }

  /**
   * Returns null when API version 1.0 is not met. The empty panel gets its chart on the first
   * onEloq2Swing, since chartModified starts true.
   */
  public Component onCreate(Jdlg jdlg) {
    
    if (jdlg.requiresApiVersion(1, 0) == false) return null;
    
    showLabels = false; //No labels by default
    
    //Create initially empty chart panel
    peerPanel = new ChartPanel(null);
    return peerPanel;
  }
  
  public void onEloq2Swing() { 
    
    //Regenerate the chart
    if (chartModified) {
      String theTitle = title.length() > 0 ? title : null;

      // Both factories produce a LineAndShapeRenderer or a subclass of it, which the casts below
      // depend on.
      if (paint3d) {
        //3D chart
        peerPanel.setChart(ChartFactory.createLineChart3D(
          theTitle, //title
          "Category", //categoryAxisLabel
          "Value", //valueAxisLabel
          dataset, //dataset
          PlotOrientation.VERTICAL, //orientation
          legend, //legend
          true, // tooltips?
          false // URLs?
        ));
      
      } else {
        //2D chart
        peerPanel.setChart(ChartFactory.createLineChart(
          theTitle, //title
          "Category", //categoryAxisLabel
          "Value", //valueAxisLabel
          dataset, //dataset
          PlotOrientation.VERTICAL, //orientation
          legend, //legend
          true, // tooltips?
          false // URLs?
        ));
      }
      
      // A fresh chart has lost all earlier styling, so both flags are raised to reapply it below.
      chartModified = false;
      attributeModified = true;
      datasetModified = true; 
    }
    
    super.onEloq2Swing();
    
    // Filled by whichever of the next two blocks runs first. The dot and label block runs only
    // under those same flags, so the renderer is set by the time it is used.
    JFreeChart chart = null;
    CategoryPlot plot = null;
    LineAndShapeRenderer renderer = null;
    
    if (datasetModified) {
      if (chart == null) {
        chart = peerPanel.getChart();
        plot = (CategoryPlot)chart.getPlot();
        renderer = (LineAndShapeRenderer)plot.getRenderer();
      }
      
      //Paint the lines/dots
      int size = rows.size();
      for (int i=0; i<size; i++) {
        // Row i supplies the colour of series i.
        renderer.setSeriesPaint(i, ((Row)rows.get(i)).getColor());
      }
    }
    
    if (attributeModified) {
      if (chart == null) {
        chart = peerPanel.getChart();
        plot = (CategoryPlot)chart.getPlot();
        renderer = (LineAndShapeRenderer)plot.getRenderer();
      }
      
      //Basic properties
      chart.setTitle(title.length() > 0 ? title : null);
      chart.setBorderVisible(border);
      chart.setPadding(borderInsets);
      plot.setBackgroundPaint(chartBgc);
      plot.setForegroundAlpha(fgAlpha / 100f);
    }
    
    if (datasetModified || attributeModified) {
      //Line-chart-specific properties
      boolean showDots = dots != 0;
      boolean isDotsFilled = dots > 1;
      renderer.setDrawOutlines(showDots);
      renderer.setBaseShapesVisible(showDots);
      renderer.setBaseShapesFilled(isDotsFilled);
      
      StandardCategoryItemLabelGenerator labelGenerator;
      
      if (showLabels) {
        labelGenerator = new StandardCategoryItemLabelGenerator(
          getLabelFormat(),
          valueFormat(), 
          percentFormat()
        );
      } else labelGenerator = null;
      
      int size = rows.size();
      for (int i=0; i<size; i++) {
        renderer.setSeriesShapesVisible(i, showDots);
        renderer.setSeriesShapesFilled(i, isDotsFilled);
        renderer.setSeriesItemLabelGenerator(i, labelGenerator);
        renderer.setSeriesItemLabelsVisible(i, showLabels);
      }
    }
    
    // Cleared last, so the next call does no work until a setter raises a flag.
    datasetModified = false;
    attributeModified = false;
  }
  
  private final void setPaint3d(int paint3d) {
    this.paint3d = paint3d != 0;
    chartModified = true;
  }
  
  private final int getPaint3d() {
    return paint3d ? 1 : 0;
  }
  
  /**
   * The rebuild this triggers also raises the flags that reapply the dot settings.
   */
  private final void setDots(int dots) {
    this.dots = dots;
    chartModified = true;
  }
  
  private final int getDots() {
    return dots;
  }
 
  /**
   * After the superclass copy, the two line settings are copied; each setter marks the clone for a
   * rebuild.
   */
  public void onClone(Plugin clone) {
    super.onClone(clone);
    
    Line specificClone = (Line)clone;
    specificClone.setPaint3d(getPaint3d());
    specificClone.setDots(getDots());
  }
  
  /**
   * Both attributes need no arguments and non-string data, otherwise false is returned. Accepted
   * values, and the default branch, return true.
   */
  public boolean onSet(String name, List arguments, UnifiedData value) {
    Integer attrIDObject = (Integer)attributeList.get(name);
    if (attrIDObject != null) {
      int argsSize = arguments != null ? arguments.size() : 0;
      switch (attrIDObject.intValue()) {
      
        case PAINT3D_ATTR_ID:
          if (argsSize != 0) return false; 
          if (value.isStringData()) return false;
          setPaint3d(value.getIntData());
          break;
           
        case DOTS_ATTR_ID:
          if (argsSize != 0) return false;
          if (value.isStringData()) return false;
          setDots(value.getIntData());
          break;
        
        default: //Can't happen
          break;
      } 
      return true;
    } else return super.onSet(name, arguments, value);
  }

  /**
   * Returns the stored int, or null when arguments are given.
   */
  public UnifiedData onGet(String name, List arguments) {
    Integer attrIDObject = (Integer)attributeList.get(name);
    if (attrIDObject != null) {
      int argsSize = arguments != null ? arguments.size() : 0;
      switch (attrIDObject.intValue()) {
      
        case PAINT3D_ATTR_ID:
          if (argsSize != 0) return null; 
          return new UnifiedData(getPaint3d());
          
        case DOTS_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getDots());
          
        default: //Can't happen
          return null;
      } 
      
    } else return super.onGet(name, arguments);
  }
}
