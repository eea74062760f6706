/*
 * Builds a ProfileIdExtension from the text of an incoming profileid element.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.ProfileIdExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;profileid xmlns="urn:norrovel:chat:profileid"&gt;value&lt;/profileid&gt; into ProfileIdExtension. */
public class ProfileIdProvider extends ExtensionElementProvider<ProfileIdExtension> {

    @Override
    public ProfileIdExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // The value is kept as text, with no number parsing. An empty element gives an empty
        // string, and the parser stops on the end tag.
        return new ProfileIdExtension(parser.nextText());
    }
}
