/*
 * Every byte reaches the wrapped stream first. Bytes are then gathered per line in a buffer, and
 * each complete line goes to logger.info.
 */
package com.adventnet.qengine.serverfwk.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Logger;

/**
 * Prints to the stream it wraps and logs every printed line to its logger. What the logger itself
 * prints while logging only reaches the wrapped stream, so it does not recurse.
 */
public class PrintStreamFormatter extends PrintStream
{
	/**
	 * Per thread, so a log call on one thread does not silence printing on another.
	 */
	static final ThreadLocal<Boolean> logging = ThreadLocal.withInitial(() -> Boolean.FALSE);
	Logger logger = null;
	ByteArrayOutputStream line = new ByteArrayOutputStream();

	public PrintStreamFormatter(PrintStream out)
	{
		super(out, true);
	}

	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public synchronized void write(int b)
	{
		super.write(b);
		if(logger == null || logging.get())
		{
			return;
		}
		if(b != '\n')
		{
			line.write(b);
			return;
		}
		// CR is removed so that CR LF endings log the same as LF, and the buffer is reset before
		// the next line.
		String text = line.toString().replace("\r", "");
		line.reset();
		logging.set(Boolean.TRUE);
		try
		{
			logger.info(text);
		}
		finally
		{
			logging.set(Boolean.FALSE);
		}
	}

	/**
	 * Routed through write(int) so that bulk writes are split into lines and logged as well.
	 */
	public synchronized void write(byte[] buf, int off, int len)
	{
		for(int i = off; i < off+len; i++)
		{
			write(buf[i]);
		}
	}
}
