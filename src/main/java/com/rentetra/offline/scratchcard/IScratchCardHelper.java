/*
 * Formats raw scratch-card PIN data and supplies activation instructions, either as stored or with
 * a PIN filled in.
 */
package com.rentetra.offline.scratchcard;

public interface IScratchCardHelper
{
    String getActivationInstruction();

    String getActivationInstruction(String pinCode);

    String getFormattedPinCode(String data);
}
