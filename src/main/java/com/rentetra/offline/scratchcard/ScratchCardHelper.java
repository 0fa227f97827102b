/*
 * Scratch-card helper built from an instruction text and a PIN format pattern. It substitutes a
 * PIN into the instruction and lays raw PIN characters into the pattern.
 */
package com.rentetra.offline.scratchcard;

import org.apache.commons.lang.StringUtils;

public class ScratchCardHelper implements IScratchCardHelper
{
    private String mInstruction;
    private String mPattern;

    public ScratchCardHelper(final String instruction, final String pattern)
    {
        mInstruction = instruction;
        mPattern = pattern;
    }

    @Override
    public String getActivationInstruction()
    {
        return mInstruction;
    }

    @Override
    public String getActivationInstruction(final String pinCode)
    {
        // A null, empty or whitespace-only instruction gives null, not the blank text.
        if (StringUtils.isBlank(mInstruction) )
        {
            return null;
        }
        // Every occurrence of "PIN" is replaced. replaceAll treats pinCode as replacement text, in
        // which '$' and '\' have special meaning.
        return mInstruction.replaceAll("PIN", pinCode);
    }

    @Override
    public String getFormattedPinCode(final String data)
    {
        // With a null or empty pattern the raw data comes back unchanged.
        if (mPattern != null && !mPattern.isEmpty())
        {
            return formatPinCode(data, mPattern);
        }
        else
        {
            return data;
        }
    }

    // Each '#' in the pattern takes the next raw character; leftover raw characters are appended.
    private static String formatPinCode(String raw, String pattern)
    {
        StringBuilder result = new StringBuilder();
        int dataIndex = 0;
        int dataLength = raw.length();
        int patternLength = pattern.length();

        // Literal characters are copied even after the data runs out. For example, "12345678" with
        // "####-####" gives "1234-5678", while "12" with "###-###" gives "12-".
        for (int i = 0; i < patternLength; i++)
        {
            char patternChar = pattern.charAt(i);

            if (patternChar == '#')
            {
                if (dataIndex < dataLength)
                {
                    result.append(raw.charAt(dataIndex++));
                }
            }
            else
            {
                result.append(patternChar);
            }
        }

        // For example, "123456789" with "###-###" gives "123-456" plus "789", i.e. "123-456789".
        if (dataIndex < dataLength)
        {
            result.append(raw.substring(dataIndex));
        }

        return result.toString();
    }

}
