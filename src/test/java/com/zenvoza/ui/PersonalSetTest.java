/*
 * Checks the settings screen. The account row reflects whether a number is bound: it either opens
 * AccountSet with a placeholder user or says the account is already bound. The three switches are
 * stored as they change and restored on reopening, and clearing empties both message stores after
 * confirmation. The version row compares the app against the stub server's release, and recommend
 * opens an SMS with the download link.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.entity.EucpUser;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.entity.SetInfo;
import com.zenvoza.utility.MemberMessageDBManager;
import com.zenvoza.utility.MessageDBManager;
import com.zenvoza.utility.SetDBManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

public class PersonalSetTest extends Harness {

	private String text(PersonalSet screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the single settings row through a manager that is closed right afterwards.
	 */
	private SetInfo settings() {
		SetDBManager manager = new SetDBManager(app);
		SetInfo setInfo = manager.queryone();
		manager.closeDB();
		return setInfo;
	}

	@Test
	public void unboundAccountOpensAccountSetAndBoundOneIsShown() throws Exception {
		PersonalSet screen = open(PersonalSet.class, new Intent());
		assertEquals("我的帐号(无)", text(screen, R.id.txt_myaccount));
		assertEquals("未绑定", text(screen, R.id.txt_myaccountstate));
		screen.findViewById(R.id.rl_myaccount).performClick();
		assertEquals("-1", ((EucpUser) started(AccountSet.class).getSerializableExtra("eucpUser")).userID);

		bind(NUMBER);
		screen = open(PersonalSet.class, new Intent());
		assertEquals("我的帐号(" + NUMBER + ")", text(screen, R.id.txt_myaccount));
		assertEquals("已绑定", text(screen, R.id.txt_myaccountstate));
		screen.findViewById(R.id.rl_myaccount).performClick();
		assertEquals("帐户已绑定，无须再次绑定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesAreStoredWithOneForOffAndShownAgain() {
		PersonalSet screen = open(PersonalSet.class, new Intent());
		((CheckBox) screen.findViewById(R.id.cb_IsSound)).setChecked(false);
		assertEquals("声音提示设置成功", ShadowToast.getTextOfLatestToast());
		((CheckBox) screen.findViewById(R.id.cb_IsReceive)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.cb_IsVibrate)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.cb_IsVibrate)).setChecked(true);
		// The stored values are inverted: 1 means the switch is off and 0 means on. Vibrate was
		// turned off and then on again, so it ends at 0.
		SetInfo setInfo = settings();
		assertEquals(1, setInfo.IsSound);
		assertEquals(1, setInfo.IsReceive);
		assertEquals(0, setInfo.IsVibrate);

		screen = open(PersonalSet.class, new Intent());
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_IsSound)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_IsReceive)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_IsVibrate)).isChecked());
	}

	@Test
	public void clearEmptiesBothMessageStores() {
		store("P00179", "100001");
		MemberMessage question = new MemberMessage();
		question.ID = "100002";
		MemberMessageDBManager questions = new MemberMessageDBManager(app);
		questions.add(question);
		PersonalSet screen = open(PersonalSet.class, new Intent());
		screen.findViewById(R.id.rl_mymessageclear).performClick();
		// The clear runs only when the confirmation's positive button is pressed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("清理消息数据成功", ShadowToast.getTextOfLatestToast());
		MessageDBManager messages = new MessageDBManager(app);
		// An empty product code lists the messages of every product.
		assertEquals(0, messages.query("").size());
		assertEquals(0, questions.query().size());
	}

	@Test
	public void latestVersionIsSaidAndRecommendSendsItsUrlBySms() throws Exception {
		// The stub server's release matches the installed 1.0, so no update is offered. Its
		// version also names the apk in the recommendation link.
		server.release("1.0", "首个版本", new byte[] { 1 });
		PersonalSet screen = open(PersonalSet.class, new Intent());
		screen.findViewById(R.id.rl_myVersionUpdate).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.rl_myrecommend).performClick();
		Intent sms = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// No recipient is set, so the user chooses one in the SMS app.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("下载地址:" + Server.BASE + "/Download/app-1.0.apk"));
	}

	@Test
	public void aboutOpensAboutusAndExitClosesTheScreens() {
		PersonalSet screen = open(PersonalSet.class, new Intent());
		screen.findViewById(R.id.rl_myaboutus).performClick();
		started(Aboutus.class);
		screen.findViewById(R.id.btn_myexit).performClick();
		assertEquals("确定要退出吗?", dialogText());
		press(DialogInterface.BUTTON_POSITIVE);
		// Exit uses the same confirmation dialog as the main screen's back key.
		assertTrue(screen.isFinishing());
	}
}
