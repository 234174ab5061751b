/*
 * Turns a push custom message into a stored SystemMsg. It ignores every other broadcast action,
 * reads the type from the extra JSON, copies the title and message text, stamps the current local
 * time and saves the result.
 */
package com.pellevo.masterworker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pellevo.masterworker.bean.SystemMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 极光推送的自定义消息：存为一条未读的 SystemMsg，类型在附加字段 type 里（SYSTEM / REPAIR / RECOVER / ANNOUNCEMENT）
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String type = "SYSTEM";
        try {
            // optString keeps the default when the key is absent. For example, extras of
            // {"type":"REPAIR"} give REPAIR, while {} or JSON that fails to parse leave SYSTEM.
            type = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optString("type", type);
        } catch (Exception e) {
            // 没有附加字段时按系统消息保存
        }
        SystemMsg msg = new SystemMsg();
        msg.setType(type);
        msg.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
        msg.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        // The time is stored as text to the minute, not as a numeric timestamp.
        msg.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        // isRead is never set here, so it stays false and the saved message is unread.
        msg.save();
    }
}
