package com.lorromex.editor;

import com.lorromex.common.ScriptInvoker;

/**
 * Turns a script call into an editor event named by the function, with the params as arguments. It
 * always returns null.
 */
class ScriptInvokerImpl implements ScriptInvoker {

  public Object invoke(String functionName, String ... params) {
    EditorListeners.dispatch(functionName, params);
    return null;
  }

}
