/*
 * Static helpers that drive a top bar layout by looking up fixed view ids in an Activity or a root
 * View and changing their visibility, text, images, colours and layout size. Nearly every method
 * does nothing when the Activity, root or looked-up view is null. The search part swaps the main
 * bar for a search bar. addHistory puts a hidden HistoryView into the nearest FrameLayout
 * ancestor, and the other history methods find it by scanning that frame's children, so they only
 * act after addHistory has run. setOnSearchListener ties the search button, the history list and a
 * caller's listener together.
 */
package com.evtevo.library.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.library.ui.widget.ClearEditText;
import com.evtevo.library.ui.widget.HistoryView;
import com.evtevo.library.ui.widget.listener.OnSearchListener;
import com.evtevo.library.util.CheckUtils;
import com.evtevo.framework.util.KeyBoardUtils;
import com.y.library.R;

public class TopBarHandler {

    /**
     * Finds the status bar spacer in the activity and sizes or hides it via the private overload;
     * a missing spacer is ignored.
     */
    public static void compatStatusBar(Activity activity) {
        if (activity != null) {
            View vStatusBar = activity.findViewById(R.id.vStatusBar);
            compatStatusBar(vStatusBar);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the spacer also stops taking layout space.
     */
    public static void clearStatusBarHeight(Activity activity) {
        if (activity != null) {
            View vStatusBar = activity.findViewById(R.id.vStatusBar);
            if (vStatusBar != null) {
                vStatusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * From KitKat on, gives the spacer full width and the system status bar height. The
     * LayoutParams are built from the parent's class so the parent accepts them, and a parent of
     * any other class leaves the spacer unchanged. Below KitKat the spacer is removed from layout.
     * Example: a LinearLayout parent and a status bar height of 72 px yield MATCH_PARENT by 72.
     */
    private static void compatStatusBar(View view) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams params = null;
                if (view.getParent() instanceof RelativeLayout) {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(view.getContext()));
                    view.setLayoutParams(params);
                }
                if (view.getParent() instanceof LinearLayout) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(view.getContext()));
                    view.setLayoutParams(params);
                }
                if (view.getParent() instanceof FrameLayout) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(view.getContext()));
                }
                if (params != null) {
                    view.setLayoutParams(params);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * resid must name a colour resource; it is resolved through Resources.getColor before being
     * applied to topBarRoot.
     */
    public static void setBackground(Activity activity, @ColorRes int resid) {
        if (activity != null) {
            View topBarRoot = activity.findViewById(R.id.topBarRoot);
            if (topBarRoot != null) {
                topBarRoot.setBackgroundColor(activity.getResources().getColor(resid));
            }
        }
    }

    /**
     * Same as setBackground, but sets a drawable resource as the background of topBarRoot.
     */
    public static void setBackgroundDrawable(Activity activity, @DrawableRes int resid) {
        if (activity != null) {
            View topBarRoot = activity.findViewById(R.id.topBarRoot);
            if (topBarRoot != null) {
                topBarRoot.setBackgroundDrawable(activity.getResources().getDrawable(resid));
            }
        }
    }

    /**
     * The View overloads colour the given view itself instead of searching for topBarRoot.
     */
    public static void setBackground(View root, @ColorRes int resid) {
        if (root != null) {
            root.setBackgroundColor(root.getResources().getColor(resid));
        }
    }

    public static void setBackgroundDrawable(View root, @DrawableRes int resid) {
        if (root != null) {
            root.setBackgroundDrawable(root.getResources().getDrawable(resid));
        }
    }

    /**
     * Returns null when the activity is null or has no btnBack view.
     */
    public static View getBtnBack(Activity activity) {
        if (activity != null) {
            View view = activity.findViewById(R.id.btnBack);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static void setBtnBackGone(Activity activity) {
        if (activity != null) {
            View btnBack = activity.findViewById(R.id.btnBack);
            if (btnBack != null) {
                btnBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * btnBack must be an ImageButton here, or the cast throws ClassCastException.
     */
    public static void setBtnBackSrc(Activity activity, int resId) {
        if (activity != null) {
            ImageButton btnBack = (ImageButton) activity.findViewById(R.id.btnBack);
            if (btnBack != null) {
                btnBack.setImageResource(resId);
            }
        }
    }

    public static void setBtnBackSrc(View view,int resId) {
        if (view != null) {
            ImageButton btnBack=((ImageButton) view.findViewById(R.id.btnBack));
            if (btnBack!= null) {
                btnBack.setImageResource(resId);
            }
        }
    }

    /**
     * The Activity overloads search the whole activity; the View overloads search only the given
     * view's subtree.
     */
    public static void setTitle(Activity activity, @StringRes int resid) {
        if (activity != null) {
            TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(activity.getResources().getString(resid));
            }
        }
    }

    public static void setTitle(Activity activity, String text) {
        if (activity != null) {
            TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(text);
            }
        }
    }

    public static void setTitle(View view, String text) {
        if (view != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(text);
            }
        }
    }

    public static void setTitle(View view, @StringRes int resid) {
        if (view != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(view.getResources().getString(resid));
            }
        }
    }

    /**
     * Keeps the right slot showing text or an image but not both. Null or empty text hides the
     * whole topBarRight container; otherwise the container and the text are shown and the right
     * image is hidden. Example: "" hides the slot, while "Save" shows only the text.
     */
    public static void setRightTitle(View view, String text) {
        if (view != null) {
            LinearLayout topBarRight = (LinearLayout) view.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                if (TextUtils.isEmpty(text)) {
                    topBarRight.setVisibility(View.GONE);
                } else {
                    topBarRight.setVisibility(View.VISIBLE);
                    TextView tvTitle = (TextView) view.findViewById(R.id.idTvRightText);
                    if (tvTitle != null) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(text);
                        hideRightImage(view);
                    }
                }
            }
        }
    }

