package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hides the bottom navigation while content scrolls down and brings it back on scroll up, using
 * nested scroll callbacks from the CoordinatorLayout.
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    /**
     * This two-argument constructor lets the behavior be declared in layout XML, which inflates it
     * with context and attributes.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //when bottomnav is hidden, just out of the screen bottom
    private void hide(final BottomNavigationView view) {

        // Translating by the full height moves the view just below the visible area; its layout
        // slot is unchanged.
        view.animate().translationY(view.getHeight());
    }
    //when bottomnav is shown, back to its initial position
    private void show(BottomNavigationView view) {
        view.animate().translationY(0);

    }
    //the bottom nav depends on any FrameLayout sibling
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        return dependency instanceof FrameLayout;
    }
    @Override
    public boolean onLayoutChild(final CoordinatorLayout parent,
                                       final BottomNavigationView child, int layoutDirection) {

        child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    // called before a nested scroll is consumed: scrolling up shows, scrolling down hides
    // -- for required scrolling direction, see comment of return values of onStartNestedScroll() --
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                               View target, int dx, int dy, int[] consumed, int type) {
       // A dy of zero does nothing, so the view keeps its current position.
       if (dy < 0) {
            show(child);
        } else if (dy > 0) {
            // consumed is left untouched, so the scrolling view still receives the full distance.
            hide(child);
        }
    }

    // only vertical nested scrolls are tracked
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       View directTargetChild, View target, int axes, int type) {
        // Only an exact vertical value is accepted, so a scroll reporting both axes returns false.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
