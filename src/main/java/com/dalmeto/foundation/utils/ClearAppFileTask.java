/*
 * Runs on a background thread to empty a folder under the root path returned by
 * FileUtils.getSDRoot(). Files directly inside it are deleted, and each subfolder has its own
 * files deleted before the subfolder itself is removed. Deeper levels are not walked, and the task
 * returns 0 on every path.
 */
package com.dalmeto.foundation.utils;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * @描述：删除指定目录下的文件及其一级子目录。
 */

public class ClearAppFileTask extends AsyncTask<String, Integer, Integer> {

		@Override
	    protected Integer doInBackground(String... params) {
			  // params[0] is concatenated as it is, so any path separator between the root and the
			  // folder name must already be in one of the two strings.
			  String filepath = FileUtils.getSDRoot() + params[0];
			  LogUtils.e(filepath);
		        File file = new File(filepath);
		        if (file != null && file.exists() && file.isDirectory()) {
		            String[] tempFiles = file.list();
		            // An empty folder, or one that cannot be listed (list() gives null on an I/O
		            // error), ends the task early.
		            if (tempFiles == null || tempFiles.length == 0) {
		                return 0;
		            }
		            try {
		                for (int i = 0, length = tempFiles.length; i < length; i++) {
		                    File temp = new File(file.toString() + "/"
		                            + tempFiles[i].toString());
		                    if (temp != null && temp.exists() && temp.isFile()) {
		                        temp.delete();
		                    }else if (temp != null && temp.exists() && temp.isDirectory()){
		                    	LogUtils.e(temp.toString());
		                        String[] files = temp.list();
		                        if(files != null && files.length > 0){
		                    	for(int j = 0;j< files.length;j++){
		                    	File temp0 = new File(temp.toString()+ "/"+files[j].toString());
		                    	   if (temp0 != null && temp0.exists() && temp0.isFile()){
		                    		   temp0.delete();
		                    	   }
		                    	}
		                     }
		                    	// File.delete() on a folder succeeds only when the folder is
		                    	// empty. If the subfolder still holds nested folders, the call
		                    	// returns false, the result is not checked, and the subfolder
		                    	// stays.
		                    	temp.delete();
		                    }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }	
			return 0;
	    }
}
