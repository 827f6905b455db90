/*
 * Holds a single-thread executor, a caller-supplied listener and an observable integer limit that
 * starts at 100.
 */
package app.concurrent;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
	public final ExecutorService executor;
	public final Listener listener;
	public final MutableLiveData<Integer> limit;

	public ExecutorHolder(Listener listener) {
		this.listener = listener;
		// Tasks submitted here run one at a time, in submission order, on one worker thread.
		executor = Executors.newSingleThreadExecutor();
		// Created and discarded; the value is not kept.
		new MutableLiveData<>(Float.valueOf(3.0F));
		this.limit = new MutableLiveData<>(Integer.valueOf(100));

	}

	public interface Listener {
	}
}
