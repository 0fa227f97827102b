/*
 * Recognises one command's password as a path through grid cells. The password is parsed once into
 * an ordered array of points. Each setNextCoordinate call advances when it hits the awaited point,
 * keeps waiting while the distance to that point does not grow, or fails. Detection holds only for
 * the call that reaches the last point, and after that only reset lets the path be traced again.
 */
package com.rentetra.magic;

import com.rentetra.core.CoreException;
import com.rentetra.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provide detection of magick command by sequence of positions.
 * Initiated by positions string like "f1 d2 g3"
 * Use {@link MagicCommandDetector#setNextCoordinate(long, long)} for each move event.
 */
public class MagicCommandDetector {
    private static final Logger log = Logger.get(MagicCommandDetector.class);

    /**
     * Cells are whole numbers, so nonzero distances are at least 1 and this slack only lets equal
     * distances pass.
     */
    public static final double EPSILON = 0.1;

    public static class Point {
        long x;
        long y;

        public Point(long x, long y) {
            this.x = x;
            this.y = y;
        }
    }

    Point[] magic;
    int awaitedPoint;
    boolean detected;
    //Should be last previous distance.
    //Switch to -1 if current distance is longer lastDistance
    double lastDistanceToMagicPoint;
    IMagicCommand command;

    public MagicCommandDetector(IMagicCommand command) {
        this.command = command;
        password2Points(command.getPassword());
        reset();
    }

    public void reset() {
        awaitedPoint = 0;
        detected = false;
        // Starting at EPSILON means the first coordinate must equal the first point, since any
        // other cell is at least 1 away and fails.
        lastDistanceToMagicPoint = EPSILON;
    }

    public void setNextCoordinate(long x, long y) {
        // Index -1 means finished or failed, so detected is true only for the call that hit the
        // final point.
        if (awaitedPoint == -1) {
            detected = false;
            return;
        }

        boolean isNotPassed = true;
        Point awaitedPoint = magic[this.awaitedPoint];

        if (awaitedPoint.x == x && awaitedPoint.y == y)
            isNotPassed = false;

        double distance = getDistanceToPoint(x, y, awaitedPoint);

        // Off target, a step is allowed while the distance grows by at most EPSILON, and the new
        // distance becomes the baseline.
        if (isNotPassed) {
            //check if distance is not increased
            if (distance > lastDistanceToMagicPoint + EPSILON)
                this.awaitedPoint = -1;

            lastDistanceToMagicPoint = distance;
        } else {
            this.awaitedPoint = getNextAwaitedPoint();

            if (this.awaitedPoint == -1) {
                detected = true;
                return;
            }

            Point nextPoint = magic[this.awaitedPoint];
            // The new baseline is the distance from the point just reached. Example: "a1 c1" gives
            // (0,0),(2,0); after (0,0) the baseline is 2, cell (1,1) at 1.41 passes, and (2,0)
            // completes detection.
            lastDistanceToMagicPoint = getDistanceToPoint(awaitedPoint.x, awaitedPoint.y, nextPoint);
        }
    }

    public boolean isDetected() {
        return detected;
    }

    public void executeCommand() {
        this.command.execute();
    }

    /**
     * @return next point to pass or -1 if no points left (after last point)
     */
    private int getNextAwaitedPoint() {
        int nextPointToPass;
        if (awaitedPoint >= magic.length - 1)
            nextPointToPass = -1;
        else
            nextPointToPass = awaitedPoint + 1;
        return nextPointToPass;
    }

    private double getDistanceToPoint(long x, long y, Point point) {
        long deltaX = x - point.x;
        long deltaY = y - point.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Every whitespace-separated word needs a character followed by a digit, else CoreException;
     * "f1" becomes column 'f'-'a' = 5 and row 1-1 = 0.
     */
    private void password2Points(String password) {
        List<Point> result = new ArrayList<>();
        Pattern posPattern = Pattern.compile("(\\w)(\\d)");
        String[] words = password.split("\\s+");

        for (String word : words) {
            Matcher matcher = posPattern.matcher(word);

            if (!matcher.find())
                throw new CoreException("Can't transform string password '%s' to magic points. Error on '%s'.", password, word);

            String column = matcher.group(1); //f
            String row = matcher.group(2);    //2

            long col = (long) column.charAt(0) - 97;
            long rowDig = Long.parseLong(row) - 1;

            result.add(new Point(col, rowDig));
        }

        magic = result.toArray(new Point[]{});
    }
}
