package com.caldadex.plugin.charts;

import com.caldadex.api.Jdlg;
import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;
import com.caldadex.services.tools.HexTool;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.SortOrder;

/**
 * A Pie.
 * <P>Attributes:
 * <UL>
 * <LI><CODE>paint3d</CODE>
 * <LI><CODE>outline</CODE>
 * <LI><CODE>explode</CODE>
 * <LI><CODE>clear</CODE>
 * <LI><CODE>content</CODE>
 * <LI><CODE>section</CODE>
 * <LI><CODE>add</CODE>
 * <LI><CODE>sections</CODE>
 * </UL>
 */
public class Pie extends Chart {
    /**
     * Swing peer built in onCreate and dropped in onDispose; onEloq2Swing installs a new
     * JFreeChart into it and reads the chart back from it.
     */
    private ChartPanel peerPanel;
    /**
     * Rebuilt from content whenever datasetModified is set, then sorted by key, so its order can
     * differ from the order of content.
     */
    private DefaultPieDataset dataset = new DefaultPieDataset();
    /**
     * Starts true so that the first onEloq2Swing call fills the dataset from content.
     */
    private boolean datasetModified = true;

    private static final String PAINT3D_ATTR_NAME = "paint3d";
    private boolean paint3d = false;

    private static final String OUTLINE_ATTR_NAME = "outline";
    private boolean outline = false;

    private static final String EXPLODE_ATTR_NAME = "explode";
    /**
     * Key of the single section drawn pulled out of the pie; an empty string means no section is
     * exploded.
     */
    private String explode = "";

    private static final String CLEAR_ATTR_NAME = "clear";

    private static final String CONTENT_ATTR_NAME = "content";
    /**
     * A LinkedHashMap from section name to Section, so getContent and getSection(int) report
     * sections in insertion order; putting an existing name replaces its Section but keeps its
     * original position.
     */
    private HashMap content = new LinkedHashMap();

    private static final String SECTION_ATTR_NAME = "section";

    private static final String ADD_ATTR_NAME = "add";

    private static final String SECTIONS_ATTR_NAME = "sections";

    /**
     * These IDs are the switch labels in onSet and onGet; each is registered under its attribute
     * name below.
     */
    private static final int PAINT3D_ATTR_ID = 1;
    private static final int OUTLINE_ATTR_ID = 2;
    private static final int EXPLODE_ATTR_ID = 3;
    private static final int CLEAR_ATTR_ID = 4;
    private static final int CONTENT_ATTR_ID = 5;
    private static final int SECTION_ATTR_ID = 6;
    private static final int ADD_ATTR_ID = 7;
    private static final int SECTIONS_ATTR_ID = 8;

    /**
     * Names missing from this map are passed on to the superclass by onSet and onGet.
     */
    private static HashMap attributeList = new HashMap();
    static {
        attributeList.put( PAINT3D_ATTR_NAME, new Integer(PAINT3D_ATTR_ID) );
        attributeList.put( OUTLINE_ATTR_NAME, new Integer(OUTLINE_ATTR_ID) );
        attributeList.put( EXPLODE_ATTR_NAME, new Integer(EXPLODE_ATTR_ID) );
        attributeList.put( CLEAR_ATTR_NAME, new Integer(CLEAR_ATTR_ID) );
        attributeList.put( CONTENT_ATTR_NAME, new Integer(CONTENT_ATTR_ID) );
        attributeList.put( SECTION_ATTR_NAME, new Integer(SECTION_ATTR_ID) );
        attributeList.put( ADD_ATTR_NAME, new Integer(ADD_ATTR_ID) );
        attributeList.put( SECTIONS_ATTR_NAME, new Integer(SECTIONS_ATTR_ID) );
    }

    public Pie() {
    }

    /**
     * Returns null, creating no peer, when the dialog does not meet API version 1.0; otherwise the
     * panel starts without a chart.
     */
    public Component onCreate( Jdlg dlg ) {
        if( !dlg.requiresApiVersion(1,0) )
            return null;

        peerPanel = new ChartPanel( null );
        return peerPanel;
    }

    /**
     * Dropping the dataset here means onEloq2Swing must not run after disposal.
     */
    public void onDispose() {
        peerPanel = null;
        dataset = null;
    }

