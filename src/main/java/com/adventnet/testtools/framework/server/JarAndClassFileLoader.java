/*
 * A lazily created singleton whose search path is the jars folder itself plus every .jar file
 * directly inside it.
 */
package com.adventnet.testtools.framework.server;

import com.adventnet.testtools.common.util.GenericUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a class from the program's own class path first, then from the class files and jars
 * under TEST_DIR/jars.
 */
public class JarAndClassFileLoader extends URLClassLoader
{
	static JarAndClassFileLoader loaderInstance = null;

	JarAndClassFileLoader(URL[] urls)
	{
		// This class's own loader is the parent, so the usual parent-first delegation tries the
		// program's classes before the jars folder.
		super(urls, JarAndClassFileLoader.class.getClassLoader());
	}

	public static synchronized JarAndClassFileLoader getLoaderInstance() throws Exception
	{
		if(loaderInstance == null)
		{
			File jarsDir = new File(GenericUtil.getTestDir(), "jars");//No i18n
			List urls = new ArrayList();
			// The folder is added as a URL so that loose class files under package subfolders are
			// found.
			urls.add(jarsDir.toURI().toURL());
			// The filter only looks one level down, and listFiles returns null for a missing
			// folder, which the loop guard allows for.
			File[] jars = jarsDir.listFiles((dir, name) -> name.endsWith(".jar"));//No i18n
			for(int i = 0; jars != null && i < jars.length; i++)
			{
				urls.add(jars[i].toURI().toURL());
			}
			loaderInstance = new JarAndClassFileLoader((URL[])urls.toArray(new URL[urls.size()]));
		}
		return loaderInstance;
	}
}
