/*
 * Runs the title screen, which swaps between three panels in one layout and starts the other
 * screens. The start and record buttons hide the select panel and show the mode panel or the
 * record panel; each back button returns to the select panel. Every panel swap also changes the
 * message image. The mode buttons open JankenActivity with a MODE extra, and the record panel
 * opens RecordActivity or GalleryActivity. Raising the static finishFlg through the end button or
 * the back key makes every activity that checks it in onResume finish itself.
 */
package com.elroto.jankenpocket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainActivity extends Activity
{
    ImageButton      buttonStart;
    ImageButton      buttonRecord;
    ImageButton      buttonBack;
    ImageButton      buttonBack2;
    ImageButton      buttonEnd;
    ImageButton      buttonNormal;
    ImageButton      buttonUdedameshi;
    ImageButton      buttonScore;
    ImageButton      buttonCollection;
    ImageButton      banner_button;

    ImageView   message;

    LinearLayout selectLayout;
    LinearLayout modeLayout;
    LinearLayout recordLayout;

    /**
     * The last chosen mode; the mode listener sets it before sending it as the MODE extra.
     */
    int modeFlg = MODE_NORMAL;
    boolean selectFlg = false;

    /**
     * Shared with JankenActivity, which compares the MODE extra it receives against these values.
     */
    static final int MODE_NORMAL = 0;
    static final int MODE_UDEDAMESHI = 1;

    /**
     * Static so every activity can read it without a reference to this one. It stays set until a
     * new MainActivity is created.
     */
    public static boolean finishFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reset on each creation, so a flag still set from an earlier shutdown in the same process
        // does not close the new screens at once.
        finishFlg = false;

        setContentView(R.layout.activity_main);

        buttonStart = (ImageButton)findViewById(R.id.start);
        buttonRecord = (ImageButton)findViewById(R.id.record);
        buttonEnd = (ImageButton)findViewById(R.id.end);
        buttonBack = (ImageButton)findViewById(R.id.back);
        buttonBack2 = (ImageButton)findViewById(R.id.back2);
        message = (ImageView)findViewById(R.id.message_1);
        banner_button = (ImageButton)findViewById(R.id.banner_button);

        banner_button.setOnClickListener(bannerButtonListener);

        selectLayout = (LinearLayout)findViewById(R.id.selectLayout);
        modeLayout = (LinearLayout)findViewById(R.id.modeLayout);
        recordLayout = (LinearLayout)findViewById(R.id.recordLayout);

        buttonNormal = (ImageButton)findViewById(R.id.normal);
        buttonNormal.setOnClickListener(modeButtonListener);

        buttonUdedameshi = (ImageButton)findViewById(R.id.udedameshi);
        buttonUdedameshi.setOnClickListener(modeButtonListener);

        buttonScore = (ImageButton)findViewById(R.id.scores);
        buttonScore.setOnClickListener(recordButtonListener);

        buttonCollection = (ImageButton)findViewById(R.id.collection);
        buttonCollection.setOnClickListener(recordButtonListener);

        buttonStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectLayout.setVisibility(LinearLayout.INVISIBLE);
                modeLayout.setVisibility(LinearLayout.VISIBLE);
                selectFlg = true;

                message.setImageResource(R.drawable.message_5);
            }
        });

        buttonRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectLayout.setVisibility(LinearLayout.INVISIBLE);
                recordLayout.setVisibility(LinearLayout.VISIBLE);
                selectFlg = true;

                message.setImageResource(R.drawable.message_6);
            }
        });

        buttonEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button image changes before the flag is raised and this activity finishes;
                // the other activities close themselves as they resume.
                buttonEnd.setImageResource(R.drawable.end_2);
                finishFlg = true;
                finish();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectLayout.setVisibility(LinearLayout.VISIBLE);
                modeLayout.setVisibility(LinearLayout.INVISIBLE);
                selectFlg = true;
                message.setImageResource(R.drawable.message_1);
            }
        });

        buttonBack2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectLayout.setVisibility(LinearLayout.VISIBLE);
                recordLayout.setVisibility(LinearLayout.INVISIBLE);
                selectFlg = true;
                message.setImageResource(R.drawable.message_1);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A resumed instance also finishes while finishFlg is set, so any MainActivity started by
        // another screen during shutdown closes as well.
        if(finishFlg)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The back key on this screen shuts the app down the same way as the end button does.
        finishFlg = true;
        finish();
    }
    //ボタン動作に関するリスナ
    View.OnClickListener modeButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // An id that matches neither case leaves modeFlg at its previous value, and that value
            // is still sent as the MODE extra.
            switch(v.getId()){
                case R.id.normal:
                {
                    modeFlg = MODE_NORMAL;
                    break;
                }
                case R.id.udedameshi:
                {
                    modeFlg = MODE_UDEDAMESHI;
                    break;
                }
            }
            Intent intent = new Intent(MainActivity.this, JankenActivity.class);
            intent.putExtra("MODE",modeFlg);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }};

    View.OnClickListener recordButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Only the collection and scores buttons use this listener. Each case opens its screen
            // with no transition animation.
            switch(v.getId()) {
                // コレクションボタンが押されたかを検知する
                case R.id.collection:
                {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                }
                case R.id.scores:
                {
                    Intent intent = new Intent(MainActivity.this, RecordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                }
            }
        }};

    View.OnClickListener bannerButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //スタンプリンク
            Uri uri = Uri.parse("https://stickershop.example/author/12345");
            // Opens the fixed link through ACTION_VIEW in whichever app handles it; no result is
            // awaited.
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }};


}
