/*
 * Checks the chat screen against the member-question store. Without a bound number, a send shows a
 * dialog and stores nothing. With one, a send stores the question, clears the input and shows the
 * question as the user's own row. The second test then plays the answer's arrival by hand: it
 * updates the stored row to state 1, posts a notification under the question's id and sends the
 * question broadcast. It expects the list to reload with the answer in red, the state moved to 2
 * and the notification cancelled within 3 s.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.utility.MemberMessageDBManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class ChatActivityTest extends Harness {

	/**
	 * Opens a fresh manager on each call and closes it afterwards, so each read sees what the
	 * screen has written so far.
	 */
	private List<MemberMessage> questions() {
		MemberMessageDBManager manager = new MemberMessageDBManager(app);
		List<MemberMessage> questions = manager.query();
		manager.closeDB();
		return questions;
	}

	/**
	 * Builds the row for a position through the adapter with no recycled view, so no row has to be
	 * laid out on screen first.
	 */
	private static String row(ListView list, int position, int view) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	@Test
	public void unboundPhoneIsToldToBind() {
		ChatActivity chat = open(ChatActivity.class, new Intent());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("未绑定手机号", dialogText());
		assertEquals(0, questions().size());
	}

	@Test
	public void sendsAQuestionAndShowsItsAnswerMarkedNewOnTheAnswerBroadcast() throws Exception {
		bind(NUMBER);
		ChatActivity chat = open(ChatActivity.class, new Intent());
		EditText text = (EditText) chat.findViewById(R.id.et_sendmessage);
		chat.findViewById(R.id.btn_send).performClick();
		// An empty input is not sent and leaves the store empty.
		assertEquals(0, questions().size());

		text.setText("营业时间是几点?");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("", text.getText().toString());
		MemberMessage question = questions().get(0);
		assertEquals("营业时间是几点?", question.QuestionContent);
		ListView list = (ListView) chat.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我", row(list, 0, R.id.tv_username));

		// what MessageService does when the answer comes
		question.AnswerContent = "九点到五点";
		question.AnswerTime = "2026-12-01 09:00:00";
		question.State = 1;
		MemberMessageDBManager manager = new MemberMessageDBManager(app);
		manager.update(question);
		manager.closeDB();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(Integer.parseInt(question.ID), new Notification());

		long reload = System.currentTimeMillis();
		app.sendBroadcast(new Intent("android.intent.action.MY_QuestionReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast must be handled without blocking the main thread for long; 3000 ms is the
		// allowed bound.
		assertTrue("the screen waited on its main thread", System.currentTimeMillis() - reload < 3000);
		list = (ListView) chat.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("九点到五点", row(list, 1, R.id.tv_chatcontent));
		assertEquals(Color.RED, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_sendtime)).getCurrentTextColor());
		assertEquals(2, questions().get(0).State);
		// Letting 3 s of main-looper time pass gives the screen's delayed cancel time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(notifications).getNotification(Integer.parseInt(question.ID)));
	}
}