    /**
     * Pushes pending attribute changes to the chart in a fixed order: recreate the chart, refill
     * the dataset, apply plot attributes, then set explode offsets, so that later stages work on
     * the chart built by earlier ones.
     */
    public void onEloq2Swing() {
        //
        // 1. "flush" all unprocessed Caldadex attributes
        //
        JFreeChart chart = null;
        String processedTitle = null;
        // Set by setPaint3d (and by inherited attributes), because switching between 2D and 3D
        // needs a different chart and plot class from ChartFactory.
        if( chartModified ) {
            //
            // Chart needs to be recreated
            //
            processedTitle = ( title.length() > 0 )? title : null;
            if( paint3d )
                peerPanel.setChart( ChartFactory.createPieChart3D(processedTitle,
                                    dataset, legend, true, false) );
            else
                peerPanel.setChart( ChartFactory.createPieChart(processedTitle,
                                    dataset, legend, true, false) );
            chartModified = false;

            //
            // Modify all attributes (since we have just created a
            // brand new chart)
            //
            attributeModified = true;
            // A fresh chart carries default settings, so forcing both flags makes stages 2 to 4
            // reapply every attribute and the dataset to it.
            datasetModified = true;
         }

        //
        // 2. Update dataset
        //
        PiePlot plot = null;
        if( datasetModified ) {
            // The local chart is still null here, so the plot is always fetched from the panel's
            // current chart.
            if( chart == null ) {
                chart = peerPanel.getChart();
                plot = (PiePlot)chart.getPlot();
            }
            // Clearing first makes sections removed from content vanish from the pie rather than
            // linger.
            dataset.clear();
            Iterator it = content.entrySet().iterator();
            while( it.hasNext() ) {
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                Section section = (Section)entry.getValue();
                dataset.setValue( key, section.value );
                // A section without a color keeps whatever paint the plot assigns it.
                if( section.color != null )
                    plot.setSectionPaint( key, section.color );
            }
            // After sorting, slices appear in ascending key order, e.g. keys "b", "a" are drawn as
            // "a", "b".
            dataset.sortByKeys( SortOrder.ASCENDING );
        }

        //
        // 3. Process changed attributes
        //
        if( attributeModified ) {
            if( chart == null ) {
                chart = peerPanel.getChart();
                plot = (PiePlot)chart.getPlot();
            }

            // processedTitle is still null when the chart was not recreated in stage 1, so the
            // title is computed here.
            if( processedTitle == null )
                processedTitle = ( title.length() > 0 )? title : null;
            chart.setTitle( processedTitle );
            chart.setBorderVisible( border );

            chart.setPadding( borderInsets );
            plot.setBackgroundPaint( chartBgc );
            plot.setOutlineVisible( outline );
            // fgAlpha is a percentage; 75 becomes an alpha of 0.75.
            plot.setForegroundAlpha( fgAlpha/100F );

            if( plot instanceof PiePlot3D )
                ((PiePlot3D)plot).setDarkerSides( true );

            // Leaving the generator null hides all section labels when showLabels is off.
            StandardPieSectionLabelGenerator slg = null;
            if( showLabels )
            	 slg = new StandardPieSectionLabelGenerator( getLabelFormat(),
                                    valueFormat(), percentFormat() );  
            plot.setLabelGenerator( slg );
        }

        //
        // 4. Process 'explode' attribute
        //
        if( datasetModified || attributeModified ) {
            // True whenever a section to explode is named.
            boolean hasExplode = ( explode.length() > 0 )? true : false;
            int count = dataset.getItemCount(); 
            // Every key is visited so a previously exploded section is reset to 0 when explode
            // changes or is cleared.
            for( int i = 0; i < count; i++ ) {
                Comparable section = dataset.getKey( i );
                double explodePercent = 0.0D;
                // Only the key equal to explode gets 0.3; a name that matches no key explodes
                // nothing.
                if( hasExplode && section.compareTo(explode) == 0 )
                    explodePercent = 0.3D;
                plot.setExplodePercent( section, explodePercent );
            }
        }

        datasetModified = false;
        attributeModified = false;
    }
    
    /**
     * In StandardPieSectionLabelGenerator patterns, {0} is the section key and {2} its percentage.
     */
    protected String getDefaultLabelFormat() {
        return "{0} {2}";
    }

    private final void setPaint3d( int paint3d ) {
        this.paint3d = ( paint3d != 0 )? true : false;
        chartModified = true;
    }

    private final int getPaint3d() {
        return ( paint3d )? 1 : 0;
    }

    /**
     * Outline needs no new chart, so only attributeModified is raised.
     */
    private final void setOutline( int outline ) {
        this.outline = ( outline != 0 )? true : false;
        attributeModified = true;
    }

    private final int getOutline() {
        return ( outline )? 1 : 0;
    }

