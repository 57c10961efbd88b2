package core;

/**
 * Outfit table for the develop screen, and the customer spawn pace.
 */
final class GameTables {

	/** Battlefield.update adds spawnRate each frame and calls spawnWave past this. */
	static final int spawnThreshold = 100;

	private static final int[] developCosts = { 1000, 2000, 3000, 4000, 6000, 8000, 10000, 12000, 15000, 20000 };

	/** Outfits 0-9 open two per level, from level 1 to 5. */
	static int requiredLevel(int outfit) {
		return outfit / 2 + 1;
	}

	static int developCost(int outfit) {
		return developCosts[outfit];
	}

	/** The hit zone of the develop mini-game in percent; later outfits are harder. */
	static int developDifficulty(int outfit) {
		return 40 - outfit * 2;
	}

	/** Customers come faster as the score grows: 1 at 0, 10 at 90000. */
	static int spawnRate(int score) {
		return 1 + score / 10000;
	}
}
