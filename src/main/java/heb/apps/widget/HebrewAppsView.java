/*
 * Inflates a splash layout of three text views and a link area, then animates them in a chain: the
 * first text slides in from the left, the second from the right once that ends, then the third
 * text and the link from the bottom together. When the third text's animation ends, a one-second
 * wait passes before the listener is told. Tapping the link opens the page whose address is a
 * string resource.
 */
package heb.apps.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import heb.apps.support.R;

public class HebrewAppsView extends RelativeLayout {

    /**
     * Milliseconds between the last animation ending and onAnimateFinish.
     */
    private static final int WAIT_AFTER_ANIMATE = 1000;
    protected TextView tv_hebrew, tv_apps, tv_applications;
    protected RelativeLayout rl_googlePlay;

    public HebrewAppsView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HebrewAppsView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public HebrewAppsView( Context context ) {
        super( context );
        init();
    }

    protected void init() {

        inflate( getContext(), R.layout.hebrew_apps, this );
        tv_hebrew = (TextView) findViewById( R.id.textView_heb );
        tv_apps = (TextView) findViewById( R.id.textView_apps );
        tv_applications = (TextView) findViewById( R.id.textView_hebrewApps );
        rl_googlePlay = (RelativeLayout) findViewById( R.id.relativeLayout_googlePlay );

        // An empty listener still makes the view clickable, so taps on the splash are consumed
        // instead of reaching views beneath it.
        this.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

            }
        } );

        rl_googlePlay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Parses the page address from a string resource and asks the system to open it
                // with an app that handles ACTION_VIEW for that URI.
                Uri hebAppsUri = Uri.parse( getContext().getString( R.string.hebrew_apps_google_play_page ) );
                Intent i = new Intent( Intent.ACTION_VIEW, hebAppsUri );
                getContext().startActivity( i );
            }
        } );
    }

    // animate views from left, right and bottom
    public void animateViews( final OnAnimateViewsListener onAnimateViewsListener ) {

        // The three later views start hidden so they appear only when their own animation begins;
        // tv_hebrew keeps the visibility the layout gives it.
        tv_apps.setVisibility( View.INVISIBLE );
        tv_applications.setVisibility( View.INVISIBLE );
        rl_googlePlay.setVisibility( View.INVISIBLE );

        final Animation anim1 = AnimationUtils.loadAnimation( getContext(), R.anim.heb_apps_view_in_from_left );
        anim1.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {
            }

            @Override
            public void onAnimationRepeat( Animation animation ) {

            }

            @Override
            public void onAnimationEnd( Animation animation ) {

                // anim2 is loaded only once anim1 ends, so each step waits for the previous one to
                // finish.
                Animation anim2 = AnimationUtils.loadAnimation( getContext(), R.anim.heb_apps_view_in_from_right );
                anim2.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart( Animation animation ) {

                    }

                    @Override
                    public void onAnimationRepeat( Animation animation ) {

                    }

                    @Override
                    public void onAnimationEnd( Animation animation ) {

                        // anim3 and anim4 load the same resource but are separate objects, so the
                        // link and the third text animate together while only anim3 carries the
                        // listener that ends the chain.
                        Animation anim3 = AnimationUtils.loadAnimation( getContext(), R.anim.heb_apps_view_in_from_bottom );
                        anim3.setAnimationListener( new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart( Animation animation ) {

                            }

                            @Override
                            public void onAnimationRepeat( Animation animation ) {

                            }

                            @Override
                            public void onAnimationEnd( Animation animation ) {

                                // The Handler is made inside an animation callback on the UI
                                // thread, so the finish listener also runs on the UI thread,
                                // WAIT_AFTER_ANIMATE later.
                                Handler handler = new Handler();
                                handler.postDelayed( new Runnable() {
                                    @Override
                                    public void run() {
                                        if( onAnimateViewsListener != null )
                                            onAnimateViewsListener.onAnimateFinish();
                                    }
                                }, WAIT_AFTER_ANIMATE );
                            }
                        } );

                        final Animation anim4 = AnimationUtils.loadAnimation( getContext(), R.anim.heb_apps_view_in_from_bottom );

                        // Each view is made visible just before its animation starts, so it is not
                        // seen in its final place first.
                        rl_googlePlay.setVisibility( View.VISIBLE );
                        rl_googlePlay.startAnimation( anim4 );
                        tv_applications.setVisibility( View.VISIBLE );
                        tv_applications.startAnimation( anim3 );
                    }
                } );

                tv_apps.setVisibility( View.VISIBLE );
                tv_apps.startAnimation( anim2 );
            }
        } );

        // Starting the first animation is the only step run directly; every later step follows
        // from an end callback.
        tv_hebrew.startAnimation( anim1 );
    }

    public interface OnAnimateViewsListener {
        public void onAnimateFinish();
    }
}
