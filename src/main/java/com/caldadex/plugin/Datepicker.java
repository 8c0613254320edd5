/*
 * Wraps a SwingX date picker as an caldadex plugin that keeps a date string and a format pattern
 * as attributes and converts between them and the picker's Date. Writes through onSet only store
 * the string and raise a dirty flag. onEloq2Swing later parses the string with a cached
 * SimpleDateFormat and pushes it into the picker, while onSwing2Eloq formats the picker's date
 * back into the string. onCreate must run before any action or event reaches the component,
 * because actionPerformed and processEvent call the Jdlg it stores.
 */
package com.caldadex.plugin;

import com.caldadex.api.Jdlg;
import com.caldadex.api.Plugin;
import com.caldadex.api.UnifiedData;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;

public class Datepicker extends JXDatePicker implements Plugin, ActionListener
{
	/**
	 * Reference to the internal caldadex api. Must be stored inside
	 * this instance to allow calling callback functions later.
	 */
	private Jdlg jdlg;

	
	/* The following members store the plugin attributes which de-/serialize
	 * the attributes for caldadex.
	 */
	// stores the contained date as string
	private static final String DATE_ATTR_NAME = "date";
	private String date = "";
	/**
	 * Starts true so the first onEloq2Swing sets the picker even when no date attribute was ever
	 * set, which shows the current date.
	 */
	private boolean dateModified = true;
	// stores the format for encoding the date
	private static final String FORMAT_ATTR_NAME = "format";
	private String format = "dd.MM.yyyy";
	// cached formatter for the current format, reset when the format changes
	SimpleDateFormat dateFormat = null;
	
	// defines the ID numbers of all registered attributes
	private static final int DATE_ATTR_ID = 1;
	private static final int FORMAT_ATTR_ID = 2;
	
	// this hashmap is used to translate attribute names to ids
	private static HashMap attributeList;
	
	// static initializer
	static
	{
		// Raw map from attribute name to id that onSet and onGet look up, so an unlisted name
		// makes onSet return false and onGet return null.
		attributeList = new HashMap();
		attributeList.put(DATE_ATTR_NAME, new Integer(DATE_ATTR_ID));
		attributeList.put(FORMAT_ATTR_NAME, new Integer(FORMAT_ATTR_ID));
	}
	
