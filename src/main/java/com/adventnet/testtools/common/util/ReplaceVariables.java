/*
 * Rewrites a file in place: it reads the file as UTF-8, substitutes values from a Hashtable, and
 * writes the result back as UTF-8. The constructor only stores the WebDataUtil it is given.
 */
package com.adventnet.testtools.common.util;

import com.adventnet.qengine.serverfwk.util.WebDataUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the $NAME variables of a test file with their values.
 */
public class ReplaceVariables
{
	WebDataUtil webDataUtil = null;

	public ReplaceVariables(WebDataUtil util)
	{
		webDataUtil = util;
	}

	/**
	 * Each $NAME whose NAME is a key of values becomes its value, and the file is rewritten. A
	 * missing file throws.
	 */
	public void replaceTestVariables(String file, Hashtable values) throws Exception
	{
		// \w+ takes the longest run of letters, digits and underscores, so $host1 looks up host1,
		// not host.
		Matcher matcher = Pattern.compile("\\$(\\w+)").matcher(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));//No i18n
		StringBuffer result = new StringBuffer();
		while(matcher.find())
		{
			Object value = values.get(matcher.group(1));
			// An unknown name keeps its $NAME text, and quoteReplacement keeps a $ or \ inside a
			// value literal. For example, with host=db1 the text $host:$port becomes db1:$port.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
		}
		matcher.appendTail(result);
		Files.write(Paths.get(file), result.toString().getBytes(StandardCharsets.UTF_8));
	}
}
