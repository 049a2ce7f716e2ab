package com.intellij.uiDesigner.core;

import java.awt.Dimension;

/**
 * An instance of the class specifies how a component is layed out in
 * the grid.
 */
public final class GridConstraints implements Cloneable{
  /** Empty array of GridConstraints. Can be reused. */
  public static final GridConstraints[] EMPTY_ARRAY = new GridConstraints[]{};

  /** Specifies the row of the row/column grid. */
  private int row;
  /** Specifies the column of the row/column grid. */
  private int column;
  /** Specifies the number of rows spanned by the component in the grid. */
  private int rowSpan = 1;
  /** Specifies the number of columns spanned by the component in the grid. */
  private int colSpan = 1;
  /** Vertical size policy of the component. */
  private int vSizePolicy = 3;
  /** Horizontal size policy of the component. */
  private int hSizePolicy = 3;
  /**
   * Specifies the anchor of the component within the cell.
   */
  private int anchor=0;
  /**
   * Specifies how the component should fill the cell.
   */
  private int fill=0;
  /**
   * Specifies the minimum size of the component. Note, that the size can be arbitrary {@link Dimension}
   * object with <code>-1</code> assigned to the height or the width field. This situation means
   * that minimum dimension has not been set yet.
   */
  public final Dimension minimumSize;
  /**
   * Specifies the preferred size of the component. Note, that the size can be arbitrary {@link Dimension}
   * object with <code>-1</code> assigned to the height or the width field. This situation means
   * that preferred dimension has not been set yet. Additionally, if the preferred size is not set
   * and the system asks for the preferred size the component's <code>getPreferredSize<code>
   * method is invoked.
   */
  public final Dimension preferredSize;
  /**
   * Specifies the maximum size of the component. Note, that the size can be arbitrary {@link Dimension}
   * object with <code>-1</code> assigned to the height or the width field. This situation means
   * that maximum dimension has not been set yet.
   */
  public final Dimension maximumSize;
  /**
   * Number of indents. The calculated horizontal sizes are increased by
   * <code>{@link #indent} * 10</code>.
   */
  private int indent = 0;
  /**
   * Like every other field, it is copied by clone and compared in equals and hashCode.
   */
  private boolean useParentLayout;

  /**
   * Constructs <code>GridConstraints</code> with default values. The component occupies
   * the single cell at row and column 0.
   */
  public GridConstraints(){
    // The other defaults come from field initializers: row and column 0, spans 1, size policies 3,
    // and anchor and fill 0.
    minimumSize = new Dimension(-1, -1);
    preferredSize = new Dimension(-1, -1);
    maximumSize = new Dimension(-1, -1);
  }

  /**
   * Constructs <code>GridConstraints</code>.
   */
  public GridConstraints(
    final int row,
    final int column,
    final int rowSpan,
    final int colSpan,
    final int anchor,
    final int fill,
    final int HSizePolicy,
    final int VSizePolicy,
    final Dimension minimumSize,
    final Dimension preferredSize,
    final Dimension maximumSize
  ){
    this.row=row;
    this.column=column;
    this.rowSpan=rowSpan;
    this.colSpan=colSpan;
    this.fill=fill;
    this.anchor=anchor;
    // Parameters take the horizontal policy before the vertical one, and anchor before fill.
    hSizePolicy=HSizePolicy;
    vSizePolicy=VSizePolicy;
    // Sizes are copied, so later changes to the caller's Dimension do not reach these constraints;
    // null becomes the unset value (-1,-1).
    this.minimumSize = minimumSize != null ? new Dimension(minimumSize) : new Dimension(-1,-1);
    this.preferredSize = preferredSize != null ? new Dimension(preferredSize) : new Dimension(-1,-1);
    this.maximumSize = maximumSize != null ? new Dimension(maximumSize) : new Dimension(-1,-1);
  }

  public GridConstraints(
    final int row,
    final int column,
    final int rowSpan,
    final int colSpan,
    final int anchor,
    final int fill,
    final int HSizePolicy,
    final int VSizePolicy,
    final Dimension minimumSize,
    final Dimension preferredSize,
    final Dimension maximumSize,
    final int indent
  ){
    // Indent stays 0 unless this constructor or a longer one is used.
    this(row, column, rowSpan, colSpan, anchor, fill, HSizePolicy, VSizePolicy, minimumSize, preferredSize, maximumSize);
    this.indent = indent;
  }

