/*
 * Shows one list in which the expert teams come first and the individual signed doctors follow,
 * using two row layouts. getItemViewType splits positions at teamDatas.size(). getView then
 * inflates or reuses a row of that type, caches its child views in HolderTeam or HolderPersonal
 * through the view tag, and binds data. Doctor rows index personalDatas with the position shifted
 * back by the team count. Both lists are held by reference and read on every call. Doctor rows
 * also show one icon for each recognized service package type in the doctor's tariff package list.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Expertteam;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 私人签约医生适配器
 */
public class Adapter_Private_Doctors extends BaseAdapter {
    /**
     * Created once in the constructor from the context's system service, then reused for every row
     * inflation.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Team entries occupy positions 0 to teamDatas.size() - 1, ahead of all doctors.
     */
    private List<Expertteam.ResultListEntity> teamDatas;
    /**
     * Doctor entries fill the positions after the teams and are read at index position -
     * teamDatas.size().
     */
    private List<Doctor> personalDatas;

    /**
     * View type values returned by getItemViewType. They must stay in the range 0 to TYPE_COUNT -
     * 1, because the list view uses them to keep a separate recycling pool for each type.
     */
    private static final int TYPE_TEAM = 0;
    private static final int TYPE_PERSONAL = 1;
    private static final int TYPE_COUNT = 2;

