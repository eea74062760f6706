/*
 * Maps an incoming id element to IDExtension, with its text as the extension's value.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.IDExtension;

import java.io.IOException;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads &lt;id xmlns="urn:norrovel:chat:id"&gt;value&lt;/id&gt; into IDExtension. */
public class IDExtensionProvider extends ExtensionElementProvider<IDExtension> {

    @Override
    public IDExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // An empty element gives an empty string, not null. The parser ends on the closing tag, as
        // Smack requires.
        return new IDExtension(parser.nextText());
    }
}
