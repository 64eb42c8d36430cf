package jsm;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class PKJ extends AdvancedRobot {
	String trackName;
	boolean fireOn = false, spinRadar = true;
	int count = 0;

	public void run() {
		setColors(Color.black, Color.blue, Color.red);
		trackName = null;
		// Set the gun to turn right
		turnGunRight(90);
		// Start turning right
		setTurnRight(360); 
		// Main loop
		while(true) { 
			// Keep moving forward once the previous move has finished
			if (getDistanceRemaining() == 0.0) {
				setAhead(10000.0);
			}
			if (getRadarTurnRemaining() == 0.0 && spinRadar) {
				setTurnRadarRight(360);
			}
			execute();
			count++;
			// No target seen for a while: circle again and resume the radar sweep
			if(count > 20) {
				setTurnRight(360);
				spinRadar = true;
			}
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		double absoluteBearing = getHeading() + e.getBearing();
		double bearingFromGun =
			normalRelativeAngle(absoluteBearing - getGunHeading());
			count = 0;

			// if the gun is close to the target, fire
			if (Math.abs(bearingFromGun) <= 3) {
				turnGunRight(bearingFromGun);

				if (getGunHeat() == 0) {
					fire(2);
				}
			} else {
				// otherwise turn the gun toward the target and track it
				turnGunRight(bearingFromGun);
				// Once a name is locked in, scans of any other robot stop here, after the gun has
				// already turned.
				if(trackName != null && !e.getName().equals(trackName)) {
					return;
				}
				if(trackName == null) {
					trackName = e.getName();				
				}
				// Aims the body about 90 degrees off the target's bearing so the robot circles it,
				// and adds 65 degrees when the target is farther than 100 to spiral inward; only
				// positive turns are applied.
				double tr = normalRelativeAngle(e.getBearing() - 90 + (e.getDistance()>100?65:0));
					if(tr > 0) {
						setTurnRight(tr);
					}
					if(e.getDistance() < 150) {
						// Within 150 the radar is fixed at the robot's right side, where the fire
						// windows below expect the target near a bearing of 90.
						setTurnRadarRight(getHeading() + 90 - getRadarHeading());
						spinRadar = false;
					}
					if(!spinRadar) {
						setTurnRadarRight(normalRelativeAngle(e.getBearing() - (getRadarHeading() - getHeading())));						
					}
					if(e.getDistance() < 150 && e.getBearing() > 85 && e.getBearing() < 95)
					fire(3);
					else if (e.getDistance() > 150 && e.getDistance() < 250 && e.getBearing() > 75 && e.getBearing() < 105)
						fire(2);
					else if (e.getDistance() > 150 && e.getDistance() < 350 && e.getBearing() > 65 && e.getBearing() < 115)
						fire(1);
		}
	}

	public void onHitByBullet(HitByBulletEvent e) {
		turnLeft(90 - e.getBearing());
	}

	// Normalize relative angle to -180 to +180
	public double normalRelativeAngle(double angle) {
		double fixedAngle = angle;
		// Angles already in (-180, 180] skip the loops; for example, 370 becomes 10.
		if (!(angle > -180 && angle <= 180)) {
			while (fixedAngle <= -180) {
				fixedAngle += 360;
			}

			while (fixedAngle > 180) {
				fixedAngle -= 360;
			}
		}

		return fixedAngle;
	}

	public void onHitRobot(HitRobotEvent e) {
		// Back off, turn around and drive away
			back(20);
			turnRight(180);
			ahead(300);
	}

	public void onWin(WinEvent e) {
		// Victory dance: spin and keep firing
		setTurnRight(36000);
		setTurnGunLeft(36000);
		while (true) {
			fire(0.1);
		}
	}

	public void onHitWall(HitWallEvent e) {
		setBack(20);
		setTurnRight(180);
	}

	public void onRobotDeath(RobotDeathEvent e) {
		// The locked target is gone: lock onto the next robot scanned
		if (e.getName().equals(trackName)) {
			trackName = null;
		}
	}
}
