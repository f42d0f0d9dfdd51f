/*
 * Shows a help overlay that plays the small_map_show animation when it opens. The back key plays
 * small_map_hide instead, and OnAnimation finishes the activity only when that animation ends.
 */
package com.norviRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class AcLiveHelp extends Activity{

    private RelativeLayout rlParent;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_live_help);
        InitView();
    }
    private void InitView()
    {
        rlParent=(RelativeLayout) findViewById(R.id.rlParent);
        // setOnClickListener makes the root clickable even with a null listener, so taps on the
        // overlay are absorbed with no action.
        rlParent.setOnClickListener(null);
        rlParent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.small_map_show));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {  
            Animation anim=AnimationUtils.loadAnimation(this, R.anim.small_map_hide);
            anim.setAnimationListener(new OnAnimation());
            rlParent.startAnimation(anim);
            // Returning true keeps the back key from closing the activity before the hide
            // animation has played.
            handled=true;
        }
        else
        handled=super.onKeyDown(keyCode, event);
        return handled;
    }
    public class OnAnimation implements Animation.AnimationListener
    {

        @Override
        public void onAnimationEnd(Animation animation)
        {
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            
        }
    }
}
