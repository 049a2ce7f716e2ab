package com.lorromex.display;

/**
 * A point given in the skin as "x,y"; no value gives no position.
 */
public class Position
{
    private final int x;
    private final int y;

    public Position(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public static Position parse(String value)
    {
        if (value == null)
        {
            return null;
        }
        String[] parts = value.split(",");
        return new Position(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
