/*
 * Holds the attributes shared by the chart controls (title, delimiter, background colour,
 * foreground alpha, border, legend, value format and labels) and exposes them by name through
 * onSet and onGet. Each name maps through attributeList to an ID. The setters validate or clamp
 * the value, then raise chartModified when the chart must be rebuilt or attributeModified when
 * only its styling must be reapplied. Subclasses read and clear these flags when they redraw. The
 * Plugin focus and sync callbacks are empty or return false or null. onClone copies the attributes
 * to another Chart by passing each getter's result to the matching setter.
 */
package com.caldadex.plugin.charts;

import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;
import com.caldadex.services.tools.HexTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.jfree.ui.RectangleInsets;

/**
 * Base class for different kind of charts.
 * Handles basic things like titles, delimiters, colors.
 */
public abstract class Chart implements Plugin {
  
  /**
   * Both flags start true, so a newly created chart is built and styled on its first redraw.
   */
  protected boolean chartModified = true;
  protected boolean attributeModified = true;
  
  //Basic properties
  private final static String TITLE_ATTR_NAME = "title";
  protected String title = "";
  
  private final static String DELIM_ATTR_NAME = "delim";
  /**
   * Defaults to a tab; changing it raises no modified flag.
   */
  protected String delim = "\t";
  
  private final static String CHARTBGC_ATTR_NAME = "chartbgc";
  /**
   * White, restored whenever an empty colour string is set.
   */
  private final static Color defaultChartBgc = new Color(255, 255, 255);
  protected Color chartBgc = defaultChartBgc;
  
  //Alpha channel for the entire chart ([0..100])
  private final static String FGALPHA_ATTR_NAME = "fgalpha";
  protected int fgAlpha = 100;
  
  private final static String BORDER_ATTR_NAME = "border";
  protected boolean border = false;
  /**
   * Padding is 1 on each side when there is no border and widens to 3 with a border.
   */
  private final static RectangleInsets insetsNoBorder = new RectangleInsets(1d, 1d, 1d, 1d);
  private final static RectangleInsets insetsBorder = new RectangleInsets(3d, 3d, 3d, 3d);
  protected RectangleInsets borderInsets = insetsNoBorder;
  
  private final static String LEGEND_ATTR_NAME = "legend";
  protected boolean legend = true;
  
  //Formatting
  private final static String VALUEFORMAT_ATTR_NAME = "valueformat";
  /**
   * Both formats stay null until first needed; valueFormat() and percentFormat() create defaults
   * on demand.
   */
  private DecimalFormat valueFormat = null;
  private DecimalFormat percentFormat = null;
  
  //Labels
  private final static String LABEL_ATTR_NAME = "label";
  /**
   * Defaults to true here; Bar and Line switch it off in onCreate.
   */
  protected boolean showLabels = true;
  
  private final static String LABELFORMAT_ATTR_NAME = "labelformat";
  private String labelFormat = null; //Initialized lazily from getDefaultLabelFormat()
  
  //Attribute IDs
  private final static int TITLE_ATTR_ID = 1;
  private final static int DELIM_ATTR_ID = 2;
  private final static int CHARTBGC_ATTR_ID = 3;
  private final static int FGALPHA_ATTR_ID = 4;
  private final static int BORDER_ATTR_ID = 5;
  private final static int LEGEND_ATTR_ID = 6;
  private final static int VALUEFORMAT_ATTR_ID = 7;
  private final static int LABEL_ATTR_ID = 8;
  private final static int LABELFORMAT_ATTR_ID = 9;
  
  /**
   * Name-to-ID table read by onSet and onGet. It is static and filled once by the static block.
   * Being private, it leaves subclasses to keep their own tables and fall back to these methods.
   */
  private static HashMap attributeList = new HashMap();
  
  //Init the HashMap with the attribute names' IDs
  static {
    attributeList.put(DELIM_ATTR_NAME, new Integer(DELIM_ATTR_ID));
    attributeList.put(TITLE_ATTR_NAME, new Integer(TITLE_ATTR_ID));
    attributeList.put(CHARTBGC_ATTR_NAME, new Integer(CHARTBGC_ATTR_ID));
    attributeList.put(FGALPHA_ATTR_NAME, new Integer(FGALPHA_ATTR_ID));
    attributeList.put(BORDER_ATTR_NAME, new Integer(BORDER_ATTR_ID));
    attributeList.put(LEGEND_ATTR_NAME, new Integer(LEGEND_ATTR_ID));
    attributeList.put(VALUEFORMAT_ATTR_NAME, new Integer(VALUEFORMAT_ATTR_ID));
    attributeList.put(LABEL_ATTR_NAME, new Integer(LABEL_ATTR_ID));
    attributeList.put(LABELFORMAT_ATTR_NAME, new Integer(LABELFORMAT_ATTR_ID));
  }

  /**
   * Plugin callbacks the chart does not use. Nothing flows back from the panel, font and focus
   * changes are ignored, no focus peer is offered, and the boolean hooks below all return false.
   */
  public void onSwing2Eloq() {}
  
