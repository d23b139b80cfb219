/*
 * Tests MailValidator's POP3 fetching and mail matching against a GreenMail server on fixed local
 * ports, 3025 for SMTP and 3110 for POP3. Before each test, a fresh server gets user bob with two
 * mails: Report 1 from alice, and Report 2 from carol with one attachment. The validator is then
 * given its helpers. fetchMails returns 0 on success and 1 on failure and keeps the fetched mails.
 * checkMail, getMailCount and getMail then search those mails by a field, an operator and a value;
 * counts come back as strings and failures as fixed upper-case messages.
 */
package com.adventnet.qengine.serverfwk.validation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.adventnet.qengine.serverfwk.util.WebDataUtil;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

class MailValidatorTest
{
	static final ServerSetup SMTP = new ServerSetup(3025, "127.0.0.1", "smtp");
	static final ServerSetup POP3 = new ServerSetup(3110, "127.0.0.1", "pop3");
	GreenMail mailServer;
	GreenMailUser bob;
	/**
	 * JUnit creates a new test object for each method, so every test gets a fresh validator and no
	 * fetched mails carry over.
	 */
	MailValidator validator = new MailValidator();

	@BeforeEach
	void startMailServer()
	{
		mailServer = new GreenMail(new ServerSetup[]{SMTP, POP3});
		mailServer.start();
		bob = mailServer.setUser("bob@localhost", "bob", "secret");
		GreenMailUtil.sendTextEmail("bob@localhost", "alice@localhost", "Report 1", "first body", SMTP);
		GreenMailUtil.sendAttachmentEmail("bob@localhost", "carol@localhost", "Report 2", "second body",
			"data".getBytes(), "text/plain", "data.txt", "the data", SMTP);
		validator.setRequiredInstances(new WebDataUtil(), Logger.getLogger("MailValidatorTest"));
	}

	@AfterEach
	void stopMailServer()
	{
		mailServer.stop();
	}

	/**
	 * delete is passed as the string true or false, not as a boolean.
	 */
	Object fetch(String password, String delete)
	{
		return validator.fetchMails("127.0.0.1", POP3.getPort(), "bob", password, delete);
	}

	@Test
	void fetchedMailsAreCheckedCountedAndRead()
	{
		assertEquals(0, fetch("secret", "false"));
		// checkMail returns 0 when the mail at the given position, counted from 1, matches both
		// conditions, and 1 otherwise: mail 1 is from alice, mail 2 has second in its body, and
		// there is no mail 3.
		assertEquals(0, validator.checkMail("subject", "startswith", "Report", 1, "from", "equals", "alice@localhost"));
		assertEquals(0, validator.checkMail("to", "contains", "bob", 2, "message", "contains", "second"));
		assertEquals(1, validator.checkMail("subject", "startswith", "Report", 3, "from", "equals", "alice@localhost"));
		assertEquals("2", validator.getMailCount("subject", "startswith", "Report"));
		assertEquals("1", validator.getMailCount("from", "endswith", "carol@localhost"));
		// The text body comes back with a trailing newline; noofattachments gives the attachment
		// count as a string.
		assertEquals("first body\n", validator.getMail("subject", "equals", "Report 1", "message", 1));
		assertEquals("1", validator.getMail("subject", "equals", "Report 2", "noofattachments", 1));
		// A failed match and an unknown field name each return their own message rather than
		// throwing.
		assertEquals("NO MAILS MATCH FOUND IN SERVER", validator.getMail("subject", "equals", "none", "to", 1));
		assertEquals("ERROR : CONDITION NAME NOT VALID", validator.getMail("bogus", "equals", "x", "to", 1));
	}

	@Test
	void ccIsReadOnItsOwnAndAMailWithoutFromIsKept() throws Exception
	{
		// The From header is removed after the mail is built so it has no sender. The mail is then
		// delivered straight to bob's mailbox, bypassing SMTP.
		MimeMessage copied = GreenMailUtil.createTextEmail("bob@localhost", "alice@localhost", "Copied", "body", SMTP);
		copied.setRecipients(Message.RecipientType.CC, "carol@localhost");
		copied.removeHeader("From");
		bob.deliver(copied);
		// Fetched after the extra delivery, so this test sees three mails.
		assertEquals(0, fetch("secret", "false"));
		assertEquals("1", validator.getMailCount("cc", "equals", "carol@localhost"));
		assertEquals("carol@localhost", validator.getMail("subject", "equals", "Copied", "cc", 1));
		// A mail without From gives an empty string for that field and is not dropped.
		assertEquals("", validator.getMail("subject", "equals", "Copied", "from", 1));
	}

	@Test
	void aCountOfZeroKeepsPollingUntilAMailMatches()
	{
		assertEquals(0, fetch("secret", "false"));
		// The late mail arrives 1.5 seconds after the fetch. getMailCountWithTimeout must keep
		// polling the server within its timeout argument of 5, because the mail was not there when
		// fetched.
		CompletableFuture.delayedExecutor(1500, TimeUnit.MILLISECONDS).execute(
			() -> GreenMailUtil.sendTextEmail("bob@localhost", "alice@localhost", "Late", "body", SMTP));
		assertEquals("1", validator.getMailCountWithTimeout("subject", "equals", "Late", 5));
	}

	@Test
	void deleteModeEmptiesTheMailbox()
	{
		// With delete set to true, the fetched mails can still be searched, but the server removes
		// them, so the next fetch finds none.
		assertEquals(0, fetch("secret", "true"));
		assertEquals("2", validator.getMailCount("to", "equals", "bob@localhost"));
		assertEquals(0, fetch("secret", "false"));
		// An empty mailbox gives a different message from a failed match.
		assertEquals("NO MAILS AVAILABLE IN THE SERVER", validator.getMailCount("to", "equals", "bob@localhost"));
	}

	@Test
	void wrongPasswordFailsWithItsReason()
	{
		// A failed login returns 1 and leaves the reason in errorMessage instead of throwing.
		assertEquals(1, fetch("wrong", "false"));
		assertFalse(validator.errorMessage.isEmpty());
	}
}
