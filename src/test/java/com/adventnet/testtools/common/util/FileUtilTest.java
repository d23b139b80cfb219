/*
 * Tests FileUtil's file and zip helpers and GenericUtil's comparison on files created fresh in a
 * temporary folder. The write helper creates any parent folders and returns the path as a string,
 * which is the form most FileUtil calls take. Wildcard patterns such as app*.txt are passed inside
 * those strings.
 */
package com.adventnet.testtools.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest
{
	@TempDir
	Path dir;

	String write(String name, String text) throws Exception
	{
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
		return file.toString();
	}

	@Test
	void searchesAndCountsThroughWildcards() throws Exception
	{
		// app1.txt has two lines containing error; other.log does not match app*.txt, so its word
		// nothing is never found.
		write("logs/app1.txt", "start\nerror one\nerror two\n");
		write("logs/other.log", "nothing");
		String pattern = dir.resolve("logs/app*.txt").toString();
		assertTrue(FileUtil.isStringInFile("error two", pattern));
		assertFalse(FileUtil.isStringInFile("nothing", pattern));
		// The count of error in the matching files, 2 here, is compared with the given number
		// using the operator.
		assertTrue(FileUtil.checkOccurenceInFile(pattern, "error", ">=", "2", "case1"));
		assertTrue(FileUtil.checkOccurenceInFile(pattern, "error", "=", "2", "case2"));
		assertFalse(FileUtil.checkOccurenceInFile(pattern, "error", "<", "2", "case3"));

		// Only files matching *.log are deleted, so app1.txt must survive.
		assertTrue(FileUtil.deleteTheFile(dir.resolve("logs/*.log").toString()));
		assertFalse(new File(dir.toFile(), "logs/other.log").exists());
		assertTrue(new File(dir.toFile(), "logs/app1.txt").exists());
	}

	@Test
	void resultComparesNumbersWithItsOperators()
	{
		// Both == and = are accepted as equality, while an unknown operator or a non-numeric
		// operand gives false rather than an exception.
		assertTrue(GenericUtil.getResult("3", "==", "3", "c"));
		assertTrue(GenericUtil.getResult("3", "!=", "4", "c"));
		assertTrue(GenericUtil.getResult("3", "<=", "3", "c"));
		assertTrue(GenericUtil.getResult("4", ">", "3", "c"));
		assertFalse(GenericUtil.getResult("3", "~", "3", "c"));
		assertFalse(GenericUtil.getResult("three", "=", "3", "c"));
	}

	@Test
	void copiesDirectoriesAndEditsFiles() throws Exception
	{
		String a = write("src/a.txt", "one two one");
		write("src/sub/b.txt", "bee");
		// Subfolders are copied too, and compareFileContent reports the files as equal before the
		// edit.
		FileUtil.copyDirectory(dir.resolve("src").toString(), dir.resolve("dst").toString());
		assertEquals("bee", Files.readString(dir.resolve("dst/sub/b.txt")));
		assertTrue(FileUtil.compareFileContent(a, dir.resolve("dst/a.txt").toString()));

		// Every occurrence is replaced in place, not only the first.
		FileUtil.replaceStringPattern("one", "1", a);
		assertEquals("1 two 1", Files.readString(Path.of(a)));
		assertFalse(FileUtil.compareFileContent(a, dir.resolve("dst/a.txt").toString()));
	}

	@Test
	void findsEntriesAndStringsInZips() throws Exception
	{
		File zip = dir.resolve("logs.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("run/result.txt"));
			out.write("PASS\nFAIL\nPASS PASS\n".getBytes());
			out.closeEntry();
		}
		// Entries are matched by file name alone, here result.txt inside run/.
		assertTrue(FileUtil.checkForFileInZip(zip.getPath(), "result.txt"));
		assertFalse(FileUtil.checkForFileInZip(zip.getPath(), "other.txt"));
		assertTrue(FileUtil.checkForStringInEntry(zip.getPath(), "result.txt", "FAIL"));
		// PASS occurs three times on two lines, so occurrences are counted, not lines.
		assertEquals(3, FileUtil.countOccurenceInEntry(zip.getPath(), "result.txt", "PASS"));
	}
}
