/*
 * Single-method mapping from one point to another point.
 */
package com.lorromex.display;

import java.awt.Point;

interface PointMapper {

	Point map(Point point);

}
