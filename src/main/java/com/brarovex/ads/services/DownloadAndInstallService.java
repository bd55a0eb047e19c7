package com.brarovex.ads.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ads.download.ApkDownloadTask;

public class DownloadAndInstallService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new Thread(new ApkDownloadTask(this, intent.getStringExtra("url"))).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
