/*
 * Robolectric tests drive the launcher game activity on a paused choreographer, stepping the main
 * looper in 16 ms frames so the endlessly moving goal never stops idling from ending. The launch
 * method starts the game and records the virtual start time. Taps are then scheduled against that
 * clock through playUntil and kick, and kick also waits real time for the ball to be launched off
 * the main thread. Results are read from the score and timer texts, from image children found by
 * their drawable resource, and from the next started activity.
 */
package com.game.footballX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FootballGameActivityTest {

    private ActivityController<? extends Activity> controller;
    private Activity game;
    private ViewGroup layout;
    /**
     * Virtual uptime at launch, and every playUntil target is an offset from it.
     */
    private long start;

    /** Starts the manifest's launcher activity as the host does, then gives its window focus. */
    @Before
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup();
        // The goal loops forever: frames are played one by one so that idling ends.
        ShadowChoreographer.setPaused(true);
        controller.windowFocusChanged(true);
        game = controller.get();
        layout = game.findViewById(R.id.constraintLayout);
        start = SystemClock.uptimeMillis();
    }

    @Test
    public void startShowsScoreCountdownAndMovingGoal() {
        assertEquals("0", text(R.id.tv_count_ball));
        assertTrue(text(R.id.tv_timer).matches("(30|29) сек"));
        float x = only(R.drawable.goal_img).getX();
        // One second of frames is enough for the goal to move right of where it started.
        play(1000);
        assertTrue(only(R.drawable.goal_img).getX() > x);
    }

    @Test
    public void kickSendsBallFromBottomMiddleThatScoresOnGoal() throws Exception {
        playUntil(500);
        kick();
        play(16);
        ImageView ball = only(R.drawable.ball_img);
        // Right after launch the ball's centre sits on the layout's vertical middle line and its
        // bottom edge on the layout's bottom, within one pixel.
        assertEquals(layout.getWidth() / 2f, ball.getX() + ball.getWidth() / 2f, 1);
        assertEquals(layout.getHeight(), ball.getY() + ball.getHeight(), 1);
        play(1000);
        assertTrue(ball.getY() < layout.getHeight() / 2f);
        // About 2.1 s after the kick, the ball has been removed and counted as a goal.
        play(1100);
        assertTrue(images(R.drawable.ball_img).isEmpty());
        assertEquals("1", text(R.id.tv_count_ball));
    }

    /** The goal passes over the ball's path from 1.7 s to 4.3 s of each 6 s round trip. */
    @Test
    public void missesLowerOnlyAPositiveScoreAndTapsInFlightLaunchNothing() throws Exception {
        // A kick at 3600 ms misses, and because the score is 0 the miss leaves it at 0.
        playUntil(3600);
        kick();
        playUntil(6000);
        assertEquals("0", text(R.id.tv_count_ball));

        playUntil(6500);
        // A second tap before the ball has launched, and one in flight, add no ball.
        game.findViewById(R.id.button_push).performClick();
        kick();
        playUntil(7500);
        kick();
        play(16);
        assertEquals(1, images(R.drawable.ball_img).size());
        playUntil(9000);
        assertEquals("1", text(R.id.tv_count_ball));

        // 9600 ms is 3600 ms into the second round trip, the same phase as the first miss, so this
        // miss lowers the score from 1 to 0.
        playUntil(9600);
        kick();
        playUntil(12000);
        assertEquals("0", text(R.id.tv_count_ball));
        assertTrue(images(R.drawable.ball_img).isEmpty());
    }

    @Test
    public void countdownOpensResultWithScoreAndFinishes() throws Exception {
        playUntil(500);
        kick();
        playUntil(20500);
        // At 20.5 s, 9.5 s remain and the label shows 9, so partial seconds are dropped.
        assertEquals("9 сек", text(R.id.tv_timer));
        playUntil(30000);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(EndGameActivity.class.getName(), result.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check, and the one goal was scored from
        // the kick at 500 ms.
        assertEquals(1, result.getIntExtra("value", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeKeepTheTimeLeft() {
        playUntil(10500);
        assertEquals("19 сек", text(R.id.tv_timer));
        // The five seconds spent paused must not count against the countdown.
        controller.pause();
        play(5000);
        controller.resume();
        play(16);
        assertEquals("19 сек", text(R.id.tv_timer));
        // Active time is now about 29.5 s, so the result must not have opened yet; 1.5 s more
        // passes 30 s and the game finishes.
        play(19000);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
        play(1500);
        assertTrue(game.isFinishing());
    }

    private void kick() throws InterruptedException {
        game.findViewById(R.id.button_push).performClick();
        // The ball is launched from a java.util.Timer thread after 100 ms of real time.
        Thread.sleep(300);
    }

    private void playUntil(long sinceStart) {
        // A target that has already passed gives a zero or negative span, and play then runs no
        // frame.
        play(start + sinceStart - SystemClock.uptimeMillis());
    }

    /** Advances the main looper frame by frame, as a device's display would. */
    private void play(long millis) {
        // The last frame takes the remainder, so 1000 ms is 62 frames of 16 ms plus one of 8 ms.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private ImageView only(int drawable) {
        List<ImageView> found = images(drawable);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private List<ImageView> images(int drawable) {
        List<ImageView> found = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ImageView
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
                found.add((ImageView) child);
            }
        }
        return found;
    }
}
