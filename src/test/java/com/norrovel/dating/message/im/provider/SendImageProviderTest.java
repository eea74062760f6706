/*
 * Checks that the image extension carried in a chat message survives being written to XML and
 * parsed back by the registered provider. A one-time setup registers the provider. A helper then
 * wraps extension XML in a chat message, parses it with Smack and pulls the extension out again by
 * element name and namespace.
 */
package com.norrovel.dating.message.im.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrovel.dating.message.im.extension.SendImageExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** A chat photo's extension, as the sender writes it, is read back whole by the receiver. */
public class SendImageProviderTest {

    @BeforeClass
    public static void register() {
        // Registration is static and runs once for the class. Without it the parser would not hand
        // this element to SendImageProvider.
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace,
                new SendImageProvider());
    }

    private static SendImageExtension receive(String extensionXml) throws Exception {
        // The body and addresses are fixed filler. Only the appended extension XML varies between
        // tests.
        Message message = (Message) PacketParserUtils.parseStanza(
                "<message from='a@h' to='b@h' id='m1' type='chat'><body>photo</body>" + extensionXml + "</message>");
        return message.getExtension(SendImageExtension.ElementName, SendImageExtension.NameSpace);
    }

    @Test
    public void photoRoundTripsThroughTheWire() throws Exception {
        SendImageExtension sent = new SendImageExtension();
        sent.setLink("http://127.0.0.1/p/1.jpg");
        sent.setLifetime(30);
        sent.setWidth(640);
        sent.setHigh(480);
        sent.setAppMessageId("app-7");

        // toXML is the sender's form, so a field the writer leaves out or the provider skips fails
        // one of the assertions below.
        SendImageExtension got = receive(sent.toXML());

        assertEquals("http://127.0.0.1/p/1.jpg", got.getLink());
        assertEquals(30, got.getLifetime());
        assertEquals(640, got.getWidth());
        assertEquals(480, got.getHigh());
        assertEquals("app-7", got.getAppMessageId());
    }

    @Test
    public void mailTitleIsReadAndMissingPartsStayUnset() throws Exception {
        // The element name and namespace are written out by hand, so this test holds only while
        // they match SendImageExtension's ElementName and NameSpace.
        SendImageExtension got = receive("<x xmlns='jabber:x:event'><mail_title>Hi</mail_title></x>");

        assertEquals("Hi", got.getMail_title());
        // Fields absent from the XML keep their defaults: null for the link, 0 for the width.
        assertNull(got.getLink());
        assertEquals(0, got.getWidth());
    }
}
