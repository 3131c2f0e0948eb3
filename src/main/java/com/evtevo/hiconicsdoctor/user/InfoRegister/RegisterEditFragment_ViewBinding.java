/*
 * Connects RegisterEditFragment's view fields to the views in its layout, and routes clicks on the
 * gender, birthday, sampling date, area and Next views to its onClick. The constructor looks up
 * each ID in the source view and assigns the result to the target, and unbind reverses all of
 * this. The five View fields keep the clickable views so that their listeners can be removed
 * later.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevo.cdmanager.R;

public class RegisterEditFragment_ViewBinding<T extends RegisterEditFragment> implements Unbinder {
  /**
   * The constructor sets target and unbind clears it. unbind relies on that null to detect a
   * second call.
   */
  protected T target;

  private View view2131624675;

  private View view2131624676;

  private View view2131624677;

  private View view2131624682;

  private View view2131624650;

  @UiThread
  public RegisterEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the ID is missing from source or has a different type, and the
    // given text names the field in the error.
    target.idInputName = Utils.findRequiredViewAsType(source, R.id.idInput_name, "field 'idInputName'", EditText.class);
    // A clickable view is first found as a plain View and then cast, so the same reference can be
    // stored for unbinding and given a listener.
    view = Utils.findRequiredView(source, R.id.idInput_gender, "field 'idInputGender' and method 'onClick'");
    target.idInputGender = Utils.castView(view, R.id.idInput_gender, "field 'idInputGender'", EditText.class);
    view2131624675 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread has handled
    // the current one, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idInput_birthdayStr, "field 'idInputBirthdayStr' and method 'onClick'");
    target.idInputBirthdayStr = Utils.castView(view, R.id.idInput_birthdayStr, "field 'idInputBirthdayStr'", EditText.class);
    view2131624676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idInput_samplingDate, "field 'idInputSamplingDate' and method 'onClick'");
    target.idInputSamplingDate = Utils.castView(view, R.id.idInput_samplingDate, "field 'idInputSamplingDate'", EditText.class);
    view2131624677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.idInputFamilyDisease = Utils.findRequiredViewAsType(source, R.id.idInput_familyDisease, "field 'idInputFamilyDisease'", EditText.class);
    target.idInputExistingDisease = Utils.findRequiredViewAsType(source, R.id.idInput_existingDisease, "field 'idInputExistingDisease'", EditText.class);
    target.idInputRecipients = Utils.findRequiredViewAsType(source, R.id.idInput_recipients, "field 'idInputRecipients'", EditText.class);
    target.idInputMobileNumber = Utils.findRequiredViewAsType(source, R.id.idInput_mobileNumber, "field 'idInputMobileNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.idInput_address, "field 'idInputAddress' and method 'onClick'");
    target.idInputAddress = Utils.castView(view, R.id.idInput_address, "field 'idInputAddress'", EditText.class);
    view2131624682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.idInputAddressDetail = Utils.findRequiredViewAsType(source, R.id.idInput_addressDetail, "field 'idInputAddressDetail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.idBtnNext, "field 'idBtnNext' and method 'onClick'");
    target.idBtnNext = Utils.castView(view, R.id.idBtnNext, "field 'idBtnNext'", Button.class);
    view2131624650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // idScrollViewBottom is declared as a plain View, so no type cast is needed.
    target.idScrollViewBottom = Utils.findRequiredView(source, R.id.idScrollViewBottom, "field 'idScrollViewBottom'");
    target.idContextLayout = Utils.findRequiredViewAsType(source, R.id.idContextLayout, "field 'idContextLayout'", LinearLayout.class);
    target.idTvStatusTitle = Utils.findRequiredViewAsType(source, R.id.idTvStatusTitle, "field 'idTvStatusTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields removes the fragment's references to the view tree.
    target.idInputName = null;
    target.idInputGender = null;
    target.idInputBirthdayStr = null;
    target.idInputSamplingDate = null;
    target.idInputFamilyDisease = null;
    target.idInputExistingDisease = null;
    target.idInputRecipients = null;
    target.idInputMobileNumber = null;
    target.idInputAddress = null;
    target.idInputAddressDetail = null;
    target.idBtnNext = null;
    target.idScrollViewBottom = null;
    target.idContextLayout = null;
    target.idTvStatusTitle = null;

    // Listeners are detached before their references are dropped, so the views no longer call back
    // into the fragment.
    view2131624675.setOnClickListener(null);
    view2131624675 = null;
    view2131624676.setOnClickListener(null);
    view2131624676 = null;
    view2131624677.setOnClickListener(null);
    view2131624677 = null;
    view2131624682.setOnClickListener(null);
    view2131624682 = null;
    view2131624650.setOnClickListener(null);
    view2131624650 = null;

    // Cleared last, which marks this binding as finished.
    this.target = null;
  }
}
