/*
 * Drives the account-binding screen by typing into its fields and clicking its buttons, then reads
 * dialogs, toasts, the stub server's last issued code and the local user store. The tests check
 * four things: a bound number is stored, the number is validated before any code is requested, the
 * request button counts down and then re-enables, and a missing or wrong code stores nothing and
 * starts no screen.
 */
package com.zenvoza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenvoza.Harness;
import com.zenvoza.R;
import com.zenvoza.utility.UserDBManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountSetTest extends Harness {

	/**
	 * Assigned at the start of each test that uses type or tap, because both helpers read it.
	 */
	private AccountSet screen;

	private void type(int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private void tap(int button) {
		screen.findViewById(button).performClick();
	}

	@Test
	public void bindingWithTheSmsCodeStoresTheUserAndOpensSettings() throws Exception {
		bind(NUMBER);
		assertEquals("綁定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NUMBER, new UserDBManager(app).queryone().userMobile);
	}

	@Test
	public void numberIsCheckedBeforeACodeIsAskedForAndTheButtonCountsDown() throws Exception {
		screen = openUnbound();
		tap(R.id.btn_getVercode);
		assertEquals("请输入手机号", dialogText());
		type(R.id.et_MobileVercode, "1380013800");
		tap(R.id.btn_getVercode);
		assertEquals("请输入正确的手机号", dialogText());
		assertNull(server.lastCode("1380013800"));

		type(R.id.et_MobileVercode, NUMBER);
		tap(R.id.btn_getVercode);
		assertEquals("获取成功,稍后查看短信信息", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.lastCode(NUMBER).length());
		Button button = (Button) screen.findViewById(R.id.btn_getVercode);
		// After 10 s of main-looper time the label reads 20 s, and 21 s later it shows the retry
		// text. The countdown therefore starts near 30 s, and the button stays unclickable until
		// it ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("20秒", button.getText().toString());
		assertFalse(button.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("重新获取", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void emptyOrWrongCodeDoesNotBind() throws Exception {
		screen = openUnbound();
		type(R.id.et_MobileVercode, NUMBER);
		tap(R.id.btn_getVercode);
		tap(R.id.btn_bindVercode);
		assertEquals("请输入手机验证码", dialogText());

		// Chooses a six-digit code that cannot match the issued one, so the bind must be refused.
		type(R.id.et_VerifyVercode, server.lastCode(NUMBER).equals("000000") ? "111111" : "000000");
		tap(R.id.btn_bindVercode);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new UserDBManager(app).queryone());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
