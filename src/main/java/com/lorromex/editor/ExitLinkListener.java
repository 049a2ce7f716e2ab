/*
 * Handler for the "exit" link prefix; it closes the editor window and ends the process.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;
import com.lorromex.common.PairConsumer;

class ExitLinkListener implements PairConsumer {
  @Override
  public void accept(String key, String value) {
    Log.info("==== Clicked to exit editor frame.");
    EditorWindow.close();
  }

}