  public void onFontModified(Font f) {}
  
  //Chart should not receive focus at all...
  public boolean isFocusable() { return false; }

  public void onFocusReceived() {}
 
  public void onFocusLost() {}
  
  public Component onGetFocusPeer() { return null; }

  public void onTabFocus(boolean forward) {}
  
  public boolean fireRuleOnLosingFocus() { return false; }

  public boolean onRuleOverride() { return false; }

  public boolean allowRMBR() { return false; }
  
  /**
   * Example: 3.0 gives "3.0" and is returned as "3", while 2.5 stays "2.5". Exponent forms such as
   * "1.0E10" do not end in ".0" and are left unchanged.
   */
  protected final static String formatValue(double value) {
    //Double.toString() appends ".0" to whole numbers; strip it.
    String numStr = Double.toString(value);
    return numStr.endsWith(".0") ? numStr.substring(0, numStr.length()-2) : numStr;
  }
  
  /**
   * Does the same trimming for a boxed Double; the value must not be null, because its toString is
   * called directly.
   */
  protected final static String formatValue(Double value) {
    String numStr = value.toString();
    return numStr.endsWith(".0") ? numStr.substring(0, numStr.length()-2) : numStr;
  }
  
  //Methods to set/get attributes
  private final void setTitle(String title) {
    this.title = title;
    attributeModified = true;
  }
  
  private final String getTitle() {
    return title;
  }
  
  private final void setDelim(String delim) {
    this.delim = delim;
  }
  
  private final String getDelim() {
    return delim;
  }
  
  /**
   * Accepts an empty string for the default white, or hex digits after the first '#', ignoring any
   * text before the '#'. Example: "#ff8000" parses to red 255, green 128, blue 0. When there is no
   * '#' or the digits do not parse (as with "#" alone), it returns false and leaves the colour
   * unchanged. Color(int) uses only the low 24 bits, so the stored colour is opaque.
   */
  private final boolean setChartBgc(String chartBgc) {
    chartBgc = chartBgc.trim();
    if (chartBgc.length() == 0) {
      this.chartBgc = defaultChartBgc;
    } else {
      int offset = chartBgc.indexOf('#');
      if (offset == -1) return false; 
      int rgb;
      try {
        rgb = Integer.parseInt(chartBgc.substring(offset + 1), 16);
      } catch(NumberFormatException e) { 
        return false; 
      }
      this.chartBgc = new Color(rgb);
    }
    attributeModified = true;
    return true;
  }
  
  /**
   * Produces the '#'-prefixed hex form that setChartBgc accepts, which is how onClone copies the
   * colour.
   */
  private final String getChartBgc() {
    StringBuffer buf = new StringBuffer();
    buf.append('#');
    buf.append(HexTool.int2hexString(chartBgc.getRGB(), 3));
    return buf.toString();
  }
  
  /**
   * Clamped to 0..100; for example, 120 is stored as 100.
   */
  private final void setFgAlpha(int fgAlpha) {
    if (fgAlpha < 0) {
      fgAlpha = 0;
    } else if (fgAlpha > 100) fgAlpha = 100;
    this.fgAlpha = fgAlpha;
    attributeModified = true;
  }
  
  private final int getFgAlpha() {
    return fgAlpha;
  }
  
  /**
   * Any non-zero value turns the border on and switches to the wider insets.
   */
  private final void setBorder(int border) {
    if (border != 0) {
      this.border = true;
      this.borderInsets = insetsBorder;
    } else {
      this.border = false;
      this.borderInsets = insetsNoBorder;
    }
    attributeModified = true;
  }
  
  private final int getBorder() {
    return border ? 1 : 0;
  }
  
  /**
   * Raises chartModified because Bar and Line pass the legend flag to the factory only when the
   * chart is created.
   */
  private final void setLegend(int legend) {
    this.legend = legend != 0;
    chartModified = true;
  }
  
  private final int getLegend() {
    return legend ? 1 : 0;
  }
  
  /**
   * An empty pattern resets the format to null, so valueFormat() supplies "0.###" next time. A
   * malformed pattern returns false and keeps the format. No modified flag is raised, so existing
   * labels keep their generator until another change causes a redraw.
   */
  private final boolean setValueFormat(String formatStr) {
    if (formatStr.length() > 0) {
      try {
        valueFormat = new DecimalFormat(formatStr);
      } catch(IllegalArgumentException e) {
        return false;
      }
    }  else valueFormat = null;
    return true;
  }
  
  private final String getValueFormat() {
    // Goes through valueFormat(), so it never returns null; with no pattern set it yields "0.###".
    return valueFormat().toPattern();
  }
  
  /**
   * The default shows up to three decimals and drops trailing zeros; for example, 2.5 prints as
   * "2.5" and 1.23456 as "1.235".
   */
  protected final DecimalFormat valueFormat() {
    if (valueFormat == null) {
      valueFormat = new DecimalFormat("0.###");
    }
    return valueFormat;
  }
  