    private final void setExplode( String explode ) {
        this.explode = explode;
        attributeModified = true;
    }

    private final String getExplode() {
        return explode;
    }

    /**
     * Empties the sections; the dataset is cleared on the next onEloq2Swing.
     */
    private final void setClear() {
        content.clear();
        datasetModified = true;
    }

    /**
     * Parses one line of the form name, value and optional color, split by the inherited delim;
     * e.g. with a semicolon delimiter "Apples;12.5;#00FF00" yields a section of 12.5 drawn green.
     * Returns false on a malformed line, leaving content unchanged; a line with no tokens is
     * accepted and adds nothing.
     */
    private final boolean parseSection( String line ) {
        StringTokenizer st = new StringTokenizer( line, delim );

        //
        // Parse section name
        //
        if( st.hasMoreTokens() ) {
            String section = st.nextToken();

            //
            // Parse section value
            //
            if( !st.hasMoreTokens() )
                return false;
            double value;
            try {
                value = (new Double(st.nextToken())).doubleValue();
            }
            catch( NumberFormatException e ) {
                return false;
            }
            // Zero and negative values are refused, so every stored section has a positive value.
            if( value <= 0.0D )
                return false;

            //
            // Parse section color
            //
            Color color = null;
            if( st.hasMoreTokens() ) {
                String rgb = st.nextToken().trim();
                // Characters before the '#' are skipped; the rest is read as hexadecimal RGB, so
                // "#FF0000" gives 0xFF0000, which Color treats as opaque red.
                int pos = rgb.indexOf( '#' );
                if( pos == -1 )
                    return false;
                try {
                    color = new Color(
                            Integer.parseInt(rgb.substring(pos+1), 16) );
                }
                catch( NumberFormatException e ) {
                    return false;
                }
            }

            // Reached only after every field has parsed, so a failed line never stores a partial
            // section.
            content.put( section, new Section(value, color) );
        }

        return true;
    }

    /**
     * Replaces all sections from newline-separated lines; parsing stops at the first bad line,
     * keeping the lines before it, dropping the rest, and returning false.
     */
    private final boolean setContent( String sectionList ) {
        content.clear();
        datasetModified = true;
        StringTokenizer st = new StringTokenizer( sectionList, "\n" );
        while( st.hasMoreTokens() ) {
            if( !parseSection(st.nextToken()) )
                return false;
        }
        return true;
    }

