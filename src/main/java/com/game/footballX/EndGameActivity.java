/*
 * Shows the final score handed over by the game screen and lets the player start another round.
 * The score arrives as the int extra "value". The restart button opens a new FootballGameActivity
 * and finishes this screen, so Back from the new game does not return here.
 */
package com.game.footballX;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EndGameActivity extends AppCompatActivity {
    private TextView tvResult;
    private Button buttonRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_game);

        tvResult = findViewById(R.id.tv_result);
        Intent intent = getIntent();
        // The cast expects an int, which FootballGameActivity supplies under this same key when
        // its countdown ends.
        int value = (int) intent.getExtras().get("value");

        tvResult.setText("Голов: " + value);

        buttonRestart = findViewById(R.id.button_restart);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), FootballGameActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
