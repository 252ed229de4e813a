/*
 * Runs one native ad round for the book reader. startRequestAd_LannoToNative records the size,
 * then startRequestAd asks the RationRotator for a ration and posts an AdapterRequestTask, whose
 * buildAndRequestAdapter fits the size, picks a size variant and hands the ration to a network
 * adapter. The adapter answers through onRequestSuccess or onRequestFailure, which merge ads into
 * adInfoList and call startRequestAd again with the shortfall until the count is met or rations
 * run out; then a success or fail task is posted to bookNative's handler. One LannoToCount per
 * round records every ration tried and is reported on separate threads.
 */
package com.lannoto.book.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.book.LannoToBookNative;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.controller.RationRotator;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.video.LannoToAdapterHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告的核心实现类
 */
public class LannoToBookNativeCore implements LannoToBookNativeCoreListener {

     /**
      * Used only to read screen width and density when the width is clamped.
      */
     private Activity activity;
     /**
      * Ads gathered in the current round, package-visible so the success tasks can read the first
      * one and then reset it to null; a non-empty list is what turns an exhausted rotation into a
      * success.
      */
     List<LannoToBookNativeAdInfo> adInfoList = null;

     private String appId;
     private LannoToBookNative bookNative;
     private LannoToConfigCenter configCenter;
     /**
      * Read directly by the posted tasks; success tasks are posted only after a non-null check
      * here, so they call it without checking.
      */
     LannoToBookNativeListener listener;
     private RationRotator rationManager;
     /**
      * Its tracks are set on each new count, and its scid on the failure and issue reports.
      */
     private LannoToExtra extra;
     /**
      * Stays -1 until the first call to startRequestAd_LannoToNative. Every later remaining-count
      * is taken against it.
      */
     private int requestCount = -1;
     /**
      * Blocks overlapping rounds. It is cleared on start and set true again only when a round
      * ends: success notify, rations used up or missing, or the size check rejects.
      */
     private boolean requestIdle = true;
     /**
      * Last size the developer asked for, compared with configCenter's size when the round ends.
      */
     private int requestWidth;
     private int requestHeight;

     /**
      * Billing record for the round, replaced only when a new round starts; continuation calls
      * keep it, so every ration tried lands in its NidAndType map.
      */
     private LannoToCount currentCount;

     //构造方法
     public LannoToBookNativeCore(LannoToBookNative bookNative,String appId, LannoToConfigCenter configCenter, Activity activity,
                                  LannoToBookNativeListener listener) {
          this.bookNative = bookNative;
          this.appId = appId;
          this.activity = activity;
          this.configCenter = configCenter;
          this.listener = listener;
          // Built from bookNative's config center rather than the configCenter argument;
          // startRequestAd points it at bookNative.configCenter at the start of each new round.
          rationManager = new RationRotator(bookNative.getadslefeeConfigCenter());//广告轮询管理控制器
          // Taken from the config data current at construction.
          extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
     }

     /**
      * 开始广告的请求操作（初始化调用）
      * @param adCount 请求的广告个数
      * @param reqWidth 请求的广告宽
      * @param reqHeight 请求的广告高
      */
     public void startRequestAd_LannoToNative(int adCount, int reqWidth, int reqHeight) {
          // Written before the idle check, so a call made while a round runs still changes these
          // without touching configCenter; the end-of-round size comparison can then fail and the
          // gathered ads are dropped.
          this.requestWidth = reqWidth;
          this.requestHeight = reqHeight;
          if (requestIdle) {
               // 该状态为true时，表示当前未请求广告
               requestIdle = false;// 将广告请求标志置false
               configCenter.setWidth(reqWidth); //设置当前广告的宽
               configCenter.setHeight(reqHeight); //设置当前广告的高
               requestCount = adCount; // 设置请求广告个数
               // true makes startRequestAd build a fresh count and request id before taking a
               // ration.
               startRequestAd(adCount, true);
          } else {
               LannoToLog.w("adslefee SDK",
                         "Is in the request, can not be repeated calls");
          }
     }

