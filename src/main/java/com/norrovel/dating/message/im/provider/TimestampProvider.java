/*
 * Creates a TimestampExtension from the text of an incoming timestamp element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.TimestampExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;timestamp xmlns="urn:norrovel:chat:timestamp"&gt;value&lt;/timestamp&gt; into TimestampExtension. */
public class TimestampProvider extends ExtensionElementProvider<TimestampExtension> {

    @Override
    public TimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The time text is stored as it arrives, without parsing. nextText leaves the parser on
        // the element's end tag, ready for the next sibling.
        return new TimestampExtension(parser.nextText());
    }
}
