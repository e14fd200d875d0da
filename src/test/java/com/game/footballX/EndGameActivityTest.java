/*
 * Robolectric test of the end screen: it starts EndGameActivity with an int extra "value", checks
 * the goal count it shows, clicks restart, and then builds the activity that restart launched to
 * check it starts from a zero score and a full countdown.
 */
package com.game.footballX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndGameActivityTest {

    @Test
    public void showsGoalsAndRestartOpensAFreshGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndGameActivity.class).putExtra("value", 3);
        Activity end = Robolectric.buildActivity(EndGameActivity.class, intent).setup().get();
        assertEquals("Голов: 3", text(end, R.id.tv_result));

        end.findViewById(R.id.button_restart).performClick();
        Intent next = shadowOf(end).getNextStartedActivity();
        assertEquals(FootballGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(end.isFinishing());
        Activity game = Robolectric.buildActivity(FootballGameActivity.class, next).setup().get();
        assertEquals("0", text(game, R.id.tv_count_ball));
        // Either 30 or 29 is accepted, so the check holds whether or not the first second has
        // passed when the text is read.
        assertTrue(text(game, R.id.tv_timer).matches("(30|29) сек"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
