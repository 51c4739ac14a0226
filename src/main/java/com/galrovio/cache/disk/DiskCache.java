/*
 * Keeps each key's values in files under one directory, and rebuilds its in-memory index on open
 * by replaying an append-only journal. open replays the journal and then appends to it. edit hands
 * out a DiskCacheEditor whose streams write temporary files, and commit or abort passes it to
 * completeEdit, which renames those files into place and logs the outcome. get returns a Snapshot
 * of the committed files and logs a READ. lruEntries, size, operationCount and writer are all
 * guarded by the instance lock, and cleanup runs on a single background thread.
 */
package com.galrovio.cache.disk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 磁盘缓存：在一个目录中按最近最少使用的顺序保存有限大小的数据。<br/>
 * 每个键对应 valueCount 个文件，第 i 个值保存在 "key.i" 中（编辑时先写入 "key.i.tmp"）。
 * 目录中的 journal 文件记录每次操作（DIRTY、CLEAN、REMOVE、READ），下次打开时据此恢复缓存；
 * 操作记录过多时由 FlushTask 在后台重写 journal，并把缓存裁剪到 maxSize 以内。
 */
public final class DiskCache {

	static final String JOURNAL_FILE = "journal";
	/**
	 * A rebuilt journal is written here first and only then renamed over the journal;
	 * processJournal deletes any leftover copy on the next open.
	 */
	static final String JOURNAL_FILE_TMP = "journal.tmp";
	/**
	 * The five header lines are this constant, VERSION, appVersion, valueCount and a blank line.
	 * All must match in readJournal, or open wipes the directory and starts empty.
	 */
	static final String MAGIC = "com.galrovio.cache.disk.DiskCache";
	static final String VERSION = "1";
	private static final String CLEAN = "CLEAN";
	private static final String DIRTY = "DIRTY";
	private static final String REMOVE = "REMOVE";
	private static final String READ = "READ";
	private static final int REBUILD_THRESHOLD = 2000;
	/**
	 * Keys become file name prefixes such as key.0, so validateKey accepts only 1 to 120 lowercase
	 * letters, digits, underscores or hyphens.
	 */
	private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");

	private final File directory;
	private final File journalFile;
	private final File journalFileTmp;
	private final int appVersion;
	private final int valueCount;
	private final long maxSize;
	/**
	 * Total length of all committed value files; completeEdit can push it past maxSize until the
	 * next trim brings it back.
	 */
	private long size = 0;
	/**
	 * The true flag selects access order: each get or put moves a key to the tail, so iteration
	 * starts at the least recently used key.
	 */
	private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

	/** journal 的写入器；为 null 表示缓存已关闭。 */
	Writer writer;
	/** 上次重写 journal 之后记录的操作数。 */
	int operationCount;

	/**
	 * With zero core threads and an unbounded queue the pool runs at most one worker, so queued
	 * cleanups run one after another; that thread ends after 60 idle seconds.
	 */
	private final ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 1, 60L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * This one task instance is resubmitted whenever a threshold is crossed, so several
	 * submissions may queue and run back to back.
	 */
	private final FlushTask cleanupTask = new FlushTask(this);