     /**
      * 构建广告实体执行计费
      * @return 计费实体
      */
     public LannoToCount initRibAdcount() {

          // Called once per new round from startRequestAd, so each round reports on its own count.
          LannoToCount ribAdcount = new LannoToCount(
                    bookNative.activityReference.get());

          ribAdcount.setAt(bookNative.getadslefeeConfigCenter().getAdType());  //广告类型
          ribAdcount.setSid(bookNative.getadslefeeConfigCenter().getAppid());//开发者账号
          //从服务器拉取下来的轨迹开关数组
          ribAdcount.setTracks(extra.tracks);
          // Expected as "lat,lng": "31.2,121.5" gives lat 31.2 and lng 121.5, any further parts
          // are ignored, and a value with no comma leaves both unset.
          String geoPoint = bookNative.getadslefeeConfigCenter().getLatitudeAndlongitude();
          if (!TextUtils.isEmpty(geoPoint)) {
               String[] strs = geoPoint.split(",");
               if (strs.length > 1) {
                    ribAdcount.setLat(strs[0]);
                    ribAdcount.setLng(strs[1]);
               }
          }

          return ribAdcount;
     }

     /**
      * 开始请求广告
      * @param reqAD_
      *            请求的个数
      * @param isNewRequest
      *            是否初始循环第一条广告
      */
     public void startRequestAd(int reqAD_, boolean isNewRequest) {
          LannoToLog.d("adslefee SDK", "startRotate");
          // Both early exits post the fail task and reset requestIdle, so the next start call is
          // accepted.
          if (rationManager == null) {
               LannoToLog.e("adslefee SDK", "startRotate core rationManager is null");
               bookNative.handler.post(new NativeAdFailTask(this));
               requestIdle = true;
               return;
          }
          if (!rationManager.hasValidRations()) {
               LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
               bookNative.handler.post(new NativeAdFailTask(this));
               requestIdle = true;
               return;
          }

          if (isNewRequest) {
               // Only new rounds point the rotator at bookNative.configCenter.
               rationManager.setConfigCenter(bookNative.configCenter);
               // 执行到这里,就是说明还有下一个广告可以投放
               String requestId = "";
               requestId = String.valueOf(configCenter.getAppid())
                         + LannoToDeviceInfo.getIDByMAC(bookNative.getActivityReference().get())
                         + System.currentTimeMillis();

               if (currentCount != null) {
                    currentCount = null;
               }

               // Continuation calls skip this block and keep adding rations to the same count.
               currentCount = initRibAdcount();
               currentCount.setRid(requestId); //每次请求计费服务的请求ID (sid + mac + ts)

          }
          LannoToRation ration = null;
          // A throwing rotator is handled like an exhausted one: ration stays null and the round
          // ends below.
          try {
               ration = rationManager.getNextRation(isNewRequest);
          } catch (Exception e) {
               LannoToLog.e("adslefee SDK", "getNextRation err:" + e);
          }
          if (ration != null) {
               // The task calls buildAndRequestAdapter with this ration and reqAD_ when
               // bookNative's handler runs it.
               bookNative.handler.post(new AdapterRequestTask(this, ration,
                         reqAD_, isNewRequest));
          } else {
               LannoToLog.d("adslefee SDK", "startRequestAd ration is null");
               // Rations are used up. With some ads gathered, the round succeeds with what it has,
               // even if fewer than requested, provided the size still matches. With none, a type
               // 0 report is sent and the developer gets the fail callback.
               if (adInfoList != null && adInfoList.size() > 0) {
                    if (listener != null) {
                         LannoToLog.e("adslefee SDK","广告请求返回w == " + configCenter.getWidth()+" h ==  "+ configCenter.getHeight());
                         LannoToLog.e("adslefee SDK","开发者比对w == " + requestWidth+" h == "+ requestHeight);
                         if (requestWidth == configCenter.getWidth() && requestHeight == configCenter.getHeight())
                              bookNative.handler.post(new NativeAdSuccessTask(this));
                         else {
                              adInfoList.clear();
                              adInfoList = null;
                              bookNative.handler.post(new NativeAdFailTask(this));
                         }
                    }
               } else {
                    // The count carries every ration tried in this round.
                    countFailureReq(currentCount); // 失败请求后计费
                    bookNative.handler.post(new NativeAdFailRetryTask(this));
               }
               requestIdle = true;
          }
     }

