/*
 * Presents a JFreeChart bar chart as a plugin control and adds five bar-specific attributes to
 * those its superclasses handle. onSet maps an attribute name through attributeList to an ID,
 * checks that no arguments and a numeric value came with it, and calls a private setter that
 * stores the value and raises chartModified or attributeModified. onEloq2Swing later acts on those
 * flags: it rebuilds the chart when chartModified is set, lets the superclass run, then reapplies
 * series colours, plot styling and item labels before clearing the flags. Names it does not know
 * pass on to the superclass in onSet and onGet.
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
import org.jfree.chart.renderer.category.BarRenderer;

/**
 * A class which wraps a JFreeChart bar chart
 * as Caldadex data view control.
 */
public class Bar extends Axis {

  //Chart properties
  private final static String PAINT3D_ATTR_NAME = "paint3d";
  /**
   * Chooses between the 3D and the flat chart factories; changing it rebuilds the whole chart.
   */
  private boolean paint3d = false;
  private final static String OUTLINE_ATTR_NAME = "outline";
  private boolean outline = false;
  private final static String SHADOW_ATTR_NAME = "shadow";
  private boolean shadow = false;
  private final static String MARGIN_ATTR_NAME = "margin";
  /**
   * Gap between bars within a category as a percentage, kept in 0..100 by setMargin and handed to
   * the renderer as a fraction.
   */
  private int margin = 0;
  private final static String STACKED_ATTR_NAME = "stacked";
  /**
   * Chooses the stacked factories, which pile each category's series on top of one another instead
   * of placing them side by side.
   */
  private boolean stacked = false;
  
  //Attribute IDs
  private final static int PAINT3D_ATTR_ID = 1;
  private final static int OUTLINE_ATTR_ID = 2;
  private final static int SHADOW_ATTR_ID = 3;
  private final static int MARGIN_ATTR_ID = 4;
  private final static int STACKED_ATTR_ID = 5;
  
  /**
   * Maps each attribute name to its ID for the switches in onSet and onGet; it is filled once in
   * the static block and only read afterwards. Chart has its own private table, so lookups here
   * see only the five bar names.
   */
  private static HashMap attributeList = new HashMap();
  
  //Init the HashMap with the attribute names' IDs
  static {
    attributeList.put(PAINT3D_ATTR_NAME, new Integer(PAINT3D_ATTR_ID));
    attributeList.put(OUTLINE_ATTR_NAME, new Integer(OUTLINE_ATTR_ID));
    attributeList.put(SHADOW_ATTR_NAME, new Integer(SHADOW_ATTR_ID));
    attributeList.put(MARGIN_ATTR_NAME, new Integer(MARGIN_ATTR_ID));
    attributeList.put(STACKED_ATTR_NAME, new Integer(STACKED_ATTR_ID));
  }
  
  /**
   * Returns null and creates no panel when the host does not meet API version 1.0. The panel
   * starts with no chart; because chartModified begins true, the first onEloq2Swing builds one.
   */
  public Component onCreate(Jdlg jdlg) {
    
    if (jdlg.requiresApiVersion(1, 0) == false) return null;
    
    // Overrides the Chart default of true, so bar charts show no item labels until the label
    // attribute is set.
    showLabels = false; //No labels by default
    
    //Create initially empty chart panel
    peerPanel = new ChartPanel(null);
    return peerPanel;
  }