	private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
		this.directory = directory;
		this.appVersion = appVersion;
		this.journalFile = new File(directory, JOURNAL_FILE);
		this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * 打开 directory 中的缓存，不存在时新建。journal 的版本号与 appVersion 不同（或已损坏）时清空该目录。
	 * 
	 * @param valueCount
	 *            每个键的值的个数
	 * @param maxSize
	 *            缓存的最大字节数
	 */
	public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.processJournal();
				// The writer is created only after replay succeeds, and in append mode, so new
				// operations follow the replayed lines.
				cache.writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cache.journalFile, true), "US-ASCII"));
				return cache;
			} catch (IOException e) {
				// 损坏的缓存：删除后重新建立
				deleteContents(directory);
			}
		}
		// Reached with no journal or after a failed replay; a failing deleteContents throws out of
		// open instead. A fresh instance discards whatever the partial replay loaded, and rebuild
		// writes a header-only journal.
		directory.mkdirs();
		cache = new DiskCache(directory, appVersion, valueCount, maxSize);
		cache.rebuild();
		return cache;
	}

	private void readJournal() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(journalFile), "US-ASCII"));
		try {
			String magic = reader.readLine();
			String version = reader.readLine();
			String appVersionString = reader.readLine();
			String valueCountString = reader.readLine();
			String blank = reader.readLine();
			if (!MAGIC.equals(magic) || !VERSION.equals(version)
					|| !Integer.toString(appVersion).equals(appVersionString)
					|| !Integer.toString(valueCount).equals(valueCountString)
					|| !"".equals(blank)) {
				throw new IOException("unexpected journal header: [" + magic + ", " + version
						+ ", " + appVersionString + ", " + valueCountString + ", " + blank + "]");
			}
			int lineCount = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				readJournalLine(line);
				lineCount++;
			}
			// Lines beyond one per live entry count as redundant: 2500 lines replayed into 300
			// entries give 2200, already enough for rebuildRequired.
			operationCount = lineCount - lruEntries.size();
		} finally {
			reader.close();
		}
	}

	private void readJournalLine(String line) throws IOException {
		String[] parts = line.split(" ");
		// A blank or one-word line throws, which makes open treat the whole cache as corrupt.
		if (parts.length < 2) {
			throw new IOException("unexpected journal line: " + line);
		}
		String key = parts[1];
		if (parts[0].equals(REMOVE) && parts.length == 2) {
			lruEntries.remove(key);
			return;
		}
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(key);
			lruEntries.put(key, entry);
		}
		// A CLEAN line must carry exactly valueCount lengths; with valueCount 2, "CLEAN k 120
		// 4096" has four tokens and sets the lengths to 120 and 4096.
		if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
			entry.readable = true;
			entry.currentEditor = null;
			for (int i = 0; i < valueCount; i++) {
				try {
					entry.lengths[i] = Long.parseLong(parts[2 + i]);
				} catch (NumberFormatException e) {
					throw new IOException("unexpected journal line: " + line);
				}
			}
		} else if (parts[0].equals(DIRTY) && parts.length == 2) {
			// An edit that no later CLEAN or REMOVE closes keeps this editor, and processJournal
			// then deletes that key's files, old committed values included.
			entry.currentEditor = new DiskCacheEditor(entry);
		} else if (parts[0].equals(READ) && parts.length == 2) {
			// 只影响 LRU 顺序，get 已经完成
		} else {
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/**
	 * 计算初始大小，并删除未完成的编辑留下的文件。
	 */
	private void processJournal() throws IOException {
		deleteIfExists(journalFileTmp);
		for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext();) {
			Entry entry = i.next();
			// Only entries with no pending edit add their lengths to size.
			if (entry.currentEditor == null) {
				for (int t = 0; t < valueCount; t++) {
					size += entry.lengths[t];
				}
			} else {
				entry.currentEditor = null;
				for (int t = 0; t < valueCount; t++) {
					deleteIfExists(entry.getCleanFile(t));
					deleteIfExists(entry.getDirtyFile(t));
				}
				i.remove();
			}
		}
	}

	/**
	 * 重写 journal，只保留当前的条目。
	 */
	synchronized void rebuild() throws IOException {
		if (writer != null) {
			writer.close();
		}
		Writer tmp = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFileTmp), "US-ASCII"));
		try {
			tmp.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
			// Entries are written in access order, so replaying the new journal restores the same
			// recency.
			for (Entry entry : lruEntries.values()) {
				// Entries still being edited keep a DIRTY line, so a crash before their commit
				// still leads processJournal to drop them.
				if (entry.currentEditor != null) {
					tmp.write(DIRTY + ' ' + entry.key + '\n');
				} else {
					tmp.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
				}
			}
		} finally {
			tmp.close();
		}
		deleteIfExists(journalFile);
		if (!journalFileTmp.renameTo(journalFile)) {
			throw new IOException("cannot rename " + journalFileTmp);
		}
		writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFile, true), "US-ASCII"));
	}

	/**
	 * 返回 key 对应的缓存条目，不存在或尚不可读时返回 null。
	 */
	public synchronized Snapshot get(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = lruEntries.get(key);
		// An entry created by edit stays unreadable until its first commit, so get returns null
		// for it meanwhile.
		if (entry == null || !entry.readable) {
			return null;
		}
		File[] files = new File[valueCount];
		for (int i = 0; i < valueCount; i++) {
			files[i] = entry.getCleanFile(i);
			// A missing file returns null without logging a READ and leaves the entry in place.
			if (!files[i].exists()) {
				// 文件被删除了（例如用户清理了缓存目录）
				return null;
			}
		}
		operationCount++;
		// Appended without a flush; the buffered line reaches disk only when a later edit, commit,
		// abort, flush or rebuild flushes the writer.
		writer.append(READ + ' ' + key + '\n');
		if (rebuildRequired()) {
			executorService.submit(cleanupTask);
		}
		// Snapshot holds only paths, so reading them after a later commit of the same key sees the
		// new files.
		return new Snapshot(files);
	}

	/**
	 * 返回 key 对应条目的编辑器；该条目正在被编辑时返回 null。
	 */
	public synchronized DiskCacheEditor edit(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		// At most one editor per key: a second edit before commit or abort returns null.
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(key);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}
		DiskCacheEditor editor = new DiskCacheEditor(entry);
		entry.currentEditor = editor;
		// 先写入 DIRTY 行，防止中断后留下无主的文件
		writer.write(DIRTY + ' ' + key + '\n');
		writer.flush();
		return editor;
	}

	private synchronized void completeEdit(DiskCacheEditor editor, boolean success)
			throws IOException {
		Entry entry = editor.entry;
		// A committed or aborted editor no longer matches, so calling commit or abort twice throws
		// IllegalStateException.
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		// Streams are closed before any rename, so everything written is in the dirty files.
		editor.closeStreams();
		// 新条目的每个值都必须写过
		if (success && !entry.readable) {
			// With valueCount 2 and only index 0 written, success becomes false and the new entry
			// is removed. An existing entry keeps its old clean file for any index not rewritten,
			// since no dirty file exists there.
			for (int i = 0; i < valueCount; i++) {
				if (!editor.written[i] || !entry.getDirtyFile(i).exists()) {
					success = false;
					break;
				}
			}
		}
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			if (success) {
				if (dirty.exists()) {
					File clean = entry.getCleanFile(i);
					deleteIfExists(clean);
					dirty.renameTo(clean);
					long oldLength = entry.lengths[i];
					long newLength = clean.length();
					entry.lengths[i] = newLength;
					// size follows the length change: replacing a 100-byte value with 250 bytes
					// adds 150.
					size = size - oldLength + newLength;
				}
			} else {
				deleteIfExists(dirty);
			}
		}
		operationCount++;
		entry.currentEditor = null;
		// An already readable entry stays CLEAN with its old lengths after an abort; a new entry
		// survives only on success, otherwise it is dropped and logged as REMOVE.
		if (entry.readable | success) {
			entry.readable = true;
			writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
		} else {
			lruEntries.remove(entry.key);
			writer.write(REMOVE + ' ' + entry.key + '\n');
		}
		writer.flush();
		// Growth past maxSize queues a cleanup even when the operation count is still low.
		if (size > maxSize || rebuildRequired()) {
			executorService.submit(cleanupTask);
		}
	}

	/**
	 * 只有在操作记录至少有 2000 条、并且多于条目数时才重写 journal。
	 */
	boolean rebuildRequired() {
		// Both limits must hold: 2000 operations with 2500 live entries give false, and 2000 with
		// 300 entries give true.
		return operationCount >= REBUILD_THRESHOLD && operationCount >= lruEntries.size();
	}

	/**
	 * Returns false and changes nothing for an unknown key or one being edited; unlike get it
	 * checks neither the key pattern nor whether the cache is open.
	 */
	private synchronized boolean remove(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		if (entry == null || entry.currentEditor != null) {
			return false;
		}
		for (int i = 0; i < valueCount; i++) {
			File file = entry.getCleanFile(i);
			deleteIfExists(file);
			size -= entry.lengths[i];
			entry.lengths[i] = 0;
		}
		operationCount++;
		writer.append(REMOVE + ' ' + key + '\n');
		lruEntries.remove(key);
		if (rebuildRequired()) {
			executorService.submit(cleanupTask);
		}
		return true;
	}

	private void checkNotClosed() {
		if (writer == null) {
			throw new IllegalStateException("cache is closed");
		}
	}

	/**
	 * 裁剪缓存，并把 journal 写到磁盘。
	 */
	public synchronized void flush() throws IOException {
		checkNotClosed();
		// Trimming first means the REMOVE lines it appends go out in the same flush.
		trimToSize();
		writer.flush();
	}

	/**
	 * 删除最久未使用的条目，直到总大小不超过 maxSize。
	 */
	void trimToSize() throws IOException {
		// Takes no lock itself; flush calls it under the instance lock, and each remove takes that
		// lock too.
		while (size > maxSize) {
			String eldestKey = null;
			// The first entry in access order that is not under edit is the least recently used
			// one that may be deleted.
			for (java.util.Map.Entry<String, Entry> e : lruEntries.entrySet()) {
				if (e.getValue().currentEditor == null) {
					eldestKey = e.getKey();
					break;
				}
			}
			// If every entry is being edited nothing can be freed, so the loop stops with size
			// still above maxSize.
			if (eldestKey == null) {
				return;
			}
			remove(eldestKey);
		}
	}

	private void validateKey(String key) {
		// A null key makes matcher throw NullPointerException rather than this
		// IllegalArgumentException.
		if (!KEY_PATTERN.matcher(key).matches()) {
			throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,120}: \"" + key + "\"");
		}
	}

	private static void deleteIfExists(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException("failed to delete " + file);
		}
	}

	/**
	 * Deletes files and subdirectories recursively but leaves dir itself; a null listing, as for a
	 * missing directory, does nothing.
	 */
	private static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			deleteIfExists(file);
		}
	}

	/**
	 * get 返回的缓存条目：它的各个值所在的文件。
	 */
	public static final class Snapshot {
		final File[] files;

		Snapshot(File[] files) {
			this.files = files;
		}
	}

	/**
	 * 编辑一个条目的各个值；最后必须调用 commit() 或 abort()，两者都会关闭打开的输出流。
	 */
	public final class DiskCacheEditor {
		private final Entry entry;
		/**
		 * written[i] records that newOutputStream was called for index i, which completeEdit
		 * checks for new entries.
		 */
		private final boolean[] written;
		private final List<OutputStream> streams = new ArrayList<OutputStream>();

		private DiskCacheEditor(Entry entry) {
			this.entry = entry;
			this.written = new boolean[valueCount];
		}

		/**
		 * 返回写入第 index 个值的输出流。
		 */
		public OutputStream newOutputStream(int index) throws IOException {
			// Locks the cache itself, the same lock completeEdit holds, so no stream opens while
			// an edit is being completed.
			synchronized (DiskCache.this) {
				if (entry.currentEditor != this) {
					throw new IllegalStateException();
				}
				// The flag is set even if opening then fails; completeEdit also checks that the
				// dirty file exists.
				written[index] = true;
				File dirtyFile = entry.getDirtyFile(index);
				OutputStream out;
				try {
					// Opening truncates any dirty file left by an earlier call for the same index.
					out = new FileOutputStream(dirtyFile);
				} catch (FileNotFoundException e) {
					// 缓存目录可能被删除了，重新创建后再试一次
					directory.mkdirs();
					// A second FileNotFoundException propagates to the caller.
					out = new FileOutputStream(dirtyFile);
				}
				streams.add(out);
				return out;
			}
		}

		/**
		 * 提交编辑，其他调用者从此可以读到新的值。
		 */
		public void commit() throws IOException {
			completeEdit(this, true);
		}

		/**
		 * 放弃编辑，旧的值（如果有）保持不变。
		 */
		public void abort() throws IOException {
			completeEdit(this, false);
		}

		private void closeStreams() {
			for (OutputStream out : streams) {
				try {
					out.close();
				} catch (IOException e) {
					// 已经写完或写失败的流，关闭出错不影响结果
				}
			}
			streams.clear();
		}
	}

	private final class Entry {
		private final String key;
		/**
		 * Committed byte length of each value, indexed like the file suffixes.
		 */
		private final long[] lengths;
		private boolean readable;
		/**
		 * Non-null while an edit is open; edit, remove and trimToSize refuse or skip such entries.
		 */
		private DiskCacheEditor currentEditor;

		private Entry(String key) {
			this.key = key;
			this.lengths = new long[valueCount];
		}

		/**
		 * Each length follows a space, e.g. " 120 4096", so the result is appended straight after
		 * the key in a CLEAN line.
		 */
		String getLengths() {
			StringBuilder result = new StringBuilder();
			for (long size : lengths) {
				result.append(' ').append(size);
			}
			return result.toString();
		}

		File getCleanFile(int i) {
			return new File(directory, key + "." + i);
		}

		File getDirtyFile(int i) {
			return new File(directory, key + "." + i + ".tmp");
		}
	}
}
