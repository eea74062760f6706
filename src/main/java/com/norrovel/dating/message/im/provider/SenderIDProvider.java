/*
 * Creates a SenderIDExtension whose value is the text of an incoming senderid element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SenderIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;senderid xmlns="urn:norrovel:chat:senderid"&gt;value&lt;/senderid&gt; into SenderIDExtension. */
public class SenderIDProvider extends ExtensionElementProvider<SenderIDExtension> {

    @Override
    public SenderIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The id stays as text. nextText gives an empty string for an empty element and finishes
        // on its end tag.
        return new SenderIDExtension(parser.nextText());
    }
}