     /**
      * 构建并请求适配器
      * @param ration
      * @param reqAD_
      */
     protected final void buildAndRequestAdapter(LannoToRation ration, int reqAD_) {
          // Size fitting below edits kid, key and key_value on the clone, not on the ration
          // argument.
          LannoToRation adslefeeRation = ration.clone();
          // A null adapter counts as a failed attempt and moves on to the next ration through
          // onRequestFailure.
          LannoToAdapter adapter = LannoToAdapterHelper.getNetworkAdapter(bookNative, adslefeeRation, false);
          LannoToLog.d_developer("adslefee SDK","bulidAndRequestAdapter:  " + adslefeeRation.nwnm
                    + "  " + adslefeeRation.nwid);
          if (adapter != null) {
               // These stay 0 if an exception is thrown before the size cases run.
               int adRequestWidth = 0;
               int adRequestHeight = 0;
               try {
                    int width = 0;
                    int height = 0;
                    int size = 0;
                    // Height is taken from configCenter unchanged; only the width is limited to
                    // the screen.
                    height = configCenter.getHeight();
                    width = configCenter.getWidth();
                    try {
                         // 宽度不超过屏幕宽度(dp)
                         int screenWidth = Integer.parseInt(LannoToDeviceInfo
                                   .getScreenWidth(activity));
                         // Pixel width over density gives dp: 1080 px at density 3.0 is 360 dp, so
                         // a configured 400 becomes 360. If either read fails, the configured
                         // width is used.
                         int dpWidth = (int) (screenWidth / LannoToScreenCalc
                                   .getDensity(activity));
                         if (width > dpWidth) {
                              width = dpWidth;
                         }
                    } catch (Exception e) {
                         width = configCenter.getWidth();
                    }
                    //校验宽
                    if (width < 280) {
                         // Below a minimum the round ends here: requestIdle is reset and no
                         // listener task is posted.
                         LannoToLog.e("adslefee SDK",
                                   "电子书原生广告宽度不能小于280dp");
                         requestIdle = true;
                         return;
                    }
                    //校验高
                    if (height < 100) {
                         LannoToLog.e("adslefee SDK",
                                   "电子书原生广告高度不能小于100dp");
                         requestIdle = true;
                         return;
                    }
                    // 求size
                    if (height < 132) {
                         // Height picks the variant: under 132 gives 2 (e.g. 120), 132 to 249
                         // gives 1 (e.g. 200), and 250 or more gives 0, where the height is capped
                         // at width/1.1 only in that last band.
                         adRequestWidth = width;
                         adRequestHeight = height;
                         size = 2;
                    } else if (height < 250) {
                         adRequestWidth = width;
                         adRequestHeight = height;
                         size = 1;
                    } else if (height > width / 1.1) {
                         // Width 320, height 400: 320/1.1 is about 290.9, truncated to 290, so the
                         // request is 320 x 290. Width 300, height 260 stays as is because 260 is
                         // not above 272.7.
                         adRequestWidth = width;
                         adRequestHeight = (int) (width / 1.1);
                         size = 0;
                    } else {
                         adRequestWidth = width;
                         adRequestHeight = height;
                         size = 0;
                    }

                    // For nwid 300 and above, key holds one JSON object per variant under "s", "m"
                    // and "l"; the chosen one supplies kid and becomes the new key. A missing
                    // entry or bad JSON throws and is caught below, so key_value is not set and
                    // kid and key keep their old values.
                    if (adslefeeRation.nwid >= 300) {
                         //原生广告多size 下发适配
                         if (size == 2) {
                              // 如果是2号位广告位
                              JSONObject sizesJson = new JSONObject(adslefeeRation.key);
                              JSONObject sizeJson = sizesJson.getJSONObject("s");
                              adslefeeRation.kid = sizeJson.getInt("kid");
                              adslefeeRation.key = sizeJson.toString();
                         } else if (size == 1) {
                              // 如果是1号位广告位
                              JSONObject sizesJson = new JSONObject(adslefeeRation.key);
                              JSONObject sizeJson = sizesJson.getJSONObject("m");
                              adslefeeRation.kid = sizeJson.getInt("kid");
                              adslefeeRation.key = sizeJson.toString();
                         } else if (size == 0) {
                              // 如果是0号位广告位
                              JSONObject sizesJson = new JSONObject(adslefeeRation.key);
                              JSONObject sizeJson = sizesJson.getJSONObject("l");
                              adslefeeRation.kid = sizeJson.getInt("kid");
                              adslefeeRation.key = sizeJson.toString();
                         }
                    }

                    //取正真的广告大小
                    adslefeeRation.key_value = size;

               } catch (Exception e) {
                    e.printStackTrace();
               }

               // The ration is recorded in the round's count as nwid||ciid when kid is 0,
               // otherwise as nwid|kid|ciid, e.g. 301|7|5; key and value are the same string.
               if (adslefeeRation.kid == 0) {
                    currentCount
                              .getNidAndType()
                              .put(adslefeeRation.nwid + "||"
                                        + adslefeeRation.ciid,
                                        adslefeeRation.nwid + "||"
                                                  + adslefeeRation.ciid);
               } else {
                    currentCount.getNidAndType().put(
                              adslefeeRation.nwid + "|"
                                        + adslefeeRation.kid + "|"
                                        + adslefeeRation.ciid,
                              adslefeeRation.nwid + "|"
                                        + adslefeeRation.kid + "|"
                                        + adslefeeRation.ciid);
               }

               LannoToLog.d_developer("adslefee SDK",
                         String.format(
                                   "request ad info: \nkey: %s\nnid: %s"
                                             + "\ntype: %s\nname:%s",
                                   adslefeeRation.key,
                                   adslefeeRation.kid + "",
                                   adslefeeRation.nwid,
                                   adslefeeRation.nwnm));
               LannoToLog.d_developer("adslefee SDK", "电子书真实请求广告大小是 " + requestWidth + "  " + requestHeight);
               // The adapter gets the ration, the fitted size, the round's count and this core as
               // its callback target before handle starts the request for reqAD_ ads.
               adapter.setRation(adslefeeRation);
               adapter.setRibAdcout(currentCount);
               adapter.setBookReqW(adRequestWidth);
               adapter.setBookReqH(adRequestHeight);
               adapter.setLannoToNativeCoreListener(this);
               adapter.setAppID(appId);
               adapter.handle(reqAD_);
          } else {
               LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
               onRequestFailure(null, null);
          }
     }


