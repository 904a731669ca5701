/*
 * Runs a watchdog thread that reads ChatActivityController's shared retry counter every 1.5
 * seconds. A nonzero count is reset and the loop goes on. A zero count sends a ping on the shared
 * chat client's channel, and a second zero count 1.5 seconds later closes that channel and ends
 * the thread. The code here only reads and resets the counter, so the channel stays open only
 * while other code calls incrementRetryCount between checks.
 */
package lu.mibenex.lotto.free.similar;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import lu.mibenex.lotto.free.Logger;

public class ChannelPinger {


    /**
     * Starting the thread here means each new instance launches its own watchdog; the handler
     * argument is not stored.
     */
    public ChannelPinger(ChannelHandlerContext ctx, ChatClientHandler chatClientHandler) {
        startPing(ctx);
    }

    private void sendPing(final Channel channel) {
        try {
            // The message is a fixed JSON object ending in CRLF; write errors are swallowed so the
            // watchdog loop keeps running.
            channel.writeAndFlush("{\"techCode\":333}\r\n");
        } catch (Exception e) {
            // send errors are ignored
        }
    }

    // returns true when the counter is zero; otherwise resets it and returns false
    private boolean isChannelActive() {
        if (ChatActivityController.getRetryCount() > 0) {
            Logger.logMessage("  [ OK ]   " + ChatActivityController.getRetryCount() + " -  PingChannel Channel is ACTIVE " + ChatActivityController.getChatClient().getChannel().isActive());
            ChatActivityController.resetRetryCount();
            return false;
        }
        Logger.logMessage("  [ FALSE ]   " + ChatActivityController.getRetryCount() + " -  PingChannel Channel is ACTIVE " + ChatActivityController.getChatClient().getChannel().isActive());
        return true;

    }

    public void startPing(final ChannelHandlerContext ctx) {

        Logger.logMessage("\n\n ------==== Start Ping ======---------  " + ctx.channel().isActive());
        // The ctx only feeds the start log; the ping and close act on whatever channel the shared
        // chat client holds at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean check = true;
                while (check) {
                    try {
                        Thread.sleep(1_500);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed and the loop goes on, so interrupting this
                        // thread does not stop it.
                        e.printStackTrace();
                    }
                    if (isChannelActive()) {
                        sendPing(ChatActivityController.getChatClient().getChannel());
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // With no increments at all, the first check passes at about 1.5 s, the
                        // ping goes out, and the channel is closed at about 3 s.
                        if (isChannelActive()) {
                            try {
                                ChatActivityController.getChatClient().getChannel().close();
                            } catch (Exception ignored) {
                                Logger.logMessage("Exception ------========== ctx.close() ==============---------------- " + ChatActivityController.getChatClient().getChannel().isActive());
                            }
                            Logger.logMessage("\n\n ------========== ctx.close() ==============---------------- " + ChatActivityController.getChatClient().getChannel().isActive());
                            // Once the channel is closed the thread ends, and only a new
                            // ChannelPinger or another startPing call starts watching again.
                            check = false;
                        }
                    }
                }
            }
        }).start();
    }
}
