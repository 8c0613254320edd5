/*
 * Stand-in for the host program's plug-in interface: the callbacks the host dialog makes on each
 * control it creates by class name.
 */
package com.caldadex.api;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

public interface Plugin
{
	Component onCreate(Jdlg jdlg);

	void onDispose();

	void onEloq2Swing();

	void onSwing2Eloq();

	void onFontModified(Font font);

	boolean isFocusable();

	void onFocusReceived();

	void onFocusLost();

	Component onGetFocusPeer();

	void onTabFocus(boolean forward);

	boolean fireRuleOnLosingFocus();

	boolean onRuleOverride();

	boolean allowRMBR();

	void onClone(Plugin clone);

	boolean onSet(String attrName, List args, UnifiedData data);

	UnifiedData onGet(String attrName, List args);
}
