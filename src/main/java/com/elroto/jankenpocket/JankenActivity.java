/*
 * Runs one play session of an instructed rock-paper-scissors game and hands the totals to
 * ResultActivity. onCreate reads the MODE extra, sets up the labels for normal or udedameshi mode,
 * and starts a short timer that steps through the countdown images. When that timer finishes,
 * startCountJanken starts the session timer and startJanken deals the first hand. Each startJanken
 * call picks an enemy hand and a win or lose instruction and rebinds the three buttons, whose
 * handlers score the pick and deal the next hand. A session ends through endEvent, which freezes
 * the screen, then endJanken, which opens ResultActivity a second later; onPause and onResume
 * handle leaving the screen mid-session.
 */
package com.elroto.jankenpocket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class JankenActivity extends Activity {

    // 起動後メッセージ有効時間
    CountDownTimer startTimer;
    // カウントダウン処理用フィールド
    int[] startCount = new int[4];
    /**
     * Index into startCount, advanced on each tick of the start timer. It is never reset, because
     * that timer runs only once per activity.
     */
    int countNum = 0;
    // 試合終了後メッセージ表示関連
    CountDownTimer endTimer;

    // 腕カウンタ
    CountDownTimer countDown;
    // 各種テキスト
    TextView textCount = null; // とりあえずの遊び時間
    TextView textGoodScore = null;
    TextView textBadScore = null;
    TextView modeName = null;

    // 腕敵手
    int[] hands = new int[3];
    /**
     * Index into hands for the enemy's current hand: 0 is rock, 1 is scissors and 2 is paper, as
     * filled in by startJanken.
     */
    int handNum=0;
    // 指示
    int[] shijis = new int[3];
    /**
     * Index into shijis: 0 shows the lose instruction and 1 the win instruction. The button
     * handlers read it to decide which enemy hand makes a pick correct.
     */
    int shijiNum=0;
    // 勝ち負け判定
    boolean judgeFlg=false;
    // スコア
    int scoreNum=0;
    /**
     * goodNum and badNum change only in normal mode. In udedameshi mode only scoreNum grows, so
     * the result screen receives zero for both of them there.
     */
    int goodNum=0;
    int badNum=0;

    TextView text;
    ImageView imageKuma;
    ImageView imageKumaHand;
    ImageView imageShiji;
    ImageView imageJudge;
    ImageView imageMessage;

    ImageButton buttonScissors;
    ImageButton buttonRock;
    ImageButton buttonPaper;

    boolean onButtonFlg=false;
    /**
     * Holds the previous round's enemy hand so the same hand is not dealt twice in a row. The
     * starting value 4 lies outside 0 to 2, so the first draw is never rejected.
     */
    int workHands=4;

    LinearLayout layout_judge;
    LinearLayout layout_goodNum;
    TextView textGoodNum;
    TextView textCounter;

    /**
     * Set in onCreate from the MODE extra, which falls back to MODE_NORMAL when the intent has
     * none.
     */
    int modeFlg=MainActivity.MODE_NORMAL;

    /**
     * Raised by onPause whenever it cancels a timer. onResume consumes it by clearing it and going
     * straight to ResultActivity instead of continuing the stopped session.
     */
    boolean offDisplayFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_janken);

        imageMessage = (ImageView)findViewById(R.id.message);
        imageKuma=(ImageView)findViewById(R.id.kuma);
        imageKumaHand=(ImageView)findViewById(R.id.janken_enemy);
        modeName = (TextView)findViewById(R.id.modeName);


        // 初回カウントダウン処理用フィールド
        startCount[0]=R.drawable.start3;
        // There are four slots so that every tick of the 3000 ms start timer, which ticks every
        // 900 ms, stays in range. The last slot repeats start1 for a possible final tick.
        startCount[1]=R.drawable.start2;
        startCount[2]=R.drawable.start1;
        startCount[3]=R.drawable.start1;

        textCount = (TextView)findViewById(R.id.count);

        // ラウンド数表示
        layout_judge = (LinearLayout)findViewById(R.id.layout_judge);
        layout_goodNum = (LinearLayout)findViewById(R.id.layout_goodNum);
        textGoodNum = (TextView)findViewById(R.id.goodNum);
        textCounter = (TextView)findViewById(R.id.counter);

        // MainActivityから渡されたモードを取得する
        Intent intent = getIntent();
        modeFlg = intent.getIntExtra("MODE",MainActivity.MODE_NORMAL);


        // Normal mode shows the judge row and the counter label. Udedameshi mode hides the judge
        // row, shows the count of correct answers and uses the limit label instead.
        if(modeFlg == MainActivity.MODE_NORMAL)
        {
            modeName.setText(R.string.normal);

            layout_judge.setVisibility(View.VISIBLE);
            layout_goodNum.setVisibility(View.INVISIBLE);

            textCounter.setText(R.string.counter);
        }
        else
        {
            modeName.setText(R.string.udedameshi);

            layout_goodNum.setVisibility(View.VISIBLE);
            layout_judge.setVisibility(View.INVISIBLE);

            textCounter.setText(R.string.limit);
        }

        // ***********ここからじゃんけん***********
        startTimer = new CountDownTimer(3000, 900)
        {
            // Shows the next countdown image on the enemy-hand view. The buttons have no listeners
            // yet, because startJanken binds them only after this timer finishes.
            @Override
            public void onTick(long millisUntilFinished)
            {
                imageKumaHand.setImageResource(startCount[countNum]);
                ++countNum;
            }
            @Override
            public void onFinish()
            {
                // Clearing the field stops onPause from treating the start timer as still running.
                // startCountJanken runs before startJanken, so countDown is already set when
                // handlers that cancel it are bound.
                startTimer = null;
                imageMessage.setImageResource(R.drawable.message_3);
                imageKuma.setImageResource(R.drawable.kuma_2);

                // カウントダウン処理実行
                startCountJanken();

                // じゃんけん処理実行
                startJanken();
            }
        }.start();
    }

    // カウントダウン処理
    protected void startCountJanken()
    {
        // Timer length in ms: 5000 for each answer in udedameshi mode, and 21000 for the whole
        // session in any other mode.
        int limit = 5000;

        if(modeFlg != MainActivity.MODE_UDEDAMESHI)
        {
             limit = 21000;
        }

        // Each call replaces countDown with a new timer. In udedameshi mode a correct answer
        // cancels the old timer and calls this method again, so every answer gets a fresh limit.
        countDown =new CountDownTimer(limit, 1000)
        {
            // 終了フラグ
            boolean endFlg=false;

            @Override
            public void onTick(long millisUntilFinished)
            {
                // The cast applies before the division, so the remaining ms are truncated to whole
                // seconds. For example, 20,990 gives 20 and shows 19秒, while 1,500 gives 1 and
                // ends the session.
                int time=(int)millisUntilFinished/1000;

                switch (time)
                {
                    // The session ends on the tick where one whole second remains. endEvent
                    // cancels this timer from inside its own tick, so that tick is the last one
                    // and the empty onFinish is never reached.
                    case 1:
                        endEvent();
                        endFlg = true;

                            endJanken();

                        break;
                    default:
                        // Shows one less than the truncated seconds, so the label counts down to
                        // 1秒 on the tick just before the session ends.
                        textCount.setText((time-1)+"秒");
                        break;
                }
            }
            @Override
            public void onFinish()
            {
            }
        }.start();
    }

    /**
     * Freezes the screen at the end of a session: it stops and drops the session timer, disables
     * all three buttons and shows the end images. It needs countDown and the buttons to be set,
     * which is true only after both startCountJanken and startJanken have run.
     */
    protected void endEvent()
    {
        countDown.cancel();
        countDown=null;
        textCount.setText("終了");

        buttonRock.setEnabled(false);
        buttonScissors.setEnabled(false);
        buttonPaper.setEnabled(false);

        textCount.setText(R.string.end);
        imageKumaHand.setImageResource(R.drawable.blank);
        imageShiji.setImageResource(R.drawable.shiji_end);
        imageJudge.setImageDrawable(null);
        imageKuma.setImageResource(R.drawable.kuma_1);
        imageMessage.setImageResource(R.drawable.message_4);

    }
    /**
     * Waits one second so the end screen stays visible, then opens ResultActivity with the totals
     * and the mode. It does not call finish() on this activity.
     */
    protected void endJanken()
    {
        endTimer = new CountDownTimer(1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }
            @Override
            public void onFinish()
            {
                // Cleared first so that a later onPause sees no pending end timer.
                endTimer = null;
                Intent intent = new Intent(JankenActivity.this, ResultActivity.class);
                intent.putExtra("SCORENUM", scoreNum);
                intent.putExtra("GOODNUM", goodNum);
                intent.putExtra("BADNUM", badNum);
                intent.putExtra("MODE",modeFlg);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }.start();
    }



    // じゃんけん処理
    protected void startJanken()
    {
            // 各種変数宣言
            imageJudge = (ImageView)findViewById(R.id.judge);

            // These views are looked up on every call. The first call, made from the start timer's
            // onFinish, is what makes these fields non-null for endEvent and onPause.
            buttonRock=(ImageButton)findViewById(R.id.rock);
            buttonScissors=(ImageButton)findViewById(R.id.scissors);
            buttonPaper=(ImageButton)findViewById(R.id.paper);
            // 指示
            imageShiji=(ImageView)findViewById(R.id.janken_shiji);

        // 腕設定
        hands[0]=R.drawable.rock;
        hands[1]=R.drawable.scissors;
        hands[2]=R.drawable.paper;
        // 指示設定
        shijis[0]=R.drawable.lose;
        // Index 0 is the lose instruction and 1 the win instruction; shijiNum below is drawn from
        // these two only.
        shijis[1]=R.drawable.win;

        // 乱数生成
        Random rand=new Random();
        handNum=rand.nextInt(3);
        // Draws again until the hand differs from the last round's hand. With three hands, each
        // redraw succeeds with a chance of 2/3.
        while(handNum==workHands)
        {
            handNum=rand.nextInt(3);
        }
        workHands=handNum;
        // The instruction is drawn independently of the hand, so either win or lose can follow any
        // hand.
        shijiNum=rand.nextInt(2);

        // 予定のじゃんけん関連表示
        imageKumaHand.setImageResource(hands[handNum]);
        imageShiji.setImageResource(shijis[shijiNum]);

        // 試合毎に初期化する
        judgeFlg=false;

        // 各種ボタン動作設定
        buttonRock.setOnClickListener(new View.OnClickListener()
        {
            // Rock is correct against paper (2) when told to lose and against scissors (1) when
            // told to win. A draw or the wrong outcome leaves judgeFlg false, since startJanken
            // reset it for this round.
            @Override
            public void onClick(View v)
            {
                // じゃんけん判定
                if(shijiNum==0)
                {
                    switch (handNum)
                    {
                        // パーはグーに勝ちチョキに負け
                        case 2:
                            judgeFlg=true;
                            break;
                    }
                }
                else
                {
                    switch (handNum)
                    {
                        // チョキはパーに勝ちグーに負け
                        case 1:
                            judgeFlg=true;
                            break;
                    }
                }

                // In udedameshi mode a correct pick earns one point and a fresh 5-second limit,
                // while a wrong pick ends the session at once.
                if(modeFlg == MainActivity.MODE_UDEDAMESHI)
                {
                    // 正解
                    if(judgeFlg)
                    {
                        scoreNum++;

                        // The running timer must be cancelled before startCountJanken replaces
                        // countDown. Otherwise the old timer would still reach its end tick and
                        // close the session.
                        countDown.cancel();

                        textGoodNum.setText( String.valueOf(scoreNum));

                        // カウントダウン処理実行
                        startCountJanken();
                        // じゃんけん処理実行
                        startJanken();
                    }
                    // 不正解
                    else
                    {
                        // endEvent disables the buttons, so no further picks can arrive during
                        // endJanken's one-second wait.
                        endEvent();
                        //すぐに結果表示へ
                        endJanken();
                    }
                }
                else
                {
                    // Normal mode runs until the 21-second timer ends. A correct pick adds to
                    // goodNum and scoreNum, and a wrong one adds to badNum and takes one point
                    // off.
                    if(judgeFlg)
                    {
                        ++goodNum;
                        ++scoreNum;

                        // 判定画像:GOOD
                        imageJudge.setImageResource(R.drawable.good);
                    }
                    else
                    {
                        ++badNum;
                        // マイナス１
                        --scoreNum;

                        // 判定画像:BAD
                        imageJudge.setImageResource(R.drawable.bad);
                    }
                    // Clamps the score at zero. For example, a wrong pick at score 0 gives -1,
                    // which is reset to 0, while badNum still rises, so the miss is counted even
                    // though no point can be lost.
                    if(scoreNum<0)
                    {
                        scoreNum=0;
                    }
                    // じゃんけん後の処理
                    {
                        // The next hand is dealt straight away; startJanken rebinds these
                        // listeners and resets judgeFlg for it.
                        onButtonFlg=true;

                        // じゃんけん処理実行
                        startJanken();
                    }
                }
            }
        });
        // Scissors is correct against rock (0) when told to lose and against paper (2) when told
        // to win. The scoring that follows uses the same rules as the rock button.
        buttonScissors.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // じゃんけん判定
                if(shijiNum==0)
                {
                    switch (handNum)
                    {
                    // チョキはパーに勝ちグーに負け
                    case 0:
                        judgeFlg=true;
                        break;
                    }
                }
                else
                {
                    switch (handNum)
                    {
                    // チョキはパーに勝ちグーに負け
                    case 2:
                        judgeFlg=true;
                        break;
                    }
                }
                if(modeFlg == MainActivity.MODE_UDEDAMESHI)
                {
                    // 正解
                    if(judgeFlg)
                    {
                        scoreNum++;

                        countDown.cancel();

                        textGoodNum.setText( String.valueOf(scoreNum));

                        // カウントダウン処理実行
                        startCountJanken();
                        // じゃんけん処理実行
                        startJanken();
                    }
                    // 不正解
                    else
                    {
                        endEvent();
                        //すぐに結果表示へ
                        endJanken();
                    }
                }
                else
                {
                    if(judgeFlg)
                    {
                        ++goodNum;
                        ++scoreNum;

                        // 判定画像:GOOD
                        imageJudge.setImageResource(R.drawable.good);
                    }
                    else
                    {
                        ++badNum;

                        //すぐに結果表示へ
                        if(modeFlg == MainActivity.MODE_UDEDAMESHI)
                        {
                            endJanken();
                        }

                        // マイナス１
                        --scoreNum;
                        // 判定画像:BAD
                        imageJudge.setImageResource(R.drawable.bad);
                    }
                    if(scoreNum<0)
                    {
                        scoreNum=0;
                    }

                    // じゃんけん後の処理
                    {
                        onButtonFlg=true;

                        // じゃんけん処理実行
                        startJanken();
                    }
                }
            }
        });
        // Paper is correct against scissors (1) when told to lose and against rock (0) when told
        // to win.
        buttonPaper.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // じゃんけん判定
                if(shijiNum==0)
                {
                    switch (handNum)
                    {
                    // パーはグーに勝ちチョキに負け
                    case 1:
                        judgeFlg=true;
                        break;
                    }
                }
                else
                {
                    switch (handNum)
                    {
                    // グーはチョキに勝ちパーに負け
                    case 0:
                        judgeFlg=true;
                        break;
                    }
                }

                if(modeFlg == MainActivity.MODE_UDEDAMESHI)
                {
                    // 正解
                    if(judgeFlg)
                    {
                        scoreNum++;

                        countDown.cancel();

                        textGoodNum.setText( String.valueOf(scoreNum));

                        // カウントダウン処理実行
                        startCountJanken();
                        // じゃんけん処理実行
                        startJanken();
                    }
                    // 不正解
                    else
                    {
                        endEvent();
                        //すぐに結果表示へ
                        endJanken();
                    }
                }
                else {
                    if (judgeFlg) {
                        ++goodNum;
                        ++scoreNum;

                        // 判定画像:GOOD
                        imageJudge.setImageResource(R.drawable.good);
                    } else {
                        ++badNum;

                        //すぐに結果表示へ
                        if (modeFlg == MainActivity.MODE_UDEDAMESHI) {
                            endJanken();
                        }

                        // マイナス１
                        --scoreNum;

                        // 判定画像:BAD
                        imageJudge.setImageResource(R.drawable.bad);
                    }
                    if (scoreNum < 0) {
                        scoreNum = 0;
                    }

                    // じゃんけん後の処理
                    {
                        onButtonFlg = true;
                        // じゃんけん処理実行
                        startJanken();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Every running timer is cancelled so nothing fires while the screen is hidden, and a
        // round stopped mid-play takes no more picks.
        if(countDown != null)
        {
            countDown.cancel();
            countDown = null;
            // Because offDisplayFlg is raised in each branch, onResume skips the rest of the
            // session and goes to ResultActivity with the totals reached so far.
            offDisplayFlg = true;
            buttonRock.setEnabled(false);
            buttonScissors.setEnabled(false);
            buttonPaper.setEnabled(false);
        }
        // startTimer is non-null only before the first hand is dealt. Cancelling it means
        // startJanken never runs, so the buttons stay without listeners.
        if(startTimer != null)
        {
            startTimer.cancel();
            startTimer = null;
            offDisplayFlg = true;
        }
        // Cancelling a pending end timer stops its automatic ResultActivity launch; onResume
        // launches that screen instead.
        if(endTimer != null)
        {
            endTimer.cancel();
            endTimer = null;
            offDisplayFlg = true;
        }
    }
    /**
     * Leaving mid-session discards the session: this activity is finished and MainActivity is
     * opened with no transition animation, and onPause cancels any timer still running.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The return stops an activity that is closing from also launching ResultActivity below.
        if(MainActivity.finishFlg)
        {
            finish();
            return;
        }
        if(offDisplayFlg)
        {
            offDisplayFlg = false;
            // Uses the same extras as endJanken, so ResultActivity receives the totals reached
            // before the screen was left.
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("SCORENUM", scoreNum);
            intent.putExtra("GOODNUM", goodNum);
            intent.putExtra("BADNUM", badNum);
            intent.putExtra("MODE",modeFlg);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