    public Adapter_Private_Doctors(Context ctx, List<Expertteam.ResultListEntity> teamDatas, List<Doctor> personalDatas) {
        this.context = ctx;
        this.teamDatas = teamDatas;
        this.personalDatas = personalDatas;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Splits the list at the team count. For example, with 2 teams, positions 0 and 1 are
        // TYPE_TEAM and position 2 onward is TYPE_PERSONAL. With no teams the bound is -1, so
        // every position is a doctor row.
        return position <= (teamDatas.size() - 1) ? TYPE_TEAM : TYPE_PERSONAL;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types lets the list view hand getView a recycled row whose layout matches
        // the requested position's type.
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Example: 2 teams and 3 doctors give 5 rows. Positions 2 to 4 map to doctors 0 to 2.
        return teamDatas.size() + personalDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a team or doctor object. A caller that needs the
        // data must index the two lists itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both holders start as null. If a reused view carries the other type's holder in its tag,
        // the holder stays null and the binding block is skipped, so the view is returned as it
        // was.
        HolderTeam holderTeam = null;
        HolderPersonal holderPersonal = null;
        int type = getItemViewType(position);
        L.d("count", "type: " + type + "position: " + position);
        if (type == TYPE_TEAM) {
            if (convertView == null) {
                holderTeam = new HolderTeam();
                convertView = inflater.inflate(R.layout.find_expertteam_list, null);
                holderTeam.find_expertteam_photoUrl = (CircleImageView) convertView.findViewById(R.id
                        .iv_find_expertteam_list_photoUrl);
                holderTeam.find_expertteam_name = (TextView) convertView.findViewById(R.id.tv_find_expertteam_list_name);
                holderTeam.find_expertteam_title = (TextView) convertView.findViewById(R.id.tv_find_expertteam_list_title);
                holderTeam.find_expertteam_introduction = (TextView) convertView.findViewById(R.id
                        .tv_find_expertteam_list_introduction);
                // Storing the holder in the tag lets later reuse of this view skip the
                // findViewById lookups.
                convertView.setTag(holderTeam);
            } else if (convertView.getTag() instanceof HolderTeam) {
                holderTeam = (HolderTeam) convertView.getTag();
            }

            if (holderTeam != null) {
                ImageLoader.getInstance().displayImage(teamDatas.get(position).getPhotoUrl(), holderTeam.find_expertteam_photoUrl);
                holderTeam.find_expertteam_name.setText(teamDatas.get(position).getName());
                holderTeam.find_expertteam_title.setText(teamDatas.get(position).getTitle());
                // TextUtils.isEmpty treats null and "" alike, so an absent introduction hides the
                // line instead of showing only the label.
                if (TextUtils.isEmpty(teamDatas.get(position).getIntroduction())) {
                    holderTeam.find_expertteam_introduction.setVisibility(View.GONE);
                } else {
                    String Brief = "简介：";
                    holderTeam.find_expertteam_introduction.setVisibility(View.VISIBLE);
                    SpannableStringBuilder Introduction = new SpannableStringBuilder(Brief + teamDatas
                            .get(position).getIntroduction());
                    ForegroundColorSpan IntroductionChildSpan = new ForegroundColorSpan(Color.parseColor("#7E8F9D"));
                    ForegroundColorSpan IntroductionMainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    // Colors the label prefix and the introduction separately. With a 3-character
                    // prefix and a 4-character introduction, the spans cover 0 to 3 and 3 to 7.
                    Introduction.setSpan(IntroductionChildSpan, 0, Brief.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Introduction.setSpan(IntroductionMainSpan, Brief.length(), Brief.length() + teamDatas
                            .get(position).getIntroduction().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderTeam.find_expertteam_introduction.setText(Introduction);
                }
            }
        } else if (type == TYPE_PERSONAL) {
            if (convertView == null) {
                holderPersonal = new HolderPersonal();
                convertView = inflater.inflate(R.layout.private_doctors_list, null);
                holderPersonal.v_footer_line = convertView.findViewById(R.id.v_footer_line);
                holderPersonal.list_period = (ImageView) convertView.findViewById(R.id.private_doctors_list_period);
                holderPersonal.list_name = (TextView) convertView.findViewById(R.id.private_doctors_list_name);
                holderPersonal.list_titleName = (TextView) convertView.findViewById(R.id.private_doctors_list_titleName);
                holderPersonal.list_MedDep = (TextView) convertView.findViewById(R.id.private_doctors_list_medDep);
                holderPersonal.list_hospital = (TextView) convertView.findViewById(R.id.private_doctors_list_hospital);
                holderPersonal.list_major = (TextView) convertView.findViewById(R.id.private_doctors_list_major);
                holderPersonal.ll_icon_service_root = (LinearLayout) convertView.findViewById(R.id
                        .ll_icon_service_root);
                holderPersonal.tv_service_content = (TextView) convertView.findViewById(R.id.tv_service_content);
                holderPersonal.ivWenyiwenyao = (ImageView) convertView.findViewById(R.id
                        .iv_private_doctors_wenyiwenyao);
                holderPersonal.ivBp = (ImageView) convertView.findViewById(R.id.iv_private_doctors_bp);
                holderPersonal.ivTongfeng = (ImageView) convertView.findViewById(R.id.iv_private_doctors_tongfeng);
                holderPersonal.ivCustom = (ImageView) convertView.findViewById(R.id.iv_private_doctors_custom);
                holderPersonal.iv_service_prepare = (ImageView) convertView.findViewById(R.id.iv_service_prepare);
                holderPersonal.privateDoctortListView = convertView.findViewById(R.id.private_doctort_list_view);
                convertView.setTag(holderPersonal);
            } else if (convertView.getTag() instanceof HolderPersonal) {
                holderPersonal = (HolderPersonal) convertView.getTag();
            }

            if (holderPersonal != null) {
                // Converts the list position into a doctor index. For example, with 2 teams,
                // position 4 becomes doctor 2.
                int pos = position - teamDatas.size();
                ImageLoader.getInstance().displayImage(personalDatas.get(pos).getPhotoUrl(), holderPersonal.list_period);
                holderPersonal.list_name.setText(personalDatas.get(pos).getName());
                holderPersonal.list_titleName.setText(personalDatas.get(pos).getTitleName());
                // Each optional text field sets its visibility in both branches, because a
                // recycled row may still be hiding or showing that field from an earlier doctor.
                if (!TextUtils.isEmpty(personalDatas.get(pos).getMedDep())) {
                    holderPersonal.list_MedDep.setVisibility(View.VISIBLE);
                    holderPersonal.list_MedDep.setText(personalDatas.get(pos).getMedDep());
                } else {
                    holderPersonal.list_MedDep.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(personalDatas.get(pos).getHospital())) {
                    holderPersonal.list_hospital.setVisibility(View.VISIBLE);
                    holderPersonal.list_hospital.setText(personalDatas.get(pos).getHospital());
                } else {
                    holderPersonal.list_hospital.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(personalDatas.get(pos).getMajor())) {
                    holderPersonal.list_major.setVisibility(View.VISIBLE);
                    String shanchang = "擅长：";
                    SpannableStringBuilder Major = new SpannableStringBuilder(shanchang + personalDatas.get(pos)
                            .getMajor());
                    ForegroundColorSpan MajorChildSpan = new ForegroundColorSpan(Color.parseColor("#7E8F9D"));
                    ForegroundColorSpan MajorMainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    // The same two-span scheme as the team introduction: the prefix gets one
                    // color, and the major text gets the other from the prefix length to the end.
                    Major.setSpan(MajorChildSpan, 0, shanchang.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Major.setSpan(MajorMainSpan, shanchang.length(), shanchang.length() + personalDatas.get
                            (pos).getMajor().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holderPersonal.list_major.setText(Major);
                } else {
                    holderPersonal.list_major.setVisibility(View.GONE);
                }
                // Every icon and container is turned off first, because the row may be recycled
                // from another doctor. The loops below then turn on only what this doctor's
                // packages call for.
                holderPersonal.ivWenyiwenyao.setVisibility(View.GONE);
                holderPersonal.ivBp.setVisibility(View.GONE);
                holderPersonal.ivTongfeng.setVisibility(View.GONE);
                holderPersonal.ivCustom.setVisibility(View.GONE);
                holderPersonal.ll_icon_service_root.setVisibility(View.GONE);
                holderPersonal.iv_service_prepare.setVisibility(View.GONE);
                holderPersonal.privateDoctortListView.setVisibility(View.GONE);
                List<Doctor.TariffPkgListEntity> tarPkgList = personalDatas.get(pos).getTariffPkgList();
                // A doctor with a null package list keeps all icons and both containers hidden.
                if (tarPkgList != null) {
                    for (Doctor.TariffPkgListEntity item : tarPkgList) {
                        // Each recognized svcType shows its own icon. A repeated type leaves the
                        // icon as it is, and unrecognized types change nothing.
                        if (item.getSvcType().equals("TAR_PKG_CONSULT")) {
                            if (holderPersonal.ivWenyiwenyao.getVisibility() == View.GONE) {
                                holderPersonal.ivWenyiwenyao.setVisibility(View.VISIBLE);
                            }
                        } else if (item.getSvcType().equals("TAR_PKG_BP")) {
                            if (holderPersonal.ivBp.getVisibility() == View.GONE) {
                                holderPersonal.ivBp.setVisibility(View.VISIBLE);
                            }
                        } else if (item.getSvcType().equals("TAR_PKG_PODAGRA")) {
                            if (holderPersonal.ivTongfeng.getVisibility() == View.GONE) {
                                holderPersonal.ivTongfeng.setVisibility(View.VISIBLE);
                            }
                        } else if (item.getSvcType().equals("TAR_PKG_CUSTOM")) {
                            if (holderPersonal.ivCustom.getVisibility() == View.GONE) {
                                holderPersonal.ivCustom.setVisibility(View.VISIBLE);
                            }
                        } else if (item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {
                            // Only the first clinic-booking package chooses the image: green when
                            // getRemainQty() > 0, gray otherwise. Later clinic-booking packages
                            // are skipped because the icon is already visible. For example,
                            // remaining quantities of 0 then 5 give gray.
                            if (holderPersonal.iv_service_prepare.getVisibility() == View.GONE) {
                                holderPersonal.iv_service_prepare.setVisibility(View.VISIBLE);
                                if (item.getRemainQty() > 0) {
                                    holderPersonal.iv_service_prepare.setImageResource(R.mipmap.icon_prepare_green);
                                } else {
                                    holderPersonal.iv_service_prepare.setImageResource(R.mipmap.icon_prepare_gray);
                                }

                            }

                        }
                    }
                }
                // Both containers become visible as soon as one package has any of the five
                // recognized types, and the loop stops there. If no package has a recognized type,
                // the containers stay hidden from the reset above.
                if (tarPkgList != null && tarPkgList.size() > 0) {
                    for (Doctor.TariffPkgListEntity item : tarPkgList) {
                        if (item.getSvcType().equals("TAR_PKG_CONSULT") || item.getSvcType().equals("TAR_PKG_BP") || item.getSvcType().equals("TAR_PKG_PODAGRA") || item.getSvcType().equals("TAR_PKG_CUSTOM") || item.getSvcType().equals("TAR_PKG_CLINICBOOK")) {
                            holderPersonal.privateDoctortListView.setVisibility(View.VISIBLE);
                            holderPersonal.ll_icon_service_root.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            holderPersonal.privateDoctortListView.setVisibility(View.GONE);
                            holderPersonal.ll_icon_service_root.setVisibility(View.GONE);
                        }
                    }
                }
                // The divider under the row is hidden only for the last doctor, so the list does
                // not end with a trailing line.
                if (pos == personalDatas.size() - 1) {
                    holderPersonal.v_footer_line.setVisibility(View.GONE);
                } else {
                    holderPersonal.v_footer_line.setVisibility(View.VISIBLE);
                }
            }
        }
        // If neither branch produced a view, a full-width, 1-pixel-high colored View is returned,
        // so getView never returns null.
        if (convertView == null) {
            convertView = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            convertView.setLayoutParams(params);
            convertView.setBackgroundColor(Color.parseColor("#efeff4"));
        }
        return convertView;
    }

    /**
     * Row views of a team entry, found once when the team layout is inflated and reused through
     * the view tag.
     */
    static class HolderTeam {
        public CircleImageView find_expertteam_photoUrl;
        public TextView find_expertteam_name;
        public TextView find_expertteam_title;
        public TextView find_expertteam_introduction;
    }

    /**
     * Row views of a doctor entry: profile text fields, the five package icons, and the containers
     * that hold the icons.
     */
    static class HolderPersonal {
        public ImageView list_period;
        public TextView list_name;
        public TextView list_titleName;
        public TextView list_MedDep;
        public TextView list_hospital;
        public TextView list_major;
        public ImageView ivWenyiwenyao;
        public ImageView ivBp;
        public ImageView ivTongfeng;
        public ImageView ivCustom;
        public ImageView iv_service_prepare;
        public View v_footer_line;
        public LinearLayout ll_icon_service_root;
        public TextView tv_service_content;
        public View privateDoctortListView;

    }

}
