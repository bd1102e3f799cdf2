package de.selririx.utils;

/**
 * Reads the phone's posture from accelerometer values.
 */
public class SensorHelper {

	public enum PhoneState {
		Lying, PickingUp, Unknown
	}

	/** Gravity mostly on z: lying flat; mostly on y: held upright, as when lifted to the ear. */
	public static PhoneState detectPhoneState(float[] accel) {
		float x = Math.abs(accel[0]), y = Math.abs(accel[1]), z = Math.abs(accel[2]);
		if (z > 8 && x < 3 && y < 3) {
			return PhoneState.Lying;
		}
		if (y > 5 && z < 7) {
			return PhoneState.PickingUp;
		}
		return PhoneState.Unknown;
	}
}
