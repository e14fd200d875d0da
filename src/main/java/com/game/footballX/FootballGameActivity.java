/*
 * Runs a timed kicking game. A goal image sweeps right and left without end while each tap on the
 * push button sends a ball up the screen. A ball that lands overlapping the goal adds a point, and
 * one that misses takes a point away. A CountDownTimer counts down the time left. Pausing stores
 * the remaining milliseconds and resuming builds a new timer from them. When the countdown
 * finishes, the score goes to EndGameActivity. The goal animation and the tap handler are set up
 * only once the window has focus, when the layout has its measured size.
 */
package com.game.footballX;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Timer;
import java.util.TimerTask;

public class FootballGameActivity extends AppCompatActivity {

    private TextView tvCountBall;
    private TextView tvTimer;
    private Button buttonPush;
    private ConstraintLayout constraintLayout;
    private ImageView viewGoal;
    /**
     * Current score, shown in tvCountBall and sent to the end screen.
     */
    private int counter = 0;
    /**
     * Milliseconds for one sweep of the goal in either direction.
     */
    private int goalPassDuration = 3000;
    /**
     * Focus can change many times, so this flag lets only one chain of goal sweeps begin.
     */
    private boolean goalNotStarted = true;
    /**
     * False from a tap until its ball lands, so taps before launch or during a flight are ignored.
     */
    private boolean canKick = true;
    private CountDownTimer countDownTimer;
    /**
     * Length of the next countdown: 30 seconds at launch, then whatever was left at the last
     * pause.
     */
    private long totalTime = 30000;
    /**
     * Remaining milliseconds as of the latest tick. Ticks come about once a second, so a resumed
     * countdown can include up to a second that had already passed.
     */
    private long time;
    /**
     * Holds the one-shot timer of the latest kick so its own task can cancel it.
     */
    private Timer timerBall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_game);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep the remaining time so the countdown resumes from it
        totalTime = time;
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first countdown starts here as well.
        timer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The layout has its size only now, so the goal animation starts here once
        if (goalNotStarted) {
            animationGoalRight();
            goalNotStarted = false;
        }
        // The listener is attached only after focus arrives, so taps made before then do nothing.
        buttonPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canKick) {
                    canKick = false;
                    animationBall();
                }
            }
        });
    }

    private void initView() {
        tvCountBall = findViewById(R.id.tv_count_ball);
        tvTimer = findViewById(R.id.tv_timer);
        buttonPush = findViewById(R.id.button_push);
        constraintLayout = findViewById(R.id.constraintLayout);
        tvCountBall.setText("" + counter);
    }

    private void animationBall() {
        // The ball starts after 100 ms. Views may only be changed on the UI thread, hence
        // runOnUiThread. The timer runs this one task, then its thread ends.
        timerBall = new Timer();
        timerBall.schedule(new TimerTask() {
            @Override
            public void run() {
                timerBall.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each kick gets its own ball view, which is removed from the layout when
                        // its flight ends.
                        final ImageView viewBall = new ImageView(FootballGameActivity.this);
                        viewBall.setImageResource(R.drawable.ball_img);
                        viewBall.setLayoutParams(new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ));

                        // The view is not measured yet, so the ball is centred using the
                        // drawable's intrinsic width. With a 1080 px layout and a 100 px ball, x =
                        // 540 - 50 = 490.
                        viewBall.setX(constraintLayout.getWidth() / 2 - viewBall.getDrawable().getIntrinsicWidth() / 2);
                        // The ball starts resting on the bottom edge: layout height minus the
                        // ball's intrinsic height.
                        viewBall.setTranslationY(constraintLayout.getHeight() - viewBall.getDrawable().getIntrinsicHeight());

                        // The ball rises at constant speed for 2 seconds to half the goal's
                        // height, where the hit is judged.
                        viewBall.animate()
                                .setInterpolator(new LinearInterpolator())
                                .translationY(viewGoal.getHeight() / 2)
                                .setDuration(2000)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The goal keeps moving during the flight, so its span is
                                        // read at the moment the ball arrives.
                                        float start = viewGoal.getX();
                                        float end = viewGoal.getX() + viewGoal.getWidth();

                                        // A goal when the ball overlaps the goal horizontally
                                        if (viewBall.getX() + viewBall.getWidth() >= start && viewBall.getX() <= end) {
                                            counter++;
                                            tvCountBall.setText("" + counter);
                                            constraintLayout.removeView(viewBall);
                                        } else {
                                            // A miss costs a point only while the score is
                                            // positive, so the score never drops below zero.
                                            if (counter > 0) {
                                                counter--;
                                                tvCountBall.setText("" + counter);
                                                constraintLayout.removeView(viewBall);
                                            }
                                        }
                                        constraintLayout.removeView(viewBall);
                                        // The button is re-enabled only after this ball has been
                                        // judged.
                                        canKick = true;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                        constraintLayout.addView(viewBall);
                    }
                });
            }
        }, 100);
    }

    private void animationGoalRight() {
        // A new goal view is built for each sweep. The previous one was removed in onAnimationEnd
        // just before this call.
        viewGoal = new ImageView(this);
        viewGoal.setImageResource(R.drawable.goal_img);
        viewGoal.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ));

        viewGoal.setTranslationX(0);

        viewGoal.animate()
                .setInterpolator(new LinearInterpolator())
                .translationXBy(constraintLayout.getWidth() - 250)
                .setDuration(goalPassDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        constraintLayout.removeView(viewGoal);
                        // Each sweep hands off to the opposite one, so the goal keeps moving until
                        // the activity ends.
                        animationGoalLeft();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        constraintLayout.addView(viewGoal);
    }

    private void animationGoalLeft() {
        viewGoal = new ImageView(this);
        viewGoal.setImageResource(R.drawable.goal_img);
        viewGoal.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        ));
        // The goal starts where the rightward sweep stopped, so the hand-off looks continuous.
        viewGoal.setTranslationX(constraintLayout.getWidth() - 250);

        viewGoal.animate()
                .setInterpolator(new LinearInterpolator())
                .translationX(0)
                .setDuration(goalPassDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        constraintLayout.removeView(viewGoal);
                        // Starts the next rightward sweep from translationX 0.
                        animationGoalRight();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        constraintLayout.addView(viewGoal);
    }

    private void timer() {
        // A fresh timer is built on every resume from the remaining time, ticking once a second.
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                // Shows whole seconds, rounded down. For example, 29,999 ms shows 29.
                tvTimer.setText(millisUntilFinished / 1000 + " сек");
            }

            public void onFinish() {
                Intent intent = new Intent(getApplicationContext(), EndGameActivity.class);
                // Passes the score under the key EndGameActivity reads. Finishing this activity
                // means Back from the end screen does not reopen the finished game.
                intent.putExtra("value", counter);
                startActivity(intent);
                finish();

            }
        };
        countDownTimer.start();
    }


}