	/**
	 * Creates the swing component and returns it.
	 */
	public Component onCreate(final Jdlg jdlg)
	{
		// Without API 1.0 no component is returned and no listeners are attached.
		if (!jdlg.requiresApiVersion(1, 0))
			return null;
		
		// register a mouse listener for triggering right button events
		// on the textbox, because only the textbox is managed by the
		// datepicker (basically measured by its size).
		getEditor().addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Try to broadcast the right mouse button.
				// This may be not supported by older api versions,
				// thus check it first
				if (jdlg.requiresApiVersion(1, 2))
					jdlg.processRightMouseButtonEvent(e);
			}
		});
		
		// The mouse listener captures the final parameter, but actionPerformed and processEvent
		// rely on this field, which stays null until here.
		this.jdlg = jdlg;
		// A date change in the picker fires actionPerformed, which triggers the dialog's rule.
		addActionListener(this);
		return this;
	}
	
	/**
	 * Called when the plugin is disposed.
	 */
	public void onDispose()
	{
		removeActionListener(this);
	}

	/**
	 * Transforms the contents of caldadex to swing.
	 */
	public void onEloq2Swing()
	{
		// only update the date if modified
		if (dateModified)
		{
			Date date = null;
			
			try
			{
				// update the current date with the set date string by
				// using the format to parse the date. Fall back to the
				// current date if no date is set.
				if (this.date.length() > 0)
				{
					// The formatter is created lazily and reused until setFormat clears it.
					if (dateFormat == null)
						dateFormat = new SimpleDateFormat(format);
					
					date = dateFormat.parse(this.date);
				}
			}
			catch (Throwable t)
			{ /* unparsable dates fall back to the current date */ }
			
			if (date == null)
			{
				// set the current date
				date = Calendar.getInstance().getTime();
			}
			
			setDate(date);
			// After this, later calls leave the picker's date alone, even one the user changed,
			// until setDateAttr or setFormat marks it dirty again.
			dateModified = false;
		}
	}
	
	/**
	 * Transforms the contents of swing to caldadex.
	 */
	public void onSwing2Eloq()
	{
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat(format);
		
		Date date = getDate();
		// A cleared picker yields an empty string, which onEloq2Swing would turn back into the
		// current date. The dirty flag is not raised here, so the picker keeps its value.
		this.date = (date != null ? dateFormat.format(date) : "");
	}

	/**
	 * Sets the font.
	 */
	public void onFontModified(Font font)
	{
		setFont(font);
		// additionally set the font of monthview
		JXMonthView view = getMonthView();
		Font oldFont = view.getFont();
		// Only the size comes from the new font; the month view keeps its own face and style.
		view.setFont(new Font(oldFont.getFontName(), oldFont.getStyle(), font.getSize()));
	}

	public boolean isFocusable()
	{
		return true;
	}

	public void onFocusReceived()
	{
		// no implementation necessary
	}

	public void onFocusLost()
	{
		// no implementation necessary
	}

	public Component onGetFocusPeer()
	{
		return null;
	}

	public void onTabFocus(boolean forward)
	{
		// no implementation necessary
	}

	public boolean fireRuleOnLosingFocus()
	{
		return false;
	}

	public boolean onRuleOverride()
	{
		return true;
	}

	public boolean allowRMBR()
	{
		return true;
	}

	//------------------------ action listener
	public void actionPerformed(ActionEvent e)
	{
		jdlg.triggerRule();
	}

	/**
	 * Redirect the event processing.
	 */
	public void processEvent(AWTEvent event)
	{
		// The host decides for each event whether the picker processes it; jdlg must already be
		// set by onCreate.
		if (!jdlg.ignoreEvent(event))
			super.processEvent(event);
	}
	
	//------------------------ getter/setter functions
	private final void setDateAttr(String date)
	{
		this.date = date;
		// Raising the flag makes the next onEloq2Swing parse the new string.
		dateModified = true;
	}
	
	private final String getDateAttr()
	{
		return date;
	}
	
	private final void setFormat(String format)
	{
		this.format = format;
		// Dropping the cached formatter makes both directions use the new pattern, and the flag
		// forces the stored string to be parsed again with it.
		dateFormat = null;
		dateModified = true;
	}
	
	private final String getFormat()
	{
		return format;
	}
	
	//----------------------- plugin interface
	/**
	 * Called for cloning this instance of the plugin. Each attribute is
	 * copied to the new plugin instance.
	 *
	 */
	public void onClone(Plugin clone)
	{
		// The cast throws ClassCastException if the clone is not a Datepicker; both setters mark
		// the copy dirty.
		Datepicker plugin = (Datepicker)clone;
		
		// copy each attribute to the plugin instance
		plugin.setDateAttr(getDateAttr());
		plugin.setFormat(getFormat());
	}
	
	/**
	 * Called when an attribute is set to the plugin. The given data value contains
	 * additional information about the value of the attribute to be set. If any attribute
	 * is successfully set, the implemented function must return true, otherwise false.
	 */
	public boolean onSet(String attrName, List args, UnifiedData data)
	{
		Integer id = (Integer)attributeList.get(attrName);
		if (id != null)
		{
			// Null args count as zero; neither attribute accepts arguments, so any argument makes
			// the set fail.
			int argsSize = (args != null ? args.size() : 0);
			
			switch (id.intValue())
			{
				case DATE_ATTR_ID:
					if (argsSize != 0)
						return false;
					
					if (!data.isStringData())
						return false;
					
					setDateAttr(data.getStringData());
					break;
					
				case FORMAT_ATTR_ID:
					if (argsSize != 0)
						return false;
					
					if (!data.isStringData())
						return false;
					
					setFormat(data.getStringData());
					break;
					
			}
			
			// Reached only for a known id whose case accepted a string value.
			return true;
		}
		
		// an attribute was not set, because it's not in the plugins list
		return false;
	}
	
	/**
	 * Called when an attribute is get from the plugin. The attribute's result is
	 * available from the returned unified data structure, null if an error occurs.
	 */
	public UnifiedData onGet(String attrName, List args)
	{
		Integer id = (Integer)attributeList.get(attrName);
		if (id != null)
		{
			// As in onSet, any argument or an unknown name yields null instead of a value.
			int argsSize = (args != null ? args.size() : 0);
			
			switch (id.intValue())
			{
				case DATE_ATTR_ID:
					if (argsSize != 0)
						return null;
					
					return new UnifiedData(getDateAttr());
					
				case FORMAT_ATTR_ID:
					if (argsSize != 0)
						return null;
					
					return new UnifiedData(getFormat());
					
			}
		}
		
		// no valid attribute was found
		return null;
	}
}
