/*
 * Checks Mailer against GreenMail SMTP servers on free local ports. A sent message arrives with
 * its subject and body, and a bad recipient makes sendMail return false and deliver nothing. Two
 * mailers in one JVM each reach their own server. With login required, only the right password
 * gets a message through. startSmtpServer and stopSmtpServer give each test a fresh server.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MailerTest {

    private GreenMail _greenMail;

    @Before
    public void startSmtpServer() {
        // Port 0 lets the system pick a free port; the tests read it back through
        // getSmtp().getPort().
        _greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        _greenMail.start();
    }

    @After
    public void stopSmtpServer() {
        _greenMail.stop();
    }

    @Test
    public void sendsMailThroughTheServer() throws Exception {
        Mailer mailer = new Mailer("127.0.0.1", _greenMail.getSmtp().getPort());

        assertTrue(mailer.sendMail("from@example.org", "to@example.org", "Status", "All is well."));
        MimeMessage[] received = _greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Status", received[0].getSubject());
        // trim drops any line break the received body ends with.
        assertEquals("All is well.", GreenMailUtil.getBody(received[0]).trim());

        assertFalse(mailer.sendMail("from@example.org", "<<not an address", "Status", "Lost."));
        // Still one message: the failed send delivered nothing.
        assertEquals(1, _greenMail.getReceivedMessages().length);

        // a second mailer in the same JVM sends through its own server
        GreenMail second = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        second.start();
        try {
            assertTrue(new Mailer("127.0.0.1", second.getSmtp().getPort())
                       .sendMail("from@example.org", "to@example.org", "Second", "Also well."));
            assertEquals(1, second.getReceivedMessages().length);
        }
        finally {
            second.stop();
        }
    }

    @Test
    public void logsInWhenTheServerAsksForIt() {
        // Registers the account the mailer must log in with.
        _greenMail.setUser("mailer@example.org", "mailer", "secret");
        Mailer mailer = new Mailer("127.0.0.1", _greenMail.getSmtp().getPort());
        // Turns on login, so the credentials set next are presented to the server.
        mailer.setAuthenticationRequired(true);
        mailer.setAuthenticationInfo("mailer", "wrong");
        // A wrong password gives false instead of an exception. The count of one after the next,
        // successful send shows that this send delivered nothing.
        assertFalse(mailer.sendMail("from@example.org", "to@example.org", "Status", "Refused."));

        mailer.setAuthenticationInfo("mailer", "secret");
        assertTrue(mailer.sendMail("from@example.org", "to@example.org", "Status", "Signed in."));
        assertEquals(1, _greenMail.getReceivedMessages().length);
    }
}
