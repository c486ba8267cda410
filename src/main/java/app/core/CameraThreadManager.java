package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Manages the camera thread
 */
public final class CameraThreadManager {

	public final Object lock = new Object();

	// singleton instance
	static CameraThreadManager instance;

	// a thread to call camera operations in
	HandlerThread thread;
	
	// handler on the camera thread
	public Handler handler;
	
	// number of times that the camera was opened
	int openCount = 0;

	/** Ensures that the camera handler thread is running */
	public final void startThread() {
		// Holding the lock means concurrent callers start at most one thread. Once the handler
		// exists, later calls reuse it.
		synchronized (lock) {
			if (handler == null) {
				// A thread is started only while openCount is above zero. With no camera open this
				// throws IllegalStateException.
				if (openCount > 0) {
					// camera thread is not running but the camera is open, start thread
					thread = new HandlerThread("CameraThread");
					thread.start();
					handler = new Handler(thread.getLooper());
				} else {
					throw new IllegalStateException("CameraThread is not open");
				}
			}
		}
	}

	CameraThreadManager() {
	}
}
