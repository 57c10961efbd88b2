/*
 * Thread that, when started, runs ShopScreen.processOrder on its given ShopScreen.
 */
package core;

final class ResourceLoaderThreadAlt extends Thread {

	private final ShopScreen loader;

	ResourceLoaderThreadAlt(ShopScreen resourceLoader) {
		loader = resourceLoader;
	}

	public final void run() {
		ShopScreen.processOrder(loader);
	}
}
