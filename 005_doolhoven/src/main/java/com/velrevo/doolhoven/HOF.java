package com.velrevo.doolhoven;

/**
 * One maze as read from dool.hof by do_doolhof: wall points (teken 1 draws a line from the
 * previous point) and walk points (up, down, left and right are 1-based walk point numbers,
 * 0 is a wall, up 999 marks the exit), each with the number of points read.
 */
class HOF
{
    /**
     * teken 1 draws a line from the previous wall point.
     */
    static class Hofpunt { int x, y, teken; }
    static class Looppunt { int x, y, up, down, left, right; }

    /**
     * Fixed capacity; hofpunten and looppunten count how many leading entries hold read data.
     */
    Hofpunt hp[] = new Hofpunt[200];
    Looppunt wp[] = new Looppunt[160];
    int hofpunten = 0;
    int looppunten = 0;

    HOF()
    {
        // Every slot is filled, so reading an entry is never null even past the count.
        for(int i=0; i<hp.length; i++) hp[i] = new Hofpunt();
        for(int i=0; i<wp.length; i++) wp[i] = new Looppunt();
    }
}
