/*
 * Creates a MessageTypeExtension whose value is the text of an incoming type element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.MessageTypeExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;type xmlns="urn:norrovel:chat:type"&gt;value&lt;/type&gt; into MessageTypeExtension. */
public class MessageTypeProvider extends ExtensionElementProvider<MessageTypeExtension> {

    @Override
    public MessageTypeExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText consumes the element up to its end tag, so the surrounding message keeps
        // parsing from the right place.
        return new MessageTypeExtension(parser.nextText());
    }
}
