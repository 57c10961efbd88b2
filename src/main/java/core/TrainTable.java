package core;

/**
 * The ten trainings of the training screen.
 */
final class TrainTable {

	static int requiredLevel(int training) {
		return training / 2 + 1;
	}

	static int cost(int training) {
		return (training + 1) * 500;
	}

	/** The hit zone of the training mini-game in percent. */
	static int difficulty(int training) {
		return 45 - training * 2;
	}
}
