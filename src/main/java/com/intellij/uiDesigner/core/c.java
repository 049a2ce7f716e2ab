package com.intellij.uiDesigner.core;

/**
 * Row view of the constraints: row, row span, vertical size policy and heights.
 */
final class c extends b {
  public c(g layout, int gridSize) {
    super(layout, gridSize);
  }

  protected int a(GridConstraints constraints) {
    return constraints.getRow();
  }

  protected int b(GridConstraints constraints) {
    return constraints.getRowSpan();
  }

  int a(int cell) {
    return a.b(cell).getVSizePolicy();
  }

  int a(f cellSizes) {
    return cellSizes.a();
  }

  public int b(int i) {
    return k(i).height;
  }

  public b b(f cellSizes) {
    return cellSizes.b_3;
  }

  public int a() {
    return a.c();
  }

  public int c(int i) {
    return j(i).height;
  }
}
