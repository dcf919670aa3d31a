/*
 * Shows a nine-picture gallery whose slots are revealed by boolean flags kept in the "record"
 * shared preferences. onCreate reads the nine flags, binds the nine ImageViews and swaps in the
 * matching drawable only where a flag is true. A false or unset flag leaves that slot showing the
 * layout's default picture. Leaving opens MainActivity with the transition animation turned off.
 * onResume closes this screen whenever MainActivity.finishFlg has been raised, so the app can shut
 * down through it.
 */
package com.elroto.jankenpocket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GalleryActivity extends Activity
{
    ImageView gallery_1;
    ImageView gallery_2;
    ImageView gallery_3;
    ImageView gallery_4;
    ImageView gallery_5;
    ImageView gallery_6;
    ImageView gallery_7;
    ImageView gallery_8;
    ImageView gallery_9;

    ImageButton buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Keys that are missing from the file read as false, so before any flag has been written
        // every slot keeps its default image.
        SharedPreferences prefRecord=getSharedPreferences("record",MODE_PRIVATE);
        boolean down = prefRecord.getBoolean("Gallery_down", false);
        boolean fight = prefRecord.getBoolean("Gallery_fight", false);
        boolean relax = prefRecord.getBoolean("Gallery_relax", false);
        boolean amazing = prefRecord.getBoolean("Gallery_amazing", false);
        boolean zorome = prefRecord.getBoolean("Gallery_zorome", false);
        boolean dance = prefRecord.getBoolean("Gallery_dance", false);
        boolean levelup = prefRecord.getBoolean("Gallery_levelup", false);
        boolean great = prefRecord.getBoolean("Gallery_great", false);
        boolean best = prefRecord.getBoolean("Gallery_best", false);

        gallery_1 = (ImageView)findViewById(R.id.gallery1);
        gallery_2 = (ImageView)findViewById(R.id.gallery2);
        gallery_3 = (ImageView)findViewById(R.id.gallery3);
        gallery_4 = (ImageView)findViewById(R.id.gallery4);
        gallery_5 = (ImageView)findViewById(R.id.gallery5);
        gallery_6 = (ImageView)findViewById(R.id.gallery6);
        gallery_7 = (ImageView)findViewById(R.id.gallery7);
        gallery_8 = (ImageView)findViewById(R.id.gallery8);
        gallery_9 = (ImageView)findViewById(R.id.gallery9);

        // Each flag maps to one fixed slot, from Gallery_down for gallery1 through to Gallery_best
        // for gallery9; only a true flag replaces that slot's picture.
        if(down)
        {
            gallery_1.setImageResource(R.drawable.gallery1);
        }
        if(fight)
        {
            gallery_2.setImageResource(R.drawable.gallery2);
        }
        if(relax)
        {
            gallery_3.setImageResource(R.drawable.gallery3);
        }
        if(amazing)
        {
            gallery_4.setImageResource(R.drawable.gallery4);
        }
        if(zorome)
        {
            gallery_5.setImageResource(R.drawable.gallery5);
        }
        if(dance)
        {
            gallery_6.setImageResource(R.drawable.gallery6);
        }
        if(levelup)
        {
            gallery_7.setImageResource(R.drawable.gallery7);
        }
        if(great)
        {
            gallery_8.setImageResource(R.drawable.gallery8);
        }
        if(best)
        {
            gallery_9.setImageResource(R.drawable.gallery9);
        }

        buttonBack = (ImageButton)findViewById(R.id.back);
        buttonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This handler does not call finish(), unlike onBackPressed below; it only opens
                // MainActivity with no transition animation.
                Intent intent=new Intent(GalleryActivity.this,MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() already finishes this activity by default; finish() is then called
        // again before MainActivity is opened without a transition animation.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // finishFlg is a static flag raised by MainActivity's end button and back key. Checking it
        // on every resume lets this screen close itself while the app unwinds.
        if(MainActivity.finishFlg)
        {
            finish();
        }
    }
}
