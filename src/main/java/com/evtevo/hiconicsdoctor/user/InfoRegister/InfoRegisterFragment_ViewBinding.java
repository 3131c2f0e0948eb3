/*
 * The constructor finds each required view, casts it to the field's type and assigns the
 * fragment's field. For views that take clicks, it keeps the view in a private field and sets a
 * DebouncingOnClickListener that calls target.onClick with the clicked view.
 * Utils.findRequiredView throws when an id is missing from source, so the layout must contain
 * every id. unbind clears the fields and listeners, and may run only once.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevo.cdmanager.R;

/**
 * ButterKnife binding of InfoRegisterFragment, kept by hand in the shape the annotation processor
 * would write (the build does not run it): ButterKnife.bind finds this class by name. It assigns
 * the view fields and routes clicks on the eleven views of the fragment's @OnClick to onClick.
 */
public class InfoRegisterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private InfoRegisterFragment target;
  /**
   * Every view given a click listener is kept here only so unbind can remove that listener.
   */
  private View view2131624637;
  private View view2131624638;
  private View view2131624639;
  private View view2131624640;
  private View view2131624641;
  private View view2131624643;
  private View view2131624644;
  private View view2131624645;
  private View view2131624648;
  private View view2131624649;
  private View view2131624650;

  @UiThread
  public InfoRegisterFragment_ViewBinding(final InfoRegisterFragment target, View source) {
    this.target = target;

    View view;
    // The description text appears in the exception thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.idHandMovement, "field 'idHandMovement' and method 'onClick'");
    target.idHandMovement = Utils.castView(view, R.id.idHandMovement, "field 'idHandMovement'", TextView.class);
    view2131624638 = view;
    // ButterKnife's debouncing ignores clicks on any debounced view until the first click's
    // re-enable runs on the main loop, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The edit field is also clickable, so taps on it reach onClick with the EditText as the view.
    view = Utils.findRequiredView(source, R.id.idHandMovementEdit, "field 'idHandMovementEdit' and method 'onClick'");
    target.idHandMovementEdit = Utils.castView(view, R.id.idHandMovementEdit, "field 'idHandMovementEdit'", EditText.class);
    view2131624641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idScan, "field 'idScan' and method 'onClick'");
    target.idScan = Utils.castView(view, R.id.idScan, "field 'idScan'", TextView.class);
    view2131624637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idScanBtn, "field 'idScanBtn' and method 'onClick'");
    target.idScanBtn = Utils.castView(view, R.id.idScanBtn, "field 'idScanBtn'", TextView.class);
    view2131624640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only, with no listener, so it has no private view field.
    target.idScrollView = Utils.findRequiredViewAsType(source, R.id.idScrollView, "field 'idScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.idEtPhone, "field 'idEtPhone' and method 'onClick'");
    target.idEtPhone = Utils.castView(view, R.id.idEtPhone, "field 'idEtPhone'", EditText.class);
    view2131624643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idEtCode, "field 'idEtCode' and method 'onClick'");
    target.idEtCode = Utils.castView(view, R.id.idEtCode, "field 'idEtCode'", EditText.class);
    view2131624644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idBtnGetCode, "field 'idBtnGetCode' and method 'onClick'");
    target.idBtnGetCode = Utils.castView(view, R.id.idBtnGetCode, "field 'idBtnGetCode'", Button.class);
    view2131624645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.idStatusText = Utils.findRequiredViewAsType(source, R.id.idStatusText, "field 'idStatusText'", TextView.class);
    target.idPhoneLayout = Utils.findRequiredViewAsType(source, R.id.idPhoneLayout, "field 'idPhoneLayout'", LinearLayout.class);
    // Kept as a plain View, with no cast.
    target.idScrollViewBottom = Utils.findRequiredView(source, R.id.idScrollViewBottom, "field 'idScrollViewBottom'");
    target.idStatusNoPhoneText = Utils.findRequiredViewAsType(source, R.id.idStatusNoPhoneText, "field 'idStatusNoPhoneText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.idCheckUseAgreement, "field 'idCheckUseAgreement' and method 'onClick'");
    target.idCheckUseAgreement = Utils.castView(view, R.id.idCheckUseAgreement, "field 'idCheckUseAgreement'", CheckBox.class);
    view2131624648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idUseAgreement, "field 'idUseAgreement' and method 'onClick'");
    target.idUseAgreement = Utils.castView(view, R.id.idUseAgreement, "field 'idUseAgreement'", TextView.class);
    view2131624649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idBtnNext, "field 'idBtnNext' and method 'onClick'");
    target.idBtnNext = Utils.castView(view, R.id.idBtnNext, "field 'idBtnNext'", Button.class);
    view2131624650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Has a click listener but no fragment field, so unbind only removes its listener.
    view = Utils.findRequiredView(source, R.id.idBarCode, "method 'onClick'");
    view2131624639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoRegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the check above.
    this.target = null;

    // Releases the fragment's references to the views.
    target.idHandMovement = null;
    target.idHandMovementEdit = null;
    target.idScan = null;
    target.idScanBtn = null;
    target.idScrollView = null;
    target.idEtPhone = null;
    target.idEtCode = null;
    target.idBtnGetCode = null;
    target.idStatusText = null;
    target.idPhoneLayout = null;
    target.idScrollViewBottom = null;
    target.idStatusNoPhoneText = null;
    target.idCheckUseAgreement = null;
    target.idUseAgreement = null;
    target.idBtnNext = null;

    // Removing the listeners drops each view's reference to the fragment held through the
    // anonymous listener.
    view2131624637.setOnClickListener(null);
    view2131624637 = null;
    view2131624638.setOnClickListener(null);
    view2131624638 = null;
    view2131624639.setOnClickListener(null);
    view2131624639 = null;
    view2131624640.setOnClickListener(null);
    view2131624640 = null;
    view2131624641.setOnClickListener(null);
    view2131624641 = null;
    view2131624643.setOnClickListener(null);
    view2131624643 = null;
    view2131624644.setOnClickListener(null);
    view2131624644 = null;
    view2131624645.setOnClickListener(null);
    view2131624645 = null;
    view2131624648.setOnClickListener(null);
    view2131624648 = null;
    view2131624649.setOnClickListener(null);
    view2131624649 = null;
    view2131624650.setOnClickListener(null);
    view2131624650 = null;
  }
}
