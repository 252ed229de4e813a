/*
 * Downloads one URL into a file on its own thread, and can resume a partial file. A caller that
 * sets downloadedBytes before start() gets a ranged request from that offset. When the server does
 * not honour the range, the file is rewritten from the start. While and after the thread runs, the
 * caller polls getDownloadedBytes, isFinished and isError to learn progress and outcome.
 */
package com.lannoto.controller.service;

import com.lannoto.util.LannoToLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**下载线程*/
public final class FileDownloadThread extends Thread {
	private File file;//要保存的文件
	private URL url;
	private boolean finished = false;//该线程是否完成下载的任务
	/**
	 * Holds the resume offset before the run and the running byte count during it; it is reset to
	 * 0 when the server sends the whole body.
	 */
	private int downloadedBytes = 0;//该线程已经下载的字节数
	private boolean error = false;//下载过程是否出错

	public FileDownloadThread(URL url , File file) {
		this.url = url;
		this.file = file;
	}	
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		  try {
			conn = (HttpURLConnection)url.openConnection();
			// A nonzero offset asks for the rest of the file, e.g. 4096 sends "bytes=4096-"; with
			// 0 no range header is sent.
			if(downloadedBytes != 0){
        		conn.setRequestProperty("RANGE" , "bytes=" + downloadedBytes + "-");
        	}
      		conn.setConnectTimeout(30000);
      		conn.setReadTimeout(30000);
      		conn.setRequestProperty("User-Agent", "PacificHttpClient");
      		inStream = conn.getInputStream();
      		// without a 206 the server sent the whole file: write it from the start
      		boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
      		if (!resumed) {
      			downloadedBytes = 0;
      		}
      		// Append mode is used only for a 206 reply; otherwise the file is truncated so a full
      		// body never lands after stale bytes.
      		outStream = new FileOutputStream(this.file, resumed);
      		byte[] buffer = new byte[1024 * 10];
      		int count = 0;
      		error = false;
      		while ((count = inStream.read(buffer)) > 0) {
      			outStream.write(buffer, 0, count);
      			this.downloadedBytes += count;
      		}
		  	// Set only when the stream ends without an exception; a failure leaves finished false
		  	// and error true.
		  	finished = true;
		   } catch (Exception e) {
			e.printStackTrace();
			LannoToLog.w("adslefee SDK", "FileDownLoadThread error ",e);
			error = true;
		   }finally{
			if (conn != null) {
				conn.disconnect();
			}
			try{
				inStream.close();
				outStream.close();
			}catch (Exception e) {}
		}    
		  super.run();
	}
	
	public boolean isFinished() {
		return finished;
	}
	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(int downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public boolean isError() {
		return error;
	}

}
