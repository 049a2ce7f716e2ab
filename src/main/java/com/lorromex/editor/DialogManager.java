/*
 * Shows messages and prompts as AlertPanels inside the configured PanelDisplay, making the applet
 * area visible first. The matching completion tasks hide that area again and clear the display.
 * setPanelDisplay must be called before any dialog is shown.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;
import com.lorromex.editor.gui.AlertPanel;

import java.util.HashMap;
import java.util.Map;

public class DialogManager
{
	private static Map registry = new HashMap();
	
	static PanelDisplay panelDisplay;
	/**
	 * Holds only the latest prompt, and ClosePromptTask reads its cancelled flag, so a second
	 * prompt opened before the first completes replaces it.
	 */
	static AlertPanel currentDialog;
	
	public static void setPanelDisplay(PanelDisplay display)
	{
		panelDisplay = display;
	}
	
	public static void showMessage(String text)
	{
		showMessage(text, null);
	}
	
	public static void showMessage(String text, Runnable task)
	{
		AppletBody.setAppletVisible(true);
		AlertPanel dialog = new AlertPanel(text, new DialogCompletionTask(task));
		panelDisplay.showPanel(dialog.getRootPanel(), new PanelRunTask(task));
	}
	
	public static void showPrompt(String text, String okText, String cancelText, BooleanCallback callback)
	{
		AppletBody.setAppletVisible(true);
		currentDialog = new AlertPanel(text, new ClosePromptTask(callback));
		currentDialog.setOkText(okText);
		currentDialog.setCancelText(cancelText);
		currentDialog.showCancelButton();
		// Besides the completion task, the callback is also wrapped in a CancelCallbackTask, which
		// passes false to it as the display's run-after-showing step.
		panelDisplay.showPanel(currentDialog.getRootPanel(), new CancelCallbackTask(callback));
	}
}
