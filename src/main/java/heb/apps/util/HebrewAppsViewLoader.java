/*
 * Shows a full-screen splash over a RelativeLayout: it hides the status and action bars, adds a
 * HebrewAppsView as tall as the display, and runs its animation. When the animation's finish
 * callback fires, the splash is hidden, both bars are shown again and the optional listener is
 * told that loading has finished.
 */
package heb.apps.util;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import heb.apps.widget.HebrewAppsView;

public class HebrewAppsViewLoader {

    public static void loadHebrewAppsView( final AppCompatActivity activity,
                                           RelativeLayout rl,
                                           final OnLoadFinishListener onLoadFinishListener ) {

        final Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Hide the status bar.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // hide the action bar
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, so the activity
        // needs one here and again when the bar is shown.
        actionBar.hide();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
        int height = metrics.heightPixels;

        final HebrewAppsView hav = new HebrewAppsView( activity );
        // The height is the display's pixel height rather than MATCH_PARENT, so the splash is a
        // full screen tall whatever size rl has.
        RelativeLayout.LayoutParams lp_hav = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height );
        rl.addView( hav, lp_hav );

        hav.animateViews( new HebrewAppsView.OnAnimateViewsListener() {
            @Override
            public void onAnimateFinish() {

                // GONE rather than removing the view: the splash stays a child of rl but takes no
                // space and receives no touches.
                hav.setVisibility( View.GONE );

                // restore state
                View decorView = window.getDecorView();
                // Show the status bar again.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                else {
                    // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, not only fullscreen.
                    int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                    decorView.setSystemUiVisibility(uiOptions);
                }

                // show again
                ActionBar actionBar = activity.getSupportActionBar();
                actionBar.show();

                // Called last, after the status and action bars are restored.
                if( onLoadFinishListener != null )
                    onLoadFinishListener.onLoadFinished();
            }
        } );
    }

    public static void loadHebrewAppsView( final AppCompatActivity activity,
                                           RelativeLayout rl ) {
        // Same as the three-argument form, with no listener to call on finish.
        loadHebrewAppsView( activity, rl, null );
    }

    public interface OnLoadFinishListener {
        public void onLoadFinished();
    }
}
