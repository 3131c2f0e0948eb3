package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A ScrollView that takes over a touch gesture only once the gesture is judged vertical, leaving
 * mostly horizontal drags to its children.
 */
public class RewriteScrollView extends ScrollView {
    
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    
    /**
     * ScrollView can be in one of three states: REST (with no swipe), SCROLLING
     * (with swipe) OR VERTICAL_SCROLLING (with vertical scroll intent). These
     * states are used to intercept relevant touch events.
     */
    
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
    
    private int mTouchState = TOUCH_STATE_REST;
    
    /**
     * X position of the last motion event.
     */
    private float mLastMotionX;
    
    /**
     * Y position of the last motion event.
     */
    private float mLastMotionY;
    
    /**
     * The last known width of this view.
     */
    private int mLastSeenLayoutWidth = -1;
    
    /**
     * The velocity at which a fling gesture will cause us to snap to the next
     * screen
     */
    private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
    private int mDensityAdjustedSnapVelocity;
    
    /**
     * Maximum velocity on screen scroll
     */
    private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
    private int mMaximumVelocity;
    
    /**
     * Current screen on screen scroll
     */
    private int mCurrentScreen;
    
    /*
     * Next screen on screen scroll
     */
    private int mNextScreen = INVALID_SCREEN;
    private static final int INVALID_SCREEN = -1;
    
    /**
     * Flag for initialization.
     */
    private boolean mFirstLayout = true;
    
    private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
    private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;
    
    /**
     * Used to inflate the view from XML with a default style.
     * 
     * @param context
     *            The application's context.
     * @param attrs
     *            The attributes set containing the view's customization values.
     */
    public RewriteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }
    
    /**
     * Used to inflate the view from XML.
     * 
     * @param context
     *            The application's context.
     * @param attrs
     *            The attributes set containing the view's customization values.
     */
    public RewriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }
    
    /**
     * Used to create the view from code.
     * 
     * @param context
     *            The application's context.
     */
    public RewriteScrollView(Context context) {
        super(context);
        this.init();
    }
	
	@SuppressWarnings("deprecation")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * Only decides the scroll direction; vertical moves are intercepted,
         * horizontal moves are left to the children.
         */

        boolean intercept = false;
        // The base class still sees every event so that its own drag tracking stays in step. Its
        // return value is ignored and an IllegalArgumentException from it is dropped.
        try {
        	super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
        final int action = ev.getAction();
        // Once a direction is chosen for a gesture, later moves skip the slop test. Horizontal
        // stays with the children and vertical goes to this view, until UP or CANCEL resets the
        // state to rest.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING)) {
            return false;
        } else if ((action == MotionEvent.ACTION_MOVE) && (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING)) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            final float x = ev.getX();
            final int xDiff = (int) Math.abs(x - mLastMotionX);
            // An axis counts as moved only past the scaled touch slop. Its last position is
            // updated only then, so small drift adds up until it crosses the threshold.
            final boolean xMoved = xDiff > mTouchSlop;

            final float y = ev.getY();
            final int yDiff = (int) Math.abs(y - mLastMotionY);
            final boolean yMoved = yDiff > mTouchSlop;

            if (xMoved) {
                // Scroll if the user moved far enough along the X axis
                if (xDiff >= yDiff) {
                    mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                }
                mLastMotionX = x;
            }

            if (yMoved) {
                // Scroll if the user moved far enough along the Y axis
                if (yDiff > xDiff) {
                    mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                }
                mLastMotionY = y;
            }
            break;
        }

        case MotionEvent.ACTION_DOWN: {
            final float x = ev.getX();
            final float y = ev.getY();
            // Remember location of down touch
            mLastMotionX = x;
            mLastMotionY = y;
            mTouchState = TOUCH_STATE_REST;
            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Release the drag
            mTouchState = TOUCH_STATE_REST;
            break;
        }

        // This stays false even when this event set the vertical state. Interception begins with
        // the next MOVE through the early return above.
        return intercept;
    }
    
    /**
     * Sets up the scroller and touch slop.
     */
    private void init() {
        mScroller = new Scroller(getContext());

        // Calculate the density-dependent snap velocity in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mDensityAdjustedSnapVelocity = (int) (displayMetrics.density * SNAP_VELOCITY_DIP_PER_SECOND);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Both values are already scaled to pixels for this device.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }
	private int mTouchSlop;
}
