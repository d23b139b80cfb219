/*
 * A plain holder for mail fields. The attachment list and size map start empty, and the getters
 * return the same objects, so callers can add to them directly.
 */
package com.adventnet.qengine.serverfwk.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * One fetched mail, as MailValidator fills and reads it.
 */
public class MailMessageInfo
{
	String toAddress = null;
	String ccAddress = null;
	String fromAddress = null;
	Date sentDate = null;
	String subject = null;
	String mailContent = null;
	String htmlMailContent = null;
	/**
	 * Attachment names, whose size is the count getNoOfAttachments reports.
	 */
	Vector attachedFileNames = new Vector();
	/**
	 * A raw map whose key and value types are set by whoever fills it.
	 */
	HashMap attachedFileSizes = new HashMap();

	public String getToAddress() { return toAddress; }
	public void setToAddress(String toAddress) { this.toAddress = toAddress; }
	public String getCcAddress() { return ccAddress; }
	public void setCcAddress(String ccAddress) { this.ccAddress = ccAddress; }
	public String getFromAddress() { return fromAddress; }
	public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
	public Date getSentDate() { return sentDate; }
	public void setSentDate(Date sentDate) { this.sentDate = sentDate; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getMailContent() { return mailContent; }
	public void setMailContent(String mailContent) { this.mailContent = mailContent; }
	public void setHtmlMailContent(String htmlMailContent) { this.htmlMailContent = htmlMailContent; }
	public Vector getAttachedFileNames() { return attachedFileNames; }
	public void setAttachedFileNames(Vector attachedFileNames) { this.attachedFileNames = attachedFileNames; }
	public HashMap getAttachedFileSizes() { return attachedFileSizes; }
	public void setAttachedFileSizes(HashMap attachedFileSizes) { this.attachedFileSizes = attachedFileSizes; }

	/**
	 * A setter may have stored null, which counts as zero attachments, while a list of two names
	 * gives 2.
	 */
	public int getNoOfAttachments()
	{
		return attachedFileNames == null ? 0 : attachedFileNames.size();
	}
}
