/*
 * Collects a person's registration details and either passes them on or submits them, depending on
 * a mode chosen at startup. onActivityCreated calls getInput, initTopbar, initInput, bandModel and
 * initEvent in that order: getInput picks the mode, initInput fills the fields and builds the
 * pickers, and initEvent registers listeners that onFinish removes. In input mode, Next validates
 * through checkInput and opens a new activity hosting this fragment, with the filled InputModel as
 * an extra. In the other mode, Next posts the model through submitInput. The pickers and
 * checkInput all write into the shared inputModel field.
 */
package com.evtevo.hiconicsdoctor.user.InfoRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.model.OptionPickerBean;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.PickerViewHelper;
import com.evtevo.hiconicsdoctor.common.util.TopbarUtil;
import com.evtevo.hiconicsdoctor.common.widget.LoadingDialog;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.library.base.ActivityHelper;
import com.evtevo.library.base.BaseFragment;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.HekangUser.model.Base;
import com.evtevo.library.module.HekangUser.util.UserUtil;
import com.evtevo.library.module.http.Callback;
import com.evtevo.library.module.http.Http;
import com.evtevo.library.module.http.Params;
import com.evtevo.library.ui.widget.pickerview.OptionsPickerView;
import com.evtevo.library.ui.widget.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RegisterEditFragment extends BaseFragment {

    /**
     * These views are bound by ID through ButterKnife.bind in onCreateView and stay null until
     * then, so anything that touches them must run after onCreateView.
     */
    @BindView(R.id.idInput_name)
    EditText idInputName;
    @BindView(R.id.idInput_gender)
    EditText idInputGender;
    @BindView(R.id.idInput_birthdayStr)
    EditText idInputBirthdayStr;
    @BindView(R.id.idInput_samplingDate)
    EditText idInputSamplingDate;
    @BindView(R.id.idInput_familyDisease)
    EditText idInputFamilyDisease;
    @BindView(R.id.idInput_existingDisease)
    EditText idInputExistingDisease;
    @BindView(R.id.idInput_recipients)
    EditText idInputRecipients;
    @BindView(R.id.idInput_mobileNumber)
    EditText idInputMobileNumber;
    @BindView(R.id.idInput_address)
    EditText idInputAddress;
    @BindView(R.id.idInput_addressDetail)
    EditText idInputAddressDetail;
    @BindView(R.id.idBtnNext)
    Button idBtnNext;
    @BindView(R.id.idScrollViewBottom)
    View idScrollViewBottom;
    @BindView(R.id.idContextLayout)
    LinearLayout idContextLayout;
    @BindView(R.id.idTvStatusTitle)
    TextView idTvStatusTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // root is inherited from BaseFragment. Binding must follow inflation because it searches
        // this view tree for every annotated ID.
        root = inflater.inflate(R.layout.fragment_register_edit, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Both listeners are kept in fields so that onFinish can unregister the same instances that
     * initEvent registered.
     */
    EventManager.EventListener areaListener;
    EventManager.EventListener registerInfoSuccessListener;
    /**
     * Shared form state. The pickers and checkInput fill it, initInput and submitInput read it,
     * and onClick passes it on as the "inputModel" extra.
     */
    private InputModel inputModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInput must run first: it creates inputModel, which initInput dereferences directly,
        // and it sets curTpye, which initEvent reads.
        getInput();
        initTopbar();
        initInput();
        bandModel();
        initEvent();

        // The dialog is created last. Only submitInput's callbacks use it, and they run after a
        // click, so the dialog exists by then.
        loadingDialog = new LoadingDialog(mActivity);
    }

    private void initEvent() {
        // Builds the area picker when the area event arrives. This covers the case where
        // initPickerView found no province data and called PickerViewHelper.init instead.
        areaListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                initArea();
            }
        };

        // Only input-mode instances listen for barcode success, so this screen closes once another
        // instance reports a successful submission. In the other mode the listener stays null, and
        // the null checks below skip it.
        if (curTpye == KEY_input) {
            registerInfoSuccessListener = new EventManager.EventListener() {
                @Override
                public void onEvent(String name, Object... args) {
                    mActivity.finish();
                }
            };
        }

        EventManager.registerEventListener(Constants.event_area, areaListener);
        if (registerInfoSuccessListener != null) {
            EventManager.registerEventListener(Constants.event_barcode_success, registerInfoSuccessListener);
        }
    }

    @Override
    public void onFinish() {
        // Removes the listeners registered in initEvent, so the event manager no longer calls into
        // this fragment after it finishes.
        super.onFinish();
        EventManager.unregisterEventListener(areaListener);
        if (registerInfoSuccessListener != null) {
            EventManager.unregisterEventListener(registerInfoSuccessListener);
        }
    }

    private void initTopbar() {
        TopbarUtil.showTitle(mActivity, "信息登记");
        TopbarUtil.back(mActivity);
    }

    private void submitInput() {
        // Sends every InputModel field plus a fixed source value and the current user token. The
        // values are taken as checkInput or the pickers left them, with no further checks here.
        Params params = Params.newIntance();
        params.put("source", "30");
        params.put("token", UserRepertory.getUserToken());
        params.put("name", inputModel.getName());
        params.put("gender", inputModel.getGender());
        params.put("birthdayStr", inputModel.getBirthdayStr());
        params.put("mobileNumber", inputModel.getMobileNumber());
        params.put("samplingDate", inputModel.getSamplingDate());
        params.put("recipients", inputModel.getRecipients());
        params.put("address", inputModel.getAddress());
        params.put("familyDisease", inputModel.getFamilyDisease());
        params.put("existingDisease", inputModel.getExistingDisease());
        params.put("barcode", inputModel.getBarcode());

        // The response is parsed as Base. onStart and onFinish show and hide the loading dialog
        // around the request.
        Http.post(Constants.submitBarCodeInfo, params, Base.class, new Callback<Base>() {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Base response, String msg) {
                // Sends UPDATE_GENE_REPORT, then the barcode-success event that closes any
                // listening input-mode screen, then closes this activity.
                EventManager.sendEvent(Constants.UPDATE_GENE_REPORT);
                EventManager.sendEvent(Constants.event_barcode_success);
                mActivity.finish();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    /**
     * Checks fields from top to bottom and stops at the first empty required one, showing a toast
     * and returning false. Each passing field is copied into inputModel before the next check, so
     * a failed check still leaves earlier fields updated. The two disease fields are the only
     * optional inputs.
     */
    private boolean checkInput() {
        boolean flag = false;
        String str = idInputName.getText().toString();
        if (TextUtils.isEmpty(str)) {
            toastShort("姓名不能为空");
        } else {
            inputModel.setName(str);
            str = idInputGender.getText().toString();
            if (TextUtils.isEmpty(str)) {
                toastShort("性别不能为空");
            } else {
                // Gender is stored as the code that UserUtil.getGenderMFCode returns for the
                // displayed label, which matches what the sex picker stores.
                inputModel.setGender(UserUtil.getGenderMFCode(str));
                str = idInputBirthdayStr.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    toastShort("生日不能为空");
                } else {
                    inputModel.setBirthdayStr(str);
                    str = idInputSamplingDate.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        toastShort("采样日期不能为空");
                    } else {
                        inputModel.setSamplingDate(str);
                        str = idInputFamilyDisease.getText().toString();
                        // An empty disease field gets a fixed default text instead of failing
                        // validation.
                        if (TextUtils.isEmpty(str)) {
                            inputModel.setFamilyDisease("无");
                        } else {
                            inputModel.setFamilyDisease(str);
                        }
                        str = idInputExistingDisease.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            inputModel.setExistingDisease("无");
                        } else {
                            inputModel.setExistingDisease(str);
                        }
                        str = idInputRecipients.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            toastShort("报告收件人不能为空");
                        } else {
                            inputModel.setRecipients(str);
                            str = idInputMobileNumber.getText().toString();
                            if (TextUtils.isEmpty(str)) {
                                toastShort("手机号码不能为空");
                            } else {
                                inputModel.setMobileNumber(str);
                                str = idInputAddress.getText().toString();
                                // The detail text is read into the field before the checks so that
                                // the concatenation below can use it.
                                addressDetail = idInputAddressDetail.getText().toString();
                                if (TextUtils.isEmpty(str)) {
                                    toastShort("报告寄回区域地址不能为空");
                                } else if (TextUtils.isEmpty(addressDetail)) {
                                    toastShort("报告寄回详细地址不能为空");
                                } else if (addressDetail.length() < 5) {
                                    toastShort("报告寄回详细地址至少5位");
                                } else {
                                    // Joins the area string kept by the area picker (the address
                                    // field, not the EditText's text) with the detail. The area
                                    // string still contains the R.string.empty3 text after each
                                    // part.
                                    inputModel.setAddress(address + addressDetail);
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    private void bandModel() {
    }

    /**
     * Recursively disables every EditText under v, while containers and other widgets stay
     * enabled. EditText is not a ViewGroup, so leaf EditTexts fall through to the second branch.
     */
    public void unEnabel(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) v;
            for (int i = 0; i < root.getChildCount(); i++) {
                unEnabel(root.getChildAt(i));
            }
        } else if (v instanceof EditText) {
            ((EditText) v).setEnabled(false);
        }
    }

    private void initInput() {
        // A model that already has a name counts as filled in, so every input under
        // idContextLayout becomes read-only.
        if (inputModel != null && !TextUtils.isEmpty(inputModel.getName())) {
            unEnabel(idContextLayout);
        }
        // The phone number always comes from the logged-in user, overwriting whatever the model
        // held.
        inputModel.setMobileNumber(UserRepertory.getUser().getPhonenum());

        idInputName.setText(inputModel.getName());
        idInputGender.setText(UserUtil.getGenderMFChinese(inputModel.getGender()));
        idInputBirthdayStr.setText(inputModel.getBirthdayStr());
        idInputSamplingDate.setText(inputModel.getSamplingDate());
        idInputFamilyDisease.setText(inputModel.getFamilyDisease());
        idInputExistingDisease.setText(inputModel.getExistingDisease());
        idInputRecipients.setText(inputModel.getRecipients());
        idInputRecipients.setText(inputModel.getRecipients());
        idInputMobileNumber.setText(inputModel.getMobileNumber());
        String initAddress = inputModel.getAddress();
        if (!TextUtils.isEmpty(initAddress)) {
            // A stored address must split on "-" into at least four parts: the first three are
            // joined as the area and the fourth becomes the detail. For example, "A-B-C-D" shows
            // "ABC" and "D". Fewer parts throw ArrayIndexOutOfBoundsException.
            String[] addressArray = initAddress.split("-");
            idInputAddress.setText(addressArray[0]
                    + addressArray[1]
                    + addressArray[2]);
            idInputAddressDetail.setText(addressArray[3]);
        }
        // The pickers are built after the fields are filled so that they can preselect values from
        // the model.
        initPickerView();
    }

    /**
     * Mode flag: KEY_input (0) while collecting data and KEY_show (1) while confirming. initEvent
     * and onClick branch on it.
     */
    private int curTpye = 0;
    private static final int KEY_input = 0;
    private static final int KEY_show = 1;
    /**
     * getInput copies this into a new InputModel, and submitInput sends it as "barcode".
     */
    private String barcode;

    public void getInput() {
        // No model means a fresh form: input mode with a new model carrying barcode. An existing
        // model means confirmation mode, which also changes the status title.
        if (inputModel == null) {
            inputModel = new InputModel();
            curTpye = KEY_input;
            inputModel.setBarcode(barcode);
        } else {
            curTpye = KEY_show;
            idTvStatusTitle.setText("请确认受检人基本信息");
        }
    }

    /**
     * The null checks create each picker only once, so a repeat call keeps earlier selections and
     * listeners.
     */
    private void initPickerView() {
        if (sexPickerView == null) {
            sexPickerView = new OptionsPickerView(mActivity);
            final ArrayList<String> sexItems = new ArrayList<String>();
            sexItems.add("男");
            sexItems.add("女");
            sexPickerView.setPicker(sexItems);
            sexPickerView.setTitle(getString(R.string.select_sex));
            sexPickerView.setCyclic(false);
            // Preselects the second item for code "F" and the first item otherwise, so an unset
            // gender starts on the first entry.
            if (!TextUtils.isEmpty(inputModel.getGender()) && inputModel.getGender().equals("F")) {
                sexPickerView.setSelectOptions(1);
            } else {
                sexPickerView.setSelectOptions(0);
            }
            sexPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes sexItems directly. The label goes to the field and its code
                    // goes to the model.
                    String text = sexItems.get(options1);
                    idInputGender.setText(text);
                    inputModel.setGender(UserUtil.getGenderMFCode(text));
                }
            });
        }
        if (birthDatePickerView == null) {
            birthDatePickerView = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
            Calendar calendar = Calendar.getInstance();
            String curBirthDate;
            // Without a birthday, the picker starts at a fixed default date. A string that fails
            // yyyy-MM-dd parsing leaves date null, and that null is still passed to setTime.
            if (inputModel.getBirthdayStr() == null) {
                curBirthDate = "1980-01-01";
            } else {
                curBirthDate = inputModel.getBirthdayStr();
            }
            Date date = null;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(curBirthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If the current year is Y, the selectable years run from Y-80 through Y.
            birthDatePickerView.setRange(calendar.get(Calendar.YEAR) - 80, calendar.get(Calendar.YEAR));
            birthDatePickerView.setTime(date);
            birthDatePickerView.setCyclic(false);
            birthDatePickerView.setCancelable(true);
            birthDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // A picked date is formatted by DateUtil.dateToTime and written to both the
                    // model and the field.
                    String dateString = DateUtil.dateToTime(date);
                    inputModel.setBirthdayStr(dateString);
                    idInputBirthdayStr.setText(dateString);
                }
            });
        }
        if (pullDatePickerView == null) {
            pullDatePickerView = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
            Calendar calendar = Calendar.getInstance();
            String curDateStr;
            // Without a sampling date, the default is DateUtil.getCurrentTime2(), which must be in
            // yyyy-MM-dd form for the parse below to succeed.
            if (inputModel.getSamplingDate() == null) {
                curDateStr = DateUtil.getCurrentTime2();
            } else {
                curDateStr = inputModel.getSamplingDate();
            }
            Date date = null;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(curDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The field shows the default at once, so checkInput finds it non-empty even if the
            // user never opens this picker.
            idInputSamplingDate.setText(curDateStr);
            // Allows two years on either side of the current year, so year Y gives Y-2 through
            // Y+2.
            pullDatePickerView.setRange(calendar.get(Calendar.YEAR) - 2, calendar.get(Calendar.YEAR) + 2);
            pullDatePickerView.setTime(date);
            pullDatePickerView.setCyclic(false);
            pullDatePickerView.setCancelable(true);
            pullDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    String dateString = DateUtil.dateToTime(date);
                    inputModel.setSamplingDate(dateString);
                    idInputSamplingDate.setText(dateString);
                }
            });
        }
        // An empty province list means the area data is not loaded yet, so PickerViewHelper.init
        // is called and the area picker is left to areaListener. Otherwise the area picker is
        // built now.
        if (PickerViewHelper.getInstance().getProvienceItems().size() == 0) {
            PickerViewHelper.init(mActivity);
        } else {
            initArea();
        }
    }

    /**
     * address holds the area picker's text with R.string.empty3 after each part. addressDetail
     * holds the detail text last read by checkInput.
     */
    private String address;
    private String addressDetail;

    private void initArea() {
        // Only the first call creates the picker. It gets items and a listener only if the
        // province, city and district lists are all non-empty.
        if (areaPickerView == null) {
            areaPickerView = new OptionsPickerView(mActivity);
            final ArrayList<OptionPickerBean> provienceItems = PickerViewHelper.getInstance().getProvienceItems();
            final ArrayList<ArrayList<OptionPickerBean>> cityItems = PickerViewHelper.getInstance().getCityItems();
            final ArrayList<ArrayList<ArrayList<OptionPickerBean>>> districtItems = PickerViewHelper.getInstance().getDistrictItems();
            if (provienceItems.size() != 0 && cityItems.size() != 0 && districtItems.size() != 0) {
                // The lists nest by index: cityItems[p] holds the cities of province p, and
                // districtItems[p][c] holds the districts of that city.
                areaPickerView.setPicker(provienceItems, cityItems, districtItems, true);
                areaPickerView.setTitle(getString(R.string.select_city));
                areaPickerView.setCyclic(false, false, false);
                areaPickerView.setSelectOptions(0, 0, 0);
                areaPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Example: selection (2,0,1) reads provienceItems[2], cityItems[2][0] and
                        // districtItems[2][0][1], and appends R.string.empty3 after each label.
                        String privienceName = provienceItems.get(options1).getLable() + getString(R.string.empty3);
                        String cityName = cityItems.get(options1).get(option2).getLable() + getString(R.string.empty3);
                        String districtName = districtItems.get(options1).get(option2).get(options3).getLable() + getString(R.string.empty3);
                        address = privienceName + cityName + districtName;
                        // The field shows the area with every "-" removed, while address keeps the
                        // unaltered text for checkInput.
                        idInputAddress.setText(address.replace("-", ""));
                    }
                });
            }
        }
    }

    private TimePickerView birthDatePickerView;
    private TimePickerView pullDatePickerView;
    private OptionsPickerView areaPickerView;
    private OptionsPickerView sexPickerView;

    /**
     * Each show method returns silently if its picker is not built yet. The area picker may not
     * exist until the area data has loaded.
     */
    private void showBirthDatePickerView() {
        if (birthDatePickerView != null) {
            birthDatePickerView.show();
        }
    }

    private void showPullDatePickerView() {
        if (pullDatePickerView != null) {
            pullDatePickerView.show();
        }
    }

    private void showAreaPickerView() {
        if (areaPickerView != null) {
            areaPickerView.show();
        }
    }

    private void showSexPickerView() {
        if (sexPickerView != null) {
            sexPickerView.show();
        }
    }

    /**
     * Created in onActivityCreated, then shown and dismissed by the submitInput callbacks.
     */
    LoadingDialog loadingDialog;

    @Override
    @OnClick({R.id.idInput_gender, R.id.idInput_birthdayStr, R.id.idInput_samplingDate,
            R.id.idInput_address, R.id.idBtnNext})
    public void onClick(View view) {
        // Next validates and forwards in input mode, and submits in the other mode. The other four
        // IDs open the matching picker.
        switch (view.getId()) {
            case R.id.idBtnNext:
                if (curTpye == KEY_input) {
                    if (checkInput()) {
                        // The new activity hosts another RegisterEditFragment, and the model goes
                        // with it as the "inputModel" extra. InputModel must therefore be a type
                        // that an Intent can carry.
                        Intent aimIntent = ActivityHelper.newFragmentActivityIntent(RegisterEditFragment.class);
                        aimIntent.putExtra("inputModel", inputModel);
                        ActivityHelper.startActivity(aimIntent);
                    }
                } else {
                    submitInput();
                }
                break;
            case R.id.idInput_gender: //显示性别
                showSexPickerView();
                break;
            case R.id.idInput_birthdayStr: //显示出生日期
                showBirthDatePickerView();
                break;
            case R.id.idInput_samplingDate: //显示采样日期
                showPullDatePickerView();
                break;
            case R.id.idInput_address: //显示用户所在区域
                showAreaPickerView();
                break;
        }
    }
}
