/*
 * Keeps a set of promotion picture URLs and shows one of them. cache() requests the active
 * promotion list from the server, preloads every picture into the image loader's disk cache, and
 * stores the URLs through SPUtils as one comma-joined string under cacheKey. display() reads that
 * string back, picks a URL at random, loads it into an ImageView with a fade-in, and enlarges the
 * view to 83% of screen height. The stored string is the only link between the two, so display()
 * has something to show only after a successful cache() in this run or an earlier one.
 */
package com.evtevo.hiconicsdoctor.manage.Ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.framework.util.ScreenUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.ad.model.Promotionactivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManage {
    private static AdManage manage;

    private AdManage(){}

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AdManage getIntance(){
        if(manage==null){
            manage = new AdManage();
        }
        return manage;
    }

    private final String Tag = getClass().getSimpleName();
    private String cacheKey = "AdManageKey";
    /**
     * Built once per instance and shared by display() and by the preloading in cache().
     */
    private DisplayImageOptions options = initDisplayOptions();
    private ImageSize imageSize;

    private List<String> getDisPlays(Context context){
        List<String> urls = null;
        String urlsCache = (String) SPUtils.get(context,cacheKey,"");
        String[] urlsArray;
        L.d(Tag,"urlsCache: "+urlsCache);
        if(!TextUtils.isEmpty(urlsCache)){
            // String.split drops trailing empty strings, so a stored "a,b," yields [a, b].
            urlsArray = urlsCache.split(",");
            urls = new ArrayList<>();
            for (int j=0;j<urlsArray.length;j++){
                String netNewCache = urlsArray[j];
                urls.add(netNewCache);
            }
        }

        // Returns null, not an empty list, when nothing is stored.
        return urls;
    }

    private String getDisplay(Context context){
        List<String> urls = getDisPlays(context);
        // Stays null when no URLs are stored, and that null is then passed to displayImage.
        String url = null;
        if(urls!=null&&urls.size()>0){
            //随机显示广告图
            int index = 0;
            Random random = new Random();
            // nextInt(size) gives 0 to size-1; with 3 URLs, each of the indexes 0, 1 and 2 is
            // equally likely.
            index = random.nextInt(urls.size());
            url = urls.get(index);
        }
        return url;
    }

    public void display(final ImageView imageView){
        ImageLoader.getInstance().displayImage(getDisplay(imageView.getContext()), imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(1000);
                imageView.startAnimation(animation);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                L.d(Tag, "Screen: w,h (" + ScreenUtils.getScreenWidth(view.getContext()) + "," + ScreenUtils.getScreenHeight(view.getContext()));
                if (loadedImage != null) {
                    L.d(Tag, "bitmap: w,h (" + loadedImage.getWidth() + "," + loadedImage.getHeight());
                }
                L.d(Tag, "view: w,h before (" + view.getWidth() + "," + view.getHeight());
                // On a 1920 px screen the threshold is 1593.6 and the new height is (int) 1593.
                // The new RelativeLayout.LayoutParams replace any rules or margins the view had.
                if (view.getHeight()<ScreenUtils.getScreenHeight(view.getContext())*0.83) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight(view.getContext()) * 0.83));
                    view.setLayoutParams(layoutParams);
                }
                // The size logged here still reflects the old layout, because setLayoutParams only
                // takes effect on the next layout pass.
                L.d(Tag, "view: w,h after (" + view.getWidth() + "," + view.getHeight());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void cache(final Activity activity){

        Http http = new Http(activity);
        AjaxParams params = new AjaxParams();

        params.put("source","30");
        params.put("status","ACTIVE");
        params.put("type","START");
        // The screen size in pixels is sent along with the fixed source, status and type filters.
        params.put("imageWidth",String.valueOf(ScreenUtils.getScreenWidth(activity)));
        params.put("imageHeight",String.valueOf(ScreenUtils.getScreenHeight(activity)));

        http.get(Constants.URL + "/rshms/rapi/v1/promotionactivity/list", params, new AjaxCallBack<Promotionactivity>() {
            @Override
            public void onSuccess(Promotionactivity promotion) {
                List<String> urls = new ArrayList<>();
                if (promotion != null && promotion.getResultList() != null&&promotion.getResultList().size()>0) {
                    for (int i=0;i<promotion.getResultList().size();i++){
                        urls.add(promotion.getResultList().get(i).getPicture());
                    }
                    if(urls!=null&&urls.size()!=0){
                        StringBuffer sb = new StringBuffer();
                        for(String url : urls){
                            // loadImage with no listener only fetches the picture, so the disk
                            // cache already holds it when display() needs it.
                            ImageLoader.getInstance().loadImage(url,imageSize,options,null);
                            sb.append(url).append(",");
                        }
                        // Replaces the whole stored list, including the trailing comma that split
                        // handles in getDisPlays.
                        SPUtils.put(activity, cacheKey, sb.toString());

                        String netNewCache = (String) SPUtils.get(activity,cacheKey,"");
                        L.d(Tag,"netNewCache: "+netNewCache);
                    }
                }

                //clear
                if(promotion!=null&&promotion.getRet()==0&&promotion.getResultList()==null){
                    SPUtils.put(activity, cacheKey, "");
                    L.d(Tag,"netNewCache: "+"本地广告图清空");
                }
                if(promotion!=null&&promotion.getRet()==0&&promotion.getResultList()!=null&&promotion.getResultList().size()==0){
                    SPUtils.put(activity, cacheKey, "");
                    L.d(Tag,"netNewCache: "+"本地广告图清空");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, Promotionactivity.class);
    }

    private DisplayImageOptions initDisplayOptions(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheInMemory(false);
        builder.cacheOnDisc(true);
        // This later call replaces EXACTLY, so images decode with IN_SAMPLE_POWER_OF_2. RGB_565
        // uses 2 bytes per pixel instead of 4, memory caching is off and disk caching is on.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

}
