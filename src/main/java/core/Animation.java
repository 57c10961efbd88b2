package core;

/**
 * Table timings and what each food of food.png (frames 0-19) pays.
 */
final class Animation {

	/** Frames a served table eats before it pays. */
	static final int settleFrame = 150;

	/** Frames a seated table waits for its order before it leaves. */
	static final int fallFrame = 600;

	static int goldFor(int food) {
		return 100 + food * 10;
	}

	static int scoreFor(int food) {
		return 10 + food;
	}
}
