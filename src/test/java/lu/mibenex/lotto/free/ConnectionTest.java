/*
 * Tests how the client keeps, loses and regains its link to the server process that AppDriver
 * runs, judged from the lines that process prints for each packet it receives. Each test begins
 * connected and with that output cleared, so sent and assertNotSent only see packets caused by the
 * test itself. Server messages come either typed into the process's console or handed straight to
 * ServerMessageHandler through receive. Some tests stop, freeze or restart the process, and each
 * leaves it running for the next test.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.widget.EditText;

import io.netty.channel.Channel;
import org.junit.Before;
import org.junit.Test;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.FeedbackMessageActivity;

import static lu.mibenex.lotto.free.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: keeping the connection to the game server. */
public class ConnectionTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        connect();
        // Clearing after connect drops the handshake lines, so a later sent(2) can match only a
        // new connection.
        clearSent();
    }

    @Test
    public void serverPingIsAnsweredWithAPing() throws Exception {
        // The client must answer code 333 with a packet of the same code that carries playerId.
        type("{\"techCode\":333}");
        waitFor("<< {\"techCode\":333,\"playerId\"");
    }

    @Test
    public void restartedServerGetsTheNoResendPacketThenWhatWasQueued() throws Exception {
        // Waiting until the channel is inactive makes sure the feedback below is sent while the
        // client already knows it is offline.
        stopServer();
        waitUntil(() -> !ChatActivityController.getChatClient().getChannel().isActive());
        FeedbackMessageActivity feedback = open(FeedbackMessageActivity.class);
        ((EditText) feedback.findViewById(R.id.editTextFeedbackMessageActivity)).setText("sent while down");
        press(feedback, "Send");
        clearSent();
        startServer();
        // After the restart, both the code 2 packet and the feedback held back while offline, code
        // 26 with its message text, must reach the server.
        sent(2);
        assertEquals("sent while down", sent(26).getString("message"));
    }

    @Test
    public void silentChannelIsClosedAndReconnected() throws Exception {
        Channel silent = ChatActivityController.getChatClient().getChannel();
        // SIGSTOP freezes the process without closing its socket, so only the client's own silence
        // handling can close the channel. The finally block resumes the process for later tests.
        signalServer("-STOP");
        try {
            waitUntil(() -> !silent.isActive());
            assertTrue(ChatActivityController.isReconnecting());
        } finally {
            signalServer("-CONT");
        }
        sent(2);
    }

    @Test
    public void shutdownNoticeSwitchesToTheOtherPort() throws Exception {
        // The expected port is whichever of the two the client is not on: from 2726 it is 2727,
        // and from any other value 2726.
        int other = GameCache.getPort() == 2726 ? 2727 : 2726;
        type("{\"techCode\":214}");
        sent(1);
        assertEquals(other, GameCache.getPort());
        // Confirms the reconnect by a server output line containing " on " followed by the new
        // port.
        waitFor(" on " + other);
    }

    @Test
    public void exitOrderDisconnectsWithoutReconnecting() throws Exception {
        // With MainActivity open, code 208 must finish that screen, close the channel and start no
        // reconnect.
        MainActivity main = open(MainActivity.class);
        type("{\"techCode\":208}");
        waitUntil(main::isFinishing);
        assertFalse(ChatActivityController.isReconnecting());
        waitUntil(() -> !ChatActivityController.getChatClient().getChannel().isActive());
    }

    @Test
    public void disconnectStopsTheTriesOfAConnectUnderWay() throws Exception {
        Channel before = ChatActivityController.getChatClient().getChannel();
        signalServer("-STOP");
        try {
            ChatActivityController.connect();
            waitUntil(() -> ChatActivityController.getChatClient().getChannel() != before);
            Thread.sleep(500); // the handshake is out and stays unanswered
            ChatActivityController.disconnectAndFinish(null);
        } finally {
            signalServer("-CONT");
        }
        // The pause comes after both disconnectAndFinish and the resume, so any connect attempt
        // still running would have time to succeed and make isConnected true.
        Thread.sleep(2_500);
        assertFalse(ChatActivityController.isConnected());
    }

    @Test
    public void deliveredPurchaseIsNoLongerResent() throws Exception {
        // Purchase data stored in MainActivity's preferences makes opening it send code 24. After
        // the server's code 211, answered with code 3, a pause and resume must not send it again.
        app.getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE)
                .edit().putString("signedData", "signed-data").putString("signature", "signature").commit();
        open(MainActivity.class);
        assertEquals("signed-data", sent(24).getString("signedData"));
        receive("{\"techCode\":211}");
        sent(3);
        pauseAndResume();
        assertNotSent(24);
    }
}
