/*
 * Builds a RetractExtension from an incoming retract element, taking only its id attribute.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.RetractExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads a retract element (its id attribute) into RetractExtension. */
public class RetractProvider extends ExtensionElementProvider<RetractExtension> {

    @Override
    public RetractExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The attribute is read while the parser still sits on the start tag. It is null when the
        // element has no id.
        String id = parser.getAttributeValue("", "id");
        // Skips any content until the end tag at the starting depth. For an empty retract element,
        // the next event is already that end tag, because a start tag and its end tag share a
        // depth.
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            parser.next();
        }
        return new RetractExtension(id);
    }
}