  /**
   * Multiplies by 100 and keeps one decimal; for example, 0.256 prints as "25.6%".
   */
  protected final DecimalFormat percentFormat() {
    if (percentFormat == null) {
      percentFormat = new DecimalFormat("0.#%");
    }
    return percentFormat;
  }
  
  private final void setLabel(int label) {
    this.showLabels = label != 0;
    attributeModified = true;
  }
  
  private final int getLabel() {
    return showLabels ? 1 : 0;
  }
  
  private final void setLabelFormat(String formatStr) {
    // An empty string restores the default format rather than storing blank text.
    labelFormat = formatStr.length() > 0 ? formatStr : getDefaultLabelFormat();
    attributeModified = true;
  }
  
  /**
   * Filled lazily, so an override of getDefaultLabelFormat in a subclass is honoured.
   */
  protected final String getLabelFormat() {
    if (labelFormat == null) labelFormat = getDefaultLabelFormat();
    return labelFormat;
  }
  
  /**
   * {2} is the value placeholder of JFreeChart's StandardCategoryItemLabelGenerator; subclasses
   * may override this default.
   */
  protected String getDefaultLabelFormat() {
    return "{2}";
  }
  
  /**
   * Copies each attribute through its getter and setter, so the clone's own modified flags are
   * raised too. The colour is copied as hex text and parsed again.
   */
  public void onClone(Plugin clone) {
    Chart specificClone = (Chart)clone;
    
    specificClone.setTitle(getTitle());
    specificClone.setDelim(getDelim());
    specificClone.setChartBgc(getChartBgc());
    specificClone.setFgAlpha(getFgAlpha());
    specificClone.setBorder(getBorder());
    specificClone.setLegend(getLegend());
    specificClone.setValueFormat(getValueFormat());
    specificClone.setLabel(getLabel());
    specificClone.setLabelFormat(getLabelFormat());
  }
  
  /**
   * String attributes need string data, numeric ones need non-string data, and none take
   * arguments; a rejected value returns false and changes nothing. The colour and value format
   * cases pass their setter's result on, so a malformed colour or pattern is also reported as
   * false. Unknown names return false.
   */
  public boolean onSet(String name, List arguments, UnifiedData value) {
    Integer attrIDObject = (Integer)attributeList.get(name);
    if (attrIDObject != null) {
      int argsSize = arguments != null ? arguments.size() : 0;
      boolean result = true;
      switch (attrIDObject.intValue()) {
        case TITLE_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (!value.isStringData()) result = false;
          else setTitle(value.getStringData());
          break;
          
        case DELIM_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (!value.isStringData()) result = false;
          else setDelim(value.getStringData());
          break;
          
        case CHARTBGC_ATTR_ID:
          if (argsSize != 0) return false; 
          else if (!value.isStringData()) return false;
          else return setChartBgc(value.getStringData());
          
        case FGALPHA_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (value.isStringData()) result = false;
          else setFgAlpha(value.getIntData());
          break;
          
        case BORDER_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (value.isStringData()) result = false;
          else setBorder(value.getIntData());
          break;
          
        case LEGEND_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (value.isStringData()) result = false;
          else setLegend(value.getIntData());
          break;

        case VALUEFORMAT_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (!value.isStringData()) result = false;
          else result = setValueFormat(value.getStringData());
          break;
          
        case LABEL_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (value.isStringData()) result = false;
          else setLabel(value.getIntData());
          break;

        case LABELFORMAT_ATTR_ID:
          if (argsSize != 0) result = false; 
          else if (!value.isStringData()) result = false;
          else setLabelFormat(value.getStringData());
          break;
          
        default:result = true;
          break;
      } 
      return result;
    } else return false;
  }

  /**
   * Returns null for unknown names or when arguments are given. Otherwise it returns the current
   * value, with the colour as '#' hex text and booleans as 0 or 1.
   */
  public UnifiedData onGet(String name, List arguments) {
    Integer attrIDObject = (Integer)attributeList.get(name);
    if (attrIDObject != null) {
      int argsSize = arguments != null ? arguments.size() : 0;
      switch (attrIDObject.intValue()) {
        case TITLE_ATTR_ID:
          if (argsSize != 0) return null; 
          return new UnifiedData(getTitle());
          
        case DELIM_ATTR_ID:
          if (argsSize != 0) return null; 
          return new UnifiedData(getDelim());
          
        case CHARTBGC_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getChartBgc());
          
        case FGALPHA_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getFgAlpha());
          
        case BORDER_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getBorder());
          
        case LEGEND_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getLegend());

        case VALUEFORMAT_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getValueFormat());
          
        case LABEL_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getLabel());
          
        case LABELFORMAT_ATTR_ID:
          if (argsSize != 0) return null;
          return new UnifiedData(getLabelFormat());
          
        default: //Can't happen
          return null;
      } 
    } else return null;
  }
}
