/*
 * Taps the add button of TestActivity twice and checks that each tap adds one EditText to the
 * container, holding its own UUID string.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvanex.superagent.R;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void eachTapAddsAFieldWithANewUuid() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.test_add).performClick();
        activity.findViewById(R.id.test_add).performClick();

        LinearLayout container = activity.findViewById(R.id.test_container);
        assertEquals(2, container.getChildCount());
        String first = ((EditText) container.getChildAt(0)).getText().toString();
        String second = ((EditText) container.getChildAt(1)).getText().toString();
        // Parsing and printing back must give the same text, so the field holds a UUID in
        // canonical form; fromString would throw on text that is not a UUID at all.
        assertEquals(first, UUID.fromString(first).toString());
        // Equal texts would mean one value was reused across taps.
        assertNotEquals(first, second);
    }
}
