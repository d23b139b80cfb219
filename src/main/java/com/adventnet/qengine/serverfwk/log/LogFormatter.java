/*
 * A java.util.logging Formatter, so a handler calls format once per record and writes the returned
 * text exactly as given.
 */
package com.adventnet.qengine.serverfwk.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record: time, level and message, then the stack trace of a thrown exception.
 */
public class LogFormatter extends Formatter
{
	public String format(LogRecord record)
	{
		StringBuffer line = new StringBuffer();
		// A new SimpleDateFormat on each call means concurrent handlers never share formatter
		// state. Milliseconds are kept, as in 12:30:05.042.
		line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));//No i18n
		// formatMessage fills in any {0}-style parameters the record carries.
		line.append(" [").append(record.getLevel()).append("] ").append(formatMessage(record)).append(System.lineSeparator());//No i18n
		if(record.getThrown() != null)
		{
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			line.append(trace);
		}
		return line.toString();
	}
}
