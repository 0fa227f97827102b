/*
 * Holds the shared extension namespace and a helper that renders any ToXml element to a string.
 * The helper creates an Android XML serializer writing into a StringWriter, lets the element write
 * itself, flushes, and returns the collected text.
 */
package com.rentetra.xmpp.extensions;

import android.util.Xml;

import com.rentetra.RenteTraException;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ExtensionUtils {

    public static final String NS = "urn:payway:extension:0";

    public interface ToXml {
        void serialize(XmlSerializer serializer) throws IOException;
    }

    public static String toXml(ToXml element) {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            element.serialize(serializer);
            // The serializer must be flushed before the writer is read, or buffered output could
            // be missing from the returned string.
            serializer.flush();
        } catch (IOException e) {
            // Any IOException from setup or serialization is rethrown wrapped in a
            // RenteTraException.
            throw new RenteTraException(e, "Failed to XML serialize");
        }
        return writer.toString();
    }

}
