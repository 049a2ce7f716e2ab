/*
 * Builds and controls the single editor JFrame. open sets up the frame, wires the dialog, close,
 * frame and quit hooks, initializes EditorController on the content pane and adds capture and exit
 * handlers. Outside recorder state it then shows the frame. close hides the frame, clears deleted
 * recordings and exits the process. Other classes reach the frame through the static mainFrame
 * field, so open must run before they use it.
 */
package com.lorromex.editor;

import com.lorromex.common.CaptureSettings;
import com.lorromex.common.ConfirmableAction;
import com.lorromex.common.DockIcon;
import com.lorromex.common.FrameRegistry;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class EditorWindow {
  static JFrame mainFrame;
  static boolean growNext;

  public static void open(EditorDisplayProperties settings) throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException {
    open(settings, false);
  }

  public static void open(EditorDisplayProperties settings, boolean maximize) throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    mainFrame = new JFrame();
    // Frame size is fixed at 1114x771.
    mainFrame.setSize(1114, 771);
    mainFrame.setTitle(settings.resolveValue("frame", "title", ""));
    mainFrame.setIconImage(settings.getImage("frame", "icon"));
    if (maximize) {
      mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
    }
    if (Platform.isMac()) {
      DockIcon.setImage(settings.getImage("frame", "icon"));
      ConfirmableAction.register(new QuitHandler("handleQuit"));
    }
    // Place it in the center of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the frame. For example, on a 1920x1080 screen it goes to (403,155) because
    // 960-557=403 and 540-385=155.
    mainFrame.setLocation(screenSize.width / 2 - mainFrame.getWidth() / 2, screenSize.height / 2 - mainFrame.getHeight() / 2);

    DialogManager.setPanelDisplay(new ModalPanelHolder());
    CloseManager.setCloseHandler(new ShutdownCloseHandler());
    FrameRegistry.register(new FrameHider());
    EditorController.init(mainFrame.getContentPane(), settings);
    EditorListeners.addListener(new CaptureEventHandler(settings));
    EditorController.registerHandler("exit", new ExitLinkListener());

    if (Platform.isMac()) {
      settings.addListener(new EditorStateListener());
    }

    // The window close button does nothing by itself; CloseWindowListener decides what happens.
    mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    mainFrame.addWindowListener(new CloseWindowListener());
    // In recorder state the frame stays hidden until something such as FrameBringToFront shows it.
    if (settings.getState() != EditorDisplayProperties.State.recorder) {
      if (!mainFrame.isVisible()) {
        mainFrame.setVisible(true);
        Log.info("UNHIDING main frame during state change. (loc:" +
                            mainFrame.getLocationOnScreen() + " size:" +
                            mainFrame.getSize() + ")");
      }
    }
  }

  /**
   * Never returns normally, because it ends with System.exit(0).
   */
  public static void close() {
    Log.info("Telling editor we are finished.");
    EditorController.clearBody();

    if (mainFrame.isVisible()) {
      Log.info("HIDING main frame for exit. (loc:" +
                          mainFrame.getLocationOnScreen() + " size:" +
                          mainFrame.getSize() + ")");
      mainFrame.setVisible(false);
    }
    Log.info("Preview going away so clearing out any deleted recordings.");
    CaptureSettings.clearDeleted();
    Log.info("Done so calling system exit now!");
    System.exit(0);
  }

  public static void bringToFront() {
    // The frame work is queued on the event dispatch thread.
    EventQueue.invokeLater(new FrameBringToFront());
  }

  private static boolean enabled = true;

  /**
   * When enabled, queues a ResizeToggleTask on the event thread.
   */
  static void resizeIfEnabled() {
    if (!enabled) {
      return;
    }
    EventQueue.invokeLater(new ResizeToggleTask());

  }

}
