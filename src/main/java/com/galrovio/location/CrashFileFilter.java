/*
 * Accepts crash report files by name alone, matching the .cr suffix that CrashHandler gives the
 * reports it writes.
 */
package com.galrovio.location;

import java.io.File;
import java.io.FilenameFilter;

class CrashFileFilter implements FilenameFilter{

	final CrashHandler  instance;
	
	 CrashFileFilter(CrashHandler crashHandler)
	 {
		 this.instance = crashHandler;
	 }
	
	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".cr");
	}

}
