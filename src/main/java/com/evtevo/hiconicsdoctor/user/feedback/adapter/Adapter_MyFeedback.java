/*
 * Binds a list of the user's past feedback entries to rows. Each row shows the target package
 * name, the date reduced to year-month-day, a row of stars, the content, and the doctor's photo
 * and name. The first row also carries a header with a total count, which callers set through
 * setResultCount independently of the list size. Each row's delete button goes through getdelete,
 * a confirmation dialog, to getFeedbackDelete, which calls the delete endpoint with the uuid and
 * token given at construction. On a successful reply the matching entry is removed from the list
 * shared with the caller, the count is lowered, the list redraws, and an event is sent once the
 * list is empty.
 */
package com.evtevo.hiconicsdoctor.user.feedback.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.feedback.model.FeedbackDelete;
import com.evtevo.hiconicsdoctor.user.feedback.model.FeedbackList;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Adapter_MyFeedback extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference without copying, so deletions here also change the caller's list.
     */
    private List<FeedbackList.ResultListBean> resultList;
    /**
     * Shown in the header. It stays 0 until setResultCount is called and drops by one on each
     * successful delete.
     */
    private int resultCount = 0;
    private String token;
    private String uuid;

    public Adapter_MyFeedback(Context context, List<FeedbackList.ResultListBean> resultList, String uuid, String token) {
        this.context = context;
        this.resultList = resultList;
        this.uuid = uuid;
        this.token = token;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int i) {
        return resultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Rows are recycled. A new view is inflated and its children cached in a ViewHolder only
        // when no old view is passed in; otherwise the cached holder is reused, so every visible
        // field below must be reset for each position.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_myfeedback, null);
            viewHolder = new ViewHolder();
            viewHolder.tvadaptermyfeedbacktext = (TextView) view.findViewById(R.id.tv_adapter_myfeedback_text);
            viewHolder.tvadaptermyfeedbacklinea = (LinearLayout) view.findViewById(R.id.tv_adapter_myfeedback_linea);
            viewHolder.tvadaptermyfeedbacktarPkgName = (TextView) view.findViewById(R.id.tv_adapter_myfeedback_tarPkgName);
            viewHolder.tvadaptermyfeedbackcreateDate = (TextView) view.findViewById(R.id.tv_adapter_myfeedback_createDate);
            viewHolder.ivadaptermyfeedbacksatisfied = (ImageView) view.findViewById(R.id.iv_adapter_myfeedback_satisfied);
            viewHolder.ivadaptermyfeedbacksatisfied1 = (ImageView) view.findViewById(R.id.iv_adapter_myfeedback_satisfied1);
            viewHolder.ivadaptermyfeedbacksatisfied2 = (ImageView) view.findViewById(R.id.iv_adapter_myfeedback_satisfied2);
            viewHolder.ivadaptermyfeedbacksatisfied3 = (ImageView) view.findViewById(R.id.iv_adapter_myfeedback_satisfied3);
            viewHolder.ivadaptermyfeedbacksatisfied4 = (ImageView) view.findViewById(R.id.iv_adapter_myfeedback_satisfied4);
            viewHolder.tvadaptermyfeedbackcontent = (TextView) view.findViewById(R.id.tv_adapter_myfeedback_content);
            viewHolder.adaptermyfeedbackview = view.findViewById(R.id.adapter_myfeedback_view);
            viewHolder.ivadaptermyfeedbackphotoUrl = (CircleImageView) view.findViewById(R.id.iv_adapter_myfeedback_photoUrl);
            viewHolder.rladaptermyfeedbackrelative = (RelativeLayout) view.findViewById(R.id.rl_adapter_myfeedback_relative);
            viewHolder.tvadaptermyfeedbackdoctorName = (TextView) view.findViewById(R.id.tv_adapter_myfeedback_doctorName);
            viewHolder.btadaptermyfeedbackdelete = (Button) view.findViewById(R.id.bt_adapter_myfeedback_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //我的反馈（4）
        viewHolder.tvadaptermyfeedbacktext.setText("我的反馈（" + getResultCount() + "）");
        viewHolder.tvadaptermyfeedbacktarPkgName.setText(resultList.get(position).getTarPkgName());
        viewHolder.tvadaptermyfeedbackcreateDate.setText(currentTime(resultList.get(position).getCreateDate()));
        //自定义星级
        if (resultList.get(position).getSatisfied() == 1) {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.GONE);
        } else if (resultList.get(position).getSatisfied() == 2) {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.GONE);
        } else if (resultList.get(position).getSatisfied() == 3) {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.GONE);
        } else if (resultList.get(position).getSatisfied() == 4) {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.GONE);
        } else if (resultList.get(position).getSatisfied() == 5) {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.VISIBLE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivadaptermyfeedbacksatisfied.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied1.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied2.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied3.setVisibility(View.GONE);
            viewHolder.ivadaptermyfeedbacksatisfied4.setVisibility(View.GONE);
        }
        viewHolder.tvadaptermyfeedbackcontent.setText(resultList.get(position).getContent());
        ImageLoader.getInstance().displayImage(resultList.get(position).getPhotoUrl(), viewHolder.ivadaptermyfeedbackphotoUrl);
        // The doctor's name is followed by a fixed suffix, so a null name shows as the text "null"
        // before it.
        viewHolder.tvadaptermyfeedbackdoctorName.setText(resultList.get(position).getDoctorName() + "医生");

        // Resetting the header to GONE on other positions matters because a recycled first row
        // would otherwise keep showing it.
        if (position != 0) {
            viewHolder.tvadaptermyfeedbacklinea.setVisibility(View.GONE);
        } else {
            viewHolder.tvadaptermyfeedbacklinea.setVisibility(View.VISIBLE);
        }
        // A new listener is made on every bind and captures this position, so a recycled button
        // deletes the entry it now displays.
        viewHolder.btadaptermyfeedbackdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getdelete(resultList.get(position).getId());
            }
        });

        return view;
    }

    /**
     * Caches the child views of one row and is stored as that row's tag.
     */
    static class ViewHolder {
        private TextView tvadaptermyfeedbacktext;
        private LinearLayout tvadaptermyfeedbacklinea;
        private TextView tvadaptermyfeedbacktarPkgName;
        private TextView tvadaptermyfeedbackcreateDate;
        private ImageView ivadaptermyfeedbacksatisfied;
        private ImageView ivadaptermyfeedbacksatisfied1;
        private ImageView ivadaptermyfeedbacksatisfied2;
        private ImageView ivadaptermyfeedbacksatisfied3;
        private ImageView ivadaptermyfeedbacksatisfied4;
        private TextView tvadaptermyfeedbackcontent;
        private View adaptermyfeedbackview;
        private CircleImageView ivadaptermyfeedbackphotoUrl;
        private RelativeLayout rladaptermyfeedbackrelative;
        private TextView tvadaptermyfeedbackdoctorName;
        private Button btadaptermyfeedbackdelete;
    }


    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * Normalises a timestamp to yyyy-MM-dd by choosing the input pattern from its length. A
     * 19-character input parses as yyyy-MM-dd HH:mm:ss, a 16-character one as yyyy-MM-dd HH:mm,
     * and anything else as yyyyMMdd, so an 8-digit compact date also works. datetime must be
     * non-null for the length check. On a parse failure the stack trace is printed and null is
     * returned, which the date TextView shows as empty.
     */
    public String currentTime(String datetime) {
        String timeType = null;
        final String timeType1 = "yyyy-MM-dd HH:mm:ss";
        final String timeType2 = "yyyy-MM-dd HH:mm";
        final String timePost = "yyyy-MM-dd";
        if (datetime.length() == timeType1.length()) {
            timeType = timeType1;
        } else if (datetime.length() == timeType2.length()) {
            timeType = timeType2;
        } else {
            timeType = "yyyyMMdd";
        }
        SimpleDateFormat formatPro = new SimpleDateFormat(timeType, Locale.getDefault());
        SimpleDateFormat formatPost = new SimpleDateFormat(timePost, Locale.getDefault());
        try {
            return formatPost.format(formatPro.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for confirmation first. Only the positive button sends the delete request; the negative
     * button just closes the dialog.
     */
    public void getdelete(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定删除反馈信息？");

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getFeedbackDelete(id);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * The request always uses the uuid and token passed to the constructor, not ones read at call
     * time.
     */
    public void getFeedbackDelete(final int id) {
        Http http = new Http(context);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("id", id + "");
        http.get(Constants.URL + "/rshms/rapi/v1/feedback/delete", params
                , new AjaxCallBack<FeedbackDelete>() {
                    @Override
                    public void onSuccess(FeedbackDelete feedbackDelete) {
                        super.onSuccess(feedbackDelete);
                        // A null body or any nonzero ret leaves the list and the count untouched.
                        if (feedbackDelete == null || feedbackDelete.getRet() != 0)
                            return;
                        // Matches on the server id rather than the clicked position, so the
                        // intended entry is removed even if positions shifted while the request
                        // was pending.
                        for (int i = 0; i < resultList.size(); i++) {
                            if (id == resultList.get(i).getId()) {
                                resultList.remove(i);
                                int Count = getResultCount() - 1;
                                setResultCount(Count);
                                notifyDataSetChanged();
                                // When the last entry is removed, a "feedback" event carrying true
                                // is sent through EventManager.
                                if (resultList.size() == 0) {
                                    EventManager.sendEvent("feedback", true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Any transport failure only shows a network-error toast, and the entry
                        // stays in the list.
                        Toast.makeText(context, "网络异常，请确保手机的网络是否正常！", Toast.LENGTH_SHORT).show();
                    }
                }, FeedbackDelete.class, true);
    }
}
