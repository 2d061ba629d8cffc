/*
 * Runs MessageService against the harness's server with a bound number and checks what polling
 * leads to. It covers messages stored unread, one notification per message id, the sound and
 * vibration flags, broadcasts, and answers to questions asked in ChatActivity. startService and
 * stopService bracket each run: they set MessageService.isAvailable and join the polling thread.
 * settings writes the single settings row that the tests switch.
 */
package com.zenvoza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.entity.Message;
import com.zenvoza.entity.SetInfo;
import com.zenvoza.ui.ChatActivity;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.SetDBManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class MessageServiceTest extends Harness {
	private MessageService service;

	private void startService() {
		// The interval goes into the service's preferences before the service is built, so it is
		// already there when the service starts.
		app.getSharedPreferences(MessageService.TAG, Context.MODE_PRIVATE).edit().putLong("interval", 100).commit();
		MessageService.isAvailable = true;
		service = Robolectric.buildService(MessageService.class, new Intent(MessageService.ACTION_START)).create().startCommand(0, 1).get();
	}

	@After
	public void stopService() throws InterruptedException {
		// Clearing the flag lets the polling thread finish. Joining it keeps a running thread from
		// leaking into the next test.
		MessageService.isAvailable = false;
		if (service != null) {
			((Thread) ReflectionHelpers.getField(service, "mMessageThread")).join();
		}
	}

	private List<Message> stored() {
		MessageDBManager manager = new MessageDBManager(app);
		List<Message> messages = manager.query("");
		manager.closeDB();
		return messages;
	}

	private Notification notification(String id) {
		// Notifications are looked up by the message id parsed as an int, so the ids must be
		// numeric.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.parseInt(id));
	}

	private boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In these tests each flag is on at 0 and off at 1. settings(1, 0, 0) stops receiving, while
	 * settings(0, 1, 1) keeps receiving but without sound or vibration.
	 */
	private void settings(int isReceive, int isSound, int isVibrate) {
		SetInfo setInfo = new SetInfo();
		setInfo.ID = "1";
		setInfo.IsReceive = isReceive;
		setInfo.IsSound = isSound;
		setInfo.IsVibrate = isVibrate;
		SetDBManager manager = new SetDBManager(app);
		// There is one settings row, with ID "1"; it is added the first time and updated after
		// that.
		if (manager.queryone() == null) {
			manager.add(setInfo);
		} else {
			manager.update(setInfo);
		}
		manager.closeDB();
	}

	@Test
	public void fetchesStoresNotifiesWithSoundAndVibrationAndBroadcastsTheBoundNumbersMessages() throws Exception {
		bind(NUMBER);
		String id = server.publish(NUMBER, "P00114", "新品上市");
		server.publish("13900139000", "P00179", "别人的消息");
		startService();
		waitUntil(() -> stored().size() == 1);
		Message message = stored().get(0);
		assertEquals(id, message.id);
		assertEquals("服务公告", message.productName);
		assertEquals(0, message.state);
		int defaults = notification(id).defaults;
		// Masking limits the check to the sound and vibration bits, whatever other defaults are
		// set.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		assertTrue(broadcast("android.intent.action.MY_MessageReceiver"));
	}

	@Test
	public void aSecondStartKeepsOnePollingThread() {
		startService();
		service.onStartCommand(new Intent(MessageService.ACTION_START), 0, 2);
		// A second start command, with start id 2, must not add a thread; exactly one
		// MessageThread stays alive.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof MessageService.MessageThread).count());
	}

	@Test
	public void soundAndVibrationSwitchedOffAreObeyed() throws Exception {
		bind(NUMBER);
		settings(0, 1, 1);
		String id = server.publish(NUMBER, "P00179", "新品上市");
		startService();
		waitUntil(() -> notification(id) != null);
		assertEquals(0, notification(id).defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
	}

	@Test
	public void receivingOffFetchesNothingUntilItIsOnAgain() throws Exception {
		bind(NUMBER);
		settings(1, 0, 0);
		server.publish(NUMBER, "P00179", "新品上市");
		startService();
		// 600 ms pass with nothing stored. Turning receiving back on then lets the same running
		// service fetch the message.
		Thread.sleep(600);
		assertEquals(0, stored().size());
		settings(0, 0, 0);
		waitUntil(() -> stored().size() == 1);
	}

	@Test
	public void anAnswerMessageFetchesTheAnswerMarksItsQuestionAndNotifies() throws Exception {
		bind(NUMBER);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
		((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("营业时间是几点?");
		chat.get().findViewById(R.id.btn_send).performClick();
		chat.destroy();
		MemberMessageDBManager manager = new MemberMessageDBManager(app);
		// The question that the chat screen stored locally supplies the ID the server's answer
		// refers to.
		String questionId = manager.query().get(0).ID;
		server.answer(questionId, "九点到五点");
		startService();
		waitUntil(() -> broadcast("android.intent.action.MY_QuestionReceiver"));
		MemberMessage question = manager.query().get(0);
		manager.closeDB();
		// State 1 marks the question as answered. The answer also arrives as a stored message with
		// product code P00135.
		assertEquals(1, question.State);
		assertEquals("九点到五点", question.AnswerContent);
		assertEquals("九点到五点", shadowOf(notification(questionId)).getContentText().toString());
		waitUntil(() -> stored().size() == 1);
		assertEquals("P00135", stored().get(0).productCode);
	}
}
