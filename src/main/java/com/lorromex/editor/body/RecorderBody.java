/*
 * Sets up a capture session for the recorder view. setContent resets the optional callback and the
 * record state, creates and stores a session id when none is configured, and deletes earlier
 * webcam state. It installs a pause control, either a tiny iconified frame when no tray is
 * available or a tray icon and menu, and can register a delete-on-exit close watcher. It then
 * starts capture and listens for capture events, and refresh removes that listener and restores
 * the tray icon.
 */
package com.lorromex.editor.body;

import com.lorromex.MediaFile;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.RecordState;
import com.lorromex.common.TrayIcons;
import com.lorromex.editor.CaptureManager;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.EditorListeners;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class RecorderBody extends BaseBody {
	private static boolean continueOk = true; // Recording continuation flag
	/**
	 * Setting true is refused, returning false, when a callback exists and is not ready. Setting
	 * false is always accepted.
	 */
	public static boolean setContinueOk(boolean newValue) {
		if (newValue && callback != null && !callback.isReady())
			return false;
		RecorderBody.continueOk = newValue;
		return true;
	}
	
	private EditorEventListener eventListener;
	JFrame pauseFrame;
	/**
	 * Kept current by RecorderEventListener, and both pause controls act only while it is true.
	 */
	boolean capturing;
	/**
	 * Non-null only on the tray path, where it holds the icon that was in place before setContent,
	 * for refresh to restore.
	 */
	private Image iconImage;
	CloseWatcher exitHandler;
	private static CallBack callback; // Optional hook, see CallBack

	public RecorderBody() {
		this.configKey = "recorderbody";
	}

	public void setContent(JPanel container) {
		String captureId = params.getValue(configKey, "captureId");
		if (callback != null)
			callback.reset();
		RecordState.reset();
		
		if (captureId == null) {
			captureId = CaptureManager.newSessionId();
			String captureKey = "som.*." + configKey + ".captureId";
			params.setProperty(captureKey, captureId);
		}
		if (!MediaFile.delete(captureId))
			Log.warn("Failed to delete webcam state for id: " + captureId);
				
		if (!Platform.isTrayAvailable()) {
			pauseFrame = new JFrame();
			pauseFrame.setTitle(params.getValue(configKey, "pauseframe.title"));
			pauseFrame.setIconImage(params.getImage(configKey, "pauseframe.icon"));
			pauseFrame.setUndecorated(true);
			// A 1x1 undecorated, iconified frame at the origin serves as a pause button, and
			// restoring it triggers PauseFrameListener.
			pauseFrame.setSize(1, 1);
			pauseFrame.setLocation(0, 0);
			pauseFrame.setVisible(true);
			pauseFrame.setState( Frame.ICONIFIED );
			pauseFrame.addWindowListener( new PauseFrameListener(this) );
		} else {
			this.iconImage = TrayIcons.getIcon();
			TrayIcons.setIcon( params.getImage(configKey, "pauseframe.icon") );
			MenuItem pauseItem = new MenuItem("Pause Recording");
			pauseItem.addActionListener( new PauseMenuListener(this) );
			PopupMenu popup = new PopupMenu();
			popup.add(pauseItem);
			TrayIcons.setMenu(popup);
		}

		// When enabled, all three prompt texts are required settings, and the watcher vetoes
		// closing while the recording has files.
		boolean deleteOnExit = params.getBoolean(configKey, "deleteOnExit", false);
		if (deleteOnExit) {
			String msgKey = "deleteOnExit.confirm.";
			String message = params.getRequiredValue(configKey, msgKey + "msg");
			String okText = params.getRequiredValue(configKey, msgKey + "ok");
			String cancelText = params.getRequiredValue(configKey, msgKey + "cancel");
			exitHandler = new ExitConfirmHandler(this, captureId, message, okText, cancelText);
			CloseManager.addCloseWatcher(exitHandler);
		}
		
		// continueOk is passed as a string and then reset to true, so a false set before
		// setContent affects only this start.
		CaptureManager.start(captureId, Collections.singletonMap(AppletParamNames.continueOk, String.valueOf(continueOk)), false);
		EditorListeners.addListener( eventListener = new RecorderEventListener(this) );
		continueOk = true; // Reset to true for the next start
	}
	@Override
	public void refresh() {
		EditorListeners.removeListener(eventListener);
		if (this.iconImage != null) {
			TrayIcons.setIcon( iconImage );
			TrayIcons.setMenu( new PopupMenu() );
		}
	}

	/** Optional hook that is reset when recording is set up and can refuse continuing. */
	public interface CallBack {
		void reset();
		boolean isReady();
	}
}
