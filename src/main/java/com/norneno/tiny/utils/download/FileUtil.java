/*
 * Static helpers for media downloads. They check external storage and its free space, read a whole
 * file into bytes, save and load objects with Java serialization, format durations and sizes, and
 * delete files or whole directory trees. They also zip two paths into one archive and unzip an
 * archive under a target directory. Apart from the ROOTDIR constant, the methods share no state.
 * The zip helpers pass one ZipOutputStream through recursive ZipFiles calls, and only ZipFolder
 * finishes and closes it. Several methods swallow exceptions and report failure through a null or
 * default return, so callers must check those values.
 */
package com.norneno.tiny.utils.download;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;

import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Formatter;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	
	public final static String ROOTDIR = "/data/data/com.temobi.wht/"; 
	/* 判断sd卡是否存在 */
	public static boolean checkSd() {
		// Only the MEDIA_MOUNTED state counts as present; read-only, removed or unmounted states
		// all return false.
		boolean flag = false;
		String sdState = Environment.getExternalStorageState();
		if(sdState.equals(Environment.MEDIA_MOUNTED)) {
			flag = true;
			WhtLog.i("tag", "truetruetruetrue");
		}
		else {
			flag = false;
			WhtLog.i("tag", "falsefalsefalse");
		}
		return flag;
	}
	
	/**
	 * Reads the whole file into memory through a 100 KB buffer. Errors while opening or reading
	 * propagate as IOException. Both streams are closed in finally, and errors from close are
	 * ignored.
	 */
	public static byte[] getContent(String path) throws IOException{
			BufferedInputStream bis= null;
			BufferedOutputStream bos=null;
			try{
			bis = new BufferedInputStream(new FileInputStream(path));
    		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
    		bos = new BufferedOutputStream(bos1);     		
    		int nread = 0;
    		byte[] buffer = new byte[100*1024];
			while((nread = bis.read(buffer)) != -1){
				bos.write(buffer, 0, nread);
			}	
			// The BufferedOutputStream wraps bos1, so without this flush the bytes it still holds
			// would be missing from toByteArray.
			bos.flush();
			return bos1.toByteArray();
			}finally{
				if(bis!=null){
					try{
						bis.close();
					}catch(Exception e){}
				}
				if(bos!=null){
					try{
						bos.close();
					}catch(Exception e){}
					
				}
			}
	}
	
	/*在sd卡上创建文件路径*/
	public static String creatPath(String path) {
		WhtLog.i("tag", "createImage");
			// When storage is mounted, the path is returned unchanged and only its last directory
			// level is created if missing; mkdir makes a single level. When storage is not
			// mounted, the result is null.
			if(FileUtil.checkSd()) {
				File filePath = new File(path);
				if(!filePath.exists())
					filePath.mkdir();
			}
			else 
				path = null;
		return path;
	}
	



	/*下载文件是否查过手机剩余空间*/
	public static boolean isEnoughSize(long downloadSize){
		 // Free space is available blocks times block size on the external storage root. For
		 // example, 1000 available blocks of 4096 bytes give 4,096,000, which passes any
		 // downloadSize up to that value.
		 StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

		 int blockCounts=stat.getBlockCount();
		 WhtLog.e("tag", "blockCounts"+blockCounts);
		 int avCounts=stat.getAvailableBlocks();
		 long blockSize=stat.getBlockSize();
		 // avCounts is an int and blockSize a long, so the product is computed in long.
		 long spaceLeft = (avCounts) * blockSize;
		 WhtLog.i("tag", "spaceLeft"+spaceLeft);
		 return spaceLeft >= downloadSize;
		  
	}

	/**
	 * Serializes object into fileName, replacing its contents. Every failure, such as a
	 * NotSerializableException, is swallowed, so the caller cannot tell whether the file was
	 * written.
	 */
	public static void saveObject(Object object,String fileName){
		try {
			FileOutputStream ostream;
			ostream = new FileOutputStream(fileName);
			ObjectOutputStream objectout = new ObjectOutputStream(ostream);
			objectout.writeObject(object);
			objectout.flush();
			ostream.close();
			} catch (Exception e) {

			}
	}
	/**
	 * Returns the deserialized object, or null on any failure such as a missing file, corrupt data
	 * or an unknown class.
	 */
	public static Object getObject(String fileName){
		Object obj=null;
		FileInputStream istream=null;
		try {
			istream = new FileInputStream(fileName);
			ObjectInputStream objectIn = new ObjectInputStream(istream);
			obj=objectIn.readObject();
		} catch (Exception e) {

		}finally{
			if(istream!=null){
				try{
					istream.close();
				}catch(Exception e){}
			}
		}
		return obj;

	}
	

	  public static String stringForTime(long timeMs) {
	    	StringBuffer formatBuilder = new StringBuffer();
	    	Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		        // Splits milliseconds into hours, minutes and seconds and drops the sub-second
		        // remainder. The hour field appears only when hours > 0: 3,725,000 ms is 3725 s,
		        // giving "1:02:05", while 125,000 ms gives "02:05".
		        long totalSeconds = timeMs / 1000;
		        long seconds = totalSeconds % 60;
		        long minutes = (totalSeconds / 60) % 60;
		        long hours = totalSeconds / 3600;
		        formatBuilder.setLength(0);
		        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
		                : formatter.format("%02d:%02d", minutes, seconds).toString();
		    }
	  
		 public static String getVideoTime(String videoPath){

				// Prepares a MediaPlayer only to read the duration in milliseconds, then releases
				// it and formats the value with stringForTime. Errors from setDataSource or
				// prepare are ignored, and execution continues to getDuration.
				MediaPlayer mediaPlayer = new MediaPlayer();
				WhtLog.i("xxx", "222 video path="+videoPath);
				try {
					mediaPlayer.setDataSource(videoPath);
					mediaPlayer.prepare();
				} catch (Exception e) {
				}
				int duration = mediaPlayer.getDuration();
				mediaPlayer.release();
				String time=stringForTime(duration);
				WhtLog.i("tag", "aa=="+duration);
				WhtLog.i("tag", "string=="+time);
				return time;
	    	  
	    }
	 
	 /**
	  * Returns the text after the last '/'. A name without '/' comes back whole, and because split
	  * drops trailing empty strings, "a/b/" gives "b".
	  */
	 public static String getFileName(String fileName){
		 String tempName[]=fileName.split("/");
		 return tempName[tempName.length-1];
	 }
	 /**
	  * Gives decimal megabytes with one truncated decimal: 2,345,678 bytes is 2 whole megabytes
	  * plus 345,678 / 100,000 = 3 tenths, so "2.3M". With flagIsByte, the raw count "2345678" is
	  * returned instead. A missing file has length 0, giving "0.0M" or "0".
	  */
	 public static String getFileSize(String path,boolean flagIsByte){
		 File file=new File(path);
		 long bytes=-1;
		 String ret=null;
		 if(file!=null){
			 bytes=file.length();
			 int megabytes=(int)bytes/1000000;
			 long tenths=((int)bytes%1000000)/100000;
			 ret=megabytes+"."+tenths+"M";
		 }
		 if(flagIsByte){
			 ret=bytes+"";
		 }
		 return ret;
	 }
	 
	 /**
	  * Uses the same megabyte format as getFileSize, starting from a numeric string. Null or empty
	  * input returns null, and text that fails to parse counts as 0, giving "0.0M".
	  */
	 public static String getSizeFromByte(String size){
		 String ret=null;
		 if(size!=null&&!size.equals("")){
			 long bytes=0;
			 try{
				 bytes=Long.parseLong(size);
			 }catch(Exception e){}
			 int megabytes=(int)bytes/1000000;
			 long tenths=((int)bytes%1000000)/100000;
			 ret=megabytes+"."+tenths+"M";
		 }
		 return ret;
	 }
	 
	 /**
	  * 删除视屏
	  * @param path
	  */
	 public static void deleteVideo(String path){
		 // Removes a file, or a directory with everything in it. A missing path does nothing, and
		 // the helpers' success flags are discarded.
		 File temFile=new File(path);
		 if(temFile.exists())
		 {
			 if(temFile.isFile()){
				 deleteFile(path);
			 }else{
				deleteDirectory(path);
			 }
			
		 }
	 }
	 
	 /**
	  * Returns true only when the path existed and File.delete succeeded.
	  */
	 private static boolean deleteFile(String sPath) {
		    boolean flag = false;
		    File file = new File(sPath);
		    // 路径存在则进行删除
		    if (file.exists()) {
		    	WhtLog.i("tag", "files2删除");
		        flag = file.delete();
		    }
		    return flag;
		    }
	 /**
	  * Works depth-first: each child file or subdirectory is deleted, stopping at the first
	  * failure. The directory itself is removed only after all its children are gone. A missing
	  * path or a plain file returns false.
	  */
	 private static boolean deleteDirectory(String sPath) {
		    //如果sPath不以文件分隔符结尾，自动添加文件分隔符
		    if (!sPath.endsWith(File.separator)) {
		        sPath = sPath + File.separator;
		    }
		    File dirFile = new File(sPath);
		    //如果dir对应的文件不存在，或者不是一个目录，则退出
		    if (!dirFile.exists() || !dirFile.isDirectory()) {
		        return false;
		    }
		    boolean flag = true;
		    //删除文件夹下的所有文件(包括子目录)
		    File[] files = dirFile.listFiles();
		    for (int i = 0; i < files.length; i++) {
		        //删除子文件
		        if (files[i].isFile()) {
		            flag = deleteFile(files[i].getAbsolutePath());
		            if (!flag) break;
		        } //删除子目录
		        else {
		            flag = deleteDirectory(files[i].getAbsolutePath());
		            if (!flag) break;
		        }
		    }
		    if (!flag) return false;
		    //删除当前目录
		    if (dirFile.delete()) {
		        return true;
		    } else {
		        return false;
		    }
		}

	 /**
	  * Takes three characters, one each for title, detail and tag, where "1" marks that field
	  * invalid, and maps the combination to a Chinese error message. "000" and any unlisted value
	  * return "000", and a null str throws NullPointerException.
	  */
	 public static String checkString(String str){
			String returnStr="000";
			if(str.equals("100")){
				returnStr="标题字符不合法";
			}else if(str.equals("010")){
				returnStr="详情字符不合法";
			}else if(str.equals("001")){
				returnStr="标签字符不合法";
			}else if(str.equals("110")){
				returnStr="标题和详情字符不合法";
			}else if(str.equals("011")){
				returnStr="详情和标签字符不合法";
			}else if(str.equals("101")){
				returnStr="标题和标签字符不合法";
			}else if(str.equals("111")){
				returnStr="所传的字符内容不合法";
			}
			return returnStr;
	 }
	 
	 /**
	  * Extracts the archive's entries under outPathString. The first entry keeps its name; each
	  * later entry loses everything up to and including its first '/'. With entries top/,
	  * top/a.txt and top/sub/, a.txt and sub land directly in outPathString. A file's parent
	  * folder is not created here, so it must come from an earlier directory entry.
	  */
	 public static void UnZipFolder(String zipFileString, String outPathString)     
			    throws Exception { 
			        ZipInputStream inZip = new ZipInputStream(new FileInputStream(  
			                zipFileString));  
			        ZipEntry zipEntry;  
			        int num = 0;
			        try {
			        while ((zipEntry = inZip.getNextEntry()) != null) { 
			            String entryName = zipEntry.getName(); 
			             // 除第一个条目外，去掉最外层目录名
			             if(num!=0){
			            	 // When the name has no '/', indexOf gives -1, and the +1 keeps the
			            	 // whole name.
			            	 entryName =entryName.substring(entryName.indexOf("/")+1);
			             }
			            
			            if (zipEntry.isDirectory()) {  
			                
			            } else { 
			                File file = new File(outPathString + File.separator + entryName);  
			                // Rejects any entry whose canonical path falls outside outPathString,
			                // for example one whose name climbs out with "../", and closes the
			                // stream before throwing.
			                if (!isInsideDir(outPathString, file)) {
			                	inZip.close();
			                	throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
			                }
			                file.createNewFile();  
			                // 获取文件的输出流   
			                FileOutputStream out = new FileOutputStream(file);  
			                int len;  
			                byte[] buffer = new byte[1024];  
			                try {
			                // 读取（字节）字节到缓冲区   
			                while ((len = inZip.read(buffer)) != -1) {  
			                    // 从缓冲区（0）位置写入（字节）字节   
			                    out.write(buffer, 0, len);  
			                    out.flush();  
			                }  
			                } finally {
			                out.close();  
			                }
			            }
			            if(num!=0){
					            if(zipEntry.isDirectory()){
					            	// Directory entry names end in '/', which is trimmed before
					            	// the folder is built, so "sub/" becomes "sub".
					            	entryName =entryName.substring(0, entryName.length() - 1);
					            	File folder = new File(outPathString + File.separator + entryName);  
					            	if (!isInsideDir(outPathString, folder)) {
					            		inZip.close();
					            		throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
					            	}
					            	folder.mkdirs();
					            }
			            }
			          // num counts entries, so only entry 0 skips the prefix stripping and the
			          // directory creation above.
			          num=num+1;
			        } 
			        } finally {
			        inZip.close();
			        }
			    }    

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. The trailing separator on basePath stops a sibling such as /out2 from matching the
	 * base /out.
	 */
	private static boolean isInsideDir(String outPathString, File target) throws IOException {
		String basePath = new File(outPathString + File.separator).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath);
	}
	/**
	 * Writes two sources into one new zip at zipFileString, replacing any existing file, with each
	 * entry named relative to its source's parent. Returns ZipFiles' result for the first source
	 * (0 on success) and ignores the second's. Two sources with the same name make putNextEntry
	 * throw a ZipException for a duplicate entry.
	 */
	public static int ZipFolder(String srcFileString,String srcFileXmlString, String zipFileString)    
	            throws Exception 
	    {    
	    	int flag=-1;
			    //创建ZIP   
	        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));  
			 //创建文件   
	        File file = new File(srcFileString);
	        File file2 = new File(srcFileXmlString);
	        WhtLog.i("tag", "ZipFiles="+file.getParent()); 
	        WhtLog.i("tag", "ZipFilesgetName="+file.getName()); 
	        WhtLog.i("tag", "ZipFilesgetName2="+file.getParent()+File.separator);
	        try {
	            flag=ZipFiles(file.getParent()+File.separator, file.getName(), outZip);
	            ZipFiles(file2.getParent()+File.separator, file2.getName(), outZip);
	            WhtLog.i("tag", "ZipFiles");
	            //完成和关闭   
	            outZip.finish();    
	        } finally {
	            outZip.close();
	        }
	        return flag;
	    }    
	 
	    /** 
	    * 压缩文件和文件夹 
	    * @param folderString 
	    * @param fileString 
	    * @param zipOutputSteam 
	    * @throws Exception 
	    */    
	   private static int ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)throws Exception    
	   {
		   // Adds folderString+fileString under the entry name fileString. It recurses into
		   // directories, so nested files keep relative names such as dir/sub/a.txt, and an empty
		   // directory becomes one entry ending in the separator. Returns -1 only for a null
		   // stream and 0 otherwise. A path that is neither a file nor a listable directory throws
		   // FileNotFoundException.
		   int flag=-1;
	        if(zipOutputSteam == null)    
	            return flag;    
	        File file = new File(folderString+fileString);    
	        if (file.isFile()) 
	        {    
	            ZipEntry zipEntry =  new ZipEntry(fileString);    
	            FileInputStream inputStream = new FileInputStream(file);    
	            zipOutputSteam.putNextEntry(zipEntry);    
	            int len;    
	            // Each file entry allocates a fresh 10 MB copy buffer.
	            byte[] buffer = new byte[1024*1024*10];    
	            while((len=inputStream.read(buffer)) != -1)    
	            {    
	                zipOutputSteam.write(buffer, 0, len);
	                WhtLog.i("tag", "zipOutputSteam.write");
	            } 
	            inputStream.close();
	            zipOutputSteam.closeEntry();    
	        }    
	        else 
	        {    
	            //文件夹  
	            String fileList[] = file.list();    
	            if (fileList == null)
	                throw new FileNotFoundException(folderString+fileString);
	            //没有子文件和压缩  
	            if (fileList.length <= 0)    
	            {    
	                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);                 
	                zipOutputSteam.putNextEntry(zipEntry);    
	                zipOutputSteam.closeEntry();    
	            }               
	            //子文件和递归  
	            for (int i = 0; i < fileList.length; i++)    
	            {      
	                ZipFiles(folderString, fileString+ File.separator+fileList[i], zipOutputSteam);   
	            }    
	        } 
	        flag=0;
	        return flag;    
	    } 
	   
	   /**
	    * Maps review status codes to Chinese labels: "1" means not approved and "2" means
	    * approved. Null, "0" and every other value read as not yet reviewed.
	    */
	   public static String getStatus(String str){
		   if(str==null){
			   return "未审核";
		   }else if(str.equals("0")){
			   return "未审核";
		   }else if(str.equals("1")){
			   return "审核不通过";
		   }else if(str.equals("2")){
			   return "审核通过";
		   }else{
			   return "未审核";
				}
	   }
}
