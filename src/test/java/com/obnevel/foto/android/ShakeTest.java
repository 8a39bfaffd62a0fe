/*
 * Tests shake handling by pushing accelerometer events into Robolectric's sensor manager shadow.
 * The accelerometer is registered before each test so the code under test can find it. send
 * converts milliseconds to the nanosecond timestamps that sensor events carry, then idles the main
 * looper so listeners run. One test checks what a shake does in the frame panel; the other checks
 * ShakeDetector's threshold and timing directly.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;

import com.obnevel.foto.android.shake.ShakeDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void addAccelerometer() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	private void send(float x, float y, float z, long ms) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).setTimestamp(ms * 1000000).build());
		Collage.idle();
	}

	@Test
	public void shakeInFramePanelPicksFrameAndColour() {
		MainActivity activity = Collage.open(8);
		View frame = activity.findViewById(R.id.frameLayout);
		View canvas = activity.findViewById(R.id.bgLayout);
		Collage.click(activity, R.id.btn_frame);
		// A cleared frame and a known colour let the test see whether a shake changed them.
		frame.setBackground(null);
		canvas.setBackgroundColor(0x12345678);
		// Gravity alone, magnitude 9.81, must change nothing.
		send(0, 0, 9.81f, 1000);
		assertNull(frame.getBackground());
		// (15,15,15) has magnitude about 26, above 21.81. It must set a frame, change the canvas
		// colour and vibrate for 100 ms.
		send(15, 15, 15, 2000);
		assertNotNull(frame.getBackground());
		assertNotEquals(0x12345678, ((ColorDrawable) canvas.getBackground()).getColor());
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		frame.setBackground(null);
		// In the background colour panel a shake must not set a frame.
		Collage.click(activity, R.id.btn_background_color);
		send(15, 15, 15, 3000);
		assertNull(frame.getBackground());
	}

	@Test
	public void shakeNeedsThresholdAndInterval() {
		int[] shakes = { 0 };
		ShakeDetector.isSupported(RuntimeEnvironment.getApplication());
		ShakeDetector.start(() -> shakes[0]++);
		// Gravity is 9.81, the threshold 12 beyond it.
		send(0, 0, 21.7f, 1000);
		send(0, -9.81f, 0, 1000);
		// This reading has magnitude about 9.80, so all three readings so far stay at or under
		// 21.81.
		send(5.66f, 5.66f, 5.66f, 1000);
		assertEquals(0, shakes[0]);
		// 21.9 exceeds 21.81. The reading at 1000 ms yields no shake yet, the one at 1500 ms
		// yields one, and the one at 1501 ms a second.
		send(0, 0, 21.9f, 1000);
		send(21.9f, 0, 0, 1500);
		assertEquals(1, shakes[0]);
		send(0, 21.9f, 0, 1501);
		assertEquals(2, shakes[0]);
		ShakeDetector.stop();
	}
}
