/*
 * Plans a computer shot for the active ball and leaves the result in the game's aim fields. aimAt
 * stores the table in the static game field, which every helper here reads, then calls
 * chooseTarget. There, markCandidatePockets flags pockets in line with the cue-to-ball direction.
 * Each flagged pocket with a clear lane to the ball yields an aim point from Physics.movePoint.
 * The first point the cue ball can reach unblocked is kept and refined by adjustAim. If none
 * qualifies, findSafePositions picks a fallback point, and aimAt then turns the cue ball toward
 * it. Every ball position is taken as x + 4, y + 4.
 */
package unnamed;

import java.util.Random;

public final class AimPlanner {

	/**
	 * Set by aimAt before the helpers run; isPathBlocked, markCandidatePockets and
	 * findSafePositions read balls through it, so a direct call to the public isPathBlocked needs
	 * it already set.
	 */
	public static PoolGame game;

	/**
	 * Replaced with a new Random each time findSafePositions falls through to its random point.
	 */
	public static Random random;

	/**
	 * One flag per pocket, index 1 to 6; index 0 is unused. A nonzero entry lets that pocket be
	 * tried, and only resetCandidatePockets clears them.
	 */
	public static int[] candidatePockets = new int[] { -1, 0, 0, 0, 0, 0, 0 };
	/**
	 * Pocket coordinates flattened in pairs: pocket i has x at index 2i - 1 and y at 2i, so pocket
	 * 3 sits at indices 5 and 6, and index 0 is unused. The values are copied from PoolGame's
	 * arrays when this class initializes.
	 */
	public static int[] pocketPoints = new int[] { -1,
			PoolGame.pocketX[1], PoolGame.pocketY[1],
			PoolGame.pocketX[2], PoolGame.pocketY[2],
			PoolGame.pocketX[3], PoolGame.pocketY[3],
			PoolGame.pocketX[4], PoolGame.pocketY[4],
			PoolGame.pocketX[5], PoolGame.pocketY[5],
			PoolGame.pocketX[6], PoolGame.pocketY[6] };
	/**
	 * Holds the latest Physics.movePoint result, x at [0] and y at [1]; each probe overwrites it
	 * before its values are copied into the aim fields.
	 */
	public static int[] aimResult = new int[2];

	/**
	 * These three are written only when chooseTarget finds a pot; after a fallback shot they keep
	 * the previous values.
	 */
	public static int reverseAngle = -1;
	public static int targetPocket = -1;
	public static int targetBall = -1;

	public static void aimAt(PoolGame field) {
		AimPlanner.game = field;
		chooseTarget(field);

		// Heading runs from the cue ball's offset position to the target that chooseTarget has
		// just written.
		field.balls[0].heading = Physics.atan2(field.aimTargetX
				- (field.balls[0].x + 4), field.aimTargetY
				- (field.balls[0].y + 4));
		field.aimPointX = field.aimTargetX;
		field.aimPointY = field.aimTargetY;

		field.updateAimGuide();
		field.firstContact = -1;
		// Stored at 1000 times the position, the same scale the planner passes to movePoint.
		field.balls[0].lastX = 1000 * field.balls[0].x;
		field.balls[0].lastY = 1000 * field.balls[0].y;

		field.activateCounted(null, 15, 1000);
	}

	private static void chooseTarget(PoolGame field) {
		markCandidatePockets(field.activeBall);

		// Both bounds are activeBall, so exactly one ball is tried.
		for (int ball = field.activeBall; ball <= field.activeBall; ball++) {
			for (int i = 1; i <= 6; ++i) {
				// A pocket qualifies when it is flagged and no ball lies on the line from the
				// pocket to the target ball. isPathBlocked ignores the target itself because its
				// offset position equals the segment's end.
				if (candidatePockets[i] != 0
						&& !isPathBlocked(pocketPoints[i * 2 - 1],
								pocketPoints[i * 2], game.balls[ball].x + 4,
								game.balls[ball].y + 4)) {
					// Angle from the pocket toward the ball; stepping 8 from the ball along it
					// with movePoint gives this pocket's aim point.
					int dirAngle = Physics.atan2(game.balls[ball].x
							+ 4 - pocketPoints[i * 2 - 1],
							game.balls[ball].y + 4 - pocketPoints[i * 2]) % 360;

					aimResult = Physics.movePoint(game.balls[ball].x + 4,
							game.balls[ball].y + 4,
							(game.balls[ball].x + 4) * 1000,
							(game.balls[ball].y + 4) * 1000,
							dirAngle, 8);

					field.aimTargetX = aimResult[0];
					field.aimTargetY = aimResult[1];
					// The pot is kept only if the cue ball's own path to that point is clear;
					// otherwise the next flagged pocket is tried.
					if (!isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, field.aimTargetX,
							field.aimTargetY)) {
						adjustAim(ball, i, field.aimTargetX,
								field.aimTargetY);

						// Opposite of dirAngle, pointing from ball to pocket; for example,
						// dirAngle 300 gives 120.
						reverseAngle = (dirAngle + 180) % 360;
						targetPocket = i;
						targetBall = ball;
						return;
					}
				}
			}
		}