    public static void setRightTitle(Activity activity, String text) {
        if (activity != null) {
            LinearLayout topBarRight = (LinearLayout) activity.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                if (TextUtils.isEmpty(text)) {
                    topBarRight.setVisibility(View.GONE);
                } else {
                    topBarRight.setVisibility(View.VISIBLE);
                    TextView tvTitle = (TextView) activity.findViewById(R.id.idTvRightText);
                    if (tvTitle != null) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(text);
                        hideRightImage(activity);
                    }
                }
            }
        }
    }

    /**
     * view must not be null here, since getResources is called before the String overload's null
     * check.
     */
    public static void setRightTitle(View view, @StringRes int resid) {
        setRightTitle(view, view.getResources().getString(resid));
    }

    /**
     * activity must not be null, for the same reason as the View overload above.
     */
    public static void setRightTitle(Activity activity, @StringRes int resid) {
        setRightTitle(activity, activity.getResources().getString(resid));
    }

    /**
     * Hides only the text and leaves the container visible, so a right image can still show.
     */
    public static void hideRightTitle(Activity activity) {
        if (activity != null) {
            LinearLayout topBarRight = (LinearLayout) activity.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                TextView tvTitle = (TextView) activity.findViewById(R.id.idTvRightText);
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void hideRightTitle(View root) {
        if (root != null) {
            LinearLayout topBarRight = (LinearLayout) root.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                TextView tvTitle = (TextView) root.findViewById(R.id.idTvRightText);
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the container and the image, then hides the right text through hideRightTitle,
     * mirroring setRightTitle.
     */
    public static void setRightImage(View view, @DrawableRes int resid) {
        if (view != null) {
            LinearLayout topBarRight = (LinearLayout) view.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                ImageView idIvRightImage = (ImageView) view.findViewById(R.id.idIvRightImage);
                if (idIvRightImage != null) {
                    idIvRightImage.setVisibility(View.VISIBLE);
                    idIvRightImage.setImageResource(resid);
                    hideRightTitle(view);
                }
            }
        }
    }

    public static void setRightImage(Activity activity, @DrawableRes int resid) {
        if (activity != null) {
            LinearLayout topBarRight = (LinearLayout) activity.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                ImageView idIvRightImage = (ImageView) activity.findViewById(R.id.idIvRightImage);
                if (idIvRightImage != null) {
                    idIvRightImage.setVisibility(View.VISIBLE);
                    idIvRightImage.setImageResource(resid);
                    hideRightTitle(activity);
                }
            }
        }
    }

    /**
     * Hides only the image; the container is forced visible, so any right text stays shown.
     */
    public static void hideRightImage(Activity activity) {
        if (activity != null) {
            LinearLayout topBarRight = (LinearLayout) activity.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                ImageView idIvRightImage = (ImageView) activity.findViewById(R.id.idIvRightImage);
                if (idIvRightImage != null) {
                    idIvRightImage.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void hideRightImage(View root) {
        if (root != null) {
            LinearLayout topBarRight = (LinearLayout) root.findViewById(R.id.topBarRight);
            if (topBarRight != null) {
                topBarRight.setVisibility(View.VISIBLE);
                ImageView idIvRightImage = (ImageView) root.findViewById(R.id.idIvRightImage);
                if (idIvRightImage != null) {
                    idIvRightImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows or hides the topBarLeft container and btnBack together. The image is set in both
     * branches, so it is already in place if the button is shown later. btnBack must be an
     * ImageView or a subclass for the cast to succeed.
     */
    public static void setLeftImage(View view, @DrawableRes int resid, boolean isShow) {
        if (view != null) {
            LinearLayout topBarLeft = (LinearLayout) view.findViewById(R.id.topBarLeft);
            if (topBarLeft != null) {
                if (isShow) {
                    topBarLeft.setVisibility(View.VISIBLE);
                    ImageView idIvLeftImage = (ImageView) view.findViewById(R.id.btnBack);
                    if (idIvLeftImage != null) {
                        idIvLeftImage.setVisibility(View.VISIBLE);
                        idIvLeftImage.setImageResource(resid);
                    }
                } else {
                    topBarLeft.setVisibility(View.GONE);
                    ImageView idIvLeftImage = (ImageView) view.findViewById(R.id.btnBack);
                    if (idIvLeftImage != null) {
                        idIvLeftImage.setVisibility(View.GONE);
                        idIvLeftImage.setImageResource(resid);
                    }
                }

            }
        }
    }

    /**
     * resid must be a colour resource; it sets the title's text colour.
     */
    public static void setTitleColor(Activity activity, @ColorRes int resid) {
        if (activity != null) {
            TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setTextColor(activity.getResources().getColor(resid));
            }
        }
    }

    /**
     * Looks up the platform dimension status_bar_height by name and returns it in pixels;
     * getIdentifier gives 0 when it is absent, in which case 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Does nothing unless both idRlTopMain and idRlTopSearch exist under root. It fades the search
     * bar in over 600 ms, hides the main bar and clears the search field, which must exist because
     * it is used unchecked. The back button reverses this: it fades the search bar out, shows the
     * main bar, hides the history and sends it an empty query, clears the field and closes the
     * keyboard. History is opened last, so the list shows as soon as searching starts.
     */
    public static void openSearch(final View root) {
        if (root != null) {

            final RelativeLayout idRlTopMain = (RelativeLayout) root.findViewById(R.id.idRlTopMain);
            final RelativeLayout idRlTopSearch = (RelativeLayout) root.findViewById(R.id.idRlTopSearch);
            if (idRlTopMain != null && idRlTopSearch != null) {
                // Final because the close click listener captures it.
                final AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
                in.setDuration(600);
                out.setDuration(600);
                idRlTopSearch.setAnimation(in);
                idRlTopSearch.setVisibility(View.VISIBLE);
                idRlTopMain.setVisibility(View.GONE);
                ((ClearEditText) root.findViewById(R.id.idCetTopSearch)).setText("");
                View closeSearchView = root.findViewById(R.id.btnBackSearch);
                if (closeSearchView != null) {
                    closeSearchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            idRlTopSearch.setAnimation(out);
                            idRlTopSearch.setVisibility(View.GONE);
                            idRlTopMain.setVisibility(View.VISIBLE);
                            closeHistoryEmtryData(root);
                            ClearEditText clearEditText = (ClearEditText) root.findViewById(R.id.idCetTopSearch);
                            clearEditText.setText("");
                            KeyBoardUtils.closeKeybord(clearEditText, root.getContext());
                        }
                    });
                }
                openHistory(root);
            }
        }
    }

    /**
     * Returns whether the search bar was visible, and if it was, switches back to the main bar
     * with a 600 ms fade. The history is hidden and given an empty query whenever both bars exist,
     * even if search was already closed. Returns false when root or either bar is missing.
     */
    public static boolean isSearchVisibilityWithClose(View root) {
        if (root != null) {

            RelativeLayout idRlTopMain = (RelativeLayout) root.findViewById(R.id.idRlTopMain);
            RelativeLayout idRlTopSearch = (RelativeLayout) root.findViewById(R.id.idRlTopSearch);
            if (idRlTopMain != null && idRlTopSearch != null) {
                boolean isVisibilitySearch = CheckUtils.checkNoNull(idRlTopSearch).getVisibility() == View.VISIBLE;
                if (isVisibilitySearch) {
                    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
                    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
                    in.setDuration(600);
                    out.setDuration(600);
                    idRlTopSearch.setAnimation(out);
                    idRlTopSearch.setVisibility(View.GONE);
                    idRlTopMain.setVisibility(View.VISIBLE);
                }
                closeHistoryEmtryData(root);
                return isVisibilitySearch;
            }
        }

        return false;
    }

    /**
     * Query only: reports whether the search bar is visible without changing any view; returns
     * false when root or either bar is missing.
     */
    public static boolean isSearchVisibility(View root) {
        if (root != null) {

            RelativeLayout idRlTopMain = (RelativeLayout) root.findViewById(R.id.idRlTopMain);
            RelativeLayout idRlTopSearch = (RelativeLayout) root.findViewById(R.id.idRlTopSearch);
            if (idRlTopMain != null && idRlTopSearch != null) {
                boolean isVisibilitySearch = CheckUtils.checkNoNull(idRlTopSearch).getVisibility() == View.VISIBLE;
                return isVisibilitySearch;
            }
        }

        return false;
    }

    /**
     * Needs a FrameLayout ancestor of root; without one nothing happens. Touching the search field
     * opens the history, and returning false lets the touch still reach the field for normal
     * editing. If the frame already holds a HistoryView it is just made visible, so repeat calls
     * add no second one; otherwise a new one is created hidden.
     */
    public static void addHistory(final View root) {
        FrameLayout frameRoot = findFrameRoot(root);
        if (frameRoot != null) {
            ClearEditText clearEditText = (ClearEditText) root.findViewById(R.id.idCetTopSearch);
            clearEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    openHistory(root);
                    return false;
                }
            });
            final int childCount = frameRoot.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                if (frameRoot.getChildAt(i) instanceof HistoryView) {
                    frameRoot.getChildAt(i).setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Fills the frame but is pushed below the top bar by a top margin equal to the bar's
            // bottom edge, and is clickable so touches on it do not fall through to views
            // underneath. getBottom is 0 before layout, so calling this before the bar is laid out
            // puts the list at the top. Example: a bar ending at 168 px gives a 168 px margin.
            HistoryView historyView = new HistoryView(root.getContext());
            final ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) lp).topMargin = getTopBarHeight(root);
            Log.d("test", "" + ((FrameLayout.LayoutParams) lp).topMargin);
            historyView.setClickable(true);
            frameRoot.addView(historyView, lp);
            historyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the first HistoryView in the frame; no-op when there is none or no FrameLayout
     * ancestor.
     */
    public static void closeHistory(View root) {
        FrameLayout frameRoot = findFrameRoot(root);
        if (frameRoot != null) {
            int childCount = frameRoot.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                if (frameRoot.getChildAt(i) instanceof HistoryView) {
                    ((HistoryView) frameRoot.getChildAt(i)).setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * Like closeHistory, but also passes an empty query to the listener returned by the
     * HistoryView's getOnSearchListener.
     */
    public static void closeHistoryEmtryData(View root) {
        FrameLayout frameRoot = findFrameRoot(root);
        if (frameRoot != null) {
            int childCount = frameRoot.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                HistoryView historyView;
                if (frameRoot.getChildAt(i) instanceof HistoryView) {
                    historyView = (HistoryView) frameRoot.getChildAt(i);
                    historyView.setVisibility(View.GONE);
                    historyView.getOnSearchListener().onSearch("");
                    return;
                }
            }
        }
    }

    /**
     * Shows the first HistoryView found; that view must have been added earlier by addHistory.
     */
    public static void openHistory(View root) {
        FrameLayout frameRoot = findFrameRoot(root);
        if (frameRoot != null) {
            final int childCount = frameRoot.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                if (frameRoot.getChildAt(i) instanceof HistoryView) {
                    frameRoot.getChildAt(i).setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * Null or empty items are skipped; otherwise the item goes to the first HistoryView in the
     * frame.
     */
    public static void addHistoryData(View root, String item) {
        FrameLayout frameRoot = findFrameRoot(root);
        if (frameRoot != null) {
            if (!TextUtils.isEmpty(item)) {
                int childCount = frameRoot.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    if (frameRoot.getChildAt(i) instanceof HistoryView) {
                        ((HistoryView) frameRoot.getChildAt(i)).add(item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Walks up the parent chain and returns the first FrameLayout ancestor. The starting view
     * itself is never returned, even if it is a FrameLayout. Example: root inside a LinearLayout
     * inside a FrameLayout yields that FrameLayout. Returns null for a null view.
     */
    public static FrameLayout findFrameRoot(View view) {
        if (view != null) {
            if (view.getParent() instanceof FrameLayout) {
                return (FrameLayout) view.getParent();
            } else {
                View parentView = (View) view.getParent();
                return findFrameRoot(parentView);
            }
        }
        return null;
    }

    /**
     * Prefers the main bar when it is visible, else the visible search bar, else 0. getBottom is
     * measured from the parent's top, so it equals the bar's height only when the bar starts at
     * the parent's top edge.
     */
    public static int getTopBarHeight(View root) {
        if (root != null) {
            RelativeLayout idRlTopSearch = (RelativeLayout) root.findViewById(R.id.idRlTopSearch);
            RelativeLayout idRlTopMain = (RelativeLayout) root.findViewById(R.id.idRlTopMain);
            if (idRlTopMain != null && idRlTopMain.getVisibility() == View.VISIBLE) {
                return idRlTopMain.getBottom();
            } else if (idRlTopSearch != null && idRlTopSearch.getVisibility() == View.VISIBLE) {
                return idRlTopSearch.getBottom();
            }
        }
        return 0;
    }

    /**
     * topBarRightSearch and idCetTopSearch are used without null checks, so both must exist under
     * root. A click on the search button does nothing when listener is null. Otherwise it reads
     * the field, records the text in history (empty text is skipped), hides the history, closes
     * the keyboard and then calls the listener. The listener is also handed to every HistoryView
     * in the frame, not just the first, so history added later by addHistory is not wired.
     */
    public static void setOnSearchListener(final View root, final OnSearchListener listener) {
        if (root != null) {
            LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.topBarRightSearch);
            final ClearEditText clearEditText = (ClearEditText) root.findViewById(R.id.idCetTopSearch);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String search = clearEditText.getText().toString();
                        TopBarHandler.addHistoryData(root, search);
                        TopBarHandler.closeHistory(root);
                        KeyBoardUtils.closeKeybord(clearEditText, root.getContext());
                        listener.onSearch(search);
                    }
                }
            });

            FrameLayout frameRoot = findFrameRoot(root);
            if (frameRoot != null) {
                int childCount = frameRoot.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    if (frameRoot.getChildAt(i) instanceof HistoryView) {
                        HistoryView historyView = ((HistoryView) frameRoot.getChildAt(i));
                        if (listener != null) {
                            historyView.setOnSearchListener(listener, clearEditText, root);
                        }
                    }
                }
            }
        }
    }

}
