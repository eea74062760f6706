/*
 * Creates a ReceiverIDExtension from the text of an incoming receiverid element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;receiverid xmlns="urn:norrovel:chat:receiverid"&gt;value&lt;/receiverid&gt; into ReceiverIDExtension. */
public class ReceiverIDProvider extends ExtensionElementProvider<ReceiverIDExtension> {

    @Override
    public ReceiverIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The text is kept as a String without checking that it is a number. nextText leaves the
        // parser on the closing tag.
        return new ReceiverIDExtension(parser.nextText());
    }
}
