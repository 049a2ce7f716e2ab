/*
 * Drives the editor screen through static state. init stores the container and settings, installs
 * the key, link and style hooks, builds the MainPanel and loads the body view named by the
 * settings. loadBody swaps the current EditorView and refreshes the header, footer and paint
 * sources from settings keys. updateHeader fills the title template from settings and arguments.
 * Pages pushed with pushPage are applied in reverse by goBack on the event queue. init must run
 * before updateHeader, loadBody or showDetail, since they use settings and view.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.FormUtils;
import com.lorromex.common.KeyHandlers;
import com.lorromex.common.Log;
import com.lorromex.common.PairConsumer;
import com.lorromex.editor.gui.MainPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorController {
  static Container panel;
  static {
    EditorSettingsHolder.setProvider(
        new DefaultEditorSettings()
        );
  }
  private static MainPanel view;
  static EditorDisplayProperties settings;
  private static EditorView currentBody;
  static EditorDisplayProperties.State state;

  /**
   * Copy-on-write lists and concurrent maps let these structures be read while another thread
   * changes them.
   */
  static List<Page> backStack = new CopyOnWriteArrayList<Page>();
  /**
   * Maps link prefixes to consumers. Registering the same prefix again replaces the earlier
   * consumer.
   */
  static Map<String, PairConsumer> handlers = new ConcurrentHashMap<String, PairConsumer>();
  static {
    FormUtils.addConsumer(new PropertyDispatcher());
  }

  public static void pushPage(Page page) {
    backStack.add(page);
  }

  /**
   * The most recently pushed page is removed and applied later on the event thread. An empty stack
   * throws IllegalStateException.
   */
  public static void goBack() {
    if(backStack.isEmpty()) {
      throw new IllegalStateException("No back to goto!");
    }
    Page page = backStack.remove(backStack.size() - 1);
    EventQueue.invokeLater(new StateApplyTask(page));
  }

  public static void registerHandler(String prefix, PairConsumer consumer) {
    handlers.put(prefix, consumer);
  }

  public static void updateHeader(String type, String ...args) {
    // Escapes the caller's array in place, so the caller sees the &nbsp; values.
    for(int i = 0; i < args.length; i++) {
      args[i] = escapeSpaces(args[i]);
    }
    String header = settings.getRequiredValue("editor.header", "html");
    // Types starting with "task", such as "taskList", use editor.tasks.header when it exists and
    // fall back to editor.header otherwise.
    if(type.startsWith("task")) {
      String alternateHeader = settings.getValue("editor.tasks.header", "html");
      if(alternateHeader != null) {
        header = alternateHeader;
      }
    }
    // TITLE and LINKS are replaced from editor.header.<type>, then the escaped arguments are
    // substituted.
    String html = EditorDisplayProperties.substitute(
        header.replace("TITLE", settings.getRequiredValue("editor.header." + type, "title"))
        .replace("LINKS", settings.getRequiredValue("editor.header." + type, "links")),
        args);
    // The title is set only when the HTML changed. lastHtml starts as null, so the first call
    // always sets it.
    if(lastHtml == null || !html.equals(lastHtml)) {
      lastHtml = html;
      view.setTitle(lastHtml);
    }
  }

  private static void updateFooter() {
    view.setFooter(settings.getRequiredValue("editor.footer", "html"));
  }

  /**
   * The order of calls matters: the settings reach CaptureManager first, the view exists before
   * loadBody uses it, and the state listener is added only after the first body is in place.
   */
  public static void init(Container panel, EditorDisplayProperties settings) {
    EditorController.panel = panel;
    EditorController.settings = settings;
    CaptureManager.setSettings(EditorController.settings);
    KeyHandlers.install();
    KeyHandlers.addKeyListener(new BackspaceKeyListener());
    FormUtils.addStyle(EditorController.settings.getValue("editor", "style"));
    FormUtils.addLineHandler(new LinkHandler());
    view = new MainPanel(false);
    view.addHyperlinkListener(new BackActionHandler());
    EditorListeners.addListener(new CaptureEventHandler2());
    state = (EditorDisplayProperties.State)settings.getState();
    loadBody();
    panel.setLayout(new java.awt.BorderLayout(0, 0));
    panel.add(view.getRootPanel(), BorderLayout.CENTER);
    panel.validate();
    settings.addListener(new StateChanger());
  }

  public static void clearBody() {
    // Does nothing when no body is loaded; otherwise the body is refreshed and dropped.
    if (EditorController.currentBody != null) {
      EditorController.currentBody.refresh();
      EditorController.currentBody = null;
    }
  }

  /**
   * Example: "a b" becomes "a&nbsp;b".
   */
  private static String escapeSpaces(String s) {
    return s.replace(" ", "&nbsp;");
  }

  private static String lastHtml;

  /**
   * Replaces the body. The old one is refreshed and dropped, header, footer and paint sources are
   * updated, then the class named in editor.body/class is created and given the body panel.
   * Failures are rethrown as RuntimeException.
   */
  static void loadBody() {
    if (currentBody != null) {
      currentBody.refresh();
      currentBody = null;
    }
    updateHeader(settings.getRequiredValue("editor.header",
                                             "type"));
    updateFooter();
    view.setBodyPaintSource(settings.getBackground("editor.body", false));
    view.setFooterPaintSource(settings.getBackground("editor.footer", false));
    view.setTitlePaintSource(settings.getBackground("editor.header", false));
    view.setProgressPaintSource(settings.getBackground("editor.progress", false));
    String className = settings.getRequiredValue("editor.body", "class");
    Log.info("Loading class: " + className);
    try {
      currentBody = (EditorView)InstanceFactory.createByName(
          className);
      currentBody.setDisplayProperties(settings);
      // The body panel is emptied so the new view fills it alone.
      view.getBodyPanel().removeAll();
      currentBody.setContent(view.getBodyPanel());
    } catch(Exception ex) {
      throw new RuntimeException(ex);
    }
  }
  
  public static void showDetail(String sessionId) {
    AppletParams script = new AppletParams(settings);
    script.setParameter(AppletParamNames.captureId, sessionId);
    script.setParameter(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());
    // The playback parameters are built for the given session before the state switches to detail.
    settings.setState(EditorDisplayProperties.State.detail);
  }
}
