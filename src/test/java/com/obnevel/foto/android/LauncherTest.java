/*
 * Opens MainActivity for several grid numbers and checks that each shows exactly its slot views,
 * numbered from 1 and visible, on a square canvas.
 */
package com.obnevel.foto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void chosenGridOpensWithItsSlotCount() {
		// Pairs of grid number and slot count. For example, grid 7 has 3 slots, so ids 1 to 3 must
		// exist and ids 4 and 5 must be absent.
		int[][] gridSlots = { { 1, 1 }, { 3, 2 }, { 7, 3 }, { 20, 4 }, { 45, 5 } };
		for (int[] gridSlot : gridSlots) {
			MainActivity activity = Collage.open(gridSlot[0]);
			View canvas = activity.findViewById(R.id.bgLayout);
			// MainActivity renumbers slot views 1 to N.
			for (int slot = 1; slot <= 5; slot++) {
				View image = canvas.findViewById(slot);
				if (slot <= gridSlot[1]) {
					assertNotNull(image);
					assertEquals(View.VISIBLE, image.getVisibility());
				} else {
					assertNull(image);
				}
			}
			assertEquals(canvas.getWidth(), canvas.getHeight());
			activity.finish();
		}
	}
}
