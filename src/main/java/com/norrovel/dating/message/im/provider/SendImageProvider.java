/*
 * Reads an <x> extension element back into a SendImageExtension, mapping ix to width and iy to
 * height. It also picks up lifetime, link, androidxmppid and mail_title wherever they appear below
 * x. Parsing walks pull-parser events from the current one until the closing x tag. Any exception
 * stops the loop and returns whatever was filled so far.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.SendImageExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendImageProvider extends ExtensionElementProvider<SendImageExtension> {

    @Override
    public SendImageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        boolean isDone = false;
        // Stays null until an x start tag is seen; a field tag before that throws, and the catch
        // then returns null.
        SendImageExtension mSendImageExtension = null;

        int eventType = parser.getEventType();
        while (!isDone) {
            try {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Names are matched without checking the namespace, so any element named x
                        // starts a new instance.
                        if ("x".equals(nodeName)) {
                            mSendImageExtension = new SendImageExtension();
                        } else if ("link".equals(nodeName)) {
                            mSendImageExtension.setLink(parser.nextText());
                        } else if ("lifetime".equals(nodeName)) {
                            mSendImageExtension.setLifetime(Integer.parseInt(parser.nextText()));
                        } else if ("ix".equals(nodeName)) {
                            mSendImageExtension.setWidth(Integer.parseInt(parser.nextText()));

                        } else if ("iy".equals(nodeName)) {

                            mSendImageExtension.setHigh(Integer.parseInt(parser.nextText()));
                        } else if ("androidxmppid".equals(nodeName)) {

                            mSendImageExtension.setAppMessageId(parser.nextText());

                        } else if ("mail_title".equals(nodeName)) {
                            mSendImageExtension.setMail_title(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("x".equals(nodeName)) {
                            isDone = true;
                        }
                        break;
                    default:
                        break;
                }
                // The parser is not advanced after </x>, so it is left on that end tag.
                if (!isDone) {
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // Leaves on any exception, such as a non-numeric lifetime, returning the partly
                // filled instance; nothing is logged.
                break;
            }
        }
        return mSendImageExtension;
    }

}