     // 广告适配器请求成功
     @Override
     public void onRequestSuccess(List<LannoToBookNativeAdInfo> adInfoList_,
                                  LannoToCount currentCount, LannoToRation ration) {
          // The issue report is sent first, before the new ads are merged or the remainder is
          // checked.
          LannoToLog.d("adslefee SDK", "onRequestSuccess  ");
          countiIssued(currentCount, ration);
          // The first success keeps the adapter's own list; later successes append into it.
          if (adInfoList != null) {

               for(int i = 0; i< adInfoList_.size(); i++)
                    adInfoList.add(adInfoList_.get(i));

          }
          else
               adInfoList = adInfoList_;

          //剩余的数量
          int reqAD_ = requestCount - adInfoList.size();
          LannoToLog.d("adslefee SDK",
                    "开发者设置的数量 - 平台返回数量 ===:  "
                              + reqAD_);
          // requestCount 3 with 1 ad gathered gives 2, so the rotation goes on for 2 more on the
          // same count; 0 or below ends the round.
          if (reqAD_ > 0) {
               startRequestAd(reqAD_, false);
          } else {
               LannoToLog.d("adslefee SDK",
                         "reqAD_ <= 0 , 执行开发者成功回调 adsLefeeNativeListener.onRequestNativeAdSuccess");
               if (listener != null) {
                    LannoToLog.e("adslefee SDK","广告请求返回w == " + configCenter.getWidth()+" h ==  "+ configCenter.getHeight());
                    LannoToLog.e("adslefee SDK","开发者比对w == " + requestWidth+" h == "+ requestHeight);
                    // Same size check as in startRequestAd: on a mismatch the gathered ads are
                    // dropped and the fail notify task is posted.
                    if (requestWidth == configCenter.getWidth() && requestHeight == configCenter.getHeight())
                         bookNative.handler
                                   .post(new NativeAdSuccessNotifyTask(this));
                    else {
                         adInfoList.clear();
                         adInfoList = null;
                         bookNative.handler
                                   .post(new NativeAdFailNotifyTask(this)); }
               }
               requestIdle = true;
          }

     }

