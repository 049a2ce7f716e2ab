/*
 * For http and then https, an environment variable set to a URI becomes the JVM's proxyHost and
 * proxyPort properties; unset or empty variables are skipped.
 */
package com.lorromex.common;

import java.net.URI;

/** Takes the network proxy from the environment (http_proxy, https_proxy). */
public class ProxyState {
  public static void load() throws Exception {
    for (String scheme : new String[] {"http", "https"}) {
      String value = System.getenv(scheme + "_proxy");
      if (value == null || value.isEmpty()) continue;
      URI uri = new URI(value);
      System.setProperty(scheme + ".proxyHost", uri.getHost());
      System.setProperty(scheme + ".proxyPort", String.valueOf(uri.getPort() > 0 ? uri.getPort() : 80));
    }
  }
}
