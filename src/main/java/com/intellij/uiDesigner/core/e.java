package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Static helpers that size components from their constraints and remove empty rows or columns.
 */
public final class e{

  // static methods to calculate dimensions according to the componen and its constraints
  public static Dimension getMinimumSize(final Component component, final GridConstraints constraints, final boolean horizontal){
    // Indent adds 10 per level to the width only; for example, indent 2 adds 20.
    final Dimension dimension = a(constraints.minimumSize, component.getMinimumSize());
    if(horizontal) {
      dimension.width += 10 * constraints.getIndent();
    }
    return dimension;
  }

  private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);

  public static Dimension getMaximumSize(Component component, GridConstraints constraints, boolean horizontal){
    // The component's own maximum is never consulted; an unset field means unlimited.
    final Dimension dimension = a(constraints.maximumSize, MAX_SIZE);
    // Indent is not added to an unlimited width, because adding to Integer.MAX_VALUE would
    // overflow to a negative value.
    if(horizontal && (dimension.width < MAX_SIZE.width)){
      dimension.width += 10*constraints.getIndent();
    }
    return dimension;
  }

  public static Dimension getPreferredSize(final Component component, final GridConstraints constraints, final boolean horizontal){
    final Dimension dimension = a(constraints.preferredSize, component.getPreferredSize());
    if(horizontal) {
      dimension.width += 10 * constraints.getIndent();
    }
    return dimension;
  }

  // takes each dimension from componentDimension unless it is negative (not set)
  private static Dimension a(final Dimension componentDimension, final Dimension layoutDimension) {
    final int width = componentDimension.width >= 0? componentDimension.width : layoutDimension.width;
    final int height = componentDimension.height >= 0? componentDimension.height: layoutDimension.height;
    return new Dimension(width, height);
  }

  /**
   * Fits <code>dimension</code> to the range of [<code>minimumSize</code>..<code>maximumSize</code>].
   * Note, that <code>dimension</code> is corrected during execution of the method.
   */
  public static void a(final Component component, final GridConstraints constraints, final Dimension dimension){
    // horizontal=false, so indent is not part of the clamp range.
    final Dimension minimumSize = getMinimumSize(component, constraints, false);
    final Dimension maximumSize = getMaximumSize(component, constraints, false);
    // The minimum is applied before the maximum, so when the minimum exceeds the maximum, the
    // maximum wins.
    dimension.width = Math.max(dimension.width, minimumSize.width);
    dimension.height = Math.max(dimension.height, minimumSize.height);
    dimension.width = Math.min(dimension.width, maximumSize.width);
    dimension.height = Math.min(dimension.height, maximumSize.height);
  }

  /**
   * Removes rows or columns that don't contain cells.
   * @param curStarts starts of the curSpans.
   * @param curSpans spans of the something (rows or columns).
   * @param eliminated the method initializes this <code>ArrayList</code> with <code>Integer</code>
   * values that correspond to the eliminated rows and columns. Must be empty or <code>null</code>.
   * @return effective number of something (rows or columns)
   */
  public static int a(final int[] curStarts, final int[] curSpans, final ArrayList eliminated){
    // Example: starts {0,2} and spans {1,1}. Index 1 is empty, so starts become {0,1}, eliminated
    // is [1], and 2 is returned.
    final int n;
    {
      n = curStarts.length;
      if(n!=curSpans.length){
        throw new IllegalArgumentException("size mismatch: "+n+", "+curSpans.length);
      }
      // eliminated may be null when only the count is needed.
      if(eliminated!=null&&eliminated.size()!=0){
        throw new IllegalArgumentException("eliminated must be empty");
      }
    }
    // 1. Find first empty row/column. The first empty row/column will point to empty element of arrays
    int firstempty=0;
    {
      for(int i=0;i<n;i++){
        // firstempty ends one past the last used index; with no cells it is 0 and nothing is
        // removed.
        firstempty=Math.max(firstempty,curStarts[i]+curSpans[i]);
      }
    }
    // 2. If row is empty then shift all following elements of arrays toward the beginning.
    {
      // Walks downward, so each shift only moves starts above the index being checked.
      for(int i=firstempty-1;i>=0;i--){
        // here we determine whether current row/column is empty
        boolean isempty;
        {
          // check that the row/column has at least one cell that starts in it
          boolean hasstart;
          {
            hasstart = false;
            for(int j=0;j<n;j++){
              if(curStarts[j]==i){
                hasstart=true;
                break;
              }
            }
          }
          // check that the row/column has at least one cell that ends inside it
          boolean hasend;
          {
            hasend = false;
            for(int j=0;j<n;j++){
              // last row/column inside a span
              final int last = curStarts[j]+curSpans[j]-1;
              if(last == i){
                hasend = true;
                break;
              }
            }
          }

          // An index is kept only if some cell starts there and some cell ends there; an index
          // that spans merely cross is removed, and those spans shrink by one.
          isempty = !hasstart || !hasend;
        }
        if(isempty){
          // register eliminated column/row
          if(eliminated!=null){
            eliminated.add(new Integer(i));
          }
          // the currenct row/column is empty => shift all element starts and spans
          for (int j = 0; j < n; j++) {
            final boolean includeInSpan = (curStarts[j] <= i) && (i < curStarts[j] + curSpans[j]);
            final boolean beforeRow = curStarts[j] > i;
            if(includeInSpan) {
              curSpans[j]--;
            }
            if(beforeRow) {
              curStarts[j]--;
            }
          }
          firstempty--;
        }
      }
    }
    // Now curStarts, curSpans and firstempty are modified to remove empty rows/columns
    return firstempty;
  }
}
