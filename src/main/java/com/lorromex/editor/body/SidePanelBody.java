/*
 * Hosts a side panel class named in configuration. setContent creates the panel, gives it a
 * SidePanelApplication bound to the capture id from the applet parameters, and fills the container
 * with the component it returns. refresh stops any running encoder thread, marking it cancelled
 * first, and then destroys the panel.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.DialogManager;
import com.lorromex.editor.InstanceFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Instiantiate custom side panels with the help of the editor */
public class SidePanelBody extends BaseBody {
	/**
	 * Set by createSidePanel. LoggerImpl and StateImpl read it as the log prefix and the state
	 * store name.
	 */
	String sidePanelClass;
	private SidePanel sidePanel;
	Thread encoderThread; // For cancel needing to interrup
	boolean cancelled; // Used to set a flag if they ask for a cancel
	
	/** Environment for setting up and getting the panel up. */
	@Override
	public void setContent(JPanel container) {
		sidePanel = createSidePanel();
		String captureId = new AppletParams(params).getParameter(AppletParamNames.captureId);
		JComponent component = sidePanel.create(new SidePanelApplication(this, captureId));
		container.setLayout(new BorderLayout(0, 0));
		container.add(component, BorderLayout.CENTER);
		container.validate();
	}
	private SidePanel createSidePanel() {
		// The class name is a required setting. If the class cannot be created, a configurable
		// message is shown, the error is logged and then rethrown unchecked.
		sidePanelClass = params.getRequiredValue(configKey, "sidepanel.class");
		try {
			Log.info("Loading SidePanel: " + sidePanelClass);
			return (SidePanel)InstanceFactory.createByName(sidePanelClass);
		} catch (Exception e) {
			DialogManager.showMessage(params.resolveValue(configKey, "sidepanel.loaderrmsg", "Sorry, There is an internal error.<br><br>Code:SPL"));
			com.lorromex.common.Log.error("Failed to load SidePanel class: " + sidePanelClass, e);
			throw new RuntimeException("Failed to load SidePancel class: " + sidePanelClass, e);
		}	
	}
	@Override
	public void refresh() {
		// cancelled is set before the interrupt so EncoderCallback does not report the resulting
		// error. stopThread then follows the interrupt.
		if (encoderThread != null && encoderThread.isAlive()) {
			cancelled = true;
			encoderThread.interrupt();
			ThreadUtils.stopThread(encoderThread, "Encoder Thread", false);
		}
		if (sidePanel != null) {
			sidePanel.destroy();
			sidePanel = null;
		}
	}
}