  public void onEloq2Swing() { 
    
    //Regenerate the chart
    if (chartModified) {
      // An empty title becomes null, so the factory draws no title at all.
      String theTitle = title.length() > 0 ? title : null;

      // Four factory calls cover the paint3d and stacked combinations; each of them creates a
      // BarRenderer or a subclass of it, which the casts below rely on.
      if (paint3d) {
        if (stacked) {
          //Stacked bar chart
          peerPanel.setChart(ChartFactory.createStackedBarChart3D(
          theTitle, //title
          "Category", //categoryAxisLabel
          "Value", //valueAxisLabel
          dataset, //dataset
          PlotOrientation.VERTICAL, //orientation
          legend, //legend
          true, // tooltips?
          false // URLs?
        ));
          //Plain bar chart
        } else { 
          peerPanel.setChart(ChartFactory.createBarChart3D(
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
      //2D chart
      } else {
        if (stacked) {
          //Stacked bar chart
          peerPanel.setChart(ChartFactory.createStackedBarChart(
          theTitle, //title
          "Category", //categoryAxisLabel
          "Value", //valueAxisLabel
          dataset, //dataset
          PlotOrientation.VERTICAL, //orientation
          legend, //legend
          true, // tooltips?
          false // URLs?
        ));
        //Plain bar chart
        } else { 
          peerPanel.setChart(ChartFactory.createBarChart(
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
      }
      
      // A new chart carries none of the earlier styling, so both flags are raised to force
      // colours, attributes and labels to be reapplied below.
      chartModified = false;
      attributeModified = true;
      datasetModified = true; 
    }
    
    // Runs after any rebuild, so the superclass works on the chart that is now in the panel.
    super.onEloq2Swing();
    
    // Loaded lazily by whichever of the next two blocks runs first. The label block runs only
    // under those same flags, so the renderer is never null when it is reached.
    JFreeChart chart = null;
    CategoryPlot plot = null;
    BarRenderer renderer = null;
    
    if (datasetModified) {
      if (chart == null) {
        chart = peerPanel.getChart();
        plot = (CategoryPlot)chart.getPlot();
        renderer = (BarRenderer)plot.getRenderer();
      }
      
      //Paint the bars
      int size = rows.size();
      for (int i=0; i<size; i++) {
        // Series i takes the colour of row i, so the order of rows must match the order of series
        // in the dataset.
        renderer.setSeriesPaint(i, ((Row)rows.get(i)).getColor());
      }
    }
    
    if (attributeModified) {
      if (chart == null) {
        chart = peerPanel.getChart();
        plot = (CategoryPlot)chart.getPlot();
        renderer = (BarRenderer)plot.getRenderer();
      }
      
      //Basic properties
      chart.setTitle(title.length() > 0 ? title : null);
      chart.setBorderVisible(border);
      chart.setPadding(borderInsets);
      plot.setBackgroundPaint(chartBgc);
      // fgAlpha is a percentage; for example, 50 becomes 0.5f.
      plot.setForegroundAlpha(fgAlpha / 100f);
      
      //Bar-chart-specific properties
      renderer.setDrawBarOutline(outline);
      renderer.setShadowVisible(shadow);
      // Example: a margin of 20 gives an item margin of 0.2.
      renderer.setItemMargin(margin / 100d);
    }
    
    if (datasetModified || attributeModified) {
      StandardCategoryItemLabelGenerator labelGenerator;
      
      // With labels off, a null generator is installed, so no label text is produced for any
      // series.
      if (showLabels) {
        labelGenerator = new StandardCategoryItemLabelGenerator(
          getLabelFormat(),
          valueFormat(), 
          percentFormat()
        );
      } else labelGenerator = null;
    
      int size = rows.size();
      for (int i=0; i<size; i++) {
        renderer.setSeriesItemLabelGenerator(i, labelGenerator);
        renderer.setSeriesItemLabelsVisible(i, showLabels);
      }
    }
    
    // Flags are cleared only after every block has run, so the next call repaints nothing unless a
    // setter has raised a flag again.
    datasetModified = false;
    attributeModified = false;
  }
  
  /**
   * Any non-zero int means true, and the chart is rebuilt on the next onEloq2Swing.
   */
  private final void setPaint3d(int paint3d) {
    this.paint3d = paint3d != 0;
    chartModified = true;
  }
  
  private final int getPaint3d() {
    return paint3d ? 1 : 0;
  }
  
  /**
   * Raises chartModified. The rebuild that follows raises attributeModified in turn, and that is
   * when the outline is applied to the renderer.
   */
  private final void setOutline(int outline) {
    this.outline = outline != 0;
    chartModified = true;
  }
  
  private final int getOutline() {
    return outline ? 1 : 0;
  }
  
  private final void setShadow(int shadow) {
    this.shadow = shadow != 0;
    chartModified = true;
  }
  
  private final int getShadow() {
    return shadow ? 1 : 0;
  }
  
  /**
   * Clamps to 0..100; for example, 150 is stored as 100 and -5 as 0. Only attributeModified is
   * raised, since the renderer takes the margin without a rebuild.
   */
  private final void setMargin(int margin) {
    if (margin < 0) {
      margin = 0;
    } else if (margin > 100) margin = 100;
    this.margin = margin;
    attributeModified = true;
  }
  
  private final int getMargin() {
    return margin;
  }
  
  private final void setStacked(int stacked) {
    this.stacked = stacked != 0;
    chartModified = true;
  }
  
  private final int getStacked() {
    return stacked ? 1 : 0;
  }
 
  /**
   * After the superclass copies its own state, the five bar settings are copied through the int
   * getters and setters, so each setter also raises the clone's modified flags.
   */
  public void onClone(Plugin clone) {
    super.onClone(clone);
    
    Bar specificClone = (Bar)clone;
    specificClone.setPaint3d(getPaint3d());
    specificClone.setOutline(getOutline());
    specificClone.setShadow(getShadow());
    specificClone.setMargin(getMargin());
    specificClone.setStacked(getStacked());
  }
  
  /**
   * Each bar attribute takes no arguments and a non-string value. Otherwise false is returned and
   * nothing changes.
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
          return true;
          
        case OUTLINE_ATTR_ID:
          if (argsSize != 0) return false; 
          if (value.isStringData()) return false;
          setOutline(value.getIntData());
          return true;
        
        case SHADOW_ATTR_ID:
          if (argsSize != 0) return false; 
          if (value.isStringData()) return false;
          setShadow(value.getIntData());
          return true;  
        
        case MARGIN_ATTR_ID:
          if (argsSize != 0) return false;
          if (value.isStringData()) return false;
          setMargin(value.getIntData());
          return true;  
        
        case STACKED_ATTR_ID:
          if (argsSize != 0) return false;
          if (value.isStringData()) return false;
          setStacked(value.getIntData());
          return true;
          
        default: //Can't happen
          return true;
      } 
     
    } else return super.onSet(name, arguments, value);
  }

  /**
   * Returns the value wrapped as an int UnifiedData, or null when arguments are given.
   */
  public UnifiedData onGet(String name, List arguments) {
    Integer attrIDObject = (Integer)attributeList.get(name);
    if (attrIDObject != null) {
      int argsSize = arguments != null ? arguments.size() : 0;
      switch (attrIDObject.intValue()) {
      
        case PAINT3D_ATTR_ID:
          if (argsSize != 0) return null; 
          return new UnifiedData(getPaint3d());
          
        case OUTLINE_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getOutline());
          
        case SHADOW_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getShadow());
          
        case MARGIN_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getMargin());
          
        case STACKED_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getStacked());
          
        default: //Can't happen
          return null;
      } 
      
    } else return super.onGet(name, arguments);
  }
}
