package app.dialog;

/**
 * Work that is run on a background thread, with a callback once it has finished.
 */
public interface TaskListener {
	
	/**
	 * runTask runs on the worker thread. onComplete runs afterwards on the handler's looper.
	 */
	public void runTask();
	public void onComplete();
}
