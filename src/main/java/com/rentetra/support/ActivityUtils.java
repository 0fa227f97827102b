/*
 * Small static helpers for screen input. They map a message-hint style name to a style resource,
 * decide from the keyboard mode and input type whether to show the soft keyboard, and test for
 * multi-line input types.
 */
package com.rentetra.support;

import com.rentetra.RenteTraConfig;
import com.rentetra.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    // multi-line flag combined with the text input class
    public static final int MULTILINE_BIT_MASK = 131073;

    private static final Map<String, Integer> MessageHintStyles = new HashMap<String, Integer>();

    static {
        MessageHintStyles.put("WARN", R.style.MessageHintWarn);
        MessageHintStyles.put("INFO", R.style.MessageHintInfo);
        MessageHintStyles.put("ERROR", R.style.MessageHintError);
    }

    /**
     * Any name other than "WARN", "INFO" or "ERROR", including null, yields 0.
     */
    public static int getMessageHintStyleId(String style) {
        return MessageHintStyles.containsKey(style) ? MessageHintStyles.get(style) : 0;
    }

    public static boolean isNeedShowKeyboard(RenteTraConfig.ShowKeyboardMode mode, int inputType) {
        // ALWAYS_SHOW gives true, SHOW_NON_DIGIT decides from the input type, and any other mode
        // gives false. For example, under SHOW_NON_DIGIT an inputType of -1 gives false.
        boolean result = mode == RenteTraConfig.ShowKeyboardMode.ALWAYS_SHOW;
        if (mode == RenteTraConfig.ShowKeyboardMode.SHOW_NON_DIGIT) {
            // 2 in the low class bits is the number input class
            result = (inputType != -1 && (inputType & 3) != 2);
        }
        return result;
    }

    public static boolean isMultilineInputType(int inputType) {
        // True only when every bit of the mask is set in inputType; a type with just some of those
        // bits gives false.
        return (inputType & MULTILINE_BIT_MASK) == MULTILINE_BIT_MASK;
    }
}
