/*
 * Holds four immutable side widths, read through getters.
 */
package com.lorromex.display;

/**
 * Space around something, parsed from "all", "vertical,horizontal" or "top,left,bottom,right".
 */
public class Margin
{
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    public Margin(int top, int left, int bottom, int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public static Margin parse(String value)
    {
        String[] parts = value.split(",");
        int[] v = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            // Each part is trimmed and must be an integer, or NumberFormatException is thrown; an
            // empty part such as in "1,,2" also throws.
            v[i] = Integer.parseInt(parts[i].trim());
        }
        // Examples: "5" gives 5 on all sides; "2, 8" gives top and bottom 2, left and right 8;
        // "1,2,3,4" gives top 1, left 2, bottom 3, right 4.
        switch (v.length)
        {
            case 1:
                return new Margin(v[0], v[0], v[0], v[0]);
            case 2:
                return new Margin(v[0], v[1], v[0], v[1]);
            case 4:
                return new Margin(v[0], v[1], v[2], v[3]);
            // Three parts, or five or more, are rejected.
            default:
                throw new IllegalArgumentException("Margin needs 1, 2 or 4 numbers: " + value);
        }
    }

    public int getTop()
    {
        return top;
    }

    public int getLeft()
    {
        return left;
    }

    public int getBottom()
    {
        return bottom;
    }

    public int getRight()
    {
        return right;
    }
}
