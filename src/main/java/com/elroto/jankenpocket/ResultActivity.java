/*
 * Ends a game: works out the score, saves it and shows the matching picture. onCreate reads the
 * counts and mode from the launching Intent. In normal mode it computes the score from those
 * counts; in the other mode it takes the passed score. It saves the score as the latest record
 * and, if higher, as the best, to the "record" preferences that RecordActivity reads. It then
 * chooses an image and sets a Gallery flag for it, and wires the title, end and banner buttons.
 * bestFlg must be settled before the image is chosen, because a new best replaces the normal-mode
 * image.
 */
package com.elroto.jankenpocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class ResultActivity extends Activity {
    TextView textGood;
    TextView textBad;
    TextView textScore;
    TextView good_1;
    TextView good_2;
    ImageButton buttonTitle;
    ImageButton buttonEnd;
    ImageView imageKuma;
    LinearLayout layout_bad;
    LinearLayout layout_udedameshi;
    ImageButton banner_button;
    /**
     * Set only in normal mode, when goodNum - badNum was negative; the image choice reads it to
     * tell a clamped 0 from a real 0.
     */
    boolean minusFlg = false;
    /**
     * True only when this game beat the stored best for its mode.
     */
    boolean bestFlg = false;
    /**
     * Kept as a field so the click listener opens the page that matches the banner image chosen in
     * onCreate.
     */
    int bannerNum;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        textGood = (TextView) findViewById(R.id.good);
        textBad = (TextView) findViewById(R.id.bad);
        textScore = (TextView) findViewById(R.id.score);

        layout_bad = (LinearLayout) findViewById(R.id.layout_bad);
        layout_udedameshi = (LinearLayout) findViewById(R.id.layout_udedameshi);

        Intent i = getIntent();
        int goodNum = i.getIntExtra("GOODNUM", 0);
        int badNum = i.getIntExtra("BADNUM", 0);
        // With no MODE extra the screen acts as normal mode. In that mode the SCORENUM value is
        // replaced by the computed score.
        int gameMode = i.getIntExtra("MODE", MainActivity.MODE_NORMAL);
        int score = i.getIntExtra("SCORENUM", 0);

        SharedPreferences record = getSharedPreferences("record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        if(gameMode == MainActivity.MODE_NORMAL) {
            layout_bad.setVisibility(View.VISIBLE);
            layout_udedameshi.setVisibility(View.INVISIBLE);

            // A negative result is stored and shown as 0, with minusFlg kept. For example
            // goodNum=5, badNum=8 gives -3, so the score becomes 0.
            score = goodNum - badNum;
            if (score < 0) {
                minusFlg = true;
                score = 0;
            }
            // These caps only affect the counts on screen. The score was already computed, so
            // goodNum=120, badNum=10 still scores 110.
            if(goodNum > 99) goodNum = 99;
            if(badNum > 99) badNum = 99;
            textGood.setText(String.valueOf(goodNum));

            // NewRecord
            editor = record.edit();
            editor.putInt("NewRecord",score);
            editor.commit();

            // ベストスコア更新
            if(score > record.getInt("BestRecord", 0)) {
                editor.putInt("BestRecord",score);
                editor.commit();
                bestFlg = true;
            }
        }
        // ウデダメシモード
        else {
            layout_bad.setVisibility(View.INVISIBLE);
            layout_udedameshi.setVisibility(View.VISIBLE);

            good_1 = (TextView)findViewById(R.id.good_1);
            good_2 = (TextView)findViewById(R.id.good_2);
            good_1.setText("");
            good_2.setText("");
            textGood.setText("");

            editor = record.edit();
            // In this mode the score is the Intent's SCORENUM value, stored as it came, with no
            // clamping.
            editor.putInt("NewRecord_udedameshi",score);
            editor.commit();
            // ベストスコア更新
            if(score > record.getInt("BestRecord_udedameshi", 0)){
                editor.putInt("BestRecord_udedameshi",score);
                editor.commit();
                bestFlg = true;
            }
        }

        imageKuma = (ImageView) findViewById(R.id.kuma);
        buttonTitle = (ImageButton)findViewById(R.id.titler);
        buttonEnd = (ImageButton)findViewById(R.id.end);
        banner_button = (ImageButton) findViewById(R.id.banner_button);

        // Shown in both modes. In normal mode it is the value capped at 99.
        textBad.setText(String.valueOf(badNum));
        textScore.setText(String.valueOf(score));

        // 画像決定
        editor = record.edit();
        if(gameMode == MainActivity.MODE_NORMAL) {
            // Checks run top to bottom, so order matters: score 11 matches here before the >= 10
            // check, and 25 takes the first branch.
            if (score >= 20) {
                imageKuma.setImageResource(R.drawable.kuma_7);//7
                editor.putBoolean("Gallery_amazing", true);
                editor.commit();
            } else if (score == 11) {        //ゾロ目
                imageKuma.setImageResource(R.drawable.kuma_11);
                editor.putBoolean("Gallery_zorome", true);
                editor.commit();
            } else if (score >= 10) {
                imageKuma.setImageResource(R.drawable.kuma_3);//3
                editor.putBoolean("Gallery_relax", true);  // Gallery
                editor.commit();
            } else if (minusFlg) {
                imageKuma.setImageResource(R.drawable.kuma_6);//マイナス 6
                editor.putBoolean("Gallery_down", true);  // Gallery
                editor.commit();
            } else if (score <= 9) {
                imageKuma.setImageResource(R.drawable.kuma_5);
                editor.putBoolean("Gallery_fight", true);  // Gallery
                editor.commit();
            }
            // ベストレコード
            if(bestFlg) {
                imageKuma.setImageResource(R.drawable.kuma_4);//4
                editor.putBoolean("Gallery_best", true);  // Gallery
                editor.commit();
            }

        }else{
            if (score >= 150) {
                imageKuma.setImageResource(R.drawable.kuma_10);//10
                editor.putBoolean("Gallery_great", true);  // Gallery
                editor.commit();
            }else if(score >= 100){
                imageKuma.setImageResource(R.drawable.kuma_12);
                editor.putBoolean("Gallery_levelup", true);  // Gallery
                editor.commit();
            }
            else if(score == 11 || score == 22 || score == 33 || score == 44 || score == 55 || score == 66 || score == 77 ||score == 88 || score == 99){
                imageKuma.setImageResource(R.drawable.kuma_11);
                editor.putBoolean("Gallery_zorome", true);  // Gallery
                editor.commit();
            }
            else if(score >= 4){
                imageKuma.setImageResource(R.drawable.kuma_9);
                editor.putBoolean("Gallery_dance", true);  // Gallery
                editor.commit();
            }
            else{
                imageKuma.setImageResource(R.drawable.kuma_6);
                editor.putBoolean("Gallery_down", true);  // Gallery
                editor.commit();
            }
        }

        // タイトルボタン
        buttonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultActivity.this,MainActivity.class);
                // Finishing first removes this screen from the back stack, so back from
                // MainActivity won't return here.
                finish();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // アプリ終了ボタン
        buttonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag makes RecordActivity and this class close themselves in
                // onResume.
                MainActivity.finishFlg = true;
                finish();
            }
        });


        // バナーボタン
        Random rnd = new Random();
        // nextInt(2) returns 0 or 1, so each banner is about equally likely.
        bannerNum = rnd.nextInt(2);

        if(bannerNum == 0) banner_button.setImageResource(R.drawable.banner_keisan);
        else banner_button.setImageResource(R.drawable.banner_emoji);

        banner_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bannerNum == 0){
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.elroto.keisan");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
                else{
                    Uri uri = Uri.parse("https://store.line.me/emojishop/product/5c0f67c2031a6707e84841a5?id=5c0f67c2031a6707e84841a5");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            }
        });
    }

    public void onBackPressed() {
        // The super call ends this activity; a new MainActivity is then started in place of
        // whatever screen was below.
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    protected void onResume(){
        super.onResume();
        // Closes this screen when it is resumed after the end button set the shared flag.
        if(MainActivity.finishFlg) finish();
    }
}
