package com.obnevel.foto.android.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and calls the listener's onShake when the device is shaken.
 * isSupported must run first: it finds the sensor that start listens to.
 */
public class ShakeDetector {

	/**
	 * Acceleration beyond gravity, in m/s², that counts as a shake; gentle movement stays well
	 * below it.
	 */
	static final float SHAKE_THRESHOLD = 12f;

	/**
	 * Sensor time, in nanoseconds, that must pass after a shake before the next one counts, so
	 * one shake calls onShake once.
	 */
	static final long SHAKE_INTERVAL = 500000000L;

	private static SensorManager sensorManager;
	private static Sensor accelerometer;
	private static ShakeListener shakeListener;
	private static boolean active = false;
	private static long lastShake;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// At rest the reading is gravity alone, 9.81 m/s², so the excess is about 0.
			double excess = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;

			if (excess > SHAKE_THRESHOLD && event.timestamp > lastShake + SHAKE_INTERVAL) {
				lastShake = event.timestamp;
				shakeListener.onShake();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * True where the device has an accelerometer.
	 */
	public static boolean isSupported(Context context) {
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return accelerometer != null;
	}

	public static void start(ShakeListener listener) {
		shakeListener = listener;
		lastShake = Long.MIN_VALUE;
		active = sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stop() {
		sensorManager.unregisterListener(sensorEventListener);
		active = false;
	}

	public static boolean isActive() {
		return active;
	}
}
