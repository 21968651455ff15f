/*
 * Keeps a JSON list of invocation records in a hidden directory on external storage, holding only
 * entries whose time is today. refreshContent loads the current list through getContent, appends
 * one record, prunes entries not dated today, serializes the result and overwrites the file.
 * getContent prunes only the parsed copy and never writes back. getFile creates the directory and
 * file as needed before each read or write, and write holds a FileChannel lock while writing.
 */
package cn.privenex.sdk.incite.open;

import android.os.Environment;
import android.text.TextUtils;

import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.utils.DateUtils;
import cn.privenex.sdk.utils.JsonUtils;
import cn.privenex.sdk.utils.LogMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

public class InciteInvokeRecordFileUtils {
    public static final String TAG = "InciteInvokeRecordFileUtils";

    /**
     * Returns null when the file can't be obtained, when it is empty, or when any throwable
     * occurs. Otherwise it returns the parsed bean with every record not dated today removed.
     */
    public static InvokeRecordBean getContent() {
        InvokeRecordBean bean = null;
        try {
            File f = getFile();
            if (f == null) {
                LogMan.d("InciteOpenOpt",CoreConstant.PKGID  +"获取不到文件");
                bean = null;
            } else {
                String json = read(f);
                if (TextUtils.isEmpty(json)){
                    bean = null;
                } else {
                    bean = JsonUtils.parseJsonToBean(json, InvokeRecordBean.class);
                    if (bean!=null){
                        // keep only today's records
                        for (int i=0;i<bean.getContent().size();i++){
                            InvokeRecordBean.ContentBean record = bean.getContent().get(i);
                            if (!DateUtils.isToday(record.getTime())){
                                bean.getContent().remove(record);
                                // Removing an element shifts the later ones left, so stepping back
                                // re-checks the same index. For example, with [old, today] at i=0,
                                // old is removed, i becomes -1 and then 0, and the today entry is
                                // checked next.
                                i--;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        return bean;
    }

    /**
     * A record appended here goes through the same today filter, so a newbean with a time not
     * dated today is dropped before saving. Every throwable is swallowed, so the caller can't tell
     * whether the save happened.
     */
    public static void refreshContent(InvokeRecordBean.ContentBean newbean){
        try {
            InvokeRecordBean bean = getContent();
            if (bean==null){
                // Starts a version 1 bean with an empty list when nothing could be read or parsed,
                // so a corrupt file is replaced by the new record alone.
                bean = new InvokeRecordBean();
                bean.setVersion(1);
                bean.setContent(new ArrayList<InvokeRecordBean.ContentBean>());
            }
            bean.getContent().add(newbean);
            if (bean!=null){
                // keep only today's records
                for (int i=0;i<bean.getContent().size();i++){
                    InvokeRecordBean.ContentBean record = bean.getContent().get(i);
                    if (!DateUtils.isToday(record.getTime())){
                        bean.getContent().remove(record);
                        i--;
                    }
                }
            }
            String s = JsonUtils.beanToJson(bean);
            File file = getFile();
            write(s, file);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns "" when the path is missing or is not a regular file. Content is assigned only after
     * the whole stream is read, so a failure partway through also yields "".
     */
    private static String read(File file){
        FileInputStream inputStream = null;
        String content = "";
        try {
            if (!file.exists()||!file.isFile()) {
                return content;
            }
            inputStream = new FileInputStream(file);
            int len = 0;
            byte[] bytes = new byte[1024];
            StringBuilder sb = new StringBuilder();
            while((len=inputStream.read(bytes))!=-1){
                sb.append(new String(bytes, 0, len));
            }
            content = sb.toString();
            LogMan.d("InciteOpenOpt",CoreConstant.PKGID +"read " +content);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Because the return sits in finally, the method always returns content and never
            // propagates a throwable.
            return content;
        }
    }

    private static void write(String str, File file){
        FileOutputStream outputStream = null;
        FileLock lock = null;
        try {
            // Opening without append truncates the file before the lock is taken.
            outputStream = new FileOutputStream(file);
            FileChannel channel = outputStream.getChannel();
            // lock() blocks until an exclusive lock on the whole file is granted.
            lock = channel.lock();
            if (lock.isValid()) {
                byte[] bytes = str.getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    outputStream.write(bytes[i]);
                }
                outputStream.flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                outputStream.close();
                lock.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns null only if a step throws. The results of mkdir and createNewFile are not checked,
     * so the returned File may not exist; read treats that case as empty.
     */
    private static File getFile() {
        File value = null;
        try {
            File externalStorage = Environment.getExternalStorageDirectory();
            File dir = new File(externalStorage, ".invokerecord");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // A non-directory entry with the directory's name is deleted and replaced by a
            // directory. The same is done below for a file path that is not a regular file.
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
            File f = new File(dir, "invokeRecordFile");
            if (!f.exists()){
                f.createNewFile();
            }
            if (!f.isFile()){
                f.delete();
                f.createNewFile();
            }
            value = f;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return value;
    }
}
