/*
 * Turns an incoming delaytimestamp element into DelayTimestampExtension, using its text content as
 * the value.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.DelayTimestampExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;delaytimestamp xmlns="urn:norrovel:chat:delay"&gt;value&lt;/delaytimestamp&gt; into DelayTimestampExtension. */
public class DelayTimestampProvider extends ExtensionElementProvider<DelayTimestampExtension> {

    @Override
    public DelayTimestampExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText reads the element's text and stops on its end tag, where Smack expects a
        // provider to leave the parser. A child element inside makes it throw.
        return new DelayTimestampExtension(parser.nextText());
    }
}
