package lu.mibenex.lotto.free.similar;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.ServerMessageHandler;

/**
 * Hands each line from the server to ServerMessageHandler, starts the pinger on a new channel and
 * reconnects when the channel drops while the app is connected.
 */
public class ChatClientHandler extends SimpleChannelInboundHandler<String> {

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Each new channel gets its own pinger.
        new ChannelPinger(ctx, this);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String line) {
        // Called for every line, before it is handled.
        ChatActivityController.incrementRetryCount();
        try {
            new ServerMessageHandler(line);
        } catch (Exception e) {
            Logger.logMessage("bad line from the server: " + line + " " + e);
        }
    }

    /**
     * A channel closed by ChatClient.shutdown() goes down with its event loop and is not
     * reconnected.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Reconnects only while the controller reports reconnecting and the loop is not shutting
        // down.
        if (ChatActivityController.isReconnecting() && !ctx.channel().eventLoop().isShuttingDown()) {
            ChatActivityController.reconnect();
        }
    }
}
