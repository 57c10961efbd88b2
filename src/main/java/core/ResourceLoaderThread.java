package core;

final class ResourceLoaderThread extends Thread {

	private final ResourceLoader loader;

	ResourceLoaderThread(ResourceLoader resourceLoader) {
		loader = resourceLoader;
	}

	/**
	 * Runs ResourceLoader.load for the given loader on this thread.
	 */
	public final void run() {
		ResourceLoader.load(loader);
	}
}
