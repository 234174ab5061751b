/*
 * Tests how pushed custom messages reach LitePal storage and the two message screens. push sends
 * the broadcast a custom JPush message arrives as, with the message type in the extra JSON. Before
 * each test, two REPAIR messages and one SYSTEM message are pushed. The tests then check the
 * stored rows, the per-type summary with unread counts, read marking per message, and deleting a
 * whole type through the swipe menu and its confirm dialog.
 */
package com.pellevo.masterworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pellevo.masterworker.bean.SystemMsg;
import com.pellevo.masterworker.ui.activity.MessageActivity;
import com.pellevo.masterworker.ui.activity.SystemMessageActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Pushed messages are stored, listed by type with unread counts, deleted by type, marked read. */
public class MessageTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push service delivers a custom message. */
    private void push(String type, String title, String content) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, content);
        // The extra is a JSON object whose type field chooses the message type, here REPAIR or
        // SYSTEM.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}");
        app.sendBroadcast(intent);
        // The broadcast is handled only once the main looper runs, so the message is stored before
        // push returns.
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void pushMessages() {
        push("REPAIR", "新维修订单", "您有一个新的维修订单");
        push("SYSTEM", "系统通知", "系统将于今晚维护");
        push("REPAIR", "订单取消", "维修订单已被用户取消");
    }

    @Test
    public void pushedMessagesAreStoredUnread() {
        List<SystemMsg> repair = LitePal.where("type = ?", "REPAIR").find(SystemMsg.class);
        assertEquals(2, repair.size());
        // Index 0 is expected to be the first REPAIR message pushed, stored unread.
        assertEquals("您有一个新的维修订单", repair.get(0).getContent());
        assertFalse(repair.get(0).isRead());
        // The creation time is stored to the minute, as a four-digit year, month, day, hour and
        // minute.
        assertTrue(repair.get(0).getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void messagesAreListedByTypeAndTappingOneMarksItsTypeRead() {
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // One row per type, SYSTEM first: each row counts its unread messages, and the REPAIR row
        // shows the text of its latest message.
        assertEquals(2, list.getAdapter().getItemCount());
        View system = item(list, 0);
        assertEquals("系统消息", text(system, R.id.tv_type));
        assertEquals("1", text(system, R.id.tv_msg_count));
        View repair = item(list, 1);
        assertEquals("维修订单消息", text(repair, R.id.tv_type));
        assertEquals("2", text(repair, R.id.tv_msg_count));
        assertEquals("维修订单已被用户取消", text(repair, R.id.tv_content));

        // The row view is the swipe container, so the click goes to the first child of
        // swipe_content, which is the row's own content.
        click(((ViewGroup) repair.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0));
        Intent open = nextStarted(SystemMessageActivity.class);
        // REPAIR opens as type 1, and opening it marks only the REPAIR messages read, leaving the
        // SYSTEM message unread.
        assertEquals(1, open.getIntExtra("type", -1));
        assertEquals(0, LitePal.where("type = ? and isRead = 0", "REPAIR").find(SystemMsg.class).size());
        assertEquals(1, LitePal.where("type = ? and isRead = 0", "SYSTEM").find(SystemMsg.class).size());
    }

    @Test
    public void tappingAMessageMarksItRead() {
        SystemMessageActivity repair = start(SystemMessageActivity.class,
                new Intent(app, SystemMessageActivity.class).putExtra("type", 1));
        RecyclerView list = repair.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView content = item(list, 1).findViewById(R.id.tv_content);
        // Unread content is drawn in #292929; after a tap it turns #cccccc.
        assertEquals(Color.parseColor("#292929"), content.getCurrentTextColor());

        click(item(list, 1));
        assertEquals(Color.parseColor("#cccccc"), ((TextView) item(list, 1).findViewById(R.id.tv_content)).getCurrentTextColor());
        List<SystemMsg> stored = LitePal.where("type = ?", "REPAIR").find(SystemMsg.class);
        // Only the tapped message, at index 1, is stored as read.
        assertFalse(stored.get(0).isRead());
        assertTrue(stored.get(1).isRead());
    }

    @Test
    public void swipingARowDeletesItsTypeAfterTheConfirm() {
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);

        swipeOpenAndDelete(list, 1);
        // Cancelling the confirm keeps both REPAIR messages; confirming deletes only that type,
        // and the list shrinks to one row.
        answerDialog(false);
        assertEquals(2, LitePal.where("type = ?", "REPAIR").find(SystemMsg.class).size());

        swipeOpenAndDelete(list, 1);
        answerDialog(true);
        assertEquals(0, LitePal.where("type = ?", "REPAIR").find(SystemMsg.class).size());
        assertEquals(1, LitePal.where("type = ?", "SYSTEM").find(SystemMsg.class).size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Swipes the row to the left until its menu is open, then taps the menu's delete item. */
    private void swipeOpenAndDelete(RecyclerView list, int position) {
        SwipeMenuLayout row = (SwipeMenuLayout) item(list, position);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // A 600-pixel swipe to the left: down at x 900, ten moves of 60 pixels each, and up at x
        // 300.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 300, y, 0));
        // Drawing the list drives the menu's scroll animation through computeScroll, so the loop
        // runs up to 50 rounds of 20 ms of looper time until the menu reports it is open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50 && !row.isMenuOpen(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            list.draw(canvas);
        }
        assertTrue(row.isMenuOpen());
        // The first child of swipe_right is the delete item, which opens the confirm dialog.
        click(((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0));
    }
}
