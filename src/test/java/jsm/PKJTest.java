/*
 * Runs real Robocode battles through the control API and checks PKJ's behaviour from the snapshot
 * recorded at the end of every turn. The helpers pkj, fired and backsOffAfter query that list,
 * treating the robot at index 0 as PKJ. The battle against one sitting duck runs once before all
 * tests, and its turns are shared through duck. The other battle tests start their own battles.
 * The last test calls PKJ's angle method directly, without a battle.
 */
package jsm;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.*;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.util.Utils;

public class PKJTest {
	static List<ITurnSnapshot> duck;

	static List<ITurnSnapshot> battle(String others, double... at) {
		List<ITurnSnapshot> turns = new ArrayList<>();
		RobocodeEngine engine = new RobocodeEngine(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				turns.add(e.getTurnSnapshot());
			}
		});
		// Each triple in at gives x, y and heading for one robot in listing order; integer
		// division drops a trailing partial triple.
		RobotSetup[] setups = new RobotSetup[at.length / 3];
		for (int i = 0; i < setups.length; i++) {
			setups[i] = new RobotSetup(at[3 * i], at[3 * i + 1], at[3 * i + 2]);
		}
		// Runs one round on an 800 by 600 field and waits for it to end, so turns is complete when
		// returned.
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), 1, 450, 0.1, 50, false,
			engine.getLocalRepository("jsm.PKJ*," + others), setups), true);
		engine.close();
		return turns;
	}

	static IRobotSnapshot pkj(ITurnSnapshot turn) {
		return turn.getRobots()[0];
	}

	static boolean fired(List<ITurnSnapshot> turns, double power, BulletState state) {
		// Power is compared exactly, and a null state matches a bullet in any state.
		return turns.stream().flatMap(turn -> Arrays.stream(turn.getBullets())).anyMatch(b -> b.getOwnerIndex() == 0
			&& b.getPower() == power && (state == null || b.getState() == state));
	}

	static boolean backsOffAfter(List<ITurnSnapshot> turns, RobotState state) {
		int i = 0;
		// Finds the first turn with PKJ in the given state; if it never gets there, or fewer than
		// five turns follow, get or subList throws.
		while (pkj(turns.get(i)).getState() != state) {
			i++;
		}
		// A negative velocity means PKJ is moving backwards.
		return turns.subList(i, i + 5).stream().anyMatch(turn -> pkj(turn).getVelocity() < 0);
	}

	@BeforeClass
	public static void fightDuck() {
		duck = battle("sample.SittingDuck", 200, 300, 0, 600, 300, 0);
	}

	@Test
	public void battleKillsDuckInItsColours() {
		ITurnSnapshot last = duck.get(duck.size() - 1);
		assertEquals(RobotState.DEAD, last.getRobots()[1].getState());
		assertNotEquals(RobotState.DEAD, pkj(last).getState());
		assertEquals(Color.black.getRGB(), pkj(last).getBodyColor());
		assertEquals(Color.blue.getRGB(), pkj(last).getGunColor());
		assertEquals(Color.red.getRGB(), pkj(last).getRadarColor());
	}

	@Test
	public void aimedBulletsHitIncludingPower3InsideRange() {
		assertTrue(fired(duck, 2, BulletState.HIT_VICTIM));
		assertTrue(fired(duck, 3, BulletState.HIT_VICTIM));
	}

	@Test
	public void meleeLocksOntoNextTargetOnceFirstDies() {
		assertTrue(fired(battle("sample.SittingDuck,sample.SittingDuck", 200, 300, 0, 600, 300, 0, 200, 100, 0), 1, null));
	}

	@Test
	public void winDanceFiresLowPower() {
		assertTrue(fired(duck, 0.1, null));
	}

	@Test
	public void hitByBulletTurnsLeft() {
		List<ITurnSnapshot> turns = battle("sample.Fire", 200, 300, 0, 600, 300, 0);
		boolean left = false;
		for (int i = 1; i < turns.size(); i++) {
			// Headings grow clockwise, so a negative normalized change between consecutive turns
			// is a turn to the left.
			left |= Utils.normalRelativeAngle(pkj(turns.get(i)).getBodyHeading() - pkj(turns.get(i - 1)).getBodyHeading()) < 0;
		}
		assertTrue(left);
	}

	@Test
	public void hitRobotBacksOff() {
		// PKJ faces north with the duck 45 units ahead on the same column, so they collide early.
		assertTrue(backsOffAfter(battle("sample.SittingDuck", 400, 300, 0, 400, 345, 0), RobotState.HIT_ROBOT));
	}

	@Test
	public void hitWallBacksOff() {
		// PKJ starts 40 units from the bottom wall facing south (heading 180), so it reaches the
		// wall early.
		assertTrue(backsOffAfter(battle("sample.SittingDuck", 400, 40, 180, 400, 500, 0), RobotState.HIT_WALL));
	}

	@Test
	public void normalRelativeAngleFoldsOutsideRangeOnly() {
		PKJ pkj = new PKJ();
		assertEquals(10, pkj.normalRelativeAngle(370), 0);
		assertEquals(170, pkj.normalRelativeAngle(-190), 0);
		// At the boundary, -180 is expected back as 180.
		assertEquals(180, pkj.normalRelativeAngle(-180), 0);
		assertEquals(-45, pkj.normalRelativeAngle(-45), 0);
	}
}
