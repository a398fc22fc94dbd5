/*
 * Unpacks emotion zip archives into an app folder on external storage and lists the extracted
 * images. dataPath gives the shared root, <external storage>/Android/data/<package>/tmp/, which
 * ends in a slash so folder and entry names can be appended directly. Both unpackZip overloads
 * pass each entry name through entryFile, which rejects names that resolve outside the target
 * directory, and then copy the entry in 1 KB chunks. One overload reads a zip from a file path and
 * the other from the app's assets. checkExist and getListImageInFolder look up folders under the
 * same root.
 */
package com.com.fentezo.emotionchat.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    public static String dataPath(Context context) {
        String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
        return dataPath + "/tmp/";
    }

    /**
     * Returns the absolute paths of entries in the named folder whose path does not end in ".txt".
     * If the folder is missing, listFiles yields null and the loop's exception is caught, giving
     * an empty list. An exception partway through returns the paths collected so far.
     */
    public static List<String> getListImageInFolder(Context context, String folderName)
    {
    	List<String> desiredImgFolder = new ArrayList<String>();
    	String fullDes = dataPath(context) + folderName;	
        File desDirector =new File(fullDes);
           try
           {
              File[] totalFiledes=desDirector.listFiles();
              for(File singedfile : totalFiledes)
              {               	   
                      int lengthPath =  singedfile.getAbsolutePath().length();
                      if (!singedfile.getAbsolutePath().substring(lengthPath-4, lengthPath).equals(".txt"))
                    	  desiredImgFolder.add(singedfile.getAbsolutePath());
            	  
              } 
              return desiredImgFolder;
           }
           catch(Exception e)
           {
           }
    	return desiredImgFolder;
    }
    
    /**
     * 
     * @param context
     * @param emotionVersion Name of emotion folder
     * @return
     * 			true if exist
     */
    public static boolean checkExist(Context context, String emotionVersion) {
    	String tmpPath = dataPath(context) + emotionVersion;
    	
    	File file = new File (tmpPath);
    	return file.exists();
    }
    
    /**
     * Resolves an entry name against path and throws unless the canonical result is that directory
     * or lies below it. Appending "x" and taking the parent yields path's own directory: for
     * "/d/tmp/" the base is "/d/tmp", so "a/b.png" passes while "../b.png" resolves to "/d/b.png"
     * and throws. The separator in the prefix check keeps a sibling such as "/d/tmp2" from
     * matching.
     */
    private static File entryFile(String path, String filename) throws IOException
    {
        String base = new File(path + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
        File target = new File(path + filename);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + filename);
        }
        return target;
    }

    /**
     * Extracts the zip at path + zipname into path, so path must end with a separator. Returns
     * true after every entry is written. On any IOException, including a rejected entry name, it
     * closes the open streams and returns false, and entries already written stay on disk.
     */
    public static boolean unpackZip(String path, String zipname)
    {       
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try 
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));          
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) 
            {
                filename = ze.getName();
                File outFile = entryFile(path, filename);

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                   outFile.mkdirs();
                   continue;
                }

                // Only directory entries create folders, so a file entry whose folder was not
                // created earlier fails to open here and aborts the whole extraction.
                fout = new FileOutputStream(outFile);

                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((count = zis.read(buffer)) != -1) 
                {
                    fout.write(buffer, 0, count);             
                }

                fout.close();               
                zis.closeEntry();
            }

            zis.close();
        } 
        catch(IOException e)
        {
            e.printStackTrace();
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }
    

    /**
     * Same extraction as the path overload, but reads the named zip from the app's assets and
     * writes the entries under dataPath(context).
     */
    public static boolean unpackZip(Context context, String zipname)
    {
        AssetManager assetManager = context.getAssets();
    	InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try 
        {
        	String path = dataPath(context);
        	
            String filename;
            is = assetManager.open(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));          
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) 
            {
                filename = ze.getName();
                File outFile = entryFile(path, filename);

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                   outFile.mkdirs();
                   continue;
                }

                fout = new FileOutputStream(outFile);

                while ((count = zis.read(buffer)) != -1) 
                {
                    fout.write(buffer, 0, count);             
                }

                fout.close();               
                zis.closeEntry();
            }

            zis.close();
        } 
        catch(IOException e)
        {
            e.printStackTrace();
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    
}
