/*
 * Draws a horizontal row of numOfCircles filled circles centred in the view, one in the selected
 * colour and the rest in the normal colour. The draw direction decides whether the selected number
 * counts from the left or the right, and the setters for count, colours, selection and radius each
 * call invalidate so the row is redrawn.
 */
package heb.apps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirclesView extends View {

    /**
     * Gap in pixels between neighbouring circles; each centre lies 2 * radius + CIRCLE_MARGIN from
     * the previous one.
     */
    private static final int CIRCLE_MARGIN = 4;

    private Paint paint;

    private int numOfCircles;
    private int circleSelectedNum;
    private int circlesColor;
    private int circlesSelectedColor;
    private float circlesRadius;
    /**
     * Unlike the other setters, setDrawDirection does not call invalidate, so a new direction
     * shows at the next redraw.
     */
    private DrawDirection dd;
    

    public CirclesView( Context context,
                        AttributeSet attributeSet,
                        int defStyleAttr ) {
        super( context, attributeSet, defStyleAttr );
        init();
    }

    public CirclesView( Context context, AttributeSet attributeSet ) {
        super( context, attributeSet );
        init();
    }

    public CirclesView( Context context ) {
        super( context );
        init();
    }



    /**
     * Every constructor calls this, so a view made from XML also starts with zero circles, the
     * first selected, black and blue colours, radius 10 and right-to-left order.
     */
    protected void init() {

        paint = new Paint();
        paint.setFlags( Paint.ANTI_ALIAS_FLAG );

        numOfCircles = 0;
        circleSelectedNum = 0;
        circlesColor = Color.BLACK;
        circlesSelectedColor = Color.BLUE;
        circlesRadius = 10;
        dd = DrawDirection.RTL;

        invalidate();
    }

    /**
     * draw rather than onDraw is overridden, so the circles are painted after super.draw, on top
     * of the background and anything it draws.
     */
    public void draw( Canvas canvas ) {
        super.draw( canvas );

        int w = this.getWidth();
        int h = this.getHeight();

        int circleSelectedIndex;

        if( dd == DrawDirection.RTL ) {
            // Right to left counts the selected number from the right: with 5 circles and
            // circleSelectedNum 1, index 5 - 1 - 1 = 3 is coloured, the second circle from the
            // right.
            circleSelectedIndex = numOfCircles - circleSelectedNum - 1;
        }
        else
            circleSelectedIndex = circleSelectedNum;


        // Starts one circle spacing before the first centre, so the row is centred on w / 2 (integer
        // division). Example: w=200, 3 circles, radius 10 gives 100 - (4 * 24) / 2 = 52.
        float lastX = w / 2 - ( ( numOfCircles + 1 ) * ( circlesRadius * 2 + CIRCLE_MARGIN ) ) / 2;

        for( int i = 0; i < numOfCircles; i++ ) {

            // Each centre moves right by 2*radius + CIRCLE_MARGIN. With the example above, centres
            // fall at 76, 100 and 124.
            float newX = lastX + CIRCLE_MARGIN + circlesRadius*2;

            if( i == circleSelectedIndex )
                paint.setColor( circlesSelectedColor );
            else
                paint.setColor( circlesColor );

            // Circles are centred vertically at h / 2; a selected index outside 0 to numOfCircles
            // - 1 leaves every circle in the normal colour.
            canvas.drawCircle( newX, h / 2, circlesRadius, paint );

            lastX = newX;
        }
    }

    public enum DrawDirection { RTL, LTR }

    public void setDrawDirection( DrawDirection dd ) {
        this.dd = dd;
    }

    public DrawDirection getDrawDirection() {
        return dd;
    }


    public int getNumOfCircles() {
        return numOfCircles;
    }

    public void setNumOfCircles( int numOfCircles ) {
        this.numOfCircles = numOfCircles;
        invalidate();
    }

    public int getCirclesColor() {
        return circlesColor;
    }

    public void setCirclesColor( int circlesColor ) {
        this.circlesColor = circlesColor;
        invalidate();
    }

    public int getCirclesSelectedColor() {
        return circlesSelectedColor;
    }

    public void setCirclesSelectedColor( int circlesSelectedColor ) {
        this.circlesSelectedColor = circlesSelectedColor;
        invalidate();
    }

    public int getCircleSelectedNum() {
        return circleSelectedNum;
    }

    public void setCircleSelectedNum( int circleSelectedNum ) {
        this.circleSelectedNum = circleSelectedNum;
        invalidate();
    }

    public float getCirclesRadius() {
        return circlesRadius;
    }

    public void setCirclesRadius( float circlesRadius ) {
        this.circlesRadius = circlesRadius;
        invalidate();
    }
}
