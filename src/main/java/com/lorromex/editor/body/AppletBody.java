/*
 * Builds the editor's applet view, a scroll panel whose preview area hosts an applet loaded from
 * configuration and whose scrolling area holds a second body created by class name. setContent
 * records this instance for the static visibility toggle and creates the applet along with a
 * listener for editor events. It then applies margin, border and side-body settings read under a
 * config prefix. Attaching and starting the applet is deferred to the event queue. refresh
 * destroys the applet, unregisters its listener and refreshes the side body.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.display.FloatingWindowManager;
import com.lorromex.display.Margin;
import com.lorromex.display.PlayerControls;
import com.lorromex.editor.AppletLoader;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.EditorListeners;
import com.lorromex.editor.EditorView;
import com.lorromex.editor.gui.ScrollPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class AppletBody extends BaseBody {
	AppletLoader applet;
	ScrollPanel appletFrame;
	private EditorView sideBody;
	/**
	 * Overwritten on each setContent, so the most recently set-up body is the one setAppletVisible
	 * acts on.
	 */
	private static AppletBody instance;
	private EditorEventListener listener;
	/**
	 * Passing true (a dialog shows) hides the preview panel and the time and floating windows; false
	 * shows them again. Does nothing until some setContent has run.
	 */
	public static void setAppletVisible(boolean visible) {
		if (instance == null)
			return;
		instance.appletFrame.getPreviewPanel().setVisible(!visible);
		PlayerControls.setTimeWindowVisible(visible);
		FloatingWindowManager.setFloatingVisible(visible);
	}
	public AppletBody() {
		this.configKey = "appletbody";
	}
	@Override
	public void setContent(JPanel container) {
		AppletBody.instance = this;
		appletFrame = new ScrollPanel();
		createApplet();
		
		// Prefix for the settings below. When the params carry doPlayback it becomes
		// appletbody.doPlayback, so playback can have settings apart from capture.
		String parentConfigKey = configKey + ".";
		AppletParams appletParams = new AppletParams(params);
		if (appletParams.hasParameter(AppletParamNames.doPlayback))
			parentConfigKey += AppletParamNames.doPlayback.name();
			
		Margin sideMargin = params.getMargin(parentConfigKey + ".left", null);
		if (sideMargin != null) {
			// The side panel's layout must be this designer layout class, or the cast throws.
			com.intellij.uiDesigner.core.AbstractLayout layout = (com.intellij.uiDesigner.core.AbstractLayout)appletFrame.getSidePanel().getLayout();
			layout.setMargin( new Insets(sideMargin.getTop(), sideMargin.getLeft(), sideMargin.getBottom(), sideMargin.getRight()) );
		}
		// The border is on unless configured off: a one-pixel line, black when no colour is set.
		if (params.getBoolean(parentConfigKey, "border.show", true)) {
			Color borderColor = params.getColor(parentConfigKey, "border.color", Color.BLACK);
			appletFrame.getPreviewPanel().setBorder( new LineBorder(borderColor, 1) );
		}
		
		String sideKey = parentConfigKey + ".side";
		String sideClassName = params.getRequiredValue(sideKey, "class");
		Log.info("Loading side class: " + sideClassName);
		
		try {
			// The side body gets a config key ending in .side.class and then fills the emptied
			// scroll content.
			sideBody = createBody(sideClassName, params, sideKey + ".class");
			appletFrame.getScrollContent().removeAll();
			sideBody.setContent(appletFrame.getScrollContent());
		} catch (Exception e) {
			// Any failure creating or filling the side body is rethrown unchecked, and the frame
			// is then never added to the container.
			throw new RuntimeException(e);
		}
		
		container.setLayout(new BorderLayout(0, 0));
		container.add(appletFrame.getRootPanel(), BorderLayout.CENTER);
	}
	private void createApplet() {
		// Kept in a field so destroyApplet can unregister it. Its first event also clears the wait
		// cursor set below.
		EditorListeners.addListener( listener = new AppletEventListener(this) );
		// Falls back to CaptureApplet when no class is configured.
		String appletClass = params.resolveValue(configKey, "class", "CaptureApplet");
		applet = new AppletLoader(new AppletParams(params), appletClass);
		applet.getApplet().setCursor( java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) ); // Until load, show the wait cursor.
		
		// Deferred so the swap into the preview panel runs on the event thread, after setContent
		// has returned.
		EventQueue.invokeLater(new AppletAttachTask(this));
	}
	private void destroyApplet() {
		if (applet == null)
			return;
		long startTime = System.currentTimeMillis();
		applet.destroy();
		Log.info("Applet destroy done. (took: " + (System.currentTimeMillis() - startTime) + ")");
		// Cleared so a second refresh returns early and does not destroy the applet twice.
		applet = null;
		EditorListeners.removeListener(listener);
	}
	@Override
	public void refresh() {
		destroyApplet();
		if (sideBody != null)
			sideBody.refresh();
	}
}
