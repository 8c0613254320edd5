/*
 * Holds a category chart's data and axis settings and exposes them as named attributes. The data
 * is a table of column labels, labeled rows with optional colors, and one vector of Double values
 * per row. onSet and onGet look the attribute name up in attributeList, check the number and type
 * of the indices and the value, then call the matching private setter or getter; names missing
 * from the map go to the superclass. Setters only change the table and raise datasetModified or
 * attributeModified. onEloq2Swing later copies the table into the JFreeChart dataset and the axis
 * settings into the panel's CategoryPlot, so it needs peerPanel set and must not run after
 * onDispose.
 */
package com.caldadex.plugin.charts;

import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;
import com.caldadex.services.tools.HexTool;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public abstract class Axis extends Chart implements Plugin
{
  /**
   * Panel whose chart must carry a CategoryPlot; onEloq2Swing casts its plot and writes the axis
   * labels, grid paint and orientation to it.
   */
  protected ChartPanel peerPanel;
  /**
   * Rebuilt from rows, columns and content whenever datasetModified is set; row labels become
   * series keys and column labels become category keys.
   */
  protected DefaultCategoryDataset dataset=new DefaultCategoryDataset();
  /**
   * Starts true so the first onEloq2Swing fills the dataset; every change to rows, columns or
   * values sets it again.
   */
  protected boolean datasetModified=true;

  // ----- Attribute COLUMNAXIS -----
  private static final String COLUMNAXIS_ATTR_NAME="columnaxis";
  /**
   * Alias for columnaxis: the static block maps both names to COLUMNAXIS_ATTR_ID.
   */
  private static final String VAXIS_ATTR_NAME="vaxis";

  /**
   * Label for the plot's domain (category) axis, applied in onEloq2Swing.
   */
  private String columnAxis="";

  private final void setColumnAxis(String columnAxis)
  {
    this.columnAxis=columnAxis;
    attributeModified=true;
  }

  private final String getColumnAxis()
  {
    return this.columnAxis;
  }
  // ----- end of Attribute COLUMNAXIS -----


  // ----- Attribute VALUEAXIS -----
  private static final String VALUEAXIS_ATTR_NAME="valueaxis";
  /**
   * Alias for valueaxis: the static block maps both names to VALUEAXIS_ATTR_ID.
   */
  private static final String HAXIS_ATTR_NAME="haxis";

  /**
   * Label for the plot's range (value) axis, applied in onEloq2Swing.
   */
  private String valueAxis="";

  private final void setValueAxis(String valueAxis)
  {
    this.valueAxis=valueAxis;
    attributeModified=true;
  }

  private final String getValueAxis()
  {
    return this.valueAxis;
  }
  // ----- end of Attribute VALUEAXIS -----


  // ----- Attribute ORIENTATION -----
  private static final String ORIENTATION_ATTR_NAME="orientation";
 
  private boolean horizontal=false;

  /**
   * Any nonzero value selects horizontal, so 2 or -1 read back as 1 through getOrientation.
   */
  private final void setOrientation(int orientation)
  {
    this.horizontal=(orientation!=0);
    attributeModified=true;
  }

  private final int getOrientation()
  {
    return this.horizontal?1:0;
  }
  // ----- end of Attribute ORIENTATION -----


  // ----- Attribute GRIDCOLOR -----
  private static final String GRIDCOLOR_ATTR_NAME="gridcolor";
  private static final Color defaultGridColor=new Color(0,0,0); // black

  private Color gridColor=defaultGridColor;

  /**
   * An empty or blank string resets the color to black. Otherwise everything after the first '#'
   * is parsed as base 16, so '#00ff00' gives 0x00FF00 = 65280, a pure green, and any text before
   * the '#' is ignored. With no '#', or digits that don't parse (for example '#' alone or
   * 'green'), it returns false and changes neither the color nor attributeModified.
   */
  private final boolean setGridColor(String gridColor)
  {
    String trimmedColor=gridColor.trim();
    if (trimmedColor.length()==0) 
      this.gridColor=defaultGridColor;
    else {
      // expect the color name in format '#rrggbb'
      int p=trimmedColor.indexOf('#');
      if (p==-1) return false;

      int iGridColor=0;
      try {
        iGridColor=Integer.parseInt(trimmedColor.substring(p+1),16);
      } 
      catch (NumberFormatException e) 
      {
        return false;
      }
      this.gridColor=new Color(iGridColor);
    }
    attributeModified=true;
    return true;
  }

  private final String getGridColor()
  {
    StringBuffer gridColor=new StringBuffer();
    gridColor.append('#');
    // The result must stay readable by setGridColor, because onClone copies the grid color through
    // this string.
    gridColor.append(HexTool.int2hexString(this.gridColor.getRGB(),3));
    return gridColor.toString();
  }
  // ----- end of Attribute GRIDCOLOR -----


  // ----- Attribute CLEAR -----
  private static final String CLEAR_ATTR_NAME="clear";

  /**
   * Empties the table but keeps the axis labels, orientation and grid color; only datasetModified
   * is raised.
   */
  private final void setClear()
  {
    content.clear();
    rows.clear();
    columns.clear();
    datasetModified=true;
  }
  // ----- end of Attribute CLEAR -----

  private Vector content=new Vector();

  /**
   * Feeds one line of the text format into the table. While no columns exist, every
   * delim-separated token becomes a column label. Otherwise the first token is the row label and
   * the next columns.size() tokens are the values, with missing ones becoming 0.0. An optional
   * following token is a '#rrggbb' row color, and any tokens after it are ignored. The row reaches
   * content and rows only after every token has parsed, so a false return adds nothing for that
   * line.
   */
  private final boolean parseLine(String line)
  {
    int nColumns=columns.size();
    if (nColumns==0) {
      // parse the labels of columns
      StringTokenizer st=new StringTokenizer(line,delim);
      while (st.hasMoreTokens()) columns.add(st.nextToken());
    } else {
      // parse the row's label and values
      StringTokenizer st=new StringTokenizer(line,delim);
      // A line made only of delimiters has no tokens; it adds nothing and still counts as success.
      if (st.hasMoreTokens()) {
        String rowName=st.nextToken();
        Vector rowValues=new Vector();
        for (int i=0;i<nColumns;i++) {
          double nextDouble=0.0;
          // Example with columns A and B and a space as delim: 'r1 3.5' yields the values [3.5,
          // 0.0] and no color.
          if (st.hasMoreTokens()) {
            try {
              nextDouble=(new Double(st.nextToken())).doubleValue();
            } 
            catch (NumberFormatException e)
            {
              return false;
            }
          }
          rowValues.add(new Double(nextDouble));
        }
        Color rowColor=null;
        if (st.hasMoreTokens()) {
          String colorRow=st.nextToken().trim();
          int p=colorRow.indexOf('#');
          // Example with two columns: 'r1 3.5 2 x' returns false, because the token after the
          // values has no '#'.
          if (p==-1) return false;
          int iRowColor=0;
          try {
            iRowColor=Integer.parseInt(colorRow.substring(p+1),16);
          } 
          catch (NumberFormatException e) 
          {
            return false;
          }
          rowColor=new Color(iRowColor);
        }
        content.add(rowValues);
        rows.add(new Row(rowName,rowColor));
      }
    }
    return true;
  }

  // ----- Attribute CONTENT -----
  private static final String CONTENT_ATTR_NAME="content";

  /**
   * Rebuilds the whole table from newline-separated text. StringTokenizer skips empty lines, so
   * the first non-empty line gives the column labels and each later line a row, as parseLine reads
   * it. The table is cleared first, so on a bad line the result is false and the rows parsed
   * before it stay in place.
   */
  private final boolean setContent(String content)
  {
    this.content.clear();
    rows.clear();
    columns.clear();
    datasetModified=true;
    StringTokenizer st=new StringTokenizer(content,"\n");
    while (st.hasMoreTokens()) 
      if (!parseLine(st.nextToken())) return false;
    return true;
  }

  /**
   * Writes the table in the format setContent reads. The first line is the column labels joined by
   * delim. Each row follows as its label, each value through formatValue and, when a color is set,
   * '#' plus the color in hex, with every line ending in a newline. With no columns the result is
   * empty even when rows exist.
   */
  private final String getContent()
  {
    int nColumns=columns.size();
    if (nColumns==0) return "";
    String s="";
    for (int i=0;i<nColumns;i++) {
      if (i>0) s+=delim;
      s+=((String)columns.get(i));
    }
    s+="\n";
    int rCount=rows.size();
    for (int r=0;r<rCount;r++) {
      Row currentRow=(Row)rows.get(r);
      Vector rowValues=(Vector)content.get(r);
      s+=currentRow.getLabel();
      for (int c=0;c<nColumns;c++)
        s+=delim+formatValue(((Double)rowValues.get(c)));
      Color rowColor=currentRow.getColor();
      if (rowColor!=null) 
        s+=delim+"#"+HexTool.int2hexString(rowColor.getRGB(),3);
      s+="\n";
    }
    return s;
  }
  // ----- end of Attribute CONTENT -----


  // ----- Attribute ADD -----
  private static final String ADD_ATTR_NAME="add";

  /**
   * Appends one line through parseLine, so on a table without columns the call defines the columns
   * instead of adding a row.
   */
  private final boolean setAdd(String add)
  {
    if (parseLine(add)==false) return false;
    datasetModified=true;
    return true;
  }
  // ----- end of Attribute ADD -----


  // ----- Attribute COLUMN -----
  private static final String COLUMN_ATTR_NAME="column";

  /**
   * Column labels in display order; their count is the number of values that parseLine, setColumns
   * and setRows give each row.
   */
  protected Vector columns=new Vector();

  /**
   * Renames an existing column only; an index outside 0..size-1 returns false and never adds a
   * column.
   */
  private final boolean setColumn(String label, int id)
  {
    if (id<0 || id>=columns.size()) return false;
    columns.set(id,label);
    datasetModified=true;
    return true;
  }

  private final String getColumn(int id)
  {
    if (id<0 || id>=columns.size()) return "";
    return (String)columns.get(id);
  }
  // ----- end of Attribute COLUMN -----


  // ----- Attribute COLUMNS -----
  private static final String COLUMNS_ATTR_NAME="columns";

  /**
   * Replaces all columns with count new ones named 'Column 0', 'Column 1' and so on, and resets
   * every row's values to count zeros while keeping the row labels. Example: with 3 rows, a count
   * of 2 leaves each row as [0.0, 0.0]. A count below 1 leaves no columns and empties each row's
   * values.
   */
  private final void setColumns(int count)
  {
    columns.clear();
    datasetModified=true;
    int nRows=rows.size();
    if (count<1) {
      for (int i=0;i<nRows;i++) ((Vector)content.get(i)).clear();
    } else {
      for (int i=0;i<count;i++) {
        for (int j=0;j<nRows;j++) {
          Vector rowValues=(Vector)content.get(j);
          // Old values are dropped on the first column pass, so each row ends with exactly count
          // entries.
          if (i==0) rowValues.clear();
          rowValues.add(new Double(0.0));
        }
        columns.add("Column "+i);
      }
    }
  }

  private final int getColumns()
  {
    return columns.size();
  }
  // ----- end of Attribute COLUMNS -----


  // ----- Attribute ROW -----
  private static final String ROW_ATTR_NAME="row";

  /**
   * A row's label, used as its series key in the dataset, and its optional color; a null color
   * means getContent writes no color token.
   */
  protected class Row
  {
    private String label;
    private Color color;

    public Row(String label)
    {
      this.label=label;
      this.color=null;
    }

    public Row(String label, Color color)
    {
      this.label=label;
      this.color=color;
    }

    /**
     * Copy constructor used by onClone, so the clone holds its own label and color objects; the
     * color is rebuilt from getRGB.
     */
    public Row(Row row)
    {
      this.label=new String(row.label);
      if (row.color!=null)
        this.color=new Color(row.color.getRGB()); // cloning the color
      else this.color=null;
    }

    public final void setLabel(String label)
    {
      this.label=label;
    }

    public final String getLabel()
    {
      return this.label;
    }

    public final void setColor(Color color)
    {
      this.color=color;
    }

    public final Color getColor()
    {
      return this.color;
    }
  }

  protected Vector rows=new Vector();

  /**
   * Sets the label and color of an existing row and leaves its values untouched. Text up to the
   * first occurrence of delim is the label, and the rest, trimmed, is an optional '#rrggbb' color
   * parsed like the grid color. With no delim, or nothing after it, the row gets no color. An
   * out-of-range id or bad color text returns false and leaves the row unchanged.
   */
  private final boolean setRow(String row, int id)
  {
    if (id<0 || id>=rows.size()) return false;
    int p=row.indexOf(delim);
    if (p==-1)
      rows.set(id,new Row(row));
    else {
      // parse the row's label and color
      String rowColor=row.substring(p+1).trim();
      Color color=null;
      if (rowColor.length()>0) {
        int p2=rowColor.indexOf('#');
        if (p2==-1) return false;
        int iRowColor=0;
        try {
          iRowColor=Integer.parseInt(rowColor.substring(p2+1),16);
        } 
        catch (NumberFormatException e) 
        {
          return false;
        }
        color=new Color(iRowColor);
      }
      rows.set(id,new Row(row.substring(0,p),color));
    }
    datasetModified=true;
    return true;
  }

  /**
   * Returns only the label; the row color is readable only through getContent.
   */
  private final String getRow(int id)
  {
    if (id<0 || id>=rows.size()) return "";
    return ((Row)rows.get(id)).getLabel();
  }
  // ----- end of Attribute ROW -----


  // ----- Attribute ROWS -----
  private static final String ROWS_ATTR_NAME="rows";

  /**
   * Replaces all rows with count rows named 'Row 0', 'Row 1' and so on, each holding one 0.0 per
   * existing column; column labels are kept. A count of zero or below leaves no rows.
   */
  private final void setRows(int count)
  {
    this.content.clear();
    rows.clear();
    datasetModified=true;
    int nColumns=columns.size();
    for (int i=0;i<count;i++) {
      Vector rowValues=new Vector();
      for (int j=0;j<nColumns;j++) rowValues.add(new Double(0.0));
      content.add(rowValues);
      rows.add(new Row("Row "+i));
    }
  }

  private final int getRows()
  {
    return rows.size();
  }
  // ----- end of Attribute ROWS -----


  // ----- Attribute VALUE -----
  private static final String VALUE_ATTR_NAME="value";

  /**
   * The value arrives as text and goes through the Double constructor, so '2.5' or '1e3' are
   * accepted and 'abc' returns false with the cell unchanged. Both indices must lie inside the
   * current table.
   */
  private final boolean setValue(String value, int row, int column)
  {
    if (row<0 || row>=rows.size() || column<0 || column>=columns.size()) return false;
    try {
      ((Vector)content.get(row)).set(column,new Double(value));
      datasetModified=true;
    } 
    catch (NumberFormatException e)
    {
      return false;
    }
    return true;
  }

  /**
   * An out-of-range cell reads as an empty string instead of failing.
   */
  private final String getValue(int row, int column)
  {
    if (row<0 || row>=rows.size() || column<0 || column>=columns.size()) return "";
    return formatValue((Double)((Vector)(content.get(row))).get(column));
  }
  // ----- end of Attribute VALUE -----


  final private static int COLUMNAXIS_ATTR_ID=1;
  final private static int VALUEAXIS_ATTR_ID=2;
  final private static int ORIENTATION_ATTR_ID=3;
  final private static int GRIDCOLOR_ATTR_ID=4;
  final private static int CLEAR_ATTR_ID=5;
  final private static int CONTENT_ATTR_ID=6;
  final private static int ADD_ATTR_ID=7;
  final private static int COLUMN_ATTR_ID=8;
  final private static int COLUMNS_ATTR_ID=9;
  final private static int ROW_ATTR_ID=10;
  final private static int ROWS_ATTR_ID=11;
  final private static int VALUE_ATTR_ID=12;

  /**
   * Static, so every instance shares it; it maps each attribute name, aliases included, to the id
   * that the switches in onSet and onGet branch on.
   */
  private static HashMap attributeList=new HashMap();

  static {
    attributeList.put(COLUMNAXIS_ATTR_NAME,new Integer(COLUMNAXIS_ATTR_ID));
    attributeList.put(VAXIS_ATTR_NAME,new Integer(COLUMNAXIS_ATTR_ID));

    attributeList.put(VALUEAXIS_ATTR_NAME,new Integer(VALUEAXIS_ATTR_ID));
    attributeList.put(HAXIS_ATTR_NAME,new Integer(VALUEAXIS_ATTR_ID));

    attributeList.put(ORIENTATION_ATTR_NAME,new Integer(ORIENTATION_ATTR_ID));
    attributeList.put(GRIDCOLOR_ATTR_NAME,new Integer(GRIDCOLOR_ATTR_ID));
    attributeList.put(CLEAR_ATTR_NAME,new Integer(CLEAR_ATTR_ID));
    attributeList.put(CONTENT_ATTR_NAME,new Integer(CONTENT_ATTR_ID));
    attributeList.put(ADD_ATTR_NAME,new Integer(ADD_ATTR_ID));
    attributeList.put(COLUMN_ATTR_NAME,new Integer(COLUMN_ATTR_ID));
    attributeList.put(COLUMNS_ATTR_NAME,new Integer(COLUMNS_ATTR_ID));
    attributeList.put(ROW_ATTR_NAME,new Integer(ROW_ATTR_ID));
    attributeList.put(ROWS_ATTR_NAME,new Integer(ROWS_ATTR_ID));
    attributeList.put(VALUE_ATTR_NAME,new Integer(VALUE_ATTR_ID));
  }

  /**
   * Once this runs, onEloq2Swing would fail on the null dataset or panel.
   */
  public void onDispose() 
  {
    this.peerPanel=null;
    this.dataset=null;
  }

  /**
   * Pushes pending changes to the chart. When datasetModified is set, the dataset is cleared and
   * refilled cell by cell. When attributeModified is set, the axis labels, range gridline paint
   * and orientation go to the CategoryPlot. Both steps rely on content holding one value vector
   * per row with at least columns.size() entries.
   */
  public void onEloq2Swing()
  {
    if (datasetModified==true) {
      dataset.clear();
      int rCount=rows.size();
      int cCount=columns.size();
      for (int r=0;r<rCount;r++) {
        Row currentRow=(Row)rows.get(r);
        Vector rowValues=(Vector)content.get(r);
        for (int c=0;c<cCount;c++)
          dataset.addValue(((Double)rowValues.get(c)).doubleValue(),currentRow.getLabel(),(String)columns.get(c));
      }
    }
    if (attributeModified==true) {
      // The cast needs the chart to be built on a CategoryPlot; any other plot type throws
      // ClassCastException here.
      CategoryPlot plot=(CategoryPlot)peerPanel.getChart().getPlot();
      plot.getDomainAxis().setLabel(columnAxis);
      plot.getRangeAxis().setLabel(valueAxis);
      plot.setRangeGridlinePaint(gridColor);
      plot.setOrientation(horizontal?PlotOrientation.HORIZONTAL:PlotOrientation.VERTICAL);
    }
  }
  /**
   * Copies this instance into newPlugin, which must be an Axis. The axis settings go through the
   * setters, which raises the clone's attributeModified, and the grid color passes through its '#'
   * text form. The table is rebuilt from new String, Double and Row objects, so later edits to one
   * instance's table don't change the other's.
   */
  public void onClone(Plugin newPlugin) 
  {
    super.onClone(newPlugin);
    Axis newAxis=(Axis)newPlugin;
    newAxis.setColumnAxis(getColumnAxis());
    newAxis.setValueAxis(getValueAxis());
    newAxis.setOrientation(getOrientation());
    newAxis.setGridColor(getGridColor());
    newAxis.content.clear();
    newAxis.rows.clear();
    newAxis.columns.clear();
    newAxis.datasetModified=true;
    int rCount=rows.size();
    int cCount=columns.size();
    for (int c=0;c<cCount;c++) newAxis.columns.add(new String(((String)columns.get(c))));
    for (int r=0;r<rCount;r++) {
      Vector rowValues=(Vector)content.get(r);
      Vector rowValuesCloned=new Vector();
      for (int c=0;c<cCount;c++) {
        rowValuesCloned.add(new Double(((Double)rowValues.get(c)).doubleValue()));
      }
      newAxis.content.add(rowValuesCloned);
      newAxis.rows.add(new Row((Row)rows.get(r)));
    }
  }

  /**
   * Returns true on success and false when the index count, the value type or the setter rejects
   * the input. Attributes without indices take none, column and row take one integer index, and
   * value takes a row index and then a column index. Text attributes need string data, while
   * orientation, columns and rows need non-string data read with getIntData. A name missing from
   * attributeList goes to the superclass.
   */
  public boolean onSet(String attributeName, List indices, UnifiedData data)
  {
    Integer attrInt=(Integer)attributeList.get(attributeName);

    if (attrInt!=null) 
    {
      UnifiedData index1,index2;
      // A null list is treated as having no indices.
      int indicesSize=(indices!=null)?indices.size():0;
      switch(attrInt.intValue()) 
      {
        case COLUMNAXIS_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()==false) return false;
          setColumnAxis(data.getStringData());
        break;
        case VALUEAXIS_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()==false) return false;
          setValueAxis(data.getStringData());
        break;
        case ORIENTATION_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()) return false;
          setOrientation(data.getIntData());
        break;
        case GRIDCOLOR_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()==false) return false;
          return setGridColor(data.getStringData());
        // clear takes no value; data is never inspected.
        case CLEAR_ATTR_ID:
          if (indicesSize!=0) return false;
          setClear();
        break;
        case CONTENT_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()==false) return false;
          return setContent(data.getStringData());
        case ADD_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()==false) return false;
          return setAdd(data.getStringData());
        case COLUMN_ATTR_ID:
          if (indicesSize!=1) return false;
          if (data.isStringData()==false) return false;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return false;
          return setColumn(data.getStringData(),index1.getIntData());
        case COLUMNS_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()) return false;
          setColumns(data.getIntData());
        break;
        case ROW_ATTR_ID:
          if (indicesSize!=1) return false;
          if (data.isStringData()==false) return false;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return false;
          return setRow(data.getStringData(),index1.getIntData());
        case ROWS_ATTR_ID:
          if (indicesSize!=0) return false;
          if (data.isStringData()) return false;
          setRows(data.getIntData());
        break;
        case VALUE_ATTR_ID:
          if (indicesSize!=2) return false;
          if (data.isStringData()==false) return false;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return false;
          index2=(UnifiedData)indices.get(1);
          if (index2.isStringData()) return false;
          return setValue(data.getStringData(),index1.getIntData(),index2.getIntData());
      }
      // Reached only by the cases that end in break, whose setters have no failure result.
      return true;
    } else
    {
      return super.onSet(attributeName,indices,data);
    }
  }

  /**
   * Mirrors onSet with the same index rules, but returns null for a wrong index count or a string
   * index. clear and add have no case here, so, like unknown names, they fall through to the
   * superclass.
   */
  public UnifiedData onGet(String attributeName, List indices)
  {
    Integer attrInt=(Integer)attributeList.get(attributeName);
    
    if (attrInt!=null) 
    {
      UnifiedData index1,index2;
      int indicesSize=(indices!=null)?indices.size():0;
      switch(attrInt.intValue()) 
      {
        case COLUMNAXIS_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getColumnAxis());
        case VALUEAXIS_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getValueAxis());
        case ORIENTATION_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getOrientation());
        case GRIDCOLOR_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getGridColor());
        case CONTENT_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getContent());
        case COLUMN_ATTR_ID:
          if (indicesSize!=1) return null;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return null;
          return new UnifiedData(getColumn(index1.getIntData()));
        case COLUMNS_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getColumns());
        case ROW_ATTR_ID:
          if (indicesSize!=1) return null;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return null;
          return new UnifiedData(getRow(index1.getIntData()));
        case ROWS_ATTR_ID:
          if (indicesSize!=0) return null;
          return new UnifiedData(getRows());
        case VALUE_ATTR_ID:
          if (indicesSize!=2) return null;
          index1=(UnifiedData)indices.get(0);
          if (index1.isStringData()) return null;
          index2=(UnifiedData)indices.get(1);
          if (index2.isStringData()) return null;
          return new UnifiedData(getValue(index1.getIntData(),index2.getIntData()));
      }
    }
    return super.onGet(attributeName,indices);
  }
}
