/*
 * Stand-in for the host program's dialog API that each control gets in onCreate. ExampleHost
 * implements it for every control it starts.
 */
package com.caldadex.api;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public interface Jdlg
{
	boolean requiresApiVersion(int major, int minor);

	/** Returns true when the event is a right-button event that the dialog has taken. */
	boolean processRightMouseButtonEvent(MouseEvent event);

	boolean consumeRightMouseButtonEvent(MouseEvent event);

	void triggerRule();

	/** Returns true when the control must not process the event. */
	boolean ignoreEvent(AWTEvent event);

	void obtainFocus();

	/** The dialog's grid unit: average character width and line height in pixels. */
	Dimension getGridDimension();

	/** The dialog's own key handling, which moves focus between controls on Tab. */
	KeyListener getKeyboardListener();
}
