/*
 * Posts push notifications in one of two forms: a standard text notification, or a custom layout
 * with a picture. show picks the form by whether an image URL is given. showWithPhoto fills a
 * RemoteViews and hands it to loadPhotoAndNotify, which calls showCustomView from ImageLoader's
 * callback, so the picture form appears only after the load ends. Every notification gets a random
 * ID and is auto-cancelled on tap. A null text or pending intent posts nothing.
 */
package com.priletor.helpdesk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * 通知栏展示活动信息同时提醒用户<br/>
 */
public class NotificationUtils {

    //根据是否有图片选择 showSimple 或 showWithPhoto
    public static void show(Context context,PendingIntent pendingIntent,
                            String ticker, String title,
                            String text,String msgImg) {
        // Both target methods repeat this guard, so calling either one directly is guarded the
        // same way.
        if(text == null || pendingIntent == null){
            return;
        }
        // A null or empty msgImg both choose the text-only form.
        if(TextUtils.isEmpty(msgImg)){
            showSimple(context,pendingIntent,ticker,title,text);
        }else{
            showWithPhoto(context,pendingIntent,ticker,title,text,msgImg);
        }

    }

	public static void showSimple(Context context, PendingIntent pendingIntent,
			String ticker, String title,
			String text){

		if(text == null || pendingIntent == null){
			return;
		}

		final Context myContext = context;

		final NotificationManager notificationMgt = (NotificationManager) myContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(myContext);
        // Both icons use the launcher image. The accent color is read through the application
        // context, not the one passed in.
        mBuilder.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())// 消息发送的时间，会在通知信息里展示
				.setTicker(ticker)// 在status bar上显示的ticker
				.setOngoing(false)//不常驻通知栏
				.setSmallIcon(R.mipmap.ic_launcher)//小图标
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//大图标
                .setColor(HelpDeskApplication.getAppContext().getResources().getColor(R.color.color_logo))
				.setContentTitle(title)//下拉通知中展示的标题
				.setContentText(text);

        // Priority is set only when DeviceUtils reports it is needed; otherwise the builder's
        // default applies.
        if(DeviceUtils.needsNotificationPriority()){
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
		Notification mNotification = mBuilder.build();
		// This is a plain assignment, so auto-cancel is the only flag left on the built
		// notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL; //设置后用户点击该消息后该通知消息自动消失

		// A random ID makes each push its own entry rather than replacing the last one. Two equal
		// draws, for example both 42, would replace it.
		final int transMsgID=new Random().nextInt();
		if(notificationMgt != null)
			notificationMgt.notify(transMsgID, mNotification);
	}

     /**
     * 直接显示图片消息。
     * @param msgImage  推送消息的图片uri
     */
    public static void showWithPhoto(Context context, PendingIntent pendingIntent,
                                     String ticker, String title, 
                                     String text, String msgImage) {

        if((text == null) || (pendingIntent == null)
                //只处理有图片消息的请求
                || TextUtils.isEmpty(msgImage)
                ){
            return;
        }

        final Context myContext = context;
        // The layout is filled before the image loads, so the time shown is when the push arrived,
        // for example 14:05, not when the picture finished.
        final RemoteViews remoteViews = new RemoteViews(myContext.getPackageName(), R.layout.notify_custom_with_photo);
        remoteViews.setImageViewResource(R.id.notify_icon,R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.notify_title, title);
        remoteViews.setTextViewText(R.id.notify_text, text);
        remoteViews.setTextViewText(R.id.notify_time, TimeUtils.format(System.currentTimeMillis(),
                new SimpleDateFormat("HH:mm")));

        // Nothing is posted during this call; the notification appears later from the image
        // callback.
        loadPhotoAndNotify(context,msgImage,remoteViews,pendingIntent,ticker);
    }

    /**
     * 加载图片成功后显示带图片的通知
     */
    private static void loadPhotoAndNotify(final Context context,final String msgImg,final RemoteViews remoteViews,
                                           final PendingIntent pendingIntent,final String ticker){

        ImageLoader.loadImage(context,msgImg,new ImageLoader.ImageLoadListener(){
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(bitmap != null){
                    remoteViews.setImageViewBitmap(R.id.notify_image, bitmap);
                    showCustomView(context,remoteViews,pendingIntent,ticker);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtils.debug("NotificationUtils",e.getMessage());
                // The message is still shown, without its picture.
                showCustomView(context,remoteViews,pendingIntent,ticker);
            }
        });

    }

    /**
     * 显示指定通知栏样式
     */
    private static void showCustomView(Context context, RemoteViews contentView,
                                      PendingIntent pendingIntent, String ticker) {
        // Unlike showSimple, this also checks context and contentView, because it runs later from
        // a callback.
        if(context == null || contentView == null || pendingIntent == null){
            return;
        }

        final Context myContext = context;
        final NotificationManager notificationMgt = (NotificationManager) myContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(myContext);

        mBuilder.setContent(contentView)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())// 消息发送的时间，会在通知信息里展示
                .setTicker(ticker)// 在status bar上显示的ticker
                .setOngoing(false)//不常驻通知栏
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher);//小图标


        if(DeviceUtils.needsNotificationPriority()){
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        Notification notification = mBuilder.build();

        // The layout is set on the builder and assigned again to contentView after build, so the
        // built notification uses it as its collapsed view.
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A random ID is used again, so photo notifications do not replace each other unless two
        // draws collide.
        int transMsgID=new Random().nextInt();
        if(notificationMgt != null){
            notificationMgt.notify(transMsgID, notification);
        }
    }

}
