/*
 * Turns gesture coordinates into cells of a rowCount by colCount screen grid and feeds each newly
 * entered cell to one MagicCommandDetector per command. A command executes as soon as its detector
 * reports detection. Cell pixel sizes come from the display metrics of the subclass's Context and
 * are re-read on every reset. Detectors are built lazily from getCommands on first use.
 */
package com.rentetra.magic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rentetra.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Magic service implementation base class.
 * It produces magic coords detection process.
 * Has a calculated screen size for determine magick coord sequence.
 * Initiate magick detectors.
 */
public abstract class MagicServiceBase implements IMagicService {
    private static final Logger log = Logger.get(MagicServiceBase.class);

    long rowCount = 3;
    long colCount = 3;

    long rowSize;
    long colSize;

    long lastDetectTime;
    /**
     * These are -1 after reset, so the first cell of a gesture is never taken as a repeat.
     */
    long lastDetectedRow;
    long lastDetectedCol;

    List<MagicCommandDetector> magicDetectorList;

    //*********************************///INITIALIZATION

    public MagicServiceBase() {
        refreshFromDisplayMetrics();
    }

    protected List<MagicCommandDetector> getDetectorList() {
        if (magicDetectorList == null) {
            initMagicDetectors();
        }

        return magicDetectorList;
    }

    //*********************************///EVENT PROCESSING

    @Override
    public void onNextCoordinate(float x, float y) {
        // A size is zero when the display is narrower or shorter than the grid count; returning
        // here avoids division by zero.
        if (colSize == 0 || rowSize == 0)
            return;

        // Example: width 1081 gives colSize 360; x 1080.5 truncates to 1080, and 1080/360 = 3,
        // which is clamped below to column 2.
        long col = (long) x / colSize;
        long row = (long) y / rowSize;

        //sometimes touch is on the border
        if (col >= colCount)
            col = colCount - 1;

        if (row >= rowCount)
            row = rowCount - 1;

        // Moves within one cell are dropped, so detectors get one step per cell entered.
        if (row == lastDetectedRow && col == lastDetectedCol)
            return;

        lastDetectedCol = col;
        lastDetectedRow = row;

        lastDetectTime = System.currentTimeMillis();

        for (MagicCommandDetector detector : getDetectorList()) {
            detector.setNextCoordinate(lastDetectedCol, lastDetectedRow);
            if (detector.isDetected())
                detector.executeCommand();
        }
    }

    @Override
    public void reset() {
        refreshFromDisplayMetrics();
        lastDetectedRow = -1;
        lastDetectedCol = -1;
        lastDetectTime = -1;

        for (MagicCommandDetector detector : getDetectorList()) {
            detector.reset();
        }
    }

    protected void refreshFromDisplayMetrics() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        colSize = metrics.widthPixels / colCount;
        rowSize = metrics.heightPixels / rowCount;
    }

    protected void initMagicDetectors() {
        magicDetectorList = new ArrayList<>();
        List<IMagicCommand> commands = getCommands();
        if (commands == null) return;

        for (IMagicCommand command : commands) {
            // A password that fails to parse throws from the detector constructor; that command is
            // logged and skipped while the rest are still added.
            try {
                addMagicCommandCommand(command);
            } catch (Exception e) {
                log.error(e, "Can't add magic command due to an error.");
            }
        }

        // The list is already assigned, so the getDetectorList call inside reset does not rebuild
        // it.
        reset();
    }

    /**
     * Commands to be detected; may return null if there are none.
     */
    public abstract List<IMagicCommand> getCommands();

    protected void addMagicCommandCommand(IMagicCommand command) {
        MagicCommandDetector detector = new MagicCommandDetector(command);
        magicDetectorList.add(detector);
    }

    public abstract Context getContext();
}
