/*
 * Receives gesture coordinates one by one; reset restarts detection.
 */
package com.rentetra.magic;

public interface IMagicService {
    void onNextCoordinate(float x, float y);

    void reset();
}
