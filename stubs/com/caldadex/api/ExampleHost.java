/*
 * Stand-in for the host dialog program: a small example host that starts the controls from a
 * script the way the host does, and runs the dialog's rule by printing the attributes the script
 * asks for. Script lines (see stubs/example.script):
 *   plugin <class>                   create a control and make it the current one
 *   set <attr> [index...] = <value>  onSet on the current control; prints "refused: <line>" on false
 *   get <attr> [index...]            attribute that each rule prints for the current control
 *   font <size>                      onFontModified with the dialog font at that size
 *   clone                            clone the current control into a new current control
 * Values and indices are ints or "quoted" strings with \t, \n, \" and \\ escapes.
 * After the script every control gets onEloq2Swing and the rule runs once; without a display the
 * host then stops, otherwise it shows the dialog until its window is closed.
 */
package com.caldadex.api;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ExampleHost
{
	private final PrintStream out;
	private final Font dialogFont = new Font(Font.DIALOG, Font.PLAIN, 12);
	private final List<Control> controls = new ArrayList<Control>();
	private final JPanel panel = new JPanel();
	/** The dialog font's average character width and line height, measured once. */
	private final Dimension gridUnit;

	public ExampleHost(PrintStream out)
	{
		this.out = out;
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
			.createGraphics().getFontMetrics(dialogFont);
		gridUnit = new Dimension(metrics.charWidth('n'), metrics.getHeight());
	}

	/** One started control and the dialog API it was given. */
	public class Control implements Jdlg
	{
		public final Plugin plugin;
		public final Component component;
		private final List<String[]> queries = new ArrayList<String[]>();

		Control(Plugin plugin)
		{
			this.plugin = plugin;
			this.component = plugin.onCreate(this);
			if (component == null)
				throw new IllegalStateException(name() + " refused the API version");
			plugin.onFontModified(dialogFont);
			focusPeer().addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent event)
				{
					Control.this.plugin.onFocusReceived();
				}

				public void focusLost(FocusEvent event)
				{
					Control.this.plugin.onFocusLost();
					if (Control.this.plugin.fireRuleOnLosingFocus())
						rule();
				}
			});
		}

		String name()
		{
			return plugin.getClass().getSimpleName();
		}

		Component focusPeer()
		{
			Component peer = plugin.onGetFocusPeer();
			return peer != null ? peer : component;
		}

		public boolean requiresApiVersion(int major, int minor)
		{
			return major < 1 || (major == 1 && minor <= 2);
		}

		public boolean processRightMouseButtonEvent(MouseEvent event)
		{
			if (!SwingUtilities.isRightMouseButton(event))
				return false;
			if (plugin.allowRMBR())
			{
				out.println("right mouse button on " + name());
				rule();
			}
			return true;
		}

		public boolean consumeRightMouseButtonEvent(MouseEvent event)
		{
			return SwingUtilities.isRightMouseButton(event);
		}

		public void triggerRule()
		{
			rule();
		}

		public boolean ignoreEvent(AWTEvent event)
		{
			return false;
		}

		public void obtainFocus()
		{
			focusPeer().requestFocusInWindow();
		}

		public Dimension getGridDimension()
		{
			return new Dimension(gridUnit);
		}

		public KeyListener getKeyboardListener()
		{
			return tabListener;
		}
	}

	/** Tab and Shift+Tab move the focus to the next or previous focusable control. */
	private final KeyListener tabListener = new KeyAdapter()
	{
		public void keyPressed(KeyEvent event)
		{
			if (event.getKeyCode() != KeyEvent.VK_TAB)
				return;
			event.consume();
			boolean forward = !event.isShiftDown();
			int index = indexOf(event.getComponent());
			for (int step = 1; step <= controls.size(); step++)
			{
				int next = Math.floorMod(index + (forward ? step : -step), controls.size());
				Control control = controls.get(next);
				if (control.plugin.isFocusable())
				{
					out.println("tab to " + control.name());
					control.plugin.onTabFocus(forward);
					control.obtainFocus();
					return;
				}
			}
		}
	};

	private int indexOf(Component source)
	{
		for (int i = 0; i < controls.size(); i++)
		{
			if (source != null && SwingUtilities.isDescendingFrom(source, controls.get(i).component))
				return i;
		}
		return -1;
	}

	public List<Control> getControls()
	{
		return controls;
	}

	public Control start(Plugin plugin)
	{
		Control control = new Control(plugin);
		controls.add(control);
		panel.add(control.component);
		return control;
	}

	/** Runs the dialog's rule: read back every control, print the asked attributes, push back. */
	public void rule()
	{
		for (Control control : controls)
			control.plugin.onSwing2Eloq();
		for (int i = 0; i < controls.size(); i++)
		{
			Control control = controls.get(i);
			for (String[] query : control.queries)
			{
				List<String> words = Arrays.asList(query);
				UnifiedData data = control.plugin.onGet(query[0], values(words.subList(1, words.size())));
				out.println(i + " " + control.name() + " " + String.join(" ", query) + " = "
					+ (data == null ? "null" : escape(data)));
			}
		}
		for (Control control : controls)
			control.plugin.onEloq2Swing();
	}

	/** Runs script lines; afterwards each control gets onEloq2Swing and the rule runs once. */
	public void run(BufferedReader script) throws Exception
	{
		String line;
		while ((line = script.readLine()) != null)
			command(line.trim());
		for (Control control : controls)
			control.plugin.onEloq2Swing();
		rule();
	}

	private void command(String line) throws Exception
	{
		List<String> words = tokens(line);
		if (words.isEmpty() || words.get(0).startsWith("#"))
			return;
		String verb = words.get(0);
		Control current = controls.isEmpty() ? null : controls.get(controls.size() - 1);
		if (verb.equals("plugin"))
			start((Plugin) Class.forName(words.get(1)).newInstance());
		else if (verb.equals("clone"))
		{
			Control clone = start(current.plugin.getClass().newInstance());
			current.plugin.onClone(clone.plugin);
		}
		else if (verb.equals("font"))
			current.plugin.onFontModified(dialogFont.deriveFont(Float.parseFloat(words.get(1))));
		else if (verb.equals("get"))
			current.queries.add(words.subList(1, words.size()).toArray(new String[0]));
		else if (verb.equals("set"))
		{
			int equals = words.indexOf("=");
			if (!current.plugin.onSet(words.get(1), values(words.subList(2, equals)), value(words.get(equals + 1))))
				out.println("refused: " + line);
		}
		else
			throw new IllegalArgumentException("unknown script line: " + line);
	}

	/** Splits a line into words; a quoted word keeps its quotes and has its escapes resolved. */
	private static List<String> tokens(String line)
	{
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < line.length())
		{
			char c = line.charAt(i);
			if (Character.isWhitespace(c))
				i++;
			else if (c == '"')
			{
				StringBuilder word = new StringBuilder("\"");
				for (i++; i < line.length() && line.charAt(i) != '"'; i++)
				{
					c = line.charAt(i);
					if (c == '\\' && i + 1 < line.length())
					{
						c = line.charAt(++i);
						c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
					}
					word.append(c);
				}
				words.add(word.append('"').toString());
				i++;
			}
			else
			{
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
					i++;
				words.add(line.substring(start, i));
			}
		}
		return words;
	}

	private static List<UnifiedData> values(List<String> words)
	{
		List<UnifiedData> values = new ArrayList<UnifiedData>();
		for (String word : words)
			values.add(value(word));
		return values;
	}

	private static UnifiedData value(String word)
	{
		if (word.startsWith("\""))
			return new UnifiedData(word.substring(1, word.length() - 1));
		return new UnifiedData(Integer.parseInt(word));
	}

	private static String escape(UnifiedData data)
	{
		return data.toString().replace("\t", "\\t").replace("\n", "\\n");
	}

	public static void main(String[] args) throws Exception
	{
		final ExampleHost host = new ExampleHost(System.out);
		host.run(new BufferedReader(new FileReader(args[0])));
		if (GraphicsEnvironment.isHeadless())
			return;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JFrame frame = new JFrame("Example host");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter()
				{
					public void windowClosed(WindowEvent event)
					{
						for (Control control : host.controls)
							control.plugin.onDispose();
						System.exit(0);
					}
				});
				// The controls stand one below the other, each at its preferred size.
				host.panel.setLayout(new BoxLayout(host.panel, BoxLayout.Y_AXIS));
				frame.getContentPane().add(new JScrollPane(host.panel));
				frame.setSize(800, 900);
				frame.setVisible(true);
			}
		});
	}
}
