package com.evtevo.hiconicsdoctor.main.analysisReport.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevo.cdmanager.R;

/**
 * ButterKnife binding of Activity_Analysis_Report, kept by hand in the shape the annotation
 * processor would write (the build does not run it): ButterKnife.bind finds this class by name.
 */
public class Activity_Analysis_Report_ViewBinding implements Unbinder {
  private Activity_Analysis_Report target;

  public Activity_Analysis_Report_ViewBinding(Activity_Analysis_Report target, View source) {
    this.target = target;
    target.wholeTopRightText = Utils.findRequiredViewAsType(source, R.id.whole_top_right_text, "field 'wholeTopRightText'", TextView.class);
  }

  @Override
  public void unbind() {
    Activity_Analysis_Report target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.wholeTopRightText = null;
  }
}
