/*
 * Queues outgoing private messages and sends them to SendMessageService one at a time. addMessage
 * enqueues a message and calls sendPending, which starts the service only while nothing is in
 * flight. getTask hands out the first message in Sending status and marks it in flight.
 * onSendSuccess and onSendFailed free that slot, pass the outcome to the single registered
 * callback through a Handler, and call sendPending again. The Handler belongs to the thread that
 * first calls getInstance, so callbacks run there.
 */
package de.selririx.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SendMessageController {

    private static SendMessageController instance;
    /**
     * Number of messages handed out by getTask and not yet reported back; sends start only while
     * it is below 1.
     */
    private static final AtomicInteger sendingCount = new AtomicInteger(0);

    private List<PrivateMsgInfo> pendingMessages = new ArrayList<PrivateMsgInfo>();
    
    private Handler handler = null;
    
    SendMessagCallBack callback;
    
    private SendMessageController() {
        // Message codes: 1 is a success with both messages in the Bundle, 2 is a failure with the
        // message in obj, 3 asks for a refresh; with no callback set, the result is dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1: {
                    Bundle data = msg.getData();
                    if (callback != null) {
                        callback.onSendSuccess((PrivateMsgInfo) data.getSerializable("KEY_PENDINGMSG"), (PrivateMsgInfo) data.getSerializable("KEY_PRIVATE_MSG"));
                    }
                    break;
                }
                case 2: {
                    if (callback != null) {
                        callback.onSendFailed((PrivateMsgInfo) msg.obj);
                    }
                    break;   
                }
                case 3: {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                    break;
                }
                }
            }
        };
    }

    /**
     * Created on first call, which also fixes the thread whose Looper runs the callbacks.
     */
    public static SendMessageController getInstance() {
        if (instance == null) {
            instance = new SendMessageController();
        }
        return instance;
    }

    /**
     * Each call assigns a new random id; remove before add moves a message already in the list (by
     * PrivateMsgInfo.equals) to the end instead of queuing it twice.
     */
    public void addMessage(PrivateMsgInfo privateMsgInfo) {
        privateMsgInfo.setId(UUID.randomUUID().toString());
        pendingMessages.remove(privateMsgInfo);
        pendingMessages.add(privateMsgInfo);
        sendPending();
    }

    public void sendPending() {
        if (sendingCount.get() < 1 && pendingMessages.size() > 0) {
            SendMessageService.start();
        }
    }

    /**
     * Returns null when a message is already in flight or none has Sending status; messages in
     * other states stay queued but are skipped.
     */
    public PrivateMsgInfo getTask() {
        if (sendingCount.get() < 1 && pendingMessages.size() > 0) {
            for (int i = 0; i < pendingMessages.size(); i++) {
                PrivateMsgInfo info = pendingMessages.get(i);
                if (info.getSendMessageStatus() == SendMessageStatus.Sending) {
                    sendingCount.getAndIncrement();
                    return info;
                }
            }
        }
        return null;
    }
    
    /**
     * Builds a new list of the queued messages whose session matches group; the queue itself is
     * not changed.
     */
    public List<PrivateMsgInfo> findBySession(String group) {
        List<PrivateMsgInfo> list = new ArrayList<PrivateMsgInfo>();
        for (PrivateMsgInfo info : pendingMessages) {
            if (StringUtils.isEqual(group, info.getSession())) {
                list.add(info);
            }
        }
        return list;
    }

    public void onSendSuccess(PrivateMsgInfo pendingMsg, PrivateMsgInfo msgInfo) {
        // The counter is clamped at 0, so a report without a matching getTask, such as one at
        // count 0, leaves it at 0 instead of -1.
        sendingCount.getAndDecrement();
        if (sendingCount.get() < 0)
            sendingCount.set(0);
        pendingMessages.remove(pendingMsg);
        
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PENDINGMSG", pendingMsg);
        bundle.putSerializable("KEY_PRIVATE_MSG", msgInfo);
        msg.setData(bundle);
        handler.sendMessage(msg);
        sendPending();
    }

    /**
     * The failed message stays in pendingMessages; getTask hands it out again only while its
     * status is still Sending.
     */
    public void onSendFailed(PrivateMsgInfo pendingMsg) {
        sendingCount.getAndDecrement();
        if (sendingCount.get() < 0) {
            sendingCount.set(0);
        }
        
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = pendingMsg;
        handler.sendMessage(msg);
        
        sendPending();
    }
    
    public void setSendMessagCallBack(SendMessagCallBack callback) {
        this.callback = callback;
    }
    
    /**
     * Removes the message without telling the callback.
     */
    public void removeMessage(PrivateMsgInfo privateMsg) {
        pendingMessages.remove(privateMsg);
    }
    
    public void notifyRefresh() {
        handler.sendEmptyMessage(3);
    }

    public interface SendMessagCallBack {
        void onSendSuccess(PrivateMsgInfo pendingMsg, PrivateMsgInfo msgInfo);
        void onSendFailed(PrivateMsgInfo pendingMsg);
        void onRefresh();
    }
}
