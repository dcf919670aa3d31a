/*
 * Shows the saved scores and returns to MainActivity. onCreate reads the latest and best scores
 * for both game modes from the private "record" preferences that ResultActivity writes, and puts
 * them in four text views. The back button and the system back key both start MainActivity with no
 * transition animation. onResume closes this screen whenever the shared MainActivity.finishFlg is
 * set.
 */
package com.elroto.jankenpocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class RecordActivity extends Activity {
    TextView textBestScore;
    TextView textNewScore;
    TextView textBestScore_udedameshi;
    TextView textNewScore_udedameshi;
    ImageButton buttonBack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        textBestScore = (TextView) findViewById(R.id.bestScore_num);
        textNewScore = (TextView) findViewById(R.id.newScore_num);
        textBestScore_udedameshi = (TextView) findViewById(R.id.bestScore_udedameshi_num);
        textNewScore_udedameshi = (TextView) findViewById(R.id.newScore_udedameshi_num);
        SharedPreferences record = getSharedPreferences("record", Context.MODE_PRIVATE);

        // A key that has never been written reads as 0, so before any game all four numbers show
        // 0.
        int bestNum = record.getInt("BestRecord", 0);
        int newNum = record.getInt("NewRecord", 0);
        int bestUdedameshiNum = record.getInt("BestRecord_udedameshi", 0);
        int newUdedameshiNum = record.getInt("NewRecord_udedameshi", 0);
        textBestScore.setText(String.valueOf(bestNum));
        textNewScore.setText(String.valueOf(newNum));
        textBestScore_udedameshi.setText(String.valueOf(bestUdedameshiNum));
        textNewScore_udedameshi.setText(String.valueOf(newUdedameshiNum));

        buttonBack = (ImageButton)findViewById(R.id.back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener starts MainActivity without calling finish(), so this screen stays
                // on the back stack, unlike onBackPressed.
                Intent intent = new Intent(RecordActivity.this,MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    protected void onResume(){
        super.onResume();
        // ResultActivity's end button sets this static flag, so when this screen comes back to the
        // front it closes as well.
        if(MainActivity.finishFlg) finish();
    }
}
