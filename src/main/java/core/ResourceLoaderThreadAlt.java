package core;

final class ResourceLoaderThreadAlt extends Thread {

	private final ResourceLoader loader;

	ResourceLoaderThreadAlt(ResourceLoader resourceLoader) {
		loader = resourceLoader;
	}

	/**
	 * Runs ResourceLoader.load for the given loader on this thread.
	 */
	public final void run() {
		ResourceLoader.load(loader);
	}
}