		// Reached when no flagged pocket passes both checks, including when no pocket is flagged
		// at all.
		findSafePositions(field.activeBall, field.activeBall);
	}

	public static void resetCandidatePockets() {
		for (int b = 1; b <= 6; b++) {
			candidatePockets[b] = 0;
		}
	}

	/**
	 * Flags each pocket whose direction from the ball lies within 35 degrees of the cue-to-ball
	 * direction. Flags are only ever set here, so pockets flagged on earlier calls remain
	 * candidates as well.
	 */
	private static void markCandidatePockets(int ball) {
		int cueX = game.balls[0].x + 4;
		int cueY = game.balls[0].y + 4;
		int ballX = game.balls[ball].x + 4;
		int ballY = game.balls[ball].y + 4;
		int toBallAngle = Physics.atan2(ballX - cueX, ballY - cueY) % 360;

		for (int p = 1; p <= 6; p++) {
			int toPocketAngle = Physics.atan2(pocketPoints[p * 2 - 1]
					- ballX, pocketPoints[p * 2] - ballY) % 360;

			// The absolute difference is folded into 0 to 180 so the wrap at 360 does not matter.
			// For example, toBallAngle 350 and toPocketAngle 10 give 340, which folds to 20; that
			// is under 35, so the pocket is flagged.
			int diff;
			if (toBallAngle > toPocketAngle) {
				diff = toBallAngle - toPocketAngle;
				if (diff > 180) {
					diff = 360 - diff;
				}
			} else {
				diff = toPocketAngle - toBallAngle;
				if (diff > 180) {
					diff = 360 - diff;
				}
			}

			if (diff < 35) {
				candidatePockets[p] = 1;
			}
		}
	}

	// Returns true when some ball lies close enough to the segment to block it
	public static boolean isPathBlocked(int fromX, int fromY,
			int toX, int toY) {
		// Only balls 1 to 9 are tested; the cue ball at index 0 never blocks, and balls with
		// offTable 1 are skipped.
		for (int u = 1; u <= 9; u++) {
			if (game.balls[u].offTable == 1) {
				continue;
			}

			// A ball sitting exactly at the segment's end is the target, so it does not block.
			if (game.balls[u].x + 4 == toX
					&& game.balls[u].y + 4 == toY) {
				continue;
			}

			int moveAngle = Physics.atan2(toX - fromX, toY - fromY) % 360;
			// This local is separate from the static reverseAngle field and gives the direction
			// from the end back to the start.
			int reverseAngle = (moveAngle + 180) % 360;
			int fromToU = Physics
					.atan2(game.balls[u].x + 4 - fromX,
							game.balls[u].y + 4 - fromY) % 360;
			int toToU = Physics
					.atan2(game.balls[u].x + 4 - toX,
							game.balls[u].y + 4 - toY) % 360;

			// angleA is the angle at the start between the segment and the ball, and angleB the
			// angle at the end; both are folded as in markCandidatePockets. When both are at most
			// 90, the ball lies between the two ends rather than behind either one.
			int angleA, angleB;
			if (moveAngle > fromToU) {
				angleA = moveAngle - fromToU;
				if (angleA > 180) {
					angleA = 360 - angleA;
				}
			} else {
				angleA = fromToU - moveAngle;
				if (angleA > 180) {
					angleA = 360 - angleA;
				}
			}

			if (reverseAngle > toToU) {
				angleB = reverseAngle - toToU;
				if (angleB > 180) {
					angleB = 360 - angleB;
				}
			} else {
				angleB = toToU - reverseAngle;
				if (angleB > 180) {
					angleB = 360 - angleB;
				}
			}

			// The squared distance from the start, times the square of Physics.sin(angleA, 200),
			// is compared with 0x3D0900, which is 4,000,000, or 2000 squared.
			if (angleA <= 90
					&& angleB <= 90
					&& (((game.balls[u].x + 4 - fromX) * (game.balls[u].x + 4 - fromX))
							+ ((game.balls[u].y + 4 - fromY) * (game.balls[u].y + 4 - fromY)))
							* Physics.sin(angleA, 200)
							* Physics.sin(angleA, 200) <= 0x3D0900) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fallback when no pot is open. It tries in turn side points near the ball, then one-cushion
	 * shots off each edge, and at last a random point. Each probe sets offTable to 1 so the target
	 * ball is ignored by isPathBlocked, then always restores it to 0.
	 */
	private static void findSafePositions(int startUnit, int endUnit) {
		// Set before any search, so every fallback, the random point included, leaves
		// shortShotAllowed true.
		game.shortShotAllowed = true;

		for (int u = startUnit; u <= endUnit; u++) {
			if (game.balls[u].offTable == 1) {
				continue;
			}

			// Direction from cue ball to target ball; angle1 and angle2 are its two
			// perpendiculars, so dirAngle 30 gives 120 and 300.
			int dirAngle = Physics
					.atan2((game.balls[u].x + 4) - game.balls[0].x - 4,
							(game.balls[u].y + 4) - game.balls[0].y - 4) % 360;
			int angle1 = (dirAngle + 90) % 360;
			int angle2 = (dirAngle - 90 + 360) % 360;

			// Probes side points at steps 1 to 8 from the ball, nearest first, on one side and
			// then the other; the first point with a clear cue path wins.
			for (int s = 1; s <= 8; s++) {
				aimResult = Physics.movePoint(game.balls[u].x + 4,
						game.balls[u].y + 4,
						(game.balls[u].x + 4) * 1000,
						(game.balls[u].y + 4) * 1000, angle1, s);
				game.aimTargetX = aimResult[0];
				game.aimTargetY = aimResult[1];
				// The target ball is lifted out for the test because an aim point right beside it
				// could otherwise count it as blocking.
				game.balls[u].offTable = 1;

				if (!isPathBlocked(game.balls[0].x + 4,
						game.balls[0].y + 4, game.aimTargetX,
						game.aimTargetY)) {
					game.balls[u].offTable = 0;
					return;
				}
				game.balls[u].offTable = 0;
			}
			for (int s = 1; s <= 8; s++) {
				aimResult = Physics.movePoint(game.balls[u].x + 4,
						game.balls[u].y + 4,
						(game.balls[u].x + 4) * 1000,
						(game.balls[u].y + 4) * 1000, angle2, s);
				game.aimTargetX = aimResult[0];
				game.aimTargetY = aimResult[1];
				game.balls[u].offTable = 1;

				if (!isPathBlocked(game.balls[0].x + 4,
						game.balls[0].y + 4, game.aimTargetX,
						game.aimTargetY)) {
					game.balls[u].offTable = 0;
					return;
				}
				game.balls[u].offTable = 0;
			}
		}

		int targetX, targetY;

		for (int u = startUnit; u <= endUnit; u++) {
			if (game.balls[u].offTable == 1) {
				continue;
			}

			// For each ball, cushions are tried top, bottom, left, then right, and the first clear
			// one ends the search.
			int splitPt;

			// Top edge: X axis
			int cueDist = game.balls[0].y + 4 - 12;
			int ballDist = game.balls[u].y + 4 - 12;
			// The bounce point splits the gap in proportion to each ball's distance from the
			// cushion, measured from the ball nearer the low end. For example, cue x 40 and target
			// x 120 with cueDist 30 and ballDist 10 give 40 + 80 * 30 / 40 = 100.
			if (game.balls[0].x + 4 < game.balls[u].x + 4) {
				splitPt = (game.balls[0].x + 4)
						+ ((game.balls[u].x + 4) - (game.balls[0].x + 4))
								* cueDist / (cueDist + ballDist);
				// Scans the 11 offsets from splitPt - 5 to splitPt + 5. It succeeds at the first
				// where neither the cue's leg nor the target's leg to the line y = 16 is blocked,
				// and the aim written is splitPt.
				for (targetX = splitPt - 5; targetX <= splitPt + 5; targetX++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, targetX, 16)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, targetX, 16)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = splitPt;
					game.aimTargetY = 16;
					game.balls[u].offTable = 0;
					return;
				}
			} else {
				splitPt = (game.balls[u].x + 4)
						+ ((game.balls[0].x + 4) - (game.balls[u].x + 4))
								* ballDist / (cueDist + ballDist);
				for (targetX = splitPt - 5; targetX <= splitPt + 5; targetX++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, targetX, 16)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, targetX, 16)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = splitPt;
					game.aimTargetY = 16;
					game.balls[u].offTable = 0;
					return;
				}
			}

			// Bottom edge: X axis
			int cueOffset = PoolGame.bottomEdge - game.balls[0].y - 4;
			int ballOffset = PoolGame.bottomEdge - game.balls[u].y - 4;
			// Same construction as the top cushion, against the line bottomEdge - 4.
			if (game.balls[0].x + 4 < game.balls[u].x + 4) {
				splitPt = (game.balls[0].x + 4)
						+ ((game.balls[u].x + 4) - (game.balls[0].x + 4))
								* cueOffset / (cueOffset + ballOffset);
				for (targetX = splitPt - 5; targetX <= splitPt + 5; targetX++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, targetX,
							PoolGame.bottomEdge - 4)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, targetX,
									PoolGame.bottomEdge - 4)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = splitPt;
					game.aimTargetY = PoolGame.bottomEdge - 4;
					game.balls[u].offTable = 0;
					return;
				}
			} else {
				splitPt = (game.balls[u].x + 4)
						+ ((game.balls[0].x + 4) - (game.balls[u].x + 4))
								* ballOffset / (cueOffset + ballOffset);
				for (targetX = splitPt - 5; targetX <= splitPt + 5; targetX++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, targetX,
							PoolGame.bottomEdge - 4)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, targetX,
									PoolGame.bottomEdge - 4)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = splitPt;
					game.aimTargetY = PoolGame.bottomEdge - 4;
					game.balls[u].offTable = 0;
					return;
				}
			}

			// Left edge: Y axis
			cueDist = (game.balls[0].x + 4) - 14;
			ballDist = (game.balls[u].x + 4) - 14;
			if (game.balls[0].y + 4 < game.balls[u].y + 4) {
				splitPt = (game.balls[0].y + 4)
						+ ((game.balls[u].y + 4) - (game.balls[0].y + 4))
								* cueDist / (cueDist + ballDist);

				for (targetY = splitPt - 5; targetY <= splitPt + 5; targetY++) {
					game.balls[u].offTable = 1;
					// Besides blocked legs, targetY values from bottomEdge - 75 to bottomEdge - 55
					// are rejected on this cushion.
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, 16, targetY)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, 16, targetY)
							|| (targetY >= PoolGame.bottomEdge - 75 && targetY <= PoolGame.bottomEdge - 55)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = 16;
					game.aimTargetY = splitPt;
					game.balls[u].offTable = 0;
					return;
				}
			} else {
				splitPt = (game.balls[u].y + 4)
						+ ((game.balls[0].y + 4) - (game.balls[u].y + 4))
								* ballDist / (cueDist + ballDist);

				for (targetY = splitPt - 5; targetY <= splitPt + 5; targetY++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, 16, targetY)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, 16, targetY)
							|| (targetY >= PoolGame.bottomEdge - 75 && targetY <= PoolGame.bottomEdge - 55)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = 16;
					game.aimTargetY = splitPt;
					game.balls[u].offTable = 0;
					return;
				}
			}

			// Right edge: Y axis
			cueOffset = PoolGame.rightEdge - game.balls[0].x - 4;
			ballOffset = PoolGame.rightEdge - game.balls[u].x - 4;
			if (game.balls[0].y + 4 < game.balls[u].y + 4) {
				splitPt = (game.balls[0].y + 4)
						+ ((game.balls[u].y + 4) - (game.balls[0].y + 4))
								* cueOffset / (cueOffset + ballOffset);

				for (targetY = splitPt - 5; targetY <= splitPt + 5; targetY++) {
					game.balls[u].offTable = 1;
					// On this cushion the rejected band of targetY runs from bottomEdge - 75 to
					// 134.
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, PoolGame.rightEdge - 4,
							targetY)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, PoolGame.rightEdge - 4,
									targetY)
							|| (targetY >= PoolGame.bottomEdge - 75 && targetY <= 134)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = PoolGame.rightEdge - 4;
					game.aimTargetY = splitPt;
					game.balls[u].offTable = 0;
					return;
				}
			} else {
				splitPt = (game.balls[u].y + 4)
						+ ((game.balls[0].y + 4) - (game.balls[u].y + 4))
								* ballOffset / (cueOffset + ballOffset);

				for (targetY = splitPt - 5; targetY <= splitPt + 5; targetY++) {
					game.balls[u].offTable = 1;
					if (isPathBlocked(game.balls[0].x + 4,
							game.balls[0].y + 4, PoolGame.rightEdge - 4,
							targetY)
							|| isPathBlocked(game.balls[u].x + 4,
									game.balls[u].y + 4, PoolGame.rightEdge - 4,
									targetY)
							|| (targetY >= PoolGame.bottomEdge - 75 && targetY <= 134)) {
						game.balls[u].offTable = 0;
						continue;
					}
					game.aimTargetX = PoolGame.rightEdge - 4;
					game.aimTargetY = splitPt;
					game.balls[u].offTable = 0;
					return;
				}
			}
		}

		// Last resort when no side point or cushion works: x falls in 15 to 154 and y in 20 to
		// 219, with no blocking check.
		random = new Random();
		targetX = Math.abs(random.nextInt()) % 140 + 15;
		targetY = Math.abs(random.nextInt()) % 200 + 20;
		game.aimTargetX = targetX;
		game.aimTargetY = targetY;
	}

	/**
	 * Sets game.crosshairX and game.crosshairY from the aim point's position and from other
	 * pockets near the side angle. When several conditions match, the last one decides; when none
	 * match, the crosshair keeps its previous value.
	 */
	private static void adjustAim(int ball, int pocket,
			int aimX, int aimY) {
		// For pockets other than 2 and 5 with aimX in 70 to 105, aimY + 4 outside 60 to 130
		// selects the offset rest position, and inside selects the plain one.
		if (pocket != 2
				&& pocket != 5
				&& aimX >= 70
				&& aimX <= 105
				&& (((aimY + 4) < 60) || ((aimY + 4) > 130))) {
			game.crosshairX = game.cueRestX;
			game.crosshairY = game.cueRestY - game.cueOffset;
		}

		if (pocket != 2
				&& pocket != 5
				&& aimX >= 70
				&& aimX <= 105
				&& (((aimY + 4) >= 60) && ((aimY + 4) <= 130))) {
			game.crosshairX = game.cueRestX;
			game.crosshairY = game.cueRestY;
		}

		// cueLineA is the direction from cue ball to aim point, and ballLineA the direction from
		// aim point to target ball.
		int cueLineA = (Physics.atan2(aimX - game.balls[0].x - 4, aimY
				- game.balls[0].y - 4) % 360);
		int ballLineA = (Physics
				.atan2((game.balls[ball].x + 4) - aimX,
						(game.balls[ball].y + 4) - aimY) % 360);

		// Shifts ballLineA across the 0/360 seam when the two angles straddle it, so the
		// comparison below sees one range. For example, cueLineA 10 with ballLineA 350 makes
		// ballLineA -10.
		if ((cueLineA >= 0) && (cueLineA <= 90) && (ballLineA >= 270)
				&& (ballLineA <= 360)) {
			ballLineA -= 360;
		} else if ((cueLineA >= 270) && (cueLineA <= 360)
				&& (ballLineA >= 0) && (ballLineA <= 90)) {
			ballLineA += 360;
		}

		int sideAngle;
		// cueLineA 10 with ballLineA -10 gives (-10 + 90) % 360 = 80; cueLineA 350 with ballLineA
		// 10, shifted to 370, gives (370 - 90 + 360) % 360 = 280.
		if (cueLineA >= ballLineA) {
			sideAngle = (ballLineA + 90) % 360;
		} else {
			sideAngle = (ballLineA - 90 + 360) % 360;
		}

		// Any other pocket within 10 degrees of sideAngle, as seen from the aim point, forces the
		// offset rest position and overrides the choice made above.
		for (int p = 1; p <= 6; p++) {
			if (p == pocket) {
				continue;
			}

			int ballPocketAngle = (Physics.atan2(pocketPoints[p * 2 - 1]
					- aimX, pocketPoints[p * 2] - aimY) % 360);

			int diff;
			if (sideAngle > ballPocketAngle) {
				diff = sideAngle - ballPocketAngle;
			} else {
				diff = ballPocketAngle - sideAngle;
			}
			if (diff > 180) {
				diff = 360 - diff;
			}
			if (diff < 10) {
				game.crosshairX = game.cueRestX;
				game.crosshairY = game.cueRestY - game.cueOffset;
			}
		}
	}

}
