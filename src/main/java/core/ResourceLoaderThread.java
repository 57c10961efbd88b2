/*
 * Thread that calls ShopScreen.processOrder with the ShopScreen it was given.
 */
package core;

final class ResourceLoaderThread extends Thread {

	private final ShopScreen loader;

	ResourceLoaderThread(ShopScreen resourceLoader) {
		loader = resourceLoader;
	}

	public final void run() {
		ShopScreen.processOrder(loader);
	}
}
