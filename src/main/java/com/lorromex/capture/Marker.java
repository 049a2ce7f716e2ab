/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.lorromex.capture;

public interface Marker {
}
