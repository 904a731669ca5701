package lu.mibenex.lotto.free.similar;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import lu.mibenex.lotto.free.emo.R;

/**
 * The connection to the game server: one JSON object a line both ways, on the host that the
 * server_host setting names.
 */
public class ChatClient {

    /**
     * A line longer than 64 KiB is not handed on; the decoder raises an exception instead.
     */
    private static final int MAX_LINE = 64 * 1024;

    /**
     * Volatile, so threads other than the connecting one see the newest group and channel.
     */
    private volatile EventLoopGroup group;
    private volatile Channel channel;

    /**
     * Opens a channel to the port, closing the one before; throws when the server can't be
     * reached.
     */
    public void connect(int port) throws InterruptedException {
        // The old loop shuts down first, so its channel closes as shutting down and the handler
        // does not reconnect it.
        shutdown();
        // One thread serves this channel.
        group = new NioEventLoopGroup(1);
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) {
                        // Order matters: lines are split from the bytes before they become
                        // Strings.
                        socketChannel.pipeline()
                                .addLast(new LineBasedFrameDecoder(MAX_LINE))
                                .addLast(new StringDecoder(StandardCharsets.UTF_8))
                                .addLast(new StringEncoder(StandardCharsets.UTF_8))
                                .addLast(new ChatClientHandler());
                    }
                });
        String host = Lotto.getContext().getString(R.string.server_host);
        // Blocks until connected. On failure it throws, and the field still holds the previous
        // channel.
        channel = bootstrap.connect(host, port).sync().channel();
    }

    /**
     * Closes the channel with its event loop; the handler does not reconnect a channel closed so.
     */
    public void shutdown() {
        if (group != null) {
            // No quiet period, at most one second to stop. The group field keeps the stopped
            // group.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    public Channel getChannel() {
        return channel;
    }
}
