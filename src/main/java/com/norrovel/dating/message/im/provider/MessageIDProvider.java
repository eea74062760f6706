/*
 * Creates a MessageIDExtension from the text inside an incoming messageid element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.MessageIDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;messageid xmlns="urn:norrovel:chat:messageid"&gt;value&lt;/messageid&gt; into MessageIDExtension. */
public class MessageIDProvider extends ExtensionElementProvider<MessageIDExtension> {

    @Override
    public MessageIDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText returns the text between the tags and leaves the parser at the end tag. Nested
        // markup raises an XmlPullParserException.
        return new MessageIDExtension(parser.nextText());
    }
}
