/*
 * Drives the app under Robolectric from its manifest launcher entry through the title panels,
 * result screens, records, gallery and quitting. The helpers build each screen the way the app
 * starts it. launch resolves the launcher intent, follow pops the intent an activity last started
 * and builds its target, and result builds the result screen straight from the four extras a round
 * sends. Result screens write to the preferences file named "record". The records and gallery
 * tests each write a result first, then read those writes back through the screens that show them.
 */
package com.elroto.jankenpocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The title screen, results, records, gallery and quitting, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the activity that the manifest's launcher intent names, as a phone's launcher does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A manifest without a launcher entry makes this null, and the next line then throws a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher names a class that is not an
        // Activity, so a wrong manifest fails here rather than later.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup carries the activity through create, start and resume. The controller, not the
        // activity, is returned so tests can pause, stop and restart it later.
        return Robolectric.buildActivity(type, launch).setup();
    }

    /** Opens the activity that {@code from} started last, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each follow
        // consumes one start. Two follows on the same activity need two starts between them.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class name is checked before building, so a start aimed at the wrong screen fails
        // with both names rather than building the wrong activity.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static int shown(Activity activity, int id) {
        // Reads the resource id Robolectric recorded when the drawable was created. This only
        // works for ImageViews whose image was set from a resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ResultActivity result(int mode, int good, int bad, int score) {
        // Builds the result screen directly with the extras a round would send, skipping play. Its
        // setup is what writes the records the tests then read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("MODE", mode).putExtra("GOODNUM", good).putExtra("BADNUM", bad)
                .putExtra("SCORENUM", score);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    static SharedPreferences record() {
        // Mode 0 is Context.MODE_PRIVATE. Preferences persist across result calls within one test,
        // which the best-versus-new checks rely on.
        return RuntimeEnvironment.getApplication().getSharedPreferences("record", 0);
    }

    @Test
    public void launcherOpensTitleScreen() throws Exception {
        Activity main = launch().get();
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.modeLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recordLayout).getVisibility());
        assertEquals(R.drawable.message_1, shown(main, R.id.message_1));
    }

    @Test
    public void titlePanelsSwitchAndComeBack() throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.start).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.modeLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.selectLayout).getVisibility());
        // Each panel swaps the shared message image: message_5 for the mode panel, message_6 for
        // the records panel, and message_1 again after either back button.
        assertEquals(R.drawable.message_5, shown(main, R.id.message_1));
        main.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.modeLayout).getVisibility());
        assertEquals(R.drawable.message_1, shown(main, R.id.message_1));

        main.findViewById(R.id.record).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recordLayout).getVisibility());
        assertEquals(R.drawable.message_6, shown(main, R.id.message_1));
        main.findViewById(R.id.back2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recordLayout).getVisibility());
        assertEquals(R.drawable.message_1, shown(main, R.id.message_1));
    }

    @Test
    public void endButtonAndBackKeyQuit() throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.end).performClick();
        // The end button switches its own image to end_2 as well as setting the static flag and
        // finishing.
        assertEquals(R.drawable.end_2, shown(main, R.id.end));
        assertTrue(MainActivity.finishFlg);
        assertTrue(main.isFinishing());

        // finishFlg is static and stays true after the first activity finishes. The test expects a
        // fresh launch to read false before the back key sets it again.
        main = launch().get();
        assertFalse(MainActivity.finishFlg);
        main.onBackPressed();
        assertTrue(MainActivity.finishFlg);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersOpenTheirAddresses() throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.banner_button).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://stickershop.example/author/12345", view.getDataString());

        ResultActivity result = result(0, 1, 0, 0);
        result.findViewById(R.id.banner_button).performClick();
        view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Whichever banner image the result screen shows, the opened address must match it: it
        // contains "keisan" exactly when banner_keisan is displayed.
        boolean keisan = shown(result, R.id.banner_button) == R.drawable.banner_keisan;
        assertEquals(keisan, view.getDataString().contains("keisan"));
    }

    @Test
    public void normalResultScoresAndSaves() throws Exception {
        launch();
        // Worked case for mode 0: good 120 is displayed as "99", but the score is still 120 − 10 =
        // 110. It becomes both the new and best record and sets the amazing and best gallery
        // flags.
        ResultActivity best = result(0, 120, 10, 0);
        assertEquals("99", text(best, R.id.good));
        assertEquals("10", text(best, R.id.bad));
        assertEquals("110", text(best, R.id.score));
        assertEquals(R.drawable.kuma_4, shown(best, R.id.kuma));
        assertEquals(110, record().getInt("NewRecord", -1));
        assertEquals(110, record().getInt("BestRecord", -1));
        assertTrue(record().getBoolean("Gallery_amazing", false));
        assertTrue(record().getBoolean("Gallery_best", false));

        // 3 − 8 = −5 is shown and saved as 0. The new record drops to 0 while the best stays 110,
        // and the down flag is set but not fight.
        ResultActivity minus = result(0, 3, 8, 0);
        assertEquals("0", text(minus, R.id.score));
        assertEquals(R.drawable.kuma_6, shown(minus, R.id.kuma));
        assertEquals(0, record().getInt("NewRecord", -1));
        assertEquals(110, record().getInt("BestRecord", -1));
        assertTrue(record().getBoolean("Gallery_down", false));
        assertFalse(record().getBoolean("Gallery_fight", false));

        // Scores 11, 10 and 9 sit on each side of ten and each pick a different bear image.
        int[][] tiers = {{11, R.drawable.kuma_11}, {10, R.drawable.kuma_3}, {9, R.drawable.kuma_5}};
        for (int[] tier : tiers) {
            assertEquals(tier[1], shown(result(0, tier[0], 0, 0), R.id.kuma));
        }
    }

    @Test
    public void udedameshiResultSavesItsOwnKeys() throws Exception {
        launch();
        // Mode 1 takes SCORENUM as the score and ignores good and bad. It hides the bad row and
        // writes only the _udedameshi keys.
        ResultActivity result = result(1, 0, 0, 22);
        assertEquals("22", text(result, R.id.score));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_udedameshi).getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.layout_bad).getVisibility());
        assertEquals(R.drawable.kuma_11, shown(result, R.id.kuma));
        assertEquals(22, record().getInt("NewRecord_udedameshi", -1));
        assertEquals(22, record().getInt("BestRecord_udedameshi", -1));
        assertTrue(record().getBoolean("Gallery_zorome", false));
        assertFalse(record().contains("NewRecord"));

        // A lower later score replaces the new record but leaves the best at its maximum, 22.
        result(1, 0, 0, 5);
        assertEquals(5, record().getInt("NewRecord_udedameshi", -1));
        assertEquals(22, record().getInt("BestRecord_udedameshi", -1));

        // Boundary pairs 150, 100/99 and 4/3 each map to the bear image listed beside them.
        int[][] tiers = {{150, R.drawable.kuma_10}, {100, R.drawable.kuma_12}, {99, R.drawable.kuma_11},
                {4, R.drawable.kuma_9}, {3, R.drawable.kuma_6}};
        for (int[] tier : tiers) {
            assertEquals(tier[1], shown(result(1, 0, 0, tier[0]), R.id.kuma));
        }
    }

    @Test
    public void resultTitleButtonLeadsToTitle() throws Exception {
        launch();
        ResultActivity result = result(0, 1, 0, 0);
        // The title button both finishes the result screen and starts MainActivity, which follow
        // checks.
        result.findViewById(R.id.titler).performClick();
        assertTrue(result.isFinishing());
        follow(result, MainActivity.class);
    }

    @Test
    public void recordsShowWhatResultsSaved() throws Exception {
        Activity main = launch().get();
        // Mode 0 with 7 good and 2 bad saves 5, so both normal records read "5". The udedameshi
        // records were never written and display as "0".
        result(0, 7, 2, 0);
        main.findViewById(R.id.record).performClick();
        main.findViewById(R.id.scores).performClick();
        RecordActivity records = follow(main, RecordActivity.class);
        assertEquals("5", text(records, R.id.bestScore_num));
        assertEquals("5", text(records, R.id.newScore_num));
        assertEquals("0", text(records, R.id.bestScore_udedameshi_num));
        assertEquals("0", text(records, R.id.newScore_udedameshi_num));

        // The back button starts MainActivity. The back key does the same and also finishes, so
        // each needs its own follow.
        records.findViewById(R.id.back).performClick();
        follow(records, MainActivity.class);
        records.onBackPressed();
        assertTrue(records.isFinishing());
        follow(records, MainActivity.class);
    }

    @Test
    public void galleryUnlocksWhatResultsEarned() throws Exception {
        Activity main = launch().get();
        // A normal result with 5 good unlocks gallery images 2 and 9 only. Locked slots such as 1
        // and 4 show gallery_locked instead of their own image.
        result(0, 5, 0, 0);
        main.findViewById(R.id.record).performClick();
        main.findViewById(R.id.collection).performClick();
        GalleryActivity gallery = follow(main, GalleryActivity.class);
        assertEquals(R.drawable.gallery2, shown(gallery, R.id.gallery2));
        assertEquals(R.drawable.gallery9, shown(gallery, R.id.gallery9));
        assertEquals(R.drawable.gallery_locked, shown(gallery, R.id.gallery1));
        assertEquals(R.drawable.gallery_locked, shown(gallery, R.id.gallery4));

        gallery.findViewById(R.id.back).performClick();
        follow(gallery, MainActivity.class);
    }

    @Test
    public void resultEndButtonClosesScreensBelow() throws Exception {
        ActivityController<? extends Activity> main = launch();
        main.get().findViewById(R.id.record).performClick();
        main.get().findViewById(R.id.collection).performClick();
        // Stopping main and then the gallery mimics each being covered by the next screen, so both
        // sit stopped beneath the result.
        main.pause().stop();
        // The gallery's intent is popped from main's queue because main started it.
        Intent toGallery = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<GalleryActivity> gallery =
                Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().pause().stop();

        ResultActivity result = result(0, 1, 0, 0);
        result.findViewById(R.id.end).performClick();
        assertTrue(result.isFinishing());

        // After the result's end button, each stopped screen finishes as soon as it is restarted
        // and resumed.
        gallery.restart().resume();
        assertTrue(gallery.get().isFinishing());
        main.restart().resume();
        assertTrue(main.get().isFinishing());
    }
}
