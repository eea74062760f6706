/*
 * Reads the text of an incoming quality element into a ReceiverQualityExtension.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;quality xmlns="urn:norrovel:chat:quality"&gt;value&lt;/quality&gt; into ReceiverQualityExtension. */
public class QualityProvider extends ExtensionElementProvider<ReceiverQualityExtension> {

    @Override
    public ReceiverQualityExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // nextText returns the element's text, or an empty string for an element with no content.
        // It stops on the end tag that Smack expects the provider to finish on.
        return new ReceiverQualityExtension(parser.nextText());
    }
}
