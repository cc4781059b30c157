package com.norneno.tiny.wonhot.tools;

import com.norneno.tiny.utils.Resource;

import java.util.Vector;

/**
 * 将log写入文件的队列
 *
 */
public class WriteLogToFileQueue implements Runnable {
	/**
	 * Created lazily. Constructing an instance starts its writer thread.
	 */
	private static WriteLogToFileQueue instance = null;
	private boolean isRun = true;
	public Vector<LogItem> msgQueue = new Vector<LogItem>();

	public class LogItem {
		public String time = null;
		public String tag = null;
		public String text = null;

		LogItem(String time_, String tag_, String text_) {
			time = time_;
			tag = tag_;
			text = text_;
		}
	}

	private WriteLogToFileQueue() {
		new Thread(this).start();
	}

	public static synchronized WriteLogToFileQueue getInstance() {
		if (instance == null) {
			instance = new WriteLogToFileQueue();
		}
		return instance;
	}

	@Override
	public void run() {
		while (isRun) {
			// 从队列取出数据...
			synchronized (this) {
				try {
					if (msgQueue == null || msgQueue.isEmpty()) {
						// Waits at most 200 ms for a message before checking again.
						this.wait(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// If the queue is still empty, the thread ends and clears instance, so the next
			// WriteLog starts a fresh thread. WriteLog queues under the same lock, so no message
			// lands in a queue whose thread has ended.
			synchronized (WriteLogToFileQueue.class) {
				if (msgQueue.isEmpty()) {
					instance = null;
					break;
				}
			}
			LogItem item = msgQueue.firstElement();
			try {
				LogTool.writeLogToFile(new String(item.time
						+ " : " + item.tag + " : " + item.text + "\n"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The item is removed even when the write threw, so it is never retried.
			msgQueue.remove(item);
		}
	}

	public void WriteLog(String tag, String text) {
		// The time is the value held when the message is queued, not when it is written.
		String t = Resource.currentTime;
		LogItem ml = new LogItem(t, tag, text);
		synchronized (WriteLogToFileQueue.class) {
			WriteLogToFileQueue.getInstance().msgQueue.add(ml);
		}
	}
}
