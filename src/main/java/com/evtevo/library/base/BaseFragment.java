/*
 * Base fragment that must be hosted by a BaseActivity. It hands out HTTP parameter objects, each
 * tagged with a new per-fragment name, and records every tag so onFinish can cancel those requests
 * and then recurse into child fragments. Once root is set, onActivityCreated wires the back button
 * and title view. Visibility is passed down by hand: setUserVisibleHint resumes only the current
 * child and pauses the rest. The state field remembers a pause that happened while visible, so
 * onResume can restore visibility.
 */
package com.evtevo.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.library.handler.TopBarHandler;
import com.evtevo.library.config.LibraryConfigConstant;
import com.evtevo.library.module.http.Http;
import com.evtevo.library.module.http.Params;
import com.evtevo.library.util.CheckUtils;
import com.evtevo.framework.util.L;
import com.y.library.R;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    public BaseActivity mActivity;

    public static final int STATE_INVISIBLE = 0;
    public static final int STATE_VISIBLE = 1;
    /**
     * Marks a fragment that was visible when it was paused; onResume uses it to make the fragment
     * visible again.
     */
    public static final int STATE_VISIBLE_BEFORE = 2;

    /**
     * Subclasses must set this before onActivityCreated, or btnBack and tvTitle stay null.
     */
    public View root;

    private String TAG;

    private int state;

    /**
     * Starts at -1 so the first tag ends in 0.
     */
    private int httpId = -1;

    /**
     * Only fragments added through addChild take part in the visibility cascade and in onFinish.
     */
    private ArrayList<BaseFragment> children = new ArrayList<>();
    /**
     * Index of the child to resume when this fragment becomes visible; 0 by default.
     */
    private int currentChildren = 0;


    public View btnBack;
    public TextView tvTitle;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host is rejected at attach time, so mActivity is always a BaseActivity
        // afterwards.
        if (!(activity instanceof BaseActivity)) {
            throw new IllegalStateException("Activity 必须继承 BaseActivity");
        }
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        d(TAG, "onCreate");
        // The tag list is created here, so newParams must not be called before onCreate.
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        TopBarHandler.compatStatusBar(mActivity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(TAG, "onActivityCreated");

        // With no root set, the back and title wiring is skipped.
        if (root != null) {
            btnBack = root.findViewById(R.id.btnBack);
            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button finishes the whole host activity, not just this
                        // fragment.
                        BaseFragment.this.getActivity().finish();
                    }
                });
            }

            tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        d(TAG, "onResume");

        // Restores visibility, and the child resume that goes with it, after a pause that happened
        // while visible.
        if (state == STATE_VISIBLE_BEFORE) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        d(TAG, "onPause");

        // The order matters: setUserVisibleHint(false) sets STATE_INVISIBLE, so
        // STATE_VISIBLE_BEFORE must be written after it. For example, visible (1) pauses to 0 and
        // then 2, and onResume turns 2 back into 1.
        if (state == STATE_VISIBLE) {
            setUserVisibleHint(false);
            state = STATE_VISIBLE_BEFORE;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        d(TAG, "onDestroy");
    }

    /**
     * 取消本fragment发出的请求，并通知所有子fragment
     */
    public void onFinish() {
        // Cancels every tag handed out by newParams. Tags are never removed from the list, so a
        // second onFinish cancels them all again.
        if (!isEmptyList(tagList)) {
            for (String tag : tagList) {
                if (!TextUtils.isEmpty(tag)) {
                    Http.cancelRequestsByTAG(tag, true);
                }
            }
        }

        // Recurses through the child tree, so finishing a parent cancels the requests of every
        // registered descendant.
        for (BaseFragment fragment : children) {
            fragment.onFinish();
        }
    }

    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        d(TAG, "onDetach");
    }

    public Params newParams() {
        // Each call gets a new tag stored under LibraryConfigConstant.HttpTag, so requests built
        // from it can later be cancelled by onFinish.
        return Params.newIntance().put(LibraryConfigConstant.HttpTag, getHttpTag());
    }


    private String getHttpTag() {
        httpId++;
        // For a class named HomeFragment, successive calls give "HomeFragment0", "HomeFragment1"
        // and so on.
        String httpTag = this.getClass().getSimpleName() + String.valueOf(httpId);
        d(TAG, "httpTag: " + httpTag);
        tagList.add(httpTag);
        return httpTag;
    }

    private List<String> tagList;

    public boolean isEmtryList(List list) {
        return (list != null && list.size() > 0);
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * 处理父子Fragment的 Resume和Paused
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // State is updated first, then children are driven. When visible, only the child at
        // currentChildren gets onResume and all others get onPause; when hidden, every child is
        // paused. With three children and currentChildren 1, showing the parent resumes child 1
        // and pauses children 0 and 2.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            state = STATE_VISIBLE;
        } else {
            state = STATE_INVISIBLE;
        }
        if (CheckUtils.checkListNoEmpty(children)) {
            for (int i = 0; i < children.size(); i++) {
                BaseFragment fragment = getChildAt(i);
                if (isVisibleToUser && currentChildren == i) {
                    fragment.onResume();
                } else {
                    fragment.onPause();
                }
            }
            for (BaseFragment fragment : children) {

            }
        }
    }

    public void addChild(BaseFragment fragment) {
        children.add(fragment);
    }

    public void removeChild(BaseFragment fragment) {
        children.remove(fragment);
    }

    public int getChildCount() {
        return children.size();
    }

    public BaseFragment getChildAt(int i) {
        return children.get(i);
    }

    public int indexOfChild(BaseFragment fragment) {
        return children.indexOf(fragment);
    }

    public void setChildVisibleHint(BaseFragment fragment) {
        // indexOf gives -1 for a fragment that was never added; then no index matches, and showing
        // this fragment resumes no child.
        this.currentChildren = indexOfChild(fragment);
    }

    /* ----------------------- Toast ----------------------- */

    protected void toastShort(String str) {
        // Null or empty text shows nothing; the other toast helpers have no such check.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toastShort(int strID) {
        Toast.makeText(mActivity, strID, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
    }

    protected void toastLong(int strID) {
        Toast.makeText(mActivity, strID, Toast.LENGTH_LONG).show();
    }

    public <T> boolean isEmptyList(List<T> list) {
        return (list == null || list.size() <= 0);
    }

    /* ----------- console out <=> L ---------------------------- */

    public void i(String msg) {
        L.i(TAG, msg);
    }

    public void d(String msg) {
        L.d(TAG, msg);
    }


    public void e(String msg) {
        L.e(TAG, msg);
    }

    public void v(String msg) {
        L.v(TAG, msg);
    }

    public void w(String msg) {
        L.w(TAG, msg);
    }

    public void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public void e(String tag, String msg) {
        L.e(tag, msg);
    }

    public void v(String tag, String msg) {
        L.v(tag, msg);
    }

    public void w(String tag, String msg) {
        L.w(tag, msg);
    }
}
