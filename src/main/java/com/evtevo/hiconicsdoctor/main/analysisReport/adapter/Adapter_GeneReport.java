/*
 * Binds a list of gene report records to list rows, each with a report name, a progress button and
 * a view-or-download button. The view-or-download button's icon, text, color and clickability
 * depend on the record's pdf name, its url and whether a cached pdf is found. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. The cached file path is built twice,
 * once when binding and again on tap: the url with the pdf name appended is passed to MD5.crypt,
 * then prefixed by the pack name and Constants.FREE. Both builds must match. A tap opens a web
 * page, opens the cached pdf in an outside app, or starts a separate pdf screen.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.FileUtil;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.GeneReports;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport.ActivityPdfReport;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport.Activity_ReportProgress;
import com.evtevo.hiconicsdoctor.manage.common.activity.Activity_LocalAppWeb;

import java.io.File;
import java.util.List;

public class Adapter_GeneReport extends BaseAdapter {
	/**
	 * Used to inflate rows, read icons, colors and strings, and start every activity launched from
	 * a row.
	 */
	private Context mContext;
	/**
	 * Kept by reference, not copied, so changes the owner makes show up once the adapter is told
	 * to redraw; a null list gives zero rows.
	 */
	private List<GeneReports.Report> list;
	
	public Adapter_GeneReport(Context ctx, List<GeneReports.Report> list) {
		mContext = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null? list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when records are inserted or removed and
		// are not stable.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Child views are inflated and looked up only when there is no recycled row; a recycled
		// row brings its holder back through the tag set below.
		if (convertView == null) {
			// Inflating with a null parent drops the layout parameters declared on the item
			// layout's root element.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_gene_report_item, null);
			holder = new ViewHolder();
			holder.tvReportName = (TextView) convertView.findViewById(R.id.tv_report_name);
			holder.tvViewReport = (TextView) convertView.findViewById(R.id.tv_view_report);
			holder.llViewProgress = (LinearLayout) convertView.findViewById(R.id.ll_view_progress);
			holder.llViewReport = (LinearLayout) convertView.findViewById(R.id.ll_view_report);
			holder.divider = convertView.findViewById(R.id.divider_view_report_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listeners below can capture it; the listeners are replaced on every
		// bind, so a recycled row always acts on its current record.
		final GeneReports.Report report = list.get(position);
		if (report != null) {
			holder.tvReportName.setText(report.getPackName());
			// A non-empty pdf name marks a pdf report. Example: url "u?id=1", pdfName "a.pdf" and
			// packName "Liver" give url "u?id=1&pdfName=a.pdf" and file name "Liver_" + MD5.crypt
			// of that url + ".pdf", looked up under Constants.FREE.
			if(!TextUtils.isEmpty(report.getPdfName())){
				// 是pdf 本地已存在则显示查看，否则显示下载
				String url = report.getUrl() + "&pdfName=" + report.getPdfName();
				String packName = report.getPackName();
				String fileName = packName + "_" + MD5.crypt(url) + ".pdf";
				String absolutFilePath = Constants.FREE + fileName;
				// Each path through this block sets icon, text, color, background and
				// clickability, because a recycled row would otherwise keep the previous record's
				// look.
				if (FileUtil.isExist(absolutFilePath)) {
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_view_report_normal);
					// setCompoundDrawables draws the icon within the drawable's own bounds, so
					// without setBounds the icon would have empty bounds and not show.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvViewReport.setCompoundDrawables(drawable, null, null, null);
					holder.tvViewReport.setText(R.string.view_report);
					holder.tvViewReport.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
					holder.llViewReport.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_item_btn_selector));
					holder.llViewReport.setClickable(true);
				} else {
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_download_report_normal);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvViewReport.setCompoundDrawables(drawable, null, null, null);
					holder.tvViewReport.setText(R.string.download_report);
					holder.tvViewReport.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
					holder.llViewReport.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_item_btn_selector));
					holder.llViewReport.setClickable(true);
				}
				// 是否为空 还是得需要判断 只是设置颜色样式而已
				if (report.getUrl() == null || TextUtils.isEmpty(report.getUrl())) {
					Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_download_report_unable);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tvViewReport.setCompoundDrawables(drawable, null, null, null);
					holder.tvViewReport.setTextColor(mContext.getResources().getColor(R.color.text_color_small_child));
					holder.llViewReport.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.llViewReport.setClickable(false);
				}
			}else {
				// 不是pdf 查看即直接跳转webView 查看
				Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_view_report_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tvViewReport.setCompoundDrawables(drawable, null, null, null);
				holder.tvViewReport.setText(R.string.view_report);
				holder.tvViewReport.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
				holder.llViewReport.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_item_btn_selector));
				holder.llViewReport.setClickable(true);
				// 是否为空 还是得需要判断 只是设置颜色样式而已
				if (report.getUrl() == null || TextUtils.isEmpty(report.getUrl())) {
					Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.icon_view_report_unable);
					drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
					holder.tvViewReport.setCompoundDrawables(drawable2, null, null, null);
					holder.tvViewReport.setTextColor(mContext.getResources().getColor(R.color.text_color_small_child));
					holder.llViewReport.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.llViewReport.setClickable(false);
				}
			}
		}
		
		// Attached for every report type; opens the progress screen with the record's barcode
		// under the key "barcode".
		holder.llViewProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("barcode", report.getBarcode());
				intent.setClass(mContext, Activity_ReportProgress.class);
				mContext.startActivity(intent);
			}
		});
		
		holder.llViewReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This empty-url check is what stops a tap on a row drawn as disabled from opening
				// anything.
				if(!TextUtils.isEmpty(report.getUrl())){//判断url是否为空
					if(TextUtils.isEmpty(report.getPdfName())){
						Intent intent = new Intent();
						intent.putExtra("url", report.getUrl());
						// A long-text page, titled with the report's name.
						intent.putExtra("type", 3);
						intent.putExtra("title", report.getPackName());
						intent.setClass(mContext, Activity_LocalAppWeb.class);
						mContext.startActivity(intent);
					}else{
						// Must build the path exactly as getView does, or the row could show one
						// state and act on another.
						String url = report.getUrl() + "&pdfName=" + report.getPdfName();
						String packName = report.getPackName();
						String fileName = packName + "_" + MD5.crypt(url) + ".pdf";
						String absolutFilePath = Constants.FREE + fileName;
						if (FileUtil.isExist(absolutFilePath)) {
							// A cached copy exists, so it is opened outside the app by the method
							// below.
							openPdfWithThirdPart(absolutFilePath);
						} else {
							// No cached copy: passes the pack name and the combined url, the two
							// inputs of the cache file name, to ActivityPdfReport.
							Intent intent = new Intent();
							intent.putExtra("packName", packName);
							intent.putExtra("url", url);
							intent.setClass(mContext, ActivityPdfReport.class);
							mContext.startActivity(intent);
						}
					}
			}}
		});
		
		// Hides the divider on the last row only: with three records, position 2 hides it and
		// positions 0 and 1 show it. Both cases are set because rows are recycled.
		if (position == list.size() -1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Does nothing for an empty path or a missing file. Otherwise it hands a file Uri to any app
	 * that handles application/pdf. If no such app is installed, or the platform refuses a file
	 * Uri, the tap is ignored.
	 */
	private void openPdfWithThirdPart(String absolutFilePath) {
		if (TextUtils.isEmpty(absolutFilePath)) {
			return;
		}

		if (!FileUtil.isExist(absolutFilePath)) {
			return;
		}

		Uri path = Uri.fromFile(new File(absolutFilePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		// If an instance of the target already runs in the task, the activities above it are
		// closed instead of a new one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			// ActivityNotFoundException, or FileUriExposedException on newer platforms.
		}
	}
	
	/**
	 * Caches the row's child views in its tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		public TextView tvReportName;
		public TextView tvViewReport;
		public LinearLayout llViewProgress;
		public LinearLayout llViewReport;
		public View divider;
	}

}