     // 广告适配器请求失败
     @Override
     public void onRequestFailure(LannoToCount currentCount,
                                  LannoToRation ration) {
          // With ads already held, only the shortfall is requested, and nothing more when there is
          // none; with no ads, the full requestCount is requested again. Either way isNewRequest
          // is false, so the next ration is drawn and the same count keeps collecting.
          LannoToLog.e("adslefee SDK", "onRequestFailure ");
          if (adInfoList != null && adInfoList.size() > 0) {
               int reqAD_ = requestCount - adInfoList.size();
               LannoToLog.e("adslefee SDK",
                         "onRequestFailure reqad_ :  " + reqAD_);
               if (reqAD_ > 0) {
                    startRequestAd(reqAD_, false);
               }
          } else {
               startRequestAd(requestCount, false);
          }
     }

     /**
      * Clicks are reported as type 4 and shows below as type 3, each on a new thread through
      * countClickOrIMP.
      */
     @Override
     public void onClickAd(LannoToCount currentCount, LannoToRation ration,
                           final String win) {
          LannoToLog.d("adslefee SDK", "电子书原生广告 core onClickAd");
          countClickOrIMP(currentCount, ration, win, 4);
     }

     @Override
     public void onShowSuccess(LannoToCount currentCount, LannoToRation ration,
                               final String win) {
          LannoToLog.d("adslefee SDK", "电子书原生广告 core onShowSuccess ");
          countClickOrIMP(currentCount, ration, win, 3);
     }

     /**
      * Reports the round's count as type 0 on a new thread after setting the config scid; a null
      * count sends nothing.
      */
     public void countFailureReq(LannoToCount currentCount) {
          if (currentCount != null) {
               LannoToLog.i(
                         "adslefee SDK",
                         "电子书原生广告 core countReqRound 平台失败，发送请求 0");
               Context context = null;

               if (bookNative != null) {
                    context = bookNative.activityReference.get();
               }
               currentCount.setScid(extra.scid);
               CountReportTask task = new CountReportTask(this, currentCount, context, 0);
               Thread thread = new Thread(task);

               thread.start();
          }
     }

     /**
      * Sends type 1 only when the count holds at least one ration. win is nwid||ciid|adid when kid
      * is 0, else nwid|kid|ciid|adid, e.g. 301|7|5|a1, so ration must be non-null on that path.
      */
     public void countiIssued(LannoToCount currentCount, LannoToRation ration) {
          LannoToLog.i("adslefee SDK", "电子书原生广告 core countiIssued 平台成功，发送1");
          if (currentCount != null && currentCount.getNidAndType().size() > 0) {

               Context context = null;
               if (bookNative != null) {
                    context = bookNative.activityReference.get();
               }

               String win = "";
               if (ration.kid == 0) {
                    win = ration.nwid + "||" + ration.ciid + "|" + ration.adid;
               } else {
                    win = ration.nwid + "|" + ration.kid + "|"
                              + ration.ciid + "|" + ration.adid;
               }
               currentCount.setScid(extra.scid);
               CountReportTask task = new CountReportTask(this,
                         currentCount, context, 1, win);
               Thread thread = new Thread(task);

               thread.start();
          }
     }

     /**
      * Builds the same nwid/kid/ciid prefix as countiIssued but ends it with the adapter's win_
      * instead of adid, and leaves the count's scid as it is.
      */
     public void countClickOrIMP(LannoToCount currentCount,
                                 LannoToRation ration, String win_, int type) {
          Context context = null;
          if (bookNative != null) {
               context = bookNative.activityReference.get();
          }

          String win = "";
          if (ration.kid == 0) {
               win = ration.nwid + "||" + ration.ciid + "|"
                         + win_;
          } else {
               win = ration.nwid + "|" + ration.kid + "|"
                         + ration.ciid + "|" + win_;
          }
          CountReportTask task = new CountReportTask(this,
                    currentCount, context, type, win);
          Thread thread = new Thread(task);
          thread.start();
     }

}
