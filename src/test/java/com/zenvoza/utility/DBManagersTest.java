/*
 * Exercises the two local stores directly. The message store counts unread messages per product
 * code as a string that is empty for zero, and it lists messages newest first. When a batch
 * repeats an existing id, the message store keeps none of that batch. The member-question store
 * counts answered questions in state 1, and an update merges the answer into the stored question.
 */
package com.zenvoza.utility;

import static org.junit.Assert.assertEquals;

import com.zenvoza.Harness;
import com.zenvoza.entity.MemberMessage;
import com.zenvoza.entity.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DBManagersTest extends Harness {

	private static Message message(String id, String productCode) {
		Message message = new Message();
		message.id = id;
		message.productCode = productCode;
		return message;
	}

	@Test
	public void messagesCountUnreadPerProductListNewestFirstAndABatchWithARepeatedIdRollsBack() {
		MessageDBManager manager = new MessageDBManager(app);
		assertEquals("", manager.GetNum("P00179"));
		manager.add(Arrays.asList(message("100001", "P00179"), message("100002", "P00179"), message("100003", "P00114")));
		manager.updatestate("100001");
		assertEquals("1", manager.GetNum("P00179"));
		assertEquals("1", manager.GetNum("P00114"));
		List<Message> latest = manager.query("P00179");
		assertEquals(Arrays.asList("100002", "100001"), Arrays.asList(latest.get(0).id, latest.get(1).id));
		assertEquals(1, latest.get(1).state);

		manager.add(Arrays.asList(message("100004", "P00179"), message("100002", "P00179")));
		// The count is still 3, so 100004 was not kept either and the whole batch rolled back.
		assertEquals(3, manager.query("").size());
		assertEquals(3, manager.query(new String()).size());

		manager.delete();
		assertEquals(0, manager.query("").size());
		manager.closeDB();
	}

	@Test
	public void answeredQuestionsAreCountedUntilReadAndAnAnswerKeepsTheQuestion() {
		MemberMessageDBManager manager = new MemberMessageDBManager(app);
		MemberMessage question = new MemberMessage();
		question.ID = "100001";
		question.QuestionContent = "营业时间是几点?";
		manager.add(question);
		assertEquals("", manager.GetNum());

		MemberMessage answer = new MemberMessage();
		answer.ID = "100001";
		answer.AnswerContent = "九点到五点";
		answer.State = 1;
		// The update carries no question text, yet the stored row keeps its text.
		manager.update(answer);
		assertEquals("1", manager.GetNum());
		MemberMessage stored = manager.query().get(0);
		assertEquals("营业时间是几点?", stored.QuestionContent);
		assertEquals("九点到五点", stored.AnswerContent);

		answer.State = 2;
		manager.update(answer);
		// State 2 no longer counts, so the count returns to empty.
		assertEquals("", manager.GetNum());
		manager.closeDB();
	}
}
