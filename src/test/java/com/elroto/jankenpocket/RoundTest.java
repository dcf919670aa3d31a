/*
 * Plays both game modes end to end on Robolectric's paused main looper, where posted delays run
 * only when advance moves the clock. round opens a round through the title screen's mode buttons,
 * pick taps a right or wrong hand from the round's current enemy hand and instruction, and results
 * checks that the round started the result screen. The tests pin the timings: a three-second
 * countdown, a twenty-second normal round, a four-second limit per right pick in udedameshi, and a
 * one-second pause before results.
 */
package com.elroto.jankenpocket;

import static com.elroto.jankenpocket.AppTest.launch;
import static com.elroto.jankenpocket.AppTest.record;
import static com.elroto.jankenpocket.AppTest.shown;
import static com.elroto.jankenpocket.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The two rounds, started from the title screen and run on the paused main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    /**
     * Ordered so that handNum indexes it: 0 rock, 1 scissors, 2 paper.
     */
    static final int[] HANDS = {R.id.rock, R.id.scissors, R.id.paper};

    static void advance(int millis) {
        // idleFor runs every main-looper task due within the given time, in order, and moves the
        // clock forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a round from the title screen's mode button, as far as the first hand when begun. */
    static ActivityController<JankenActivity> round(int modeButton, boolean begun) throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.start).performClick();
        main.findViewById(modeButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<JankenActivity> round =
                Robolectric.buildActivity(JankenActivity.class, intent).setup();
        // 3000 ms covers the start3, start2 and start1 countdown (900 + 900 + 1200) that the first
        // test steps through.
        if (begun) advance(3000);
        return round;
    }

    /** Taps the hand that obeys the instruction, or the enemy's own hand, which never does. */
    static void pick(JankenActivity round, boolean right) {
        int hand = round.handNum;
        // Worked case: with the enemy on 0 (rock), instruction 1 gives (0 + 2) % 3 = 2 (paper),
        // and any other instruction gives (0 + 1) % 3 = 1 (scissors). A wrong pick taps index 0
        // itself.
        if (right) hand = round.shijiNum == 1 ? (hand + 2) % 3 : (hand + 1) % 3;
        round.findViewById(HANDS[hand]).performClick();
    }

    static Intent results(JankenActivity round) {
        Intent intent = shadowOf(round).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void normalRoundJudgesPicksAndEndsAfterTwentySeconds() throws Exception {
        ActivityController<JankenActivity> controller = round(R.id.normal, false);
        JankenActivity round = controller.get();
        assertEquals(R.drawable.start3, shown(round, R.id.janken_enemy));
        advance(900);
        assertEquals(R.drawable.start2, shown(round, R.id.janken_enemy));
        advance(900);
        assertEquals(R.drawable.start1, shown(round, R.id.janken_enemy));
        advance(1200);
        assertEquals(R.drawable.message_3, shown(round, R.id.message));
        assertEquals(R.drawable.kuma_2, shown(round, R.id.kuma));
        assertEquals("20秒", text(round, R.id.count));

        int hand = round.handNum;
        pick(round, false);
        assertEquals(R.drawable.bad, shown(round, R.id.judge));
        // A bad pick from zero leaves the score at 0 rather than going negative.
        assertEquals(0, round.scoreNum);
        // Every pick, right or wrong, deals a new enemy hand.
        assertNotEquals(hand, round.handNum);
        hand = round.handNum;
        pick(round, true);
        assertEquals(R.drawable.good, shown(round, R.id.judge));
        assertNotEquals(hand, round.handNum);

        // At 19 s the count shows "1秒" and the hands still respond. One more second disables them,
        // and the results follow a further second later.
        advance(19000);
        assertEquals("1秒", text(round, R.id.count));
        assertTrue(round.findViewById(R.id.rock).isEnabled());
        advance(1000);
        assertFalse(round.findViewById(R.id.rock).isEnabled());
        assertEquals(R.drawable.shiji_end, shown(round, R.id.janken_shiji));
        assertEquals(R.drawable.message_4, shown(round, R.id.message));
        assertNull(shadowOf(round).getNextStartedActivity());
        advance(1000);
        Intent intent = results(round);
        assertEquals(1, intent.getIntExtra("GOODNUM", -1));
        assertEquals(1, intent.getIntExtra("BADNUM", -1));
        // One bad then one good gives a score of 1, since the bad never took the score below zero.
        assertEquals(1, intent.getIntExtra("SCORENUM", -1));
        assertEquals(0, intent.getIntExtra("MODE", -1));
        // Pausing and resuming after the results have opened must not start them a second time.
        controller.pause().resume();
        assertNull(shadowOf(round).getNextStartedActivity());
    }

    @Test
    public void udedameshiRightPicksRestartTheLimitWhichEndsTheRound() throws Exception {
        JankenActivity round = round(R.id.udedameshi, true).get();
        pick(round, true);
        // The second right pick lands 3 s into the limit and restarts it. The hands then stay
        // enabled until exactly 4000 ms after that pick.
        advance(3000);
        pick(round, true);
        assertEquals("2", text(round, R.id.goodNum));
        advance(3900);
        assertTrue(round.findViewById(R.id.paper).isEnabled());
        advance(100);
        assertFalse(round.findViewById(R.id.paper).isEnabled());
        advance(1000);
        Intent intent = results(round);
        assertEquals(2, intent.getIntExtra("SCORENUM", -1));
        assertEquals(1, intent.getIntExtra("MODE", -1));
    }

    @Test
    public void udedameshiWrongPickEndsTheRound() throws Exception {
        JankenActivity round = round(R.id.udedameshi, true).get();
        pick(round, true);
        // A wrong pick in udedameshi disables the hands at once, and the score keeps the one right
        // pick.
        pick(round, false);
        assertFalse(round.findViewById(R.id.scissors).isEnabled());
        advance(1000);
        Intent intent = results(round);
        assertEquals(1, intent.getIntExtra("SCORENUM", -1));
        assertEquals(1, intent.getIntExtra("MODE", -1));
    }

    @Test
    public void roundLeftMidPlayOpensItsResultsOnReturn() throws Exception {
        ActivityController<JankenActivity> round = round(R.id.udedameshi, true);
        pick(round.get(), true);
        round.pause();
        // While paused, the elapsed limit starts nothing.
        advance(10000);
        assertNull(shadowOf(round.get()).getNextStartedActivity());
        // On resume the overdue round opens its results at once, with no one-second wait, and the
        // hands are already disabled.
        round.resume();
        Intent intent = results(round.get());
        assertEquals(1, intent.getIntExtra("SCORENUM", -1));
        assertEquals(1, intent.getIntExtra("MODE", -1));
        assertFalse(round.get().findViewById(R.id.rock).isEnabled());
        // Building that result saves only the udedameshi key, so the normal record stays absent.
        Robolectric.buildActivity(ResultActivity.class, intent).setup();
        assertEquals(1, record().getInt("NewRecord_udedameshi", -1));
        assertFalse(record().contains("NewRecord"));
    }
}
