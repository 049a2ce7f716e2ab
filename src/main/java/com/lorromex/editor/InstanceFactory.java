package com.lorromex.editor;

import com.lorromex.common.SignatureVerifier;

import java.awt.EventQueue;
import java.awt.Toolkit;

public class InstanceFactory {
  /**
   * Loads the class by name and creates it through its no-argument constructor.
   */
  public static Object createByName(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    return createInstance(Class.forName(className));
  }
  public static Object createInstance(Class clazz) throws IllegalAccessException, InstantiationException {
    // A class failing the check shows the error with a close request. This thread then waits on
    // the class object's monitor; the event thread waits in a loop that keeps the message
    // working. The class is never created.
    if(!SignatureVerifier.isTrusted(clazz)) {
      DialogManager.showMessage("Sorry, We've encountered a security error and must exit.",
                                new SecurityExitTask());
      if(EventQueue.isDispatchThread()) {
        Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop().enter();
      } else synchronized(clazz) {
        try {
          clazz.wait();
        } catch(InterruptedException ex) {
          // safe to ignore
        }
      }
      throw new InstantiationException("Refused " + clazz.getName());
    }
    return clazz.newInstance();

  }
}
