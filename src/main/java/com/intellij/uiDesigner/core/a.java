package com.intellij.uiDesigner.core;

/**
 * Column view of the constraints: column, column span, horizontal size policy and widths.
 */
final class a extends b {
  public a(g layout, int gridSize) {
    super(layout, gridSize);
  }

  protected int a(GridConstraints constraints) {
    return constraints.getColumn();
  }

  protected int b(GridConstraints constraints) {
    return constraints.getColSpan();
  }

  int a(int cell) {
    return a.b(cell).getHSizePolicy();
  }

  int a(f cellSizes) {
    return cellSizes.b();
  }

  public int b(int i) {
    return k(i).width;
  }

  public b b(f cellSizes) {
    return cellSizes.a;
  }

  public int a() {
    return a.b();
  }

  public int c(int i) {
    return j(i).width;
  }
}
