package unnamed;

import java.util.Vector;

public class Point {

    private int x;
    private int y;

    private Point() {}

//  public methods
    public static final String[] splitString(String source, String split) {
        // A null source or separator throws NullPointerException here; an empty one is rejected so
        // indexOf cannot match at every position forever.
        if (source.length() <= 0) {
            throw new IllegalArgumentException("The string to split must be more than 0 characters long.");
        }
        if (split.length() <= 0) {
            throw new IllegalArgumentException("The string to use as separator must be more than 0 characters long.");
        }

//      Place holders
        String temp = source;
        int where = temp.indexOf(split); // the index of the first occurence of the split string
        Vector result = new Vector();

//      Split the text into separate lines
        while (where >= 0) {
            // Adjacent separators yield empty elements, e.g. "a,,b" split on "," gives "a", "",
            // "b".
            result.addElement(temp.substring(0, where));
            temp = temp.substring(where + split.length()); // ...and remove that line
            where = temp.indexOf(split); // find the index of the next occurence
        }
        // The remainder is always added, so the result has at least one element and a trailing
        // separator gives a final "".
        result.addElement(temp); // add the rest of the text to the vector

//      Fill the string[] with the vector's elements
        String[] lines = new String[result.size()];
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                lines[i] = (String) result.elementAt(i);
            }
            return lines;
        }
        else {
            return lines;
        }
    }

//  Breaks the text at the last space seen once the accumulated width exceeds the wrap width
    public static final Vector wrapText(String text, int charWidth, int tbWrapWidth) {
        // Every character is assumed to be charWidth wide, so the check is count times charWidth
        // against tbWrapWidth.
        int count = 0;
        int spacePos = -1;
        int startPos = 0;
        Vector v = new Vector();
        for (int i=0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ')
                spacePos = i;
            count += charWidth;
            // A word with no space before it on its line stays whole and breaks at the next space.
            if (count > tbWrapWidth && spacePos >= startPos) {
                v.addElement(text.substring(startPos, spacePos));
                startPos = spacePos+1;
                // The characters already past the space start the next line's count.
                count = (i - spacePos) * charWidth;
            }
            if (i == text.length()-1) {
                v.addElement(text.substring(startPos, text.length()));
            }
        }
        return v;
    }

//  Constructors
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

//  Getters
    public int getX() { return x; }
    public int getY() { return y; }

//  Public static methods
    public static boolean isInRect(int px, int py, int rx, int ry, int rw, int rh) {
        // Both edges are inclusive, so a rectangle at 0 with width 10 accepts 0 through 10, eleven
        // pixels.
        if (px >= rx && px <= rx + rw && py >= ry && py <= ry + rh)
            return true;
        return false;
    };
}
