package core;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite2;

/**
 * A hired maid. She walks to a seated group, takes its order, serves it after a serving time and
 * shows the bill over the table. While no group waits she may attend an eating table.
 */
final class Soldier {

	/** One point beside each table, with the same index as ScoreBoard.positions. */
	static short[][] lanePoints = { { 213, 40 }, { 70, 40 }, { 70, 154 }, { 213, 154 }, { 358, 154 } };

	/** Girl 0-14. */
	byte kind;
	/** Outfit 0-9. */
	byte variant;
	/** 0 beside the upper tables, 1 beside the lower ones; render paints side 1 over side 0. */
	byte side;
	ScoreBoard target;
	ScoreBoard pendingTarget;
	/** Frames spent with no target and no pending target. */
	int idleTicks;
	private int x;
	private int y;
	private int serveTimer;
	private Sprite2 body;
	private Sprite2 head;

	Soldier(byte kind) {
		this.kind = kind;
		loadSprites();
	}

	/**
	 * Reads what save writes. The lanes must already be read, since the targets are stored as
	 * lane indexes.
	 */
	Soldier(DataInputStream data, Battlefield bf) {
		try {
			kind = data.readByte();
			variant = data.readByte();
			side = data.readByte();
			x = data.readShort();
			y = data.readShort();
			idleTicks = data.readInt();
			byte index = data.readByte();
			target = index < 0 ? null : bf.lanes[index];
			index = data.readByte();
			pendingTarget = index < 0 ? null : bf.lanes[index];
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadSprites();
	}

	/**
	 * A lane in use has its own index in Battlefield.lanes as its slot, so the targets are saved as
	 * their slots.
	 */
	final void save(DataOutputStream data) {
		try {
			data.writeByte(kind);
			data.writeByte(variant);
			data.writeByte(side);
			data.writeShort(x);
			data.writeShort(y);
			data.writeInt(idleTicks);
			data.writeByte(target == null ? -1 : target.slot);
			data.writeByte(pendingTarget == null ? -1 : pendingTarget.slot);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSprites() {
		head = Sprite2.load("head" + kind, "/animation/newsprite/");
		rebuildBody();
	}

	/**
	 * Reloads the body for the current outfit, with the head linked to it as in DressUpScreen.
	 */
	final void rebuildBody() {
		body = Sprite2.load("body" + variant, "/animation/newsprite/");
		body.linkedSprite = head;
		head.linkCell = 1;
		body.setPosition(x, y);
	}

	final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		body.setPosition(x, y);
	}

	final void update(Battlefield bf) {
		if (target == null) {
			for (int i = 0; i < bf.lanes.length; i++) {
				ScoreBoard lane = bf.lanes[i];
				if (lane.slot >= 0 && lane.getState() == 0 && !lane.active && !bf.containsLane(lane)) {
					target = lane;
					serveTimer = 0;
					break;
				}
			}
		}
		// A table that timed out is cleared by Battlefield, so she lets it go.
		if (target != null && target.slot < 0) {
			target = null;
		}
		if (target == null && pendingTarget == null) {
			for (int i = 0; i < bf.lanes.length; i++) {
				ScoreBoard lane = bf.lanes[i];
				if (lane.active && !isAttended(bf, lane)) {
					pendingTarget = lane;
					for (int j = 0; j < lane.customers.size(); j++) {
						((Customer) lane.customers.elementAt(j)).emote = (byte) GameUtils.randomInt(3);
					}
					break;
				}
			}
		}
		// The attended table has paid and left.
		if (pendingTarget != null && !pendingTarget.active) {
			pendingTarget = null;
		}

		if (target != null) {
			if (walkTo(target.slot)) {
				if (target.getState() == 0) {
					target.setState((byte) 1);
				} else if (++serveTimer > 120 - GameUtils.stars(kind) * 15) {
					target.start(GameUtils.hearts(kind));
					int bill = 0;
					for (int i = 0; i < target.customers.size(); i++) {
						bill += Animation.goldFor(((Customer) target.customers.elementAt(i)).foodFrame);
					}
					target.setValue(bill, GameScene.moneyIcon);
					target = null;
				}
			}
		} else if (pendingTarget != null) {
			walkTo(pendingTarget.slot);
		}

		if (target == null && pendingTarget == null) {
			idleTicks++;
		} else {
			idleTicks = 0;
		}
	}

	private static boolean isAttended(Battlefield bf, ScoreBoard lane) {
		for (int i = 0; i < bf.actors.size(); i++) {
			if (((Soldier) bf.actors.elementAt(i)).pendingTarget == lane) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Steps up to 3 px toward the point of the lane and returns true once she stands on it.
	 */
	private boolean walkTo(int lane) {
		short[] point = lanePoints[lane];
		side = (byte) (lane < 2 ? 0 : 1);
		setPosition(x + Math.max(-3, Math.min(3, point[0] - x)), y + Math.max(-3, Math.min(3, point[1] - y)));
		return x == point[0] && y == point[1];
	}

	final void paint(Graphics g, int offsetX, int offsetY) {
		body.paint(g, offsetX, offsetY);
	}
}
