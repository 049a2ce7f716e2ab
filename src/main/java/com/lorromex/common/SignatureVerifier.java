package com.lorromex.common;

import java.security.cert.Certificate;

public class SignatureVerifier {
  private static boolean FORCE_SECURITY = false;
  
  public static boolean isTrusted(Class clazz) {
    // When FORCE_SECURITY is set, every class is reported as trusted.
    return FORCE_SECURITY || sameSigner(clazz, SignatureVerifier.class);
  }
  
  public static boolean sameSigner(Class clazz1, Class clazz2) {
    // no verification for override
    if (FORCE_SECURITY) return true;
    
    // Compares only the first signer of each class.
    try {
      // compare the certificates the classes were signed with
      Certificate target = (Certificate)clazz1.getSigners()[0];
      // An unsigned class yields null or an empty signer array, and the exception this throws is
      // caught below and returns false.
      Certificate compare = (Certificate)clazz2.getSigners()[0];
      return target != null && compare != null && target.equals(compare);
    }
    
    catch (Exception e) {
      // unsigned classes or missing signers are not trusted
      return false;
    }
  }
}
