/*
 * Binds a calendar activity's widget field to the view with id gv_calendar, found under the
 * window's decor view or a given root, and clears that field again in unbind, which may run only
 * once.
 */
package com.mitaria.dailyhinduism;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitaria.dailyhinduism.customviews.MaterialCalendarView;

public class CalenderActivity_ViewBinding implements Unbinder {
  private CalenderActivity target;

  @UiThread
  public CalenderActivity_ViewBinding(CalenderActivity target) {
    // The decor view is the window's top-level view, so the lookup covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalenderActivity_ViewBinding(CalenderActivity target, View source) {
    this.target = target;

    target.widget = Utils.findRequiredViewAsType(source, R.id.gv_calendar, "field 'widget'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalenderActivity target = this.target;
    // A second unbind finds target already null and throws, which makes a repeated unbind show up
    // as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the field is cleared, so this binding object no
    // longer keeps the activity reachable.
    this.target = null;

    target.widget = null;
  }
}
