/*
 * Handles MINA events for ClientTalker's connection and turns server messages into app actions.
 * When the session opens, it registers the user with a regedit message. Only the server's connect
 * reply makes getSession return the session and broadcasts CONNECT_SUCCESS. Other parsed messages
 * are answered with delMsg and passed to MessageDoAction, while close, exception and idle events
 * close the session, clear it or send a heartbeat.
 */
package com.privovel.app.socket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.util.AccountUtil;
import com.privovel.message.MessageDoAction;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class SamplMinaClientHander extends IoHandlerAdapter {
    /**
     * Null until the server's connect reply arrives, and again after an exception or close;
     * ClientTalker treats null as disconnected.
     */
    IoSession session;
    Context ctx;

    public SamplMinaClientHander(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Log.e("ClientTalker", "exceptionCaught", cause);
        try {
            if (session != null) {
                session.closeNow();
            }
        } catch (Exception e) {
        }
        // The session passed in is closed, and the stored one is always cleared, so the next post
        // starts a reconnect.
        this.session = null;
    }

    public IoSession getSession() {
        return session;
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        String s = (String) message;
        Log.d("ClientTalker", "_recive::" + s);

        if (s.equals("close")) {
            session.closeNow();
        } else {

            // Blank or one-character payloads, such as a lone 0, are dropped before parsing.
            if(s.trim().length()<=1){
                return;
            }

            SocketMessage sm = null;

            try {
                sm = JSONObject.parseObject(s, SocketMessage.class);
            } catch (Exception e) {
                Log.w("ClientTalker", "unparseable message: " + s, e);
            }

            // Registration is sent again, and only from this point does getSession return the
            // session.
            if (sm != null && "connect".equals(sm.getType())) {
                final SocketMessage ms = new SocketMessage();
                ms.setMyTalkId(AccountUtil.getUser(ctx).getTalkUUID());
                ms.setType("regedit");
                ms.setMessage(PrivovelApp.getAndroid_id(null));
                session.write(ms.toString());
                this.session = session;

                final Intent intent = new Intent("CONNECT_SUCCESS");
                ctx.sendBroadcast(intent);

            } else {

                // Every parsed message that does not contain this marker string is answered with
                // its cache and message ids, then handed to MessageDoAction; text that fails to
                // parse is only logged.
                if (sm != null && !s.contains("push_test_UGGJH6KJHKJGJKH5yhHKGJHj564")) {
                    final SocketMessage ms = new SocketMessage();
                    ms.setMyTalkId(AccountUtil.getUser(ctx).getTalkUUID());
                    ms.setTempCacheMsgID(sm.getTempCacheMsgID());
                    ms.setMsgID(sm.getMsgID());
                    ms.setType("delMsg");// 通知服务器删除已收到的消息
                    session.write(ms.toString());
                    MessageDoAction.updateContent(ctx, sm);
                }

            }
        }

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        System.out.println("one client Disconnect");
        this.session = null;
        Intent intent = new Intent("CONNECT_DISCONNECT");
        ctx.sendBroadcast(intent);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        // Written after 50 seconds without traffic in either direction, as set on the connector.
        session.write("0");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        final SocketMessage ms = new SocketMessage();
        ms.setMyTalkId(AccountUtil.getUser(ctx).getTalkUUID());
        ms.setType("regedit");
        ms.setMessage(PrivovelApp.getAndroid_id(null));
        session.write(ms.toString());

    }

    @Override

    public void messageSent(IoSession session, Object message) throws Exception {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
    }
}
