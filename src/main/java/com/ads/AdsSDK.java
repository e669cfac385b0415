package com.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ads.data.Ad;
import com.ads.listeners.AdsListener;
import com.ads.listeners.InitingListener;
import com.ads.net.JSonParser;
import com.ads.net.NetUtils;
import com.ads.net.RequestListener;
import com.ads.net.RequestManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AdsSDK {

	private static final String DESCRIPTION = "description";
	private static final String IMAGE = "image";
	private static final String IMP_ID = "imp_id";
	private static final String LINK = "link";
	private static final String REFERRER = "referrer";
	private static final String SID = "sid";
	private static final String TITLE = "title";

	private static String sid;
	private static String app_id;
	private static Context context;
	private static AdsListener adsListener;
	private static InitingListener initingListener = null;
	private static Ad ad;
	private static int sessionType = 1;
	private static boolean isInited = false;

	public static void destroy() {
		asyncSend(RequestManager.getEndSession(
				ParamsFactory.getEndParams(sid, app_id)),
				null);
		adsListener = null;
	}

	public static void showAd(Context currentContext) {
		Intent intent = new Intent(currentContext, AdvertActivity.class);
		Bundle b = new Bundle();
		b.putString(TITLE, getAd().getTitle());
		b.putString(DESCRIPTION, getAd().getDescription());
		b.putString(LINK, getAd().getLink());
		b.putString(REFERRER, getAd().getReferrer());
		b.putString(IMAGE, getAd().getImage());
		b.putString(IMP_ID, getAd().getImpId());
		b.putString(SID, sid);
		intent.putExtras(b);
		currentContext.startActivity(intent);
	}

	public static void requestAd() {
		if (isInited) {
			requestAdPrivate();
		} else {
			initingListener = new InitingListener() {

				@Override
				public void inited() {
					requestAdPrivate();
				}
			};
		}

	}

	public static String init(Context currentContext, String pApp_id) {
		context = currentContext;
		app_id = pApp_id;
		isInited = false;

		System.out.println("Startsession request ");
		asyncInit(new RequestListener() {

			@Override
			public void onError() {
			}

			@Override
			public void onResponce(String responce) {
				try {
					sid = JSonParser.getSidFromJSonResponse(responce);
					isInited = true;
					String packagiesBool = JSonParser
							.getPackagiesBoolFromJSonResponse(responce);
					Map<String, Object> packagiesDict = JSonParser
							.getPackagiesDictFromJSonResponse(responce);
					if (initingListener != null) {
						initingListener.inited();
					}

					if (packagiesBool != null && packagiesBool.equals("true")) {
						sendPackages();
					}
					if (packagiesDict != null && packagiesDict.size() > 0) {
						sendPackages(packagiesDict);
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		return "";
	}

	public static void setAdsListener(AdsListener p_adsListener) {
		adsListener = p_adsListener;

	}

	static void sendAdShowed(String imp_id, boolean isInstalled) {
		asyncSend(RequestManager.getAdShowed(ParamsFactory.getShowedAddParams(
				imp_id, isInstalled)), null);
	}

	private static void sendPackages() {
		asyncSendPost(RequestManager.getSendPackages(
				ParamsFactory.getSendPackagesParams(sid)),
				ParamsFactory.getSendPackagesPostParams(context, sid));
	}

	private static void sendPackages(Map<String, Object> packShasums) {
		asyncSendPost(
				RequestManager.getSendPackages(
						ParamsFactory.getSendPackagesParams(sid)),
				ParamsFactory.getSendPackagesPostParams(context, sid,
						packShasums));
	}

	private static void asyncSendPost(final String sendPackages,
			final String sendPackagesPost) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				NetUtils.innerPostRequest(sendPackages, sendPackagesPost);
			}
		});
		t.start();
	}

	private static void asyncInit(final RequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = null;
				try {
					url = RequestManager.getStartSession(
							ParamsFactory.getInitParams(context, app_id,
									sessionType));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				String responce = NetUtils.request(url);
				if (listener != null) {
					System.out.println("responce " + responce);
					listener.onResponce(responce);
				}
				sessionType++;
			}
		}).start();
	}

	private static Ad getAd() {
		return ad;
	}

	private static void requestAdPrivate() {

		asyncSend(RequestManager.getAd(
				ParamsFactory.getAdsRequestParams(sid, app_id)),
				new RequestListener() {

			@Override
			public void onResponce(String responce) {
				System.out.println("requestAd=" + responce);
				ad = new Ad();

				try {
					ad.parseFromResponce(responce);
					if (insureNotInstalled(ad.getBundle())) {
						if (adsListener != null) {
							adsListener.onAdRecived();
						}
					} else {
						// The advertised app is already installed
						sendAdShowed(ad.getImpId(), true);
						if (adsListener != null) {
							adsListener.onError();
						}
					}

				} catch (JSONException e) {
					if (adsListener != null) {
						adsListener.onError();
					}
				}

			}

			@Override
			public void onError() {
				if (adsListener != null) {
					adsListener.onError();
				}
			}
		});

	}

	protected static void asyncSend(final String url,
			final RequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String responce = NetUtils.request(url);
					if (listener != null) {
						listener.onResponce(responce);
					}
				} catch (Throwable e) {
					listener.onError();
				}
			}
		}).start();

	}

	private static boolean insureNotInstalled(String bundle) {
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = context.getPackageManager();
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(bundle)) {
				return false;
			}
		}

		return true;
	}

} // End of AdsSDK
