/*
 * Makes a NestedScrollView follow another one: CoordinatorLayout treats any NestedScrollView
 * sibling as a dependency, and when that sibling reports a change, its scroll offsets are copied
 * to the child.
 */
package com.zalnerex.launcher.common.widget;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

public class ScrollViewBehavior extends CoordinatorLayout.Behavior<NestedScrollView> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, NestedScrollView child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, NestedScrollView child, View dependency) {
        child.scrollTo(dependency.getScrollX(), dependency.getScrollY());
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