  public GridConstraints(
    final int row,
    final int column,
    final int rowSpan,
    final int colSpan,
    final int anchor,
    final int fill,
    final int HSizePolicy,
    final int VSizePolicy,
    final Dimension minimumSize,
    final Dimension preferredSize,
    final Dimension maximumSize,
    final int indent,
    final boolean useParentLayout
  ){
    this(row, column, rowSpan, colSpan, anchor, fill, HSizePolicy, VSizePolicy, minimumSize, preferredSize, maximumSize, indent);
    this.useParentLayout = useParentLayout;
  }

  /**
   * @return deep copy of the <code>GridConstaints</code>' instance.
   */
  public Object clone(){
    // Passes every field, including indent and useParentLayout, so a clone equals its original.
    return new GridConstraints(
      row,
      column,
      rowSpan,
      colSpan,
      anchor,
      fill,
      hSizePolicy,
      vSizePolicy,
      new Dimension(minimumSize),
      new Dimension(preferredSize),
      new Dimension(maximumSize),
      indent,
      useParentLayout
    );
  }

  public int getColumn() {
    return column;
  }

  public int getRow() {
    return row;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  public int getColSpan() {
    return colSpan;
  }

  public int getHSizePolicy() {
    return hSizePolicy;
  }

  public int getVSizePolicy() {
    return vSizePolicy;
  }

  public int getFill() {
    return fill;
  }

  public int getAnchor() {
    return anchor;
  }

  public int getIndent() {
    return indent;
  }

  public boolean isUseParentLayout() {
    return useParentLayout;
  }

  /**
   * Compares every field that clone copies; equals and hashCode must cover the same fields.
   */
  public boolean equals(final Object obj){
    if(this==obj){
      return true;
    }
    if(!(obj instanceof GridConstraints)){
      return false;
    }
    final GridConstraints g=(GridConstraints)obj;
    // Grid position & size
    if(fill!=g.fill){
      return false;
    }
    if(colSpan!=g.colSpan){
      return false;
    }
    if(column!=g.column){
      return false;
    }
    if(anchor!=g.anchor){
      return false;
    }
    if(hSizePolicy!=g.hSizePolicy){
      return false;
    }
    if(row!=g.row){
      return false;
    }
    if(rowSpan!=g.rowSpan){
      return false;
    }
    if(vSizePolicy!=g.vSizePolicy){
      return false;
    }
    if(maximumSize!=null? !maximumSize.equals(g.maximumSize):g.maximumSize!=null){
      return false;
    }
    if(minimumSize!=null? !minimumSize.equals(g.minimumSize):g.minimumSize!=null){
      return false;
    }
    if(preferredSize!=null? !preferredSize.equals(g.preferredSize):g.preferredSize!=null){
      return false;
    }
    if(indent!=g.indent){
      return false;
    }
    if(useParentLayout!=g.useParentLayout){
      return false;
    }
    return true;
  }

  /**
   * Hashes the same fields as equals, with multiplier 29. The size Dimensions are mutable, so
   * changing them changes the hash of constraints already used as keys.
   */
  public int hashCode(){
    int result;
    result=row;
    result=29*result+column;
    result=29*result+rowSpan;
    result=29*result+colSpan;
    result=29*result+vSizePolicy;
    result=29*result+hSizePolicy;
    result=29*result+fill;
    result=29*result+anchor;
    result=29*result+(minimumSize!=null?minimumSize.hashCode():0);
    result=29*result+(preferredSize!=null?preferredSize.hashCode():0);
    result=29*result+(maximumSize!=null?maximumSize.hashCode():0);
    result=29*result+indent;
    result=29*result+(useParentLayout?1:0);
    return result;
  }

  /**
   * @return string representation of the <code>GridConstraints</code>. The returned
   * value contains short information about contents of the constraints.
   */
  public String toString(){
    // Shows only position and span, so equal strings do not mean equal constraints.
    return "GridConstraints ("+"row="+row+", col="+column+", rowspan="+rowSpan+", colspan="+colSpan+")";
  }
}
