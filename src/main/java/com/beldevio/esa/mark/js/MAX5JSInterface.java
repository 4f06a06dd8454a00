/*
 * Bridges JavaScript in an embedded web page to native actions: opening a marking page in a new
 * activity, reading the current URL's query parameters as JSON, moving through web history,
 * closing the host activity and asking for a garbage collection. The constructor keeps the context
 * and web view, and setUrl stores the URL that getParams later parses, so setUrl must run before
 * the page calls getParams. Both gotoMarkPage overloads check connectivity, choose the activity by
 * Android version and pass the URL under the extra "marking_url". exitApp hands off to a Handler,
 * which shows a confirmation dialog whose confirm button detaches the web view clients and
 * finishes the activity.
 */
package com.beldevio.esa.mark.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABToastTool;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.marking.MAMarkingForWapActivity;
import com.beldevio.esa.mark.activities.marking.MAMarkingForX5WapActivity;
import com.beldevio.esa.mark.views.X5WebView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MAX5JSInterface
{

	private String TAG = MAX5JSInterface.class.getSimpleName();
	/**
	 * gotoHomePage, finish and the exit dialog cast this to Activity, so it must be an Activity
	 * for those calls to work.
	 */
	Context context;
	X5WebView contentWebView;
	/**
	 * Only getParams reads this; if it is still null there, the split call throws.
	 */
	String url;

	public MAX5JSInterface(Context context, X5WebView contentWebView)
	{
		this.context = context;
		this.contentWebView = contentWebView;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 *
	 * 描述：跳打开批阅回答、批阅老师、批阅详情(内嵌页面)
	 *
	 * @param url
	 */
	@JavascriptInterface
	public void gotoMarkPage(String url)
	{
		ABLog.e(TAG, "gotoMarkPage：" + url);

		// Without a connection only an error toast is shown and no activity starts.
		if (!ABCommonUtility.isNetworkConnected(context))
		{
			ABToastTool.showToast(context.getResources().getString(R.string.str_check_network), ABToastTool.Error);
		}
		else
		{
			// Devices at API 22 (Android 5.1) or lower open the X5-based activity; newer ones open
			// the other marking activity.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				// 5.1及其以下版本使用X5内核页面
				Intent i = new Intent(context, MAMarkingForX5WapActivity.class);
				i.putExtra("marking_url", url);
				context.startActivity(i);
			}
			else
			{
				Intent i = new Intent(context, MAMarkingForWapActivity.class);
				i.putExtra("marking_url", url);
				context.startActivity(i);
			}
		}
	}

	/**
	 *
	 * 描述：跳打开批阅回答、批阅老师、批阅详情(内嵌页面)
	 *
	 * <p>
	 *
	 * 注意：params为json串，其键值对以"?key1=val1&key2=val2"的形式拼接到url后面
	 *
	 * @param url
	 * @param params
	 */
	@JavascriptInterface
	public void gotoMarkPage(String url, String params)
	{
		ABLog.e(TAG, "gotoUrl：" + url);

		if (!ABCommonUtility.isNetworkConnected(context))
		{
			ABToastTool.showToast(context.getResources().getString(R.string.str_check_network), ABToastTool.Error);
		}
		else
		{
			// Stays empty when params is empty or is not valid JSON, and then the URL is opened
			// unchanged.
			String paramsStr = "";
			if (!ABCommonUtility.stringIsEmpty(params))
			{
				try
				{
					JSONObject paramsJson = new JSONObject(params);
					Iterator<?> iterator = paramsJson.keys();
					while (iterator.hasNext())
					{
						String key = (String) iterator.next();
						String value = paramsJson.getString(key);

						// The first pair gets no leading "&", so params {"k":"v","n":"2"} builds
						// "k=v&n=2". Keys follow the JSONObject iterator's order, and values are
						// added as they are, without encoding.
						if (ABCommonUtility.stringIsEmpty(paramsStr))
						{
							paramsStr += key + "=" + value;
						}
						else
						{
							paramsStr += "&" + key + "=" + value;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// Joins with "&" if the URL already has a "?", else with "?": "a.html?x=1" becomes
			// "a.html?x=1&k=v&n=2", while "a.html" becomes "a.html?k=v&n=2".
			url += ABCommonUtility.stringIsEmpty(paramsStr) ? "" : (url.contains("?") ? "&" : "?") + paramsStr;
			
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				// 5.1及其以下版本使用X5内核页面
				Intent i = new Intent(context, MAMarkingForX5WapActivity.class);
				i.putExtra("marking_url", url);
				context.startActivity(i);
			}
			else
			{
				Intent i = new Intent(context, MAMarkingForWapActivity.class);
				i.putExtra("marking_url", url);
				context.startActivity(i);
			}
		}
	}

	/**
	 *
	 * 描述：js获取当前页面的后台参数，例如url中的?key1=val1&key2=val2&...，返回值是json串
	 *
	 * <p>
	 *
	 * @return 返回json串，例如{"data_name_1":"data_value_1","data_name_2":"data_value_2","data_name_3":"data_value_3"}
	 *
	 */
	@JavascriptInterface
	public String getParams()
	{
		String params = "";

		if (contentWebView != null)
		{
			String query = "";
			// A limit of 2 splits only at the first "?", so any later "?" stays in the query. A
			// URL without "?" gives one part and leaves the query empty.
			String[] urlParts = url.split("\\?", 2);
			if(urlParts!=null&&urlParts.length==2){
				query = urlParts[1];
			}
			
			if (!ABCommonUtility.stringIsEmpty(query))
			{
				JSONObject result = new JSONObject();
				String[] pairs = query.split("&");
				for (String pair : pairs)
				{
					// Pairs that don't split into exactly two parts are dropped: in "a=1&b=&c=3"
					// the pair "b=" yields one part, so the result is {"a":"1","c":"3"}. A
					// repeated key keeps its last value.
					String[] keyValue = pair.split("=");
					if (keyValue != null && keyValue.length == 2)
					{
						try
						{
							result.put(keyValue[0], keyValue[1]);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				params = result.toString();
			}
		}
		ABLog.e("==getParams==", params + " |");

		// A missing web view, an empty query or no valid pairs all return "{}", so the page still
		// receives parseable JSON.
		if (ABCommonUtility.stringIsEmpty(params))
		{
			params = "{}";
		}
		return params;
	}

	/**
	 *
	 * 描述：跳回批阅回答首页或者批阅详情首页
	 *
	 * <p>
	 *     此方法直接调activity finish()
	 *
	 */
	@JavascriptInterface
	public void gotoHomePage()
	{
		ABLog.e(TAG, "gotoHomePage");

		((Activity)context).finish();
	}

	/**
	 *
	 * 描述：关闭当前页面（退回到上一页）
	 *
	 * <p>
	 *
	 */
	@JavascriptInterface
	public void finish()
	{
		ABLog.e(TAG, "finish");

		((Activity)context).finish();
	}

	/**
	 *
	 * 描述：跳回上一页
	 *
	 * <p>
	 *
	 */
	@JavascriptInterface
	public void gotoPreviousPage()
	{
		ABLog.e(TAG, "gotoPreviousPage");

		// With no web view, this call does nothing.
		if(contentWebView != null)
		{
			// 在界面线程上执行
			contentWebView.post(new Runnable() {
				@Override
				public void run() {
					contentWebView.goBack();
				}
			});
		}
	}

	/**
	 *
	 * 描述：向前跳转
	 *
	 * <p>
	 *
	 */
	@JavascriptInterface
	public void gotoNextPage()
	{
		ABLog.e(TAG, "gotoNextPage");

		if(contentWebView != null)
		{
			// 在界面线程上执行
			contentWebView.post(new Runnable() {
				@Override
				public void run() {
					contentWebView.goForward();
				}
			});
		}
	}

	/**
	 *
	 * 描述：js点击全局退出按钮，客户端执行退出动作（提示框）
	 *
	 * <p>
	 *
	 */

	@JavascriptInterface
	public void exitApp()
	{
		ABLog.e(TAG, "exitApp");

		// handleMessage does not check what, so any message sent to this handler shows the dialog.
		Message msg = new Message();
		msg.what = 111;
		handler.sendMessage(msg);
	}

	/**
	 * Built without a Looper argument, so handleMessage and the dialog run on the thread that
	 * constructed this object, not on the thread of the JavaScript call.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final NormalDialog dialog = new NormalDialog(context);
			dialog.setCanceledOnTouchOutside(false);

			dialog.content(context.getResources().getString(R.string.str_confirm_exit)) //
					.btnNum(2)
					.btnText(context.getResources().getString(R.string.str_cancel), context.getResources().getString(R.string.str_confirm))//
					.show();

			// The first (cancel) listener only dismisses the dialog; the second (confirm) also
			// clears the web view's clients before finishing the activity.
			dialog.setOnBtnClickL(new OnBtnClickL()
			{
				@Override
				public void onBtnClick()
				{
					dialog.dismiss();
				}
			}, new OnBtnClickL()
			{
				@Override
				public void onBtnClick()
				{
					dialog.dismiss();

					if (contentWebView != null)
					{
						contentWebView.setWebChromeClient(null);
						contentWebView.setWebViewClient(null);
					}

					((Activity)context).finish();
				}
			});
		}
	};

	/**
	 *
	 * 描述：js主动提醒客户端执行gc操作
	 *
	 * <p>
	 *
	 */

	@JavascriptInterface
	public void callGc()
	{
		ABLog.e(TAG, "callGc");

		// Nothing is returned to the page.
		ABCommonUtility.callGc();
	}
}
