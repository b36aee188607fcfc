/*
 * Round-trips messages through the line format. sent writes each message into one StringWriter
 * through a GameInfo, then wraps that text in a PurchaseResult, whose read returns the messages in
 * order and then null once the input ends. One test checks that fields, lists and unset values
 * survive the trip. The other checks that a line of an unknown type makes read throw
 * MessageException.
 */
package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

import app.packs.BadClueMessage;
import messages.UserIdentificationMessage;

/** The maker's server line: the app's messages go out as lines and come back in as the same messages. */
public class ProtocolTest {

    /**
     * All messages share one buffer, so the reader meets them back to back in the order given.
     */
    private static PurchaseResult sent(Message... messages) throws MessageException {
        StringWriter line = new StringWriter();
        for (Message message : messages) {
            message.write(new GameInfo(line));
        }
        return new PurchaseResult(new BufferedReader(new StringReader(line.toString())));
    }

    @Test
    public void messagesComeBackWithTheirFieldsAndListsAndTheLineEnds() throws MessageException {
        UserIdentificationMessage login = new UserIdentificationMessage(1);
        login.setUserId(12);
        login.setUserName("cGxheWVy");
        login.setPassword("cHc=");
        login.setTier(2);
        login.getUserMessageIds().addAll(Arrays.asList(1, 7));
        login.getUserMessages().addAll(Arrays.asList("update", "welcome"));
        BadClueMessage report = new BadClueMessage();
        report.setClue("preserve of crushed fruit (3)");
        report.setAnswer("jam");
        report.setProblemCode("TD");

        PurchaseResult in = sent(login, report);
        UserIdentificationMessage back = (UserIdentificationMessage) in.read();
        assertEquals(MessageType.USER_IDENTIFICATION, back.getType());
        assertEquals(1, back.getAction());
        assertEquals(12, back.getUserId());
        assertEquals("cGxheWVy", back.getUserName());
        assertEquals("cHc=", back.getPassword());
        assertEquals(2, back.getTier());
        assertEquals(Arrays.asList(1, 7), back.getUserMessageIds());
        assertEquals(Arrays.asList("update", "welcome"), back.getUserMessages());
        // The latest version number was never set above, so it reads back as null, and status
        // reads back as 0.
        assertNull(back.getLatestVersionNum());
        assertEquals(0, back.getStatus());

        Message clue = in.read();
        assertEquals(MessageType.BAD_CLUE, clue.getType());
        // The bad-clue report is checked through its toString, which lists the answer before the
        // clue.
        assertTrue(clue.toString(), clue.toString().contains("answer=jam, clue=preserve of crushed fruit (3)"));
        assertNull(in.read());
    }

    @Test(expected = MessageException.class)
    public void aLineOfAnUnknownTypeIsRefused() throws MessageException {
        // NEWS is not a type the reader knows, while the rest is a well-formed one-field message.
        new PurchaseResult(new BufferedReader(new StringReader("NEWS\nUID=1\nEND\n"))).read();
    }
}