    /**
     * Produces one line per section in the same layout parseSection reads, with the color
     * re-encoded after a '#', so the result can be fed back to setContent.
     */
    private final String getContent() {
        String s = "";
        Iterator it = content.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry entry = (Map.Entry)it.next();
            String section = (String)entry.getKey();
            Section item = (Section)entry.getValue();
            s = s.concat( section + delim + formatValue(item.getValue()) );
            Color color = item.getColor();
            if( color != null )
                s = s.concat( delim + "#" + HexTool.int2hexString(color.getRGB(), 3) );
            s = s.concat( "\n" );
        }
        return s;
    }

    /**
     * Unlike setContent, adds or replaces one section and keeps the others.
     */
    private final boolean setSection( String section ) {
        if( parseSection(section) ) {
            datasetModified = true;
            return true;
        }
        return false;
    }

    /**
     * sectionNumber is a zero-based position in insertion order; 1 returns the second section
     * added. A number past the end, or a negative one (it never counts down to 0), returns an
     * empty string.
     */
    private final String getSection( int sectionNumber ) {
        Iterator it = content.entrySet().iterator();
        Map.Entry entry;
        for( ;; ) {
            if( !it.hasNext() )
                return "";
            entry = (Map.Entry)it.next();
            if( sectionNumber-- == 0 )
                break;
        }
        String section = (String)entry.getKey();
        Section item = (Section)entry.getValue();
        String s = section + delim + formatValue( item.getValue() );
        Color color = item.getColor();
        if( color != null )
            s = s.concat( delim + "#" + HexTool.int2hexString(color.getRGB(), 3) );
        return s;
    }

    /**
     * Looks the section up by name; an unknown name gives an empty string.
     */
    private final String getSection( String section ) {
        Section item = (Section)content.get( section );
        if( item == null )
            return "";
        String s = section + delim + formatValue( item.getValue() );
        Color color = item.getColor();
        if( color != null )
            s = s.concat( delim + "#" + HexTool.int2hexString(color.getRGB(), 3) );
        return s;
    }

    private final int getSections() {
        return content.size();
    }

    /**
     * Holds one section's value and optional color.
     */
    private class Section {
        private double value;
        private Color color;

        public Section( double value, Color color ) {
            this.value = value;
            this.color = color;
        }

        /**
         * Creates a new Color rather than sharing the source's, so cloned pies hold separate
         * section objects.
         */
        public Section( Section section ) {
            this.value = section.value;
            if( section.color != null )
                this.color = new Color( section.color.getRGB() );
            else
                this.color = null;
        }

        public final void setValue( double value ) {
            this.value = value;
        }

        public final double getValue() {
            return value;
        }

        public final void setColor( Color color ) {
            this.color = color;
        }

        public final Color getColor() {
            return color;
        }
    }

    /**
     * Copies this pie's settings and sections into the given pie, which must be a Pie; the setters
     * there raise its modified flags, and datasetModified is set so its dataset is rebuilt.
     */
    public void onClone( Plugin plugin ) {
        super.onClone( plugin );

        Pie pie = (Pie)plugin;
        pie.setPaint3d( getPaint3d() );
        pie.setOutline( getOutline() );
        pie.setExplode( getExplode() );
        pie.content.clear();
        pie.datasetModified = true;
        Iterator it = this.content.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry entry = (Map.Entry)it.next();
            String section = (String)entry.getKey();
            Section item = (Section)entry.getValue();
            pie.content.put( section, new Section(item) );
        }
    }

    /**
     * Every pie attribute here is scalar and accepts no indices; a wrong index count or data type
     * returns false without a change.
     */
    public boolean onSet( String name, List indices, UnifiedData data ) {
        Integer attrId = (Integer)attributeList.get( name );
        if( attrId != null ) {
            int dimension = (indices != null)? indices.size() : 0;
            switch( attrId.intValue() ) {
            case PAINT3D_ATTR_ID:
                if( dimension != 0 )
                    return false;
                if( data.isStringData() )
                    return false;
                setPaint3d( data.getIntData() );
                return true;

            case OUTLINE_ATTR_ID:
                if( dimension != 0 )
                    return false;
                if( data.isStringData() )
                    return false;
                setOutline( data.getIntData() );
                return true;

            case EXPLODE_ATTR_ID:
                if( dimension != 0 )
                    return false;
                if( !data.isStringData() )
                    return false;
                setExplode( data.getStringData() );
                return true;

            case CLEAR_ATTR_ID:
                if( dimension != 0 )
                    return false;
                setClear();
                return true;

            case CONTENT_ATTR_ID:
                if( dimension != 0 )
                    return false;
                if( !data.isStringData() )
                    return false;
                return setContent( data.getStringData() );

            // Setting "section" and "add" behave the same: one line is parsed and merged into
            // content.
            case SECTION_ATTR_ID:
            case ADD_ATTR_ID:
                if( dimension != 0 )
                    return false;
                if( !data.isStringData() )
                    return false;
                return setSection( data.getStringData() );
            }
            // Reached for "sections", which is only read, so setting it changes nothing but still
            // reports success.
            return true;
        }
        return super.onSet( name, indices, data );
    }

    /**
     * Returns null for a wrong index count; "clear" and "add" have no case here and fall through
     * to the superclass.
     */
    public UnifiedData onGet( String name, List indices ) {
        Integer attrId = (Integer)attributeList.get( name );
        if( attrId != null ) {
            int dimension = (indices != null)? indices.size() : 0;
            switch( attrId.intValue() ) {
            case PAINT3D_ATTR_ID:
                if( dimension != 0 )
                    return null;
                return new UnifiedData( getPaint3d() );

            case OUTLINE_ATTR_ID:
                if( dimension != 0 )
                    return null;
                return new UnifiedData( getOutline() );

            case EXPLODE_ATTR_ID:
                if( dimension != 0 )
                    return null;
                return new UnifiedData( getExplode() );

            case CONTENT_ATTR_ID:
                if( dimension != 0 )
                    return null;
                return new UnifiedData( getContent() );

            // Needs exactly one index: an integer selects a section by position, a string by name.
            case SECTION_ATTR_ID:
                if( dimension != 1 )
                    return null;
                UnifiedData identifier = (UnifiedData)indices.get( 0 );
                if( !identifier.isStringData() )
                    return new UnifiedData( getSection(identifier.getIntData()) );
                return new UnifiedData( getSection(identifier.getStringData()) );

            case SECTIONS_ATTR_ID:
                if( dimension != 0 )
                    return null;
                return new UnifiedData( getSections() );
            }
        }
        // Names not handled above, including unregistered ones, are answered by the superclass.
        return super.onGet( name, indices );
    }

}
