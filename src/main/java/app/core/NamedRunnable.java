/*
 * Runs execute with the current thread renamed to a name formatted once at construction, and
 * restores the previous name even if execute throws.
 */
package app.core;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {

	private String threadName;

	public NamedRunnable(String threadName, Object... args) {
		this.threadName = Util.format(threadName, args);
	}

	@Override
	public final void run() {
		String oldName = Thread.currentThread().getName();
		Thread.currentThread().setName(threadName);

		try {

			execute();

		} finally {

			Thread.currentThread().setName(oldName);

		}

	}

	protected abstract void execute();

}
