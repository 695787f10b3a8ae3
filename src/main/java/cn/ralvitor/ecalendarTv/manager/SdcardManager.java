/*
 * Checks that external storage is mounted and streams a URL's response body, fetched through
 * NetManagerApache, into a file at the given path. Download is static synchronized, so concurrent
 * calls run one after another. A failed copy deletes the partly written target, and the finally
 * block closes every stream that was opened.
 */
package cn.ralvitor.ecalendarTv.manager;

import android.content.Context;
import android.os.Environment;

import cn.ralvitor.ecalendarTv.common.GloableData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdcardManager {
	public static boolean isSDCardAvailable(){		
		String ext=Environment.MEDIA_MOUNTED;		
		
		String  status=Environment.getExternalStorageState();
		return status.equals(ext);
	}
	
	public static synchronized void Download(Context context, String url,String savepath){
		InputStream is = null;
    	BufferedInputStream bis =null;
    	BufferedOutputStream bos = null;
    	File targetFile=null;
		try {
			// Returns before any network or file work when storage is not mounted or the URL is
			// empty or the literal text "null".
			if(!isSDCardAvailable()||url.equals("")||url.equals("null")){
				return;
			}
			is=NetManagerApache.getInstance(context).doGetAsInputstream(url,null);
			bis = new BufferedInputStream(is,1024);
			
			File file = new File(GloableData.BasePath);
	        if(!file.exists()){
	        	file.mkdirs();
	        }
	        targetFile = new File(savepath);
	        if(!targetFile.exists()){
	        	targetFile.createNewFile();
	        }
	        
			bos = new BufferedOutputStream(new FileOutputStream(targetFile), 1024);
			
			// Copies in 512-byte chunks until read returns -1 at end of stream; only size bytes of
			// each chunk are written, since a read may fill the array partly.
			byte[] temp = new byte[512];
	        int size = 0;
	        while( (size = bis.read(temp)) != -1 ){
	            bos.write(temp, 0, size);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			// targetFile is set only after the fetch and the directory step, so a failure before
			// that point leaves any existing file at savepath in place.
			if(targetFile!=null){
				targetFile.delete();
			}
		}finally{
			try {
				// The output side is closed first so its buffered bytes are flushed before the
				// input streams are released.
				if(bos != null){
					bos.close();
				}
				if(bis != null){
					bis.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
